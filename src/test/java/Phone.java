import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts DrinkingGames once in this JVM in the headless emulator, on the 240x320 phone, and waits
 * for its screens. Each test class runs in a JVM of its own.
 */
final class Phone {

    private static DrinkingGames midlet;

    static synchronized DrinkingGames start() throws InterruptedException {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                    "--appclassloader", "system", "DrinkingGames"});
            for (int i = 0; i < 200 && midlet == null; i++) {
                midlet = (DrinkingGames) MIDletBridge.getCurrentMIDlet();
                Thread.sleep(50);
            }
        }
        return midlet;
    }

    /** Starts the MIDlet and passes its splash with a key, as a user does, up to the main menu. */
    static PagedTextCanvas mainMenu() throws Exception {
        start();
        AnimationCanvas splash = waitFor(AnimationCanvas.class);
        splash.keyReleased(splash.getKeyCode(Canvas.FIRE));
        return (PagedTextCanvas) waitForScreen("mainMenu");
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits at most 10 s for a screen of the given type to show. */
    static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getName() + " but showing " + current());
        }
        return type.cast(current());
    }

    /** Waits at most 10 s for the MIDlet's screen held in the named field to show. */
    static Object waitForScreen(String name) throws Exception {
        Object screen = field(midlet, name);
        for (int i = 0; i < 200 && (screen == null || current() != screen); i++) {
            Thread.sleep(50);
            screen = field(midlet, name);
        }
        if (screen == null || current() != screen) {
            throw new AssertionError("expected " + name + " but showing " + current());
        }
        return screen;
    }

    /** Waits for the game screen and checks that it shows this title and a text that starts so. */
    static GroupedListCanvas assertGame(String title, String textStart) throws Exception {
        GroupedListCanvas screen = (GroupedListCanvas) waitForScreen("gameDetailScreen");
        String text = (String) field(screen, "plainText");
        if (!title.equals(field(screen, "boldText")) || !text.startsWith(textStart)) {
            throw new AssertionError("expected " + title + " but showing " + field(screen, "boldText") + ": " + text);
        }
        return screen;
    }

    /** The favourites saved in the record store favs: name, category and item index of each. */
    static String savedFavourites() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStoreUtil.readRecord("favs")));
        StringBuffer names = new StringBuffer();
        for (int i = in.readInt(); i > 0; i--) {
            names.append(in.readUTF() + " " + in.readInt() + " " + in.readInt() + "; ");
        }
        return names.toString();
    }

    /** A private field's value, such as a screen of the MIDlet or the text of a screen. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Presses the key of a game action on the screen on show, once its list is not loading. */
    static void press(int action) throws Exception {
        Canvas canvas = (Canvas) current();
        for (int i = 0; i < 200 && canvas instanceof PagedTextCanvas
                && ((Boolean) field(canvas, "loading")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        Method keyPressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        keyPressed.invoke(canvas, canvas.getKeyCode(action));
        // The phone paints between keys; the list pages by the layout of its last paint.
        canvas.serviceRepaints();
    }

    /** The texts of the list on show, read by moving its selection from the top down. */
    static Vector titles() throws Exception {
        PagedTextCanvas list = (PagedTextCanvas) current();
        while (list.getSelectedIndex() > 0) {
            press(Canvas.UP);
        }
        Vector titles = new Vector();
        int index = -1;
        while (index != list.getSelectedIndex()) {
            index = list.getSelectedIndex();
            titles.addElement(list.getSelectedText());
            press(Canvas.DOWN);
        }
        return titles;
    }

    /** Moves the selection of the list on show to the entry with this text and presses FIRE. */
    static void choose(String text) throws Exception {
        PagedTextCanvas list = (PagedTextCanvas) current();
        int index = titles().indexOf(text);
        if (index < 0) {
            throw new AssertionError(text + " is not listed");
        }
        while (list.getSelectedIndex() > index) {
            press(Canvas.UP);
        }
        press(Canvas.FIRE);
    }

    /** The labels of the commands on the screen on show. */
    static Vector labels() throws Exception {
        Vector labels = new Vector();
        Vector commands = commands(current());
        for (int i = 0; i < commands.size(); i++) {
            labels.addElement(((Command) commands.elementAt(i)).getLabel());
        }
        return labels;
    }

    /** Gives the command with this label on the screen on show to that screen's listener. */
    static void fire(String label) throws Exception {
        Displayable screen = current();
        Vector commands = commands(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
                listener.setAccessible(true);
                ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no " + label + " command on " + screen);
    }

    private static Vector commands(Displayable screen) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector) commands.invoke(screen);
    }
}
