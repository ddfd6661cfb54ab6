import javax.microedition.lcdui.Canvas;

/**
 * Receives the key releases and touches of SpriteCanvas and FullSpriteCanvas.
 */
public interface SpriteCanvasCallback
{
	/**
	 * Receives the canvas that was released or touched.
	 */
	public void onAction(Canvas canvas);
}
