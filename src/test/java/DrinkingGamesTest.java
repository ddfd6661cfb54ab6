import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DrinkingGamesTest {

    @Test
    public void startShowsSplashThenAKeyReleaseOpensTheMainMenu() throws Exception {
        Phone.start();
        AnimationCanvas splash = Phone.waitFor(AnimationCanvas.class);
        splash.keyReleased(splash.getKeyCode(Canvas.FIRE));
        PagedTextCanvas menu = Phone.waitFor(PagedTextCanvas.class);
        assertEquals("Card Games", menu.getSelectedText());

        // A second startApp, as after a pause, leaves the app where it is.
        Phone.start().pauseApp();
        Phone.start().startApp();
        assertSame(menu, Phone.current());
    }
}
