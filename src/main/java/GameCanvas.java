/*
 * Draws and drives the menu-side screens on an MIDP Canvas: a loading bar, intro, main menu,
 * in-game submenu, mode selection, level loading, a story screen that swaps images, game-over
 * stats, top scores and several scrolling text pages. The string field screen picks which branch
 * of paint runs. keyPressed and keyReleased mostly set flags such as selectPressed,
 * scrollDirection, toggleRequested, backToMenu and submitScore, and paint acts on those flags in
 * later calls, so most screen changes happen inside paint. A selection plays as a red line and
 * circle sliding right 15 pixels per paint until slideX reaches 165, and only then does the chosen
 * action run. Worker threads load images and the soldier objects, and paint polls their loaded
 * flags on each call before moving on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	
	/**
	 * Fixed to 176 by 204 in the constructor; every layout coordinate below derives from these two
	 * fields rather than the canvas's reported size.
	 */
	private int				canvasWidth;
	private int				canvasHeight;
	
	/**
	 * Source of shared state read and written here: logoImage, resumed, display, gameCanvas and
	 * the four soldier objects.
	 */
	private UltraViolence_N240_320		midlet;
	/**
	 * When true, the top score screen blinks the row at SaveStore.trackedIndex instead of drawing
	 * it steadily.
	 */
	boolean					highlightTopScore;
	
	/**
	 * Key of the current screen. Java interns string literals, so the == tests below match values
	 * assigned from the same literals in this class.
	 */
	String					screen			= "loading";
	/**
	 * Shared cursor for the main menu, the submenu and the mode screen, where 0 means dusk and 1
	 * means night. Most screen changes reset it to 0.
	 */
	int						menuIndex			= 0;
	/**
	 * Width in pixels of whichever loading bar is shown. A value of 0 also marks the first paint
	 * of the loading and levelload screens, where threads are started.
	 */
	int						progress			= 0;
	
	/**
	 * The index order matters: paint maps indexes 0 to 6 to actions, and entry 0 is rewritten to
	 * Continue or Play Again from gameCanvas's started and ended flags.
	 */
	private String[]		menuItems			= { "Start Game", "Instructions", "Top Score", "Global Scorecard",
														"About Acmesoft", "Mobile Space", "Exit" };
	
	/**
	 * Indexes 0 to 3 map in paint to resume, new game, main menu and exit.
	 */
	private String[]		submenuItems		= { "Continue", "New Game", "Menu", "Exit" };
	/**
	 * Drawn 18 pixels apart from y 25, offset by scrollOffset. Empty strings give blank rows.
	 */
	private String[]		aboutLines			= { "Ultra Violence Mobile", "", "www.Acmesoft.example", "(c) 2007 Acmesoft",
														"All Rights Reserved.", "", "Acmesoft Presents", "Ultra Violence", "",
														"In case of technical", "problems, please", "contact Acmesoft at", "support@Acmesoft.example" };
	
	private String[]		scorecardLines		= { "Retrieval of", "Global Scorecard", "will depend upon", "carrier networks", "and",
														"handset capability." };
	
	private String[]		competeLines		= { "Submit your score to", "compete with gamers", "all round the globe.",
														"(This feature will", "depend on carrier ", "networks and handset",
														"compatibility.)" };
	/**
	 * Fourteen rows at 18 pixels span past the fixed height, so the instruction page scrolls.
	 */
	private String[]		instructionLines	= { "Use the mobile", "keypad or Joystick", "to move your gun", "sight and press",
														"5 / joystick", "to fire.", "Press 0 to toggle", "between guns.",
														"Shoot the enemy", "guns that float up", "for extra ammo and",
														"shoot the clock that", "floats up for a", "time bonus." };
	/**
	 * Shown on the story screen from y 15 while game images are released and selection images
	 * reloaded.
	 */
	private String[]		storyLines			= {"Under the", "approaching", "cover of darkness,", "the enemy makes it",
														"attempt to", "infiltrate", "your base.", "Heavily armed and",
														"ready to kill,", "you need to choose", "your weapon and", "shoot as many",
														"as you can." };
	
	/**
	 * X position of the selection line and circle. After a select it grows by 15 per paint: 0, 15,
	 * up to 165 after 11 steps, and the action runs on the 12th paint.
	 */
	private int				slideX;
	/**
	 * Zero or negative, changed in steps of 5. A text row is drawn at its base y plus i times 18
	 * plus this offset, so a negative value moves the text up.
	 */
	private int				scrollOffset;
	/**
	 * 0 means no scrolling, 1 moves the text down toward offset 0, and 2 moves it up. Set on key
	 * press and cleared on release.
	 */
	private int				scrollDirection		= 0;
	/**
	 * Counts paints while not resumed. The blinking uses modulo tests on it, such as hiding arrows
	 * on every 8th paint.
	 */
	private int				frameCounter			= 0;
	/**
	 * Paints spent on the game-over screen. A select key is ignored until it reaches 20, and
	 * accepting the key resets it.
	 */
	private int				gameOverTicks;
	/**
	 * Set from the mode screen, true when index 0 is chosen. Entering the mode screen from the
	 * story screen also sets it true.
	 */
	boolean				duskMode				= false;
	/**
	 * Starts the slide animation and blocks menu navigation while it runs. Paint clears it when
	 * the action fires.
	 */
	private boolean			selectPressed;
	
	/**
	 * How far the black shutters on the mode screen have opened. X runs from 0 to 50 in steps of
	 * 10 and Y from 0 to 35 in steps of 7, so both reach their limits together after 5 paints.
	 */
	private int				panelOffsetX;
	private int				panelOffsetY;
	/**
	 * True while the shutters are fully open or closing. Paint sets it once they finish opening,
	 * and the closing branch runs only after panelOpen is cleared.
	 */
	private boolean			panelClosing		= false;
	/**
	 * True once the shutters are fully open. A key clears it to make them close again.
	 */
	private boolean			panelOpen;
	/**
	 * After the shutters close, flips the mode between 0 and 1, and the shutters then reopen on
	 * the other mode.
	 */
	private boolean			toggleRequested;
	
	/**
	 * Makes the closed shutters lead back to the main menu instead of loading a level.
	 */
	private boolean			backToMenu;
	
	/**
	 * The selection images from chooseModeImage to solSelect2Image are loaded by run. The
	 * levelload screen drops them one per paint, and the story screen reloads them one per paint.
	 */
	private Image			arrowUpImage;
	private Image			arrowDownImage;
	private Image			introImage;
	private Image			chooseModeImage;
	private Image			duskTextImage;
	private Image			nightTextImage;
	private Image			bgSelect1Image;
	private Image			bgSelect2Image;
	private Image			solSelect1Image;
	private Image			solSelect2Image;
	/**
	 * Set by the left soft key or * on the global scorecard or compete screen. It decides whether
	 * the finished slide opens a form or returns to the menu.
	 */
	private boolean			submitScore;
	/**
	 * Set by run after its load attempt. The loading screen waits for it before showing the intro.
	 */
	private boolean			imagesReady;
	
	/**
	 * Only stores the midlet and the fixed drawing size. Images load later in run, on the thread
	 * that the first loading paint starts.
	 */
	GameCanvas(UltraViolence_N240_320 midlet) {
		super();
		this.midlet = midlet;
		canvasWidth = 176;
		canvasHeight = 204;
	}
	
	/**
	 * Runs on the thread started by the first loading paint. imagesReady is set after the try
	 * block whether or not each load succeeded.
	 */
	public final void run() {
		try {
			introImage = Image.createImage("/intro.png");
			arrowUpImage = Image.createImage("/arrup.png");
			arrowDownImage = Image.createImage("/arrdown.png");
			chooseModeImage = Image.createImage("/choosemode.png");
			duskTextImage = Image.createImage("/dusktext.png");
			nightTextImage = Image.createImage("/nighttext.png");
			bgSelect1Image = Image.createImage("/bgselect1.png");
			bgSelect2Image = Image.createImage("/bgselect2.png");
			solSelect1Image = Image.createImage("/solselect1.png");
			solSelect2Image = Image.createImage("/solselect2.png");
		} catch (Exception ex) {
			
		}
		imagesReady = true;
	}
	
	/**
	 * Draws one frame of the current screen and advances its animations. Every slide, shutter and
	 * progress step moves once per call, so their speed follows how often the canvas is repainted.
	 */
	public final void paint(Graphics g) {
		// While midlet.resumed is set, nothing is drawn. The next key press clears the flag.
		if (!midlet.resumed) {
			g.setColor(0, 0, 0);
			// Clears the whole area to black on every paint, before any screen draws.
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			frameCounter ++;
			if (screen.equals("loading")) {
				g.fillRect(0, 0, canvasWidth, canvasHeight);
				try {
					// The first frame starts run() on its own thread to load the images. The
					// switch to intro happens on a later frame, once the bar is full and run()
					// is done.
					if (progress == 0)
						new Thread(this).start();
					else if (progress >= midlet.logoImage.getWidth() && imagesReady)
						screen = "intro";
				} catch (Exception ex) {
				}
				
				// Grows 5 pixels per paint and stops at the logo's width. A logo 100 pixels wide
				// fills in 20 paints, and only then can the intro check above pass.
				progress += 5;
				if (progress >= midlet.logoImage.getWidth())
					progress = midlet.logoImage.getWidth();
				g.setFont(Font.getFont(0, 1, 8));
				g.setColor(0, 0, 0);
				// Anchor 3 is HCENTER plus VCENTER, so the logo is centred on the canvas.
				g.drawImage(midlet.logoImage, canvasWidth / 2, canvasHeight / 2, 3);
				g.setColor(255, 255, 255);
				// White track 5 pixels tall just under the logo, overdrawn in blue up to progress
				// pixels.
				g.fillRect(canvasWidth / 2 - midlet.logoImage.getWidth() / 2, canvasHeight / 2
						+ midlet.logoImage.getHeight() / 2, midlet.logoImage.getWidth(), 5);
				
				g.setColor(2, 56, 247);
				g.fillRect(canvasWidth / 2 - midlet.logoImage.getWidth() / 2, canvasHeight / 2
						+ midlet.logoImage.getHeight() / 2, progress, 5);
			}
			else if (screen.equals("intro")) {
				// The logo is only used by the loading screen, so the reference is dropped on
				// reaching the intro.
				if (midlet.logoImage != null)
					midlet.logoImage = null;
				
				// Anchor 20 is TOP plus LEFT, placing the intro image at the corner.
				g.drawImage(introImage, 0, 0, 20);
			}
			else if (screen.equals("submenu")) {
				g.setFont(Font.getFont(0, 0, 8));
				for (int i = 0; i < submenuItems.length; i ++) {
					// The row under the cursor is red, turns white while the slide runs, and the
					// other rows are green.
					if (i == menuIndex) {
						if (selectPressed)
							g.setColor(255, 255, 255);
						else
							g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 0);
					
					g.setClip(0, 0, canvasWidth, canvasHeight);
					// Rows start at y 60 and are 20 pixels apart.
					g.drawString(submenuItems[i], canvasWidth / 2, 60 + i * 20, Graphics.HCENTER | Graphics.TOP);
				}
				
				g.setColor(255, 0, 0);
				// Underline 17 pixels below the selected row's top; index 2 gives y 117.
				g.drawLine(0, 17 + 60 + menuIndex * 20, canvasWidth, 17 + 60 + menuIndex * 20);
				g.drawLine(5 + slideX, 0, 5 + slideX, canvasHeight);
				g.drawArc(slideX, 60 + menuIndex * 20 + 12, 10, 10, 0, 360);
				
				if (selectPressed) {
					if (slideX >= 165) {
						// Resume: shows midlet.gameCanvas without changing screen, so the submenu
						// is still current when control returns here.
						if (menuIndex == 0) {
							menuIndex = 0;
							midlet.display.setCurrent(midlet.gameCanvas);
						}
						else if (menuIndex == 1) {
							// New game: marks the game as both started and ended so the main menu
							// later reads Play Again, then moves to the story screen, which
							// releases game images.
							progress = 0;
							screen = "nullingimages";
							menuIndex = 0;
							midlet.gameCanvas.gameStarted = 1;
							midlet.gameCanvas.gameEnded = 1;
						}
						else if (menuIndex == 2) {
							screen = "menu";
							menuIndex = 0;
						}
						else if (menuIndex == 3)
							exitGame();
						
						// Whatever was chosen, the slide resets so the next select starts from x
						// 0.
						selectPressed = false;
						slideX = 0;
					} else {
						slideX += 15;
					}
				}
			}
			else if (screen.equals("menu")) {
				// The intro image is not drawn again after the menu appears, so its reference is
				// dropped.
				if (introImage != null)
					introImage = null;
				
				// Relabels the first entry: a started game not yet ended shows Continue, an ended
				// one shows Play Again, and otherwise the label stays as it was.
				if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 0)
					menuItems[0] = "Continue";
				else if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 1)
					menuItems[0] = "Play Again";
				
				g.setFont(Font.getFont(0, 0, 8));
				for (int i = 0; i < menuItems.length; i ++) {
					if (i == menuIndex) {
						// Top Score at index 2 stays red during its slide instead of turning
						// white.
						if (selectPressed && menuIndex != 2)
							g.setColor(255, 255, 255);
						else
							g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 0);
					
					g.setClip(0, 0, canvasWidth, canvasHeight);
					g.drawString(menuItems[i], canvasWidth / 2, 40 + i * 20, Graphics.HCENTER | Graphics.TOP);
				}
				g.setColor(255, 0, 0);
				// Same underline layout as the submenu, but rows start at y 40.
				g.drawLine(0, 17 + 40 + menuIndex * 20, canvasWidth, 17 + 40 + menuIndex * 20);
				g.drawLine(5 + slideX, 0, 5 + slideX, canvasHeight);
				g.drawArc(slideX, 40 + menuIndex * 20 + 12, 10, 10, 0, 360);
				
				if (selectPressed) {
					
					if (slideX >= 165) {
						if (menuIndex == 0) {
							// Continue shows the running game directly. Otherwise the story screen
							// runs first, releasing game images before a new mode is chosen.
							if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 0)
								midlet.display.setCurrent(midlet.gameCanvas);
							
							else {
								screen = "nullingimages";
								
							}
							menuIndex = 0;
							progress = 0;
						}
						else if (menuIndex == 1)
							screen = "instruction";
						else if (menuIndex == 2)
							screen = "topscore";
						
						else if (menuIndex == 3)
							screen = "HOF";
						
						else if (menuIndex == 4)
							screen = "about";
						
						else if (menuIndex == 5) {
							try {
								// Builds a portal address from midlet.subscriberId and
								// midlet.authHash and hands it to platformRequest. Any exception
								// is only printed.
								String url = "http://portal.example/phone/index.asp?sub_id=" + midlet.subscriberId + "&hash=" + midlet.authHash;
								midlet.platformRequest(url);
							} catch (Exception e) {
								System.out.println("Exception Caught "+e);
							}
						}
						
						else if (menuIndex == 6)
							exitGame();
						
						// scrollOffset is reset here so each text page opened from the menu starts
						// at its top.
						selectPressed = false;
						slideX = 0;
						scrollOffset = 0;
					} else {
						slideX += 15;
					}
				}
			}
			else if (screen == "gamemode") {
				
				// The choose-mode caption disappears once a choice starts.
				if (!selectPressed)
					g.drawImage(chooseModeImage, canvasWidth/2, canvasHeight-15, 3);
				
				// Blink the arrows.
				if (frameCounter % 8 != 0 && !selectPressed) {
					
					g.drawImage(arrowUpImage, canvasWidth / 2 + 25, canvasHeight / 2 - 30, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(arrowDownImage, canvasWidth / 2 + 25, canvasHeight / 2 + 10, Graphics.VCENTER | Graphics.HCENTER);				
				}				
				
				// Shutter cycle: with panelOpen false and panelClosing false, the shutters open
				// over 5 paints, then both flags become true. A key clears panelOpen, and the
				// closing branch runs 5 paints back to zero before acting on select or toggle.
				if (!panelOpen) {
					if (!panelClosing) {
						
						panelOffsetX += 10;
						panelOffsetY += 7;
						
						if (panelOffsetX >= 50)
							panelOffsetX = 50;
						if (panelOffsetY >= 35)
							panelOffsetY = 35;
						
						// With steps of 10 and 7, X reaches 50 and Y reaches 35 on the same 5th
						// paint.
						if (panelOffsetX == 50 && panelOffsetY == 35) {
							panelClosing = true;
							panelOpen = true;
						}						
					}
					
					else if (panelClosing) {						
						panelOffsetX -= 10;
						panelOffsetY -= 7;
						
						if (panelOffsetX <= 0)
							panelOffsetX = 0;
						if (panelOffsetY <= 0)
							panelOffsetY = 0;
						
						// Fully closed. From here a pending select or toggle is handled.
						if (panelOffsetX == 0 && panelOffsetY == 0) {
							panelClosing = false;
							// panelOpen is set true so the shutters stay shut while the screen
							// changes.
							if (selectPressed) {
								panelOpen = true;
								if (backToMenu) {
									backToMenu = false;
									screen = "menu";
									progress = 0;
									menuIndex = 0;
								} else {
									// The mode follows the cursor: index 0 gives dusk, anything
									// else gives night.
									if (menuIndex == 0)
										duskMode = true;
									else
										duskMode = false;
									screen = "levelload";
									progress = 0;
								}
								selectPressed = false;
								slideX = 0;
								panelOffsetX = 0;
								panelOffsetY = 0;
							}
							// panelOpen stays false after a toggle, so the next paint starts
							// opening the shutters on the other mode.
							if (toggleRequested) {
								if (menuIndex == 0)
									menuIndex = 1;
								else
									menuIndex = 0;
								toggleRequested = false;
							}
						}						
					}					
				}
				
				// Green L-shaped corner marks. At the fixed size, the first four frame the left
				// picture (x 46 to 76, y 52 to 132) and the next four frame the right one (x 85 to
				// 140, y 79 to 106).
				g.setColor(47, 144, 47);
				
				// Top Left.
				g.drawLine(canvasWidth / 2 - 24 - 15 - 3, canvasHeight / 2 - 10 - 40, canvasWidth / 2 - 24 - 10 - 3, 
						canvasHeight / 2 - 10 - 40);
				g.drawLine(canvasWidth / 2 - 24 - 15 - 3, canvasHeight / 2 - 10 - 40, canvasWidth / 2 - 24 - 15 - 3, 
						canvasHeight / 2 - 10 - 35);
				
				// Top Right.
				g.drawLine(canvasWidth / 2 - 24 - 15 + 22, canvasHeight / 2 - 10 - 40, canvasWidth / 2 - 24 - 10 + 22, 
						canvasHeight / 2 - 10 - 40);
				g.drawLine(canvasWidth / 2 - 24 - 10 + 22, canvasHeight / 2 - 10 - 40, canvasWidth / 2 - 24 - 10 + 22, 
						canvasHeight / 2 - 10 - 35);

				// Bottom Left.
				g.drawLine(canvasWidth / 2 - 24 - 15  - 3, canvasHeight / 2 - 10 - 40 + 80, canvasWidth / 2 - 24 - 10  - 3, 
						canvasHeight / 2 - 10 - 40 + 80);
				g.drawLine(canvasWidth / 2 - 24 - 15 - 3, canvasHeight / 2 - 10 - 40 + 75, canvasWidth / 2 - 24 - 15 - 3, 
						canvasHeight / 2 - 10 - 40 + 80);
				
				// Bottom Right.
				g.drawLine(canvasWidth / 2 - 24 - 15 + 22, canvasHeight / 2 - 10 - 40 + 80, canvasWidth / 2 - 24 - 10 + 22, 
						canvasHeight / 2 - 10 - 40 + 80);
				g.drawLine(canvasWidth / 2 - 24 - 10 + 22, canvasHeight / 2 - 10 - 40 + 75, canvasWidth / 2 - 24 - 10 + 22, 
						canvasHeight / 2 - 10 - 40 + 80);
				
				// Top Left.
				g.drawLine(canvasWidth / 2 - 3, canvasHeight / 2 - 10 - 13, canvasWidth / 2 + 2, 
						canvasHeight / 2 - 10 - 13);
				g.drawLine(canvasWidth / 2 - 3, canvasHeight / 2 - 10 - 13, canvasWidth / 2 - 3, 
						canvasHeight / 2 - 10 - 8);
				
				// Top Right.
				g.drawLine(canvasWidth / 2 - 3 + 50, canvasHeight / 2 - 10 - 13, canvasWidth / 2 + 2 + 50, 
						canvasHeight / 2 - 10 - 13);
				g.drawLine(canvasWidth / 2 + 2 + 50, canvasHeight / 2 - 10 - 13, canvasWidth / 2 + 2 + 50, 
						canvasHeight / 2 - 10 - 8);

				// Bottom Left.
				g.drawLine(canvasWidth / 2 - 3, canvasHeight / 2 - 10 - 13 + 27, canvasWidth / 2 + 2, 
						canvasHeight / 2 - 10 - 13 + 27);
				g.drawLine(canvasWidth / 2 - 3, canvasHeight / 2 - 10 - 13 + 22, canvasWidth / 2 - 3, 
						canvasHeight / 2 - 10 - 8 + 22);
				
				// Bottom Right.
				g.drawLine(canvasWidth / 2 - 3 + 50, canvasHeight / 2 - 10 - 13 + 27, canvasWidth / 2 + 2 + 50, 
						canvasHeight / 2 - 10 - 13 + 27);
				g.drawLine(canvasWidth / 2 + 2 + 50, canvasHeight / 2 - 10 - 13 + 22, canvasWidth / 2 + 2 + 50, 
						canvasHeight / 2 - 10 - 8 + 22);
				
				
				// Draw the selected mode.
				if (menuIndex == 0) {
					
					// Index 0 shows the dusk caption and the first picture pair; any other index
					// shows the night caption and the second pair.
					g.drawImage(duskTextImage, canvasWidth / 2 + 25, canvasHeight / 2 + 25, Graphics.VCENTER | Graphics.HCENTER);
					
					g.drawImage(solSelect1Image, 
							canvasWidth / 2 - 25, canvasHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
					
					g.drawImage(bgSelect1Image, 
							canvasWidth / 2 + 25, canvasHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);					
				}
				else {
					
					g.drawImage(nightTextImage, canvasWidth / 2 + 25, canvasHeight / 2 + 25, Graphics.VCENTER | Graphics.HCENTER);
					
					g.drawImage(solSelect2Image, 
							canvasWidth / 2 - 25, canvasHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
					
					g.drawImage(bgSelect2Image, 
							canvasWidth / 2 + 25, canvasHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
				}
				
				// Black.
				g.setColor(0, 0, 0);
				
				// Draw opening Top and Bottom.
				g.fillRect(canvasWidth / 2 - 25 - 13, canvasHeight / 2 - 10 - 35,
						25, 35 - panelOffsetY);
				// At panelOffsetY 0 the two rectangles cover y 57 to 127 around the left picture's
				// centre line at y 92. Each step of 7 uncovers 7 more pixels above and below it.
				g.fillRect(canvasWidth / 2 - 25 - 13, canvasHeight / 2 - 10 + panelOffsetY,
						25, 35 - panelOffsetY);
				
				// Draw opening Left and Right.
				g.fillRect(canvasWidth / 2, canvasHeight / 2 - 10 - 12,
						25 - panelOffsetX, 24);
				// The two strips over the right picture meet at canvasWidth/2 + 25 and draw back
				// 10 pixels apart per step of panelOffsetX.
				g.fillRect(canvasWidth / 2 + 25 + panelOffsetX, canvasHeight / 2 - 10 - 12,
						25 - panelOffsetX, 24);
				
				// Draw opening over the mode text.
				g.fillRect(canvasWidth / 2, canvasHeight / 2 + 20,
						25 - panelOffsetX, 10);
				g.fillRect(canvasWidth / 2 + 25 + panelOffsetX, canvasHeight / 2 + 20,
						25 - panelOffsetX, 10);				
			}
			else if (screen == "levelload") {
				
				// progress is 0 only on this screen's first paint, since it is raised to 5 below.
				// That first paint starts midlet.gameCanvas and the four soldier objects on their
				// own threads.
				if (progress == 0) {
					new Thread(midlet.gameCanvas).start();
					new Thread(midlet.nearSoldier).start();
					new Thread(midlet.coverSoldier).start();
					new Thread(midlet.farSoldier).start();
					new Thread(midlet.jumpSoldier).start();
				}
				
				else {
					// Later paints drop one selection image each before checking whether loading
					// is finished.
					if (chooseModeImage != null)
						chooseModeImage = null;
					
					else if (duskTextImage != null)
						duskTextImage = null;
					
					else if (nightTextImage != null)
						nightTextImage = null;
					
					else if (bgSelect1Image != null)
						bgSelect1Image = null;
					
					else if (bgSelect2Image != null)
						bgSelect2Image = null;
					
					else if (solSelect1Image != null)
						solSelect1Image = null;
					
					else if (solSelect2Image != null)
						solSelect2Image = null;
					
					else if (progress >= 80 && GameCanvas2.imagesLoaded && midlet.nearSoldier.loaded && midlet.coverSoldier.loaded 
							&& midlet.farSoldier.loaded && midlet.jumpSoldier.loaded) {
						// gameStarted 1 with gameEnded 0 makes the main menu's first entry read
						// Continue and resume this game.
						midlet.gameCanvas.gameStarted = 1;
						midlet.gameCanvas.resetGame();
						midlet.gameCanvas.gameEnded = 0;
						menuIndex = 0;
						midlet.display.setCurrent(midlet.gameCanvas);						
					}
				}				
				
				
				// The bar is 80 pixels wide at canvasWidth/2 - 40, so it fills in 16 paints. The
				// switch to the game also waits for progress to reach 80.
				progress += 5;
				if (progress >= 80)
					progress = 80;
				g.setColor(0, 66, 0);
				g.fillRect(canvasWidth / 2 - 40, canvasHeight - 20, 80, 3);
				
				g.setColor(104, 253, 0);
				g.fillRect(canvasWidth / 2 - 40, canvasHeight - 20, progress, 3);
			}
			else if (screen == "nullingimages") {
				// Story screen: the bar fills to 80 while the chain below does one release or load
				// step per paint.
				int i = 0;
				
				if (progress >= 80)
					progress = 80;
				
				else {
					progress += 5;
				}				
				g.setColor(0, 66, 0);
				g.fillRect(canvasWidth / 2 - 40, canvasHeight - 10, 80, 3);
				
				g.setColor(104, 253, 0);
				g.fillRect(canvasWidth / 2 - 40, canvasHeight - 10, progress, 3);
				
				
				try {
					// Only one branch runs per paint: first gameCanvas's releaseImages, then each
					// soldier's unloadImages, then the seven selection images reload. The chain
					// moves on only when the flag or field it tests changes.
					if (GameCanvas2.imagesLoaded)
						midlet.gameCanvas.releaseImages();
					
					else if (midlet.nearSoldier.loaded)
						midlet.nearSoldier.unloadImages();
					
					else if (midlet.coverSoldier.loaded)
						midlet.coverSoldier.unloadImages();
					
					else if (midlet.farSoldier.loaded)
						midlet.farSoldier.unloadImages();
					
					else if (midlet.jumpSoldier.loaded)
						midlet.jumpSoldier.unloadImages();
					
					else if (chooseModeImage == null)
						chooseModeImage = Image.createImage("/choosemode.png");
					
					else if (duskTextImage == null)
						duskTextImage = Image.createImage("/dusktext.png");
					
					else if (nightTextImage == null)
						nightTextImage = Image.createImage("/nighttext.png");
					
					else if (bgSelect1Image == null)
						bgSelect1Image = Image.createImage("/bgselect1.png");
					
					else if (bgSelect2Image == null)
						bgSelect2Image = Image.createImage("/bgselect2.png");
					
					else if (solSelect1Image == null)
						solSelect1Image = Image.createImage("/solselect1.png");
					
					else if (solSelect2Image == null)
						solSelect2Image = Image.createImage("/solselect2.png");
					
					else {
						// Reached only after every step above is done. The slide then runs only
						// once the bar is full.
						if (selectPressed && progress >= 80) {
							if (slideX >= 165) {
								selectPressed = false;
								slideX = 0;
								progress = 0;
								menuIndex = 0;
								duskMode = true;
								// panelOpen is cleared so the mode screen starts by opening its
								// shutters.
								screen = "gamemode";
								panelOpen = false;
								scrollOffset = 0;
							} else {
								slideX += 15;
							}
						}
						g.setColor(0, 255, 0);
						g.setFont(Font.getFont(0, 0, 8));
						 // Once the bar is full, the prompt blinks, hidden on every 20th paint.
						 if (progress >= 80 && frameCounter % 20 != 0)
							g.drawString("Press 5 / Joystick", canvasWidth / 2, canvasHeight - 28,			
									Graphics.HCENTER | Graphics.TOP);
					}					
				} catch (Exception ex) {}
				
				g.setColor(0, 255, 0);
				g.setFont(Font.getFont(0, 0, 8));
				// Rows are drawn only while their y lies from 15 up to canvasHeight - 40, which is
				// 164. Thirteen rows end at 15 + 234 = 249, so the text can scroll up until the
				// offset is -85, reached in 17 steps of 5.
				for (i = 0; i < storyLines.length; i ++) {
					if (15 + i * 18 + scrollOffset >= 15 && 15 + i * 18 + scrollOffset < canvasHeight - 30 - 10)
						g.drawString(storyLines[i], canvasWidth / 2, 15 + i * 18 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
				}
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				
				// Scrolling and its arrows apply only when the text is taller than the visible
				// band. The up arrow shows once the offset is below 0, the down arrow while rows
				// remain past the bottom.
				if (15 + storyLines.length * 18 > canvasHeight - 30 - 10) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowUpImage, canvasWidth - 10, 20, 3);
					}
					if (15 + storyLines.length * 18 + scrollOffset > canvasHeight - 30 - 10) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowDownImage, canvasWidth - 10, canvasHeight - 35, 3);
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0)
							scrollOffset += 5;
					} else if (scrollDirection == 2) {
						if (15 + storyLines.length * 18 + scrollOffset > canvasHeight - 30 - 10)
							scrollOffset -= 5;
					}
				}
				
				g.setColor(255, 0, 0);
				// Here the selection line sits at y 7 and the slide line at 10 + slideX.
				g.drawLine(0, 7, canvasWidth, 7);
				
				g.drawLine(10 + slideX, 0, 10 + slideX, canvasHeight);
				g.drawArc(5 + slideX, 2, 10, 10, 0, 360);
			}
			else if (screen == "gameover") {
				g.setFont(Font.getFont(0, 0, 8));
				g.setColor(0, 255, 0);
				// Stats are read from midlet.gameCanvas on every paint.
				g.drawString("Shots Fired : " + midlet.gameCanvas.shotsFired, 
						canvasWidth / 2, 70, Graphics.HCENTER | Graphics.TOP);
				g.drawString("No. of Hits : " + midlet.gameCanvas.hits, 
						canvasWidth / 2, 90, Graphics.HCENTER | Graphics.TOP);
				g.drawString("Accuracy : " + midlet.gameCanvas.accuracy + " %", 
						canvasWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
				g.drawString("Score : " + midlet.gameCanvas.score, 
						canvasWidth / 2, 130, Graphics.HCENTER | Graphics.TOP);			
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				// Counts paints on this screen until a select key is accepted at 20 or more.
				gameOverTicks++;
				g.setColor(255, 0, 0);
				g.drawLine(0, 17 + 3, canvasWidth, 17 + 3);
				g.drawLine(5 + slideX, 0, 5 + slideX, canvasHeight);
				g.drawArc(slideX, 15, 10, 10, 0, 360);
				if (selectPressed) {
					if (slideX >= 165) {
						selectPressed = false;
						slideX = 0;
						// finishGame runs once the slide completes, and return ends this paint
						// there.
						midlet.gameCanvas.finishGame();
						return;
					} else
						slideX += 15;
				}
			}
			else if (screen.equals("instruction")) {
				int i = 0;
				g.setFont(Font.getFont(0, 1, 8));
				g.setColor(255, 255, 255);
				g.drawString("Instructions", canvasWidth / 2, 5, Graphics.HCENTER | Graphics.TOP);
				
				g.setFont(Font.getFont(0, 0, 8));
				g.setColor(0, 255, 0);
				for (i = 0; i < instructionLines.length; i ++) {
					// Visible band is y 25 up to canvasHeight - 25, which is 179. Fourteen rows
					// end at 277, so scrolling stops when the offset reaches -100, the first step
					// of 5 at which 277 + offset is no longer above 179.
					if (25 + i * 18 + scrollOffset >= 25 && 25 + i * 18 + scrollOffset < canvasHeight - 25)
						g.drawString(instructionLines[i], canvasWidth / 2, 25 + i * 18 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
				}				
				
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("Back(#)", canvasWidth, canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				if (25 + instructionLines.length * 18 > canvasHeight - 25) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowUpImage, canvasWidth - 10, 25, 3);
					}
					if (25 + instructionLines.length * 18 + scrollOffset > canvasHeight - 25) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowDownImage, canvasWidth - 10, canvasHeight - 25, 3);
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0)
							scrollOffset += 5;
					} else if (scrollDirection == 2) {
						if (25 + instructionLines.length * 18 + scrollOffset > canvasHeight - 25)
							scrollOffset -= 5;
					}
				}
				// The instruction page ends through the shared slide, which always returns to the
				// menu.
				drawSelector(g);
			}
			else if (screen.equals("topscore")) {
				int i = 0;
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("Top Score", canvasWidth / 2, 3, Graphics.HCENTER | Graphics.TOP);
				g.setFont(Font.getFont(0, 0, 8));
				
				// Scores and names are reloaded into SaveStore's arrays on every paint of this
				// screen.
				SaveStore.loadScores(SaveStore.names, SaveStore.scores);
				
				// Draws scores.length - 1 rows 20 pixels apart. Names are centred at x 44 and
				// scores at x 132.
				for (i = 0; i < SaveStore.scores.length - 1; i ++) {					
					if (highlightTopScore) {
						// The tracked row is hidden on every 10th paint, which makes it blink red.
						if (SaveStore.trackedIndex == i && frameCounter % 10 != 0) {
							g.setColor(255, 0, 0);
							g.drawString("" + SaveStore.names[i], 8 + 36, i * 20 + 45 - 2, 
									Graphics.HCENTER | Graphics.TOP);
							g.drawString("" + SaveStore.scores[i], 128 + 4, i * 20 + 45 - 2, 
									Graphics.HCENTER | Graphics.TOP);
						} else if (SaveStore.trackedIndex != i) {
							g.setColor(0, 255, 0);
							g.drawString("" + SaveStore.names[i], 8 + 36, i * 20 + 45 - 2, 
									Graphics.HCENTER | Graphics.TOP);
							g.drawString("" + SaveStore.scores[i], 128 + 4, i * 20 + 45 - 2, 
									Graphics.HCENTER | Graphics.TOP);
						}
					} else if (!highlightTopScore) {
						g.setColor(0, 255, 0);
						g.drawString("" + SaveStore.names[i], 8 + 36, i * 20 + 45 - 2, 
								Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + SaveStore.scores[i], 128 + 4, i * 20 + 45 - 2, 
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				g.setColor(255, 255, 255);
				// One horizontal rule per score slot from y 40, plus a vertical divider at the
				// centre running down the drawn rows.
				for (i = 0; i < SaveStore.scores.length; i ++)
					g.drawLine(0, 40 + i * 20, canvasWidth, 40 + i * 20);
				
				g.drawLine(5 + (canvasWidth/2 - 5), 40, 
						5 + (canvasWidth/2 - 5), 40 + (SaveStore.scores.length - 1) * 20);
				
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("Back(#)", canvasWidth, canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
				
				g.setColor(255, 0, 0);
				g.drawLine(0, 17 + 3, canvasWidth, 17 + 3);
				g.drawLine(10 + slideX, 0, 10 + slideX, canvasHeight);
				g.drawArc(5 + slideX, 15, 10, 10, 0, 360);
				// Leaving this screen goes back to the main menu, unless a fresh top-score name
				// was just entered.
				if (selectPressed) {
					if (slideX >= 165) {
						selectPressed = false;
						slideX = 0;
						// After a fresh top-score name entry, leaving this screen shows the compete
						// prompt once and clears nameEntered and the highlight.
						if (TopScoreNameForm.nameEntered) {
							screen = "wannacompete";
							TopScoreNameForm.nameEntered = false;
							highlightTopScore = false;
							scrollOffset = 0;
							return;
						}
						screen = "menu";
					} else
						slideX += 15;
				}
			}
			else if (screen.equals("HOF")) {
				int i = 0;
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("Global Scorecard", canvasWidth / 2, 5, Graphics.HCENTER | Graphics.TOP);
				
				g.setFont(Font.getFont(0, 0, 8));
				g.setColor(0, 255, 0);
				for (i = 0; i < scorecardLines.length; i ++)
					if (40 + i * 18 + scrollOffset >= 40 && 40 + i * 18 + scrollOffset < canvasHeight - 40)
						g.drawString("" + scorecardLines[i], canvasWidth / 2, 40 + i * 18 + scrollOffset, Graphics.HCENTER
								| Graphics.TOP);
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("Back(#)", canvasWidth, canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
				g.drawString("Continue(*)", 7, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
				
				if (40 + scorecardLines.length * 18 > canvasHeight - 40) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowUpImage, canvasWidth - 10, 25, 3);
					}
					if (40 + scorecardLines.length * 18 + scrollOffset > canvasHeight - 40) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowDownImage, canvasWidth - 10, canvasHeight - 25, 3);
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0)
							scrollOffset += 5;
					} else if (scrollDirection == 2) {
						if (40 + scorecardLines.length * 18 + scrollOffset > canvasHeight - 40)
							scrollOffset -= 5;
					}
				}
				g.setColor(255, 0, 0);
				g.drawLine(0, 17 + 5, canvasWidth, 17 + 5);
				g.drawLine(5 + slideX, 0, 5 + slideX, canvasHeight);
				g.drawArc(slideX, 17, 10, 10, 0, 360);
				if (selectPressed) {
					if (slideX >= 165) {
						selectPressed = false;
						slideX = 0;
						// The left soft key or * set submitScore, so the slide ends on a new
						// ScoreboardForm. The right soft key or # cleared it, so the slide returns
						// to the menu.
						if (submitScore) {
							submitScore = false;
							midlet.scoreboard = new ScoreboardForm(midlet);
							midlet.display.setCurrent(midlet.scoreboard);
							return;
						}
						screen = "menu";
					} else
						slideX += 15;
				}
			}
			else if (screen.equals("about")) {
				int i = 0;
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("About Acmesoft", canvasWidth / 2, 5, Graphics.HCENTER | Graphics.TOP);
				
				g.setFont(Font.getFont(0, 0, 8));
				g.setColor(0, 255, 0);
				for (i = 0; i < aboutLines.length; i ++)
					if (25 + i * 18 + scrollOffset >= 25 && 25 + i * 18 + scrollOffset < canvasHeight - 25)
						g.drawString("" + aboutLines[i], canvasWidth / 2, 25 + i * 18 + scrollOffset, Graphics.HCENTER
								| Graphics.TOP);
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				
				if (25 + aboutLines.length * 18 > canvasHeight - 25) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowUpImage, canvasWidth - 10, 25, 3);
					}
					if (25 + aboutLines.length * 18 + scrollOffset > canvasHeight - 25) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowDownImage, canvasWidth - 10, canvasHeight - 25, 3);
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0)
							scrollOffset += 5;
					} else if (scrollDirection == 2) {
						if (25 + aboutLines.length * 18 + scrollOffset > canvasHeight - 25)
							scrollOffset -= 5;
					}
				}
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(0, 1, 8));
				g.drawString("Back(#)", canvasWidth, canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
				
				// The about page ends through the shared slide, which always returns to the menu.
				drawSelector(g);
			}
			else if (screen.equals("wannacompete")) {
				int i = 0;
				g.setColor(0, 255, 0);
				g.setFont(Font.getFont(0, 0, 8));
				for (i = 0; i < competeLines.length; i ++) {
					// Seven rows end at 25 + 126 = 151, inside the band, so this prompt does not
					// scroll at the fixed size.
					if (25 + i * 18 + scrollOffset >= 25 && 25 + i * 18 + scrollOffset < canvasHeight - 25)
						g.drawString(competeLines[i], canvasWidth / 2, 25 + i * 18 + scrollOffset, Graphics.HCENTER
								| Graphics.TOP);
				}
				
				g.setColor(255, 0, 0);
				g.drawString("Yes(*)", 8, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString("No(#)", canvasWidth - 5, canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
				
				g.setClip(0, 0, canvasWidth, canvasHeight);
				
				if (25 + competeLines.length * 18 > canvasHeight - 25) {
					if (scrollOffset < 0) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowUpImage, canvasWidth - 10, 25, 3);
					}
					if (25 + competeLines.length * 18 + scrollOffset > canvasHeight - 25) {
						if (frameCounter % 8 != 0)
							g.drawImage(arrowDownImage, canvasWidth - 10, canvasHeight - 25, 3);
					}
					if (scrollDirection == 1) {
						if (scrollOffset < 0)
							scrollOffset += 5;
					} else if (scrollDirection == 2) {
						if (25 + competeLines.length * 18 + scrollOffset > canvasHeight - 25)
							scrollOffset -= 5;
					}
				}
				g.setColor(255, 0, 0);
				g.drawLine(0, 7 + 3, canvasWidth, 7 + 3);
				g.drawLine(5 + slideX, 0, 5 + slideX, canvasHeight);
				g.drawArc(slideX, 5, 10, 10, 0, 360);
				if (selectPressed) {
					if (slideX >= 165) {
						selectPressed = false;
						slideX = 0;
						// Yes opens a new ScoreSubmitForm; No falls through to the menu.
						if (submitScore) {
							submitScore = false;
							midlet.statusScreen = new ScoreSubmitForm(midlet);
							midlet.display.setCurrent(midlet.statusScreen);
							return;
						}
						screen = "menu";
					} else
						slideX += 15;
				}
			}
		} else {
			// While resumed, only the clip is reset and the previous contents are not cleared.
			g.setClip(0, 0, canvasWidth, canvasHeight);
		}
	}
	
	/**
	 * Slide used by the instruction and about pages. When it completes it always goes back to the
	 * menu.
	 */
	private void drawSelector(Graphics g) {
		g.setColor(255, 0, 0);
		g.drawLine(0, 17 + 5, canvasWidth, 17 + 5);
		g.drawLine(5 + slideX, 0, 5 + slideX, canvasHeight);
		g.drawArc(slideX, 17, 10, 10, 0, 360);
		if (selectPressed) {
			if (slideX >= 165) {
				selectPressed = false;
				slideX = 0;
				screen = "menu";
			} else
				slideX += 15;
		}
	}
	
	/**
	 * Game actions are matched first. The default branch handles soft keys and number keys by raw
	 * code, and on devices that map a number key to a game action, that key takes the game-action
	 * branch instead.
	 */
	public final void keyPressed(int keyCode) {
		// While resumed, a key press only clears the flag and does nothing else.
		if (!midlet.resumed) {
			switch (getGameAction(keyCode)) {
				
				case UP :
					// The cursor wraps: moving up from 0 goes to the last index, 6 in the main
					// menu and 3 in the submenu.
					if (screen.equals("menu") && !selectPressed) {
						menuIndex--;
						if (menuIndex < 0)
							menuIndex = menuItems.length - 1;
					} else if (screen.equals("submenu") && !selectPressed) {
						menuIndex--;
						if (menuIndex < 0)
							menuIndex = submenuItems.length - 1;
					}				
					
					else if (screen.equals("gamemode") && !selectPressed) {
						// On the mode screen, UP and DOWN both request a mode flip, and only while
						// the shutters are fully open.
						if (panelOpen) {
							panelOpen = false;
							toggleRequested = true;
						}
					}					
					
					else if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
						scrollDirection = 1;
					break;
				case FIRE :
					if (screen.equals("intro"))
						screen = "menu";
					else if (screen.equals("menu"))
						selectPressed = true;
					
					else if (screen.equals("submenu"))
						selectPressed = true;
					
					else if (screen == "nullingimages") {
						// The story screen accepts select only after every unload flag is false.
						if (!GameCanvas2.imagesLoaded && !midlet.nearSoldier.loaded && !midlet.coverSoldier.loaded && !midlet.farSoldier.loaded 
								&& !midlet.jumpSoldier.loaded) {
							if (!selectPressed) {
								selectPressed = true;								
							}
						}
					}
					
					else if (screen == "gamemode") {
						// Select on the mode screen starts the shutters closing, and the closed
						// shutters then load a level.
						selectPressed = true;
						panelOpen = false;
					}							
					
					else if (screen == "gameover" && !selectPressed) {
						// On the game-over screen, select keys are ignored until 20 paints have
						// passed there.
						if (gameOverTicks >= 20) {
							selectPressed = true;
							gameOverTicks = 0;
						}
					} else if (screen == "topscore") {
						if (!selectPressed)
							selectPressed = true;
					} else if (screen == "instruction" || screen == "topscore" || screen == "about" || screen == "gamemode") {
						if (!selectPressed)
							selectPressed = true;
					}
					break;
				case RIGHT :
					break;
				case DOWN :
					if (screen.equals("menu") && !selectPressed) {
						menuIndex++;
						if (menuIndex > menuItems.length - 1)
							menuIndex = 0;
					} else if (screen.equals("submenu") && !selectPressed) {
						menuIndex++;
						if (menuIndex > submenuItems.length - 1)
							menuIndex = 0;
					}					
					
					else if (screen.equals("gamemode") && !selectPressed) {
						if (panelOpen) {
							panelOpen = false;
							toggleRequested = true;
						}
					}					
					
					else if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
						scrollDirection = 2;
					break;
				case LEFT :
					break;
				
				default :
					switch (keyCode) {
						// Left soft key or '*'.
						case -21 :
						case 21 :
						case KEY_STAR :
							// On the global scorecard and compete screens this key starts the
							// slide with submitScore set, leading to a form.
							if (screen.equals("HOF")) {
								if (!selectPressed) {
									selectPressed = true;
									submitScore = true;
								}
							} else if (screen.equals("wannacompete") && !selectPressed) {
								selectPressed = true;
								submitScore = true;
							}
							break;
						// Right soft key or '#'.
						case -22 :
						case 22 :
						case KEY_POUND :
							// This key means back: it starts the slide with submitScore cleared
							// where it matters, or with backToMenu set on the mode screen.
							if (screen == "topscore") {
								if (!selectPressed)
									selectPressed = true;
							} else if (screen == "wannacompete" || screen == "HOF") {
								if (!selectPressed) {
									selectPressed = true;
									submitScore = false;
								}
							}
							
							else if (screen == "gamemode") {
								if (!selectPressed) {
									selectPressed = true;
									backToMenu = true;
									panelOpen = false;
								}								
							}							
							
							else if (screen == "instruction" || screen == "about") {
								if (!selectPressed)
									selectPressed = true;
							}
							break;
						// Number 2 mirrors UP for devices whose key 2 reaches this default branch.
						case KEY_NUM2 :
							if (screen.equals("menu") && !selectPressed) {
								menuIndex--;
								if (menuIndex < 0)
									menuIndex = menuItems.length - 1;
							} else if (screen.equals("submenu") && !selectPressed) {
								menuIndex--;
								if (menuIndex < 0)
									menuIndex = submenuItems.length - 1;
							}							
							
							else if (screen.equals("gamemode") && !selectPressed) {
								if (panelOpen) {
									panelOpen = false;
									toggleRequested = true;
								}
							}							
							
							else if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
								scrollDirection = 1;
							break;
						// Number 5 mirrors FIRE, with the same per-screen conditions.
						case KEY_NUM5 :
							if (screen.equals("intro"))
								screen = "menu";
							else if (screen.equals("menu"))
								selectPressed = true;
							
							else if (screen.equals("submenu"))
								selectPressed = true;
							
							else if (screen == "nullingimages") {
								if (!GameCanvas2.imagesLoaded && !midlet.nearSoldier.loaded && !midlet.coverSoldier.loaded && !midlet.farSoldier.loaded 
										&& !midlet.jumpSoldier.loaded) {
									if (!selectPressed) {
										selectPressed = true;								
									}
								}
							}
							
							else if (screen == "gamemode") {
								selectPressed = true;
								panelOpen = false;
							}							
							
							else if (screen == "gameover" && !selectPressed) {
								if (gameOverTicks >= 20) {
									selectPressed = true;
									gameOverTicks = 0;
								}
							} else if (screen == "topscore") {
								if (!selectPressed)
									selectPressed = true;
							} else if (screen == "instruction" || screen == "topscore" || screen == "about" || screen == "gamemode") {
								if (!selectPressed)
									selectPressed = true;
							}
							break;
						// Number 4 mirrors DOWN, moving the cursor down and scrolling the text up.
						case KEY_NUM4 :
							if (screen.equals("menu") && !selectPressed) {
								menuIndex++;
								if (menuIndex > menuItems.length - 1)
									menuIndex = 0;
							} else if (screen.equals("submenu") && !selectPressed) {
								menuIndex++;
								if (menuIndex > submenuItems.length - 1)
									menuIndex = 0;
							} 
							
							else if (screen.equals("gamemode") && !selectPressed) {
								if (panelOpen) {
									panelOpen = false;
									toggleRequested = true;
								}
							}							
							
							else if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
								scrollDirection = 2;
							break;
					}
					break;
			}
		} else
			midlet.resumed = false;
	}
	
	/**
	 * Releasing any key that started scrolling clears scrollDirection, so text moves only while
	 * the key is held. Unlike keyPressed, this does not check resumed.
	 */
	public final void keyReleased(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP :
				if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
					scrollDirection = 0;
				break;
			case DOWN :
				if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
					scrollDirection = 0;
				break;
			
			default :
				switch (keyCode) {
					case KEY_NUM2 :
						if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
							scrollDirection = 0;
						break;
					case KEY_NUM4 :
						if (screen.equals("instruction") || screen.equals("about") || screen == "nullingimages")
							scrollDirection = 0;
						break;
				}
				break;
		}
	}
	
	/**
	 * Used by the Exit entries of both menus: calls midlet.destroyApp(false), then passes the
	 * midlet to WRAPPER.launchGame.
	 */
	private void exitGame() {
		midlet.destroyApp(false);
		WRAPPER.launchGame(midlet);
	}
}
