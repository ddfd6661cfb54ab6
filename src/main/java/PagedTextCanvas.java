import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A canvas used to display a selectable list of text paragraphs.
 */
public final class PagedTextCanvas
extends Canvas {

	/**
	 * These action codes share the int argument of handleMenuAction with the raw key codes of
	 * unmapped keys.
	 */
	public static int ACTION_BACK   = 1;
	public static int ACTION_SELECT = 2;
	
	private static int backgroundColor         = 0xffffff;
	private static int textColor               = 0x333333;
	
	private static int selectedTextColor       = 0xffffff;
	private static int selectedBackgroundColor = 0x999999;
	
	private static int scrollbarColor          = 0x666666;
	private static int scrollThumbColor        = 0xffffff;
	private static int scrollbarWidth          = 5;
	private static int textPadding             = 3;
	private static int unusedValue             = 0;
	
	private static int itemTopPadding          = 3;
	private static int itemGap                 = 1;
	private static int lineGap                 = 1;



	// These lines of text are displayed in different colors, depending
	// on whether or not they are selected items.
	private Vector paragraphs;
	private Vector placeholders;
	private Vector itemHeights;
	
	// What item is currently selected.
	private int selectedIndex = 0;

	private DrinkingGames listener = null;

	private int canvasWidth, canvasHeight;
	
	// These values are used for selection and moving "windows" of data.
	private int scrollY, selectedY;
	private int pageOffset = 0; // What page the user is scrolled to.
	private boolean atEnd = false;

	// What font to use to draw text.
	private Font font;
	
	// This image will be displayed above the first page of text displayed.
	private Image headerImage;
	
  // A PNG that indicates that data is being loaded.
  private Image loadingImage = null;

  // A flag set when we need to display the loading icon.
  private boolean loading = false;

	
	public PagedTextCanvas() {

		super();
		
		paragraphs = new Vector();
		placeholders = new Vector();
		itemHeights = new Vector();

		selectedIndex = 0;
		listener = null;

		// The size is read once here. Wrapping and paging use these stored values.
		canvasWidth  = getWidth();
		canvasHeight = getHeight();

		scrollY = 0;
		selectedY = 0;
		pageOffset = 0;
		
		font = Font.getFont(Font.FACE_SYSTEM,
                        Font.STYLE_PLAIN,
                        Font.SIZE_MEDIUM);
		
		headerImage = null;

    // Without this image, setLoading never turns loading on.
    try {
      loadingImage = Image.createImage("/ui_loading.png");
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: " + "/ui_loading.png");
    }

	}
	
	/**
	 * Sets the midlet that will handle our key events.
	 */
	public void setListener(DrinkingGames midlet) {
		listener = midlet;
	}
	
	/**
	 * Set the header image.
	 */
	public void setHeaderImage(Image image) {
		headerImage = image;
	}
	
	/**
	 * Add a paragraph of text, wrapped to fit the canvas.
	 */
	public void addParagraph(String contents) {
	  
    // contents must not be null, because wrapText calls trim on it. The width leaves room for the
    // scroll bar, the text padding and 2 more px.
    Vector paragraphLines = TextWrapper.splitLines(TextWrapper.wrapText(contents,
                                                                        canvasWidth - scrollbarWidth - textPadding - 2,
                                                                        font));
	  
		paragraphs.addElement(paragraphLines);
		
		// placeholders is kept the same length as paragraphs.
		placeholders.addElement(null);

		// This must match what paint advances for each item. For example, font height 14 and 3
		// lines give 15 * 3 + 3 + 1 = 49. Paging builds scrollY by summing these heights.
		int itemHeight = (font.getHeight() + lineGap) * paragraphLines.size() + itemTopPadding + itemGap;
		itemHeights.addElement(new Integer(itemHeight));
	}
	
	/**
	 * Clear all of the paragraphs and reset the selection and scrolling.
	 */
	public void clear() {
		
    // The header image is kept across clears.
    paragraphs = null;
    placeholders = null;
    itemHeights = null;

	  // Cleanup memory.
	  System.gc();
		
    paragraphs = new Vector();
    placeholders = new Vector();
    itemHeights = new Vector();

		selectedIndex = 0;

		scrollY = 0;
		selectedY = 0;
		pageOffset = 0;
	}
	
	/**
	 * A helper method used to indicate what index in the vector of paragraphs
	 * is selected by the user.
	 */
	public int getSelectedIndex() {
	  return selectedIndex;
	}
	
	/**
	 * A helper method used to indicate what text is currently highlighted.
	 */
	public String getSelectedText() {
	  
	  // Throws ArrayIndexOutOfBoundsException when no paragraphs exist.
	  return joinParagraph(selectedIndex);
	}
	
  /**
   * Return all of the Strings in a paragraph as one big String.
   */
  private String joinParagraph(int index) {
    
    String contents = "";
    
    try {
      
      Vector curParagraph = (Vector)paragraphs.elementAt(index);
      
      for(int i = 0; i < curParagraph.size(); i++) {

        String lineValue = (String)curParagraph.elementAt(i);
        
        // The lines are appended with no separator between them.
        contents = contents + lineValue;
      }
      
    } catch(ArrayIndexOutOfBoundsException e) {
      // An out-of-range index propagates to the caller.
      throw e;
    }
    
    return contents;
  }
    

	/**
	 * Paint the canvas.
	 */
	public void paint(Graphics g) {

		// Set up a white background and fill up our clipping 
		// bounds.  After that set up the default font.
		g.setColor(backgroundColor);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		g.setFont(font);

		// The current Y position...
		int currentY = this.scrollY;
		
		// The current height of the text.
		int textBlockHeight = font.getHeight() + lineGap;

		// Display the header.
		if(headerImage != null) {

			// scrollY is 0 or minus the summed heights of the items paged past.
			if((currentY + headerImage.getHeight()) > 0) {
				g.drawImage(headerImage, 0, currentY, Graphics.TOP | Graphics.LEFT);
			}

			currentY += headerImage.getHeight();
		}
		
		// Scroll down a bit and paint the menu items.
		
		int itemY = currentY;
		// atEnd and selectedY are set during painting, and handleKey reads them, so key handling
		// relies on the layout of the last paint.
		atEnd = false;

    // Keep track of the bounds of this current item...
    int lineY = 0;

    Vector paragraph    = null;
    int    itemHeight   = 0;

		// Paint each of the contents of the list.
		for(int i = 0; i < paragraphs.size(); i++) {
		  
		  paragraph = (Vector)paragraphs.elementAt(i);
		  placeholders.elementAt(i);

			itemHeight = ((Integer)itemHeights.elementAt(i)).intValue();

			// Display this item differently if it's the selected one.
			if(selectedIndex == i) {
			  
			  // Save the Y offset of the selected block.
			  selectedY = itemY;

			  // selectedY is the on-screen top of the selected item, scroll included.
			  g.setColor(selectedBackgroundColor);
				g.fillRect(0, itemY, canvasWidth, itemHeight);
				g.setColor(selectedTextColor);

			} else {
				g.setColor(textColor);
			}

			// The last item fits on the screen, so no more scrolling is needed.
			if(i == paragraphs.size() - 1 && (itemY + itemHeight) <= canvasHeight) {
			  // atEnd is set only when the last item's bottom is on screen, and it stops DOWN from
			  // paging further.
			  atEnd = true;
			}

			// Start painting the item on the current line.
			itemY += itemTopPadding;

			// Draw text...

      // How much to paint the various text items.
      lineY = itemY;

      // Paint the lines that make up this paragraph.
      for(int idx = 0; idx < paragraph.size(); idx++) {

        String textLine = (String)paragraph.elementAt(idx);

        // Off-screen lines are skipped but still advance lineY.
        if(lineY <= canvasHeight &&
           (lineY + textBlockHeight) >= 0) {
          
          g.drawString(textLine, textPadding, lineY, Graphics.TOP | Graphics.LEFT);
        }
        
        lineY += textBlockHeight;
      }
      // Done contents of this paragraph.

      // Set up our border item.
      itemY = lineY + itemGap;
		}
		
	    // Paint the loading icon.
	    if(loading) {
	      // Never null here, because setLoading keeps loading false without an image.
	      g.drawImage(loadingImage,
	                  canvasWidth - loadingImage.getWidth() - scrollbarWidth - 1,
	                  1, Graphics.TOP | Graphics.LEFT);
	    }

		// Draw the scroll bar area.
		g.setColor(scrollbarColor);
		g.fillRect(canvasWidth - scrollbarWidth, 0, scrollbarWidth, canvasHeight);

		// Set the scroll bar portion.
		
		// Use the selected item and the total number of items to estimate our 
		// scroll bar size.
		
		int scaledThumbHeight = (canvasHeight - 2) * 100;
		if(paragraphs.size() > 0) {
			// The thumb is canvasHeight / count long, at least 15 px, and sits at selectedIndex
			// times that length. For example, 200 px with 8 paragraphs gives 2500, a 25 px thumb,
			// and item 3 at 75. With no paragraphs the thumb spans canvasHeight - 2.
			scaledThumbHeight = (canvasHeight * 100) / paragraphs.size();
		}
		
		int thumbHeight = scaledThumbHeight / 100;
		int thumbY = (selectedIndex * scaledThumbHeight) / 100;

		// Make sure it is at least reasonably large.
		if(thumbHeight < 15) {
			thumbHeight = 15;
		}
		
		// Should the scroll bar be at the bottom of the screen?
		if((thumbY + 1 + thumbHeight) >= (canvasHeight)) {
			// When pinned, the thumb sits at the bottom of the track.
			thumbY = canvasHeight - thumbHeight - 2;
		}
		
		g.setColor(scrollThumbColor);
		g.fillRect(canvasWidth - scrollbarWidth + 1, thumbY + 1, scrollbarWidth - 2, thumbHeight);
	}

	/**
	 * Perform key functions.
	 */
	public void keyPressed(int keyCode) {
    // Keys are ignored while the loading indicator is showing.
    if(!loading) {
  		handleKey(keyCode);
    }
	}
	public void keyReleased(int keyCode) {
	}
	public void keyRepeated(int keyCode) {
    // Only UP and DOWN repeat, so a held select or back key acts once.
    if(!loading && (getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN)) {
  		handleKey(keyCode);
    }
	}
	private void handleKey(int keyCode) {

	  if(getGameAction(keyCode) == DOWN) {

	    if(selectedIndex < (paragraphs.size() - 1)) {

	      // Go to the next item.
	      selectedIndex++;

	      // Switch to the next page?
	      int itemHeight = ((Integer)itemHeights.elementAt(selectedIndex)).intValue();

	      // This uses selectedY of the previously selected item from the last paint. Past
	      // mid-screen, with the last item not yet fully visible, it advances a page. scrollY
	      // becomes minus the sum of the first pageOffset heights, e.g. 49 + 34 gives -83, so each
	      // page starts on an item boundary.
	      if((selectedY + itemHeight) > (canvasHeight / 2) && !atEnd) {
	        
	        // Move to the next page.
	        pageOffset++;
	        
	        scrollY = 0;
	        for(int i = 0; i < pageOffset; i++) {
	          scrollY -= ((Integer)itemHeights.elementAt(i)).intValue();
	        }
	      }
	    }

	    this.repaint();

	  } else if(getGameAction(keyCode) == UP) {

	    if(selectedIndex > 0) {

	      // Go to the previous item.
	      selectedIndex--;

	      // Switch to the previous page?
	      int itemHeight = ((Integer)itemHeights.elementAt(selectedIndex)).intValue();

	      // Once the selection is back in the upper half, UP steps back one page, never below 0.
	      if((selectedY - itemHeight) <= (canvasHeight / 2)) {
	        
	        // Move back one page.
	        if(pageOffset > 0) {
	          pageOffset--;
	        }
	        
	        scrollY = 0;
	        for(int i = 0; i < pageOffset; i++) {
	          scrollY -= ((Integer)itemHeights.elementAt(i)).intValue();
	        }
	      }
	    }

	    this.repaint();

	  } else if(getGameAction(keyCode) == FIRE || getGameAction(keyCode) == RIGHT) {

	    // Select this current option.
	    if(listener != null) {
	      // Selection is only reported when at least one paragraph exists.
	      if(paragraphs.size() > 0) {
	        listener.handleMenuAction(this, ACTION_SELECT);
	      }
	    }

	  } else if(getGameAction(keyCode) == LEFT) {

	    // Return to the previous screen.
	    if(listener != null) {
	      listener.handleMenuAction(this, ACTION_BACK);
	    }

	  } else {

	    // Other keys.  (not navigation)
	    if(listener != null) {
	      listener.handleMenuAction(this, keyCode);
	    }
	  }


	}

	/**
	 * The user has touched the screen.
	 */
	public void pointerPressed(int x, int y) {
	}
	
  /**
   * Sets the boolean that says whether or not we need to show the loading 
   * icon.
   */
  public void setLoading(boolean loading) {
    this.loading = loading;

    if(loadingImage == null) {
      // Without an image, loading stays false.
      this.loading = false;
    }
    
    this.repaint();
  }

}
