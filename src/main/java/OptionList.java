/*
 * Draws a vertically scrolling canvas made of an optional header image, wrapped header text, an
 * optional footer image, wrapped footer text and then a list of selectable groups, each shown as a
 * radio or check indicator beside its wrapped title. Every content setter wraps its text through
 * TextWrap and then calls relayout, which recomputes the total content height, the bottom offset
 * of each group and the scrollbar thumb size, and returns the view to the top. The itemGroups,
 * groupOffsets and checkedFlags vectors hold one entry per group at the same index, and
 * paintContent walks them in step. Key presses move the highlight and the scroll position
 * together, toggle the highlighted group's checked flag, and pass select, cancel and other keys to
 * the ItemSelectListener.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Renders a scrolling vertical list of selectable items. */

public class OptionList extends Canvas
{
	// values sent on key events
	public static int CMD_NONE = 0;
	public static int CMD_CANCEL = 1;
	public static int CMD_SELECT = 2;

	/**
	 * Any mode other than MODE_RADIO is drawn and toggled as check boxes.
	 */
	public static final int MODE_RADIO = 0;
	public static final int MODE_CHECK = 1;

	/**
	 * Returned by findFirstChecked when no group is checked, and taken by setTextColor as the
	 * request for black.
	 */
	private static final int NO_INDEX = -1;

	// screen
	private static final int COLOR_WHITE = 0xFFFFFF;
	private static final int COLOR_BLACK = 0x000000;
	private static final int COLOR_DARK_GRAY = 0x333333;
	
	private static final int COLOR_HIGHLIGHT_TEXT = 0x330066;
	private static final int COLOR_HIGHLIGHT_BG = 0xDDDDDD;
	private static final int COLOR_SCROLLBAR = 0x666666;
	private static final int COLOR_BACKGROUND = 0xFFFFFF;

	

	// options
	private static final int SCROLL_STEP = 30;
	
	private int lineGap = 2;
	private int leftMargin = 5;
	private int contentTop = 0;
	private int itemIndent = 15;
	/**
	 * Width and height of one indicator cell; paintContent reads the radio and check images as a
	 * row of such cells and picks one by horizontal offset.
	 */
	private int boxSize = 10;
	private int scrollbarWidth = 5;
	
	// scrollbar
	private int scrollOffset = 0;
	/**
	 * Height in pixels of the scrollbar thumb, computed in relayout.
	 */
	private int thumbHeight = 0;
	/**
	 * Total pixel height of everything paintContent draws, plus a quarter of the bold font height;
	 * clampScroll allows scrolling only when this exceeds viewHeight.
	 */
	private int contentHeight = 0;

	// viewport dimensions
	private int viewWidth;
	/**
	 * Both view dimensions are read once in initialize and not assigned again, so wrap widths and
	 * the scrollbar use the canvas size at construction.
	 */
	private int viewHeight;
	
	// highlighted group and the checked state of each group
	private int selectedIndex = 0;
	/**
	 * One Boolean per group, in the same order as itemGroups.
	 */
	private Vector checkedFlags;
	
	// eg: checkboxes or radio selection
	private int selectMode = MODE_RADIO;

	// resources (fonts, images)
	private Font plainFont;
	private Font boldFont;

	private Image radioImage;
	private Image checkImage;
	private Image headerImage = null;
	private Image footerImage = null;
	private Image loadingImage = null;
	
	// load indicator; key input is ignored while set
	private boolean loading = false;
	
	// content - text
	private String footerText;
	private String headerText;
	/**
	 * Wrapped header lines; an empty Vector, not null, when there is no header.
	 */
	private Vector headerLines;
	private Vector footerLines;
	
	/**
	 * Each element is a Vector holding the wrapped title lines of one group.
	 */
	private Vector itemGroups;
	/**
	 * One Integer per group giving the content-relative y of that group's bottom edge; relayout
	 * fills it and handleKey uses it to decide when the highlight follows the scroll.
	 */
	private Vector groupOffsets;
	private int textColor = COLOR_BLACK;

	private ItemSelectListener listener = null;
	
	public OptionList()
	{
		initialize(null);
	}

	public OptionList(Image header)
	{
		initialize(header);
	}

	public OptionList(String header, String footer, Image headerImage)
	{
		initialize(headerImage);
		setHeader(header);
		setFooter(footer);
	}

