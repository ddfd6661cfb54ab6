/*
 * Covers the routes from the main menu against one started MIDlet. startPhone reaches the main
 * menu once, and each test begins by making that menu current again, so no test depends on where
 * an earlier one left the display. Screens are identified by the MIDlet fields that
 * Phone.waitForScreen reads, and game texts by the start of their plain text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Browse, Get Me A Game!, Add Fav., Help and About, each from the main menu. */
public class GamesTest {

    /**
     * The main menu screen reached in startPhone; each test shows this same instance instead of
     * passing the splash again.
     */
    private static Displayable mainMenu;

    @BeforeClass
    public static void startPhone() throws Exception {
        mainMenu = Phone.mainMenu();
    }

    @Before
    public void backToTheMainMenu() throws Exception {
        // setCurrent may take effect later than the call, so the wait below makes sure the menu
        // shows before the first key.
        Display.getDisplay(Phone.start()).setCurrent(mainMenu);
        Phone.waitForScreen("mainMenu");
    }

    @Test
    public void aCategoryListsItsTitlesInOrderAndEachOpensWithItsOwnText() throws Exception {
        Phone.choose("Card Games");
        Phone.waitForScreen("categoryMenu");
        assertEquals("[Ring of Fire, Higher or Lower, Red or Black]", Phone.titles().toString());
        Phone.choose("Higher or Lower");
        Phone.assertGame("Higher or Lower", "The dealer turns over one card");
        Phone.fire("Back");
        Phone.waitForScreen("categoryMenu");

        // The title after the blank line takes the last text.
        Phone.choose("Red or Black");
        Phone.assertGame("Red or Black", "Before each card is turned");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("categoryMenu");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("mainMenu");
    }

    @Test
    public void anIndexWithoutAFinalNewlineKeepsItsLastGame() throws Exception {
        Phone.choose("Coin Games");
        Phone.waitForScreen("categoryMenu");
        // Spin the Coin is the last title of this category; it must still be listed and open with
        // its own text.
        assertEquals("[Quarters, Heads or Tails, Spin the Coin]", Phone.titles().toString());
        Phone.choose("Spin the Coin");
        Phone.assertGame("Spin the Coin", "Spin a coin on the table.");
    }

    @Test
    public void getMeAGameShowsAGameOfTheChosenCategoryAndBackReturnsToItsMenu() throws Exception {
        Phone.choose("Get Me A Game!");
        Phone.waitForScreen("getGameMenu");
        Phone.choose("Dice Games");
        GroupedListCanvas screen = (GroupedListCanvas) Phone.waitForScreen("gameDetailScreen");
        String title = (String) Phone.field(screen, "boldText");
        // The test does not fix which dice game shows, so it accepts any of the three titles; the
        // \b on each side makes the title match a whole entry of the alternatives string.
        assertTrue(title, "Three Man|Doubles|Pig".matches(".*\\b" + title + "\\b.*"));
        assertTrue(Phone.labels().contains("Add Fav."));
        Phone.fire("Back");
        Phone.waitForScreen("getGameMenu");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("mainMenu");
    }

    @Test
    public void addFavSavesTheGameOnceAndSaysSoTheSecondTime() throws Exception {
        Phone.choose("Word Games");
        Phone.waitForScreen("categoryMenu");
        Phone.choose("Categories");
        Phone.assertGame("Categories", "The player on turn names a category");
        Phone.fire("Add Fav.");
        Alert alert = Phone.waitFor(Alert.class);
        assertEquals("Categories has been added to 'My Favourites'", alert.getString());
        // Word Games is entry 7 of the main menu, counting from Card Games as 0, and Categories is
        // its item 1, giving the 7 1 after the name.
        assertEquals("Categories 7 1; ", Phone.savedFavourites());

        Phone.fire("OK");
        Phone.waitForScreen("gameDetailScreen");
        Phone.fire("Add Fav.");
        Phone.waitFor(Alert.class);
        // alert is the reference from the first Add Fav.; rereading it shows that the same Alert
        // now carries the already-added text, while the record keeps a single entry.
        assertEquals("You already have Categories in 'My Favourites'", alert.getString());
        assertEquals("Categories 7 1; ", Phone.savedFavourites());
    }

    @Test
    public void helpAndAboutShowTheirTextsAndBackOrLeftReturnsToTheMainMenu() throws Exception {
        Phone.choose("Help");
        GroupedListCanvas screen = (GroupedListCanvas) Phone.waitForScreen("helpScreen");
        assertEquals("Help", Phone.field(screen, "boldText"));
        Phone.fire("Back");
        Phone.waitForScreen("mainMenu");

        Phone.choose("About");
        Phone.waitForScreen("helpScreen");
        // screen is still the reference taken for Help, so About reuses the same helpScreen object
        // with new texts.
        assertEquals("About", Phone.field(screen, "boldText"));
        assertTrue(((String) Phone.field(screen, "plainText")).startsWith("This application"));
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("mainMenu");
    }
}
