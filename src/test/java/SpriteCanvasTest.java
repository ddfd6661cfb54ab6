import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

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
        sprite.keyReleased(sprite.getKeyCode(Canvas.FIRE));
        sprite.pointerPressed(10, 10);
        assertEquals(2, actions.size());
        assertEquals(sprite, actions.elementAt(0));
    }

    @Test
    public void theFullScreenSpriteReportsToTheCallbackAndFillsTheScreen() {
        FullSpriteCanvas full = new FullSpriteCanvas();
        full.setCallback(this);
        full.keyReleased(full.getKeyCode(Canvas.FIRE));
        assertEquals(full, actions.elementAt(0));
        assertTrue(full.getHeight() > new SpriteCanvas().getHeight());
    }
}