	public OptionList(String header, String footer)
	{
		initialize(null);
		setHeader(header);
		setFooter(footer);
	}

	public OptionList(String header, String footer,
			String nameProgram, String nameWidget)
	{
		initialize(null);
		setHeader(header);
		setFooter(footer);
		// The list starts with two groups titled by the last two arguments.
		addGroup(nameProgram);
		addGroup(nameWidget);
	}

	private void initialize(Image headerImage)
	{
		loadImages();
		this.headerImage = headerImage;
		// The view size and the fonts are set here, before the constructors call any text setter,
		// because wrapping depends on both.
		viewWidth = getWidth();
		viewHeight = getHeight();
		selectMode = MODE_RADIO;
		selectedIndex = 0;
		checkedFlags = new Vector();
		plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		clearContent();
	}
	
	public void setListener(ItemSelectListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Empties all text and groups but does not call relayout or repaint, so contentHeight,
	 * thumbHeight and scrollOffset keep their previous values until the next setter runs.
	 */
	private void clearContent()
	{
		headerText = null;
		headerLines = new Vector();
		footerText = null;
		footerLines = new Vector();
		selectedIndex = 0;
		itemGroups = new Vector();
		checkedFlags = new Vector();
		groupOffsets = new Vector();
	}

	public void reset()
	{
		clearContent();
	}
	
	// ~ layout/calculate scroll area ~
	private void relayout()
	{
		// Any content change returns the view to the top with the first group highlighted.
		scrollOffset = 0;
		selectedIndex = 0;
		// The sum reaches the same total before the groups that paintContent advances itemY by, so
		// each stored offset matches where the group is drawn.
		int calculatedContentHeight = contentTop;

		if (headerImage != null)
		{
			calculatedContentHeight += headerImage.getHeight();
		}

		if (footerImage != null)
		{
			calculatedContentHeight += footerImage.getHeight() + 3;
		}

		calculatedContentHeight += 3;
		calculatedContentHeight += (headerLines.size() * 
				(boldFont.getHeight() + lineGap));
		calculatedContentHeight += (footerLines.size() *
				(plainFont.getHeight() + lineGap));

		if (itemGroups.size() > 0)
		{
			// Half a plain line separates the text above from the first group, matching the gap in
			// paintContent.
			calculatedContentHeight += plainFont.getHeight() >> 1;
			int index = 0;
			Enumeration enumeration = itemGroups.elements();

			while (enumeration.hasMoreElements())
			{
				Vector lines = (Vector)enumeration.nextElement();
				calculatedContentHeight += lines.size() *
						(boldFont.getHeight() + lineGap);
				// Stored after adding the group's lines, so each offset is that group's bottom
				// edge; groupOffsets must already have an entry at index, which addGroup provides.
				groupOffsets.setElementAt(
					new Integer(calculatedContentHeight), index++);
			}
		}

		contentHeight = calculatedContentHeight + (boldFont.getHeight() >> 2);
		
		try
		{
			// The thumb is the track scaled by view over content, done in hundredths to stay in
			// integer arithmetic; for a 202-pixel view and 400 pixels of content,
			// (200*100)/((400*100)/200) = 20000/200 = 100.
			thumbHeight = ((viewHeight - 2) * 100) /
					((contentHeight * 100) / (viewHeight - 2));
			
			// Content shorter than the view makes the ratio exceed one, so the thumb is capped at
			// the full track.
			if (thumbHeight > viewHeight - 2)
			{
				thumbHeight = viewHeight - 2;
			}
		}
		catch (Exception exception)
		{
			// Reached when the divisor is zero, which happens when contentHeight*100 is less than
			// viewHeight-2 or when viewHeight is 2.
			thumbHeight = viewHeight >> 1;
		}

		// When the canvas is not shown, the new layout appears the next time it is painted.
		if (isShown())
		{
			repaint();
		}
	}

	/** Sets the name of the group. Note the first group is 0.
	 * 
	 * @param index the group to modify
	 * @param title the name of the group
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void setGroupTitle(int index, String title)
			throws ArrayIndexOutOfBoundsException
	{
		try
		{
			// The title is trimmed and wrapped to the width left after the margin, the indicator
			// indent and the scrollbar; at a 176-pixel view that is 176-5-15-5 = 151 pixels. An
			// index past the last group throws from setElementAt before relayout runs.
			itemGroups.setElementAt(
				TextWrap.splitLines(
					TextWrap.wrapText(title.trim(), viewWidth - leftMargin -
						itemIndent - this.scrollbarWidth, boldFont)), index);
		}
        catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
        {
            throw arrayIndexOutOfBoundsException;
        }
		relayout();
	}

	/** Adds a new group of options to the widget list.
	 * 
	 * @param title the name of the group
	 */
	public void addGroup(String title)
	{
		// Unlike setGroupTitle, the title is not trimmed here.
		itemGroups.addElement(
			TextWrap.splitLines(
				TextWrap.wrapText(title, viewWidth - leftMargin -
					itemIndent - this.scrollbarWidth, boldFont)));
		
		// A zero placeholder offset and an unchecked flag keep the three vectors in step until
		// relayout fills in the real offset.
		groupOffsets.addElement(new Integer(0));
		checkedFlags.addElement(new Boolean(false));
		relayout();
	}

	/** Removes all options and groups from the widget. */
	public void clearGroups()
	{
		// Replacing all three vectors together keeps their lengths equal; relayout then leaves the
		// group gap out of contentHeight.
		itemGroups = new Vector();
		groupOffsets = new Vector();
		checkedFlags = new Vector();
		selectedIndex = 0;
		relayout();
	}

	/** Sets the footer text.
	 * 
	 * @param footer the footer text to set
	 */
	public void setFooter(String footer)
	{
		if (footer == null)
		{
			footerLines = new Vector();
		}
		else
		{
			// Footer lines wrap to the view width minus margin and scrollbar, without the indent
			// used for group titles; a null footer clears the lines but leaves footerText
			// unchanged.
			footerText = footer.trim();
			footerLines = TextWrap.splitLines(TextWrap.wrapText(
					footerText, viewWidth - leftMargin - 
					this.scrollbarWidth, plainFont));
		}
		relayout();
	}

	/** Sets the header image of the list.
	 * 
	 * @param image the image to use for the header
	 */
	public void setHeaderImage(Image image)
	{
		this.headerImage = image;
		relayout();
	}

	/** Sets the header text of the list.
	 * 
	 * @param header the header text to set
	 */
	public void setHeader(String header)
	{
		if (header == null)
		{
			headerLines = new Vector();
		}
		else
		{
			// Wrapped with the bold font because paintContent draws header lines in bold.
			headerText = header.trim();
			headerLines = TextWrap.splitLines(TextWrap.wrapText(
					headerText, viewWidth - leftMargin -   
					this.scrollbarWidth, boldFont));
		}
		relayout();
	}

	/** Sets the header text color on the widget; -1 means black.
	 * 
	 * @param color the text color to use.
	 */
	public void setTextColor(int color)
	{
		if (color == NO_INDEX)
			textColor = COLOR_BLACK;
		else
			textColor = color;
	}

	/** Sets the footer image of the list.
	 * 
	 * @param image the image to use for the footer
	 */
	public void setFooterImage(Image image)
	{
		footerImage = image;
		relayout();
	}

	/** Changes the select mode of the options list.
	 * 
	 * @param mode the mode to use, such as a
	 *  <b>OptionList.MODE_RADIO</b> (radio button selection)
	 *  or a <b>OptionList.MODE_CHECK</b> (check box selection)
	 */
	public void setSelectMode(int mode)
	{
		// Values above MODE_CHECK fall back to radio; other values are stored as given, and
		// anything but MODE_RADIO acts as check mode.
		selectMode = mode;
		if (selectMode > MODE_CHECK)
			selectMode = MODE_RADIO;
	}

	/** Gets the current selecting display mode of the widget.
	 * 
	 * @return the current selection mode, such as
	 *  a <b>OptionList.MODE_RADIO</b> (radio button selection)
	 *  or a <b>OptionList.MODE_CHECK</b> (check box selection)
	 */
	public int getSelectMode()
	{
		return selectMode;
	}

	/** Gets the first option selected in the list options.
	 * 
	 * @return the first checked option, otherwise -1 (NO_INDEX)
	 */
	public int findFirstChecked()
	{
		// Scans from the top, so in check mode only the lowest checked index is reported.
		int index = 0;

		for (Enumeration e = checkedFlags.elements(); 
				e.hasMoreElements();)
		{
			if (((Boolean)e.nextElement()).booleanValue())
			{
				return index;
			}
			index++;
		}
		
		return NO_INDEX;
	}

	public int getCheckedIndex()
	{
		return findFirstChecked();
	}

	public boolean[] getCheckedStates()
	{
		// Builds a new array with one entry per group in group order.
		boolean[] flags = new boolean[checkedFlags.size()];
		int index = 0;
		for (Enumeration e = checkedFlags.elements(); 
				e.hasMoreElements();)
		{
			flags[index++] = ((Boolean)e.nextElement()).booleanValue();
		}
		return flags;
	}

	/** Sets the checked state of a group.
	 * 
	 * @param index the selected group
	 * @param on the state of the selection
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void setChecked(int index, boolean on) 
			throws ArrayIndexOutOfBoundsException
	{
		try
		{
			// In radio mode, turning a group on first clears the lowest checked group, so one call
			// moves the selection. An out-of-range index throws only after that clearing. No
			// repaint is requested, so the change shows on the next paint.
			if (selectMode == MODE_RADIO)
			{
				// unselect the old group
				if (on)
				{
					int lastIndex = findFirstChecked();
					if (lastIndex >= 0)
					{
						checkedFlags.setElementAt(
								new Boolean(false), lastIndex);
					}
				}
				checkedFlags.setElementAt(
						new Boolean(on), index);
			}
			else
			{
				checkedFlags.setElementAt(
						new Boolean(on), index);
			}
		}
		catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
		{
			throw arrayIndexOutOfBoundsException;
		}
	}

	public void selectItem(int index)
		throws ArrayIndexOutOfBoundsException
	{
		setChecked(index, true);
	}

	/**
	 * Each image is loaded in its own try, so one missing resource does not stop the others; a
	 * failed load leaves that field null, which setLoading checks for loadingImage.
	 */
	private void loadImages()
	{
		try
		{
			radioImage = Image.createImage("/ui_radio.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			System.out.println(
			"Unable to load: /ui_radio.png");
		}

		try
		{
			checkImage = Image.createImage("/ui_check.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			System.out.println(
			"Unable to load: /ui_check.png");
		}

		try
		{
			loadingImage = Image.createImage("/ui_loading.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			System.out.println(
			"Unable to load: /ui_loading.png");
		}
	}

	private void paintContent(Graphics graphics)
	{
		// scrollOffset is zero or negative, so adding it shifts all content up as the list scrolls
		// down.
		int itemY = contentTop + scrollOffset;
		
		if (headerImage != null)
		{
			// Items wholly above the view are not drawn, but their height is still added so later
			// items keep their positions.
			if (itemY + headerImage.getHeight() > 0)
			{
				graphics.drawImage(headerImage,
					0, itemY, Graphics.TOP | Graphics.LEFT);
			}
			itemY += headerImage.getHeight();
		}

		itemY += 3;
		
		if (headerLines.size() > 0)
		{
			graphics.setFont(boldFont);
			graphics.setColor(textColor);
			
			for (Enumeration e = headerLines.elements();
		            e.hasMoreElements();)
			{
				String line = (String)e.nextElement();
				
				if ((itemY + boldFont.getHeight() > 0) &&
						itemY < getHeight())
				{
					graphics.drawString(line,
						leftMargin, itemY, Graphics.TOP | Graphics.LEFT);
				}
				itemY += boldFont.getHeight() + lineGap;
			}
		}

		if (footerImage != null)
		{
			if ((itemY + footerImage.getHeight()) > 0)
			{				
				graphics.drawImage(footerImage, 
						leftMargin, itemY, Graphics.TOP | Graphics.LEFT);
			}
			itemY += footerImage.getHeight() + 3;
		}

		if (footerLines.size() > 0)
		{
			graphics.setFont(plainFont);
			graphics.setColor(COLOR_DARK_GRAY);
			
			for (Enumeration e = footerLines.elements();
		            e.hasMoreElements();)
			{
				String line = (String)e.nextElement();
		        
		        if ((itemY + boldFont.getHeight() > 0) &&
		        		itemY < getHeight())
		        {
		        	graphics.drawString(line, 
		        		leftMargin, itemY, Graphics.TOP | Graphics.LEFT);
		        }
		        itemY += plainFont.getHeight()  + lineGap;
			}
		}

		if (itemGroups.size() > 0)
		{
			int indent = 0;
			
			// Vertical offset that centres the indicator cell in a row: with a 16-pixel bold font,
			// lineGap 2 and boxSize 10 it is (18-10)>>1 = 4.
			if ((boldFont.getHeight() + lineGap) > boxSize)
			{
				indent = ((boldFont.getHeight() + lineGap) - boxSize) >> 1;
			}
			itemY += plainFont.getHeight() >> 1;
			int groupIndex = 0;
			graphics.setFont(boldFont);
			
			for (Enumeration e = itemGroups.elements();
		            e.hasMoreElements();)
			{
				Vector items = (Vector)e.nextElement();

				if (selectedIndex == groupIndex)
				{
					// The highlighted group gets a background bar covering all of its lines.
					graphics.setColor(COLOR_HIGHLIGHT_BG);
					graphics.fillRect(1, itemY,
						viewWidth - 2, items.size() * 
						(boldFont.getHeight() + lineGap));
					// The clip is one cell wide, so drawing the image at leftMargin minus k cells
					// shows only cell k. Cells 0 and 1 are used for unchecked and checked rows,
					// and cells 2 and 3 for the highlighted row.
					graphics.setClip(leftMargin, itemY + indent, 
							boxSize, boxSize);
					
					if (selectMode == MODE_RADIO)
					{
						if (((Boolean)checkedFlags.elementAt(
								groupIndex)).booleanValue())
						{
							graphics.drawImage(radioImage,
								leftMargin - (boxSize * 3),
								itemY + indent, Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							graphics.drawImage(radioImage,
								leftMargin - (boxSize << 1),
								itemY + indent, Graphics.TOP | Graphics.LEFT);
						}
					}
					else if (((Boolean)checkedFlags.elementAt(
							groupIndex)).booleanValue())
					{
						graphics.drawImage(checkImage,
							leftMargin - (boxSize * 3),
							itemY + indent, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						graphics.drawImage(checkImage,
							leftMargin - (boxSize << 1),
							itemY + indent, Graphics.TOP | Graphics.LEFT);
					}
				}
				else
				{
					graphics.setClip(leftMargin, itemY + indent,
							boxSize, boxSize);
					
					if (selectMode == MODE_RADIO)
					{
						if (((Boolean)checkedFlags.elementAt(
								groupIndex)).booleanValue())
						{
							graphics.drawImage(radioImage,
								leftMargin - boxSize, itemY + indent,
								Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							graphics.drawImage(radioImage,
								leftMargin , itemY + indent,
								Graphics.TOP | Graphics.LEFT);
						}
					}
					else if (((Boolean)checkedFlags.elementAt(
							groupIndex)).booleanValue())
					{
						graphics.drawImage(checkImage,
							leftMargin - boxSize ,
							itemY + indent, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						graphics.drawImage(checkImage,
							leftMargin, itemY + indent,
							Graphics.TOP | Graphics.LEFT);
					}
				}
				
				// The clip must be restored before the title is drawn, or the text would be cut to
				// the indicator cell.
				graphics.setClip(0, 0, viewWidth, viewHeight);
				
				for (Enumeration e1 = items.elements();
			            e1.hasMoreElements();)
				{
					String line = (String)e1.nextElement();

					if ((itemY + boldFont.getHeight() > 0) &&
							itemY < viewHeight)
					{
						if (selectedIndex == groupIndex)
						{
							graphics.setColor(COLOR_HIGHLIGHT_TEXT);
						}
						else
						{
							graphics.setColor(COLOR_BLACK);
						}

						// Titles start after itemIndent, leaving room for the indicator, and sit
						// two pixels down in the row.
						graphics.drawString(line, 
								leftMargin + itemIndent, itemY + 2,
								Graphics.TOP | Graphics.LEFT);
					}
					itemY += boldFont.getHeight() + lineGap;
				}
				groupIndex++;
			}
		}		
	}

	/**
	 * Clears the view, works out the thumb position from scrollOffset, draws the content, then
	 * draws the loading image and the scrollbar on top.
	 */
	public void paint(Graphics graphics)
	{
		graphics.setColor(COLOR_BACKGROUND);
		graphics.fillRect(0, 0, viewWidth, viewHeight);
		int thumbY = 0;
		int scrollbarPercent = 0;
		
		if (scrollOffset < 0)
		{
			try 
			{
				// The percentage of the scroll range already passed: with contentHeight 400 and
				// viewHeight 202 the range is 198, 100000/198 = 505, and at scrollOffset -99 this
				// gives 505*99/1000 = 49. The thumb then moves that share of the free track,
				// ((202-100)*100*49)/10000 = 49 for a 100-pixel thumb.
				scrollbarPercent = ((100000)/(contentHeight - viewHeight)) *
					Math.abs(this.scrollOffset)/1000;
	
				thumbY = ((((viewHeight - thumbHeight) * 
						10000)/100) * scrollbarPercent)/10000;
			}
			catch (Exception exception)
			{
				// A zero range divides by zero, and the thumb then stays at the top.
				scrollbarPercent = 0;
				thumbY = 0;
			}
			
			// Integer rounding can leave the thumb short of the bottom near the end, so above 98
			// percent it is pinned there.
			if (scrollbarPercent > 98)
			{
				thumbY = viewHeight - thumbHeight - 2;
			}

			// Once the thumb reaches the bottom, scrollOffset itself is snapped to the end of the
			// range, so painting can change the scroll position.
			if ((thumbY + thumbHeight) >= (viewHeight - 3))
			{
				scrollOffset = -(contentHeight - viewHeight);
				thumbY = viewHeight - thumbHeight - 2;
			}
		}
		
		paintContent(graphics);
		// paintContent may leave a smaller clip, so the full view is restored before the overlays.
		graphics.setClip(0, 0, viewWidth, viewHeight);
		
		if (loading)
		{
			// Drawn at the top right, just left of the scrollbar.
			graphics.drawImage(loadingImage, 
					viewWidth - loadingImage.getWidth() - scrollbarWidth - 1,
					1, Graphics.TOP | Graphics.LEFT);
		}
		
		graphics.setColor(COLOR_SCROLLBAR);
		graphics.fillRect(viewWidth - scrollbarWidth, 0, scrollbarWidth, viewHeight);
		graphics.setColor(COLOR_WHITE);
		// The thumb is inset one pixel inside the track.
		graphics.fillRect(viewWidth - scrollbarWidth + 1, thumbY + 1, 
				scrollbarWidth - 2, thumbHeight);
	}

	/**
	 * All keys are ignored while the loading indicator is on.
	 */
	protected void keyPressed(int key)
	{
		if (!loading)
		{
			handleKey(key);
		}
	}

	protected void keyRepeated(int key)
	{
		// Only UP and DOWN repeat, so a held select or back key acts once.
		if (!loading && (getGameAction(key) == UP || getGameAction(key) == DOWN))
		{
			handleKey(key);
		}
	}

	/**
	 * Any key other than the four game actions is passed to the listener as its raw key code, in
	 * the same argument that carries CMD_SELECT and CMD_CANCEL.
	 */
	protected void handleKey(int key)
	{
		if (getGameAction(key) == DOWN)
		{	
			if (selectedIndex < itemGroups.size() - 1)
			{
				if (contentHeight > this.viewHeight)
				{
					// While scroll range remains, each press scrolls one step, and the highlight
					// follows only when the next group's bottom enters the upper half of the view
					// or the current group has scrolled off the top. With a 200-pixel view,
					// scrolling to -30 with the next group ending at 120 gives 120-30 = 90 < 100,
					// so the highlight moves.
					if (Math.abs(scrollOffset) != Math.abs(
						contentHeight - viewHeight))
					{
						scrollOffset -= SCROLL_STEP;
						clampScroll();
						
						if ((((Integer)groupOffsets.elementAt(
							selectedIndex + 1)).intValue() - 
							Math.abs(scrollOffset) < viewHeight >> 1) || 
							(((Integer)groupOffsets.elementAt(
							selectedIndex)).intValue() - 
							Math.abs(scrollOffset) < 0))
						{
							selectedIndex++;
						}
					}
					else
					{
						// At the end of the scroll range, the highlight moves without scrolling.
						selectedIndex++;
					}
				}
				else
				{
					selectedIndex++;
				}
			}
			else
			{
				// On the last group, DOWN only scrolls, revealing any content below until
				// clampScroll stops it.
				scrollOffset -= SCROLL_STEP;
				clampScroll();
			}
			repaint();
			// serviceRepaints makes the pending repaint finish before handleKey returns.
			serviceRepaints();
		}
		else if (getGameAction(key) == UP)
		{
			if (selectedIndex > 0)
			{
				if (contentHeight > viewHeight)
				{
					if (Math.abs(this.scrollOffset) != Math.abs(
						contentHeight - viewHeight))
					{
						scrollOffset += SCROLL_STEP;
						clampScroll();
						
						// When scrolling up, the highlight moves to the previous group only once
						// that group's bottom is at least 10 pixels below the top of the view.
						if ((((Integer)groupOffsets.elementAt(
							selectedIndex - 1)).intValue() -
							Math.abs(scrollOffset)) >= 10)
						{
							selectedIndex--;
						}
					}
					else
					{
						// At the end of the range, the highlight moves first, and the view scrolls
						// one step only if the newly highlighted group's bottom is within 10
						// pixels of the top.
						selectedIndex--;
						
						if ((((Integer)groupOffsets.elementAt(
							selectedIndex)).intValue() - 
							Math.abs(scrollOffset)) < 10)
						{
							scrollOffset += SCROLL_STEP;
							clampScroll();
						}
					}
				}
				else
				{
					selectedIndex--;
					
					if ((((Integer)groupOffsets.elementAt(
						selectedIndex)).intValue() - 
						Math.abs(scrollOffset)) < 10)
					{
						// When the content fits, clampScroll returns this step to zero.
						scrollOffset += SCROLL_STEP;
						clampScroll();
					}
				}
			}
			else
			{
				// On the first group, UP only scrolls toward the top.
				scrollOffset += SCROLL_STEP;
				clampScroll();
			}
			this.repaint();
			this.serviceRepaints();
		}
		else if (getGameAction(key) == FIRE)
		{
			// FIRE does nothing without groups, since toggleCurrent needs an entry at
			// selectedIndex.
			if (itemGroups.size() > 0)
			{
				toggleCurrent();
				if (listener != null)
				{
					listener.onKeyEvent(this, CMD_SELECT);
				}
			}
		}
		else if (getGameAction(key) == LEFT)
		{
			if (listener != null)
			{
				listener.onKeyEvent(this, CMD_CANCEL);
			}
		}
		else if (listener != null)
		{
			// everything else
			listener.onKeyEvent(this, key);
		}
	}

	/**
	 * Requires at least one group, because it reads or writes the entry at selectedIndex. In radio
	 * mode, toggling an already checked group leaves it checked, because its flag is cleared and
	 * then set again.
	 */
	public void toggleCurrent()
	{
		if (selectMode == MODE_RADIO)
		{
			if (findFirstChecked() >= 0)
			{
				checkedFlags.setElementAt(
					new Boolean(false), findFirstChecked());
			}
			checkedFlags.setElementAt(
				new Boolean(true), selectedIndex);
		}
		else
		{
			// toggle between a state in check select mode
			if (((Boolean)checkedFlags.elementAt(
					selectedIndex)).booleanValue())
			{
				checkedFlags.setElementAt(
					new Boolean(false), selectedIndex);
			}
			else
			{
				checkedFlags.setElementAt(
					new Boolean(true), selectedIndex);
			}
		}
		repaint();
	}

	/**
	 * Keeps scrollOffset between -(contentHeight - viewHeight) and 0, or at 0 when the content
	 * fits; contentHeight 400 and viewHeight 200 allow -200 to 0, so -210 becomes -200.
	 */
	protected void clampScroll()
	{
		if (contentHeight <= viewHeight)
		{
			scrollOffset = 0;
			return;
		}

		if (scrollOffset > 0)
		{
			scrollOffset = 0;
		}

		if (Math.abs(scrollOffset) > 
				Math.abs(contentHeight - viewHeight))
		{
			scrollOffset = -(contentHeight - viewHeight);
		}
	}

	/**
	 * Returns to the top without relayout, so contentHeight, thumbHeight and groupOffsets keep
	 * their values.
	 */
	public void resetScroll()
	{
		scrollOffset = 0;
		selectedIndex = 0;
		repaint();
	}

	public void setLoading(boolean on)
	{
		loading = on;
		
		// Without the loading image the indicator cannot be drawn, so loading stays false and keys
		// keep working.
		if (loadingImage == null)
		{
			loading = false;
		}
		repaint();
	}
}
