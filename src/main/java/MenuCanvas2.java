/*
 * Full-screen canvas that runs the game's front end as a state machine keyed by the `state`
 * string: the loading logo, the intro, the main menu and the in-game submenu, text pages, top
 * scores, mode choice, level loading, image release and the score card. Each call to paint draws
 * the current state and moves its animation on one step, so progress bars, scrolling, blinking and
 * the red slide marker all advance once per repaint. Key handlers only set flags such as
 * actionPending, scrollDir or toggleModePending. Paint later consumes those flags and changes
 * `state`, switches the display to another screen, or exits. The first loading frame starts run()
 * on a worker thread, which loads the menu images and the intro MIDI player.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MenuCanvas2 extends FullCanvas implements Runnable {

	/**
	 * Owning MIDlet; it supplies the logo image, the display, the game canvas, the soldier
	 * loaders, the subscriber fields and the resumed flag that paint and keyPressed both check.
	 */
	private UltraViolence_N240_320 midlet;
	/**
	 * Built in run(); several states start or stop it inside try blocks, so a missing player only
	 * produces a printed message.
	 */
	Player introPlayer;
	private int screenWidth, screenHeight;
	/**
	 * Cursor shared by the main menu, the submenu and the mode chooser; there, 0 means dusk and 1
	 * means night. Transitions reset it to 0 so the next screen starts at its first item.
	 */
	int selectedIndex = 0;
	/**
	 * Reused as the bar length in pixels by three states: the logo bar, capped at the logo width,
	 * and the level-load and image-release bars, each capped at 80. It must be 0 on entry to
	 * "loading" and "levelload", because that value triggers their one-time thread start.
	 */
	int progress = 0;
	/**
	 * Vertical offset of the scrolling text pages; it is 0 or negative, and steps by 5 pixels per
	 * frame while a scroll key is held.
	 */
	private int scrollY;
	/**
	 * 0 means no scrolling, 1 scrolls up (offset grows toward 0) and 2 scrolls down. keyPressed
	 * sets it and keyReleased clears it.
	 */
	private int scrollDir = 0;
	/**
	 * Incremented once per normal paint; taken modulo 8, 10 or 20, it blinks the arrows, the
	 * highlighted score and the prompt.
	 */
	private int frameCount = 0;
	/**
	 * Horizontal travel of the red marker line. It grows by 15 per frame while actionPending is
	 * set, and the pending action fires once it reaches the screen width.
	 */
	private int slideX;
	/**
	 * Frames spent on the score card; KEY_NUM5 is ignored there until it reaches 20.
	 */
	private int gameOverTicks;
	/**
	 * Half-heights and half-widths of the mode chooser's shutter opening: openY applies to the
	 * soldier panel and openX to the background panel. At 0 both panels are fully covered.
	 */
	private int openX, openY;
	private Image arrowUpImage, arrowDownImage;
	private Image introImage, menuImage, modeChooserImage;
	private Image duskTextImage, nightTextImage;
	private Image bgSelect1Image, bgSelect2Image;
	private Image solSelect1Image, solSelect2Image;
	private Image bgFrameImage, solFrameImage;
	private Image scorecardImage;
	/**
	 * Current screen. Paint and the key handlers branch on this value, and "submenu" and
	 * "gameover" are only ever entered by code outside this class.
	 */
	String state = "loading";
	/**
	 * Entry 0 is rewritten to "Continue" or "Play Again" from the game canvas flags, and entry 2
	 * flips between "Sound On" and "Sound Off". The indexes used in paint's menu branch depend on
	 * this order.
	 */
	private String[] mainMenuItems = {
		"Start Game", "Instructions", "Sound On", "Top Score",
			"Global Scorecard", "About Brightfold", "Mobile Space", "Exit"
	};
	private String[] submenuItems = {
		"Continue", "New Game", "Menu", "Exit"
	};
	private String[] aboutLines = new String[]{
		"Ultra Violence Mobile",
		"",
		"www.brightfold.example",
		"(c) 2007 Brightfold",
		"All Rights Reserved.",
		"",
		"Brightfold Presents",
		"Ultra Violence",
		"",
		"In case of technical",
		"problems, please",
		"contact Brightfold at",
		"support@brightfold.example"
	};
	private String[] hofLines = new String[]{
		"Retrieval of",
		"Global Scorecard",
		"will depend upon",
		"carrier networks",
		"and",
		"handset capability."
	};
	private String[] wannaCompeteLines = new String[]{
		"Submit your score to",
		"compete with gamers",
		"all round the globe.",
		"(This feature will",
		"depend on carrier ",
		"networks and handset",
		"compatibility.)"
	};
	private String[] instructionLines = new String[]{
		"Use the mobile",
		"keypad or Joystick",
		"to move your gun",
		"sight and press",
		"5 / joystick",
		"to fire.",
		"Press 0 to toggle",
		"between guns.",
		"Shoot the enemy",
		"guns that float up",
		"for extra ammo and",
		"shoot the clock that",
		"floats up for a",
		"time bonus."
	};
	private String[] storyLines = new String[]{
		"Under the",
		"approaching",
		"cover of darkness,",
		"the enemy makes it",
		"attempt to",
		"infiltrate",
		"your base.",
		"Heavily armed and",
		"ready to kill,",
		"you need to choose",
		"your weapon and",
		"shoot as many",
		"as you can."
	};
	/**
	 * When set, the top-score page blinks the row at SaveStore.trackedIndex.
	 */
	boolean hasHighlight;
	/**
	 * Set when the mode chooser confirms with selectedIndex 0, and cleared when it confirms with
	 * 1.
	 */
	boolean duskMode = false;
	/**
	 * Request flag set by a key press and consumed by paint once the slide or shutter animation
	 * completes. While it is set, most key handlers ignore further selection keys.
	 */
	private boolean actionPending;
	private boolean subscreenPending;
	private boolean backToMenuPending;
	private boolean shutterOpen = false;
	/**
	 * False while the mode chooser's shutter is moving. The up and down keys may only start a
	 * toggle when it is true.
	 */
	private boolean animationDone;
	private boolean toggleModePending;
	private boolean imagesReady;

	/**
	 * Caches the screen size once; every layout coordinate in paint is derived from these two
	 * values. It also calls Fonts.init() when the canvas is built.
	 */
	MenuCanvas2(UltraViolence_N240_320 mid) {
		midlet = mid;
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		Fonts.init();
	}

	/**
	 * Runs on the thread started by the first loading frame. If any image fails, the catch prints
	 * the error and leaves that image and every later one null, yet imagesReady is still set, so
	 * the logo screen never waits forever.
	 */
	public final void run() {
		try {
			arrowUpImage = Image.createImage("/arrup.png");
			arrowDownImage = Image.createImage("/arrdown.png");

			introImage = Image.createImage("/intro.png");
			menuImage = Image.createImage("/menu.png");

			modeChooserImage = Image.createImage("/choosemode.png");
			duskTextImage = Image.createImage("/dusktext.png");
			nightTextImage = Image.createImage("/nighttext.png");

			bgSelect1Image = Image.createImage("/bgselect1.png");
			bgSelect2Image = Image.createImage("/bgselect2.png");
			bgFrameImage = Image.createImage("/bgframe.png");

			solSelect1Image = Image.createImage("/solselect1.png");
			solSelect2Image = Image.createImage("/solselect2.png");
			solFrameImage = Image.createImage("/solframe.png");

			scorecardImage = Image.createImage("/scorecard.png");
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
		// Checked by the loading state before it moves to "intro"; setting it here, after the try,
		// releases the loading screen even when loading failed.
		imagesReady = true;
		try {
			// The intro MIDI is read as a resource stream and prefetched now, so that "intro" can
			// start it without delay.
			this.introPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
			introPlayer.prefetch();
			introPlayer.realize();
		} catch (IOException ioe) {
			System.out.println("not created" + ioe);
		} catch (MediaException me) {
			System.out.println("not created" + me);
		}
	}

	/**
	 * Single painting entry point for every state. Branch order matters only for the resumed case,
	 * which overrides all states until a key is pressed. Each normal frame first clears the screen
	 * to black and advances frameCount.
	 */
	public final void paint(Graphics g) {
		// After a resume, paint only shows the plain menu backdrop and silences the intro. The
		// next key press clears the flag instead of acting on the current state.
		if (midlet.resumed) {
			try {
				introPlayer.stop();
			} catch (Exception e) {
			}
			g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);//restoring previous clip from scrolling list
		} else {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			frameCount++;
			if (state.equals("loading")) {
				//Logo Intro
				int red = 2;
				int green = 56;
				int blue = 247;

				// This try only catches errors; nothing breaks out to the loadingFrame label
				// except the first-frame branch below.
				loadingFrame:
				try {
					// On the first frame progress is 0. The thread is started exactly once, and
					// the break skips the readiness check, although progress still grows by 5
					// below.
					if (progress == 0) {
						new Thread(this).start();
						break loadingFrame;
					}
					// The logo bar fills 5 pixels per frame, so a logo 200 pixels wide moves to
					// "intro" after about 40 repaints, or later if run() has not finished loading.
					if (progress >= midlet.logoImage.getWidth() && imagesReady) {
						state = "intro";
					}
				} catch (Exception e) {
					System.out.println("Exception Caught " + e);
				}

				//ADDITION OF PERCENTAGE TO BAR	
				progress += 5;
				// Clamped so the blue bar never draws wider than the white track beneath it.
				if (progress >= midlet.logoImage.getWidth()) {
					progress = midlet.logoImage.getWidth();
				}
				g.drawImage(midlet.logoImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
				//Drawing Progress Bar
				g.setColor(255, 255, 255);
				// White track as wide as the logo, placed 10 pixels below the centred logo; the
				// blue fill drawn over it has length progress.
				g.fillRect((screenWidth / 2) - (midlet.logoImage.getWidth() / 2), (screenHeight / 2) + (midlet.logoImage.getHeight() / 2) + 10, midlet.logoImage.getWidth(), 5);
				g.setColor(red, green, blue);
				g.fillRect((screenWidth / 2) - (midlet.logoImage.getWidth() / 2), (screenHeight / 2) + (midlet.logoImage.getHeight() / 2) + 10, progress, 5);
			} else if (state.equals("intro")) {
				// The logo is dropped here so its memory can be reclaimed; later frames find it
				// already null.
				if (midlet.logoImage != null) {
					midlet.logoImage = null;
				}
				try {
					introPlayer.start();
				} catch (Exception e) {
					System.out.println("Exception in Playing Intro Sound " + e);
				}
				// The intro stays on screen until KEY_NUM5 switches the state to "menu".
				g.drawImage(introImage, 0, 0, g.TOP | g.LEFT);
			} else if (state.equals("submenu")) {
				//Sub Level Menu
				//Menu
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				//Text Items
				for (int i = 0; i < submenuItems.length; i++) {
					// The selected row is red, or white once its action is pending; all other rows
					// are green.
					if (i == selectedIndex) {
						if (actionPending) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(255, 0, 0);
						}
					} else {
						g.setColor(0, 255, 0);
					}
					g.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD,
							Font.SIZE_MEDIUM));
					// Rows start at y 110 and are spaced 25 pixels apart, so row i has its
					// highlight line at y 130 + 25i, 20 pixels below its text top.
					g.drawString(submenuItems[i], screenWidth / 2, 110 + (i * 25),
							g.HCENTER | g.TOP);
					g.setClip(0, 0, screenWidth, screenHeight);
				}
				g.setColor(255, 0, 0);
				// The horizontal line through the selected row and the vertical line at x 20 +
				// slideX cross inside the 16-pixel circle. The circle's top-left corner is at (12,
				// 122 + 25i), which puts its centre on that crossing.
				g.drawLine(0, 130 + (selectedIndex * 25), screenWidth, 130 + (selectedIndex * 25));
				//Position Indicator
				g.drawLine(20 + slideX, 0, 20 + slideX, screenHeight);
				g.drawArc(12 + slideX, 122 + (selectedIndex * 25), 16, 16, 0, 360);
				// On a 240-pixel-wide screen slideX goes 15, 30 ... 240 over 16 frames, and the
				// action runs on the 17th.
				if (actionPending) {
					if (slideX >= screenWidth) { //screen exit complete.
						// Continue hands the display back to the game canvas, and state stays
						// "submenu" for the next pause.
						if (selectedIndex == 0) {
							selectedIndex = 0;
							midlet.display.setCurrent(midlet.gameCanvas);
						} else if (selectedIndex == 1) {
							// New Game releases the loaded images first. Marking the game as
							// started and ended makes the main menu show "Play Again" afterwards.
							progress = 0;
							state = "nullingimages";
							selectedIndex = 0;
							midlet.gameCanvas.gameStarted = 1;
							midlet.gameCanvas.gameEnded = 1;
						} else if (selectedIndex == 2) {
							state = "menu";
							selectedIndex = 0;
						} else if (selectedIndex == 3) {
							exitGame();
						}
						actionPending = false;
						slideX = 0;
					} else {
						slideX += 15;
					}
				}
			} else if (state.equals("menu")) {
				//Main Menu
				//Images
				if (introImage != null) {
					introImage = null;
				}
				try {
					introPlayer.stop();
				} catch (Exception e) {
					System.out.println("Exception in Playing Intro Sound " + e);
				}
				//Menu
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				//Text Items
				if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 0) {
					mainMenuItems[0] = "Continue";
				} else if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 1) {
					mainMenuItems[0] = "Play Again";
				}
				for (int i = 0; i < mainMenuItems.length; i++) {
					if (i == selectedIndex) {
						// The sound row (index 2) stays red even while pending, because its action
						// only toggles the text.
						if (actionPending && selectedIndex != 2) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(255, 0, 0);
						}
					} else {
						g.setColor(0, 255, 0);
					}
					//scroll
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD,
							Font.SIZE_MEDIUM));
					g.drawString(mainMenuItems[i], screenWidth / 2, 70 + (i * 25),
							g.HCENTER | g.TOP);
				}
				g.setColor(255, 0, 0);
				// Menu rows start at y 70, so the highlight line at 90 + 25i sits 20 pixels below
				// row i. The circle drawn below centres on the crossing at x 20.
				g.drawLine(0, 90 + (selectedIndex * 25), screenWidth, 90 + (selectedIndex * 25));
				//Position Indicator
				g.drawLine(20 + slideX, 0, 20 + slideX, screenHeight);
				g.drawArc(12 + slideX, 82 + (selectedIndex * 25), 16, 16, 0, 360);
				if (actionPending) {
					if (slideX >= screenWidth) { //screen exit complete.
						// With a game in progress, Continue returns straight to it. Otherwise play
						// starts by releasing old images ("nullingimages"), which then leads on to
						// the mode chooser.
						if (selectedIndex == 0) {
							if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 0) {
								midlet.display.setCurrent(midlet.gameCanvas);
							} else {
								state = "nullingimages";
							}
							selectedIndex = 0;
							progress = 0;
						} else if (selectedIndex == 1) {
							scrollY = 0;
							state = "instruction";
						} else if (selectedIndex == 2) {
							// Toggling only changes the label and the game canvas flag, and state
							// stays "menu".
							if (mainMenuItems[selectedIndex].equals("Sound On")) {
								mainMenuItems[selectedIndex] = "Sound Off";
								midlet.gameCanvas.soundEnabled = false;
							} else if (mainMenuItems[selectedIndex].equals("Sound Off")) {
								mainMenuItems[selectedIndex] = "Sound On";
								midlet.gameCanvas.soundEnabled = true;
							}
						} else if (selectedIndex == 3) {
							state = "topscore";
						} else if (selectedIndex == 4) {
							state = "HOF";
						} else if (selectedIndex == 5) {
							state = "about";
						} else if (selectedIndex == 6) {
							try {
								// The subscriber id and hash go into the query string as they are, with no
								// encoding.
								String url = "http://portal.example/phone/index.asp?sub_id=" + midlet.subscriberId + "&hash=" + midlet.authHash;
								// Hands the portal URL to the platform. Any exception is printed
								// and the menu carries on.
								midlet.platformRequest(url);
							} catch (Exception e) {
								System.out.println("Exception Caught " + e);
							}
						} else if (selectedIndex == 7) {
							exitGame();
						}
						actionPending = false;
						slideX = 0;
						scrollY = 0;
					} else {
						slideX += 15;
					}
				}
			} else if (state == "gamemode") {
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				// The frames and the chooser caption are hidden while a confirm or back action
				// closes the shutter.
				if (!actionPending) {
					g.drawImage(modeChooserImage, screenWidth / 2, screenHeight - 50, g.HCENTER | g.TOP);

					g.drawImage(solFrameImage, screenWidth / 2 - solFrameImage.getWidth() / 2 - 21, screenHeight / 2, g.HCENTER | g.VCENTER);
					g.drawImage(bgFrameImage, screenWidth / 2 + bgFrameImage.getWidth() / 2 - 14, screenHeight / 2, g.HCENTER | g.VCENTER);
				}
				// The arrows are skipped every 8th frame, which makes them blink.
				if (frameCount % 8 != 0) {
					if (!actionPending) {
						g.drawImage(arrowUpImage, screenWidth / 2 + bgSelect1Image.getWidth() / 2 - 10, screenHeight / 2 - bgSelect1Image.getHeight() / 2 - 10, g.HCENTER | g.VCENTER);
						g.drawImage(arrowDownImage, screenWidth / 2 + bgSelect1Image.getWidth() / 2 - 10, screenHeight / 2 + bgSelect1Image.getHeight() / 2 + 10, g.HCENTER | g.VCENTER);
					}
				}
				// animationDone stops the shutter. Entering the state with it false and
				// shutterOpen false makes the shutter open.
				if (!animationDone) {
					// Opening adds 13 pixels per frame, clamped to half the image size. For a
					// background 100 pixels wide, openX goes 13, 26, 39, then 50 (clamped), and
					// the shutter counts as open only when openX and openY have both reached their
					// limits.
					if (!shutterOpen) {
						openX += 13;
						openY += 13;

						if (openX >= bgSelect1Image.getWidth() / 2) {
							openX = bgSelect1Image.getWidth() / 2;
						}
						if (openY >= solSelect1Image.getHeight() / 2) {
							openY = solSelect1Image.getHeight() / 2;
						}

						if (openX == bgSelect1Image.getWidth() / 2 && openY == solSelect1Image.getHeight() / 2) {
							shutterOpen = true;
							animationDone = true;
						}
					} else if (shutterOpen) {
						openX -= 13;
						openY -= 13;

						if (openX <= 0) {
							openX = 0;
						}
						if (openY <= 0) {
							openY = 0;
						}

						if (openX == 0 && openY == 0) {
							shutterOpen = false;
							// Confirm or back: the shutter has closed, so leave now.
							// backToMenuPending chooses the menu over loading a level.
							if (actionPending) {
								animationDone = true;
								if (backToMenuPending) {
									backToMenuPending = false;
									state = "menu";
									progress = 0;
									selectedIndex = 0;
								} else {
									if (selectedIndex == 0) {
										duskMode = true;
									} else {
										duskMode = false;
									}
									state = "levelload";
									progress = 0;
								}
								actionPending = false;
								slideX = 0;
								openX = 0;
								openY = 0;
							}
							// Toggle: switch between 0 and 1 with the shutter closed.
							// animationDone is still false, so the next frame opens it again on
							// the new choice.
							if (toggleModePending) {
								if (selectedIndex == 0) {
									selectedIndex = 1;
								} else {
									selectedIndex = 0;
								}
								toggleModePending = false;
							}
						}
					}

				}

				// The previews are drawn first, and the black rectangles below are painted over
				// them to form the shutter.
				if (selectedIndex == 0) {
					g.drawImage(duskTextImage, screenWidth / 2 + bgSelect1Image.getWidth() / 2 - 10, screenHeight / 2 + bgSelect1Image.getHeight() / 2 + 30, g.HCENTER | g.VCENTER);
					g.drawImage(solSelect1Image, screenWidth / 2 - solFrameImage.getWidth() / 2 - 20, screenHeight / 2, g.HCENTER | g.VCENTER);
					g.drawImage(bgSelect1Image, screenWidth / 2 + bgSelect1Image.getWidth() / 2 - 10, screenHeight / 2, g.HCENTER | g.VCENTER);
				} else {
					g.drawImage(nightTextImage, screenWidth / 2 + bgSelect1Image.getWidth() / 2 - 10, screenHeight / 2 + bgSelect2Image.getHeight() / 2 + 30, g.HCENTER | g.VCENTER);
					g.drawImage(solSelect2Image, screenWidth / 2 - solFrameImage.getWidth() / 2 - 20, screenHeight / 2, g.HCENTER | g.VCENTER);
					g.drawImage(bgSelect2Image, screenWidth / 2 + bgSelect2Image.getWidth() / 2 - 10, screenHeight / 2, g.HCENTER | g.VCENTER);
				}

				g.setColor(0, 0, 0);

				// The soldier panel is covered from the top and from the bottom, each cover
				// leaving a half-gap of openY at the vertical centre. When openY is 0 the two
				// rectangles meet and hide it fully.
				g.fillRect(screenWidth / 2 - solFrameImage.getWidth() / 2 - 20 - solSelect1Image.getWidth() / 2, screenHeight / 2 - solSelect1Image.getHeight() / 2, solSelect1Image.getWidth(), solSelect1Image.getHeight() / 2 - openY);
				g.fillRect(screenWidth / 2 - solFrameImage.getWidth() / 2 - 20 - solSelect1Image.getWidth() / 2, screenHeight / 2 + openY, solSelect1Image.getWidth(), solSelect1Image.getHeight() / 2 - openY);

				// The background panel starts at screenWidth/2 - 10 and spans its image width. It
				// is covered from the left and the right, leaving a gap 2 * openX wide centred on
				// the image.
				g.fillRect(screenWidth / 2 - 10, screenHeight / 2 - bgSelect1Image.getHeight() / 2, bgSelect2Image.getWidth() / 2 - openX, bgSelect1Image.getHeight());
				g.fillRect(screenWidth / 2 + bgSelect2Image.getWidth() / 2 - 10 + openX, screenHeight / 2 - bgSelect1Image.getHeight() / 2, bgSelect2Image.getWidth() / 2 - openX, bgSelect1Image.getHeight());

				// The same left and right covers hide the dusk or night caption under the
				// background panel.
				g.fillRect(screenWidth / 2 - 10, screenHeight / 2 + bgSelect1Image.getHeight() / 2 + 30 - duskTextImage.getHeight() / 2, bgSelect2Image.getWidth() / 2 - openX, duskTextImage.getHeight());
				g.fillRect(screenWidth / 2 + bgSelect2Image.getWidth() / 2 - 10 + openX, screenHeight / 2 + bgSelect1Image.getHeight() / 2 + 30 - duskTextImage.getHeight() / 2, bgSelect2Image.getWidth() / 2 - openX, duskTextImage.getHeight());

			} else if (state == "levelload") {
				//Start the loader threads, then switch to the game once all report loaded
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				// The first frame starts the game canvas loader and the four soldier loaders on
				// their own threads, exactly once.
				if (progress == 0) {
					new Thread(midlet.gameCanvas).start();
					new Thread(midlet.nearSoldier).start();
					new Thread(midlet.coverSoldier).start();
					new Thread(midlet.farSoldier).start();
					new Thread(midlet.jumpSoldier).start();
				} else {
					// The game only switches once the bar is full and every loader reports loaded.
					// Starting at 0, progress reaches 80 at the end of the 16th frame, so the
					// earliest switch is on the 17th, and it can come later if loading is slow.
					if (progress >= 80) {
						if (GameCanvas2.imagesLoaded && midlet.nearSoldier.loaded && midlet.coverSoldier.loaded && midlet.farSoldier.loaded && midlet.jumpSoldier.loaded) {
							midlet.gameCanvas.gameStarted = 1;
							// The game is reset before being marked as not ended and shown.
							midlet.gameCanvas.resetGame();
							midlet.gameCanvas.gameEnded = 0;
							selectedIndex = 0;
							midlet.display.setCurrent(midlet.gameCanvas);
						}
					}
				}
				progress += 5;
				if (progress >= 80) {
					progress = 80;
				}
				//Drawing Progress Bar
				g.setColor(0, 66, 0);
				g.fillRect((screenWidth / 2) - 40, (screenHeight / 2) + 70, 80, 3);
				g.setColor(104, 253, 0);
				g.fillRect((screenWidth / 2) - 40, (screenHeight / 2) + 70, progress, 3);
			} else if (state == "nullingimages") {//Nulling images to clear memory					
				//Nulling of Image Objects			
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				//Progress Bar
				if (progress >= 80) {
					progress = 80;
				} else {
					progress += 5;
				}
				//Drawing Progress Bar
				g.setColor(0, 66, 0);
				g.fillRect((screenWidth / 2) - 40, screenHeight - 10, 80, 3);
				g.setColor(104, 253, 0);
				g.fillRect((screenWidth / 2) - 40, screenHeight - 10, progress, 3);
				//Nulling the object for image one by one
				if (GameCanvas2.imagesLoaded) {
					midlet.gameCanvas.releaseImages();
				} else if (midlet.nearSoldier.loaded) {
					midlet.nearSoldier.unloadImages();
				} else if (midlet.coverSoldier.loaded) {
					midlet.coverSoldier.unloadImages();
				} else if (midlet.farSoldier.loaded) {
					midlet.farSoldier.unloadImages();
				} else if (midlet.jumpSoldier.loaded) {
					midlet.jumpSoldier.unloadImages();
				} else {
					// The slide to the mode chooser starts only after KEY_NUM5 is pressed with
					// everything released and the bar full. It resets the shutter flag so the
					// chooser opens on arrival.
					if (actionPending && progress >= 80) {
						if (slideX >= screenWidth) { //screen exit complete.
							actionPending = false;
							slideX = 0;
							progress = 0;
							selectedIndex = 0;
							state = "gamemode";
							animationDone = false;
							scrollY = 0;
						} else {
							slideX += 15;
						}
					}
					g.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN,
							Font.SIZE_SMALL));
					g.setColor(0, 255, 0);
					if (progress >= 80) {
						// The prompt is hidden every 20th frame, so it blinks.
						if (frameCount % 20 != 0) {
							g.drawString("Press 5 / Joystick", screenWidth / 2, screenHeight - 40, g.HCENTER | g.TOP);
						}
					}
				}
				//Drawing Story Lines
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0, 255, 0);
				for (int lineCount = 0; lineCount < storyLines.length; lineCount++) {
					// Lines are placed 20 pixels apart from y 75 and shifted by scrollY. Only
					// lines whose top lies between 75 and 239 are drawn, which acts as a viewport.
					if (((75 + lineCount * 20) + scrollY) >= 75 && ((75 + lineCount * 20) + scrollY) < 240) {
						g.drawString(storyLines[lineCount], screenWidth / 2, (75 + lineCount * 20) + scrollY, g.HCENTER | g.TOP);
					}
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				// Scrolling is enabled only when the text is taller than the page. With 13 lines
				// the text ends at 75 + 260 = 335; on a 320-pixel screen the limit is 255, so the
				// scroll stops at scrollY = -80.
				if (75 + storyLines.length * 20 > (screenHeight - 75) + 10) {
					if (scrollY < 0) {
						if (frameCount % 10 != 0) {
							g.drawImage(arrowUpImage, screenWidth / 2, 65, g.HCENTER | g.TOP);
						}
					}
					if ((75 + storyLines.length * 20) + scrollY > (screenHeight - 75) + 10) {
						if (frameCount % 10 != 0) {
							g.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 45, g.HCENTER | g.BOTTOM);
						}
					}
					if (scrollDir == 1) {
						if (scrollY < 0) {
							scrollY += 5;
						}
					} else if (scrollDir == 2) {
						if ((75 + storyLines.length * 20) + scrollY > (screenHeight - 75) + 10) {
							scrollY -= 5;
						}
					}
				}
				//Action Items			
				g.setColor(255, 0, 0);
				g.drawLine(0, 60, screenWidth, 60);
				g.drawLine(20 + slideX, 0, 20 + slideX, screenHeight);
				g.drawArc(12 + slideX, 52, 16, 16, 0, 360);
			} else if (state == "gameover") {
				// The intro music is restarted on the score card only when game sound is enabled.
				try {
					if (midlet.gameCanvas.soundEnabled) {
						introPlayer.start();
					}
				} catch (Exception e) {
					System.out.println("Exception in Playing Intro Sound " + e);
				}
				//Display Score Card
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				g.drawImage(scorecardImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				g.setColor(0, 255, 0);
				// The hits, shots fired, accuracy and score values are placed at fixed coordinates
				// to line up with the scorecard image's fields.
				g.drawString("" + midlet.gameCanvas.hits, screenWidth / 2 + 55, 113, g.HCENTER | g.TOP);
				g.drawString("" + midlet.gameCanvas.shotsFired, screenWidth / 2 + 55, 133, g.HCENTER | g.TOP);
				g.drawString("" + midlet.gameCanvas.accuracy + " %", screenWidth / 2 + 58, 157, g.HCENTER | g.TOP);
				g.drawString("" + midlet.gameCanvas.score, screenWidth / 2 + 55, 183, g.HCENTER | g.TOP);
				g.setClip(0, 0, screenWidth, screenHeight);
				//Button Ticker
				gameOverTicks++;
				// Action Items
				g.setColor(255, 0, 0);
				g.drawLine(0, 60, screenWidth, 60);
				g.drawLine(20 + slideX, 0, 20 + slideX, screenHeight);
				g.drawArc(12 + slideX, 52, 16, 16, 0, 360);
				// Once the slide completes, the game canvas's finishGame takes over, and this
				// canvas leaves state unchanged.
				if (actionPending) {
					if (slideX >= screenWidth) { //screen exit complete.
						actionPending = false;
						slideX = 0;
						midlet.gameCanvas.finishGame();
					} else {
						slideX += 15;
					}
				}

			} else if (state.equals("instruction")) {							//Instructions Menu
				//Menu
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.setColor(255, 255, 255);
				g.drawString("Instructions", screenWidth / 2, 50, g.HCENTER | g.TOP);
				//Drawing Text Lines
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0, 255, 0);
				for (int lineCount = 0; lineCount < instructionLines.length; lineCount++) {
					// Instruction lines start at y 95 and are shown while their top is between 95
					// and 249.
					if (((95 + lineCount * 20) + scrollY) >= 95 && ((95 + lineCount * 20) + scrollY) < 250) {
						g.drawString(instructionLines[lineCount], screenWidth / 2, (95 + lineCount * 20) + scrollY, g.HCENTER | g.TOP);
					}
				}
				//Action Items
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.drawString("Back", screenWidth - 20, screenHeight - 20, g.RIGHT | g.BOTTOM);
				g.setClip(0, 0, screenWidth, screenHeight);
				//Scroll Control
				if (95 + instructionLines.length * 20 > (screenHeight - 95) + 30) {
					if (scrollY < 0) {
						if (frameCount % 8 != 0) {
							g.drawImage(arrowUpImage, screenWidth / 2, 85, g.HCENTER | g.TOP);
						}
					}
					if ((95 + instructionLines.length * 20) + scrollY > (screenHeight - 95) + 30) {
						if (frameCount % 8 != 0) {
							g.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 40, g.HCENTER | g.BOTTOM);
						}
					}
					if (scrollDir == 1) {
						if (scrollY < 0) {
							scrollY += 5;
						}
					} else if (scrollDir == 2) {
						if ((95 + instructionLines.length * 20) + scrollY > (screenHeight - 95) + 30) {
							scrollY -= 5;
						}
					}
				}
				//Slide Transition
				drawSlideTransition(g);
			} else if (state.equals("topscore")) { //High Score Menu

				//Stop intro sound
				try {
					introPlayer.stop();
				} catch (Exception e) {
					System.out.println("Exception in Playing Intro Sound " + e);
				}
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.drawString("Top Score", screenWidth / 2, 50, g.HCENTER | g.TOP);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				// Scores are reloaded into SaveStore's arrays on every frame before they are
				// drawn.
				SaveStore.loadScores(SaveStore.names, SaveStore.scores);
				// One fewer row than the array length is drawn. Row i sits at y 103 + 25i, just
				// under its separator line at 100 + 25i.
				for (int i = 0; i < SaveStore.scores.length - 1; i++) {
					// When highlighting is on, the tracked row is drawn in red and skipped every
					// 10th frame, so it blinks while the others stay green.
					if (hasHighlight) {
						if (SaveStore.trackedIndex == i) {
							if (frameCount % 10 != 0) {
								g.setColor(255, 0, 0);
								g.drawString("" + SaveStore.names[i], 60, (i * 25) + 105 - 2, g.HCENTER | g.TOP);
								g.drawString("" + SaveStore.scores[i], 180, (i * 25) + 105 - 2, g.HCENTER | g.TOP);
							}
						} else if (SaveStore.trackedIndex != i) {
							g.setColor(0, 255, 0);
							g.drawString("" + SaveStore.names[i], 60, (i * 25) + 105 - 2, g.HCENTER | g.TOP);
							g.drawString("" + SaveStore.scores[i], 180, (i * 25) + 105 - 2, g.HCENTER | g.TOP);
						}
					} else if (!hasHighlight) {
						g.setColor(0, 255, 0);
						g.drawString("" + SaveStore.names[i], 60, (i * 25) + 105 - 2, g.HCENTER | g.TOP);
						g.drawString("" + SaveStore.scores[i], 180, (i * 25) + 105 - 2, g.HCENTER | g.TOP);
					}

				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(255, 255, 255);
				for (int j = 0; j < SaveStore.scores.length; j++) {
					g.drawLine(15, 100 + j * 25, screenWidth - 15, 100 + j * 25);
				}
				// A vertical divider between the name and score columns runs from the first
				// separator to the last drawn row's bottom line.
				g.drawLine(5 + (screenWidth / 2) - 5, 100, 5 + (screenWidth / 2) - 5, 100 + (SaveStore.scores.length - 1) * 25);
				//Slide Transition
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.drawString("Back", screenWidth - 20, screenHeight - 20, g.RIGHT | g.BOTTOM);
				g.setColor(255, 0, 0);
				g.drawLine(0, 70, screenWidth, 70);
				g.drawLine(15 + slideX, 0, 15 + slideX, screenHeight);
				g.drawArc(7 + slideX, 62, 16, 16, 0, 360);

				if (actionPending) {
					if (slideX >= screenWidth) { //screen exit complete.
						actionPending = false;
						slideX = 0;
						// Saving a new name leads to the score submission offer; the flag and
						// highlight are cleared so the next visit shows the plain table.
						if (TopScoreNameForm.nameEntered) { //State change as a result of score save
							state = "wannacompete";
							TopScoreNameForm.nameEntered = false;
							hasHighlight = false;
						} else {
							state = "menu";
						}
					} else {
						slideX += 15;
					}
				}

			} else if (state.equals("HOF")) {
				//Hall of Fame here
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.drawString("Global Scorecard", screenWidth / 2, 50, g.HCENTER | g.TOP);

				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0, 255, 0);
				for (int i = 0; i < hofLines.length; i++) {
					g.drawString("" + hofLines[i], screenWidth / 2, (95 + i * 20), g.HCENTER | g.TOP);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				//Slide Transition
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.setColor(255, 0, 0);
				g.drawString("Back", screenWidth - 20, screenHeight - 20, g.RIGHT | g.BOTTOM);
				g.drawString("Continue", 20, screenHeight - 20, g.LEFT | g.BOTTOM);

				g.setColor(255, 0, 0);
				g.drawLine(0, 70, screenWidth, 70);
				g.drawLine(10 + slideX, 0, 10 + slideX, screenHeight);
				g.drawArc(2 + slideX, 62, 16, 16, 0, 360);
				if (actionPending) {
					if (slideX >= screenWidth) { //screen exit complete.
						actionPending = false;
						slideX = 0;
						// The key handled as "Left" (-6) sets subscreenPending and opens a freshly
						// built scoreboard form. The "Right" key (-7) clears it and returns to the
						// menu.
						if (subscreenPending) {
							subscreenPending = false;
							midlet.scoreboard = new ScoreboardForm(midlet);
							midlet.display.setCurrent(midlet.scoreboard);
						} else {
							state = "menu";
						}
					} else {
						slideX += 15;
					}
				}
			} else if (state.equals("about")) {
				//Drawing About Lines
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.drawString("About Brightfold", screenWidth / 2, 50, g.HCENTER | g.TOP);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0, 255, 0);
				for (int lineCount = 0; lineCount < aboutLines.length; lineCount++) {
					if (((95 + lineCount * 20) + scrollY) >= 95 && ((95 + lineCount * 20) + scrollY) < 240) {
						g.drawString("" + aboutLines[lineCount], screenWidth / 2, (95 + lineCount * 20) + scrollY, g.HCENTER | g.TOP);
					}
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				// For 13 about lines the text ends at 355. On a 320-pixel screen the threshold is
				// 255, so scrolling down stops at scrollY = -100.
				if (95 + aboutLines.length * 20 > (screenHeight - 95) + 30) {
					if (scrollY < 0) {
						if (frameCount % 8 != 0) {
							g.drawImage(arrowUpImage, screenWidth / 2, 85, g.HCENTER | g.TOP);
						}
					}
					if ((95 + aboutLines.length * 20) + scrollY > (screenHeight - 95) + 30) {
						if (frameCount % 8 != 0) {
							g.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 40, g.HCENTER | g.BOTTOM);
						}
					}

					if (scrollDir == 1) {
						if (scrollY < 0) {
							scrollY += 5;
						}
					} else if (scrollDir == 2) {
						if ((95 + aboutLines.length * 20) + scrollY > (screenHeight - 95) + 30) {
							scrollY -= 5;
						}
					}
				} //Action Items
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.drawString("Back", screenWidth - 20, screenHeight - 20, g.RIGHT | g.BOTTOM);
				//Slide Transition
				drawSlideTransition(g);
			} else if (state.equals("wannacompete")) {
				//Stop intro sound
				try {
					introPlayer.stop();
				} catch (Exception e) {
					System.out.println("Exception in Playing Intro Sound " + e);
				}
				g.drawImage(menuImage, 0, 0, g.TOP | g.LEFT);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0, 255, 0);
				for (int i = 0; i < wannaCompeteLines.length; i++) {
					g.drawString(wannaCompeteLines[i], screenWidth / 2, (95 + i * 20), g.HCENTER | g.TOP);
				}
				//Slide Transition
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.setColor(255, 0, 0);
				// "Yes" is right-aligned at x 40, which puts it near the left edge.
				g.drawString("Yes", 40, screenHeight - 20, g.RIGHT | g.BOTTOM);
				g.drawString("No", screenWidth - 20, screenHeight - 20, g.RIGHT | g.BOTTOM);
				g.setClip(0, 0, screenWidth, screenHeight);
				//Triggers
				g.setColor(255, 0, 0);
				g.drawLine(0, 70, screenWidth, 70);
				g.drawLine(10 + slideX, 0, 10 + slideX, screenHeight);
				g.drawArc(2 + slideX, 62, 16, 16, 0, 360);
				if (actionPending) {
					if (slideX >= screenWidth) { //screen exit complete.
						actionPending = false;
						slideX = 0;
						// The "Left" key leads to a new score submission form, and "Right" returns
						// to the menu.
						if (subscreenPending) {
							subscreenPending = false;
							midlet.statusScreen = new ScoreSubmitForm(midlet);
							midlet.display.setCurrent(midlet.statusScreen);
						} else {
							state = "menu";
						}
					} else {
						slideX += 15;
					}
				}

			}
		}
	}

	/**
	 * Shared marker and exit animation for the instruction and about pages: once the slide reaches
	 * the screen width, it clears the request and returns to "menu".
	 */
	private void drawSlideTransition(Graphics g) {
		g.setColor(255, 0, 0);
		g.drawLine(0, 70, screenWidth, 70);
		g.drawLine(18 + slideX, 0, 18 + slideX, screenHeight);
		g.drawArc(10 + slideX, 62, 16, 16, 0, 360);
		if (actionPending) {
			if (slideX >= screenWidth) { //screen exit complete.
				actionPending = false;
				slideX = 0;
				state = "menu";
			} else {
				slideX += 15;
			}
		}
	}

	/**
	 * Only records intent for paint to act on. Selection keys wrap the cursor, scroll keys set
	 * scrollDir, and action keys set actionPending plus flags that steer its destination. Most
	 * requests are ignored while one is already pending.
	 */
	public final void keyPressed(int keyCode) {
		// The first key after a resume only dismisses the resume screen and is otherwise ignored.
		if (midlet.resumed) {
			midlet.resumed = false;
		} else {
			// Each KEY_NUM constant shares a case with a negative key code, so both codes behave
			// the same.
			switch (keyCode) {
				case KEY_NUM8:
				case -2: {
					if (state.equals("menu")) {
						if (!actionPending) {
							selectedIndex += 1;
							// Wraps around: moving down from the last of the 8 items returns to
							// index 0.
							if (selectedIndex > mainMenuItems.length - 1) {
								selectedIndex = 0;
							}
						}
					} else if (state.equals("submenu")) {
						if (!actionPending) {
							selectedIndex += 1;
							if (selectedIndex > submenuItems.length - 1) {
								selectedIndex = 0;
							}
						}
					} else if (state.equals("gamemode")) {
						if (!actionPending) {
							// A toggle is accepted only when the shutter is at rest. Paint then
							// closes it, switches the choice and reopens it.
							if (animationDone) {
								animationDone = false;
								toggleModePending = true;
							}
						}
					} else if (state.equals("instruction") || state.equals("about") || state == "nullingimages") {
						scrollDir = 2;
					}
					break;
				}
				case KEY_NUM2:
				case -1: {
					if (state.equals("menu")) {
						if (!actionPending) {
							selectedIndex -= 1;
							if (selectedIndex < 0) {
								selectedIndex = mainMenuItems.length - 1;
							}
						}
					} else if (state.equals("submenu")) {
						if (!actionPending) {
							selectedIndex -= 1;
							if (selectedIndex < 0) {
								selectedIndex = submenuItems.length - 1;
							}
						}
					} else if (state.equals("gamemode")) {
						if (!actionPending) {
							if (animationDone) {
								animationDone = false;
								toggleModePending = true;
							}
						}
					} else if (state.equals("instruction") || state.equals("about") || state == "nullingimages") {
						scrollDir = 1;
					}
					break;
				}
				case KEY_NUM5:
				case -5: {
					//Functions
					if (state.equals("menu")) {
						actionPending = true;
					} else if (state.equals("intro")) {
						state = "menu";
					} else if (state.equals("submenu")) {
						actionPending = true;
					} else if (state == "nullingimages") {
						// Confirming is allowed only after paint has released every loader's
						// images.
						if (!GameCanvas2.imagesLoaded && !midlet.nearSoldier.loaded && !midlet.coverSoldier.loaded && !midlet.farSoldier.loaded && !midlet.jumpSoldier.loaded) {
							if (!actionPending) {
								actionPending = true;
							}
						}
					} else if (state == "gamemode") {
						// Confirming clears animationDone so the shutter closes. Paint then picks
						// dusk or night from selectedIndex and moves to "levelload".
						actionPending = true;
						animationDone = false;
					} else if (state == "gameover") {
						if (!actionPending) {
							// Key presses during the first 20 score-card frames are ignored, and
							// the counter restarts once an action is accepted.
							if (gameOverTicks >= 20) {
								actionPending = true;
								gameOverTicks = 0;
							}
						}
					} else if (state == "topscore") {
						if (!actionPending) {
							actionPending = true;
						}
					} else if (state == "instruction" || state == "topscore" || state == "about" || state == "gamemode") {
						if (!actionPending) {
							actionPending = true;
						}
					}
					break;
				}
				default: {
					switch (keyCode) {
						case -6: {//Left
							if (state.equals("HOF")) {
								if (!actionPending) {
									actionPending = true;
									subscreenPending = true;
								}
							} else if (state.equals("wannacompete")) {
								if (!actionPending) {
									actionPending = true;
									subscreenPending = true;
								}
							}
							break;
						}
						case -7: {//Right
							if (state == "topscore") {
								if (!actionPending) {
									actionPending = true;
								}
							} else if (state == "wannacompete" || state == "HOF") {
								if (!actionPending) {
									actionPending = true;
									subscreenPending = false;
								}
							} else if (state == "gamemode") {
								if (!actionPending) {
									actionPending = true;
									backToMenuPending = true;
									animationDone = false;
								}
							} else if (state == "instruction" || state == "about") {
								if (!actionPending) {
									actionPending = true;
								}
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Releasing either scroll key stops scrolling on the three scrolling pages; other keys need no
	 * release handling.
	 */
	public final void keyReleased(int code) {
		switch (code) {
			case KEY_NUM8:
			case -2: {
				if (state.equals("instruction") || state.equals("about") || state == "nullingimages") {
					scrollDir = 0;
				}
				break;
			}
			case KEY_NUM2:
			case -1: {
				if (state.equals("instruction") || state.equals("about") || state == "nullingimages") {
					scrollDir = 0;
				}
				break;
			}
		}
	}

	//EXIT GAME FUNCTION
	private void exitGame() {
		// Calls the midlet's destroyApp(false) and then passes the midlet to WRAPPER.launchGame.
		midlet.destroyApp(false);
		WRAPPER.launchGame(midlet);
	}
}
