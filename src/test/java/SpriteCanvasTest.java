/*
 * Checks that the sprite canvases pass themselves to SpriteCanvasCallback.onAction, collecting
 * every canvas received in actions. It also checks the width of the frame AnimationCanvas paints,
 * and the height of the full-screen canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteCanvasTest implements SpriteCanvasCallback {

    private final Vector actions = new Vector();

    public void onAction(Canvas canvas) {
        actions.addElement(canvas);
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void aKeyReleaseOrATouchReachesTheCallback() {
        SpriteCanvas sprite = new SpriteCanvas();
        sprite.setCallback(this);
        // A key release and a touch each give one call, with the canvas itself as the argument.
        sprite.keyReleased(sprite.getKeyCode(Canvas.FIRE));
        sprite.pointerPressed(10, 10);
        assertEquals(2, actions.size());
        assertEquals(sprite, actions.elementAt(0));
    }

    @Test
    public void theAnimationShowsFramesOfTheGivenWidth() {
        // 30 is the frame width that the row count below must find.
        AnimationCanvas animation = new AnimationCanvas("/loading.png", 30, 4);
        Image screen = Image.createImage(animation.getWidth(), animation.getHeight());
        animation.paint(screen.getGraphics());
        int[] row = new int[animation.getWidth()];
        // Reads one pixel row at half the height into row, one ARGB int per pixel.
        screen.getRGB(row, 0, row.length, 0, animation.getHeight() / 2, row.length, 1);
        int frameWidth = 0;
        for (int i = 0; i < row.length; i++) {
            // Masks off alpha and counts the pixels that are not white; a new mutable image starts
            // white, so the count is the width of what paint drew on that row.
            if ((row[i] & 0xffffff) != 0xffffff) {
                frameWidth++;
            }
        }
        assertEquals(30, frameWidth);
    }

    @Test
    public void theFullScreenSpriteReportsToTheCallbackAndFillsTheScreen() {
        FullSpriteCanvas full = new FullSpriteCanvas();
        full.setCallback(this);
        full.keyReleased(full.getKeyCode(Canvas.FIRE));
        assertEquals(full, actions.elementAt(0));
        // The full-screen canvas must report a greater height than a SpriteCanvas on the same
        // device.
        assertTrue(full.getHeight() > new SpriteCanvas().getHeight());
    }
}
