import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text item list with images.
 */
public class ItemListCanvas extends Canvas {

    /** Canvas action indicating key input */
    public static int ACTION_KEY = 0;
    /** Canvas action indicating the options menu was pressed */
    public static int ACTION_MENU = 1;
    /** Canvas action indicating press select */
    public static int ACTION_SELECT = 2;
    /** Color constants */
    private static int COLOR_BACKGROUND = 0xffffff;
    private static int COLOR_ITEM = 0x333333;
    private static int COLOR_SELECTED_TEXT = 0xffffff;
    private static int COLOR_SELECTED_BACKGROUND = 0x999999;
    private static int COLOR_SCROLLBAR = 0x666666;
    private static int COLOR_SCROLL_THUMB = 0xffffff;
    private static int SCROLLBAR_WIDTH = 5;
    private static int TEXT_PADDING = 5;
    private static int EXTRA_OFFSET = 0;
    private static int ITEM_PADDING_TOP = 3;
    private static int ITEM_SPACING = 1;
    private static int LINE_SPACING = 1;
    /** Vector of vectors of Strings (text wrap lines) */
    private Vector itemLines;
    /**
     * Parallel to itemLines: entry i holds the image (may be null) and the cached pixel height of
     * item i. All three vectors must keep the same length and order.
     */
    private Vector itemImages;
    private Vector itemHeights;
    private int selectedIndex = 0;
    private DisplayActionListener listener = null;
    private int canvasWidth;
    private int canvasHeight;
    private int scrollOffset;
    private int selectedTop;
    private int scrolledItemCount = 0;
    private Font font;
    private Image topImage;
    private Image loadingImage = null;
    private boolean loadingVisible = false;
    private boolean allItemsVisible = false;

    public ItemListCanvas() {
        itemLines = new Vector();
        itemImages = new Vector();
        itemHeights = new Vector();
        selectedIndex = 0;
        listener = null;
        // Canvas size is read once here. Wrap width and all painting use these values afterwards.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        scrollOffset = 0;
        selectedTop = 0;
        scrolledItemCount = 0;
        font = Font.getDefaultFont();
        topImage = null;
        try {
            // If loading fails, loadingImage stays null and setLoading will never show the
            // indicator.
            loadingImage = Image.createImage("/ui_loading.png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Unable to load: /ui_loading.png");
        }
    }

    /**
     * Sets the action listener of this canvas.
     * 
     * @param listener the listener object
     */
    public void setListener(DisplayActionListener listener) {
        this.listener = listener;
    }
    
    public void setTopImage(Image img) {
        topImage = img;
    }

    /**
     * Adds an item to the list.
     * 
     * @param text the text to display
     * @param image the image of the item
     */
    public void addItem(String text, Image image) {
        // Perform text wrap, split to an array of lines
        Vector lines = TextWrap.splitLines(TextWrap.wrapText(text, canvasWidth - SCROLLBAR_WIDTH - TEXT_PADDING - 2, font));

        itemLines.addElement(lines);
        itemImages.addElement(image);
        // Cached height must match how paint advances y. Example: font height 14 with 3 lines
        // gives (14 + 1) * 3 + 3 + 1 = 49 pixels.
        int itemHeight = ((font.getHeight() + LINE_SPACING) * lines.size()) + ITEM_PADDING_TOP + ITEM_SPACING;
        itemHeights.addElement(new Integer(itemHeight));
    }

    /**
     * Adds an item to the list.
     * 
     * @param text the text to display
     */
    public void addItem(String text) {
        addItem(text, null);
    }

