/**
 * Container for game information.
 */

public final class GameItem
{
	String title;
	
	private String category;
	
	public GameItem()
	{
		title = "";
		category = "";
	}
	
	/**
	 * inContent is stored as category and returned by toString as the game text.
	 */
	public GameItem(String inTitle, String inContent)
	{
		title = inTitle;
		category = inContent;
	}
	
	public final String toString ()
	{
		return category;
	}
}
