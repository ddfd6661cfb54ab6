/**
 * Callback for reporting a display action on an ItemListCanvas, identified by an integer action
 * type.
 */
public interface DisplayActionListener
{
	public void handleDisplayAction(ItemListCanvas list, int actionType);
}
