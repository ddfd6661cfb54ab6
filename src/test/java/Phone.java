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
}
