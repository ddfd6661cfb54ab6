/*
 * Starts the MIDlet through Phone, passes its splash to the main menu, and checks the menu's
 * header image and the order of its entries. It then checks that pausing and restarting leaves the
 * same menu screen on show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DrinkingGamesTest {

    @Test
    public void startShowsSplashThenAKeyReleaseOpensTheMainMenu() throws Exception {
        PagedTextCanvas menu = Phone.mainMenu();
        assertNotNull(Phone.field(menu, "headerImage"));
        assertEquals("[Card Games, Coin Games, Dice Games, Endurance Games, Icebreakers, "
                + "Movie & TV Games, Physical Games, Word Games, Get Me A Game!, My Favourites, "
                + "Help, About, Exit]", Phone.titles().toString());

        // A second startApp, as after a pause, leaves the app where it is.
        Phone.start().pauseApp();
        // assertSame compares identity, so a startApp that showed a newly built menu would fail
        // here.
        Phone.start().startApp();
        assertSame(menu, Phone.current());
    }
}
