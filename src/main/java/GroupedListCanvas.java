import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This canvas can display images, bold text, plain text, and a list of options, one of which can be checked.
 * It will handle scrolling itself.
 */
public final class GroupedListCanvas
extends Canvas {

  /**
   * Passed to the listener's handleScreenAction. Keys this canvas does not map are passed through
   * that same int argument as their raw key code.
   */
  public static int ACTION_BACK = 1;
  private static int ACTION_SELECT = 2;

  // The number of pixels between items.
  private int lineSpacing = 2;

  // Uniform amount of space in pixels to place before border contents.
  private int leftPadding = 3;

  // For lists, the number of pixels to indent the text.
  private int itemIndent = 15;

  // The size of the images displays in lists for checked and unchecked states.
  private int checkSize = 10;

  // The width of the scroll bar on the right edge of the canvas.
  private int scrollbarWidth = 5;

  // The current Y offset, used for scrolling.
  private int scrollOffset = 0;

  // The height of the scroll bar thumb.
  private int scrollbarHeight = 0;

  // The canvas' width and height.
  private int canvasWidth;
  private int canvasHeight;

  // Used to handle scrolling inside of list options.
  private int selectedIndex = 0;

  // A Vector of booleans with the same length as items (if they're items).
  private Vector checkedStates;
  
  // The fonts used to display text on the canvas.
  private Font plainFont;
  private Font boldFont;

  // Radio button image for displaying check boxes.
  private Image radioImage;
  private Image checkImage;

  // The image to display above everything else.
  private Image headerImage = null;
  
  // A PNG that indicates that data is being loaded.
  private Image loadingImage = null;
  

  // A flag set when we need to display the loading icon.
  private boolean loading = false;
  
  // The String text representation of the various text fields.
  private String plainText;
  private String boldText;

  // The different paragraphs of text.
  private Vector boldLines;
  private Vector plainLines;

  // A vector of vectors, full of strings for each list item.
  private Vector groups;

  // The pixel offsets for each of the list items.
  private Vector groupOffsets;

  // The number of pixels that our scrollable content is occupying.
  private int contentHeight = 0;

  // A reference to the corresponding midlet.
  private DrinkingGames listener = null;
  
  
  /**
   * Create a new canvas with appropriate images loaded and some
   * default graphics settings.
   *
   */
  public GroupedListCanvas() {

    super();

    // Each image that fails to load stays null after a printed message.
    loadImages();

    headerImage = null;

    // The size is read once here. Wrap widths, clamping and layout all use these stored values.
    canvasWidth  = this.getWidth();
    canvasHeight = this.getHeight();

    selectedIndex = 0;

    checkedStates = new Vector();

    // Create the fonts that will be used to display the text.
    plainFont = Font.getFont(Font.FACE_SYSTEM,
                             Font.STYLE_PLAIN,
                             Font.SIZE_MEDIUM);

    boldFont  = Font.getFont(Font.FACE_SYSTEM,
                             Font.STYLE_BOLD,
                             Font.SIZE_MEDIUM);

    // Every Vector gets a fresh empty instance, so paint and updateLayout never meet a null list.
    clearState();
  }

  /**
   * Sets the midlet that will handle our key events.
   */
  public void setListener(DrinkingGames midlet) {
    listener = midlet;
  }

  /**
   * Empty out the lines of text.
   */
  private void clearState() {
    // The header image, fonts and scrollOffset are left as they are.
    boldText = null;
    boldLines = new Vector();

    plainText = null;
    plainLines = new Vector();

    selectedIndex = 0;

    groups        = new Vector();
    checkedStates = new Vector();
    groupOffsets  = new Vector();
  }

  /**
   * Reset the text lines and various vectors.
   */
  public void reset() {
    clearState();
  }

  /**
   * Update the element positions based on all of the text and contents of the
   * the various elements in the canvas.
   */
  private void updateLayout() {

    // Start off the scrolling at the top of the canvas.
    scrollOffset = 0;
    // Every setter calls this method, so any content change scrolls back to the top and selects
    // the first group.
    selectedIndex = 0;

    // Keep track of the Y position of the element being added on the canvas.
    int y = 0;

    // Account for the height of the image.
    if(headerImage != null) {
      // These totals must follow the order and increments that paint uses: header, 3 px, bold
      // lines, plain lines, half a plain line, then the groups. Only this method adds the
      // quarter-line bottom pad.
      y += headerImage.getHeight();
    }

    // Small buffer of padding for nicety.
    y += 3;

    // Make space for the bold lines of text that will be displayed.
    y += (boldLines.size() * (boldFont.getHeight() + lineSpacing));

    // Account for all of plain text that will be displayed.
    y += (plainLines.size() * (plainFont.getHeight() + lineSpacing));

    // Account for multiple groups of radio button items.
    if(groups.size() > 0) {

      // Half a plain line separates the text from the groups, the same gap paint leaves.
      y += (plainFont.getHeight() >> 1);

      int idx = 0;

      for(Enumeration e = groups.elements(); e.hasMoreElements();) {

        Vector contents = (Vector)e.nextElement();

        // groupOffsets must already hold an entry for every group, because setElementAt does not
        // grow a Vector. Each stored value is the content Y just below its group, not the top of
        // the group.
        y += (contents.size() * (boldFont.getHeight() + lineSpacing));

        // Save the Y position of each group element for scrolling.
        groupOffsets.setElementAt(new Integer(y), idx++);
      }
    }

    // Account for pixels at the of the element.
    y += (boldFont.getHeight() >> 2);

    // Update the total scrolling content height.
    contentHeight = y;

    // Size the scroll bar thumb relative to the visible part of the content.
    try {
      // The thumb is about (h-2)^2 / contentHeight. With h = 200 and contentHeight = 396 the inner
      // term is 39600 / 198 = 200, so the thumb is 19800 / 200 = 99. When contentHeight*100 < h-2
      // the divisor is 0, and the resulting ArithmeticException selects half the height instead.
      scrollbarHeight = (canvasHeight - 2) * 100 / (contentHeight * 100 / (canvasHeight - 2));
      // The thumb is capped at the track length when the content is shorter than the canvas.
      if(scrollbarHeight > canvasHeight - 2) {
        scrollbarHeight = this.getHeight() - 2;
      }
    } catch(Exception e) {
      scrollbarHeight = canvasHeight >> 1;
    }

    // Skipped while hidden, because the next paint after the canvas is shown picks up the new
    // layout.
    if(isShown()) {
      repaint();
    }
  }

  /**
   * Set the header image.
   */
  public void setHeaderImage(Image image) {
    headerImage = image;
    updateLayout();
  }


  /**
   * Set the plain text.
   * Calling this replaces the plain text that was previously displayed.
   */
  public void setPlainText(String contents) {

    // Passing null clears the lines. Otherwise the text is trimmed and wrapped to the width minus
    // the padding and the scroll bar, e.g. 176 - 3 - 5 = 168 px.
    if(contents == null) {

      // Clear the previously displayed plain text.
      plainLines = new Vector();

    } else {

      // Store the new plain text.
      plainText  = contents.trim();

      // Carry out text wrapping.
      plainLines = TextWrapper.splitLines(TextWrapper.wrapText(plainText,
                                                               canvasWidth - leftPadding - scrollbarWidth,
                                                               plainFont));
    }

    updateLayout();
  }

  /**
   * Set the bold text.
   * Calling this replaces the text that was previously displayed.
   */
  public void setBoldText(String contents) {

    // Follows the same rules as setPlainText, but wraps with the bold font.
    if(contents == null) {

      // Clear the previously displayed bold text.
      boldLines = new Vector();

    } else {

      // Store the new bold text.
      boldText  = contents.trim();

      // Carry out text wrapping.
      boldLines = TextWrapper.splitLines(TextWrapper.wrapText(boldText,
                                                              canvasWidth - leftPadding - scrollbarWidth,
                                                              boldFont));
    }

    updateLayout();
  }

  /**
   * Returns the index of the checked item.  Returns -1 if no item is checked.
   */
  private int indexOfChecked() {
    // Returns the index of the first true entry. Returns -1 when no entry is true or the Vector is
    // empty.
    int index = 0;
    for(Enumeration e = checkedStates.elements(); e.hasMoreElements();) {
      if(((Boolean)e.nextElement()).booleanValue() == true) {
        return index;
      }
      index++;
    }
    return -1;
  }


  /**
   * Load all of the images used in the canvas.
   */
  private void loadImages() {

    // Each image is loaded separately so that one failed resource doesn't keep the others from
    // loading.
    try {
      radioImage = Image.createImage("/ui_radio.png");
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: " + "/ui_radio.png");
    }

    try {
      checkImage = Image.createImage("/ui_check.png");
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: " + "/ui_check.png");
    }

    try {
      loadingImage = Image.createImage("/ui_loading.png");
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: " + "/ui_loading.png");
    }
  }

  /**
   * Paint the canvas.
   */
  public void paint(Graphics g) {

    // Redraw the background.
    g.setColor(0xffffff);
    g.fillRect(0, 0, canvasWidth, canvasHeight);

    int scrollbarY = 0;

    // After clampScroll, scrollOffset lies in [-(contentHeight - canvasHeight), 0], so this branch
    // only runs when the content is taller than the canvas.
    if(scrollOffset < 0) {

      // Calculate the Y position of the scrollbar from the scrolled percentage.
      int percent;
      try {
        // The scrolled percentage is computed in integers. With contentHeight 400, canvasHeight
        // 200 and offset -100: 100000 / 200 = 500, then 500 * 100 / 1000 = 50. The thumb then
        // moves (canvasHeight - scrollbarHeight) * percent / 100, e.g. 101 * 50 / 100 = 50. Equal
        // heights divide by zero and fall to the catch.
        percent = 100000 / (contentHeight - canvasHeight) * Math.abs(scrollOffset) / 1000;
        scrollbarY = (canvasHeight - scrollbarHeight) * 10000 / 100 * percent / 10000;
      } catch(Exception e2) {
        percent = 0;
        scrollbarY = 0;
      }

      // Integer rounding can leave the thumb short of the bottom, so above 98 % it is pinned
      // there.
      if(percent > 98) {
        scrollbarY = canvasHeight - scrollbarHeight - 2;
      }

      // Once the thumb is within 3 px of the bottom, paint also snaps scrollOffset to the last
      // position so that the thumb and the content agree.
      if((scrollbarY + scrollbarHeight) >= (canvasHeight - 3)) {
        scrollOffset = -(contentHeight - canvasHeight);
        scrollbarY = canvasHeight - scrollbarHeight - 2;
      }
    }

    // Start the Y position off at the pixel offset.  (negative value)
    int vertStart = 0;
    // scrollOffset is zero or negative, so the content moves up as the view scrolls down.
    vertStart += scrollOffset;

    // Add in the height of the header image.
    if(headerImage != null) {
      // The header is skipped once it lies entirely above the top edge.
      if((vertStart + headerImage.getHeight()) > 0) {
        g.drawImage(headerImage, 0, vertStart, Graphics.TOP | Graphics.LEFT);
      }
      vertStart += headerImage.getHeight();
    }
    
    // Place a small buffer of padding before the lines of text.
    vertStart += 3;

    // Draw the bold lines of text.
    if(boldLines.size() > 0) {

      g.setFont(boldFont);
      g.setColor(0x000000);

      for(Enumeration e = boldLines.elements(); e.hasMoreElements();) {

        String contents = (String)e.nextElement();

        // Make sure the text is actually on the canvas (scrolling).
        if((vertStart + boldFont.getHeight()) > 0 &&
           vertStart < this.getHeight()) {
          g.drawString(contents, leftPadding, vertStart, Graphics.TOP | Graphics.LEFT);
        }

        // The position advances even for undrawn lines so that later items keep their places.
        vertStart += (boldFont.getHeight() + lineSpacing);
      }
    }

    // Draw the plain lines of text.
    if(plainLines.size() > 0) {

      g.setFont(plainFont);
      g.setColor(0x333333);

      for(Enumeration e = plainLines.elements(); e.hasMoreElements();) {

        String contents = (String)e.nextElement();

        // Make sure the text is actually on the canvas (scrolling).
        if((vertStart + boldFont.getHeight()) > 0 &&
           vertStart < this.getHeight()) {
            g.drawString(contents, leftPadding, vertStart, Graphics.TOP | Graphics.LEFT);
        }

        vertStart += (plainFont.getHeight() + lineSpacing);
      }
    }

    // Draw a list of options.
    if(groups.size() > 0) {

      // Because the check images may not be the same size as the text, this
      // offset is used to keep the radio button images centered with the text.
      int centerOffset = 0;
      // This centers the check box in a row. For example, font height 14 + spacing 2 with
      // checkSize 10 gives (16 - 10) >> 1 = 3.
      if(boldFont.getHeight() + lineSpacing > checkSize) {
        centerOffset = (boldFont.getHeight() + lineSpacing - checkSize) >> 1;
      }

      // Add a bit of padding between the text and the list of options.
      vertStart += (plainFont.getHeight() >> 1);

      int idx = 0; // Which list item are we painting?

      g.setFont(boldFont);

      for(Enumeration e1 = groups.elements(); e1.hasMoreElements();) {

        Vector innerVector = (Vector)e1.nextElement();

        // Check to see if this group of radio check elements is currently
        // being navigated.
        if(selectedIndex == idx) {

          // Draw a grey background to indicate where the navigation is.
          g.setColor(0xdddddd);
          // The highlight covers every line of the group being navigated.
          g.fillRect(1, vertStart,
                         canvasWidth - 2,
                         (innerVector.size() * (boldFont.getHeight() +
                         lineSpacing)));

          // Display the radio button indicator.
          g.setClip(leftPadding, vertStart + centerOffset, checkSize, checkSize);

          // radioImage is read as a strip of checkSize-wide cells. The clip exposes one cell,
          // chosen by shifting the image left: cell 3 when the navigated group is checked, cell 2
          // when it is unchecked. checkedStates needs an entry for every group index.
          if( ((Boolean)checkedStates.elementAt(idx)).booleanValue() ) {
              g.drawImage(radioImage,
                leftPadding - (3 * checkSize),
                vertStart + centerOffset,
                Graphics.TOP | Graphics.LEFT);
          } else {
            // Display the radio button indicator.
            g.drawImage(radioImage,
                        leftPadding - (2 * checkSize),
                        vertStart + centerOffset,
                        Graphics.TOP | Graphics.LEFT);
          }

        } else {

          // Display the radio button indicator.
          g.setClip(leftPadding, vertStart + centerOffset, checkSize, checkSize);

          // Groups that are not being navigated use cell 1 when checked and cell 0 otherwise.
          if( ((Boolean)checkedStates.elementAt(idx)).booleanValue() ) {
              g.drawImage(radioImage,
                leftPadding - checkSize,
                vertStart + centerOffset,
                Graphics.TOP | Graphics.LEFT);
          } else {
              // Display the radio button indicator.
              g.drawImage(radioImage,
                          leftPadding,
                          vertStart + centerOffset,
                          Graphics.TOP | Graphics.LEFT);
          }
        }

        // Reset the clipping, used to draw the checked image.
        g.setClip(0, 0, canvasWidth, canvasHeight);

        for(Enumeration e2 = innerVector.elements(); e2.hasMoreElements();) {

          String contents = (String)e2.nextElement();

          // Make sure the text is actually on the canvas (scrolling).
          if((vertStart + boldFont.getHeight()) > 0 &&
             vertStart < canvasHeight) {

            // Highlight the text if the user is navigating this list of options.
            if(selectedIndex == idx) {
              g.setColor(0x330066);
            } else {
              g.setColor(0x000000);
            }
  
            // Display the text.
            g.drawString(contents, leftPadding + itemIndent, vertStart + 2, Graphics.TOP | Graphics.LEFT);
          }

          // The position advances whether or not the line was drawn.
          vertStart += (boldFont.getHeight() + lineSpacing);
        }

        idx++;
      }

    } // End: Draw a list of options.

    // Reset the clipping before drawing the scroll bar.
    g.setClip(0, 0, canvasWidth, canvasHeight);

    // Draw the scroll bar area.
    g.setColor(0x666666);
    // The scroll bar is drawn last, so it sits over any content under it.
    g.fillRect(canvasWidth - scrollbarWidth, 0, scrollbarWidth, canvasHeight);

    // Set the scroll bar portion.
    g.setColor(0xffffff);
    // The thumb is inset 1 px inside the track.
    g.fillRect(canvasWidth - scrollbarWidth + 1, scrollbarY + 1, scrollbarWidth - 2, scrollbarHeight);

  }

  /**
   * Perform key functions.
   */
  protected void keyPressed(int keyCode) {
    // Repeats of UP and DOWN act like presses, so holding a key keeps scrolling.
    handleKey(keyCode);
  }
  protected void keyRepeated(int keyCode) {
    if(getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN) {
      handleKey(keyCode);
    }
  }
  private void handleKey(int keyCode) {

    if(this.getGameAction(keyCode) == DOWN) {

      // Before the last group, DOWN scrolls 30 px while content remains below. The selection moves
      // on only when the next group's bottom rises above mid-screen, or the current group's bottom
      // has left the top. On the last group DOWN only scrolls.
      if(selectedIndex < (groups.size() - 1)) {

        if((contentHeight > canvasHeight) &&
           (Math.abs(scrollOffset) != Math.abs(contentHeight - canvasHeight))) {

          // Use the selectedIndex to determine whether or not we have
          // displayed the entire list.  First let us perform the scrolling.
          scrollOffset -= 30;
          clampScroll();

          // groupOffsets are content coordinates, and subtracting |scrollOffset| turns them into
          // screen Y. For example, an offset of 240 at scroll -100 is 140, which is not below 100
          // on a 200 px canvas, so the selection stays.
          if((((Integer)groupOffsets.elementAt(selectedIndex + 1)).intValue() - Math.abs(scrollOffset) < (canvasHeight >> 1)) ||
             (((Integer)groupOffsets.elementAt(selectedIndex)    ).intValue() - Math.abs(scrollOffset) < (0))) {
              selectedIndex++;
          }

        } else {
          // When the content fits or is already scrolled to the end, the selection moves without
          // scrolling.
          selectedIndex++;
        }

      } else {
        scrollOffset -= 30;
        clampScroll();
      }

      this.repaint();

    } else if(this.getGameAction(keyCode) == UP) {

      if(selectedIndex > 0) {
        
        if((contentHeight > canvasHeight) &&
           (Math.abs(scrollOffset) != Math.abs(contentHeight - canvasHeight))) {

          scrollOffset += 30;
          clampScroll();
  
          // The selection stays on the current group while the previous group's bottom is still
          // less than 10 px below the top of the view.
          if((((Integer)groupOffsets.elementAt(selectedIndex - 1)).intValue() - Math.abs(scrollOffset) < 10)) {
          } else {
            selectedIndex--;
          }

        } else {

          // With no room to scroll, the selection moves first. The view then scrolls back 30 px if
          // the new group's bottom is within 10 px of the top.
          selectedIndex--;

          if((((Integer)groupOffsets.elementAt(selectedIndex)).intValue() - Math.abs(scrollOffset) < (10))) {
            scrollOffset += 30;
            clampScroll();
          }
        }

      } else {
        scrollOffset += 30;
        clampScroll();
      }

        this.repaint();

    } else if(this.getGameAction(keyCode) == FIRE) {

      // Select this current option.
        if(groups.size() > 0) {

          // Unchecking the old entry first keeps at most one entry true, as in a radio group.
          int index = indexOfChecked();

          if(index >= 0) {
          checkedStates.setElementAt(new Boolean(false), indexOfChecked());
          }

          // setElementAt needs an existing entry at selectedIndex, because it does not grow the
          // Vector.
          checkedStates.setElementAt(new Boolean(true), selectedIndex);
          this.repaint();

          if(listener != null) {
          listener.handleScreenAction(this, ACTION_SELECT);
          }
        }

    } else if(this.getGameAction(keyCode) == LEFT) {

      // Return to the previous screen.
      if(listener != null) {
        listener.handleScreenAction(this, ACTION_BACK);
      }

    } else {

      // Other keys.  (not navigation)
      if(listener != null) {
        listener.handleScreenAction(this, keyCode);
      }
    }
  }

  /**
   * Clamp our scrolling so that we don't go past the list element contents.
   */
  private void clampScroll() {

    // Keeps scrollOffset within [-(contentHeight - canvasHeight), 0], and at 0 whenever everything
    // fits.
    if(contentHeight <= canvasHeight) {
      scrollOffset = 0;
      return;
    }

    if(scrollOffset > 0) {
      scrollOffset = 0;
    }

    if(Math.abs(scrollOffset) > Math.abs(contentHeight - canvasHeight)) {
      scrollOffset = -(contentHeight - canvasHeight);
    }
  }

}
