/*
 * Shows a logo centred above a message on a black full-screen canvas and, after about five seconds
 * or on any key press, calls showAdAtEnd on the owning DrinkingGames. showNotify starts a timer
 * thread that repaints every 100 ms and checks the elapsed time, and hideNotify stops that loop by
 * clearing the thread field it checks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a logo image plus message then times out and fires event.
 * 
 */

public final class SplashCanvas extends Canvas implements Runnable
{	
	Image logoImage;
	Image messageImage;
	private DrinkingGames game = null;
	private long timeout = -1;
	private long startTime = 0;
	private Thread thread = null;
	private int width;
	private int height;

	public SplashCanvas(DrinkingGames pGame,int inTimeOut,int inWidth,int inHeight)
	{
		setFullScreenMode(true);
		game = pGame;
		timeout=5000; //hack: setting 5 seconds
		width = inWidth;
		height = inHeight;
	}
	
	public final void paint(Graphics g)
	{
		// Clear screen
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		
		// Draw splash images centred 
		// 20 pixels between image and text
		int y = (height - (logoImage.getHeight() + messageImage.getHeight() + 20)) / 2;
		g.drawImage(logoImage, (width - logoImage.getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT);
		y += logoImage.getHeight() + 20;
		g.drawImage(messageImage, (width - messageImage.getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void run()
	{
		try
		{
			Thread myThread = Thread.currentThread();
			// The loop ends once hideNotify clears thread, so only the thread most recently
			// started by showNotify keeps running.
			while (thread == myThread)
			{
				repaint();
				if (timeout > 0 && ((System.currentTimeMillis()-startTime) > timeout))
				{
					if (game != null)
					{
						game.showAdAtEnd();
					}
					thread = null;
					return;
				}
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public final void showNotify()
	{
		if (thread == null)
		{
			startTime = System.currentTimeMillis();
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public final void hideNotify()
	{
		thread = null;
	}

	// Any key press shows the ad.
	public final void keyPressed(int keyCode)
	{
		if (game != null)
		{
			game.showAdAtEnd();
		}
	}	
}
