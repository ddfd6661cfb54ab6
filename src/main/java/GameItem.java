/**
 * Container for game information.
 */

public final class GameItem
{
	String title;
	
	private String content;
	
	public GameItem()
	{
		title = "";
		content = "";
	}
	
	/**
	 * inContent is the game text, which toString returns.
	 */
	public GameItem(String inTitle, String inContent)
	{
		title = inTitle;
		content = inContent;
	}
	
	public final String toString ()
	{
		return content;
	}
}
