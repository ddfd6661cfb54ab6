/**
 * Class for holding favourites.
 */

public final class Favourite
{
	String name = "";
	/**
	 * categoryIndex selects the categoryNames entry, and itemIndex the position within that
	 * category's gameItems.
	 */
	int categoryIndex = 0;
	int itemIndex = 0;
	
	public Favourite (String inName, int inCatIdx, int inItemIdx)
	{
		name = inName;
		categoryIndex = inCatIdx;
		itemIndex = inItemIdx;
	}
}
