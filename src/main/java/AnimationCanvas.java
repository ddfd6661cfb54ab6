import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class can be used to retrieve several bitmaps from one PNG.
 */
public final class AnimationCanvas
extends Canvas
implements Runnable {

	// The image to be used
	private Image image                = null;
	
	// Keep track if we painted the background.
	private boolean backgroundPainted  = false;

	// Everything will be sent back to the main midlet.
	DrinkingGames listener  = null;
	
	private int backgroundColor  = 0xffffff;
	private int frameDelay       = 50;
	private int currentFrame     = 0;
	private int frameWidth       = 0;
	private int frameHeight      = 0;
	private int columns          = 0;
	private int frameCount       = 0;

	/**
	 * Constructor.
	 */
	public AnimationCanvas() {

		super();
	}

  /**
   * Creates an animation canvas showing the PNG with the given name
   * as a single image.
   */
  public AnimationCanvas(String name) {
    // A frameCount of 1 makes paint center the whole image instead of cutting frames from it.
    loadFrames(name, 0, 0, 1);
  }

  /**
   * Creates an animation canvas with the animation frames defined in the PNG
   * with the given name.
   */
  public AnimationCanvas(String name, int frameWidth, int frameCount) {

    // Load up the images needed by the animation dialog.
    loadFrames(name, frameWidth, frameCount, 1);
  }

  /**
   * Loads up all of the frames stored in a PNG file.
   */
  private void loadFrames(String filename, int frameWidth, int frameCount, int rows) {

      this.frameWidth   = frameWidth;
      this.frameCount   = frameCount;

      // All frames sit in one row, so frame n starts at x = n * frameWidth and imgY stays 0.
      columns      = this.frameCount;

      // Try loading the image.
      try {
        // If loading fails, image stays null and paint only fills the background.
        image = Image.createImage(filename);
      } catch(IOException e) {
        System.out.println("Cannot load PNG: " + filename);
      }

      // Reported height will be an accumulation of all frames.
      if(image != null) {
        // The frame height is the full image height.
        frameHeight = image.getHeight();
      }
  }

  // Keep track of whether the thread is running or not.
  Thread animationThread;

  /**
   * Advances the animation while the current thread is the animation
   * thread.
   *
   * For the animation to be fluid, a short delay is needed
   * between each frame.
   */
  public void run() {

    // Used to synchronize the thread.
    Thread myThread = Thread.currentThread();

    // Update and paint this canvas until the animation thread changes.
    while(myThread == animationThread) {

      // The loop ends once animationThread points to another thread or null, which takes effect
      // after the current wait. wait() needs this monitor and releases it during the delay.
      synchronized(this) {

        // Pause the thread...
        try {

          // Advance the frame of animation.
          if(currentFrame >= frameCount - 1) {
            // Frames cycle through 0 .. frameCount-1.
            currentFrame = 0;
          } else {
            currentFrame++;
          }

          // Let the screen update...
          this.repaint();
          // serviceRepaints blocks until the frame has been painted, so each frame is shown for at
          // least frameDelay, which caps the rate at about 20 frames per second.
          this.serviceRepaints();

            wait(frameDelay);

        } catch(InterruptedException e) {
          // Do nothing.
        }
      }
    }
  }


	/**
	 * Paint the canvas, keep the background white.
	 */
	public void paint(Graphics graphics) {

		// Set up a white background and fill up our clipping bounds.
		if(!backgroundPainted) {
			// The background is filled only on the first paint after the canvas is shown. Later
			// paints only draw over the frame area.
			graphics.setClip(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			backgroundPainted = true;
		}

		// Paint the frame.
		if(image != null) {

			// Paint animation images.
			if(frameCount > 1) {

				// Center between the top and bottom of the canvas.
				int centerX = (getWidth()  >> 1) - (frameWidth  >> 1);
				int centerY = (getHeight() >> 1) - (frameHeight >> 1);

				int imgX = currentFrame % columns;
				int imgY = currentFrame / columns;
				// For example, with frameWidth 15 and frame 3 the image is shifted 45 px left, so
				// the clip shows the fourth cell.
				int offX = centerX - (imgX * frameWidth);
				int offY = centerY - (imgY * frameHeight);

				graphics.setClip(centerX, centerY, frameWidth, frameHeight);
				// The frame area is cleared first, so no earlier frame shows through.
				graphics.setColor(backgroundColor);
				graphics.fillRect(centerX, centerY, frameWidth, frameHeight);
				graphics.drawImage(image, offX, offY, Graphics.TOP | Graphics.LEFT);

			// End painting animation images.

			// A single image was loaded.
			} else {

				// Center between the top and bottom of the canvas.
				int centerX = (getWidth() >> 1) - (image.getWidth() >> 1);
				int centerY = (getHeight() >> 1) - (image.getHeight() >> 1);

				graphics.drawImage(image, centerX, centerY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Repaint the canvas the next time it becomes active.
	 */
	protected void hideNotify() {
		// Forces a full background fill the next time the canvas is shown.
		backgroundPainted = false;
	}

	/**
	 * Notify the listener when a key is released.
	 */
	protected void keyReleased(int vKey) {
	  if(listener != null) {
	    // Any key release or touch asks the listener to start loading.
	    listener.startLoading();
	  }
	}

  /**
   * Notify the listener when the screen is touched.
   */
  protected void pointerPressed(int x, int y) {
    if(listener != null) {
      listener.startLoading();
    }
  }
  
  /**
   * Sets the midlet that is told when a key is released or the screen touched.
   */
  public void setListener(DrinkingGames midlet) {
    listener = midlet;
  }

  /**
   * Free up resources related to the image.
   */
  public void releaseImage() {

	  if(image != null) {
		  image = null;
		  // After this, paint draws only the background, because nothing here reloads the image.
		  System.gc();
	  }
  }
}
