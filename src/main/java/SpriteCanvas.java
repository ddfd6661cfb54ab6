/*
 * Draws a sprite centred on a standard Canvas and animates it on a background thread. The sprite
 * is either one whole image or one frame of a grid sheet. The loading and grid setters fill in the
 * frame width, frame height, rows and columns that paint uses to find the current frame. run
 * advances currentFrame, repaints and waits frameDelay milliseconds, for as long as
 * animationThread still refers to its own thread. stop ends the loop by clearing that field. Key
 * releases and pointer presses are reported to the callback.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteCanvas extends Canvas implements Runnable {

    private Image spriteSheet = null;
    /**
     * Cleared by hideNotify and set by paint, so the full background is filled once each time the
     * canvas is shown.
     */
    private boolean backgroundDrawn = false;
    private SpriteCanvasCallback callback = null;
    private int backgroundColor = 0xffffff;
    /**
     * Pause between frames, in milliseconds.
     */
    private int frameDelay = 50;
    /**
     * Frame currently shown, counted row by row across the grid; only run changes it.
     */
    private int currentFrame = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Values of 0 or 1 send paint down the whole-image path.
     */
    private int frameCount = 0;
    /**
     * run compares this field with its own thread on every pass and exits once they differ.
     */
    private Thread animationThread;

    /** Creates a new instance of SpriteCanvas */
    public SpriteCanvas() {
    }

    public SpriteCanvas(String fileName) {
        // Passing 0 for both the frame width and the frame count makes the whole image the sprite.
        loadSpriteSheet(fileName, 0, 0);
    }

    public SpriteCanvas(String fileName, int backgroundColor) {
        loadSpriteSheet(fileName, 0, 0, 1);
        this.backgroundColor = backgroundColor;
    }

    public SpriteCanvas(String fileName, int frameWidth, int frameCount) {
        loadSpriteSheet(fileName, frameWidth, frameCount, 1);
    }

    public SpriteCanvas(String fileName, int frameWidth, int frameCount,
            int backgroundColor) {
        loadSpriteSheet(fileName, frameWidth, frameCount, 1);
        this.backgroundColor = backgroundColor;
    }

    public SpriteCanvas(String fileName, int frameWidth, int frameCount,
            int backgroundColor, int rowCount) {
        loadSpriteSheet(fileName, frameWidth, frameCount, rowCount);
        this.backgroundColor = backgroundColor;
    }

    public void loadSpriteSheet(String fileName, int frameWidth, int frameCount) {
        loadSpriteSheet(fileName, frameWidth, frameCount, 1);
    }

    /**
     * Frames fill the grid row by row, and columnCount is frameCount / rowCount. Example: 6 frames
     * in 3 rows give 2 columns. After a failed load no sheet is painted.
     */
    public void loadSpriteSheet(String fileName, int frameWidth, int frameCount, int rowCount) {
        this.frameWidth = frameWidth;
        this.frameCount = frameCount;
        this.rowCount = rowCount;
        this.columnCount = frameCount / rowCount;

        try {
            spriteSheet = Image.createImage(fileName);
        } catch (IOException e) {
            System.out.println("Cannot load PNG: " + fileName);
            spriteSheet = null;
        }
        if (spriteSheet != null) {
            frameHeight = spriteSheet.getHeight() / rowCount;
        }
    }
    
    public void setSpriteImage(Image image) {
        spriteSheet = image;
        // A single-frame setup: paint centres the whole image and ignores frameWidth.
        frameHeight = image.getHeight();
        frameWidth = 0;
        frameCount = 1;
        rowCount = 1;
        columnCount = 1;
    }
    
    public void setSpriteGrid(Image image, int width, int frames) {
        setSpriteGrid(image, width, frames, 1);
    }
    
    public void setSpriteGrid(Image image, int width, int frames, int rows) {
        spriteSheet = image;
        frameWidth = width;
        frameCount = frames;
        // Rows split the image height evenly. For example, a 96-pixel sheet in 2 rows gives
        // 48-pixel frames.
        frameHeight = image.getHeight() / rows;
        rowCount = rows;
        columnCount = frames / rows;
    }
    
    public void setRowCount(int row) {
        rowCount = row;
        // Frames are cut from the full sheet height, so calling this twice gives the same height.
        if (spriteSheet != null) {
            frameHeight = spriteSheet.getHeight() / rowCount;
        }
        columnCount = frameCount / rowCount;
    }

    public void setCallback(SpriteCanvasCallback call) {
        callback = call;
    }

    public void start() {
        // A fresh thread replaces any earlier one, which then fails the check in run and stops.
        animationThread = new Thread(this);
        animationThread.start();
    }

    public void stop() {
        // The loop ends once its current wait finishes; nothing interrupts the thread.
        animationThread = null;
    }

    public void setFrameDelay(int delay) {
        frameDelay = delay;
    }
    
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void run() {
        Thread thisThread = Thread.currentThread();
        while (thisThread == animationThread) {
            synchronized (this) {
                try {
                    // Advance to the next frame, wrapping around after the last one
                    if (currentFrame >= frameCount - 1) {
                        // Wraps after the last frame: 3 frames cycle 1, 2, 0, and a frame count of
                        // 0 or 1 keeps the index at 0.
                        currentFrame = 0;
                    } else {
                        currentFrame++;
                    }
                    repaint();
                    // Waits for the paint to finish before the pause starts, so every frame is
                    // drawn.
                    serviceRepaints();
                    // Waiting releases the monitor for up to frameDelay milliseconds. An
                    // InterruptedException is ignored and the loop continues.
                    this.wait(frameDelay);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    public void paint(Graphics g) {
        if (!backgroundDrawn) {
            // A full-screen clip lets the fill cover the entire display.
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());
            backgroundDrawn = true;
        }

        if (spriteSheet != null) {
            // Get central paint position
            if (frameCount > 1) {
                int vx = (getWidth() >> 1) - (frameWidth >> 1);
                int vy = (getHeight() >> 1) - (frameHeight >> 1);

                // Offsets the sheet so that the current frame sits at (vx, vy). For example, a
                // 176x208 screen with 16x16 frames and 3 columns at frame 4 gives vx 80 and vy 96;
                // column 1 and row 1 then give sheetX 64 and sheetY 80.
                int sheetX = vx - ((currentFrame % columnCount) * frameWidth);
                int sheetY = vy - ((currentFrame / columnCount) * frameHeight);

                // Restricts drawing to one frame-sized area, so the neighbouring frames of the
                // sheet stay hidden.
                g.setClip(vx, vy, frameWidth, frameHeight);
                // The frame area is cleared first, so no earlier frame shows through.
                g.setColor(backgroundColor);
                g.fillRect(vx, vy, frameWidth, frameHeight);
                g.drawImage(spriteSheet, sheetX, sheetY, Graphics.LEFT | Graphics.TOP);
            } else {
                // Get central paint position
                int vx = (getWidth() >> 1) - (spriteSheet.getWidth() >> 1);
                int vy = (getHeight() >> 1) - (spriteSheet.getHeight() >> 1);
                g.drawImage(spriteSheet, vx, vy, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    protected void hideNotify() {
        // The next paint will refill the whole screen once the canvas is shown again.
        backgroundDrawn = false;
    }

    protected void keyReleased(int keyCode) {
        if (callback != null) {
            // Any key release triggers the callback, whatever key it was.
            callback.onAction(this);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (callback != null) {
            callback.onAction(this);
        }
    }
    
    public void releaseImage() {
        if (spriteSheet != null) {
            spriteSheet = null;
            // From here on, paint draws only the background until a new image is set.
            System.gc();
        }
    }
}
