/*
 * Animates one soldier of type 1 to 4 inside a 128 by 128 clip and draws its blood and a floating
 * pickup item. run, the Runnable entry point, loads the type's images from the /day/ folder when
 * game.menuScreen.duskMode is true and from /night/ otherwise, then sets loaded. update is called
 * once per game tick and advances a frame-stepped jump, walk or death sequence. paint,
 * paintWallBlood and paintItem draw from the fields that update leaves behind, and paint also ends
 * a jump and grows the blood clip counters. The instance reads the canvas's gun, fire and aim
 * fields and writes its difficulty, time, gun and ammo fields; reset readies it for reuse with the
 * images kept, and unloadImages frees them one per call.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Soldier implements Runnable {
	/**
	 * Parent game. update, paint and paintItem reach the shared canvas through game.gameCanvas,
	 * and run reads game.menuScreen.duskMode to choose the image folder.
	 */
	private UltraViolence_N240_320 game;
	/**
	 * Flash drawn over a fleeing soldier while the canvas reports a hit this frame. Types 1, 2 and
	 * 4 load gunhitnear.png and type 3 loads gunhitfar.png.
	 */
	private Image gunHit;
	/**
	 * Pool drawn under a dead type 1 or type 4 soldier, centred on deathX and trimmed by
	 * setBloodClip.
	 */
	private Image groundBlood;
	/**
	 * Four splats drawn by paintWallBlood, each at blastX and blastY plus its own offset pair.
	 */
	private Image wallBlood1;
	private Image wallBlood2;
	private Image wallBlood3;
	private Image wallBlood4;
	/**
	 * Pickup images chosen by itemKind 0, 1 and 2 in paintItem. timeIcon is the last image
	 * unloadImages releases, and releasing it clears loaded.
	 */
	private Image timeIcon;
	private Image shotgunFloat;
	private Image rifleFloat;
	/**
	 * Seven-image walk cycle plus the image currently shown. Only types 1 and 4 step through the
	 * cycle in update; type 3 keeps walkFrame1, and type 2 loads only currentWalkFrame.
	 */
	private Image currentWalkFrame, walkFrame1, walkFrame2, walkFrame3, walkFrame4, walkFrame5, walkFrame6, walkFrame7;
	/**
	 * Walk images shown in state 1 for types 1 and 3 and for type 4 after its jump. update
	 * switches them in step with the matching walk images.
	 */
	private Image currentWoundFrame, walkWoundFrame1, walkWoundFrame2, walkWoundFrame3, walkWoundFrame4, walkWoundFrame5, walkWoundFrame6, walkWoundFrame7;
	/**
	 * Death images used while the canvas's current gun is its revolver image; currentDeadFrame
	 * holds the one shown.
	 */
	private Image deadFrame1, deadFrame2, deadFrame3, deadFrame4, deadFrame5, currentDeadFrame;
	/**
	 * Images used in place of the death images for any other gun. Type 3 loads the same files into
	 * both sets.
	 */
	private Image blastFrame1, blastFrame2, blastFrame3, blastFrame4, blastFrame5;
	/**
	 * Type 4 only: five jump images, shown while jumpPhase is 1.
	 */
	private Image currentJumpFrame, jumpFrame1, jumpFrame2, jumpFrame3, jumpFrame4, jumpFrame5;
	/**
	 * Mirrored counterparts of each image set, chosen wherever facingLeft is true.
	 */
	private Image currentWalkFlippedFrame, walkFlippedFrame1, walkFlippedFrame2, walkFlippedFrame3, walkFlippedFrame4, walkFlippedFrame5, walkFlippedFrame6, walkFlippedFrame7;
	private Image currentWoundFlippedFrame, walkWoundFlipped1, walkWoundFlipped2, walkWoundFlipped3, walkWoundFlipped4, walkWoundFlipped5, walkWoundFlipped6, walkWoundFlipped7;
	private Image deadFlipped1, deadFlipped2, deadFlipped3, deadFlipped4, deadFlipped5, currentDeadFlippedFrame;
	private Image blastFlipped1, blastFlipped2, blastFlipped3, blastFlipped4, blastFlipped5;
	private Image currentJumpFlippedFrame, jumpFlipped1, jumpFlipped2, jumpFlipped3, jumpFlipped4, jumpFlipped5;
	/**
	 * Set at the end of run even when an image failed to load. It is cleared only when
	 * unloadImages releases timeIcon.
	 */
	boolean loaded;
	/**
	 * Chooses the mirrored images and mirrors the position. Facing left, posX is clipWidth -
	 * offsetX, so offsetX 20 places the sprite at x 108.
	 */
	boolean facingLeft;
	/**
	 * This class only ever clears it: at the end of a walk, a wounded blink, a wounded jump or a
	 * death. paint draws the sprite only while it is set, but the ground pool and the wall splats
	 * are drawn regardless.
	 */
	boolean active;
	/**
	 * Gates the hit flash in paint. While it is set, the end of a walk leaves clipInset as it is.
	 */
	boolean fleeing;
	/**
	 * This class only clears it: on collection, or when an uncaught item rises to y 30. paintItem
	 * itself draws whatever this flag says.
	 */
	boolean itemVisible;
	/**
	 * Set when the aim catches the item. A caught item is steered to itemTargetX and no longer
	 * expires at y 30.
	 */
	private boolean itemCaught;
	/**
	 * Sprite width: the hit flash is centred at posX + width/2, and the blood pool sits at
	 * posX + width. The jump changes it.
	 */
	int width;
	/**
	 * Sprite height; the ground pool's centre y is bloodBaseY + height - 5. The jump sets it to 36
	 * and the landing sets it back to 41.
	 */
	int height;
	/**
	 * With clipHeight, fixed at 128. Mirroring uses clipWidth, and the hit flash and the item test
	 * use half of each, 64.
	 */
	private int clipWidth;
	private int clipHeight;
	private int distance;
	/**
	 * Top y of the walking sprite; posY returns to it at the start of each walk cycle. The landing
	 * of a type 4 jump changes it to 60.
	 */
	int groundY;
	/**
	 * Step counter shared by the walk (0 to 28), the jump (0 to 8), the wounded blink and the
	 * death (up to 30). It is set to 0 when a sequence starts or ends.
	 */
	int frame;
	/**
	 * Distance walked from the entry side. posX and drawX are derived from it after each step, and
	 * the derivation is mirrored when facing left.
	 */
	int offsetX;
	/**
	 * Top of the drawn sprite. Walk steps lower it 1 px and return it to groundY; the jump moves
	 * it between groundY - 15 and groundY + 9.
	 */
	int posY;
	/**
	 * Counts update calls. A step runs only when tick is a multiple of frameDelay.
	 */
	int tick;
	/**
	 * Update calls per step: 2 normally, and 1 from the start of a jump until reset.
	 */
	int frameDelay;
	private int soldierType;
	/**
	 * Left edge at which the sprite is drawn in both directions. Every assignment in this class
	 * gives it the same value as posX.
	 */
	int drawX;
	/**
	 * Sprite left edge used for the jump window, the hit flash and deathX. It stops following
	 * offsetX while a type 2 or not-yet-jumped type 4 soldier blinks in state 1.
	 */
	int posX;
	/**
	 * Base y of the ground pool. It follows posY only during a jump and becomes 60 on landing.
	 */
	int bloodBaseY;
	/**
	 * 0 walks, 1 walks or blinks with wound images, and 2 or more plays the death. This class sets
	 * it only in the constructor and reset; paint draws death images only for 2.
	 */
	int state;
	/**
	 * Centre x of the ground pool, fixed on the death step that makes frame 2.
	 */
	private int deathX;
	/**
	 * Base point of the wall splats. Each of the four splats adds its own blastOffset pair.
	 */
	int blastX;
	int blastY;
	/**
	 * Pixels trimmed off the left of every blood clip. It starts at 10, and while the soldier is
	 * inactive paint counts it up to 10 only if it was set lower.
	 */
	int clipInset;
	/**
	 * Pixels trimmed off the top of every blood clip. It grows together with clipInset, and only
	 * reset sets it back to 0.
	 */
	int clipShift;
	/**
	 * Per-splat x offsets from blastX; the Y fields below are the matching offsets from blastY.
	 */
	int blastOffsetX1;
	int blastOffsetX2;
	int blastOffsetX3;
	int blastOffsetX4;
	int blastOffsetY1;
	int blastOffsetY2;
	int blastOffsetY3;
	int blastOffsetY4;
	/**
	 * Item position. It is the top-left point for the time icon and the top-centre point for the
	 * weapons; itemY drops 2 per paintItem call, which moves the item up the screen.
	 */
	int itemX;
	int itemY;
	/**
	 * Type 4 jump progress: 0 not jumped, 1 jumping, 2 landed. In this class it only moves 0 to 1
	 * to 2 and goes back to 0 in reset, so a soldier jumps at most once per life.
	 */
	int jumpPhase;
	/**
	 * 0 adds time, 1 gives the shotgun, 2 gives the rifle. Any other value draws nothing and
	 * grants nothing.
	 */
	int itemKind;
	/**
	 * x at which a caught item stops moving sideways and can be collected.
	 */
	int itemTargetX;
	/**
	 * Supplies the coin flip that starts a type 4 jump.
	 */
	private Random random;
	
	/**
	 * Per-type size and ground line. A type other than 1 to 4 leaves width, height and groundY at
	 * 0. The start offsetX of -30 plus the 158 px a full walk covers ends the walk at exactly 128,
	 * the clip width.
	 */
	Soldier(UltraViolence_N240_320 parentGame, int type) {
		// Each soldier has its own generator, used only for the jump roll.
		random = new Random();
		loaded = false;
		game = parentGame;
		soldierType = type;
		if (type == 1) {
			width = 36;
			height = 41;
			groundY = 60;
		} else if (type == 2 || type == 4) {
			width = 36;
			height = 41;
			groundY = 50;
		} else if (type == 3) {
			width = 25;
			height = 30;
			groundY = 40;
		}
		// The clip size is fixed at 128 square here and in reset; mirroring and the 64-pixel
		// centre used by the flash and the item test follow from it.
		clipWidth = 128;
		clipHeight = 128;
		offsetX = -30;
		bloodBaseY = groundY;
		frameDelay = 2;
		facingLeft = false;
		active = false;
		// Starting at 10 means the blood clips begin trimmed 10 px from the left, and the growth
		// in paint has nothing to do until clipInset is set lower.
		clipInset = 10;
		state = 0;
		jumpPhase = 0;
	}

	/**
	 * A single try block covers all loading, so the first failing image stops the rest. Those
	 * fields stay null, but loaded is still set at the end.
	 */
	public final void run() {
		try {
			if (game.menuScreen.duskMode) {
				if (soldierType == 1 || soldierType == 4) {
					gunHit = Image.createImage(new StringBuffer("/day/").append("gunhitnear.png").toString());
					walkFrame1 = Image.createImage(new StringBuffer("/day/").append("solwk1.png").toString());
					walkFrame2 = Image.createImage(new StringBuffer("/day/").append("solwk2.png").toString());
					walkFrame3 = Image.createImage(new StringBuffer("/day/").append("solwk3.png").toString());
					walkFrame4 = Image.createImage(new StringBuffer("/day/").append("solwk4.png").toString());
					walkFrame5 = Image.createImage(new StringBuffer("/day/").append("solwk5.png").toString());
					walkFrame6 = Image.createImage(new StringBuffer("/day/").append("solwk6.png").toString());
					walkFrame7 = Image.createImage(new StringBuffer("/day/").append("solwk7.png").toString());
					walkWoundFrame1 = Image.createImage(new StringBuffer("/day/").append("solwwk1.png").toString());
					walkWoundFrame2 = Image.createImage(new StringBuffer("/day/").append("solwwk2.png").toString());
					walkWoundFrame3 = Image.createImage(new StringBuffer("/day/").append("solwwk3.png").toString());
					walkWoundFrame4 = Image.createImage(new StringBuffer("/day/").append("solwwk4.png").toString());
					walkWoundFrame5 = Image.createImage(new StringBuffer("/day/").append("solwwk5.png").toString());
					walkWoundFrame6 = Image.createImage(new StringBuffer("/day/").append("solwwk6.png").toString());
					walkWoundFrame7 = Image.createImage(new StringBuffer("/day/").append("solwwk7.png").toString());
					deadFrame1 = Image.createImage(new StringBuffer("/day/").append("soldead1.png").toString());
					deadFrame2 = Image.createImage(new StringBuffer("/day/").append("soldead2.png").toString());
					deadFrame3 = Image.createImage(new StringBuffer("/day/").append("soldead3.png").toString());
					deadFrame4 = Image.createImage(new StringBuffer("/day/").append("soldead4.png").toString());
					deadFrame5 = Image.createImage(new StringBuffer("/day/").append("soldead5.png").toString());
					blastFrame1 = Image.createImage(new StringBuffer("/day/").append("solblast1.png").toString());
					blastFrame2 = Image.createImage(new StringBuffer("/day/").append("solblast2.png").toString());
					blastFrame3 = Image.createImage(new StringBuffer("/day/").append("solblast3.png").toString());
					blastFrame4 = Image.createImage(new StringBuffer("/day/").append("solblast4.png").toString());
					blastFrame5 = Image.createImage(new StringBuffer("/day/").append("solblast5.png").toString());
					walkFlippedFrame1 = Image.createImage(new StringBuffer("/day/").append("solwk1_f.png").toString());
					walkFlippedFrame2 = Image.createImage(new StringBuffer("/day/").append("solwk2_f.png").toString());
					walkFlippedFrame3 = Image.createImage(new StringBuffer("/day/").append("solwk3_f.png").toString());
					walkFlippedFrame4 = Image.createImage(new StringBuffer("/day/").append("solwk4_f.png").toString());
					walkFlippedFrame5 = Image.createImage(new StringBuffer("/day/").append("solwk5_f.png").toString());
					walkFlippedFrame6 = Image.createImage(new StringBuffer("/day/").append("solwk6_f.png").toString());
					walkFlippedFrame7 = Image.createImage(new StringBuffer("/day/").append("solwk7_f.png").toString());
					walkWoundFlipped1 = Image.createImage(new StringBuffer("/day/").append("solwwk1_f.png").toString());
					walkWoundFlipped2 = Image.createImage(new StringBuffer("/day/").append("solwwk2_f.png").toString());
					walkWoundFlipped3 = Image.createImage(new StringBuffer("/day/").append("solwwk3_f.png").toString());
					walkWoundFlipped4 = Image.createImage(new StringBuffer("/day/").append("solwwk4_f.png").toString());
					walkWoundFlipped5 = Image.createImage(new StringBuffer("/day/").append("solwwk5_f.png").toString());
					walkWoundFlipped6 = Image.createImage(new StringBuffer("/day/").append("solwwk6_f.png").toString());
					walkWoundFlipped7 = Image.createImage(new StringBuffer("/day/").append("solwwk7_f.png").toString());
					deadFlipped1 = Image.createImage(new StringBuffer("/day/").append("soldead1_f.png").toString());
					deadFlipped2 = Image.createImage(new StringBuffer("/day/").append("soldead2_f.png").toString());
					deadFlipped3 = Image.createImage(new StringBuffer("/day/").append("soldead3_f.png").toString());
					deadFlipped4 = Image.createImage(new StringBuffer("/day/").append("soldead4_f.png").toString());
					deadFlipped5 = Image.createImage(new StringBuffer("/day/").append("soldead5_f.png").toString());
					blastFlipped1 = Image.createImage(new StringBuffer("/day/").append("solblast1_f.png").toString());
					blastFlipped2 = Image.createImage(new StringBuffer("/day/").append("solblast2_f.png").toString());
					blastFlipped3 = Image.createImage(new StringBuffer("/day/").append("solblast3_f.png").toString());
					blastFlipped4 = Image.createImage(new StringBuffer("/day/").append("solblast4_f.png").toString());
					blastFlipped5 = Image.createImage(new StringBuffer("/day/").append("solblast5_f.png").toString());
					// Only type 4 gets jump images; other types leave the jump fields null.
					if (soldierType == 4) {
						jumpFrame1 = Image.createImage(new StringBuffer("/day/").append("sj1.png").toString());
						jumpFrame2 = Image.createImage(new StringBuffer("/day/").append("sj2.png").toString());
						jumpFrame3 = Image.createImage(new StringBuffer("/day/").append("sj3.png").toString());
						jumpFrame4 = Image.createImage(new StringBuffer("/day/").append("sj4.png").toString());
						jumpFrame5 = Image.createImage(new StringBuffer("/day/").append("sj5.png").toString());
						jumpFlipped1 = Image.createImage(new StringBuffer("/day/").append("sj1_f.png").toString());
						jumpFlipped2 = Image.createImage(new StringBuffer("/day/").append("sj2_f.png").toString());
						jumpFlipped3 = Image.createImage(new StringBuffer("/day/").append("sj3_f.png").toString());
						jumpFlipped4 = Image.createImage(new StringBuffer("/day/").append("sj4_f.png").toString());
						jumpFlipped5 = Image.createImage(new StringBuffer("/day/").append("sj5_f.png").toString());
					}
					// The shown images start at the first of each set. For type 3 they never
					// change during the walk, because update switches walk images only for types 1
					// and 4.
					currentWalkFrame = walkFrame1;
					currentWoundFrame = walkWoundFrame1;
					currentDeadFrame = deadFrame1;
					currentWalkFlippedFrame = walkFlippedFrame1;
					currentWoundFlippedFrame = walkWoundFlipped1;
					currentDeadFlippedFrame = deadFlipped1;
				} else if (soldierType == 2) {
					currentWalkFrame = Image.createImage(new StringBuffer("/day/").append("solwk1.png").toString());
					currentWalkFlippedFrame = Image.createImage(new StringBuffer("/day/").append("solwk1_f.png").toString());
					gunHit = Image.createImage(new StringBuffer("/day/").append("gunhitnear.png").toString());
				} else if (soldierType == 3) {
					walkFrame1 = Image.createImage(new StringBuffer("/day/").append("ssw1.png").toString());
					walkFrame2 = Image.createImage(new StringBuffer("/day/").append("ssw2.png").toString());
					walkFrame3 = Image.createImage(new StringBuffer("/day/").append("ssw3.png").toString());
					walkFrame4 = Image.createImage(new StringBuffer("/day/").append("ssw4.png").toString());
					walkFrame5 = Image.createImage(new StringBuffer("/day/").append("ssw5.png").toString());
					walkFrame6 = Image.createImage(new StringBuffer("/day/").append("ssw6.png").toString());
					walkFrame7 = Image.createImage(new StringBuffer("/day/").append("ssw7.png").toString());
					walkWoundFrame1 = Image.createImage(new StringBuffer("/day/").append("ssww1.png").toString());
					walkWoundFrame2 = Image.createImage(new StringBuffer("/day/").append("ssww2.png").toString());
					walkWoundFrame3 = Image.createImage(new StringBuffer("/day/").append("ssww3.png").toString());
					walkWoundFrame4 = Image.createImage(new StringBuffer("/day/").append("ssww4.png").toString());
					walkWoundFrame5 = Image.createImage(new StringBuffer("/day/").append("ssww5.png").toString());
					walkWoundFrame6 = Image.createImage(new StringBuffer("/day/").append("ssww6.png").toString());
					walkWoundFrame7 = Image.createImage(new StringBuffer("/day/").append("ssww7.png").toString());
					deadFrame1 = Image.createImage(new StringBuffer("/day/").append("ssd1.png").toString());
					deadFrame2 = Image.createImage(new StringBuffer("/day/").append("ssd2.png").toString());
					deadFrame3 = Image.createImage(new StringBuffer("/day/").append("ssd3.png").toString());
					deadFrame4 = Image.createImage(new StringBuffer("/day/").append("ssd4.png").toString());
					deadFrame5 = Image.createImage(new StringBuffer("/day/").append("ssd5.png").toString());
					blastFrame1 = Image.createImage(new StringBuffer("/day/").append("ssd1.png").toString());
					blastFrame2 = Image.createImage(new StringBuffer("/day/").append("ssd2.png").toString());
					blastFrame3 = Image.createImage(new StringBuffer("/day/").append("ssd3.png").toString());
					blastFrame4 = Image.createImage(new StringBuffer("/day/").append("ssd4.png").toString());
					blastFrame5 = Image.createImage(new StringBuffer("/day/").append("ssd5.png").toString());
					walkFlippedFrame1 = Image.createImage(new StringBuffer("/day/").append("ssw1_f.png").toString());
					walkFlippedFrame2 = Image.createImage(new StringBuffer("/day/").append("ssw2_f.png").toString());
					walkFlippedFrame3 = Image.createImage(new StringBuffer("/day/").append("ssw3_f.png").toString());
					walkFlippedFrame4 = Image.createImage(new StringBuffer("/day/").append("ssw4_f.png").toString());
					walkFlippedFrame5 = Image.createImage(new StringBuffer("/day/").append("ssw5_f.png").toString());
					walkFlippedFrame6 = Image.createImage(new StringBuffer("/day/").append("ssw6_f.png").toString());
					walkFlippedFrame7 = Image.createImage(new StringBuffer("/day/").append("ssw7_f.png").toString());
					walkWoundFlipped1 = Image.createImage(new StringBuffer("/day/").append("ssww1_f.png").toString());
					walkWoundFlipped2 = Image.createImage(new StringBuffer("/day/").append("ssww2_f.png").toString());
					walkWoundFlipped3 = Image.createImage(new StringBuffer("/day/").append("ssww3_f.png").toString());
					walkWoundFlipped4 = Image.createImage(new StringBuffer("/day/").append("ssww4_f.png").toString());
					walkWoundFlipped5 = Image.createImage(new StringBuffer("/day/").append("ssww5_f.png").toString());
					walkWoundFlipped6 = Image.createImage(new StringBuffer("/day/").append("ssww6_f.png").toString());
					walkWoundFlipped7 = Image.createImage(new StringBuffer("/day/").append("ssww7_f.png").toString());
					deadFlipped1 = Image.createImage(new StringBuffer("/day/").append("ssd1_f.png").toString());
					deadFlipped2 = Image.createImage(new StringBuffer("/day/").append("ssd2_f.png").toString());
					deadFlipped3 = Image.createImage(new StringBuffer("/day/").append("ssd3_f.png").toString());
					deadFlipped4 = Image.createImage(new StringBuffer("/day/").append("ssd4_f.png").toString());
					deadFlipped5 = Image.createImage(new StringBuffer("/day/").append("ssd5_f.png").toString());
					blastFlipped1 = Image.createImage(new StringBuffer("/day/").append("ssd1_f.png").toString());
					blastFlipped2 = Image.createImage(new StringBuffer("/day/").append("ssd2_f.png").toString());
					blastFlipped3 = Image.createImage(new StringBuffer("/day/").append("ssd3_f.png").toString());
					blastFlipped4 = Image.createImage(new StringBuffer("/day/").append("ssd4_f.png").toString());
					blastFlipped5 = Image.createImage(new StringBuffer("/day/").append("ssd5_f.png").toString());
					currentWalkFrame = walkFrame1;
					currentWoundFrame = walkWoundFrame1;
					currentDeadFrame = deadFrame1;
					currentWalkFlippedFrame = walkFlippedFrame1;
					currentWoundFlippedFrame = walkWoundFlipped1;
					currentDeadFlippedFrame = deadFlipped1;
					gunHit = Image.createImage(new StringBuffer("/day/").append("gunhitfar.png").toString());
				}
				// Loaded for every type, including a type outside 1 to 4, which loads only these.
				groundBlood = Image.createImage(new StringBuffer("/day/").append("groundblood2.png").toString());
				wallBlood1 = Image.createImage(new StringBuffer("/day/").append("wallblood1.png").toString());
				wallBlood2 = Image.createImage(new StringBuffer("/day/").append("wallblood2.png").toString());
				wallBlood3 = Image.createImage(new StringBuffer("/day/").append("wallblood3.png").toString());
				wallBlood4 = Image.createImage(new StringBuffer("/day/").append("wallblood4.png").toString());
				timeIcon = Image.createImage(new StringBuffer("/day/").append("time.png").toString());
				shotgunFloat = Image.createImage(new StringBuffer("/day/").append("shotgunfloat.png").toString());
				rifleFloat = Image.createImage(new StringBuffer("/day/").append("riflefloat.png").toString());
			} else {
				if (soldierType == 1 || soldierType == 4) {
					gunHit = Image.createImage(new StringBuffer("/night/").append("gunhitnear.png").toString());
					walkFrame1 = Image.createImage(new StringBuffer("/night/").append("bsw1.png").toString());
					walkFrame2 = Image.createImage(new StringBuffer("/night/").append("bsw2.png").toString());
					walkFrame3 = Image.createImage(new StringBuffer("/night/").append("bsw3.png").toString());
					walkFrame4 = Image.createImage(new StringBuffer("/night/").append("bsw4.png").toString());
					walkFrame5 = Image.createImage(new StringBuffer("/night/").append("bsw5.png").toString());
					walkFrame6 = Image.createImage(new StringBuffer("/night/").append("bsw6.png").toString());
					walkFrame7 = Image.createImage(new StringBuffer("/night/").append("bsw7.png").toString());
					walkWoundFrame1 = Image.createImage(new StringBuffer("/night/").append("bsww1.png").toString());
					walkWoundFrame2 = Image.createImage(new StringBuffer("/night/").append("bsww2.png").toString());
					walkWoundFrame3 = Image.createImage(new StringBuffer("/night/").append("bsww3.png").toString());
					walkWoundFrame4 = Image.createImage(new StringBuffer("/night/").append("bsww4.png").toString());
					walkWoundFrame5 = Image.createImage(new StringBuffer("/night/").append("bsww5.png").toString());
					walkWoundFrame6 = Image.createImage(new StringBuffer("/night/").append("bsww6.png").toString());
					walkWoundFrame7 = Image.createImage(new StringBuffer("/night/").append("bsww7.png").toString());
					deadFrame1 = Image.createImage(new StringBuffer("/night/").append("bsd1.png").toString());
					deadFrame2 = Image.createImage(new StringBuffer("/night/").append("bsd2.png").toString());
					deadFrame3 = Image.createImage(new StringBuffer("/night/").append("bsd3.png").toString());
					deadFrame4 = Image.createImage(new StringBuffer("/night/").append("bsd4.png").toString());
					deadFrame5 = Image.createImage(new StringBuffer("/night/").append("bsd5.png").toString());
					blastFrame1 = Image.createImage(new StringBuffer("/night/").append("bsb1.png").toString());
					blastFrame2 = Image.createImage(new StringBuffer("/night/").append("bsb2.png").toString());
					blastFrame3 = Image.createImage(new StringBuffer("/night/").append("bsb3.png").toString());
					blastFrame4 = Image.createImage(new StringBuffer("/night/").append("bsb4.png").toString());
					blastFrame5 = Image.createImage(new StringBuffer("/night/").append("bsb5.png").toString());
					walkFlippedFrame1 = Image.createImage(new StringBuffer("/night/").append("bsw1_f.png").toString());
					walkFlippedFrame2 = Image.createImage(new StringBuffer("/night/").append("bsw2_f.png").toString());
					walkFlippedFrame3 = Image.createImage(new StringBuffer("/night/").append("bsw3_f.png").toString());
					walkFlippedFrame4 = Image.createImage(new StringBuffer("/night/").append("bsw4_f.png").toString());
					walkFlippedFrame5 = Image.createImage(new StringBuffer("/night/").append("bsw5_f.png").toString());
					walkFlippedFrame6 = Image.createImage(new StringBuffer("/night/").append("bsw6_f.png").toString());
					walkFlippedFrame7 = Image.createImage(new StringBuffer("/night/").append("bsw7_f.png").toString());
					walkWoundFlipped1 = Image.createImage(new StringBuffer("/night/").append("bsww1_f.png").toString());
					walkWoundFlipped2 = Image.createImage(new StringBuffer("/night/").append("bsww2_f.png").toString());
					walkWoundFlipped3 = Image.createImage(new StringBuffer("/night/").append("bsww3_f.png").toString());
					walkWoundFlipped4 = Image.createImage(new StringBuffer("/night/").append("bsww4_f.png").toString());
					walkWoundFlipped5 = Image.createImage(new StringBuffer("/night/").append("bsww5_f.png").toString());
					walkWoundFlipped6 = Image.createImage(new StringBuffer("/night/").append("bsww6_f.png").toString());
					walkWoundFlipped7 = Image.createImage(new StringBuffer("/night/").append("bsww7_f.png").toString());
					deadFlipped1 = Image.createImage(new StringBuffer("/night/").append("bsd1_f.png").toString());
					deadFlipped2 = Image.createImage(new StringBuffer("/night/").append("bsd2_f.png").toString());
					deadFlipped3 = Image.createImage(new StringBuffer("/night/").append("bsd3_f.png").toString());
					deadFlipped4 = Image.createImage(new StringBuffer("/night/").append("bsd4_f.png").toString());
					deadFlipped5 = Image.createImage(new StringBuffer("/night/").append("bsd5_f.png").toString());
					blastFlipped1 = Image.createImage(new StringBuffer("/night/").append("bsb1_f.png").toString());
					blastFlipped2 = Image.createImage(new StringBuffer("/night/").append("bsb2_f.png").toString());
					blastFlipped3 = Image.createImage(new StringBuffer("/night/").append("bsb3_f.png").toString());
					blastFlipped4 = Image.createImage(new StringBuffer("/night/").append("bsb4_f.png").toString());
					blastFlipped5 = Image.createImage(new StringBuffer("/night/").append("bsb5_f.png").toString());
					if (soldierType == 4) {
						jumpFrame1 = Image.createImage(new StringBuffer("/night/").append("sj1.png").toString());
						jumpFrame2 = Image.createImage(new StringBuffer("/night/").append("sj2.png").toString());
						jumpFrame3 = Image.createImage(new StringBuffer("/night/").append("sj3.png").toString());
						jumpFrame4 = Image.createImage(new StringBuffer("/night/").append("sj4.png").toString());
						jumpFrame5 = Image.createImage(new StringBuffer("/night/").append("sj5.png").toString());
						jumpFlipped1 = Image.createImage(new StringBuffer("/night/").append("sj1_f.png").toString());
						jumpFlipped2 = Image.createImage(new StringBuffer("/night/").append("sj2_f.png").toString());
						jumpFlipped3 = Image.createImage(new StringBuffer("/night/").append("sj3_f.png").toString());
						jumpFlipped4 = Image.createImage(new StringBuffer("/night/").append("sj4_f.png").toString());
						jumpFlipped5 = Image.createImage(new StringBuffer("/night/").append("sj5_f.png").toString());
					}
					currentWalkFrame = walkFrame1;
					currentWoundFrame = walkWoundFrame1;
					currentDeadFrame = deadFrame1;
					currentWalkFlippedFrame = walkFlippedFrame1;
					currentWoundFlippedFrame = walkWoundFlipped1;
					currentDeadFlippedFrame = deadFlipped1;
				} else if (soldierType == 2) {
					currentWalkFrame = Image.createImage(new StringBuffer("/night/").append("bsw1.png").toString());
					currentWalkFlippedFrame = Image.createImage(new StringBuffer("/night/").append("bsw1_f.png").toString());
					gunHit = Image.createImage(new StringBuffer("/night/").append("gunhitnear.png").toString());
				} else if (soldierType == 3) {
					walkFrame1 = Image.createImage(new StringBuffer("/night/").append("ssw1.png").toString());
					walkFrame2 = Image.createImage(new StringBuffer("/night/").append("ssw2.png").toString());
					walkFrame3 = Image.createImage(new StringBuffer("/night/").append("ssw3.png").toString());
					walkFrame4 = Image.createImage(new StringBuffer("/night/").append("ssw4.png").toString());
					walkFrame5 = Image.createImage(new StringBuffer("/night/").append("ssw5.png").toString());
					walkFrame6 = Image.createImage(new StringBuffer("/night/").append("ssw6.png").toString());
					walkFrame7 = Image.createImage(new StringBuffer("/night/").append("ssw7.png").toString());
					walkWoundFrame1 = Image.createImage(new StringBuffer("/night/").append("ssww1.png").toString());
					walkWoundFrame2 = Image.createImage(new StringBuffer("/night/").append("ssww2.png").toString());
					walkWoundFrame3 = Image.createImage(new StringBuffer("/night/").append("ssww3.png").toString());
					walkWoundFrame4 = Image.createImage(new StringBuffer("/night/").append("ssww4.png").toString());
					walkWoundFrame5 = Image.createImage(new StringBuffer("/night/").append("ssww5.png").toString());
					walkWoundFrame6 = Image.createImage(new StringBuffer("/night/").append("ssww6.png").toString());
					walkWoundFrame7 = Image.createImage(new StringBuffer("/night/").append("ssww7.png").toString());
					deadFrame1 = Image.createImage(new StringBuffer("/night/").append("ssd1.png").toString());
					deadFrame2 = Image.createImage(new StringBuffer("/night/").append("ssd2.png").toString());
					deadFrame3 = Image.createImage(new StringBuffer("/night/").append("ssd3.png").toString());
					deadFrame4 = Image.createImage(new StringBuffer("/night/").append("ssd4.png").toString());
					deadFrame5 = Image.createImage(new StringBuffer("/night/").append("ssd5.png").toString());
					blastFrame1 = Image.createImage(new StringBuffer("/night/").append("ssd1.png").toString());
					blastFrame2 = Image.createImage(new StringBuffer("/night/").append("ssd2.png").toString());
					blastFrame3 = Image.createImage(new StringBuffer("/night/").append("ssd3.png").toString());
					blastFrame4 = Image.createImage(new StringBuffer("/night/").append("ssd4.png").toString());
					blastFrame5 = Image.createImage(new StringBuffer("/night/").append("ssd5.png").toString());
					walkFlippedFrame1 = Image.createImage(new StringBuffer("/night/").append("ssw1_f.png").toString());
					walkFlippedFrame2 = Image.createImage(new StringBuffer("/night/").append("ssw2_f.png").toString());
					walkFlippedFrame3 = Image.createImage(new StringBuffer("/night/").append("ssw3_f.png").toString());
					walkFlippedFrame4 = Image.createImage(new StringBuffer("/night/").append("ssw4_f.png").toString());
					walkFlippedFrame5 = Image.createImage(new StringBuffer("/night/").append("ssw5_f.png").toString());
					walkFlippedFrame6 = Image.createImage(new StringBuffer("/night/").append("ssw6_f.png").toString());
					walkFlippedFrame7 = Image.createImage(new StringBuffer("/night/").append("ssw7_f.png").toString());
					walkWoundFlipped1 = Image.createImage(new StringBuffer("/night/").append("ssww1_f.png").toString());
					walkWoundFlipped2 = Image.createImage(new StringBuffer("/night/").append("ssww2_f.png").toString());
					walkWoundFlipped3 = Image.createImage(new StringBuffer("/night/").append("ssww3_f.png").toString());
					walkWoundFlipped4 = Image.createImage(new StringBuffer("/night/").append("ssww4_f.png").toString());
					walkWoundFlipped5 = Image.createImage(new StringBuffer("/night/").append("ssww5_f.png").toString());
					walkWoundFlipped6 = Image.createImage(new StringBuffer("/night/").append("ssww6_f.png").toString());
					walkWoundFlipped7 = Image.createImage(new StringBuffer("/night/").append("ssww7_f.png").toString());
					deadFlipped1 = Image.createImage(new StringBuffer("/night/").append("ssd1_f.png").toString());
					deadFlipped2 = Image.createImage(new StringBuffer("/night/").append("ssd2_f.png").toString());
					deadFlipped3 = Image.createImage(new StringBuffer("/night/").append("ssd3_f.png").toString());
					deadFlipped4 = Image.createImage(new StringBuffer("/night/").append("ssd4_f.png").toString());
					deadFlipped5 = Image.createImage(new StringBuffer("/night/").append("ssd5_f.png").toString());
					blastFlipped1 = Image.createImage(new StringBuffer("/night/").append("ssd1_f.png").toString());
					blastFlipped2 = Image.createImage(new StringBuffer("/night/").append("ssd2_f.png").toString());
					blastFlipped3 = Image.createImage(new StringBuffer("/night/").append("ssd3_f.png").toString());
					blastFlipped4 = Image.createImage(new StringBuffer("/night/").append("ssd4_f.png").toString());
					blastFlipped5 = Image.createImage(new StringBuffer("/night/").append("ssd5_f.png").toString());
					currentWalkFrame = walkFrame1;
					currentWoundFrame = walkWoundFrame1;
					currentDeadFrame = deadFrame1;
					currentWalkFlippedFrame = walkFlippedFrame1;
					currentWoundFlippedFrame = walkWoundFlipped1;
					currentDeadFlippedFrame = deadFlipped1;
					gunHit = Image.createImage(new StringBuffer("/night/").append("gunhitfar.png").toString());
				}
				groundBlood = Image.createImage(new StringBuffer("/night/").append("groundblood2.png").toString());
				wallBlood1 = Image.createImage(new StringBuffer("/night/").append("wallblood1.png").toString());
				wallBlood2 = Image.createImage(new StringBuffer("/night/").append("wallblood2.png").toString());
				wallBlood3 = Image.createImage(new StringBuffer("/night/").append("wallblood3.png").toString());
				wallBlood4 = Image.createImage(new StringBuffer("/night/").append("wallblood4.png").toString());
				timeIcon = Image.createImage(new StringBuffer("/night/").append("time.png").toString());
				shotgunFloat = Image.createImage(new StringBuffer("/night/").append("shotgunfloat.png").toString());
				rifleFloat = Image.createImage(new StringBuffer("/night/").append("riflefloat.png").toString());
			}
		} catch (Exception e) {
			// The error is only printed. Execution then falls through to set loaded.
			System.out.println(new StringBuffer("Exception Soldier Image ").append(e).toString());
		}
		loaded = true;
	}

	// Releases one image per call; the last one also clears the loaded flag.
	public final void unloadImages() {
		// Releases in a fixed order and passes over any field that is already null.
		// currentWalkFrame and the other current fields can refer to the same image as a numbered
		// field, so both references are cleared before that image can be collected.
		if (walkFrame1 != null) {
			walkFrame1 = null;
		} else if (walkFrame2 != null) {
			walkFrame2 = null;
		} else if (walkFrame3 != null) {
			walkFrame3 = null;
		} else if (walkFrame4 != null) {
			walkFrame4 = null;
		} else if (walkFrame5 != null) {
			walkFrame5 = null;
		} else if (walkFrame6 != null) {
			walkFrame6 = null;
		} else if (walkFrame7 != null) {
			walkFrame7 = null;
		} else if (walkWoundFrame1 != null) {
			walkWoundFrame1 = null;
		} else if (walkWoundFrame2 != null) {
			walkWoundFrame2 = null;
		} else if (walkWoundFrame3 != null) {
			walkWoundFrame3 = null;
		} else if (walkWoundFrame4 != null) {
			walkWoundFrame4 = null;
		} else if (walkWoundFrame5 != null) {
			walkWoundFrame5 = null;
		} else if (walkWoundFrame6 != null) {
			walkWoundFrame6 = null;
		} else if (walkWoundFrame7 != null) {
			walkWoundFrame7 = null;
		} else if (deadFrame1 != null) {
			deadFrame1 = null;
		} else if (deadFrame2 != null) {
			deadFrame2 = null;
		} else if (deadFrame3 != null) {
			deadFrame3 = null;
		} else if (deadFrame4 != null) {
			deadFrame4 = null;
		} else if (deadFrame5 != null) {
			deadFrame5 = null;
		} else if (blastFrame1 != null) {
			blastFrame1 = null;
		} else if (blastFrame2 != null) {
			blastFrame2 = null;
		} else if (blastFrame3 != null) {
			blastFrame3 = null;
		} else if (blastFrame4 != null) {
			blastFrame4 = null;
		} else if (blastFrame5 != null) {
			blastFrame5 = null;
		} else if (walkFlippedFrame1 != null) {
			walkFlippedFrame1 = null;
		} else if (walkFlippedFrame2 != null) {
			walkFlippedFrame2 = null;
		} else if (walkFlippedFrame3 != null) {
			walkFlippedFrame3 = null;
		} else if (walkFlippedFrame4 != null) {
			walkFlippedFrame4 = null;
		} else if (walkFlippedFrame5 != null) {
			walkFlippedFrame5 = null;
		} else if (walkFlippedFrame6 != null) {
			walkFlippedFrame6 = null;
		} else if (walkFlippedFrame7 != null) {
			walkFlippedFrame7 = null;
		} else if (walkWoundFlipped1 != null) {
			walkWoundFlipped1 = null;
		} else if (walkWoundFlipped2 != null) {
			walkWoundFlipped2 = null;
		} else if (walkWoundFlipped3 != null) {
			walkWoundFlipped3 = null;
		} else if (walkWoundFlipped4 != null) {
			walkWoundFlipped4 = null;
		} else if (walkWoundFlipped5 != null) {
			walkWoundFlipped5 = null;
		} else if (walkWoundFlipped6 != null) {
			walkWoundFlipped6 = null;
		} else if (walkWoundFlipped7 != null) {
			walkWoundFlipped7 = null;
		} else if (deadFlipped1 != null) {
			deadFlipped1 = null;
		} else if (deadFlipped2 != null) {
			deadFlipped2 = null;
		} else if (deadFlipped3 != null) {
			deadFlipped3 = null;
		} else if (deadFlipped4 != null) {
			deadFlipped4 = null;
		} else if (deadFlipped5 != null) {
			deadFlipped5 = null;
		} else if (blastFlipped1 != null) {
			blastFlipped1 = null;
		} else if (blastFlipped2 != null) {
			blastFlipped2 = null;
		} else if (blastFlipped3 != null) {
			blastFlipped3 = null;
		} else if (blastFlipped4 != null) {
			blastFlipped4 = null;
		} else if (blastFlipped5 != null) {
			blastFlipped5 = null;
		} else if (currentWalkFrame != null) {
			currentWalkFrame = null;
		} else if (currentWoundFrame != null) {
			currentWoundFrame = null;
		} else if (currentDeadFrame != null) {
			currentDeadFrame = null;
		} else if (currentWalkFlippedFrame != null) {
			currentWalkFlippedFrame = null;
		} else if (currentWoundFlippedFrame != null) {
			currentWoundFlippedFrame = null;
		} else if (currentDeadFlippedFrame != null) {
			currentDeadFlippedFrame = null;
		} else if (soldierType == 4 && currentJumpFrame != null) {
			currentJumpFrame = null;
		} else if (soldierType == 4 && jumpFrame1 != null) {
			jumpFrame1 = null;
		} else if (soldierType == 4 && jumpFrame2 != null) {
			jumpFrame2 = null;
		} else if (soldierType == 4 && jumpFrame3 != null) {
			jumpFrame3 = null;
		} else if (soldierType == 4 && jumpFrame4 != null) {
			jumpFrame4 = null;
		} else if (soldierType == 4 && jumpFrame5 != null) {
			jumpFrame5 = null;
		} else if (soldierType == 4 && currentJumpFlippedFrame != null) {
			currentJumpFlippedFrame = null;
		} else if (soldierType == 4 && jumpFlipped1 != null) {
			jumpFlipped1 = null;
		} else if (soldierType == 4 && jumpFlipped2 != null) {
			jumpFlipped2 = null;
		} else if (soldierType == 4 && jumpFlipped3 != null) {
			jumpFlipped3 = null;
		} else if (soldierType == 4 && jumpFlipped4 != null) {
			jumpFlipped4 = null;
		} else if (soldierType == 4 && jumpFlipped5 != null) {
			jumpFlipped5 = null;
		} else if (gunHit != null) {
			gunHit = null;
		} else if (groundBlood != null) {
			groundBlood = null;
		} else if (wallBlood1 != null) {
			wallBlood1 = null;
		} else if (wallBlood2 != null) {
			wallBlood2 = null;
		} else if (wallBlood3 != null) {
			wallBlood3 = null;
		} else if (wallBlood4 != null) {
			wallBlood4 = null;
		} else if (shotgunFloat != null) {
			shotgunFloat = null;
		} else if (rifleFloat != null) {
			rifleFloat = null;
		} else if (timeIcon != null) {
			// Since only this last branch clears loaded, a soldier whose timeIcon never loaded
			// keeps loaded true after every other image is released.
			timeIcon = null;
			loaded = false;
			System.gc();
		}
	}

	/**
	 * Each call runs one sequence: the jump while jumpPhase is 1, the walk for state 0 or 1, or
	 * the death for state 2 and above. A sequence advances only on ticks that are multiples of
	 * frameDelay, and tick is counted up at the end of every call.
	 */
	public final void update() {
		// Type 4 soldiers may randomly start a jump while in the middle of the screen
		if (soldierType == 4 && jumpPhase == 0) {
			if (posX > 40 && posX < 90) {
				if (state == 0) {
					// The roll is made again on every call while the soldier walks between x 41
					// and 89. Math.abs of nextInt() % 2 gives 0 or 1, so each call there has an
					// even chance to start the jump.
					jumpPhase = Math.abs(random.nextInt() % 2);
					if (jumpPhase == 1) {
						frame = 0;
						// With frameDelay 1, each jump image lasts one update instead of two.
						frameDelay = 1;
					}
				}
			}
		}
		if (jumpPhase == 1) {
			if (tick % frameDelay == 0) {
				// Steps 3 to 5 have no case, so the pose of step 2 holds for three more steps.
				// With type 4's groundY of 50, posY runs 47, 44, 35, 35, 35, 35, 51, 59, and
				// offsetX gains -2 + 2 + 1 - 1 + 10 = 10 over the jump.
				switch (frame) {
					case 0:
						distance = 0;
						posY = groundY - 3;
						// This smaller box stays in force until paint restores 36 by 41 at the
						// landing.
						width = 34;
						height = 36;
						if (!facingLeft) {
							currentJumpFrame = jumpFrame1;
						} else {
							currentJumpFlippedFrame = jumpFlipped1;
						}
						break;
					case 1:
						distance += width;
						offsetX -= 2;
						posY = groundY - 6;
						if (!facingLeft) {
							currentJumpFrame = jumpFrame2;
						} else {
							currentJumpFlippedFrame = jumpFlipped2;
						}
						break;
					case 2:
						distance += width;
						offsetX += 2;
						posY = groundY - 15;
						if (!facingLeft) {
							currentJumpFrame = jumpFrame3;
						} else {
							currentJumpFlippedFrame = jumpFlipped3;
						}
						break;
					case 6:
						distance += width;
						offsetX++;
						if (!facingLeft) {
							currentJumpFrame = jumpFrame4;
						} else {
							currentJumpFlippedFrame = jumpFlipped4;
						}
						break;
					case 7:
						distance += width;
						offsetX--;
						posY = groundY + 1;
						if (!facingLeft) {
							currentJumpFrame = jumpFrame5;
						} else {
							currentJumpFlippedFrame = jumpFlipped5;
						}
						break;
					case 8:
						// The last step adds 10 px of travel and sets the sprite 9 px below
						// groundY; paint then switches the soldier to the post-jump ground line.
						offsetX += 10;
						posY = groundY + 9;
						if (!facingLeft) {
							currentJumpFrame = jumpFrame5;
						} else {
							currentJumpFlippedFrame = jumpFlipped5;
						}
						break;
				}
				frame++;
				// bloodBaseY follows posY only during the jump. While walking it keeps the value set at
				// construction, reset or landing.
				if (state != 1) {
					if (!facingLeft) {
						drawX = offsetX;
						posX = offsetX;
						bloodBaseY = posY;
					} else {
						drawX = clipWidth - offsetX;
						posX = clipWidth - offsetX;
						bloodBaseY = posY;
					}
				} else if (frame > 10) {
					frame = 0;
					active = false;
					game.gameCanvas.difficulty++;
				}
			}
		} else if (state <= 1) {
			if (tick % frameDelay == 0) {
				switch (frame) {
					case 0:
						// posY drops 1 px on steps 2, 9, 16 and 23 and returns to groundY at each
						// cycle start, giving a small bob.
						posY = groundY;
						distance = 0;
						// This type test appears in every step, so types 2 and 3 keep the image
						// that run chose.
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame1;
								currentWoundFrame = walkWoundFrame1;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame1;
								currentWoundFlippedFrame = walkWoundFlipped1;
							}
						}
						break;
					case 1:
						distance += width;
						offsetX += 5;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame2;
								currentWoundFrame = walkWoundFrame2;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame2;
								currentWoundFlippedFrame = walkWoundFlipped2;
							}
						}
						break;
					case 2:
						distance += width;
						offsetX += 5;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame3;
								currentWoundFrame = walkWoundFrame3;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame3;
								currentWoundFlippedFrame = walkWoundFlipped3;
							}
						}
						posY++;
						break;
					case 3:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame4;
								currentWoundFrame = walkWoundFrame4;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame4;
								currentWoundFlippedFrame = walkWoundFlipped4;
							}
						}
						break;
					case 4:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame5;
								currentWoundFrame = walkWoundFrame5;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame5;
								currentWoundFlippedFrame = walkWoundFlipped5;
							}
						}
						break;
					case 5:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame6;
								currentWoundFrame = walkWoundFrame6;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame6;
								currentWoundFlippedFrame = walkWoundFlipped6;
							}
						}
						break;
					case 6:
						distance += width;
						offsetX += 5;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame7;
								currentWoundFrame = walkWoundFrame7;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame7;
								currentWoundFlippedFrame = walkWoundFlipped7;
							}
						}
						break;
					case 7:
						distance = 0;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame1;
								currentWoundFrame = walkWoundFrame1;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame1;
								currentWoundFlippedFrame = walkWoundFlipped1;
							}
						}
						posY = groundY;
						break;
					case 8:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame2;
								currentWoundFrame = walkWoundFrame2;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame2;
								currentWoundFlippedFrame = walkWoundFlipped2;
							}
						}
						break;
					case 9:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame3;
								currentWoundFrame = walkWoundFrame3;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame3;
								currentWoundFlippedFrame = walkWoundFlipped3;
							}
						}
						posY++;
						break;
					case 10:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame4;
								currentWoundFrame = walkWoundFrame4;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame4;
								currentWoundFlippedFrame = walkWoundFlipped4;
							}
						}
						break;
					case 11:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame5;
								currentWoundFrame = walkWoundFrame5;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame5;
								currentWoundFlippedFrame = walkWoundFlipped5;
							}
						}
						break;
					case 12:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame6;
								currentWoundFrame = walkWoundFrame6;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame6;
								currentWoundFlippedFrame = walkWoundFlipped6;
							}
						}
						break;
					case 13:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame7;
								currentWoundFrame = walkWoundFrame7;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame7;
								currentWoundFlippedFrame = walkWoundFlipped7;
							}
						}
						break;
					case 14:
						distance = 0;
						offsetX += 6;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame1;
								currentWoundFrame = walkWoundFrame1;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame1;
								currentWoundFlippedFrame = walkWoundFlipped1;
							}
						}
						posY = groundY;
						break;
					case 15:
						distance += width;
						offsetX += 5;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame2;
								currentWoundFrame = walkWoundFrame2;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame2;
								currentWoundFlippedFrame = walkWoundFlipped2;
							}
						}
						break;
					case 16:
						distance += width;
						offsetX += 5;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame3;
								currentWoundFrame = walkWoundFrame3;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame3;
								currentWoundFlippedFrame = walkWoundFlipped3;
							}
						}
						posY++;
						break;
					case 17:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame4;
								currentWoundFrame = walkWoundFrame4;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame4;
								currentWoundFlippedFrame = walkWoundFlipped4;
							}
						}
						break;
					case 18:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame5;
								currentWoundFrame = walkWoundFrame5;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame5;
								currentWoundFlippedFrame = walkWoundFlipped5;
							}
						}
						break;
					case 19:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame6;
								currentWoundFrame = walkWoundFrame6;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame6;
								currentWoundFlippedFrame = walkWoundFlipped6;
							}
						}
						break;
					case 20:
						distance += width;
						offsetX += 5;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame7;
								currentWoundFrame = walkWoundFrame7;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame7;
								currentWoundFlippedFrame = walkWoundFlipped7;
							}
						}
						break;
					case 21:
						distance = 0;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame1;
								currentWoundFrame = walkWoundFrame1;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame1;
								currentWoundFlippedFrame = walkWoundFlipped1;
							}
						}
						posY = groundY;
						break;
					case 22:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame2;
								currentWoundFrame = walkWoundFrame2;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame2;
								currentWoundFlippedFrame = walkWoundFlipped2;
							}
						}
						break;
					case 23:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame3;
								currentWoundFrame = walkWoundFrame3;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame3;
								currentWoundFlippedFrame = walkWoundFlipped3;
							}
						}
						posY++;
						break;
					case 24:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame4;
								currentWoundFrame = walkWoundFrame4;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame4;
								currentWoundFlippedFrame = walkWoundFlipped4;
							}
						}
						break;
					case 25:
						distance += width;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame5;
								currentWoundFrame = walkWoundFrame5;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame5;
								currentWoundFlippedFrame = walkWoundFlipped5;
							}
						}
						break;
					case 26:
						distance += width;
						offsetX += 4;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame6;
								currentWoundFrame = walkWoundFrame6;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame6;
								currentWoundFlippedFrame = walkWoundFlipped6;
							}
						}
						break;
					case 27:
						distance += width;
						offsetX += 6;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame7;
								currentWoundFrame = walkWoundFrame7;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame7;
								currentWoundFlippedFrame = walkWoundFlipped7;
							}
						}
						break;
					case 28:
						distance = 0;
						offsetX += 7;
						if (soldierType == 1 || soldierType == 4) {
							if (!facingLeft) {
								currentWalkFrame = walkFrame1;
								currentWoundFrame = walkWoundFrame1;
							} else {
								currentWalkFlippedFrame = walkFlippedFrame1;
								currentWoundFlippedFrame = walkWoundFlipped1;
							}
						}
						posY = groundY;
						break;
				}
				frame++;
				// In state 0 the position follows offsetX, mirrored when facing left.
				if (state != 1) {
					if (!facingLeft) {
						drawX = offsetX;
						posX = offsetX;
					} else {
						drawX = clipWidth - offsetX;
						posX = clipWidth - offsetX;
					}
				} else if (soldierType == 2 || (soldierType == 4 && jumpPhase == 0)) {
					if (frame > 10) {
						frame = 0;
						active = false;
						clipInset = 10;
						game.gameCanvas.difficulty++;
					}
				} else {
					// Other wounded soldiers keep walking with their wound images.
					if (!facingLeft) {
						drawX = offsetX;
						posX = offsetX;
					} else {
						drawX = clipWidth - offsetX;
						posX = clipWidth - offsetX;
					}
				}
			}
			// Checked on every call, not only on step ticks. Walking off the far side does not
			// raise difficulty, and clipInset is reset only when the soldier is not fleeing.
			if (frame > 28) {
				frame = 0;
				active = false;
				if (!fleeing) {
					clipInset = 10;
				}
			}
		} else if (state >= 2) {
			if (tick % frameDelay == 0) {
				switch (frame) {
					case 0:
						distance = 0;
						if (!facingLeft) {
							// The gun is compared by reference with the canvas's revolver image
							// and checked again on every step, so a gun change during the death
							// switches image sets from the next step.
							if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
								offsetX++;
								currentDeadFrame = deadFrame1;
							} else {
								currentDeadFrame = blastFrame1;
							}
						} else if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
							offsetX++;
							currentDeadFlippedFrame = deadFlipped1;
						} else {
							currentDeadFlippedFrame = blastFlipped1;
						}
						break;
					case 1:
						distance += width;
						if (!facingLeft) {
							if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
								offsetX += 2;
								currentDeadFrame = deadFrame2;
							} else {
								currentDeadFrame = blastFrame2;
							}
						} else if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
							offsetX += 2;
							currentDeadFlippedFrame = deadFlipped2;
						} else {
							currentDeadFlippedFrame = blastFlipped2;
						}
						break;
					case 2:
						distance += width;
						if (!facingLeft) {
							if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
								offsetX += 3;
								currentDeadFrame = deadFrame3;
							} else {
								currentDeadFrame = blastFrame3;
							}
						} else if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
							offsetX += 3;
							currentDeadFlippedFrame = deadFlipped3;
						} else {
							currentDeadFlippedFrame = blastFlipped3;
						}
						break;
					case 3:
						distance += width;
						if (!facingLeft) {
							if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
								offsetX += 4;
								currentDeadFrame = deadFrame4;
							} else {
								currentDeadFrame = blastFrame4;
							}
						} else if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
							offsetX += 4;
							currentDeadFlippedFrame = deadFlipped4;
						} else {
							currentDeadFlippedFrame = blastFlipped4;
						}
						break;
					case 4:
						distance += width;
						if (!facingLeft) {
							if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
								offsetX += 5;
								currentDeadFrame = deadFrame5;
							} else {
								currentDeadFrame = blastFrame5;
							}
						} else if (game.gameCanvas.currentGun == game.gameCanvas.revolverImage) {
							offsetX += 5;
							currentDeadFlippedFrame = deadFlipped5;
						} else {
							currentDeadFlippedFrame = blastFlipped5;
						}
						break;
				}
				frame++;
				if (!facingLeft) {
					drawX = offsetX;
					posX = offsetX;
					// The blood spot is fixed once, right after the step for frame 1. Facing right
					// it sits at the sprite's right edge: posX 50 with width 36 gives deathX 86.
					if (frame == 2) {
						deathX = posX + width;
					}
				} else {
					drawX = clipWidth - offsetX;
					posX = clipWidth - offsetX;
					// Facing left, posX is still the left edge because drawing always anchors the
					// top-left corner, so the pool sits at the front edge in both directions.
					if (frame == 2) {
						deathX = posX;
					}
				}
			}
			// Retires the body after 31 steps, about 62 updates at frameDelay 2, and raises
			// difficulty.
			if (frame > 30) {
				active = false;
				game.gameCanvas.difficulty++;
			}
		}
		// Counted on every call, so with frameDelay 2 the steps fall on even ticks only.
		tick++;
	}

	/**
	 * Draws the sprite within the 128 by 128 clip according to type, jumpPhase and state, then the
	 * ground pool for dead type 1 and 4 soldiers. It also ends the jump and grows clipInset and
	 * clipShift, so it changes state that update and later paints read.
	 */
	public final void paint(Graphics graphics) {
		graphics.setClip(0, 0, clipWidth, clipHeight);
		if (active) {
			// Type 2 and not-yet-jumped type 4 use only currentWalkFrame. It is shown while
			// walking, on even frames 0 to 8 while wounded, and not at all in state 2 or above.
			if (soldierType == 2 || (soldierType == 4 && jumpPhase == 0)) {
				if (state == 0 || (state == 1 && frame % 2 == 0 && frame < 10)) {
					if (!facingLeft) {
						// The sprite is drawn at posY, not bloodBaseY.
						graphics.drawImage(currentWalkFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.drawImage(currentWalkFlippedFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
					}
					if (fleeing) {
						// The flash shows only while the canvas's fire timer runs and its hit flag
						// is set for this frame. With posX 50 and width 36 it is centred at x 68.
						if (game.gameCanvas.fireTimer > 0 && game.gameCanvas.hitThisFrame) {
							// The flash is centred. Its y is 15 + 64 + aimOffsetY = 79 +
							// aimOffsetY.
							graphics.drawImage(gunHit, posX + width / 2, 15 + clipHeight / 2 + game.gameCanvas.aimOffsetY, Graphics.VCENTER | Graphics.HCENTER);
						}
					}
				}
			} else if (soldierType == 4 && jumpPhase == 1) {
				if (!facingLeft) {
					graphics.drawImage(currentJumpFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(currentJumpFlippedFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
				}
				if (frame > 8) {
					frame = 0;
					jumpPhase = 2;
					// frameDelay is 1 here, so this adds nothing. A delay of 2 would add 1 and
					// move the next step one update earlier or later.
					tick += frameDelay - 1;
					width = 36;
					height = 41;
					groundY = 60;
					bloodBaseY = 60;
				}
			} else if (state == 0) {
				if (!facingLeft) {
					graphics.drawImage(currentWalkFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(currentWalkFlippedFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
				}
				if (fleeing) {
					if (game.gameCanvas.fireTimer > 0 && game.gameCanvas.hitThisFrame) {
						graphics.drawImage(gunHit, posX + width / 2, 15 + clipHeight / 2 + game.gameCanvas.aimOffsetY, Graphics.VCENTER | Graphics.HCENTER);
					}
				}
			} else if (state == 1) {
				if (!facingLeft) {
					graphics.drawImage(currentWoundFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(currentWoundFlippedFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
				}
				if (fleeing) {
					if (game.gameCanvas.fireTimer > 0 && game.gameCanvas.hitThisFrame) {
						graphics.drawImage(gunHit, posX + width / 2, 15 + clipHeight / 2 + game.gameCanvas.aimOffsetY, Graphics.VCENTER | Graphics.HCENTER);
					}
				}
			} else if (state == 2) {
				// Death blink: drawn on frames 0 to 9 and on even frames 10 to 18, hidden on odd
				// frames 11 to 19 and from frame 20 until update retires the body. No branch draws
				// a state above 2.
				if (frame < 10 || (frame % 2 == 0 && frame < 20)) {
					if (!facingLeft) {
						graphics.drawImage(currentDeadFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.drawImage(currentDeadFlippedFrame, drawX, posY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			graphics.setClip(0, 0, clipWidth, clipHeight);
		}
		// The pool is drawn while state is 2 even after active clears, so it stays on screen once
		// the body is gone.
		if ((soldierType == 1 || soldierType == 4) && state == 2) {
			// The clip box is centred on deathX in x, but its top is the image's centre row. With
			// bloodBaseY 60 and height 41 the pool is centred at y 96, and the clip covers rows 96 to
			// 105, shifted down by clipShift.
			setBloodClip(graphics, deathX - 14, bloodBaseY + height - 5, 28, 10);
			// The pool appears only from frame 5, after the five death images have played.
			if (frame > 4) {
				graphics.drawImage(groundBlood, deathX, bloodBaseY + height - 5, Graphics.VCENTER | Graphics.HCENTER);
			}
			// Once the soldier is inactive, each paint trims one more pixel off the left and top
			// of the clip until clipInset reaches 10. paintWallBlood advances the same two
			// counters, so a dead type 1 soldier painted by both grows them by two per frame.
			if (!active) {
				if (clipInset <= 9) {
					clipInset++;
					clipShift++;
				}
			}
			// Restores the full clip so that later drawing is not limited to the pool box.
			graphics.setClip(0, 0, clipWidth, clipHeight);
		}
	}

	/**
	 * Draws four splats for type 1 and landed type 4 from state 1 on, each clipped to a 16 by 14
	 * box centred on blastX and blastY plus its offsets. With clipInset 10 and clipShift 0, a
	 * splat at x 40 keeps only columns 42 to 47.
	 */
	public final void paintWallBlood(Graphics graphics) {
		// Types 2 and 3 and a type 4 soldier that has not landed from a jump get no splats.
		if ((soldierType == 1 || (soldierType == 4 && jumpPhase == 2)) && state >= 1) {
			setBloodClip(graphics, blastX - 8 + blastOffsetX1, blastY - 7 + blastOffsetY1, 16, 14);
			graphics.drawImage(wallBlood1, blastX + blastOffsetX1, blastY + blastOffsetY1, Graphics.VCENTER | Graphics.HCENTER);
			setBloodClip(graphics, blastX - 8 + blastOffsetX2, blastY - 7 + blastOffsetY2, 16, 14);
			graphics.drawImage(wallBlood2, blastX + blastOffsetX2, blastY + blastOffsetY2, Graphics.VCENTER | Graphics.HCENTER);
			setBloodClip(graphics, blastX - 8 + blastOffsetX3, blastY - 7 + blastOffsetY3, 16, 14);
			graphics.drawImage(wallBlood3, blastX + blastOffsetX3, blastY + blastOffsetY3, Graphics.VCENTER | Graphics.HCENTER);
			setBloodClip(graphics, blastX - 8 + blastOffsetX4, blastY - 7 + blastOffsetY4, 16, 14);
			graphics.drawImage(wallBlood4, blastX + blastOffsetX4, blastY + blastOffsetY4, Graphics.VCENTER | Graphics.HCENTER);
			// Same growth as in paint: one more pixel of trim per call while inactive, up to
			// clipInset 10.
			if (!active) {
				if (clipInset <= 9) {
					clipInset++;
					clipShift++;
				}
			}
		}
	}

	// Clips a blood sprite so that it shrinks as clipInset/clipShift grow, never above y = 60
	private void setBloodClip(Graphics graphics, int x, int y, int width, int height) {
		graphics.setClip(0, 0, width, height);
		// The clip shrinks from the left and the top while its right and bottom edges stay put.
		// For the pool at y 96 with clipShift 3, the rows become 99 to 105, and x gains clipInset
		// while the width loses the same amount.
		if (y + clipShift > 60) {
			graphics.setClip(x + clipInset, y + clipShift, width - clipInset, height - clipShift);
		} else {
			// When the shifted top would be at or above y 60, the top is pinned at 60 with the
			// same height, so the box moves down instead of shrinking. y 50 with clipShift 0 gives
			// rows 60 to 73.
			graphics.setClip(x + clipInset, 60, width - clipInset, height - clipShift);
		}
	}

	/**
	 * Moves, possibly catches or collects, and draws the floating item on each call. It rises 2 px
	 * per call; a caught item is steered to itemTargetX and grants its effect on arrival, and an
	 * uncaught one disappears once it reaches y 30.
	 */
	public final void paintItem(Graphics graphics) {
		// A catch is possible only on canvas tick 1 when no soldier was hit that frame. The test
		// uses a 27x9 box at the item against the point (61 + aimOffsetX, 74 + aimOffsetY).
		if (game.gameCanvas.fireTimer == 1 && !game.gameCanvas.hitThisFrame && !itemCaught) {
			itemCaught = GameCanvas2.hitTest(itemX, itemY, 27, 9,
					clipWidth / 2 + game.gameCanvas.aimOffsetX - 3,
					clipHeight / 2 + game.gameCanvas.aimOffsetY + 10);
			if (itemCaught) {
				// The canvas is told through shotLanded that this shot caught something.
				game.gameCanvas.shotLanded = true;
			}
		}
		itemY -= 2;
		if (itemCaught) {
			// Moving right, the item steps 10 px and snaps to the target once it reaches 5 px past
			// it: from 30 with target 100 it goes 40, 50 up to 100, then 110 snaps back to 100. At
			// the target each later call snaps again, so it holds its x while rising 9 px per
			// call, 2 plus 7.
			if (itemX <= itemTargetX) {
				itemX += 10;
				if (itemX >= itemTargetX + 5) {
					itemX = itemTargetX;
					// Collection happens only at the target and once itemY is below 20; until then
					// the item keeps rising.
					if (itemY < 20) {
						itemY = 0;
						itemCaught = false;
						itemVisible = false;
						if (itemKind == 0) {
							// Adds 15 to the canvas's time; the item's position and flags were
							// already cleared above.
							game.gameCanvas.timeLeft += 15;
							game.gameCanvas.skipTimerText = true;
						} else if (itemKind == 1) {
							// The shotgun pickup sets every gun-related canvas field at once, then
							// adds 10 ammo with a cap of 50: 45 becomes 55 and is cut to 50.
							game.gameCanvas.currentGunIcon = game.gameCanvas.shotgunIconImage;
							game.gameCanvas.currentGun = game.gameCanvas.shotgunImage;
							game.gameCanvas.currentBullet = game.gameCanvas.shotgunBulletImage;
							game.gameCanvas.gunDrawX = 15;
							game.gameCanvas.gunDrawY = -10;
							game.gameCanvas.flashX = 0;
							game.gameCanvas.flashY = -10;
							game.gameCanvas.hasShotgun = true;
							game.gameCanvas.skipHud = true;
							game.gameCanvas.shotgunAmmo += 10;
							if (game.gameCanvas.shotgunAmmo >= 50) {
								game.gameCanvas.shotgunAmmo = 50;
							}
						} else if (itemKind == 2) {
							// The rifle pickup sets the same fields with the rifle's images and
							// offsets.
							game.gameCanvas.currentGunIcon = game.gameCanvas.rifleIconImage;
							game.gameCanvas.currentGun = game.gameCanvas.rifleImage;
							game.gameCanvas.currentBullet = game.gameCanvas.rifleBulletImage;
							game.gameCanvas.gunDrawX = 25;
							game.gameCanvas.gunDrawY = -10;
							game.gameCanvas.flashX = 10;
							game.gameCanvas.flashY = -2;
							game.gameCanvas.hasRifle = true;
							game.gameCanvas.skipHud = true;
							// Rifle ammo gains 10 with a cap of 25: 18 becomes 28 and is cut to
							// 25.
							game.gameCanvas.rifleAmmo += 10;
							if (game.gameCanvas.rifleAmmo >= 25) {
								game.gameCanvas.rifleAmmo = 25;
							}
						}
					} else {
						itemY -= 7;
					}
				}
			} else if (itemX > itemTargetX) {
				itemX -= 10;
				if (itemX <= itemTargetX + 5) {
					itemX = itemTargetX;
					if (itemY < 20) {
						itemY = 0;
						itemCaught = false;
						itemVisible = false;
						if (itemKind == 0) {
							game.gameCanvas.timeLeft += 15;
							game.gameCanvas.skipTimerText = true;
						} else if (itemKind == 1) {
							game.gameCanvas.currentGunIcon = game.gameCanvas.shotgunIconImage;
							game.gameCanvas.currentGun = game.gameCanvas.shotgunImage;
							game.gameCanvas.currentBullet = game.gameCanvas.shotgunBulletImage;
							game.gameCanvas.gunDrawX = 15;
							game.gameCanvas.gunDrawY = -10;
							game.gameCanvas.flashX = 0;
							game.gameCanvas.flashY = -10;
							game.gameCanvas.hasShotgun = true;
							game.gameCanvas.skipHud = true;
							game.gameCanvas.shotgunAmmo += 10;
							if (game.gameCanvas.shotgunAmmo >= 50) {
								game.gameCanvas.shotgunAmmo = 50;
							}
						} else if (itemKind == 2) {
							game.gameCanvas.currentGunIcon = game.gameCanvas.rifleIconImage;
							game.gameCanvas.currentGun = game.gameCanvas.rifleImage;
							game.gameCanvas.currentBullet = game.gameCanvas.rifleBulletImage;
							game.gameCanvas.gunDrawX = 25;
							game.gameCanvas.gunDrawY = -10;
							game.gameCanvas.flashX = 10;
							game.gameCanvas.flashY = -2;
							game.gameCanvas.hasRifle = true;
							game.gameCanvas.skipHud = true;
							game.gameCanvas.rifleAmmo += 10;
							if (game.gameCanvas.rifleAmmo >= 25) {
								game.gameCanvas.rifleAmmo = 25;
							}
						}
					} else {
						itemY -= 7;
					}
				}
			}
		}
		// An uncaught item expires at y 30 or less. A caught one is exempt and ends only through
		// collection.
		if (itemY <= 30) {
			if (!itemCaught) {
				itemY = 0;
				itemCaught = false;
				itemVisible = false;
			}
		}
		// Drawn even on the call that hides it. The time icon is anchored at its left edge and the
		// weapons at their centre, so itemX marks a different point for each kind.
		if (itemKind == 0) {
			graphics.drawImage(timeIcon, itemX, itemY, Graphics.TOP | Graphics.LEFT);
		} else if (itemKind == 1) {
			graphics.drawImage(shotgunFloat, itemX, itemY, Graphics.TOP | Graphics.HCENTER);
		} else if (itemKind == 2) {
			graphics.drawImage(rifleFloat, itemX, itemY, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Reuses the soldier without reloading images; loaded and all Image fields are untouched.
	 * These values differ from the constructor's: width is 37, type 3 groundY is 32, and the start
	 * offsetX of -36 ends a full walk at 122.
	 */
	public final void reset(int type) {
		soldierType = type;
		// A type outside 1 to 4 keeps the previous width, height and groundY rather than getting
		// zeros as in the constructor.
		if (type == 1) {
			width = 37;
			height = 41;
			groundY = 60;
		} else if (type == 2 || type == 4) {
			width = 37;
			height = 41;
			groundY = 50;
		} else if (type == 3) {
			width = 25;
			height = 30;
			groundY = 32;
		}
		clipWidth = 128;
		clipHeight = 128;
		offsetX = -36;
		bloodBaseY = groundY;
		// Returns frameDelay to 2 after a jump set it to 1, and the size lines above undo the
		// landing's change of groundY to 60.
		frameDelay = 2;
		// With clipInset 10 and clipShift 0, the blood clips start trimmed 10 px from the left and
		// at full height.
		clipInset = 10;
		state = 0;
		jumpPhase = 0;
		facingLeft = false;
		active = false;
		fleeing = false;
		itemVisible = false;
		itemCaught = false;
		distance = 0;
		frame = 0;
		// posY stays 0 until the first walk step sets it to groundY.
		posY = 0;
		tick = 0;
		drawX = 0;
		posX = 0;
		deathX = 0;
		blastX = 0;
		blastY = 0;
		clipShift = 0;
		blastOffsetX1 = 0;
		blastOffsetX2 = 0;
		blastOffsetX3 = 0;
		blastOffsetX4 = 0;
		blastOffsetY1 = 0;
		blastOffsetY2 = 0;
		blastOffsetY3 = 0;
		blastOffsetY4 = 0;
		itemX = 0;
		itemY = 0;
		itemKind = 0;
		itemTargetX = 0;
	}
}
