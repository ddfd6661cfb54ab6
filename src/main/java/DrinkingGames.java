/*
 * Runs a menu-driven catalogue of party games as a MIDlet, with eight categories, a random pick
 * per category, saved favourites, Help and About pages, and an exit splash. Work that loads
 * resources runs on new threads through run(), which branches on the shared state field, so every
 * caller sets state just before starting the thread: 0 creates commands and the opening splash, 1
 * builds the menus and loads favourites, 2 parses one category's index.txt and 0.txt into
 * GameItems, and 3 shows the exit splash. commandAction and handleMenuAction move between screens
 * using selectedCategoryIndex, selectedItemIndex and the fromFavourites and randomPick flags,
 * which also decide where Back returns. Favourites persist as a single record in the record store
 * named favs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class DrinkingGames extends MIDlet implements Runnable, CommandListener
{	
	// Category names (dir name for data files to be added on to end of /data/)
	private String [] categoryNames = 
		{
			"cards",
			"coin",
			"dice",
			"endurance",
			"icebreakers",
			"movietv",
			"physical",
			"word",
		};
	
	// display
	private Display display;
	
	// commands
	private Command continueCommand;
	/**
	 * Each command is created once in state 0 of run(), and the handlers compare the incoming
	 * Command by reference, so these same instances must be used on every screen.
	 */
	private Command exitCommand;
	private Command selectCommand;
	private Command backCommand;
	private Command addFavCommand;
	private Command deleteCommand;
	
	// menus and screens
	private PagedTextCanvas mainMenu;
	/**
	 * Lists the eight categories for a random pick; choosing one always reloads that category in
	 * state 2, which is where the random item is chosen.
	 */
	private PagedTextCanvas getGameMenu;
	private PagedTextCanvas categoryMenu;
	/**
	 * Shows one game at a time; showGameDetail resets and refills it for every game.
	 */
	private GroupedListCanvas gameDetailScreen;
	/**
	 * Shared by the Help and About texts; state 2 also resets it.
	 */
	private GroupedListCanvas helpScreen;
	/**
	 * Animates while states 0 and 1 run; state 1 releases its image and drops the reference once
	 * the main menu is showing.
	 */
	private AnimationCanvas loadingScreen;
	private AnimationCanvas splashScreen;
	private SplashCanvas exitSplashCanvas;
	
	// screen dimensions
	private int screenWidth;
	private int screenHeight;
	
	// headers
	private Image mainImage;
	private Image favouritesImage;
	private Image getGameImage;
	
	// loading state
	private int state;
	
	// game items array
	private Vector gameItems;
	
	// selected indices
	private int selectedCategoryIndex;
	/**
	 * Position of the current game within gameItems; favourites store it too, so a saved favourite
	 * points at the right game only while the category's index.txt keeps the same order.
	 */
	private int selectedItemIndex;
	/**
	 * Category whose items are currently in gameItems and categoryMenu; it is -1 before any load
	 * and -11 after Help or About, values that match no category, so the next category selection
	 * reloads.
	 */
	private int loadedCategoryIndex;
	
	// current game for detail screen
	private GameItem currentGame;
	
	// current title image for group list
	private Image titleImage;
	
	// favourites
	private Vector favourites;
	/**
	 * Rebuilt from the favourites vector by showFavourites each time it is opened.
	 */
	private PagedTextCanvas favouritesMenu;
	/**
	 * Set when a game is opened from the favourites list; hides Add Fav. on the detail screen and
	 * makes Back return to the favourites list.
	 */
	private boolean fromFavourites;
	/**
	 * Set by the random-pick menu; makes state 2 choose an item itself and makes Back return to
	 * that menu.
	 */
	private boolean randomPick;
	
	// for add favourite feedback
	private Alert favAlert;
	
	// random number generator
	private Random random;
	
	// config, app properties
	private boolean showExitCommand = true;
	/**
	 * Picks the shorter Add Fav. label instead of Add Favourite for the detail screen command.
	 */
	private boolean useShortFavLabel = true;
	private boolean unusedFlag = false;	

	/**
	 * Gets main menu etc ready.
	 * 
	 * 
	 * If loading, will load categories in background.
	 */
	
	public void run()
	{
		// Each branch finishes its work and returns; callers choose the branch by setting state
		// before starting a new Thread on this object.
		if(state == 0)
		{
			// Create command objects
			exitCommand = new Command("Exit", Command.EXIT, 0);
			continueCommand = new Command("Continue", Command.OK, 0);
			selectCommand = new Command("Select", Command.SCREEN, 0);
			backCommand = new Command("Back", Command.BACK, 0);
			
			// avoid long label if to use short
			if(useShortFavLabel)
			{
				addFavCommand = new Command("Add Fav.", Command.SCREEN, 1);
			}
			else
			{
				addFavCommand = new Command("Add Favourite", Command.SCREEN, 1);
			}
			deleteCommand  = new Command("Delete", Command.SCREEN, 1);
			// Moving on to state 1 happens elsewhere: both commandAction, for continueCommand from
			// this screen, and startLoading set state 1 and start a new thread.
			splashScreen = new AnimationCanvas("/splash.png");
			splashScreen.setFullScreenMode(true);
			splashScreen.setListener(this);
			display.setCurrent(splashScreen);
			return;
		}
		else if(state == 1)
		{
			// The splash image is freed and collected before the header images are decoded, which
			// keeps peak heap use lower.
			splashScreen.releaseImage();
			splashScreen = null;
			System.gc();
			// Favourites are loaded before any menu exists because later handlers read the
			// favourites vector directly.
			loadFavourites();
			// A failed image load is only printed; the images after it in this block are not
			// attempted and their header fields stay null, but the menus are still built.
			try
			{
				mainImage = Image.createImage("/main.png");
				favouritesImage = Image.createImage("/favourites.png");
				getGameImage = Image.createImage("/getgame.png");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Create category menu
			categoryMenu = new PagedTextCanvas();
			categoryMenu.addCommand(selectCommand);
			categoryMenu.addCommand(backCommand);
			categoryMenu.setListener(this);
			categoryMenu.setCommandListener(this);

			favouritesMenu = new PagedTextCanvas();
			favouritesMenu.setHeaderImage(favouritesImage);
			favouritesMenu.addCommand(selectCommand);
			favouritesMenu.addCommand(backCommand);
			favouritesMenu.addCommand(deleteCommand);
			favouritesMenu.setListener(this);
			favouritesMenu.setCommandListener(this);
			
			// The first eight entries follow the order of categoryNames because handleMenuAction
			// uses the selected index of a category entry directly as selectedCategoryIndex; the
			// entries after them are matched by their lower-cased text.
			mainMenu = new PagedTextCanvas();
			mainMenu.setHeaderImage(mainImage);
			mainMenu.addParagraph("Card Games");
			mainMenu.addParagraph("Coin Games");
			mainMenu.addParagraph("Dice Games");
			mainMenu.addParagraph("Endurance Games");
			mainMenu.addParagraph("Icebreakers");
			mainMenu.addParagraph("Movie & TV Games");
			mainMenu.addParagraph("Physical Games");
			mainMenu.addParagraph("Word Games");
			mainMenu.addParagraph("Get Me A Game!");
			mainMenu.addParagraph("My Favourites");
			mainMenu.addParagraph("Help");
			mainMenu.addParagraph("About");
			mainMenu.addParagraph("Exit");
			mainMenu.setListener(this);
			mainMenu.setCommandListener(this);
			mainMenu.addCommand(selectCommand);
			if(showExitCommand)
			{
				mainMenu.addCommand(exitCommand);
			}
			
			// Same eight categories in the same order, so its selected index also maps straight
			// into categoryNames.
			getGameMenu = new PagedTextCanvas();
			getGameMenu.setHeaderImage(getGameImage);
			getGameMenu.addParagraph("Card Games");
			getGameMenu.addParagraph("Coin Games");
			getGameMenu.addParagraph("Dice Games");
			getGameMenu.addParagraph("Endurance Games");
			getGameMenu.addParagraph("Icebreakers");
			getGameMenu.addParagraph("Movie & TV Games");
			getGameMenu.addParagraph("Physical Games");
			getGameMenu.addParagraph("Word Games");
			getGameMenu.setListener(this);
			getGameMenu.setCommandListener(this);
			getGameMenu.addCommand(selectCommand);
			getGameMenu.addCommand(backCommand);
			if(showExitCommand)
			{
				getGameMenu.addCommand(exitCommand);
			}
						
			// One alert is reused for both the added and the already-present message; the FOREVER
			// timeout keeps it up until the user dismisses it.
			favAlert  = new Alert("Favourite Added"  , "Added favourite", null, AlertType.INFO);
			favAlert.setTimeout(Alert.FOREVER);
			
			gameDetailScreen = new GroupedListCanvas();
			gameDetailScreen.addCommand(addFavCommand);
			gameDetailScreen.addCommand(backCommand);
			gameDetailScreen.setCommandListener(this);
			gameDetailScreen.setListener(this);
			
			helpScreen = new GroupedListCanvas();
			helpScreen.addCommand(backCommand);
			helpScreen.setCommandListener(this);
			helpScreen.setListener(this);
			
			// The loading screen is released only after the main menu has replaced it on the
			// display.
			display.setCurrent(mainMenu);
						
			loadingScreen.releaseImage();
			loadingScreen = null;
			System.gc();
			return;
		}
		else if(state == 2)
		{
			// Rebuilds everything for selectedCategoryIndex: a fresh gameItems vector, an emptied
			// categoryMenu and the category's header image; the previous category's items are
			// dropped.
			gameItems = new Vector();
			Vector subMenu = new Vector();
			categoryMenu.clear();
			helpScreen.reset(); // clear any content 
			titleImage = null;
			
			try
			{
				// If title.png is missing, titleImage stays null and is then used as the header of
				// both the category list and the detail screen.
				titleImage = Image.createImage("/data/" + categoryNames[selectedCategoryIndex] + "/title.png");
			}
			catch(Exception e)
			{
				// If fail, just don't load header image
				System.out.println("Unable to load: /data/" + categoryNames[selectedCategoryIndex] + "/title.png");
			}
			
			categoryMenu.setHeaderImage(titleImage);
			
			// index.txt holds one game title per line; readResource returns an empty string for a
			// missing file, and the loop below then adds nothing.
			String index = readResource("/data/" + categoryNames[selectedCategoryIndex] + "/index.txt");
			String indexLC = index;
			
			// 0.txt holds the game texts in index order, separated by --- lines; index and data
			// are cut down as parsing proceeds, with indexLC and dataLC as working copies.
			String data = readResource("/data/" + categoryNames[selectedCategoryIndex] + "/0.txt");
			String dataLC = data;
			
			// parseName asks for the next text chunk and is set again only after a title line is
			// accepted, so comment and blank lines do not use up a chunk.
			boolean parseName = true;
			String name = "";
			int fileIndex = 0;
			
			// iterate through the index file; read entry; get files for entrys
			while(index.length() > 0)
			{
				if(parseName)
				{
					// Takes the text before the next --- as the chunk, or the rest of the file if
					// no --- remains. Example: Rules A, newline, ---, newline, Rules B gives Rules
					// A, and skipping the three dashes plus the following newline (fileIndex + 4)
					// leaves Rules B for the next title.
					if((fileIndex = dataLC.indexOf("---")) < 0)
					{
						// Use whole data file (it's just title)
						name = dataLC.trim();
						
						// Prepare for next file
						data = "";
					}
					else
					{
						// Use first line (upto ---)
						name = dataLC.substring(0, fileIndex).trim();
						
						// Prepare for next file
						dataLC = data.substring(fileIndex + 4);
						data = data.substring(fileIndex + 4);
					}
					
					parseName = false;
				}
				
				// With no newline left, the remaining text is the last title; it is added unless
				// it is a comment, and the loop ends. A file that ends with a newline instead ends
				// the loop when index becomes empty.
				if((fileIndex = indexLC.indexOf('\n')) < 0)
				{
					// Only 1 more line to parse
					if(!index.startsWith("#") && index.length() > 0)
					{
						GameItem game = new GameItem(index, name);
						gameItems.addElement(game);
						categoryMenu.addParagraph(index);
					}
					break;
				}
				else
				{
					// Normal parse
					String line = index.substring(0, fileIndex);
					index = index.substring(fileIndex + 1);
					indexLC = indexLC.substring(fileIndex + 1);
					// Lines starting with # and blank lines are skipped; each accepted title
					// becomes a GameItem whose content is the current chunk, and it sits at the
					// same position in gameItems as in categoryMenu.
					if(!line.startsWith("#") && line.length() > 0) 
					{
						GameItem game = new GameItem(line, name);
						gameItems.addElement(game);
						categoryMenu.addParagraph(line);
						parseName = true;
					}
				}			
			}
			System.gc();
			// Recorded so that a later selection of the same category can reuse gameItems without
			// parsing again.
			loadedCategoryIndex = selectedCategoryIndex;
			// The flags decide what is shown: a favourite opens its stored item, a random pick
			// chooses one, and otherwise the category list appears.
			if(fromFavourites)
			{
				currentGame = (GameItem)gameItems.elementAt(selectedItemIndex);
				showGameDetail();
			}
			else if(randomPick)
			{
				int size = gameItems.size();
				// The remainder keeps the sign of nextInt, and abs maps it into 0 to size - 1; for
				// example, -17 % 5 is -2, which gives item 2.
				selectedItemIndex = Math.abs(random.nextInt() % size);
				currentGame = (GameItem)gameItems.elementAt(selectedItemIndex);
				showGameDetail();
			}
			else
			{
				display.setCurrent(categoryMenu);			
			}
			
			// Clears the loading indicator on all three menus, whichever one started this load.
			favouritesMenu.setLoading(false);
			mainMenu.setLoading(false);
			getGameMenu.setLoading(false);
			return;
		}
		else if(state == 3)
		{
			System.gc();
			// SplashCanvas counts down its own timeout and then calls showAdAtEnd on this object.
			exitSplashCanvas = new SplashCanvas(this, 5000, screenWidth, screenHeight);
			try
			{
				exitSplashCanvas.logoImage = Image.createImage("/handyx.png");
				exitSplashCanvas.messageImage = Image.createImage("/handyx_msg.png");
			}
			catch(Exception e)
			{
			}
			display.setCurrent(exitSplashCanvas);
		}
	}

	/**
	 * Called when any of the defined commands are issued.
	 */
	
	public void commandAction(Command c, Displayable d)
	{
		// Exit is checked for every screen before the screen-specific branches below.
		if(c == exitCommand)
		{
			showExitSplash(3);
		}
		// Commands are routed by the screen they came from; most cases pass on to handleMenuAction
		// or handleScreenAction.
		if(d == splashScreen)
		{
			if(c == continueCommand)
			{
				state = 1;
				Thread t = new Thread(this);
				t.start();
				return;
			}
		}
		else if(d == mainMenu)
		{
			if(c == selectCommand)
			{
				handleMenuAction((PagedTextCanvas)d, PagedTextCanvas.ACTION_SELECT);
				return;
			}	
		}
		else if(d == getGameMenu)
		{
			if(c == selectCommand)
			{
				handleMenuAction((PagedTextCanvas)d, PagedTextCanvas.ACTION_SELECT);
				return;
			}
			if(c == backCommand)
			{
				display.setCurrent(mainMenu);				
				return;
			}
		}
		else if(d == categoryMenu)
		{
			if(c == backCommand)
			{
				handleMenuAction((PagedTextCanvas)d, PagedTextCanvas.ACTION_BACK);
				return;	
			}
			if(c == selectCommand)
			{
				// Handle same as GO action in menu
				handleMenuAction((PagedTextCanvas)d, PagedTextCanvas.ACTION_SELECT);
				return;	
			}
		}
		else if(d == favouritesMenu)
		{
			if(c == backCommand)
			{
				handleMenuAction((PagedTextCanvas)d, PagedTextCanvas.ACTION_BACK);
				return;	
			}
			if(c == deleteCommand)
			{
				// Delete is only on the menu while the list is non-empty (see showFavourites); the
				// vector is saved and the list rebuilt, so menu positions again match vector
				// indices.
				favourites.removeElementAt(favouritesMenu.getSelectedIndex());
				saveFavourites();
				showFavourites();
				return;	
			}
			if(c == selectCommand)
			{
				// Handle same as GO action in menu
				handleMenuAction((PagedTextCanvas)d, PagedTextCanvas.ACTION_SELECT);
				return;	
			}
		}
		else if(d == gameDetailScreen)
		{
			if(c == backCommand)
			{
				handleScreenAction(gameDetailScreen, GroupedListCanvas.ACTION_BACK);
				return;
			}
			if(c == addFavCommand)
			{
				// Favourites are matched by category and item index, not by title, so an existing
				// index pair is refused whatever the title.
				Favourite f = new Favourite(currentGame.title, selectedCategoryIndex, selectedItemIndex);
				boolean add = true;
				for(int i = 0; i < favourites.size(); i++)
				{
					Favourite g = (Favourite)favourites.elementAt(i);
					if((f.itemIndex == g.itemIndex) && (f.categoryIndex == g.categoryIndex))
					{
						add = false;
						break;
					}
				}
				if(add)
				{
					favourites.addElement(f);
					saveFavourites();
					favAlert.setString(currentGame.title + " has been added to 'My Favourites'");
				}
				else
				{
					favAlert.setString("You already have " + currentGame.title + " in 'My Favourites'");
				}
				display.setCurrent(favAlert);
				return;
			}
		}
		else if(d == helpScreen)
		{
			if(c == backCommand)
			{
				display.setCurrent(mainMenu);
				return;
			}
		}
	}
	
	/**
	 * Handles user actions at category screens.
	 *
	 * String comparisons with toLowerCase() to avoid issues with capitalisation in built strings.
	 */
	
	public final void handleMenuAction(PagedTextCanvas menu, int action)
	{
		if(action == PagedTextCanvas.ACTION_SELECT)
		{
			// Lower-casing makes the comparisons below independent of the labels' capitals; for
			// example, Get Me A Game! matches get me a game!.
			String key = menu.getSelectedText().toLowerCase();
			int index = menu.getSelectedIndex();
			if(menu == mainMenu)
			{
				// Handle special main menu options
				if(key.equals("exit"))
				{
					showExitSplash(3);					
				}
				else if(key.equals("get me a game!"))
				{
					display.setCurrent(getGameMenu);
				}
				else if(key.equals("about"))
				{
					// -11 matches no category, so the next category chosen from the main menu is
					// reloaded instead of reusing categoryMenu, which state 2 rebuilds together
					// with resetting this screen.
					loadedCategoryIndex = -11;
					helpScreen.setHeaderImage(null);
					helpScreen.setBoldText("About");
					helpScreen.setPlainText("This application is brought to you by Brightside Games.\n\nFor more information visit www.partygames.example or contact us on contact@brightside.example\n\nBrightside Games encourages responsible drinking, you should never drink and drive, operate machinery whilst drunk or binge drink. Drinking responsibly can be enjoyable and is compatible with a healthy lifestyle, know your limits.");
					display.setCurrent(helpScreen);
				}
				else if(key.equals("help"))
				{
					loadedCategoryIndex = -11;
					helpScreen.setHeaderImage(null);
					helpScreen.setBoldText("Help");
					helpScreen.setPlainText("To navigate the menus use the direction pad. To select an item use the 'Select' command or press right on the pad. To return to the previous screen select 'Back' or press left on the direction pad.\n\nGet Me A Game!\nWant a game quick? Select 'Get Me A Game!' then select a category from the next list to pick a game at random.\n\nFavourites\nYou can keep a list of your favourite items under 'My Favourites'. To add an item to the list, when viewing an item, select 'Add Favourite'. To delete an item from the list highlight the item on the 'My Favourites' list and select the 'Delete' command.");
					display.setCurrent(helpScreen);
				}
				else if(key.equals("my favourites"))
				{
					showFavourites();							
				}
				else
				{
					// Any other entry is a category, and its menu index is its index in
					// categoryNames.
					selectedCategoryIndex = index;
					fromFavourites = false;
					randomPick = false;
					// Show category menu or index loading screen
					if(loadedCategoryIndex != selectedCategoryIndex)
					{
						// currently selected category is not loaded, load new one
						mainMenu.setLoading(true);
						// The main menu shows loading while state 2 runs on a new thread; run()
						// then clears the indicator and shows the result.
						state = 2;
						Thread t = new Thread(this);
						t.start();
						return;
					}
					else
					{
						display.setCurrent(categoryMenu);
					}					
				}
				return;
			}
			else if(menu == getGameMenu)
			{
				selectedCategoryIndex = index;
				randomPick = true;
				fromFavourites = false;
				// Show category menu or index loading screen
				getGameMenu.setLoading(true);
				// Always reloads, even if this category is already loaded, because the random
				// choice is made only in state 2.
				state = 2;
				Thread t = new Thread(this);
				t.start();
				return;
			}
			else if(menu == categoryMenu)
			{
				// Category list positions equal gameItems indices because state 2 fills both
				// together.
				currentGame = (GameItem)gameItems.elementAt(index);
				selectedItemIndex = index;
				// Show details
				showGameDetail();
				return;
			}
			else if(menu == favouritesMenu)
			{
				// The stored indices restore the saved category and item; the category is parsed
				// again only if a different one is loaded.
				Favourite f = (Favourite)favourites.elementAt(index);
				selectedCategoryIndex = f.categoryIndex;
				selectedItemIndex = f.itemIndex;
				fromFavourites = true;
				randomPick = false;
				// Load category or show game screen
				if(loadedCategoryIndex != selectedCategoryIndex)
				{
					// currently selected category is not loaded, load new one
					favouritesMenu.setLoading(true);
					state = 2;
					Thread t = new Thread(this);
					t.start();
					return;
				}
				else
				{
					currentGame = (GameItem)gameItems.elementAt(selectedItemIndex);
					// Show details
					showGameDetail();
				}			
				return;
			}
		}
		else if(action == PagedTextCanvas.ACTION_BACK)
		{
			// Back from any of the three lists returns to the main menu.
			if((menu == categoryMenu) || (menu == favouritesMenu) || (menu == getGameMenu))
			{
				display.setCurrent(mainMenu);
			}
		}
	}
	
	/**
	 * Handles GroupedListCanvas events,
	 * called by canvases when things happen.
	 */
	
	public final void handleScreenAction(GroupedListCanvas screen, int action)
	{
		if(screen == gameDetailScreen)
		{
			if(action == GroupedListCanvas.ACTION_BACK)
			{
				// Back returns to the screen the game was reached from; every path that sets one
				// of the two flags clears the other.
				if(fromFavourites)
				{
					display.setCurrent(favouritesMenu);					
				}
				else if(randomPick)
				{
					display.setCurrent(getGameMenu);					
				}
				else
				{
					display.setCurrent(categoryMenu);
				}				
				return;
			}
		}
		else if(screen == helpScreen)
		{
			if(action == GroupedListCanvas.ACTION_BACK)
			{
				display.setCurrent(mainMenu);
				return;
			}
		}
	}
	
	/**
	 * Displays a GameItem.
	 */
	
	private void showGameDetail()
	{
		// reset clears the previous game before the header, title and content from currentGame are
		// set.
		gameDetailScreen.reset();
		gameDetailScreen.setHeaderImage(titleImage);
		gameDetailScreen.setBoldText(currentGame.title);
		gameDetailScreen.setPlainText(currentGame.toString());
		// Add Fav. is removed for games opened from favourites and added back otherwise; in MIDP,
		// adding a command that is already on a Displayable has no effect.
		if(fromFavourites)
		{
			gameDetailScreen.removeCommand(addFavCommand);
		}
		else
		{
			gameDetailScreen.addCommand(addFavCommand);
		}
		display.setCurrent(gameDetailScreen);
	}
	
	/**
	 * View faves.
	 */
	
	private void showFavourites()
	{
		// The list is rebuilt in vector order, so a menu index is also the index into favourites
		// used by delete and select.
		favouritesMenu.clear();
		for(int i = 0; i < favourites.size(); i++)
		{
			Favourite f = (Favourite)favourites.elementAt(i);
			favouritesMenu.addParagraph(f.name);
		}
		// Select and Delete are offered only when at least one favourite exists, so neither can
		// act on an empty list.
		if(favourites.size() > 0)
		{
			favouritesMenu.addCommand(deleteCommand);
			favouritesMenu.addCommand(selectCommand);
		}
		else
		{
			favouritesMenu.removeCommand(deleteCommand);
			favouritesMenu.removeCommand(selectCommand);
		}
		favouritesMenu.repaint();
		display.setCurrent(favouritesMenu);
	}
	
	/**
	 * Creates a new thread to run the loading process (state 1).
	 */
	
	public final void startLoading()
	{
		// Sets the state that run() reads before the thread starts, so the new thread builds the
		// menus.
		state = 1;
		Thread t = new Thread(this);
		t.start();
	}
	
	/**
	 * Called from startApp once VservManager.startMainApp is set.
	 */
	
	public void startMainApp() 
	{
		
	}
	
	/**
	 * Called from pauseApp once VservManager.startMainApp is set.
	 */
	
	public void pauseMainApp() 
	{
		
	}
	
	/**
	 * Called from destroyApp.
	 */
	
	public void destroyMainApp(boolean app) 
	{
		
	}
	
	
	/**
	 * Reads through resource, returns its content as a String.
	 */

	private String readResource(String inResourceLocation)
	{
		// Returns whatever was read, which is an empty string when the resource is missing or the
		// first read fails.
		StringBuffer sb = new StringBuffer();
		try
		{
			InputStream inputStream = null;
			if ((inputStream = this.getClass().getResourceAsStream(inResourceLocation)) != null)
			{
				int readByteInt = -1;
				while ((readByteInt = inputStream.read()) != -1)
				{
					// Each byte becomes one char with a value from 0 to 255, so the text is read
					// byte for byte with no charset decoding.
					sb.append((char)readByteInt);
				}
				inputStream.close();
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Saves faves to the record store.
	 */
	
	private void saveFavourites()
	{
		byte [] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// Size of index
			dos.writeInt(favourites.size());
			// Layout: the count, then for each favourite its UTF name and two ints, category
			// first, then item; loadFavourites reads them back in the same order.
			for(int i = 0; i < favourites.size(); i++)
			{
				Favourite f = (Favourite)favourites.elementAt(i);
				dos.writeUTF(f.name);
				dos.writeInt(f.categoryIndex);
				dos.writeInt(f.itemIndex);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		data = baos.toByteArray();
		String recordStoreName = "favs";
		RecordStore recordStore = null;
		try
		{
			// Save
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
			// Everything is kept in record 1; on the first save that record does not exist yet, so
			// setRecord throws InvalidRecordIDException and the handler below adds the record,
			// which gets ID 1 in a new store.
			recordStore.setRecord(1, data, 0, data.length);
			recordStore.closeRecordStore();
		}
		catch(InvalidRecordIDException ex)
		{
			// Need to create, in the store that is still open from above.
			try
			{
				// recordStore is still open here because the exception came from setRecord, before
				// the close.
				recordStore.addRecord(data, 0, data.length);
				recordStore.closeRecordStore();
			}
			catch (Exception exc1)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (Exception exc2)
				{
					//Serious issue RMS not working.
					System.out.println(exc1.toString());
				}
			}
		}catch(Exception e)
		{
			System.out.println(e.toString());
		}
		System.out.println("Saved " + favourites.size() + " favourites.");
	}
	
	/**
	 * Loads faves from the record store. Initialises.
	 */
	
	private void loadFavourites()
	{
		// Starts from an empty vector, so a missing store leaves no favourites and a failed read
		// keeps only the entries decoded before the failure.
		favourites = new Vector();
		try
		{
			if(RecordStoreUtil.hasRecordStore("favs"))
			{
				byte [] data = RecordStoreUtil.readRecord("favs");		
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				int size = dis.readInt();
				for(int i = 0; i < size; i++)
				{
					String name = dis.readUTF();
					int categoryIndex = dis.readInt();
					int itemIndex = dis.readInt();
					favourites.addElement(new Favourite(name, categoryIndex, itemIndex));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println("Loaded " + favourites.size() + " favourites.");
	}
	
	/*
	 * ########################### VSERV ##############################
	 */
	
	static Hashtable configHashTable;
	static boolean isStartInstanceRunning = false;
	
	/**
	 * shows the advert once the app is completed.
	 */
	
	public final void showAdAtEnd()
	{
		// destroyApp passes on to destroyMainApp, and then a new manager is created with a fresh
		// configHashTable and asked to showAtEnd.
		destroyApp(false);
		configHashTable = new Hashtable();
		configHashTable.put("appId", "YOUR_APP_ID");
		configHashTable.put("viewMandatory", "true");
		(new VservManager(this, configHashTable)).showAtEnd();
	}
	
	/**
	 * Shows the exit splash screen from a new thread.
	 * The action value is not used.
	 */
	
	private void showExitSplash(int action)
	{
		// always load splash	
		state = 3;
		// State 3 builds the exit splash on its own thread, as the other states of run() do.
		Thread t = new Thread(this);
		t.start();
	}
	
	/**
	 * Called when the MIDlet is paused.
	 * Passes the pause on only once VServ has started the main app.
	 */
	
	public void pauseApp() 
	{
		// Until the static startMainApp flag is true, pauses are not passed on to pauseMainApp.
		if(!VservManager.startMainApp)
			return;
		pauseMainApp();

	}
	
	/**
	 * Called when the MIDlet is destroyed.
	 * 
	 * @param app true if app should be terminated permanently
	 */
	
	public void destroyApp(boolean app) 
	{
	
		destroyMainApp(app);
	
	}

	/**
	 * Checks whether VServ is running or not, if used, then handles the application start.
	 */
	
	protected void startApp() 
	{
		
		//Default flag will be false; this flag will be checked using VServ.
		//If the class is already instantiated return.
		if(VservManager.startMainApp)
		{
			// Once the flag is set, any later startApp, such as on resume, only calls
			// startMainApp.
			startMainApp();
			return;
		}
		
		//Otherwise proceed to create instance of Vserv manager class.
		if(isStartInstanceRunning)
			return;
		
		// The static flag stops a repeated startApp from creating a second manager before
		// startMainApp becomes true.
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("appId","YOUR_APP_ID");
		configHashTable.put("viewMandatory", "true");
		(new VservManager(this, configHashTable)).showAtStart();
	}
	
	/*
	 * ########################### VSERV ##############################
	 */

	public void constructorMainApp()
	{
		
		// Initialise screen dimensions
		screenWidth = 240;
		// These sizes are fixed rather than read from the display, and only the exit splash uses
		// them.
		screenHeight = 320;
		
		// Set initial state 
		state = 0;
		
		// Initialise data objects
		gameItems = null;		
		selectedCategoryIndex = 0;
		selectedItemIndex = 0;
		// -1 matches no category, so the first category selection always triggers a load.
		loadedCategoryIndex = -1;
		currentGame = null;
		titleImage = null;
		favourites = null;
		fromFavourites = false;
		randomPick = false;
		random = new Random();
		
		display = Display.getDisplay(this);
		
		// Create loading screen and start animation
		loadingScreen = new AnimationCanvas("/loading.png", 15, 8);
		// The loading animation runs on its own thread while states 0 and 1 prepare the screens;
		// state 1 releases it.
		loadingScreen.animationThread = new Thread(loadingScreen);
		loadingScreen.animationThread.start();
		
		// Create main screen in background thread
		state = 0;
		// With state at 0, this thread runs the first branch of run(), which creates the commands
		// and shows the splash.
		Thread thread = new Thread(this);
		thread.start();
	}
}
