/*
 * Drives ItemListCanvas directly by calling keyPressed with the key code of each game action.
 * Every action type it reports to its DisplayActionListener is recorded in events. The tests check
 * item editing, wrapping of long text, selection after removal, and that keys are dropped while
 * the loading mark is set. Phone.start runs once so the emulator is up before any canvas is made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class ItemListCanvasTest implements DisplayActionListener {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test sees only its own
     * events.
     */
    private final Vector events = new Vector();

    public void handleDisplayAction(ItemListCanvas list, int actionType) {
        events.addElement(new Integer(actionType));
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    private static void press(ItemListCanvas list, int action) {
        list.keyPressed(list.getKeyCode(action));
    }

    @Test
    public void itemsAreAddedInsertedSetRemovedAndReportedToTheListener() {
        ItemListCanvas list = new ItemListCanvas();
        list.setListener(this);
        list.addItem("Beer Pong");
        list.addItem("Kings");
        list.insertItem(1, "Fuzzy Duck", null);
        list.setItem(2, "Ring of Fire", null);
        // Adding two items, inserting at 1 and setting at 2 gives Beer Pong, Fuzzy Duck, Ring of
        // Fire; removing index 0 leaves the two items checked below.
        list.removeItem(0);
        assertEquals("Fuzzy Duck", list.getItemText(0));
        assertEquals("Ring of Fire", list.getItemText(1));

        press(list, Canvas.DOWN);
        assertEquals("Ring of Fire", list.getSelectedItemText());
        press(list, Canvas.FIRE);
        press(list, Canvas.RIGHT);
        press(list, Canvas.LEFT);
        // FIRE and RIGHT are each reported as action type 2 and LEFT as 1, while DOWN reports
        // nothing.
        assertEquals("[2, 2, 1]", events.toString());
    }

    @Test
    public void aLongItemIsWrappedAndItsTextJoinsTheLinesWithoutSeparator() {
        ItemListCanvas list = new ItemListCanvas();
        String text = "one two three four five six seven eight nine ten eleven twelve thirteen";
        list.addItem(text);
        // The wrapped text differs from the input, yet the two are equal once all spaces are
        // removed, so wrapping loses and adds no letter.
        assertNotEquals(text, list.getItemText(0));
        assertEquals(text.replace(" ", ""), list.getItemText(0).replace(" ", ""));
    }

    @Test
    public void anEmptyListReportsNoSelectButPassesOtherKeys() {
        ItemListCanvas list = new ItemListCanvas();
        list.setListener(this);
        press(list, Canvas.FIRE);
        list.keyPressed(Canvas.KEY_POUND);
        // FIRE on an empty list is dropped, while KEY_POUND, not handled as a game action, is
        // passed on with its own code as the action type.
        assertEquals("[" + Canvas.KEY_POUND + "]", events.toString());
    }

    @Test
    public void removingTheSelectedLastItemSelectsTheNewLastItem() {
        ItemListCanvas list = new ItemListCanvas();
        list.setListener(this);
        list.addItem("Kings");
        list.addItem("Fuzzy Duck");
        list.addItem("Ring of Fire");
        press(list, Canvas.DOWN);
        press(list, Canvas.DOWN);
        // The selection is on index 2, so each removal of the selected last item moves the
        // selection back, ending on Kings.
        list.removeItem(2);
        list.removeItem(1);
        assertEquals("Kings", list.getSelectedItemText());
        press(list, Canvas.UP);
        press(list, Canvas.FIRE);
        assertEquals("[2]", events.toString());
    }

    /**
     * The test passes only if removeItem(0) on an empty list throws this exception.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void removingAMissingItemThrows() {
        new ItemListCanvas().removeItem(0);
    }

    @Test
    public void keysAreIgnoredWhileTheLoadingMarkShows() {
        ItemListCanvas list = new ItemListCanvas();
        list.setListener(this);
        list.addItem("Kings");
        list.setLoading(true);
        press(list, Canvas.FIRE);
        // While loading, FIRE reaches no listener; the same key reports once loading is cleared.
        assertEquals("[]", events.toString());
        list.setLoading(false);
        press(list, Canvas.FIRE);
        assertEquals("[2]", events.toString());
    }
}
