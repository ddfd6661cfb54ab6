/*
 * Drives OptionList through keyPressed with game-action key codes and records each code it reports
 * to its ItemSelectListener. The list helper builds three groups, One, Two and Three, in the given
 * select mode. The tests read back which groups are checked in radio and check modes, on an empty
 * list, and while loading.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionListTest implements ItemSelectListener {

    /**
     * Codes are stored as Integer objects, so toString gives lists such as [2, 2, 1].
     */
    private final Vector events = new Vector();

    public void onKeyEvent(OptionList list, int keyCode) {
        events.addElement(new Integer(keyCode));
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    private OptionList list(int mode) {
        OptionList list = new OptionList("Pick", "footer text");
        list.addGroup("One");
        list.addGroup("Two");
        list.addGroup("Three");
        list.setSelectMode(mode);
        list.setListener(this);
        return list;
    }

    private static void press(OptionList list, int action) {
        list.keyPressed(list.getKeyCode(action));
    }

    @Test
    public void radioModeChecksOnlyTheHighlightedGroupAndReportsSelect() {
        OptionList list = list(OptionList.MODE_RADIO);
        press(list, Canvas.FIRE);
        press(list, Canvas.DOWN);
        press(list, Canvas.FIRE);
        // FIRE on One, then DOWN and FIRE on Two, leaves Two as the one checked group, index 1.
        assertArrayEquals(new boolean[] {false, true, false}, list.getCheckedStates());
        assertEquals(1, list.getCheckedIndex());
        press(list, Canvas.LEFT);
        // Both FIREs report 2 and LEFT reports 1; DOWN reports nothing.
        assertEquals("[2, 2, 1]", events.toString());
    }

    @Test
    public void checkModeTogglesEachGroupOnItsOwn() {
        OptionList list = list(OptionList.MODE_CHECK);
        press(list, Canvas.FIRE);
        press(list, Canvas.DOWN);
        press(list, Canvas.FIRE);
        press(list, Canvas.DOWN);
        // The last two FIREs both land on Three, checking it and then clearing it again, so Three
        // ends false.
        press(list, Canvas.FIRE);
        press(list, Canvas.FIRE);
        assertArrayEquals(new boolean[] {true, true, false}, list.getCheckedStates());
    }

    @Test
    public void otherKeysReportTheirCodeAndFireOnAnEmptyListReportsNothing() {
        OptionList list = new OptionList();
        list.setListener(this);
        press(list, Canvas.FIRE);
        // The raw KEY_NUM5 code is reported as it is, while FIRE on the empty list reports
        // nothing.
        list.keyPressed(Canvas.KEY_NUM5);
        assertEquals("[" + Canvas.KEY_NUM5 + "]", events.toString());
    }

    @Test
    public void radioSetCheckedMovesTheCheckButCheckModeKeepsBoth() {
        OptionList list = list(OptionList.MODE_RADIO);
        list.setChecked(0, true);
        // In radio mode selectItem(2) moves the single check from group 0 to group 2; in check
        // mode setChecked(0) adds a check and keeps the one on 2.
        list.selectItem(2);
        assertArrayEquals(new boolean[] {false, false, true}, list.getCheckedStates());
        list.setSelectMode(OptionList.MODE_CHECK);
        list.setChecked(0, true);
        assertArrayEquals(new boolean[] {true, false, true}, list.getCheckedStates());
    }

    @Test
    public void keysAreIgnoredWhileTheLoadingMarkShows() {
        OptionList list = list(OptionList.MODE_CHECK);
        list.setLoading(true);
        press(list, Canvas.FIRE);
        // While loading, FIRE changes no check and reports nothing; once loading is cleared, FIRE
        // is reported as 2.
        assertArrayEquals(new boolean[] {false, false, false}, list.getCheckedStates());
        list.setLoading(false);
        press(list, Canvas.FIRE);
        assertEquals("[2]", events.toString());
    }
}
