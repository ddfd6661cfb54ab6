/*
 * Walks the favourites flow from an empty list. It adds two games through their detail screens,
 * checks the saved record and the listed titles, opens one favourite twice, then deletes both
 * entries. addFavourite ends on the main menu, so calls can follow one another, and
 * savedFavourites reads back the name, category and item index of each entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FavouritesTest {

    /**
     * Opens a game from a category, adds it with Add Fav. and confirms the alert text. It then
     * backs out with LEFT twice to the main menu. Each wait checks that the expected screen shows
     * before the next key.
     */
    private static void addFavourite(String category, String game) throws Exception {
        Phone.choose(category);
        Phone.waitForScreen("categoryMenu");
        Phone.choose(game);
        Phone.assertGame(game, "");
        Phone.fire("Add Fav.");
        assertEquals(game + " has been added to 'My Favourites'", Phone.waitFor(Alert.class).getString());
        Phone.fire("OK");
        Phone.waitForScreen("gameDetailScreen");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("categoryMenu");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("mainMenu");
    }

    @Test
    public void myFavouritesOpensEachSavedGameAndDeleteRemovesItUntilTheListIsEmpty() throws Exception {
        Phone.mainMenu();
        Phone.choose("My Favourites");
        Phone.waitForScreen("favouritesMenu");
        // With no favourites the screen offers Back alone; the end of the test checks that Delete
        // goes again once the list is empty.
        assertEquals("[Back]", Phone.labels().toString());
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("mainMenu");

        // The first game of two categories: the same item index in another category is no
        // duplicate.
        addFavourite("Card Games", "Ring of Fire");
        addFavourite("Coin Games", "Quarters");
        // Ring of Fire is category 0, item 0, and Quarters is category 1, item 0, so both have
        // item index 0 yet are stored as two entries.
        assertEquals("Ring of Fire 0 0; Quarters 1 0; ", Phone.savedFavourites());
        Phone.choose("My Favourites");
        Phone.waitForScreen("favouritesMenu");
        assertEquals("[Ring of Fire, Quarters]", Phone.titles().toString());

        // Cards is not loaded, so it loads before the game opens, without Add Fav.
        Phone.choose("Ring of Fire");
        Phone.assertGame("Ring of Fire", "Spread a pack of cards");
        assertEquals("[Back]", Phone.labels().toString());
        Phone.fire("Back");
        Phone.waitForScreen("favouritesMenu");

        // Now cards is loaded, and the game opens from it.
        Phone.choose("Ring of Fire");
        Phone.assertGame("Ring of Fire", "Spread a pack of cards");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("favouritesMenu");

        // Backing out of the game leaves the selection on Ring of Fire, so the first Delete
        // removes that entry.
        assertEquals("Ring of Fire", ((PagedTextCanvas) Phone.current()).getSelectedText());
        Phone.fire("Delete");
        assertEquals("[Quarters]", Phone.titles().toString());
        assertEquals("Quarters 1 0; ", Phone.savedFavourites());
        // This Delete removes Quarters, the last entry, leaving an empty list and an empty record.
        Phone.fire("Delete");
        assertFalse(Phone.labels().contains("Delete"));
        assertEquals("[Back]", Phone.labels().toString());
        assertEquals("", Phone.savedFavourites());
    }
}
