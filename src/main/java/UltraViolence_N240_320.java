/*
 * Main midlet holding the game's screens and shared state. initScreens builds the display, menu,
 * game canvas, four Soldier objects and the repaint thread; startApp then, on its first call,
 * loads the logo, reads the gid property and stored credentials and shows the menu, and on later
 * calls only marks the app resumed and reshows the current screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class UltraViolence_N240_320 extends MIDlet
{
	MenuCanvas2 menuScreen;
	Soldier nearSoldier;
	Soldier coverSoldier;
	Soldier farSoldier;
	Soldier jumpSoldier;
	GameCanvas2 gameCanvas;
	TopScoreNameForm highScoreEntry;
	ScoreboardForm scoreboard;
	ScoreSubmitForm statusScreen;
	Display display;
	
	/**
	 * Set by each startApp call after the first.
	 */
	boolean resumed;
	private boolean started;
	
	
	/**
	 * Read by other screens; the scoreboard puts it in its request URL.
	 */
	String gameId;
	String subscriberId;
	String authHash;
	
	
	Image logoImage;
	
	 public void destroyApp(boolean unconditional)
	  {
	       
	  }

	  public void pauseApp()
	  {
	  }

	  public void startApp()
	  {
		  // The first call loads the logo, reads the "gid" property, starts the repaint thread and
		  // shows the menu; initScreens must already have run or display and menuScreen are null.
		  if (!started) {
			  	try {
					logoImage =Image.createImage("/logo.png");
				} catch (Exception e) {System.out.println("Exception Logo");	}
			  	gameId = getAppProperty("gid");
			  	System.out.println("gameid="+gameId);
			  	repaintThread.start();
			  	display.setCurrent(menuScreen);
			  	
	  	 		subscriberId = SaveStore.getAuthId();
	  	   		authHash  = SaveStore.getAuthSecret();  
	  	   		SaveStore.getSavedUser();
		        started = true;
		        }
		        else {
		            resumed = true;
		            display.setCurrent(display.getCurrent());
		        }	
    }
      public final void initScreens()
    {
    	
    	display = Display.getDisplay(this);
    	
    	// Setup screens.
    	menuScreen = new MenuCanvas2(this);
    	gameCanvas = new GameCanvas2(this);
    	nearSoldier = new Soldier(this,  1);
    	coverSoldier = new Soldier(this,  2);
    	farSoldier = new Soldier(this,  3);
    	jumpSoldier = new Soldier(this,  4);
    	
    	repaintThread = new RepaintThread(this);
    }

	 private RepaintThread repaintThread;
}
