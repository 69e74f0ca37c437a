/*
 * Draws every menu-side screen of the game on one canvas and moves between them: a logo loading
 * bar, an intro image, a main menu and an in-game sub-menu, scrolling text screens, a score table,
 * score-submission prompts, and the screens that free and reload level images. screenState selects
 * which block paint() draws on each call. keyPressed() and keyReleased() only set flags
 * (selectPending, submitChoice, scrollDirection, menuIndex), and the next paint() acts on them. A
 * choice is confirmed by an animation: while selectPending is set, each paint moves slideOffset
 * right by 15 until it reaches 165, and only then does the screen change or another displayable
 * get shown. Image loading runs on threads that paint() starts and then polls through their loaded
 * flags.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends Canvas implements Runnable {

	/**
	 * Owning MIDlet, through which this canvas reaches the display, the game canvas, the two
	 * soldier loaders, the logo image and the resumed flag.
	 */
	UltraViolence_N240_320 midlet;
	Canvas secondaryCanvas;
	int screenWidth, screenHeight;
	/**
	 * Highlighted row, shared by the main menu and the sub-menu, so every transition resets it to
	 * 0.
	 */
	int menuIndex = 0;
	/**
	 * loadProgress is the filled width of the current progress bar, and 0 means its loader thread
	 * has not been started yet. scrollOffset shifts text lines upward and stays 0 or negative.
	 * scrollDirection is 0 for idle, 1 for up and 2 for down. slideOffset is the position of the
	 * confirmation animation. gameOverTimer counts game-over frames.
	 */
	int loadProgress = 0, scrollOffset, scrollDirection = 0,
			frameCounter = 0, slideOffset, gameOverTimer, spareCounter,
			fadeCounter;
	Image arrowUpImage, arrowDownImage;
	Image introImage, backdropImage, hudImage, tooltipImage, bannerImage,
			iconImage, buttonImage;
	Image display, scoreboardImage, continueButtonImage;
	Image loadingImage, yesImage, noImage, continueImage, backImage,
			press5Image;
	/**
	 * Name of the current screen. Several branches test it with ==, which matches only while it
	 * holds the same interned literal object, and every assignment in this class uses a literal.
	 */
	String screenState;
	/**
	 * Positions must match the menuIndex cases in the "menu" branch of paint(): 0 play, 1
	 * instructions, 2 top score, 3 about, 4 exit. Entry 0 is relabelled from game state on every
	 * menu frame.
	 */
	String[] mainMenuItems = {"Start Game", "Instructions", "Top Score",
			"About Studio Nova", "Exit"};
	/**
	 * Order matches the "submenu" cases: 0 resumes, 1 starts a new game, 2 opens the main menu, 3
	 * exits.
	 */
	String[] subMenuItems = {"Continue", "New Game", "Menu", "Exit"};
	public String[] aboutLines = {"Ultra Violence", "Mobile", "",
			"www.studionova.example", "(c) 2007 Studio Nova",
			"All Rights Reserved.", "", "Studio Nova Presents",
			"Ultra Violence", "", "In case of technical",
			"problems, please", "contact Studio Nova at", "support@",
			"studionova.example"};
	public String[] hofLines = {"Retrieval of", "Global Scorecard",
			"will depend upon", "carrier networks", "and",
			"handset capability."};
	public String[] competeLines = {"Submit your score to",
			"compete with gamers", "all round the globe.", "(This feature will",
			"depend on carrier ", "networks and handset",
			"compatibility.)"};
	public String[] instructionLines = {"Use the mobile", "keypad or Joystick",
			"to move your gun", "sight and press", "5 / joystick",
			"to fire.", "Press 0 to toggle", "between guns.",
			"Shoot the enemy", "guns that float up",
			"for extra ammo and", "shoot the clock that",
			"floats up for a", "time bonus."};
	/**
	 * Shown on the "nullingimages" screen while the previous level's images are released.
	 */
	public String[] storyLines = {"Under the", "approaching",
			"cover of darkness,", "the enemy makes it", "attempt to",
			"infiltrate", "your base.", "Heavily armed and",
			"ready to kill,", "you need to choose", "your weapon and",
			"shoot as many", "as you can."};
	String[] alphabet = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
			"k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
			"w", "x", "y", "z"};
	/**
	 * Read only by the up and down key handlers, indexed by countryIndex, which wraps between 0
	 * and 25, and by countryItemIndex.
	 */
	String[][] countryNames;
	String unusedText;
	int countryIndex, countryItemIndex;
	/**
	 * When set, the score table blinks the row at ScoreStore.trackedIndex. Leaving the table
	 * through "wannacompete" clears it.
	 */
	boolean hasHighlight;
	boolean loadComplete;
	/**
	 * Set by key presses and cleared by paint() once the slide animation finishes. Most key
	 * branches ignore further input while it is set, so a choice cannot change mid-animation.
	 */
	boolean selectPending;
	/**
	 * Chooses between opening a score form and returning to the menu. '*' sets it and '#' clears
	 * it, and it is consumed when the HOF or wannacompete animation ends.
	 */
	boolean submitChoice;
	boolean gameModeFlag;
	boolean unusedFlag = false;
	boolean levelReady;
	boolean spareFlag;
	/**
	 * Cleared each time this canvas hands the display to another displayable.
	 */
	boolean menuVisible;
	/**
	 * Set by run() once its loading attempt ends, and required before the loading screen may
	 * advance to the intro.
	 */
	private boolean imagesReady;

	/**
	 * Screen size is read once here, so later size changes are not picked up.
	 */
	MainCanvas(UltraViolence_N240_320 midlet) {
		screenState = "loading";
		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		menuVisible = true;
	}

	/**
	 * Loads the images used by the menu screens on the thread started from the first loading
	 * frame. Any exception abandons the rest of the list and leaves those fields null. For
	 * example, a failure on the fourth image leaves backImage and every later image null.
	 */
	public void run() {
		try {
			introImage = Image.createImage("/intro.png");
			yesImage = Image.createImage("/yes.png");
			noImage = Image.createImage("/no.png");
			backImage = Image.createImage("/back.png");
			continueImage = Image.createImage("/continue.png");
			press5Image = Image.createImage("/press5.png");
			arrowUpImage = Image.createImage("/arrup.png");
			arrowDownImage = Image.createImage("/arrdown.png");
		} catch (Exception exception) {
		}
		// Set even after a failure, so the loading screen never waits forever on this thread.
		imagesReady = true;
	}

	public void showNotify() {
	}

	public void paint(Graphics graphics) {
		// While the MIDlet is flagged as resumed, nothing is drawn apart from resetting the clip.
		// The next key press clears the flag.
		if (!midlet.resumed) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			// Counter used for blinking: a test such as frameCounter % 8 != 0 hides an element on
			// one frame in eight.
			frameCounter++;
			if (screenState.equals("loading")) {
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				try {
					// First loading frame starts run() on a new thread to load the menu images;
					// progress then leaves 0 so the thread is started only once. The intro waits
					// for run() to finish.
					if (loadProgress == 0) {
						new Thread(this).start();
					} else if (loadProgress >= midlet.logoImage.getWidth() && imagesReady) {
						screenState = "intro";
					}
				} catch (Exception exception) {
				}
				// The bar grows 5 px per frame and is capped at the logo width. A 100-pixel logo
				// therefore fills it in 20 frames, and the intro starts on a later frame only if
				// run() has also finished.
				loadProgress += 5;
				if (loadProgress >= midlet.logoImage.getWidth()) {
					loadProgress = midlet.logoImage.getWidth();
				}
				graphics.setColor(0, 0, 0);
				// Anchor 1|2 is HCENTER|VCENTER, so the logo is centred on the screen.
				graphics.drawImage(midlet.logoImage, screenWidth / 2,
						screenHeight / 2, 1 | 2);
				graphics.setColor(255, 255, 255);
				// The white track spans the logo width 10 px below the logo, and the blue fill
				// drawn over it is loadProgress pixels long.
				graphics.fillRect(screenWidth / 2 - midlet.logoImage.getWidth()
						/ 2, screenHeight / 2
						+ midlet.logoImage.getHeight() / 2 + 10, midlet.logoImage
						.getWidth(), 5);
				graphics.setColor(0, 0, 255);
				graphics.fillRect(screenWidth / 2 - midlet.logoImage.getWidth()
						/ 2, screenHeight / 2
						+ midlet.logoImage.getHeight() / 2 + 10, loadProgress, 5);
			} else if (screenState.equals("intro")) {
				// The logo is dropped once the intro is shown; screenState is set to "loading"
				// only in the constructor, so the loading branch never runs again.
				if (midlet.logoImage != null) {
					midlet.logoImage = null;
				}
				// Anchor 20 is TOP|LEFT, drawing the intro from the screen corner.
				graphics.drawImage(introImage, 0, 0, 20);
			} else if (screenState.equals("submenu")) {
				// Rows sit at y = 24 + 17 × index with a TOP|HCENTER anchor, so row 2 starts at
				// 58. The marker line at 40 + 17 × menuIndex falls 16 px below the top of the
				// chosen row.
				int lineSpacing = 17;
				for (int index = 0; index < subMenuItems.length; index++) {
					// The chosen row turns white while its selection animates and is red
					// otherwise; the other rows are green.
					if (index == menuIndex) {
						if (selectPending) {
							graphics.setColor(255, 255, 255);
						} else {
							graphics.setColor(255, 0, 0);
						}
					} else {
						graphics.setColor(0, 255, 0);
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawString(subMenuItems[index], screenWidth / 2,
							24 + index * lineSpacing, 0x10 | 1);
				}
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 40 + menuIndex * lineSpacing, screenWidth,
						40 + menuIndex * lineSpacing);
				// The vertical line and the circle drawn at slideOffset are the confirmation
				// slider. It moves 15 px per frame from 0, reaches 165 after 11 frames, and the
				// action runs on the 12th.
				graphics.drawLine(5 + slideOffset, 0, 5 + slideOffset,
						screenHeight);
				graphics.drawArc(slideOffset, 35 + menuIndex * lineSpacing, 10,
						10, 0, 360);
				if (selectPending) {
					if (slideOffset >= 165) {
						if (menuIndex == 0) {
							menuIndex = 0;
							menuVisible = false;
							midlet.display.setCurrent(midlet.gameCanvas);
						} else if (menuIndex == 1) {
							// Resets the bar so the "nullingimages" screen starts empty.
							loadProgress = 0;
							screenState = "nullingimages";
							menuIndex = 0;
							midlet.gameCanvas.gameStarted = 1;
							midlet.gameCanvas.gameEnded = 1;
						} else if (menuIndex == 2) {
							screenState = "menu";
							menuIndex = 0;
						} else if (menuIndex == 3) {
							exitApp();
						}
						// Cleared after any action so the next selection animates again from 0.
						selectPending = false;
						slideOffset = 0;
					} else {
						slideOffset += 15;
					}
				}
			} else if (screenState.equals("menu")) {
				int lineSpacing = 17;
				// The intro image is no longer needed once the menu is reached.
				if (introImage != null) {
					introImage = null;
				}
				// The first item label follows game state: gameStarted 1 with gameEnded 0 means a
				// game can be resumed, gameStarted 1 with gameEnded 1 means a finished game; any
				// other pair keeps the current label.
				if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 0) {
					mainMenuItems[0] = "Continue";
				} else if (midlet.gameCanvas.gameStarted == 1
						&& midlet.gameCanvas.gameEnded == 1) {
					mainMenuItems[0] = "Play Again";
				}
				// Rows sit at y = 14 + 17 × index, and the marker line is 16 px below the chosen
				// row's top.
				for (int index = 0; index < mainMenuItems.length; index++) {
					if (index == menuIndex) {
						// Item 2 stays red while its selection animates, whereas the other items
						// turn white.
						if (selectPending && menuIndex != 2) {
							graphics.setColor(255, 255, 255);
						} else {
							graphics.setColor(255, 0, 0);
						}
					} else {
						graphics.setColor(0, 255, 0);
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawString(mainMenuItems[index], screenWidth / 2,
							14 + index * lineSpacing, 0x10 | 1);
				}
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 30 + menuIndex * lineSpacing, screenWidth,
						30 + menuIndex * lineSpacing);
				graphics.drawLine(5 + slideOffset, 0, 5 + slideOffset,
						screenHeight);
				graphics.drawArc(slideOffset, 25 + menuIndex * lineSpacing, 10,
						10, 0, 360);
				if (selectPending) {
					if (slideOffset >= 165) {
						// Item 0 resumes a game that is in progress; any other game state goes
						// through "nullingimages" to free and reload the level images.
						if (menuIndex == 0) {
							if (midlet.gameCanvas.gameStarted == 1
									&& midlet.gameCanvas.gameEnded == 0) {
								menuVisible = false;
								midlet.display.setCurrent(midlet.gameCanvas);
							} else {
								screenState = "nullingimages";
							}
							menuIndex = 0;
							// Resets the bar for whichever loading screen comes next.
							loadProgress = 0;
						} else if (menuIndex == 1) {
							scrollOffset = 0;
							screenState = "instruction";
						} else if (menuIndex == 2) {
							screenState = "topscore";
						} else if (menuIndex == 3) {
							screenState = "about";
						} else if (menuIndex == 4) {
							exitApp();
						}
						selectPending = false;
						slideOffset = 0;
						// Text screens open scrolled to the top.
						scrollOffset = 0;
					} else {
						slideOffset += 15;
					}
				}
			} else if (screenState == "levelload") {
				if (loadProgress == 0) {
					new Thread(midlet.gameCanvas).start();
					new Thread(midlet.nearSoldier).start();
					new Thread(midlet.coverSoldier).start();
				} else if (loadProgress >= 80
						&& GameCanvas2.imagesLoaded
						&& midlet.nearSoldier.loaded
						&& midlet.coverSoldier.loaded) {
					// gameStarted 1 with gameEnded 0 is the pair the menu reads as a game in progress,
					// which turns its first item into "Continue"; gameEnded is set after resetGame()
					// so the reset cannot overwrite it.
					midlet.gameCanvas.gameStarted = 1;
					midlet.gameCanvas.resetGame();
					midlet.gameCanvas.gameEnded = 0;
					menuIndex = 0;
					menuVisible = false;
					midlet.display.setCurrent(midlet.gameCanvas);
				}
				// The bar is 80 px wide and gains 5 px per frame, so the game canvas appears no
				// sooner than the 17th frame.
				loadProgress += 5;
				if (loadProgress >= 80) {
					loadProgress = 80;
				}
				graphics.setColor(0, 66, 0);
				// The dark track is 80 × 3 px, 20 px above the bottom edge, with the bright fill
				// drawn over it.
				graphics.fillRect(screenWidth / 2 - 40, screenHeight - 20, 80,
						3);
				graphics.setColor(104, 253, 0);
				graphics.fillRect(screenWidth / 2 - 40, screenHeight - 20,
						loadProgress, 3);
			} else if (screenState == "nullingimages") {
				// The story text window runs from topY down to screenHeight − 2 × topY. Lines are
				// 15 px apart.
				int lineSpacing = 5;
				int topY = 20;
				int lineHeight = 15;
				// The bar fills 5 px per frame up to 80 and then stays full.
				if (loadProgress >= 80) {
					loadProgress = 80;
				} else {
					loadProgress += 5;
				}
				graphics.setColor(0, 66, 0);
				graphics.fillRect(screenWidth / 2 - 40, screenHeight - 5 , 80,
						3);
				graphics.setColor(104, 253, 0);
				graphics.fillRect(screenWidth / 2 - 40, screenHeight - 5,
						loadProgress, 3);
				// release the previous level's images, one holder per frame
				if (GameCanvas2.imagesLoaded) {
					midlet.gameCanvas.releaseImages();
				} else if (midlet.nearSoldier.loaded) {
					midlet.nearSoldier.unloadImages();
				} else if (midlet.coverSoldier.loaded) {
					midlet.coverSoldier.unloadImages();
				} else {
					// Confirmation starts only when the bar is full. A press made while the bar is
					// still filling stays pending until then.
					if (selectPending && loadProgress >= 80) {
						if (slideOffset >= 165) {
							selectPending = false;
							slideOffset = 0;
							loadProgress = 0;
							menuIndex = 0;
							// Moves to level loading with an empty bar, which makes the next
							// levelload frame start the loader threads.
							screenState = "levelload";
							loadComplete = true;
							levelReady = false;
							scrollOffset = 0;
						} else {
							slideOffset += 15;
						}
					}
					graphics.setColor(0, 255, 0);
					if (loadProgress >= 80) {
						// Anchor 0x20|1 is BOTTOM|HCENTER. The prompt is skipped on one frame in
						// 20 so that it blinks.
						if (frameCounter % 20 != 0) {
							graphics.drawImage(press5Image, screenWidth / 2,
									screenHeight - 9, 0x20 | 1);
						}
					}
				}
				graphics.setColor(0, 255, 0);
				for (int index = 0; index < storyLines.length; index++) {
					if (topY + index * lineHeight + scrollOffset >= topY
							&& topY + index * lineHeight + scrollOffset < screenHeight
									- 2 * topY) {
						graphics.drawString(storyLines[index], screenWidth / 2,
								topY + index * lineHeight + scrollOffset, 0x10 | 1);
					}
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// Arrows and scrolling apply only when the text is taller than the window. The 13
				// story lines end at 20 + 195 = 215, so a 240-pixel-high screen (limit 200)
				// scrolls and a 320-pixel one (limit 280) does not.
				if (topY + storyLines.length * lineHeight > screenHeight - 2
						* topY) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0) {
							graphics.drawImage(arrowUpImage, screenWidth - 8,
									topY, 1 | 0x10);
						}
					}
					if (topY + instructionLines.length * lineHeight
							+ scrollOffset > screenHeight - topY) {
						if (frameCounter % 8 != 0) {
							graphics.drawImage(arrowDownImage, screenWidth - 8,
									screenHeight - topY, 1 | 0x10);
						}
					}
					// While a key is held, the text moves 5 px per frame. Up stops at offset 0.
					// Down stops once the text end is inside the window; on a 240-pixel screen
					// that is at −15, since 215 − 15 = 200.
					if (scrollDirection == 1) {
						if (scrollOffset < 0) {
							scrollOffset += 5;
						}
					} else if (scrollDirection == 2) {
						if (topY + storyLines.length * lineHeight
								+ scrollOffset > screenHeight - 2 * topY) {
							scrollOffset -= 5;
						}
					}
				}
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 7, screenWidth, 7);
				graphics.drawLine(10 + slideOffset, 0, 10 + slideOffset,
						screenHeight);
				graphics.drawArc(5 + slideOffset, 2, 10, 10, 0, 360);
			} else if (screenState == "gameover") {
				// Shows the finished game's statistics, read straight from the game canvas.
				graphics.setColor(0, 255, 0);

				graphics.drawString("Shots Fired : "
						+ midlet.gameCanvas.shotsFired, screenWidth / 2, 40, 17);
				graphics.drawString("No. of Hits : "
						+ midlet.gameCanvas.hits, screenWidth / 2, 55, 17);
				graphics.drawString("Accuracy : " + midlet.gameCanvas.accuracy
						+ " %", screenWidth / 2, 70, 17);
				graphics.drawString("Score : " + midlet.gameCanvas.score,
						screenWidth / 2, 85, 17);

				graphics.setClip(0, 0, screenWidth, screenHeight);
				// Counts frames on this screen. The select key is ignored until 20 have passed, so
				// a held fire key does not skip the results.
				gameOverTimer++;
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 20, screenWidth, 20);
				graphics.drawLine(5 + slideOffset, 0, 5 + slideOffset,
						screenHeight);
				graphics.drawArc(slideOffset, 15, 10, 10, 0, 360);
				if (selectPending) {
					if (slideOffset >= 165) {
						selectPending = false;
						slideOffset = 0;
						// After the slide, the game canvas decides what happens next.
						midlet.gameCanvas.finishGame();
					} else {
						slideOffset += 15;
					}
				}
			} else if (screenState.equals("instruction")) {
				int lineSpacing = 5;
				// The visible band is [28, screenHeight − 28). The 14 lines end at 28 + 210 = 238,
				// so scrolling is active on screens shorter than 266 px.
				int topY = 28;
				int lineHeight = 15;
				graphics.setColor(255, 255, 255);
				graphics.drawString("Instructions", screenWidth / 2, 1, 17);
				graphics.setColor(0, 255, 0);
				for (int index = 0; index < instructionLines.length; index++) {
					if (topY + index * lineHeight + scrollOffset >= topY
							&& topY + index * lineHeight + scrollOffset < screenHeight
									- topY) {
						graphics.drawString(instructionLines[index],
								screenWidth / 2, topY + index * lineHeight
										+ scrollOffset, 1 | 0x10);
					}
				}
				// Anchor 0x20|8 is BOTTOM|RIGHT, placing the back label in the lower-right corner.
				graphics.drawImage(backImage, screenWidth - 2, screenHeight - 1,
						0x20 | 8);
				graphics.setColor(255, 0, 0);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (topY + instructionLines.length * lineHeight > screenHeight
						- topY) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0) {
							graphics.drawImage(arrowUpImage, screenWidth - 8,
									topY, 1 | 0x10);
						}
					}
					if (topY + instructionLines.length * lineHeight
							+ scrollOffset > screenHeight - topY) {
						if (frameCounter % 8 != 0) {
							graphics.drawImage(arrowDownImage, screenWidth - 8,
									screenHeight - topY + 5, 1 | 0x10);
						}
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0) {
							scrollOffset += 5;
						}
					} else if (scrollDirection == 2) {
						if (topY + instructionLines.length * lineHeight
								+ scrollOffset > screenHeight - topY) {
							scrollOffset -= 5;
						}
					}
				}
				// Draws the slider and handles its completion, which returns to the main menu.
				drawBackButton(graphics);
			} else if (screenState.equals("topscore")) {
				int lineSpacing = 15;
				int topY = 32;
				graphics.setColor(255, 255, 255);
				graphics.drawString("Top Score", screenWidth / 2, 1, 17);
				// Scores are reloaded on every frame this screen is painted. All entries except
				// the last are drawn: names centred at x 32, scores at x 96, and row i at y 27 +
				// 15 × i.
				ScoreStore.loadScores(ScoreStore.names, ScoreStore.scores);
				for (int index = 0; index < ScoreStore.scores.length - 1; index++) {
					if (hasHighlight) {
						// While highlighting, the tracked row is red and is skipped on every tenth
						// frame, so it blinks. The other rows stay green.
						if (ScoreStore.trackedIndex == index
								&& frameCounter % 10 != 0) {
							graphics.setColor(255, 0, 0);
							graphics.drawString("" + ScoreStore.names[index],
									32, index * lineSpacing + topY - 5, 17);
							graphics.drawString("" + ScoreStore.scores[index],
									96, index * lineSpacing + topY - 5, 17);
						} else if (ScoreStore.trackedIndex != index) {
							graphics.setColor(0, 255, 0);
							graphics.drawString("" + ScoreStore.names[index],
									32, index * lineSpacing + topY - 5, 17);
							graphics.drawString("" + ScoreStore.scores[index],
									96, index * lineSpacing + topY - 5, 17);
						}
					} else {
						if (!hasHighlight) {
							graphics.setColor(0, 255, 0);
							graphics.drawString("" + ScoreStore.names[index],
									32, index * lineSpacing + topY - 5, 17);
							graphics.drawString("" + ScoreStore.scores[index],
									96, index * lineSpacing + topY - 5, 17);
						}
					}
				}
				graphics.drawImage(backImage, screenWidth - 2, screenHeight - 1,
						0x20 | 8);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				// Horizontal rules separate the rows. The vertical divider is at screenWidth / 2,
				// because 5 + (w / 2 − 5) simplifies to that, and it spans the drawn rows.
				for (int index = 0; index < ScoreStore.scores.length; index++) {
					graphics.drawLine(0, topY - 5 + index * lineSpacing,
							screenWidth, topY - 5 + index * lineSpacing);
				}
				graphics.drawLine(5 + (screenWidth / 2 - 5), topY - 5,
						5 + (screenWidth / 2 - 5), topY - 5
								+ (ScoreStore.scores.length - 1) * lineSpacing);
				graphics.setColor(255, 0, 0);
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 20, screenWidth, 20);
				graphics.drawLine(10 + slideOffset, 0, 10 + slideOffset,
						screenHeight);
				graphics.drawArc(5 + slideOffset, 15, 10, 10, 0, 360);
				if (selectPending) {
					if (slideOffset >= 165) {
						selectPending = false;
						slideOffset = 0;
						// If a name was just entered, leaving the table offers score submission
						// and clears both the name flag and the highlight. Otherwise it returns to
						// the menu.
						if (TopScoreNameForm.nameEntered) {
							screenState = "wannacompete";
							TopScoreNameForm.nameEntered = false;
							hasHighlight = false;
						} else {
							screenState = "menu";
						}
					} else {
						slideOffset += 15;
					}
				}
			} else if (screenState.equals("HOF")) {
				int lineSpacing = 15;
				int topY = 20;
				graphics.setColor(255, 255, 255);
				graphics.drawString("Global Scorecard", screenWidth / 2, 1, 17);
				graphics.setColor(0, 255, 0);
				for (int index = 0; index < hofLines.length; index++) {
					graphics.drawString("" + hofLines[index], screenWidth / 2,
							topY + index * lineSpacing, 17);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 0, 0);
				graphics.drawImage(backImage, screenWidth - 2, screenHeight - 1,
						0x20 | 8);
				// Anchor 0x20|4 is BOTTOM|LEFT, so the continue label takes the lower-left corner
				// opposite the back label.
				graphics.drawImage(continueImage, 5, screenHeight - 1, 0x20 | 4);
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 15, screenWidth, 15);
				graphics.drawLine(5 + slideOffset, 0, 5 + slideOffset,
						screenHeight);
				graphics.drawArc(slideOffset, 10, 10, 10, 0, 360);
				if (selectPending) {
					if (slideOffset >= 165) {
						selectPending = false;
						slideOffset = 0;
						// A positive choice builds a new ScoreboardForm each time and shows it.
						// Otherwise the menu returns.
						if (submitChoice) {
							submitChoice = false;
							menuVisible = false;
							midlet.scoreboard = new ScoreboardForm(midlet);
							midlet.display.setCurrent(midlet.scoreboard);
						} else {
							screenState = "menu";
						}
					} else {
						slideOffset += 15;
					}
				}
			} else if (screenState.equals("about")) {
				// Same clipping and scrolling scheme as the instructions. The 15 about lines end
				// at 28 + 225 = 253.
				int lineSpacing = 15;
				int topY = 28;
				graphics.setColor(255, 255, 255);
				graphics.drawString("About Studio Nova", screenWidth / 2, 1, 17);
				graphics.setColor(0, 255, 0);
				for (int index = 0; index < aboutLines.length; index++) {
					if (topY + index * lineSpacing + scrollOffset >= topY
							&& topY + index * lineSpacing + scrollOffset < screenHeight
									- topY) {
						graphics.drawString(
								"" + aboutLines[index],
								screenWidth / 2,
								topY + index * lineSpacing + scrollOffset, 17);
					}
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (topY + aboutLines.length * lineSpacing > screenHeight - topY) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0) {
							graphics.drawImage(arrowUpImage, screenWidth - 8,
									topY, 1 | 0x10);
						}
					}
					if (topY + aboutLines.length * lineSpacing + scrollOffset > screenHeight
							- topY) {
						if (frameCounter % 8 != 0) {
							graphics.drawImage(arrowDownImage, screenWidth - 8,
									screenHeight - topY + 5, 1 | 0x10);
						}
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0) {
							scrollOffset += 5;
						}
					} else if (scrollDirection == 2) {
						if (topY + aboutLines.length * lineSpacing
								+ scrollOffset > screenHeight - topY) {
							scrollOffset -= 5;
						}
					}
				}
				graphics.setColor(255, 0, 0);
				graphics.drawImage(backImage, screenWidth - 2, screenHeight - 1,
						0x20 | 8);
				drawBackButton(graphics);
			} else if (screenState.equals("wannacompete")) {
				// Lines are 14 px apart starting at y 10. The yes label sits in the lower-left
				// corner and the no label in the lower-right, matching '*' and '#'.
				int topY = 10;
				int lineHeight = 14;
				graphics.setColor(0, 255, 0);
				for (int index = 0; index < competeLines.length; index++) {
					graphics.drawString(competeLines[index], screenWidth / 2,
							topY + index * lineHeight, 0x10 | 1);
				}
				graphics.setColor(255, 0, 0);
				graphics.drawImage(noImage, screenWidth - 2, screenHeight - 1,
						0x20 | 8);
				graphics.drawImage(yesImage, 5, screenHeight - 1, 0x20 | 4);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 0, 0);
				graphics.drawLine(0, 10, screenWidth, 10);
				graphics.drawLine(5 + slideOffset, 0, 5 + slideOffset,
						screenHeight);
				graphics.drawArc(slideOffset, 5, 10, 10, 0, 360);
				if (selectPending) {
					if (slideOffset >= 165) {
						selectPending = false;
						slideOffset = 0;
						// Yes creates a fresh ScoreSubmitForm and shows it; no returns to the
						// menu.
						if (submitChoice) {
							submitChoice = false;
							menuVisible = false;
							midlet.statusScreen = new ScoreSubmitForm(midlet);
							midlet.display.setCurrent(midlet.statusScreen);
						} else {
							screenState = "menu";
						}
					} else {
						slideOffset += 15;
					}
				}
			}
		} else {
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	/**
	 * Shared slider for the instruction and about screens. The marker is at y 20, and finishing
	 * the slide returns to the main menu.
	 */
	public void drawBackButton(Graphics graphics) {
		graphics.setColor(255, 0, 0);
		graphics.drawLine(0, 20, screenWidth, 20);
		graphics.drawLine(5 + slideOffset, 0, 5 + slideOffset, screenHeight);
		graphics.drawArc(slideOffset, 15, 10, 10, 0, 360);
		if (selectPending) {
			if (slideOffset >= 165) {
				selectPending = false;
				slideOffset = 0;
				screenState = "menu";
			} else {
				slideOffset += 15;
			}
		}
	}

	/**
	 * Each negative device code is handled together with a digit or symbol key, given here as its
	 * ASCII code: 53 '5' selects, 42 '*' and 35 '#' pick the left and right choices, 50 '2' and 56
	 * '8' move up and down, 52 '4' and 54 '6' move left and right.
	 */
	public void keyPressed(int keyCode) {
		if (!midlet.resumed) {
			switch (keyCode) {
			case -5:
			case 53:// '5'
				// The intro jumps straight to the menu without the slide animation.
				if (screenState.equals("intro")) {
					screenState = "menu";
				} else if (screenState.equals("menu")) {
					selectPending = true;
				} else if (screenState.equals("submenu")) {
					selectPending = true;
				} else if (screenState == "nullingimages") {
					// Select is accepted only after all three image holders have been released.
					if (!GameCanvas2.imagesLoaded && !midlet.nearSoldier.loaded
							&& !midlet.coverSoldier.loaded) {
						if (!selectPending)
							selectPending = true;
					}
				} else if (screenState == "gamemode") {
					selectPending = true;
				} else if (screenState == "gameover") {
					if (!selectPending) {
						// Ignores select until the results have been shown for 20 frames, then
						// restarts that count.
						if (gameOverTimer >= 20) {
							selectPending = true;
							gameOverTimer = 0;
						}
					}
				} else if (screenState == "topscore") {
					if (!selectPending) {
						selectPending = true;
					}
				} else if (screenState == "instruction"
						|| screenState == "topscore" || screenState == "about"
						|| screenState == "gamemode") {
					if (!selectPending) {
						selectPending = true;
					}
				}
				break;

			case -6:
			case 42:
				if (screenState == "soundreq") {
					screenState = "intro";
					mainMenuItems[2] = "Sound On";
				}
				// '*' marks a positive choice, but only if no selection is already animating.
				if (screenState.equals("HOF")) {
					if (!selectPending) {
						selectPending = true;
						submitChoice = true;
					}
				} else if (screenState.equals("wannacompete")) {
					if (!selectPending) {
						selectPending = true;
						submitChoice = true;
					}
				}
				break;

			case -7:
			case 35:
				if (screenState == "soundreq") {
					screenState = "intro";
					mainMenuItems[2] = "Sound Off";
				} else if (screenState == "topscore") {
					if (!selectPending) {
						selectPending = true;
					}
				} else if (screenState == "wannacompete"
						|| screenState == "HOF") {
					if (!selectPending) {
						selectPending = true;
						// '#' marks a negative choice on either prompt.
						submitChoice = false;
					}
				} else if (screenState == "gamemode") {
					if (!selectPending) {
						selectPending = true;
						gameModeFlag = true;
					}
				} else if (screenState == "instruction" || screenState == "about") {
					if (!selectPending) {
						selectPending = true;
					}
				}
				break;

			case -1:
			case 50:
				// Moving up wraps from row 0 to the last row and is locked while a selection
				// animates.
				if (screenState.equals("menu")) {
					if (!selectPending) {
						menuIndex--;
						if (menuIndex < 0) {
							menuIndex = mainMenuItems.length - 1;
						}
					}
				} else if (screenState.equals("submenu")) {
					if (!selectPending) {
						menuIndex--;
						if (menuIndex < 0) {
							menuIndex = subMenuItems.length - 1;
						}
					}
				} else {
					if (screenState.equals("instruction")
							|| screenState.equals("about")
							|| screenState == "nullingimages") {
						// Scrolling continues every frame until keyReleased() resets the
						// direction.
						scrollDirection = 1;
					} else if (screenState.equals("setcountry")) {
						// Wraps from item 0 to the last entry of the current country list.
						countryItemIndex = countryItemIndex <= 0 ? countryNames[countryIndex].length - 1
								: countryItemIndex - 1;
					}
				}
				break;

			case -3:
			case 52:
				if (screenState.equals("setcountry")) {
					// The country index wraps between 0 and 25.
					countryIndex = countryIndex <= 0 ? countryIndex + 25 : countryIndex - 1;
				}
				// The item index is reset on every screen, not only "setcountry".
				countryItemIndex = 0;
				break;

			case -4:
			case 54:
				if (screenState.equals("setcountry")) {
					countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
				}
				countryItemIndex = 0;
				break;

			case -2:
			case 56:
				if (screenState.equals("menu")) {
					if (!selectPending) {
						// Moving down wraps from the last row to 0; with 5 items, index 4 becomes
						// 0.
						menuIndex++;
						if (menuIndex > mainMenuItems.length - 1) {
							menuIndex = 0;
						}
					}
				} else if (screenState.equals("submenu")) {
					if (!selectPending) {
						menuIndex++;
						if (menuIndex > subMenuItems.length - 1) {
							menuIndex = 0;
						}
					}
				} else {
					if (screenState.equals("instruction")
							|| screenState.equals("about")
							|| screenState == "nullingimages") {
						scrollDirection = 2;
					} else if (screenState.equals("setcountry")) {
						countryItemIndex = countryItemIndex >= countryNames[countryIndex].length - 1 ? 0
								: countryItemIndex + 1;
					}
				}
				break;
			}
		} else {
			// The first key after a resume only clears the flag and is otherwise ignored.
			midlet.resumed = false;
		}
	}

	/**
	 * Releasing '2' or '8' stops text scrolling. This handler runs whether or not the resumed flag
	 * is set.
	 */
	public void keyReleased(int keyCode) {
		switch (keyCode) {
		case -4:
		case 54:
			if (screenState.equals("setcountry")) {
				scrollDirection = 0;
			}
			break;

		case -3:
		case 52:
			if (screenState.equals("setcountry")) {
				scrollDirection = 0;
			}
			break;

		case -2:
		case 56:
			if (screenState.equals("instruction")
					|| screenState.equals("about")
					|| screenState == "nullingimages") {
				scrollDirection = 0;
			}
			break;

		case -1:
		case 50:
			if (screenState.equals("instruction")
					|| screenState.equals("about")
					|| screenState == "nullingimages") {
				scrollDirection = 0;
			}
			break;
		}
	}

	/**
	 * Runs the MIDlet's own cleanup before telling the platform that it has ended.
	 */
	void exitApp() {
		midlet.destroyApp(false);
		midlet.notifyDestroyed();
	}

}
