/*
 * Stand-in for the ad SDK's VservManager, an ad service that is not served here. It shows no ads:
 * its start starts the app proper, and its end ends the MIDlet.
 */
import java.util.Hashtable;

public class VservManager
{
	/** Set once the app proper has been started. */
	static boolean startMainApp = false;

	private DrinkingGames midlet;

	public VservManager(DrinkingGames midlet, Hashtable config)
	{
		this.midlet = midlet;
	}

	public void showAtStart()
	{
		startMainApp = true;
		midlet.constructorMainApp();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