    /**
     * Removes an item from the list.
     * 
     * @param index The item index to remove.
     * @throws ArrayIndexOutOfBoundsException If no item exists at the specified
     * position.
     */
    public void removeItem(final int index) throws ArrayIndexOutOfBoundsException {
        // A bad index throws on the first removal, before any vector changes, so the three vectors
        // stay aligned. The selection and the scrolled items are kept within the remaining items.
        try {
            itemLines.removeElementAt(index);
            itemImages.removeElementAt(index);
            itemHeights.removeElementAt(index);
            selectedIndex = Math.max(0, Math.min(selectedIndex, itemLines.size() - 1));
            scrolledItemCount = Math.min(scrolledItemCount, selectedIndex);
            scrollToScrolledItems();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Sets the text at the specified index.
     * 
     * @param index The index to set.
     * @param text the text to set
     * @param image the image of the item
     */
    public void setItem(final int index, final String text, final Image image) throws ArrayIndexOutOfBoundsException {
        // Text is wrapped to canvasWidth - 12 pixels. For example, a 176-pixel canvas wraps at 164
        // pixels. A bad index throws at the first setElementAt, before any vector changes.
        try {
            Vector lines = TextWrap.splitLines(TextWrap.wrapText(text, canvasWidth - SCROLLBAR_WIDTH - TEXT_PADDING - 2, font));
            itemLines.setElementAt(lines, index);
            itemImages.setElementAt(image, index);
            int itemHeight = ((font.getHeight() + LINE_SPACING) * lines.size()) + ITEM_PADDING_TOP + ITEM_SPACING;
            itemHeights.setElementAt(new Integer(itemHeight), index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Insert an item to the list at the specified index.
     * 
     * @param text the text to display
     * @param index the index to insert at
     */
    public void insertItem(final int index, final String text, final Image image) throws ArrayIndexOutOfBoundsException {
        // The index may equal the current size, which appends the item.
        try {
            Vector lines = TextWrap.splitLines(TextWrap.wrapText(text, canvasWidth - SCROLLBAR_WIDTH - TEXT_PADDING - 2, font));
            itemLines.insertElementAt(lines, index);
            itemImages.insertElementAt(image, index);
            int itemHeight = ((font.getHeight() + LINE_SPACING) * lines.size()) + ITEM_PADDING_TOP + ITEM_SPACING;
            itemHeights.insertElementAt(new Integer(itemHeight), index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Deletes all items from the list.
     */
    public void clear() {
        // Also resets selection and scrolling, so the next paint starts at the top.
        itemLines = null;
        itemImages = null;
        itemHeights = null;
        System.gc();
        itemLines = new Vector();
        itemImages = new Vector();
        itemHeights = new Vector();
        selectedIndex = 0;
        scrollOffset = 0;
        selectedTop = 0;
        scrolledItemCount = 0;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(final int index) {
        selectedIndex = index;
    }

    /**
     * Gets the text of the item currently selected
     * @return String text of item
     */
    public String getSelectedItemText() {
        return getItemText(selectedIndex);
    }

    /**
     * Gets the text of the item at the specified index
     * @param index int index to check
     * @return String text of item
     */
    public String getItemText(final int index) throws ArrayIndexOutOfBoundsException {
        // Joins the stored wrapped lines in order, with no separator added between them.
        String text = "";
        try {
            Vector lines = (Vector) itemLines.elementAt(index);
            int k;

            for (k = 0; k < lines.size(); k++) {
                text += (String) lines.elementAt(k);
            }

            return text;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    private void init() {
    }

    public void paint(Graphics g) {
        g.setColor(COLOR_BACKGROUND);
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        // scrollOffset is zero or negative, so the top image scrolls away together with the items.
        int y = scrollOffset;
        int itemSize = font.getHeight() + LINE_SPACING;
        if (topImage != null) {
            // The top image is drawn only while some part of it is below the top edge.
            if (y + topImage.getHeight() > 0) {
                g.drawImage(topImage, 0, y, Graphics.LEFT | Graphics.TOP);
            }
            y += topImage.getHeight();
        }
        
        y += EXTRA_OFFSET;
        
        allItemsVisible = false;

        for (int i = 0; i < itemLines.size(); i++) {
            Vector lines = (Vector) itemLines.elementAt(i);
            int itemHeight = ((Integer) itemHeights.elementAt(i)).intValue();

            if (selectedIndex == i) {
                // Recorded during paint. handleKey decides scrolling from the value left by the
                // last paint.
                selectedTop = y;
                // Selected item background
                g.setColor(COLOR_SELECTED_BACKGROUND);
                g.fillRect(0, y, canvasWidth, itemHeight);
                // Selected text
                g.setColor(COLOR_SELECTED_TEXT);
            } else {
                g.setColor(COLOR_ITEM);
            }

            // Set only when the last item's bottom edge fits on screen. While it is true, moving
            // down no longer scrolls.
            if (i == itemLines.size() - 1 && y + itemHeight <= canvasHeight) {
                allItemsVisible = true;
            }

            int liney = y + ITEM_PADDING_TOP;
            // Only lines overlapping the screen are drawn. liney still advances for every line, so
            // later items keep their positions.
            for (int ii = 0; ii < lines.size(); ii++) {
                String line = (String) lines.elementAt(ii);

                // Item caption
                if (liney <= canvasHeight && liney + itemSize >= 0) {
                    g.drawString(line, TEXT_PADDING, liney, Graphics.LEFT | Graphics.TOP);
                }

                liney += itemSize;
            }

            // Advances by exactly the cached item height: top padding, plus lines times itemSize,
            // plus spacing.
            y = liney + ITEM_SPACING;
        }

        if (loadingVisible) {
            g.drawImage(loadingImage, canvasWidth - loadingImage.getWidth() - SCROLLBAR_WIDTH - 1, 1, Graphics.LEFT | Graphics.TOP);
        }

        g.setColor(COLOR_SCROLLBAR);
        g.fillRect(canvasWidth - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, canvasHeight);
        g.setColor(COLOR_SCROLL_THUMB);
        // 100ths
        int thumbSize = (canvasHeight - 2) * 100;
        // The thumb is computed in hundredths of a pixel to keep integer precision. Example:
        // height 200 with 10 items gives 2000, so index 3 gives top 60 and size 20. An empty list
        // gives an almost full-height thumb.
        if (itemLines.size() > 0) {
            thumbSize = (canvasHeight * 100 / itemLines.size());
        }
        int thumbTop = (selectedIndex * thumbSize) / 100;
        thumbSize /= 100;
        // The thumb never drops below 15 pixels, so it stays visible for long lists.
        if (thumbSize < 15) {
            thumbSize = 15;
        }
        // Pulls the thumb back so it ends one pixel above the bottom edge.
        if (thumbTop + 1 + thumbSize >= canvasHeight) {
            thumbTop = canvasHeight - thumbSize - 2;
        }
        g.fillRect(canvasWidth - SCROLLBAR_WIDTH + 1, thumbTop + 1, SCROLLBAR_WIDTH - 2, thumbSize);
    }

    public void keyPressed(int keyCode) {
        // Key input is ignored while the loading indicator is shown.
        if (!loadingVisible) {
            handleKey(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
        // Only UP and DOWN repeat, so a held select or back key acts once.
        if (!loadingVisible && (getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN)) {
            handleKey(keyCode);
        }
    }

    /**
     * DOWN and UP move the selection. FIRE or RIGHT sends ACTION_SELECT, but only for a non-empty
     * list. LEFT sends ACTION_MENU. Any other key passes its raw key code as the action.
     */
    public void handleKey(int keyCode) {
        if (getGameAction(keyCode) == Canvas.DOWN) {
            // Highlighted item
            if (selectedIndex < itemLines.size() - 1) {
                selectedIndex++;

                int itemHeight = ((Integer) itemHeights.elementAt(selectedIndex)).intValue();
                // Scrolls by one whole item once the selection passes mid-screen and the last item
                // is not yet fully on screen.
                if (selectedTop + itemHeight > canvasHeight / 2 && !allItemsVisible) {
                    scrolledItemCount += 1;
                    scrollToScrolledItems();
                }
            }
            repaint();
            serviceRepaints();
        } else if (getGameAction(keyCode) == Canvas.UP) {
            // Highlighted item
            if (selectedIndex > 0) {
                selectedIndex--;

                int itemHeight = ((Integer) itemHeights.elementAt(selectedIndex)).intValue();
                // scrolledItemCount never goes below zero, so the offset never becomes positive.
                if (selectedTop - itemHeight <= (canvasHeight / 2)) {
                    if (scrolledItemCount > 0) {
                        scrolledItemCount -= 1;
                    }
                    scrollToScrolledItems();
                }
            }
            repaint();
            serviceRepaints();
        } else if (getGameAction(keyCode) == Canvas.FIRE || getGameAction(keyCode) == Canvas.RIGHT) {
            if (listener != null && itemLines.size() > 0) {
                listener.handleDisplayAction(this, ACTION_SELECT);
            }
        } else if (getGameAction(keyCode) == Canvas.LEFT) {
            if (listener != null) {
                listener.handleDisplayAction(this, ACTION_MENU);
            }
        } else {
            if (listener != null) {
                listener.handleDisplayAction(this, keyCode);
            }
        }
    }

    /**
     * Rebuilds the offset as minus the sum of the first scrolledItemCount item heights, so the
     * top always falls on an item boundary.
     */
    private void scrollToScrolledItems() {
        scrollOffset = 0;

        for (int i = 0; i < scrolledItemCount; i++) {
            scrollOffset -= ((Integer) itemHeights.elementAt(i)).intValue();
        }
    }

    public void pointerPressed(int x, int y) {
    }
    
    /**
     * The indicator is forced off when its image failed to load.
     */
    public void setLoading(boolean value) {
        loadingVisible = value;
        if (loadingImage == null) {
            loadingVisible = false;
        }
        repaint();
    }
    
    /**
     * Returns to the first item without removing any items.
     */
    public void resetPosition() {
        selectedIndex = 0;
        scrollOffset = 0;
        selectedTop = 0;
        scrolledItemCount = 0;
    }
}
