/*
 * A MIDlet that builds the display, menu, game canvas, two enemies and the repaint thread in its
 * constructor. The first startApp loads the logo, starts the thread and shows the menu, and later
 * calls only mark the game paused.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

	public class UltraViolence_SE1 extends MIDlet {
		Display display;

		MainCanvas menuScreen;
		RepaintThread gameThread;
		GameCanvas gameCanvas;
		Enemy enemyOne;
		Enemy enemyTwo;

		ScoreSubmitForm statusScreen;
		GlobalScoresForm scoreboard;

		TopScoreNameForm highScoreEntry;
		String playerNick;
		String lastScreen;
		String nextScreen;

		boolean started;
		boolean paused;

		Image logoImage;

		public UltraViolence_SE1() {
			display = Display.getDisplay(this);
			menuScreen = new MainCanvas(this);

			gameCanvas = new GameCanvas(this);
			enemyOne = new Enemy(this,1);
			enemyTwo = new Enemy(this,2);
			gameThread = new RepaintThread(this);
		}

		public void startApp() {
			if (!started) {
				// If loading fails, logoImage stays null.
				try {logoImage = Image.createImage("/logo.png");} catch (Exception e) {System.out.println("Exception Logo");}
				// The started flag keeps this from running twice, since a Thread cannot be started
				// again.
				gameThread.start();

				display.setCurrent(menuScreen);
				started = true;
			} else {
				paused = true;
				// Re-shows whichever screen was active before the pause.
				display.setCurrent(display.getCurrent());
			}
		}

		public void pauseApp() {
		}

		public void destroyApp(boolean unconditional) {
		}
	}
