/*
 * Writes a favourites record straight into the favs record store, as an earlier run would leave
 * it. It then opens My Favourites and checks that the saved game is listed, opens its detail
 * screen and returns to the list on LEFT.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class FavouritesAfterRestartTest {

    @Test
    public void favouritesSavedBeforeTheStartAreListedAndOpen() throws Exception {
        // The record store as an earlier run left it: Pig, the third dice game.
        Phone.start();
        // The bytes follow the layout Phone.savedFavourites reads back: a count, then for each
        // entry a UTF name and two ints.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF("Pig");
        // Category 2 and item index 2, the pair savedFavourites prints after the name.
        out.writeInt(2);
        out.writeInt(2);
        // Passing true creates the store if it does not exist yet.
        RecordStore store = RecordStore.openRecordStore("favs", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        Phone.mainMenu();
        Phone.choose("My Favourites");
        Phone.waitForScreen("favouritesMenu");
        assertEquals("[Pig]", Phone.titles().toString());
        Phone.choose("Pig");
        Phone.assertGame("Pig", "On your turn keep rolling");
        Phone.press(Canvas.LEFT);
        Phone.waitForScreen("favouritesMenu");
    }
}
