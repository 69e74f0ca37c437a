import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for one game session. Each paint that is not paused advances the game by one frame and
 * then draws it. run loads the images for the chosen day or night set.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
	// System specific status
	private UltraViolence_N240_320 midlet;
	private int viewWidth;
	private int viewHeight;
	int score;
	int gameStarted;

	int gameEnded;

	// Sprite specific status
	private int spareCounter;

	// Enemy unit specific status
	private int unitType, frameCount, spawnSide;
	// -1 = random, 0-3 = unit to spawn
	private int gunOffsetX, gunOffsetY;
	/**
	 * aimOffsetX and aimOffsetY move the sight, not the scene. With the 128 view the sight point is
	 * (61 + aimOffsetX, 74 + aimOffsetY), and every hit test, impact and blood position is taken from
	 * it.
	 */
	int aimOffsetX, aimOffsetY;
	private int recoilX, recoilY;
	// Screen offset insetad of moving the player

	private int fireState, moveDirection;
	/**
	 * fireTimer runs 0, 1, 2, 3 during one shot and then goes back to 0 through -1 and the
	 * increment at the end of the fire block. Hit tests run only on the frame where it reads 1.
	 */
	int fireTimer, timeLeft;
	private int sparkX, sparkY;

	// Firing states
	int gunDrawX, gunDrawY, flashX, flashY, shotgunAmmo, rifleAmmo;
	int difficulty;
	private int spawnInterval, impactCount, impactIndex, visibleImpacts;
	private int hitStreak;
	int shotsFired, hits, accuracy;
	// Set by the menu's Sound item; the game-over screen plays its tune only when it is on.
	boolean soundEnabled = true;
	private int burstCount;

	// handgun/shotgun/rifle marks in screen
	private int[] impactX = new int[10];
	private int[] impactY = new int[10];
	private int[] impactStage = new int[10];
	// 0 unborn; 1-5 stage
	private int[] impactGrowth = new int[10];
	private int[] impactAge = new int[10];
	private int[] impactType = new int[10];
	// 0-handgun, 1-shotgun, 2-rifle
	private boolean paused = false;

	/**
	 * Once any unit's box has been hit, even without scoring, the wall test is skipped and so is
	 * the far soldier test. Both are cleared at the end of each game frame.
	 */
	boolean hitThisFrame;
	private boolean sparkVisible;
	/**
	 * shotLanded marks that a unit took this shot. Units tested later this frame (order: near,
	 * jump, cover, far soldier) are then skipped, and no pickup is drawn this frame.
	 */
	boolean hasShotgun, hasRifle, shotLanded;
	private boolean hitWall;

	// On demand image drawings
	boolean skipHud;
	/**
	 * skipHud and skipTimerText each suppress drawing for one frame and are cleared by paint.
	 */
	boolean skipTimerText;

	// Mark on the boxes or on the wall
	private boolean impactOnBoxes[] = new boolean[10];

	static boolean imagesLoaded = false; // Game images loading flag

	// Main images which store all Images of game
	private Image skyImage;
	private Image wallImage;
	private Image landImage;
	private Image bunkerImage;
	private Image boxesImage;
	Image currentGun;
	Image revolverImage, shotgunImage, rifleImage;
	Image currentGunIcon;
	private Image revolverIconImage;
	Image shotgunIconImage, rifleIconImage;
	Image currentBullet, shotgunBulletImage, rifleBulletImage;
	private Image gunGlowImage, spark1Image, spark2Image;
	private Image unitImage;
	private Image gunMark1Image, gunMark2Image, gunMark3Image;

	private Random random = new Random();

	GameCanvas2(UltraViolence_N240_320 midlet) {
		this.midlet = midlet;

		viewWidth = 128;
		viewHeight = 128;

		new HudText();
		Fonts.init();

		fireState = 0;
		moveDirection = 0;
		fireTimer = 0;
		timeLeft = 120;
		spawnInterval = 60;
		shotgunAmmo = 50;
		rifleAmmo = 25;
		hasShotgun = true;
		hasRifle = true;
		shotLanded = false;
	}

	public final void run() {
		try {
			if (midlet.menuScreen.duskMode) {
				skyImage = Image.createImage("/day/sky.png");
				wallImage = Image.createImage("/day/wall.png");
				landImage = Image.createImage("/day/land.png");
				boxesImage = Image.createImage("/day/boxes.png");
				unitImage = Image.createImage("/day/unit.png");
				bunkerImage = Image.createImage("/day/bunker.png");
				revolverImage = Image.createImage("/day/revolver.png");
				gunGlowImage = Image.createImage("/day/gunglow.png");
				shotgunImage = Image.createImage("/day/shotgun.png");
				rifleImage = Image.createImage("/day/rifle.png");
				revolverIconImage = Image.createImage("/day/revolvericon.png");
				shotgunIconImage = Image.createImage("/day/shotgunicon.png");
				rifleIconImage = Image.createImage("/day/rifleicon.png");
				shotgunBulletImage = Image.createImage("/day/shotgunbullet.png");
				rifleBulletImage = Image.createImage("/day/riflebullet.png");
				spark1Image = Image.createImage("/day/spark1.png");
				spark2Image = Image.createImage("/day/spark2.png");
				gunMark1Image = Image.createImage("/day/gunmark1.png");
				gunMark2Image = Image.createImage("/day/gunmark2.png");
				gunMark3Image = Image.createImage("/day/gunmark3.png");
			} else {
				skyImage = Image.createImage("/night/sky.png");
				wallImage = Image.createImage("/night/wall.png");
				landImage = Image.createImage("/night/land.png");
				bunkerImage = Image.createImage("/night/bunker.png");
				boxesImage = Image.createImage("/night/boxes.png");
				revolverImage = Image.createImage("/night/revolver.png");
				revolverIconImage = Image.createImage("/night/revolvericon.png");
				shotgunImage = Image.createImage("/night/shotgun.png");
				shotgunIconImage = Image.createImage("/night/shotgunicon.png");
				shotgunBulletImage = Image.createImage("/night/shotgunbullet.png");
				rifleImage = Image.createImage("/night/rifle.png");
				rifleIconImage = Image.createImage("/night/rifleicon.png");
				rifleBulletImage = Image.createImage("/night/riflebullet.png");
				gunGlowImage = Image.createImage("/night/gunglow.png");
				unitImage = Image.createImage("/night/unit.png");
				spark1Image = Image.createImage("/night/spark1.png");
				spark2Image = Image.createImage("/night/spark2.png");
				gunMark1Image = Image.createImage("/night/gunmark1.png");
				gunMark2Image = Image.createImage("/night/gunmark2.png");
				gunMark3Image = Image.createImage("/night/gunmark3.png");
			}

			// Create font images
			Image.createImage("/digits1.png");
			Image.createImage("/digits2.png");
			Image.createImage("/digits3.png");

			// Set images
			currentBullet = shotgunBulletImage;
			// The game starts on the revolver. The bullet icon is not drawn for the revolver, so
			// currentBullet only matters after switching guns.
			currentGun = revolverImage;
			currentGunIcon = revolverIconImage;
		} catch (Exception e) {
			System.out.println("Exception Game Image " + e);
		}
		// imagesLoaded becomes true whether or not every image loaded.
		imagesLoaded = true;
	}

	/**
	 * Each call clears only the first image in this chain that is still set. Only the call that
	 * reaches currentGunIcon clears imagesLoaded and runs System.gc.
	 */
	public final void releaseImages() {
		if (skyImage != null) {
			skyImage = null;
		} else if (wallImage != null) {
			wallImage = null;
		} else if (boxesImage != null) {
			boxesImage = null;
		} else if (revolverImage != null) {
			revolverImage = null;
		} else if (revolverIconImage != null) {
			revolverIconImage = null;
		} else if (shotgunImage != null) {
			shotgunImage = null;
		} else if (shotgunIconImage != null) {
			shotgunIconImage = null;
		} else if (rifleImage != null) {
			rifleImage = null;
		} else if (rifleIconImage != null) {
			rifleIconImage = null;
		} else if (gunGlowImage != null) {
			gunGlowImage = null;
		} else if (currentGun != null) {
			currentGun = null;
		} else if (currentGunIcon != null) {
			currentGunIcon = null;
			imagesLoaded = false;
			System.gc();
		}
	}

	public final void paint(Graphics g) {
		// The 128 × 128 playfield is drawn at (24, 40) on a 176 × 208 screen. The mask at the end
		// fills the borders from x 24 to 152 and y 40 to 168.
		g.translate(24, 40);
		// If not paused
		if (!paused && !midlet.resumed) {
			g.setColor(0x00, 0x00, 0x00);
			g.fillRect(0, 0, 176, 204);

			// Delta per second time
			if (frameCount % 25 == 0) {
				// frameCount is tested before it is incremented, so frame 0 already ticks and 120
				// becomes 119 at once. A full game lasts 120 × 25 = 3000 game frames.
				timeLeft--;
			}

			// Game over
			if (timeLeft <= 0) {
				// With no shots, accuracy is set to 0 instead of dividing by zero. The percentage
				// truncates, for example 7 hits out of 9 shots gives 77.
				if (shotsFired > 0) {
					// Hit percentage
					accuracy = (hits * 100) / shotsFired;
				} else {
					accuracy = 0;
				}
				midlet.menuScreen.state = "gameover";
				midlet.display.setCurrent(midlet.menuScreen);
			}
			// Game on
			else {
				// Spawn enemies
				if (frameCount % spawnInterval == 0) {
					// This also runs on frame 0. spawnInterval is only recomputed after a spawn,
					// and below difficulty 10 it keeps its current value (60 after a reset).
					spawnUnit(-1);
					if ((difficulty >= 10) && (difficulty < 20)) {
						spawnInterval = 50;
					} else if ((difficulty >= 20) && (difficulty < 30)) {
						spawnInterval = 40;
					} else if ((difficulty >= 30) && (difficulty < 40)) {
						spawnInterval = 30;
					} else if ((difficulty >= 40) && (difficulty < 50)) {
						spawnInterval = 20;
					} else if ((difficulty >= 50)) {
						spawnInterval = 10;
					}
				}

				frameCount++;

				// Move the sight and handle the firing animation
				if ((fireState != 0) || (moveDirection != 0)) {
					GameCanvas2 game = this;
					switch (moveDirection) {
					case 1:
						// Up is allowed while gunOffsetY > -8, so it stops at -8. The camera moves
						// 5 per gun pixel, so aimOffsetY stops at -40 when both start at 0.
						if ((105 + game.gunOffsetY) > 97) {
							game.gunOffsetY -= 1;
							game.aimOffsetY -= 5;
						}
						break;
					case 2:
						// Down stops at gunOffsetY 5, which puts aimOffsetY at 25.
						if ((105 + game.gunOffsetY) < 110) {
							game.gunOffsetY += 1;
							game.aimOffsetY += 5;
						}
						break;
					case 3:
						// With viewWidth 128 this is gunOffsetX + 64 > 10. Steps of 8 stop at -56,
						// and aimOffsetX moves the same amount.
						if ((game.gunOffsetX + game.viewWidth / 2) > 10) {
							game.gunOffsetX -= 8;
							game.aimOffsetX -= 8;
						}
						break;
					case 4:
						// This is gunOffsetX + 64 < 94, so steps of 8 stop at 32.
						if ((game.gunOffsetX + game.viewWidth / 2) < (game.viewWidth - 34)) {
							game.gunOffsetX += 8;
							game.aimOffsetX += 8;
						}
						break;
					}

					// On the fire frame the timer goes from 0 to 1 before the hit tests further
					// down in this paint, so the shot is resolved in the same frame. Recoil lasts
					// three frames, from timer 0 to 2, and is cleared at 3.
					if (game.fireState == 5) {
						if (game.fireTimer == 0) {
							game.recoilX = 2;
							game.recoilY = 2;
						} else {
							if (game.fireTimer > 2) {
								game.fireState = 0;
								game.recoilX = 0;
								game.recoilY = 0;
								game.fireTimer = -1;
								// Ammo is taken when a shot ends. At zero the gun switches to the
								// rifle if one is left, otherwise to the revolver.
								if (game.currentGun == game.shotgunImage) {
									game.shotgunAmmo--;
									if (game.shotgunAmmo <= 0) {
										game.hasShotgun = false;
										if (game.hasRifle) {
											game.currentGunIcon = game.rifleIconImage;
											game.currentGun = game.rifleImage;
											game.currentBullet = game.rifleBulletImage;
											game.gunDrawX = 25;
											game.gunDrawY = -10;
											game.flashX = 10;
											game.flashY = -2;
										} else {
											game.currentGunIcon = game.revolverIconImage;
											game.currentGun = game.revolverImage;
											game.gunDrawX = 0;
											game.gunDrawY = 0;
											game.flashX = 0;
											game.flashY = 0;
										}
									}
								} else {
									if (game.currentGun == game.rifleImage) {
										game.rifleAmmo--;
										if (game.rifleAmmo <= 0) {
											game.hasRifle = false;
											game.burstCount = 0;
											if (game.hasShotgun) {
												game.currentGunIcon = game.shotgunIconImage;
												game.currentGun = game.shotgunImage;
												game.currentBullet = game.shotgunBulletImage;
												game.gunDrawX = 15;
												game.gunDrawY = -10;
												game.flashX = 0;
												game.flashY = -10;
											} else {
												game.currentGunIcon = game.revolverIconImage;
												game.currentGun = game.revolverImage;
												game.gunDrawX = 0;
												game.gunDrawY = 0;
												game.flashX = 0;
												game.flashY = 0;
											}
										} else if (game.burstCount < 2) {
											// A rifle that still has ammo re-arms itself twice, so
											// one trigger press fires three shots. Each shot costs
											// a round. burstCount goes 0, 1, 2 and then resets.
											game.fireState = 5;
											game.burstCount += 1;
										} else {
											game.burstCount = 0;
										}
									}
								}
							}
						}
						game.fireTimer++;
					}
				}

				// These two fixed spark areas are in playfield coordinates. While the sight is
				// over one of them, the body tests for the near soldier and the jump soldier in jumpPhase 2 are
				// skipped.
				if (fireTimer == 1) {
					// Check if the sight is over one of the spark areas
					sparkVisible = hitTest(60, 70, 15, 15, (viewWidth / 2)
							+ aimOffsetX - 3, (viewHeight / 2) + aimOffsetY + 10);
					if (!sparkVisible) {
						sparkVisible = hitTest(45, 85, 40, 25, (viewWidth / 2)
								+ aimOffsetX - 3, (viewHeight / 2) + aimOffsetY + 10);
					}
					if (sparkVisible) {
						sparkX = (viewWidth / 2) + aimOffsetX - 3;
						sparkY = (viewHeight / 2) + aimOffsetY + 10;
					}
				} else if (fireTimer == 0) {
					sparkVisible = false;
				}

				// Update near soldier
				if (midlet.nearSoldier.active) {
					if ((fireTimer == 1) && (!shotLanded)) {
						// Over body part
						if (!sparkVisible) {
							hitThisFrame = hitTest(
									midlet.nearSoldier.drawX + 5,
									midlet.nearSoldier.posY,
									20,
									40,
									(viewWidth / 2) + aimOffsetX - 3,
									(viewHeight / 2) + aimOffsetY + 10);
						}

						// A near soldier is hittable only while state <= 1. A rifle adds 2, so one rifle
						// hit kills it. Other guns need two hits, and the first one sends it
						// fleeing through spawnUnit(0).
						if (hitThisFrame && (midlet.nearSoldier.state <= 1)) {
							// Increase hits and add score
							hitStreak++;
							// Only a missed shot clears hitStreak. The
							// first hit pays 10 and each later hit pays 20. For example, hit, hit,
							// miss, hit scores 10 + 20 + 10 = 40.
							if (hitStreak == 1) {
								score += 10;
							} else {
								score += 20;
							}

							shotsFired++;
							hits++;

							// Projectile specific action first hit
							// Huge damage if rifle
							if (currentGun == rifleImage) {
								midlet.nearSoldier.state += 2;
							} else {
								midlet.nearSoldier.state++;
							}

							// Death condition
							if (midlet.nearSoldier.state >= 2) {
								// Bleed location damage
								midlet.nearSoldier.blastX = midlet.nearSoldier.posX + midlet.nearSoldier.width / 2;
								midlet.nearSoldier.blastY = (viewHeight / 2) + 15
										+ midlet.gameCanvas.aimOffsetY;

								// Vary bleed rect
								midlet.nearSoldier.blastOffsetX1 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetX2 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetX3 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetX4 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetY1 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetY2 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetY3 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.blastOffsetY4 = Math.abs(random.nextInt() % 16);
								midlet.nearSoldier.frame = 0;
								midlet.nearSoldier.frameDelay = 1;
								midlet.nearSoldier.tick = midlet.nearSoldier.frameDelay;
								// itemKind 3 means no pickup at all: itemVisible is not set and
								// paintItem is never called for it. itemKind 0 aims the pickup at
								// x 59 and the others aim it at x 35.
								midlet.nearSoldier.itemKind = Math.abs(random.nextInt() % 4);
								if (midlet.nearSoldier.itemKind != 3) {
									midlet.nearSoldier.itemX = (viewWidth / 2) + aimOffsetX
											- 11;
									midlet.nearSoldier.itemY = (viewHeight / 2) + aimOffsetY
											+ 6;
									midlet.nearSoldier.itemVisible = true;
									if (midlet.nearSoldier.itemKind == 0) {
										midlet.nearSoldier.itemTargetX = (viewWidth / 2) - 5;
										midlet.nearSoldier.itemKind = 0;
									} else {
										midlet.nearSoldier.itemTargetX = 35;
									}
								}
							}
							// Keep alive so fire again if hit
							else if (midlet.nearSoldier.state <= 1) {
								// Instant hit
								spawnUnit(0);
							}

							shotLanded = true;
						}
					}
					midlet.nearSoldier.update();
				}

				// Update jump soldier
				if (midlet.jumpSoldier.active) {
					// The jump soldier is the only one with two hit boxes
					if ((fireTimer == 1) && (!shotLanded)) {
						// Before the jump
						if ((midlet.jumpSoldier.jumpPhase == 0) && (midlet.jumpSoldier.state == 0)) {
							// In jumpPhase 0 only a head box can be hit: 10 wide, a quarter of the
							// height, and only while undamaged. One hit is enough.
							hitThisFrame = hitTest(midlet.jumpSoldier.posX + 10,
									midlet.jumpSoldier.posY, 10, midlet.jumpSoldier.height / 4,
									(viewWidth / 2) + aimOffsetX - 3,
									(viewHeight / 2) + aimOffsetY + 10);
						}
						// Else over body part
						else if (midlet.jumpSoldier.jumpPhase == 2) {
							if (!sparkVisible) {
								hitThisFrame = hitTest(
										midlet.jumpSoldier.drawX + 5,
										midlet.jumpSoldier.posY,
										20,
										40,
										(viewWidth / 2) + aimOffsetX - 3,
										(viewHeight / 2) + aimOffsetY + 10);
							}
						}

						// A jumpPhase 0 hit never reaches spawnUnit, so this soldier does not flee.
						if (hitThisFrame && (midlet.jumpSoldier.jumpPhase == 0) && (midlet.jumpSoldier.state == 0)) {
							// Increase hits and add score
							hitStreak++;
							if (hitStreak == 1) {
								score += 10;
							} else {
								score += 20;
							}

							shotsFired++;
							hits++;

							// Projectile specific action first hit
							midlet.jumpSoldier.state++;

							// Start the death frames and drop a pickup
							midlet.jumpSoldier.frameDelay = 1;
							midlet.jumpSoldier.tick = midlet.jumpSoldier.frameDelay;
							midlet.jumpSoldier.frame = 0;
							midlet.jumpSoldier.itemKind = Math.abs(random.nextInt() % 4);
							if (midlet.jumpSoldier.itemKind != 3) {
								midlet.jumpSoldier.itemX = (viewWidth / 2) + aimOffsetX - 8;
								midlet.jumpSoldier.itemY = (viewHeight / 2) + aimOffsetY + 7;
								midlet.jumpSoldier.itemVisible = true;
								if (midlet.jumpSoldier.itemKind == 0) {
									midlet.jumpSoldier.itemTargetX = (viewWidth / 2) - 5;
									midlet.jumpSoldier.itemKind = 0;
								} else {
									midlet.jumpSoldier.itemTargetX = 35;
								}
							}
							shotLanded = true;
						} else if (hitThisFrame && (midlet.jumpSoldier.state <= 1)
								&& (midlet.jumpSoldier.jumpPhase == 2)) {
							// Increase hits and add score
							hitStreak++;
							if (hitStreak == 1) {
								score += 10;
							} else {
								score += 20;
							}

							shotsFired++;
							hits++;

							// Projectile specific action first hit
							// Huge damage if rifle
							if (currentGun == rifleImage) {
								midlet.jumpSoldier.state += 2;
							} else {
								midlet.jumpSoldier.state++;
							}

							if (midlet.jumpSoldier.state >= 2) {
								midlet.jumpSoldier.width = 43;
								if (currentGun == revolverImage) {
									// bloodBaseY shifts by one height, down for the revolver and up
									// for the rifle. The shotgun leaves it unchanged.
									midlet.jumpSoldier.bloodBaseY += midlet.jumpSoldier.height;
								} else {
									if (currentGun == rifleImage) {
										midlet.jumpSoldier.bloodBaseY -= midlet.jumpSoldier.height;

										// Bleed location damage
										midlet.jumpSoldier.blastX = midlet.jumpSoldier.posX
												+ midlet.jumpSoldier.width / 2;
										midlet.jumpSoldier.blastY = (viewHeight / 2) + 15
												+ midlet.gameCanvas.aimOffsetY;

										// Vary bleed rect
										midlet.jumpSoldier.blastOffsetX1 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetX2 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetX3 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetX4 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetY1 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetY2 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetY3 = Math
												.abs(random.nextInt() % 16);
										midlet.jumpSoldier.blastOffsetY4 = Math
												.abs(random.nextInt() % 16);
									}
								}
								midlet.jumpSoldier.frame = 0;
								midlet.jumpSoldier.frameDelay = 1;
								midlet.jumpSoldier.tick = midlet.jumpSoldier.frameDelay;
								midlet.jumpSoldier.itemKind = Math.abs(random.nextInt() % 4);
								if (midlet.jumpSoldier.itemKind != 3) {
									midlet.jumpSoldier.itemX = (viewWidth / 2)
											+ aimOffsetX - 8;
									midlet.jumpSoldier.itemY = (viewHeight / 2)
											+ aimOffsetY + 7;
									midlet.jumpSoldier.itemVisible = true;
									if (midlet.jumpSoldier.itemKind == 0) {
										midlet.jumpSoldier.itemTargetX = (viewWidth / 2) - 5;
										midlet.jumpSoldier.itemKind = 0;
									} else {
										midlet.jumpSoldier.itemTargetX = 35;
									}
								}
							}
							// Keep alive so fire again if hit
							else if (midlet.jumpSoldier.state <= 1) {
								// Instant hit
								spawnUnit(3);
							}

							shotLanded = true;
						}
					}
					midlet.jumpSoldier.update();
				}

				// Update cover soldier
				if (midlet.coverSoldier.active) {
					if ((fireTimer == 1) && (midlet.coverSoldier.state == 0)
							&& (!shotLanded)) {
						// Check for shot
						hitThisFrame = hitTest(midlet.coverSoldier.posX + 10, midlet.coverSoldier.posY,
								10, midlet.coverSoldier.height / 4, (viewWidth / 2) + aimOffsetX
										- 3, (viewHeight / 2) + aimOffsetY + 10);
						if (hitThisFrame) {
							// Increase hits and add score
							hitStreak++;
							if (hitStreak == 1) {
								score += 10;
							} else {
								score += 20;
							}

							shotsFired++;
							hits++;

							// Projectile specific action first hit
							midlet.coverSoldier.state++;

							// Start the death frames and drop a pickup
							midlet.coverSoldier.frameDelay = 1;
							midlet.coverSoldier.tick = midlet.coverSoldier.frameDelay;
							midlet.coverSoldier.frame = 0;
							midlet.coverSoldier.itemKind = Math.abs(random.nextInt() % 4);
							if (midlet.coverSoldier.itemKind != 3) {
								midlet.coverSoldier.itemX = (viewWidth / 2) + aimOffsetX - 8;
								midlet.coverSoldier.itemY = (viewHeight / 2) + aimOffsetY + 7;
								midlet.coverSoldier.itemVisible = true;
								if (midlet.coverSoldier.itemKind == 0) {
									midlet.coverSoldier.itemTargetX = (viewWidth / 2) - 5;
									midlet.coverSoldier.itemKind = 0;
								} else {
									midlet.coverSoldier.itemTargetX = 35;
								}
							}
							shotLanded = true;
						}
					}
					midlet.coverSoldier.update();
				}

				// Update far soldier
				if (midlet.farSoldier.active) {
					if ((fireTimer == 1) && (!shotLanded) && (!hitThisFrame)) {
						hitThisFrame = hitTest(midlet.farSoldier.posX + 5, midlet.farSoldier.posY,
								20, midlet.farSoldier.height / 2 + 5, (viewWidth / 2)
										+ aimOffsetX - 3, (viewHeight / 2)
										+ aimOffsetY + 10);
						if (hitThisFrame && (midlet.farSoldier.state <= 1)) {
							// Increase hits and add score
							hitStreak++;
							if (hitStreak == 1) {
								score += 10;
							} else {
								score += 20;
							}

							shotsFired++;
							hits++;

							// Projectile specific action first hit
							// Huge damage if rifle
							if (currentGun == rifleImage) {
								midlet.farSoldier.state += 2;
							} else {
								midlet.farSoldier.state++;
							}
							if (midlet.farSoldier.state >= 2) {
								// The new height is set before the bloodBaseY shift, so the shift is
								// by 30.
								midlet.farSoldier.width = 32;
								midlet.farSoldier.height = 30;
								if (currentGun == revolverImage) {
									midlet.farSoldier.bloodBaseY += midlet.farSoldier.height;
								} else {
									if (currentGun == rifleImage) {
										midlet.farSoldier.bloodBaseY -= midlet.farSoldier.height;
									}
								}
								midlet.farSoldier.frame = 0;
								midlet.farSoldier.frameDelay = 1;
								midlet.farSoldier.tick = midlet.farSoldier.frameDelay;
								midlet.farSoldier.itemKind = Math.abs(random.nextInt() % 4);
								if (midlet.farSoldier.itemKind != 3) {
									midlet.farSoldier.itemX = (viewWidth / 2) + aimOffsetX
											- 8;
									midlet.farSoldier.itemY = (viewHeight / 2) + aimOffsetY
											+ 7;
									midlet.farSoldier.itemVisible = true;
									if (midlet.farSoldier.itemKind == 0) {
										midlet.farSoldier.itemTargetX = (viewWidth / 2) - 5;
										midlet.farSoldier.itemKind = 0;
									} else {
										midlet.farSoldier.itemTargetX = 35;
									}
								}
							} else if (midlet.farSoldier.state <= 1) {
								// Keep alive so fire again if hit
								spawnUnit(2);
							}
							shotLanded = true;
						}
					}
					midlet.farSoldier.update();
				}

				// Check for wall hit
				if ((fireTimer == 1) && (!hitThisFrame)) {
					// This band covers y 60 to 100, matching the wall drawn at y 60 and the land
					// at y 100.
					hitWall = hitTest(0, 60, viewWidth, 40, (viewWidth / 2)
							+ aimOffsetX - 3, (viewHeight / 2) + aimOffsetY + 10);
					if (hitWall || sparkVisible) {
						// Set new impact location
						impactX[impactIndex] = (viewWidth / 2) + aimOffsetX - 3;
						impactY[impactIndex] = (viewHeight / 2) + aimOffsetY + 10;
						// If currentGun matches none of the three guns, the slot keeps its
						// previous type.
						if (currentGun == revolverImage) {
							impactType[impactIndex] = 0;
						} else {
							if (currentGun == shotgunImage) {
								impactType[impactIndex] = 1;
							} else {
								if (currentGun == rifleImage) {
									impactType[impactIndex] = 2;
								}
							}
						}

						// Marks on the spark areas go into the boxes pass, so they are drawn
						// after boxesImage and stay visible on top of it.
						if (sparkVisible) {
							impactOnBoxes[impactIndex] = true;
						} else {
							impactOnBoxes[impactIndex] = false;
						}

						// Show first mark stage
						impactStage[impactIndex] = 1;
						impactGrowth[impactIndex] = 1;
						impactCount++;
						// The slot index wraps every five impacts and reuses slots 0 to 4 in turn.
						impactIndex = impactCount % 5;
					}
				}

				// Draw sky, wall, land and enemies
				g.drawImage(skyImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				// First is the far soldier
				midlet.farSoldier.paint(g);
				// No pickup is drawn on the frame a shot lands.
				if ((midlet.farSoldier.itemVisible) && (!shotLanded) && (midlet.farSoldier.itemKind != 3)) {
					midlet.farSoldier.paintItem(g);
				}

				// Second is the cover soldier
				if (midlet.coverSoldier.active) {
					midlet.coverSoldier.paint(g);
				}
				if ((midlet.coverSoldier.itemVisible) && (!shotLanded) && (midlet.coverSoldier.itemKind != 3)) {
					midlet.coverSoldier.paintItem(g);
				}
				// Then the jump soldier behind the wall
				if ((midlet.jumpSoldier.active)
						&& ((midlet.jumpSoldier.jumpPhase == 0) || ((midlet.jumpSoldier.jumpPhase == 1) && (midlet.jumpSoldier.frame <= 5)))) {
					// jumpPhase 0, or jumpPhase 1 up to frame 5, is drawn behind the wall. Later
					// frames of jumpPhase 1 and all of jumpPhase 2 are drawn in front of it,
					// after the wall.
					midlet.jumpSoldier.paint(g);
				}
				if ((midlet.jumpSoldier.itemVisible) && (midlet.jumpSoldier.jumpPhase == 0) && (!shotLanded)
						&& (midlet.jumpSoldier.itemKind != 3)) {
					midlet.jumpSoldier.paintItem(g);
				}

				g.drawImage(wallImage, 0, 60, Graphics.TOP | Graphics.LEFT);
				g.drawImage(landImage, 0, 100, Graphics.TOP | Graphics.LEFT);

				// First impact marks
				drawGunMarks(g, false);

				// Then wall blood
				midlet.jumpSoldier.paintWallBlood(g);
				midlet.nearSoldier.paintWallBlood(g);

				// Then the jump soldier in front of the wall
				if ((midlet.jumpSoldier.jumpPhase == 2)
						|| ((midlet.jumpSoldier.jumpPhase == 1) && (midlet.jumpSoldier.frame > 5))) {
					midlet.jumpSoldier.paint(g);
				}
				if ((midlet.jumpSoldier.itemVisible) && (midlet.jumpSoldier.jumpPhase == 2) && (!shotLanded)
						&& (midlet.jumpSoldier.itemKind != 3)) {
					midlet.jumpSoldier.paintItem(g);
				}

				// Then the near soldier
				midlet.nearSoldier.paint(g);
				if ((midlet.nearSoldier.itemVisible) && (!shotLanded) && (midlet.nearSoldier.itemKind != 3)) {
					midlet.nearSoldier.paintItem(g);
				}

				g.drawImage(boxesImage, 30, 70, Graphics.TOP | Graphics.LEFT);

				if (sparkVisible) {
					if (fireTimer == 1) {
						g.drawImage(spark1Image, sparkX, sparkY, Graphics.VCENTER
								| Graphics.HCENTER);
					} else if (fireTimer == 2) {
						g.drawImage(spark2Image, sparkX, sparkY, Graphics.VCENTER
								| Graphics.HCENTER);
					}
				}

				// Second impact marks on the boxes
				drawGunMarks(g, true);

				// The lines cross at the sight point (61 + aimOffsetX, 74 + aimOffsetY). The 10 × 10
				// circle starts at (56, 69), so it is centred on that same point.
				g.setColor(0xff, 0x00, 0x00);
				// Horisontal gun sight mark
				g.drawLine(0, (viewHeight / 2) + aimOffsetY + 10, viewWidth,
						(viewHeight / 2) + aimOffsetY + 10);
				// Vertical gun sight mark
				g.drawLine((viewWidth / 2) + aimOffsetX - 3, 0,
						(viewWidth / 2) + aimOffsetX - 3, viewHeight);
				// Guide circle
				g.drawArc((viewWidth / 2) - 8 + aimOffsetX, (viewHeight / 2) + 5
						+ aimOffsetY, 10, 10, 0, 360);

				g.drawImage(unitImage, viewWidth / 2, 0, Graphics.TOP
						| Graphics.HCENTER);

				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(0xff, 0xff, 0xff);
				if (!skipTimerText) {
					Fonts.drawText(g, "" + timeLeft, viewWidth / 2 + 2, 2,
							Graphics.LEFT | Graphics.TOP, 0, Fonts.digitFont);
				} else {
					skipTimerText = false;
				}
				g.setClip(0, 0, viewWidth, viewHeight);
				g.setColor(0x00, 0x00, 0x00);
				// The black box at x 88 erases the previous score before the new one is drawn.
				g.fillRect(viewWidth - 40, 3, 35, 10);
				Fonts.drawText(g, "" + score, 105, 5, Graphics.LEFT | Graphics.TOP,
						0, Fonts.digitFont);
				g.setClip(0, 0, viewWidth, viewHeight);

				// Hud scaled
				g.drawImage(bunkerImage, 0, viewHeight, Graphics.BOTTOM
						| Graphics.LEFT);
				// Draw gun glow during fire frame
				if (fireState == 5) {
					// The glow is drawn on every frame of a shot, while fireState stays at 5.
					g.drawImage(gunGlowImage, (viewWidth / 2) + gunOffsetX
							+ flashX + 5, 100 + gunOffsetY + flashY,
							Graphics.TOP | Graphics.LEFT);
				}
				// Draw current gun
				g.drawImage(currentGun,
						(viewWidth / 2) + gunOffsetX + 19 + recoilX + gunDrawX,
						105 + gunOffsetY + recoilY + gunDrawY,
						Graphics.TOP | Graphics.HCENTER);
				// Hud unscaled
				if (!skipHud) {
					g.drawImage(currentGunIcon, 20, 7, Graphics.VCENTER
							| Graphics.HCENTER);

					// Show bullet if others
					if (currentGun == revolverImage) {

					} else {
						g.drawImage(currentBullet, 10, viewHeight - 10,
								Graphics.VCENTER | Graphics.HCENTER);
					}

					// Show items count
					if (currentGun == shotgunImage) {
						if (hasShotgun) {
							HudText.drawText(g, "x " + shotgunAmmo, 35,
									viewHeight - 13, Graphics.LEFT | Graphics.TOP);
						}
					} else {
						if (currentGun == rifleImage) {
							if (hasRifle) {
								HudText.drawText(g, "x " + rifleAmmo, 35,
										viewHeight - 13, Graphics.LEFT | Graphics.TOP);
							}
						}
					}

					g.setClip(0, 0, viewWidth, viewHeight);
				} else {
					skipHud = false;
				}

				// Consequency of first person shot not hitting
				if ((fireTimer == 1) && (!shotLanded)) {
					// A shot that hit nothing is counted here. Hits already counted themselves in
					// shotsFired, so every shot is counted exactly once.
					hitStreak = 0;
					shotsFired++;
				}

				// Cleared at the end of every game frame, so they never carry over into the next
				// one.
				hitThisFrame = false;
				shotLanded = false;
			}

			// //////////////////////// INSET MASK
			g.translate(-24, -40);
			// Back in screen coordinates, the four bars cover everything outside the playfield.
			g.setClip(0, 0, 176, 208);
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 176, 40);
			g.fillRect(0, 168, 176, 40);
			g.fillRect(0, 40, 24, 128);
			g.fillRect(152, 40, 24, 128);
		} else {
			// While paused, no game state advances, so frameCount and the timer freeze.
			if (paused || midlet.resumed) {
				g.setColor(0x00, 0x00, 0x00);
				g.fillRect(0, (viewHeight / 2) - 12, viewWidth, 20);
				g.setColor(0x00, 0xff, 0x00);
				g.drawRect(0, (viewHeight / 2) - 12, viewWidth - 1, 20);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(0xff, 0xff, 0xff);
				g.drawString("PAUSED", viewWidth / 2, (viewHeight / 2) - 8,
						Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, 0, viewWidth, viewHeight);
			}
		}
	}

	private void spawnUnit(int spawnType) {
		// First set type
		if (spawnType == -1) {
			// The remainder keeps the sign of nextInt, so it lies between -3 and 3, and abs maps
			// it to 0 to 3. Taking the remainder first also keeps abs away from Integer.MIN_VALUE.
			unitType = Math.abs(random.nextInt() % 4);
		} else {
			unitType = spawnType;
		}

		// Spawn new enemy
		switch (unitType) {
		// Near soldier
		case 0:
			// Respawn used unit
			if (!midlet.nearSoldier.active && (midlet.nearSoldier.clipInset == 10)) {
				// A near soldier respawns only while it is inactive and its clipInset reads exactly 10,
				// once its wall blood has faded. Both clip values are reset here.
				midlet.nearSoldier.active = true;

				// Determine spawn position
				spawnSide = Math.abs(random.nextInt() % 2);
				midlet.nearSoldier.frameDelay = 2;
				if (spawnSide == 1) {
					midlet.nearSoldier.facingLeft = true;
					// Spawning from the right places it at viewWidth - 10 = 118. Spawning from the
					// left places it at -25, off screen.
					midlet.nearSoldier.offsetX = 10;
					midlet.nearSoldier.drawX = viewWidth - midlet.nearSoldier.offsetX;
					midlet.nearSoldier.posX = viewWidth - midlet.nearSoldier.offsetX;
				} else {
					midlet.nearSoldier.facingLeft = false;
					midlet.nearSoldier.offsetX = -25;
					midlet.nearSoldier.drawX = midlet.nearSoldier.offsetX;
					midlet.nearSoldier.posX = midlet.nearSoldier.offsetX;
				}

				// Other stats
				midlet.nearSoldier.bloodBaseY = 60;
				midlet.nearSoldier.posY = 60;
				midlet.nearSoldier.width = 36;
				midlet.nearSoldier.state = 0;
				midlet.nearSoldier.fleeing = false;
				midlet.nearSoldier.frame = 0;
				midlet.nearSoldier.clipInset = 0;
				midlet.nearSoldier.clipShift = 0;
			} else {
				// This only happens after one non-fatal hit. It sends the unit fleeing once and
				// may flip its side.
				if (!midlet.nearSoldier.fleeing && (midlet.nearSoldier.state == 1)) {
					// Save bleed location before losing target
					midlet.nearSoldier.blastX = midlet.nearSoldier.posX + midlet.nearSoldier.width / 2;
					midlet.nearSoldier.blastY = (viewHeight / 2) + 15 + midlet.gameCanvas.aimOffsetY;
					// Determine zigzag change
					spawnSide = Math.abs(random.nextInt() % 2);
					midlet.nearSoldier.frameDelay = 2;
					if (spawnSide == 1) {
						if (!midlet.nearSoldier.facingLeft) {
							midlet.nearSoldier.facingLeft = true;
							// Changing side mirrors offsetX, for example 10 becomes 118 with the
							// 128 view.
							midlet.nearSoldier.offsetX = viewWidth - midlet.nearSoldier.offsetX;
						}
					} else {
						if (midlet.nearSoldier.facingLeft) {
							midlet.nearSoldier.facingLeft = false;
							midlet.nearSoldier.offsetX = viewWidth - midlet.nearSoldier.offsetX;
						}
					}
					midlet.nearSoldier.frame = 0;
					midlet.nearSoldier.fleeing = true;

					// New death (bleed rect)
					midlet.nearSoldier.blastOffsetX1 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetX2 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetX3 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetX4 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetY1 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetY2 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetY3 = Math.abs(random.nextInt() % 16);
					midlet.nearSoldier.blastOffsetY4 = Math.abs(random.nextInt() % 16);
				}
			}
			break;

		// Cover soldier
		case 1:
			// Respawn used cover soldier
			if (!midlet.coverSoldier.active) {
				// The cover soldier has no clipInset condition and respawns whenever it is inactive.
				midlet.coverSoldier.active = true;
				spawnSide = Math.abs(random.nextInt() % 2);
				midlet.coverSoldier.frameDelay = 2;
				if (spawnSide == 1) {
					midlet.coverSoldier.facingLeft = true;
					midlet.coverSoldier.offsetX = 10;
					midlet.coverSoldier.drawX = viewWidth - midlet.coverSoldier.offsetX;
					midlet.coverSoldier.posX = viewWidth - midlet.coverSoldier.offsetX;
				} else {
					midlet.coverSoldier.facingLeft = false;
					midlet.coverSoldier.offsetX = -36;
					midlet.coverSoldier.drawX = viewWidth - midlet.coverSoldier.offsetX;
					midlet.coverSoldier.posX = viewWidth - midlet.coverSoldier.offsetX;
				}
				midlet.coverSoldier.state = 0;
				midlet.coverSoldier.frame = 0;
			}
			break;

		// Far soldier
		case 2:
			// Respawn used far soldier
			if (!midlet.farSoldier.active && (midlet.farSoldier.clipInset == 10)) {
				midlet.farSoldier.active = true;
				spawnSide = Math.abs(random.nextInt() % 2);
				midlet.farSoldier.frameDelay = 2;
				midlet.farSoldier.width = 25;
				if (spawnSide == 1) {
					midlet.farSoldier.facingLeft = true;
					midlet.farSoldier.offsetX = 10;
					midlet.farSoldier.drawX = viewWidth - midlet.farSoldier.offsetX;
					midlet.farSoldier.posX = viewWidth - midlet.farSoldier.offsetX;
				} else {
					midlet.farSoldier.facingLeft = false;
					midlet.farSoldier.offsetX = -30;
					midlet.farSoldier.drawX = midlet.farSoldier.offsetX;
					midlet.farSoldier.posX = midlet.farSoldier.offsetX;
				}
				midlet.farSoldier.bloodBaseY = 40;
				midlet.farSoldier.posY = 40;
				midlet.farSoldier.state = 0;
				midlet.farSoldier.fleeing = false;
				midlet.farSoldier.frame = 0;
			} else {
				if (!midlet.farSoldier.fleeing && (midlet.farSoldier.state == 1)) {
					spawnSide = Math.abs(random.nextInt() % 2);
					midlet.farSoldier.frameDelay = 2;
					if (spawnSide == 1) {
						if (!midlet.farSoldier.facingLeft) {
							midlet.farSoldier.facingLeft = true;
							midlet.farSoldier.offsetX = viewWidth - midlet.farSoldier.offsetX;
						}
					} else {
						if (midlet.farSoldier.facingLeft) {
							midlet.farSoldier.facingLeft = false;
							midlet.farSoldier.offsetX = viewWidth - midlet.farSoldier.offsetX;
						}
					}
					midlet.farSoldier.frame = 0;
					midlet.farSoldier.fleeing = true;
				}
			}
			break;

		// Jump soldier
		case 3:
			// Respawn used jump soldier
			if (!midlet.jumpSoldier.active && (midlet.jumpSoldier.clipInset == 10)) {
				midlet.jumpSoldier.active = true;
				spawnSide = Math.abs(random.nextInt() % 2);
				midlet.jumpSoldier.frameDelay = 2;
				if (spawnSide == 1) {
					midlet.jumpSoldier.facingLeft = true;
					midlet.jumpSoldier.offsetX = 10;
					midlet.jumpSoldier.drawX = viewWidth - midlet.jumpSoldier.offsetX;
					midlet.jumpSoldier.posX = viewWidth - midlet.jumpSoldier.offsetX;
				} else {
					midlet.jumpSoldier.facingLeft = false;
					midlet.jumpSoldier.offsetX = -36;
					midlet.jumpSoldier.drawX = viewWidth - midlet.jumpSoldier.offsetX;
					midlet.jumpSoldier.posX = viewWidth - midlet.jumpSoldier.offsetX;
				}
				midlet.jumpSoldier.state = 0;
				midlet.jumpSoldier.frame = 0;
				midlet.jumpSoldier.jumpPhase = 0;
				midlet.jumpSoldier.width = 25;
				midlet.jumpSoldier.height = 30;
				midlet.jumpSoldier.bloodBaseY = 50;
				midlet.jumpSoldier.posY = 50;
				midlet.jumpSoldier.fleeing = false;
				midlet.jumpSoldier.frame = 0;
				midlet.jumpSoldier.clipInset = 0;
				midlet.jumpSoldier.clipShift = 0;
			} else {
				if (!midlet.jumpSoldier.fleeing && (midlet.jumpSoldier.state == 1)
						&& (midlet.jumpSoldier.jumpPhase >= 1)) {
					// Save bleed location before losing target
					midlet.jumpSoldier.blastX = midlet.jumpSoldier.posX + midlet.jumpSoldier.width / 2;
					midlet.jumpSoldier.blastY = (viewHeight / 2) + 15 + midlet.gameCanvas.aimOffsetY;
					// Determine zigzag change
					spawnSide = Math.abs(random.nextInt() % 2);
					midlet.jumpSoldier.frameDelay = 2;
					if (spawnSide == 1) {
						if (!midlet.jumpSoldier.facingLeft) {
							midlet.jumpSoldier.facingLeft = true;
							midlet.jumpSoldier.offsetX = viewWidth - midlet.jumpSoldier.offsetX;
						}
					} else {
						if (midlet.jumpSoldier.facingLeft) {
							midlet.jumpSoldier.facingLeft = false;
							midlet.jumpSoldier.offsetX = viewWidth - midlet.jumpSoldier.offsetX;
						}
					}
					midlet.jumpSoldier.frame = 0;
					midlet.jumpSoldier.fleeing = true;
					// New death (bleed rect)
					midlet.jumpSoldier.blastOffsetX1 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetX2 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetX3 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetX4 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetY1 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetY2 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetY3 = Math.abs(random.nextInt() % 16);
					midlet.jumpSoldier.blastOffsetY4 = Math.abs(random.nextInt() % 16);
				}
			}
			break;
		}
	}

	private void drawGunMarks(Graphics g, boolean onBoxes) {
		// 10 only for max impacts
		if (impactCount > 10) {
			// Capped at 10, the length of the impact arrays.
			visibleImpacts = 10;
		} else {
			visibleImpacts = impactCount;
		}

		for (int i = 0; i < visibleImpacts; i++) {
			if (impactStage[i] != 0) {
				// Hide marks if one thing and appear if another
				if (impactOnBoxes[i] == onBoxes) {
					// Avoid first person clipping
					if (((impactY[i] + impactGrowth[i]) - 4) > 60) {
						// The clip origin moves one pixel right and down per stage. The top of the
						// clip is held at y 60 or lower, which is the top of the wall.
						g.setClip(
								(impactX[i] + impactStage[i]) - 4,
								(impactY[i] + impactGrowth[i]) - 4,
								viewWidth - impactStage[i],
								viewHeight - impactGrowth[i]);
					} else {
						g.setClip((impactX[i] + impactStage[i]) - 4, 60,
								viewWidth - impactStage[i], viewHeight
										- impactGrowth[i]);
					}
					if (impactType[i] == 0) {
						g.drawImage(gunMark1Image, impactX[i], impactY[i],
								Graphics.VCENTER | Graphics.HCENTER);
					} else {
						if (impactType[i] == 1) {
							g.drawImage(gunMark2Image, impactX[i], impactY[i],
									Graphics.VCENTER | Graphics.HCENTER);
						} else {
							if (impactType[i] == 2) {
								g.drawImage(gunMark3Image, impactX[i],
										impactY[i], Graphics.VCENTER
												| Graphics.HCENTER);
							}
						}
					}
					// Each mark ages once per frame, because drawGunMarks runs twice and a mark
					// matches only one pass. The age is never reset when the stage rises, so once
					// past its threshold a mark steps up every frame. A handgun mark holds stage 1
					// for about 100 frames, then reaches stage 6 five frames later and is cleared.
					impactAge[i]++;
					// Growth interval
					if (((impactType[i] == 0) && impactAge[i] > 100)
							|| ((impactType[i] == 1) && impactAge[i] > 200)
							|| ((impactType[i] == 2) && impactAge[i] > 300)) {
						impactStage[i] += 1;
						impactGrowth[i] += 1;
					}
				}
			}
			// Full size dispose
			if (impactStage[i] == 6) {
				impactStage[i] = 0;
				impactGrowth[i] = 0;
				impactAge[i] = 0;
			}
			g.setClip(0, 0, viewWidth, viewHeight);
		}
	}

	/**
	 * Point-in-rectangle test with inclusive edges. pointX may range from boxX to boxX + boxWidth,
	 * so a box of width 20 accepts 21 columns. A zero-size box still matches its own corner.
	 */
	public static boolean hitTest(int boxX, int boxY, int boxWidth, int boxHeight, int pointX,
			int pointY) {
		boolean collided = false;
		if (pointX >= boxX && boxX + boxWidth >= pointX && pointY >= boxY && boxY + boxHeight >= pointY) {
			collided = true;
		}
		return collided;
	}

	/**
	 * Restores the same starting values as the constructor and also resets all four units.
	 */
	public final void resetGame() {
		// System specific status
		fireState = 0;
		moveDirection = 0;
		fireTimer = 0;
		timeLeft = 120;
		spawnInterval = 60;
		shotgunAmmo = 50;
		rifleAmmo = 25;
		hasShotgun = true;
		hasRifle = true;
		// Pass the frame after shot
		shotLanded = false;
		// Gun specific
		currentGun = revolverImage;
		currentGunIcon = revolverIconImage;
		currentBullet = shotgunBulletImage;
		// Game specific status
		score = 0;
		spareCounter = 0;

		// Enemy unit specific status
		unitType = 0;
		frameCount = 0;
		spawnSide = 0;

		// Firing states
		gunOffsetX = 0;
		gunOffsetY = 0;
		aimOffsetX = 0;
		aimOffsetY = 0;
		recoilX = 0;
		recoilY = 0;
		sparkX = 0;
		sparkY = 0;
		gunDrawX = 0;
		gunDrawY = 0;
		flashX = 0;
		flashY = 0;
		difficulty = 0;
		impactCount = 0;
		impactIndex = 0;
		visibleImpacts = 0;
		hitStreak = 0;
		shotsFired = 0;
		hits = 0;
		accuracy = 0;
		hitThisFrame = false;
		sparkVisible = false;
		hitWall = false;
		skipHud = false;
		skipTimerText = false;

		// Reset units
		midlet.nearSoldier.reset(1);
		midlet.coverSoldier.reset(2);
		midlet.farSoldier.reset(3);
		midlet.jumpSoldier.reset(4);
	}

	/**
	 * gameEnded is set and the menu selection reset before the score table is checked.
	 */
	public final void finishGame() {
		gameEnded = 1;
		midlet.menuScreen.selectedIndex = 0;

		// New highscore and prompt
		SaveStore.loadScores(SaveStore.names, SaveStore.scores);
		// SaveStore.scores needs at least five entries. Beating any one of them opens high score
		// entry.
		if (score > SaveStore.scores[0]
				|| score > SaveStore.scores[1]
				|| score > SaveStore.scores[2]
				|| score > SaveStore.scores[3]
				|| score > SaveStore.scores[4]) {
			midlet.highScoreEntry = new TopScoreNameForm(midlet);
			midlet.display.setCurrent(midlet.highScoreEntry);
			midlet.menuScreen.hasHighlight = true;
		} else {
			// Not better than any stored score
			midlet.menuScreen.state = "menu";
			midlet.display.setCurrent(midlet.menuScreen);
		}
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			moveDirection = 1;
			break;

		case Canvas.LEFT:
			moveDirection = 3;
			break;

		case Canvas.RIGHT:
			moveDirection = 4;
			break;

		case Canvas.DOWN:
			moveDirection = 2;
			break;

		case Canvas.FIRE:
			// Fire
			if (fireTimer == 0) {
				// Fire is accepted only while idle, so a press during a shot does nothing.
				fireState = 5;
			}
			break;

		default:
			// Soft key mapping
			if ((keyCode == -21)
					|| (keyCode == 21) || (keyCode == KEY_STAR)) {
				// The submenu opens only when not paused.
				if (!paused) {
					midlet.menuScreen.selectedIndex = 0;
					midlet.menuScreen.state = "submenu";
					midlet.display.setCurrent(midlet.menuScreen);
				}
			} else {
				if ((keyCode == -22)
						|| (keyCode == 22) || (keyCode == KEY_POUND)) {
					// Resuming also clears midlet.resumed.
					if (paused || midlet.resumed) {
						paused = false;
						midlet.resumed = false;
					} else {
						if (!paused) {
							paused = true;
						}
					}
				} else {
					// 48 is Canvas.KEY_NUM0. Guns cycle revolver, then shotgun, then rifle, then
					// revolver again, skipping any gun that has run out.
					if ((keyCode == Canvas.KEY_NUM0) || (keyCode == 48)) {
						if (currentGun == rifleImage) {
							currentGun = revolverImage;
							currentGunIcon = revolverIconImage;
							gunDrawX = 0;
							gunDrawY = 0;
							flashX = 0;
							flashY = 0;
						} else if (currentGun == shotgunImage) {
							// Ascending weapon order
							if (hasRifle) {
								currentGun = rifleImage;
								currentGunIcon = rifleIconImage;
								currentBullet = rifleBulletImage;
								gunDrawX = 25;
								gunDrawY = -20;
								flashX = -5;
								flashY = -5;
							} else {
								currentGun = revolverImage;
								currentGunIcon = revolverIconImage;
								gunDrawX = 0;
								gunDrawY = 0;
								flashX = 0;
								flashY = 0;
							}
						} else {
							if (hasShotgun) {
								currentGun = shotgunImage;
								currentGunIcon = shotgunIconImage;
								currentBullet = shotgunBulletImage;
								gunDrawX = 20;
								gunDrawY = 0;
								flashX = 0;
								flashY = 0;
							} else if (hasRifle) {
								currentGun = rifleImage;
								currentGunIcon = rifleIconImage;
								currentBullet = rifleBulletImage;
								gunDrawX = 25;
								gunDrawY = -20;
								flashX = -5;
								flashY = -5;
							}
						}
					} else {
						if ((keyCode == Canvas.KEY_NUM2) || (keyCode == 50)) {
							moveDirection = 1;
						} else {
							if ((keyCode == Canvas.KEY_NUM6) || (keyCode == 54)) {
								moveDirection = 3;
							} else {
								if ((keyCode == Canvas.KEY_NUM8) || (keyCode == 56)) {
									moveDirection = 4;
								} else {
									if ((keyCode == Canvas.KEY_NUM5)
											|| (keyCode == 53)) {
										if (fireTimer == 0) {
											fireState = 5;
										}
									} else {
										if ((keyCode == Canvas.KEY_NUM4)
												|| (keyCode == 52)) {
											moveDirection = 2;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A movement is cleared only if it still matches the released key, so releasing an older key
	 * does not stop a newer movement.
	 */
	public final void keyReleased(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			if (moveDirection == 1) {
				moveDirection = 0;
			}
			break;

		case Canvas.LEFT:
			if (moveDirection == 3) {
				moveDirection = 0;
			}
			break;

		case Canvas.RIGHT:
			if (moveDirection == 4) {
				moveDirection = 0;
			}
			break;

		case Canvas.DOWN:
			if (moveDirection == 2) {
				moveDirection = 0;
			}
			break;

		default:
			if ((keyCode == Canvas.KEY_NUM2) || (keyCode == 50)) {
				if (moveDirection == 1) {
					moveDirection = 0;
				}
			} else {
				if ((keyCode == Canvas.KEY_NUM6) || (keyCode == 54)) {
					if (moveDirection == 3) {
						moveDirection = 0;
					}
				} else {
					if ((keyCode == Canvas.KEY_NUM8) || (keyCode == 56)) {
						if (moveDirection == 4) {
							moveDirection = 0;
						}
					} else {
						if ((keyCode == Canvas.KEY_NUM4) || (keyCode == 52)) {
							if (moveDirection == 2) {
								moveDirection = 0;
							}
						}
					}
				}
			}
		}
	}
}
