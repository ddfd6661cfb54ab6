/*
 * Chooses Exit from the main menu and waits for the screen held in the MIDlet's exitSplashCanvas
 * field. It checks that a FIRE press there ends the MIDlet, so the emulator no longer reports it
 * as current.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitShowsTheExitSplashAndAKeyEndsTheMidlet() throws Exception {
        DrinkingGames midlet = Phone.start();
        Phone.mainMenu();
        Phone.choose("Exit");
        SplashCanvas splash = (SplashCanvas) Phone.waitForScreen("exitSplashCanvas");
        assertTrue(splash.isShown());
        splash.keyPressed(splash.getKeyCode(Canvas.FIRE));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
