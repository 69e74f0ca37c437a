/*
 * Models one on-screen enemy sprite drawn inside a 128 by 128 view. run() loads its images,
 * update() steps a walk, mode 1 or hit animation on a phase counter, and paint() draws the frame
 * that update() picked at screenX and posY. What happens depends on kind (1 to 4), state (0, 1, or
 * 2 and up) and, for kind 4, mode (0, 1 or 2). update() and paint() share phase, tick and the
 * position fields, and paint() itself moves an active kind 4 from mode 1 to mode 2, so both must
 * run on the same object in turn. paintBlastClips() and setClipRect() narrow the clip while
 * fadeTimer and fadeOffset climb, paintBanner() moves a pickup and applies it to the game canvas,
 * and setKind() clears all of this so the object can be reused.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Declare a class Enemy that implements Runnable
public class Enemy implements Runnable {

    // Declare a reference to the main game class
    UltraViolence_SE1 game;

    // Declare Image objects for animation frames and icons
    Image frameWalkB, frameWalkC, frameWalkD, frameWalkE, frameWalkF, frameWalkG, frameWalkH, frameWalkI, frameWalkJ;
    /**
     * run() fills the numbered walk, alternate walk, dead and blast frames and their _f
     * counterparts only for kind 1. For kind 2 it loads currentFrame and currentFlippedFrame
     * directly. The current* fields are what paint() draws; for kind 1 update() points them at one
     * of the numbered frames on each step.
     */
    Image timeIcon, currentFrame, walkFrame1, walkFrame2, walkFrame3, walkFrame4, walkFrame5, walkFrame6, walkFrame7, currentFrameAlt, walkAltFrame1, walkAltFrame2, walkAltFrame3, walkAltFrame4, walkAltFrame5, walkAltFrame6, walkAltFrame7, deadFrame1, deadFrame2, deadFrame3, deadFrame4, deadFrame5;
    
    // Declare Image objects for animation frames (additional)
    Image currentHitFrame, blastFrame1, blastFrame2, blastFrame3, blastFrame4, blastFrame5, currentFlippedFrame, walkFlipFrame1, walkFlipFrame2, walkFlipFrame3, walkFlipFrame4, walkFlipFrame5, walkFlipFrame6, walkFlipFrame7, currentAltFlippedFrame, walkAltFlipFrame1, walkAltFlipFrame2, walkAltFlipFrame3, walkAltFlipFrame4, walkAltFlipFrame5, walkAltFlipFrame6, walkAltFlipFrame7, deadFlipFrame1, deadFlipFrame2, deadFlipFrame3, deadFlipFrame4, deadFlipFrame5, currentHitFlippedFrame, blastFlipFrame1, blastFlipFrame2, blastFlipFrame3, blastFlipFrame4, blastFlipFrame5;
    
    // Declare a boolean flag to ensure assets are loaded once
    boolean loaded = false;
    
    // Declare boolean flags for various states (paused, mirrored, active)
    boolean paused, mirrored, active, keepFadeTimer, pendingBanner, bannerActive;
    
    // Declare integer variables for dimensions and animation properties
    int stepX, stepY, clipWidth, clipHeight, offsetX, baseY, phase, posX, posY, tick, tickInterval, kind, stripWidth, screenX, worldX, lastBaseY;
    
    // Declare integer for enemy state
    int state, hitX, blastX, blastY, fadeTimer, fadeOffset, blastOffsetX1, blastOffsetX2, blastOffsetX3, blastOffsetX4, blastOffsetY1, blastOffsetY2, blastOffsetY3, blastOffsetY4, bannerX, bannerY, mode, bannerType, bannerBaseX;
    
    // Instantiate a Random object
    Random random = new Random();

    // Constructor: initializes the enemy with a specific kind (type) and assigns initial values based on the enemy type.
    Enemy(UltraViolence_SE1 game, int kind) {
        // Reference to the main game instance
        this.game = game;
        // Set enemy kind/type
        this.kind = kind;

        // Set enemy properties based on its kind
        if (kind == 1) {
            // stepX is how far offsetX moves on each animation step in update(), baseY is the row
            // posY returns to at the start of each walk cycle, and stripWidth enters only the
            // mirrored mode 1 placement.
            stepX = 37;
            stepY = 43;
            baseY = 60;
            stripWidth = 255;
        } else if (kind == 2 || kind == 4) {
            // Kind 4 starts with the same sizes as kind 2; update() and paint() replace stepX,
            // stepY, baseY and stripWidth when it enters mode 1 and later mode 2.
            stepX = 37;
            stepY = 44;
            baseY = 50;
            stripWidth = 255;
        } else if (kind == 3) {
            // These kind 3 values differ from the ones setKind() uses for kind 3 (baseY 32 and
            // stripWidth 175 there).
            stepX = 25;
            stepY = 32;
            baseY = 40;
            stripWidth = 172;
        }
        
        // Initialize clip dimensions, starting position and other properties
        clipWidth = 128;
        // clipWidth also serves as the mirror width: a mirrored sprite is placed at clipWidth -
        // posX, so posX 40 lands at 88.
        clipHeight = 128;
        // posX starts left of the visible area; setKind() uses -36 instead.
        posX = -30;
        // lastBaseY is refreshed only in mode 1 and in the switch to mode 2 inside paint().
        lastBaseY = baseY;
        // update() advances the animation only when tick % tickInterval is 0. With 2, the phase
        // steps on every second call, starting with the first, since tick starts at 0.
        tickInterval = 2;
        paused = false;
        mirrored = false;
        // paint() draws nothing while active is false, and update() sets it false again whenever
        // an animation ends.
        active = false;
        // A fadeTimer of 10 sits at the cap: paint() and paintBlastClips() advance the fade only
        // while it is 9 or less.
        fadeTimer = 10;
        // state 0 and mode 0 select the plain walk in both update() and paint().
        state = 0;
        mode = 0;
    }

    // run() method: loads enemy images based on enemy kind
    public void run() {
        // The loads run in order inside one try, so a failing image skips every later load in the
        // block, timeIcon included, and those fields stay null.
        try {
            if (kind == 1) {
                // Load standard enemy images for kind 1
                walkFrame1 = Image.createImage("/day/solwk1.png");
                walkFrame2 = Image.createImage("/day/solwk2.png");
                walkFrame3 = Image.createImage("/day/solwk3.png");
                walkFrame4 = Image.createImage("/day/solwk4.png");
                walkFrame5 = Image.createImage("/day/solwk5.png");
                walkFrame6 = Image.createImage("/day/solwk6.png");
                walkFrame7 = Image.createImage("/day/solwk7.png");
                walkAltFrame1 = Image.createImage("/day/solwwk1.png");
                walkAltFrame2 = Image.createImage("/day/solwwk2.png");
                walkAltFrame3 = Image.createImage("/day/solwwk3.png");
                walkAltFrame4 = Image.createImage("/day/solwwk4.png");
                walkAltFrame5 = Image.createImage("/day/solwwk5.png");
                walkAltFrame6 = Image.createImage("/day/solwwk6.png");
                walkAltFrame7 = Image.createImage("/day/solwwk7.png");
                deadFrame1 = Image.createImage("/day/soldead1.png");
                deadFrame2 = Image.createImage("/day/soldead2.png");
                deadFrame3 = Image.createImage("/day/soldead3.png");
                deadFrame4 = Image.createImage("/day/soldead4.png");
                deadFrame5 = Image.createImage("/day/soldead5.png");
                blastFrame1 = Image.createImage("/day/solblast1.png");
                blastFrame2 = Image.createImage("/day/solblast2.png");
                blastFrame3 = Image.createImage("/day/solblast3.png");
                blastFrame4 = Image.createImage("/day/solblast4.png");
                blastFrame5 = Image.createImage("/day/solblast5.png");
                walkFlipFrame1 = Image.createImage("/day/solwk1_f.png");
                walkFlipFrame2 = Image.createImage("/day/solwk2_f.png");
                walkFlipFrame3 = Image.createImage("/day/solwk3_f.png");
                walkFlipFrame4 = Image.createImage("/day/solwk4_f.png");
                walkFlipFrame5 = Image.createImage("/day/solwk5_f.png");
                walkFlipFrame6 = Image.createImage("/day/solwk6_f.png");
                walkFlipFrame7 = Image.createImage("/day/solwk7_f.png");
                walkAltFlipFrame1 = Image.createImage("/day/solwwk1_f.png");
                walkAltFlipFrame2 = Image.createImage("/day/solwwk2_f.png");
                walkAltFlipFrame3 = Image.createImage("/day/solwwk3_f.png");
                walkAltFlipFrame4 = Image.createImage("/day/solwwk4_f.png");
                walkAltFlipFrame5 = Image.createImage("/day/solwwk5_f.png");
                walkAltFlipFrame6 = Image.createImage("/day/solwwk6_f.png");
                walkAltFlipFrame7 = Image.createImage("/day/solwwk7_f.png");
                deadFlipFrame1 = Image.createImage("/day/soldead1_f.png");
                deadFlipFrame2 = Image.createImage("/day/soldead2_f.png");
                deadFlipFrame3 = Image.createImage("/day/soldead3_f.png");
                deadFlipFrame4 = Image.createImage("/day/soldead4_f.png");
                deadFlipFrame5 = Image.createImage("/day/soldead5_f.png");
                blastFlipFrame1 = Image.createImage("/day/solblast1_f.png");
                blastFlipFrame2 = Image.createImage("/day/solblast2_f.png");
                blastFlipFrame3 = Image.createImage("/day/solblast3_f.png");
                blastFlipFrame4 = Image.createImage("/day/solblast4_f.png");
                blastFlipFrame5 = Image.createImage("/day/solblast5_f.png");
                // The current* fields start on the first frame of each set, so paint() has an
                // image before update() has taken a step.
                currentFrame = walkFrame1;
                currentFrameAlt = walkAltFrame1;
                currentHitFrame = deadFrame1;
                currentFlippedFrame = walkFlipFrame1;
                currentAltFlippedFrame = walkAltFlipFrame1;
                currentHitFlippedFrame = deadFlipFrame1;
            } else if (kind == 2) {
                // Load a specific frame for kind 2
                currentFrame = Image.createImage("/day/solwk1.png");
                currentFlippedFrame = Image.createImage("/day/solwk1_f.png");
            } else if (kind == 3) {
                // Nothing is loaded for kind 3
            }
            // Load the time icon used for banners
            timeIcon = Image.createImage("/day/time.png");
        } catch (Exception ex) {
            // Print error if image loading fails
            System.out.println("Exception Soldier Image " + ex);
        }
        // loaded becomes true even if an exception cut the loading short; it goes back to false
        // only in releaseImages().
        loaded = true;
    }

    // releaseImages(): frees one image per call; after the last one the images are marked as unloaded
    public void releaseImages() {
        // Each call clears the first non-null field in this chain and returns, so freeing is
        // spread over many calls. A fully loaded kind 1 needs 28 calls: 24 numbered frames, three
        // current frames and timeIcon. A kind 2 needs two: currentFrame and timeIcon. Further
        // calls do nothing.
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
        } else if (walkAltFrame1 != null) {
            walkAltFrame1 = null;
        } else if (walkAltFrame2 != null) {
            walkAltFrame2 = null;
        } else if (walkAltFrame3 != null) {
            walkAltFrame3 = null;
        } else if (walkAltFrame4 != null) {
            walkAltFrame4 = null;
        } else if (walkAltFrame5 != null) {
            walkAltFrame5 = null;
        } else if (walkAltFrame6 != null) {
            walkAltFrame6 = null;
        } else if (walkAltFrame7 != null) {
            walkAltFrame7 = null;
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
        } else if (currentFrame != null) {
            currentFrame = null;
        } else if (currentFrameAlt != null) {
            currentFrameAlt = null;
        } else if (currentHitFrame != null) {
            currentHitFrame = null;
        } else if (timeIcon != null) {
            timeIcon = null;
            loaded = false;
            System.gc();
        }
    }

    // update(): updates the enemy position and animation frame based on its state and behaviour.
    public void update() {
        // For kind 4, decide a random behaviour mode if condition met.
        if (kind == 4 && mode == 0 && worldX > 50 && worldX < 125 && state == 0) {
            // random.nextInt() % 2 is -1, 0 or 1, and Math.abs folds that to 0 or 1, an even
            // split. A result of 0 leaves mode at 0, so the draw repeats on every update while
            // worldX stays between 51 and 124 and state is 0.
            mode = Math.abs(random.nextInt() % 2);
            if (mode == 1) {
                // Mode 1 restarts phase at 0 and uses tickInterval 1, so it steps on every update
                // call and the modulo test below always passes.
                phase = 0;
                stripWidth = 245;
                tickInterval = 1;
            }
        }
        // If mode is 1 (alternate movement), update position and animation phase.
        if (mode == 1) {
            if (tick % tickInterval == 0) {
                switch (phase) {
                    case 0:
                        // Phase 0 switches to the mode 1 frame sizes, 49 and 51, and lifts posY 3
                        // above baseY before offsetX starts to grow.
                        offsetX = 0;
                        posY = baseY - 3;
                        stepX = 49;
                        stepY = 51;
                        break;
                    case 1:
                        // Phases 3, 4 and 5 match no case, so on those steps only phase moves on.
                        // offsetX reads 49 after phase 1, 98 after phase 2, 147 after phase 6 and
                        // 196 after phase 7.
                        offsetX += stepX;
                        posX -= 2;
                        posY = baseY - 6;
                        break;
                    case 2:
                        offsetX += stepX;
                        posX += 2;
                        // posY runs baseY - 3, - 6, - 15, holds through phase 6, then drops to
                        // baseY + 1 and baseY + 9. With kind 4's baseY 50 that is 47, 44, 35, 51
                        // and 59.
                        posY = baseY - 15;
                        break;
                    case 6:
                        offsetX += stepX;
                        posX++;
                        break;
                    case 7:
                        offsetX += stepX;
                        posX--;
                        posY = baseY + 1;
                        break;
                    case 8:
                        // Phase 8 shifts posX by 10 without touching offsetX. paint() ends mode 1
                        // once phase passes 8, and phases 9 and 10 match no case.
                        posX += 10;
                        posY = baseY + 9;
                        break;
                }
                phase++;
                // Counting past 10 needs phases 9 and 10 to run in mode 1. That happens only while
                // active is false, because paint() switches an active kind 4 to mode 2 as soon as
                // phase exceeds 8.
                if (state == 1) {
                    if (phase > 10) {
                        phase = 0;
                        paused = false;
                        active = false;
                        // killCount is the canvas's shared tally. update() raises it when a mode 1
                        // sprite in state 1 ends, when kind 2 or kind 4 in mode 0 ends state 1,
                        // and when a hit animation ends.
                        game.gameCanvas.killCount++;
                    }
                } else if (!mirrored) {
                    // Unmirrored placement subtracts offsetX, moving the image left by as much as
                    // the strip offset grew: posX 40 with offsetX 98 gives screenX -58. worldX
                    // keeps the unshifted posX.
                    screenX = posX - offsetX;
                    worldX = posX;
                    lastBaseY = posY;
                } else {
                    // Mirrored placement in mode 1 also subtracts stripWidth, which here serves as
                    // a width. For example, posX 40, offsetX 98 and stepX 49 give 128 - 40 - 245 +
                    // 98 + 49 = -10.
                    screenX = clipWidth - posX - stripWidth + offsetX + stepX;
                    worldX = clipWidth - posX;
                    lastBaseY = posY;
                }
            }
        // If state is <= 1, update normal movement based on enemy type (kind).
        } else if (state <= 1) {
            // Mode 0 and mode 2 both reach this walk table, since only mode 1 is caught above;
            // state 2 and up goes to the hit branch further down.
            if (tick % tickInterval == 0) {
                // One full pass of phases 0 to 28 moves posX by 158 in total (36, 7, 30, 6, 36, 7,
                // 29 and 7 per group of steps), so a walk started by setKind() at -36 ends at 122.
                switch (phase) {
                    case 0:
                        posY = baseY;
                        offsetX = 0;
                        // Frame pointers change only for kind 1; other kinds keep whatever image
                        // currentFrame already holds.
                        if (kind == 1) {
                            currentFrame = walkFrame1;
                            currentFrameAlt = walkAltFrame1;
                            currentFlippedFrame = walkFlipFrame1;
                            currentAltFlippedFrame = walkAltFlipFrame1;
                        }
                        break;
                    case 1:
                        offsetX += stepX;
                        posX += 5;
                        if (kind == 1) {
                            currentFrame = walkFrame2;
                            currentFrameAlt = walkAltFrame2;
                            currentFlippedFrame = walkFlipFrame2;
                            currentAltFlippedFrame = walkAltFlipFrame2;
                        }
                        break;
                    case 2:
                        offsetX += stepX;
                        posX += 5;
                        if (kind == 1) {
                            currentFrame = walkFrame3;
                            currentFrameAlt = walkAltFrame3;
                            currentFlippedFrame = walkFlipFrame3;
                            currentAltFlippedFrame = walkAltFlipFrame3;
                        }
                        // posY drops by 1 on phases 2, 9, 16 and 23 and returns to baseY on phases
                        // 0, 7, 14, 21 and 28, a one-pixel bob.
                        posY++;
                        break;
                    case 3:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame4;
                            currentFrameAlt = walkAltFrame4;
                            currentFlippedFrame = walkFlipFrame4;
                            currentAltFlippedFrame = walkAltFlipFrame4;
                        }
                        break;
                    case 4:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame5;
                            currentFrameAlt = walkAltFrame5;
                            currentFlippedFrame = walkFlipFrame5;
                            currentAltFlippedFrame = walkAltFlipFrame5;
                        }
                        break;
                    case 5:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame6;
                            currentFrameAlt = walkAltFrame6;
                            currentFlippedFrame = walkFlipFrame6;
                            currentAltFlippedFrame = walkAltFlipFrame6;
                        }
                        break;
                    case 6:
                        offsetX += stepX;
                        posX += 5;
                        if (kind == 1) {
                            currentFrame = walkFrame7;
                            currentFrameAlt = walkAltFrame7;
                            currentFlippedFrame = walkFlipFrame7;
                            currentAltFlippedFrame = walkAltFlipFrame7;
                        }
                        break;
                    case 7:
                        // offsetX goes back to 0 on every seventh step (phases 7, 14, 21 and 28),
                        // so it only runs from 0 to 6 * stepX, which is 222 with stepX 37, in step
                        // with walkFrame1 to walkFrame7.
                        offsetX = 0;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame1;
                            currentFrameAlt = walkAltFrame1;
                            currentFlippedFrame = walkFlipFrame1;
                            currentAltFlippedFrame = walkAltFlipFrame1;
                        }
                        posY = baseY;
                        break;
                    case 8:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame2;
                            currentFrameAlt = walkAltFrame2;
                            currentFlippedFrame = walkFlipFrame2;
                            currentAltFlippedFrame = walkAltFlipFrame2;
                        }
                        break;
                    case 9:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame3;
                            currentFrameAlt = walkAltFrame3;
                            currentFlippedFrame = walkFlipFrame3;
                            currentAltFlippedFrame = walkAltFlipFrame3;
                        }
                        posY++;
                        break;
                    case 10:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame4;
                            currentFrameAlt = walkAltFrame4;
                            currentFlippedFrame = walkFlipFrame4;
                            currentAltFlippedFrame = walkAltFlipFrame4;
                        }
                        break;
                    case 11:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame5;
                            currentFrameAlt = walkAltFrame5;
                            currentFlippedFrame = walkFlipFrame5;
                            currentAltFlippedFrame = walkAltFlipFrame5;
                        }
                        break;
                    case 12:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame6;
                            currentFrameAlt = walkAltFrame6;
                            currentFlippedFrame = walkFlipFrame6;
                            currentAltFlippedFrame = walkAltFlipFrame6;
                        }
                        break;
                    case 13:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame7;
                            currentFrameAlt = walkAltFrame7;
                            currentFlippedFrame = walkFlipFrame7;
                            currentAltFlippedFrame = walkAltFlipFrame7;
                        }
                        break;
                    case 14:
                        offsetX = 0;
                        posX += 6;
                        if (kind == 1) {
                            currentFrame = walkFrame1;
                            currentFrameAlt = walkAltFrame1;
                            currentFlippedFrame = walkFlipFrame1;
                            currentAltFlippedFrame = walkAltFlipFrame1;
                        }
                        posY = baseY;
                        break;
                    case 15:
                        offsetX += stepX;
                        posX += 5;
                        if (kind == 1) {
                            currentFrame = walkFrame2;
                            currentFrameAlt = walkAltFrame2;
                            currentFlippedFrame = walkFlipFrame2;
                            currentAltFlippedFrame = walkAltFlipFrame2;
                        }
                        break;
                    case 16:
                        offsetX += stepX;
                        posX += 5;
                        if (kind == 1) {
                            currentFrame = walkFrame3;
                            currentFrameAlt = walkAltFrame3;
                            currentFlippedFrame = walkFlipFrame3;
                            currentAltFlippedFrame = walkAltFlipFrame3;
                        }
                        posY++;
                        break;
                    case 17:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame4;
                            currentFrameAlt = walkAltFrame4;
                            currentFlippedFrame = walkFlipFrame4;
                            currentAltFlippedFrame = walkAltFlipFrame4;
                        }
                        break;
                    case 18:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame5;
                            currentFrameAlt = walkAltFrame5;
                            currentFlippedFrame = walkFlipFrame5;
                            currentAltFlippedFrame = walkAltFlipFrame5;
                        }
                        break;
                    case 19:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame6;
                            currentFrameAlt = walkAltFrame6;
                            currentFlippedFrame = walkFlipFrame6;
                            currentAltFlippedFrame = walkAltFlipFrame6;
                        }
                        break;
                    case 20:
                        offsetX += stepX;
                        posX += 5;
                        if (kind == 1) {
                            currentFrame = walkFrame7;
                            currentFrameAlt = walkAltFrame7;
                            currentFlippedFrame = walkFlipFrame7;
                            currentAltFlippedFrame = walkAltFlipFrame7;
                        }
                        break;
                    case 21:
                        offsetX = 0;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame1;
                            currentFrameAlt = walkAltFrame1;
                            currentFlippedFrame = walkFlipFrame1;
                            currentAltFlippedFrame = walkAltFlipFrame1;
                        }
                        posY = baseY;
                        break;
                    case 22:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame2;
                            currentFrameAlt = walkAltFrame2;
                            currentFlippedFrame = walkFlipFrame2;
                            currentAltFlippedFrame = walkAltFlipFrame2;
                        }
                        break;
                    case 23:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame3;
                            currentFrameAlt = walkAltFrame3;
                            currentFlippedFrame = walkFlipFrame3;
                            currentAltFlippedFrame = walkAltFlipFrame3;
                        }
                        posY++;
                        break;
                    case 24:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame4;
                            currentFrameAlt = walkAltFrame4;
                            currentFlippedFrame = walkFlipFrame4;
                            currentAltFlippedFrame = walkAltFlipFrame4;
                        }
                        break;
                    case 25:
                        offsetX += stepX;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame5;
                            currentFrameAlt = walkAltFrame5;
                            currentFlippedFrame = walkFlipFrame5;
                            currentAltFlippedFrame = walkAltFlipFrame5;
                        }
                        break;
                    case 26:
                        offsetX += stepX;
                        posX += 4;
                        if (kind == 1) {
                            currentFrame = walkFrame6;
                            currentFrameAlt = walkAltFrame6;
                            currentFlippedFrame = walkFlipFrame6;
                            currentAltFlippedFrame = walkAltFlipFrame6;
                        }
                        break;
                    case 27:
                        offsetX += stepX;
                        posX += 6;
                        if (kind == 1) {
                            currentFrame = walkFrame7;
                            currentFrameAlt = walkAltFrame7;
                            currentFlippedFrame = walkFlipFrame7;
                            currentAltFlippedFrame = walkAltFlipFrame7;
                        }
                        break;
                    case 28:
                        offsetX = 0;
                        posX += 7;
                        if (kind == 1) {
                            currentFrame = walkFrame1;
                            currentFrameAlt = walkAltFrame1;
                            currentFlippedFrame = walkFlipFrame1;
                            currentAltFlippedFrame = walkAltFlipFrame1;
                        }
                        posY = baseY;
                        break;
                }
                phase++;
                // && binds tighter than ||, so this reads kind == 2 || (kind == 4 && mode == 0).
                // Kind 1 in state 1 skips it and keeps walking with screenX refreshed.
                if (state == 1 && (kind == 2 || kind == 4 && mode == 0)) {
                    // For these kinds in state 1, screenX and worldX are not refreshed at all, so
                    // the drawn position stays put while posX still advances; paint() blinks them
                    // on phases 0 to 8.
                    if (phase > 10) {
                        phase = 0;
                        paused = false;
                        active = false;
                        // fadeTimer is parked at 10 here, the same value the walk end uses when
                        // keepFadeTimer is false.
                        fadeTimer = 10;
                        game.gameCanvas.killCount++;
                    }
                } else if (!mirrored) {
                    screenX = posX;
                    worldX = posX;
                } else {
                    // Mirrored, posX 30 gives screenX and worldX 98 with clipWidth 128, so larger
                    // posX moves the sprite left.
                    screenX = clipWidth - posX;
                    worldX = clipWidth - posX;
                }
            }
            // This test runs on every call, but phase changes only on stepping calls. It reaches
            // 29 after 29 steps: 58 update calls at tickInterval 2, or 29 in mode 2, where
            // tickInterval is 1. The walk then ends with no kill counted.
            if (phase > 28) {
                phase = 0;
                paused = false;
                active = false;
                // With keepFadeTimer true, fadeTimer keeps its value instead of being parked at
                // 10; setKind() clears the flag.
                if (!keepFadeTimer) {
                    fadeTimer = 10;
                }
            }
        // For state >= 2, update the hit animation.
        } else if (state >= 2) {
            if (tick % tickInterval == 0) {
                switch (phase) {
                    case 0:
                        offsetX = 0;
                        // This compares Image references, not pixels. The death frames are used
                        // only when the canvas's currentWeaponImage is the very revolverImage
                        // object; any other weapon picks the blast frames and leaves posX where it
                        // is.
                        if (game.gameCanvas.currentWeaponImage == game.gameCanvas.revolverImage) {
                            // With the revolver, posX moves 1, 2, 3, 4 and 5 over phases 0 to 4,
                            // 15 in all.
                            posX++;
                            currentHitFrame = deadFrame1;
                            currentHitFlippedFrame = deadFlipFrame1;
                        } else {
                            currentHitFrame = blastFrame1;
                            currentHitFlippedFrame = blastFlipFrame1;
                        }
                        break;
                    case 1:
                        offsetX += stepX;
                        if (game.gameCanvas.currentWeaponImage == game.gameCanvas.revolverImage) {
                            posX += 2;
                            currentHitFrame = deadFrame2;
                            currentHitFlippedFrame = deadFlipFrame2;
                        } else {
                            currentHitFrame = blastFrame2;
                            currentHitFlippedFrame = blastFlipFrame2;
                        }
                        break;
                    case 2:
                        offsetX += stepX;
                        if (game.gameCanvas.currentWeaponImage == game.gameCanvas.revolverImage) {
                            posX += 3;
                            currentHitFrame = deadFrame3;
                            currentHitFlippedFrame = deadFlipFrame3;
                        } else {
                            currentHitFrame = blastFrame3;
                            currentHitFlippedFrame = blastFlipFrame3;
                        }
                        break;
                    case 3:
                        offsetX += stepX;
                        if (game.gameCanvas.currentWeaponImage == game.gameCanvas.revolverImage) {
                            posX += 4;
                            currentHitFrame = deadFrame4;
                            currentHitFlippedFrame = deadFlipFrame4;
                        } else {
                            currentHitFrame = blastFrame4;
                            currentHitFlippedFrame = blastFlipFrame4;
                        }
                        break;
                    case 4:
                        offsetX += stepX;
                        if (game.gameCanvas.currentWeaponImage == game.gameCanvas.revolverImage) {
                            posX += 5;
                            currentHitFrame = deadFrame5;
                            currentHitFlippedFrame = deadFlipFrame5;
                        } else {
                            currentHitFrame = blastFrame5;
                            currentHitFlippedFrame = blastFlipFrame5;
                        }
                        break;
                }
                // From phase 5 on no case matches, so the last hit frame stays set while phase
                // counts up to the end test below.
                phase++;
                if (!mirrored) {
                    screenX = posX;
                    worldX = posX;
                    // phase equals 2 only once per hit animation, right after the phase 1 step, so
                    // hitX is fixed then. Unmirrored it is worldX + stepX (worldX 40 with stepX 37
                    // gives 77); mirrored it is worldX alone.
                    if (phase == 2) {
                        hitX = worldX + stepX;
                    }
                } else {
                    screenX = clipWidth - posX;
                    worldX = clipWidth - posX;
                    if (phase == 2) {
                        hitX = worldX;
                    }
                }
            }
            // Once phase passes 30, the kill is counted once and phase starts over.
            if (phase > 30) {
                phase = 0;
                paused = false;
                active = false;
                game.gameCanvas.killCount++;
            }
        }
        tick++;
    }

    // paint(Graphics): draws the current enemy animation frame on the screen based on its state and kind.
    public void paint(Graphics graphics) {
        // Resets the clip to the full view first, so a smaller clip left on the same Graphics by
        // setClipRect() does not cut the sprite.
        graphics.setClip(0, 0, clipWidth, clipHeight);
        
        if (active) {
            // Draw based on kind and state
            if (kind == 2 || (kind == 4 && mode == 0)) {
                // Blinks in state 1: only phases 0, 2, 4, 6 and 8 draw, and from phase 10 nothing
                // is drawn.
                if (state == 0 || (state == 1 && phase % 2 == 0 && phase < 10)) {
                    if (!mirrored) {
                        graphics.drawImage(currentFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        graphics.drawImage(currentFlippedFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else if (kind == 4 && mode == 1) {
                // Here paint(), not update(), ends mode 1 for kind 4. Once phase passes 8, it
                // restarts phase and loads the mode 2 sizes, and nothing is drawn while mode is 1.
                if (phase > 8) {
                    phase = 0;
                    mode = 2;
                    // tickInterval is still 1 from the switch into mode 1, so this adds 0, and
                    // mode 2 steps on every update call.
                    tick += tickInterval - 1;
                    stepX = 52;
                    stepY = 59;
                    baseY = 113;
                    lastBaseY = 113;
                    // stripWidth 312 is set together with the larger mode 2 sizes (stepX 52, baseY
                    // 113).
                    stripWidth = 312;
                }
            } else if (state == 0) {
                // Reached by kind 1, kind 3 and kind 4 in mode 2.
                if (!mirrored) {
                    graphics.drawImage(currentFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                } else {
                    graphics.drawImage(currentFlippedFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                }
            } else if (state == 1) {
                // State 1 draws the alternate walk set, which update() moves in step with the
                // normal frames for kind 1.
                if (!mirrored) {
                    graphics.drawImage(currentFrameAlt, screenX, posY, Graphics.LEFT | Graphics.TOP);
                } else {
                    graphics.drawImage(currentAltFlippedFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                }
            } else if (state == 2) {
                // The hit frame shows steadily for phases 0 to 9, then only on even phases 10 to
                // 18, and not at all from phase 20 until the animation ends.
                if (phase < 10 || (phase % 2 == 0 && phase < 20)) {
                    if (!mirrored) {
                        graphics.drawImage(currentHitFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        graphics.drawImage(currentHitFlippedFrame, screenX, posY, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            graphics.setClip(0, 0, clipWidth, clipHeight);
        }
        
        // The fade advances here and again in paintBlastClips(). When both run in one frame it
        // moves two steps, and it stops once fadeTimer reaches 10.
        if ((kind == 1 || kind == 4) && state == 2) {
            // Steps the fade only after the sprite has gone inactive. fadeTimer and fadeOffset
            // rise together by one, so from 7, three steps bring fadeTimer to 10 and fadeOffset up
            // by 3, and the fade then stops.
            if (!active && fadeTimer <= 9) {
                fadeTimer++;
                fadeOffset++;
            }
            graphics.setClip(0, 0, clipWidth, clipHeight);
        }
    }

    // paintBlastClips(Graphics): sets clip areas around the four offset points and advances the fade.
    public void paintBlastClips(Graphics graphics) {
        // Runs for kind 1, and for kind 4 only once it is in mode 2, from state 1 up. Each
        // rectangle passes through setClipRect(), which shrinks it by the current fade values.
        if ((kind == 1 || (kind == 4 && mode == 2)) && state >= 1) {
            // Each rectangle is 16 by 14 and centred on blastX,blastY (half sizes 8 and 7),
            // shifted by one pair of offsets.
            setClipRect(graphics, blastX - 8 + blastOffsetX1, blastY - 7 + blastOffsetY1, 16, 14);
            setClipRect(graphics, blastX - 8 + blastOffsetX2, blastY - 7 + blastOffsetY2, 16, 14);
            setClipRect(graphics, blastX - 8 + blastOffsetX3, blastY - 7 + blastOffsetY3, 16, 14);
            setClipRect(graphics, blastX - 8 + blastOffsetX4, blastY - 7 + blastOffsetY4, 16, 14);
            // Same fade step as in paint(), with the same cap at 10.
            if (!active && fadeTimer <= 9) {
                fadeTimer++;
                fadeOffset++;
            }
        }
    }

    // setClipRect(Graphics, int, int, int, int): sets clipping region based on screen coordinates.
    public void setClipRect(Graphics graphics, int clipX, int clipY, int clipWidth, int clipHeight) {
        // clipWidth and clipHeight here are the parameters, which hide the fields, so this first
        // call uses the rectangle size (16 by 14), not the 128 by 128 view.
        graphics.setClip(0, 0, clipWidth, clipHeight);
        // The clip never starts above y 60: clipY 40 with fadeOffset 3 gives 43, which is not
        // above 60, so the top is set to 60. In both cases fadeTimer moves the left edge right and
        // narrows the width, and fadeOffset shortens the height, so with fadeTimer 10 a 16-wide
        // rectangle is 6 wide.
        if (clipY + fadeOffset > 60) {
            graphics.setClip(clipX + fadeTimer, clipY + fadeOffset, clipWidth - fadeTimer, clipHeight - fadeOffset);
        } else {
            graphics.setClip(clipX + fadeTimer, 60, clipWidth - fadeTimer, clipHeight - fadeOffset);
        }
    }

    // paintBanner(Graphics): updates and draws the dropped pickup (time, shotgun or rifle).
    public void paintBanner(Graphics graphics) {
        // Tests only while the canvas phase is 1, hitEnemy is false and the pickup is not already
        // taken. The point tested is one pixel at the view centre shifted by the aim offsets, 64 +
        // aimOffsetX - 3 across and 64 + aimOffsetY + 10 down, against the 27 by 9 box at bannerX,
        // bannerY.
        if (game.gameCanvas.phase == 1 && !game.gameCanvas.hitEnemy && !bannerActive) {
            bannerActive = game.gameCanvas.hitTest(graphics, bannerX, bannerY, 27, 9, clipWidth / 2 + game.gameCanvas.aimOffsetX - 3, clipHeight / 2 + game.gameCanvas.aimOffsetY + 10, 1, 1);
            if (bannerActive) {
                game.gameCanvas.shotLanded = true;
            }
        }
        // The pickup rises 2 on every call, taken or not.
        bannerY -= 2;
        if (bannerActive) {
            // Once taken, bannerX moves toward bannerBaseX in steps of 10 and snaps once it is
            // within 5. From the left, base 100 and x 80 go to 90, then 100, then 110, which snaps
            // back to 100. From the right, x 123 goes to 113, then 103, which snaps to 100. At the
            // base, each call snaps again and either applies the pickup or lifts it 7 more.
            if (bannerX <= bannerBaseX) {
                bannerX += 10;
                if (bannerX >= bannerBaseX + 5) {
                    bannerX = bannerBaseX;
                    // The pickup is applied only at the base with bannerY below 20. Rising 9 per
                    // call (2 above plus 7), a pickup at y 50 is applied on the fifth call, at y
                    // 12.
                    if (bannerY < 20) {
                        bannerY = 0;
                        bannerActive = false;
                        pendingBanner = false;
                        if (bannerType == 0) {
                            // A time pickup adds 15 to timeLeft.
                            game.gameCanvas.timeLeft += 15;
                            game.gameCanvas.skipScore = true;
                        } else if (bannerType == 1) {
                            // A shotgun pickup swaps in the shotgun images and offsets and adds 10
                            // shells, capped at 50, so 45 shells become 50.
                            game.gameCanvas.weaponIconImage = game.gameCanvas.shotgunIconImage;
                            game.gameCanvas.currentWeaponImage = game.gameCanvas.shotgunImage;
                            game.gameCanvas.weaponOffsetX = 15;
                            game.gameCanvas.weaponOffsetY = -10;
                            game.gameCanvas.weaponRecoilX = 0;
                            game.gameCanvas.weaponRecoilY = -10;
                            game.gameCanvas.hasShotgun = true;
                            game.gameCanvas.skipIcons = true;
                            game.gameCanvas.shotgunShells += 10;
                            if (game.gameCanvas.shotgunShells >= 50) {
                                game.gameCanvas.shotgunShells = 50;
                            }
                        } else if (bannerType == 2) {
                            // A rifle pickup does the same with its own offsets, adding 10 rounds
                            // capped at 25, so 20 become 25.
                            game.gameCanvas.weaponIconImage = game.gameCanvas.rifleIconImage;
                            game.gameCanvas.currentWeaponImage = game.gameCanvas.rifleImage;
                            game.gameCanvas.weaponOffsetX = 25;
                            game.gameCanvas.weaponOffsetY = -10;
                            game.gameCanvas.weaponRecoilX = 10;
                            game.gameCanvas.weaponRecoilY = -2;
                            game.gameCanvas.hasRifle = true;
                            game.gameCanvas.skipIcons = true;
                            game.gameCanvas.rifleAmmo += 10;
                            if (game.gameCanvas.rifleAmmo >= 25) {
                                game.gameCanvas.rifleAmmo = 25;
                            }
                        }
                    } else {
                        bannerY -= 7;
                    }
                }
            } else if (bannerX > bannerBaseX) {
                bannerX -= 10;
                if (bannerX <= bannerBaseX + 5) {
                    bannerX = bannerBaseX;
                    if (bannerY < 20) {
                        bannerY = 0;
                        bannerActive = false;
                        pendingBanner = false;
                        // Approaching from the right, the pickup is applied exactly as it is from
                        // the left.
                        if (bannerType == 0) {
                            game.gameCanvas.timeLeft += 15;
                            game.gameCanvas.skipScore = true;
                        } else if (bannerType == 1) {
                            game.gameCanvas.weaponIconImage = game.gameCanvas.shotgunIconImage;
                            game.gameCanvas.currentWeaponImage = game.gameCanvas.shotgunImage;
                            game.gameCanvas.weaponOffsetX = 15;
                            game.gameCanvas.weaponOffsetY = -10;
                            game.gameCanvas.weaponRecoilX = 0;
                            game.gameCanvas.weaponRecoilY = -10;
                            game.gameCanvas.hasShotgun = true;
                            game.gameCanvas.skipIcons = true;
                            game.gameCanvas.shotgunShells += 10;
                            if (game.gameCanvas.shotgunShells >= 50) {
                                game.gameCanvas.shotgunShells = 50;
                            }
                        } else if (bannerType == 2) {
                            game.gameCanvas.weaponIconImage = game.gameCanvas.rifleIconImage;
                            game.gameCanvas.currentWeaponImage = game.gameCanvas.rifleImage;
                            game.gameCanvas.weaponOffsetX = 25;
                            game.gameCanvas.weaponOffsetY = -10;
                            game.gameCanvas.weaponRecoilX = 10;
                            game.gameCanvas.weaponRecoilY = -2;
                            game.gameCanvas.hasRifle = true;
                            game.gameCanvas.skipIcons = true;
                            game.gameCanvas.rifleAmmo += 10;
                            if (game.gameCanvas.rifleAmmo >= 25) {
                                game.gameCanvas.rifleAmmo = 25;
                            }
                        }
                    } else {
                        bannerY -= 7;
                    }
                }
            }
        }
        // An untaken pickup is dropped once it has risen to y 30 or less. After a pickup is
        // applied, bannerY is already 0 and this clears the same flags again.
        if (bannerY <= 30 && !bannerActive) {
            bannerY = 0;
            bannerActive = false;
            pendingBanner = false;
        }
        // bannerType 0 draws timeIcon anchored at its top-left corner, types 1 and 2 draw the
        // canvas's weapon icons centred on bannerX, and any other value draws nothing.
        if (bannerType == 0) {
            graphics.drawImage(timeIcon, bannerX, bannerY, Graphics.LEFT | Graphics.TOP);
        } else if (bannerType == 1) {
            graphics.drawImage(game.gameCanvas.shotgunIconImage, bannerX, bannerY, Graphics.HCENTER | Graphics.TOP);
        } else if (bannerType == 2) {
            graphics.drawImage(game.gameCanvas.rifleIconImage, bannerX, bannerY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    // setKind(int): resets and sets up enemy properties based on the provided kind (type).
    public void setKind(int kind) {
        // Unlike the constructor, this resets every piece of motion, fade, blast and pickup state,
        // so one Enemy object can be reused for a new spawn.
        this.kind = kind;
        // Kinds 1, 2 and 4 get the same sizes as in the constructor, which also drops any mode 1
        // or mode 2 sizes that kind 4 picked up.
        if (kind == 1) {
            stepX = 37;
            stepY = 43;
            baseY = 60;
            stripWidth = 255;
        } else if (kind == 2 || kind == 4) {
            stepX = 37;
            stepY = 44;
            baseY = 50;
            stripWidth = 255;
        } else if (kind == 3) {
            stepX = 25;
            stepY = 32;
            // setKind() places kind 3 at baseY 32 with stripWidth 175, not the constructor's 40
            // and 172.
            baseY = 32;
            stripWidth = 175;
        }
        clipWidth = 128;
        clipHeight = 128;
        // posX starts at -36 here, six pixels further left than the constructor's -30.
        posX = -36;
        lastBaseY = baseY;
        tickInterval = 2;
        fadeTimer = 10;
        state = 0;
        mode = 0;
        paused = false;
        mirrored = false;
        active = false;
        // keepFadeTimer, pendingBanner and bannerActive are cleared here; the constructor leaves
        // them at Java's default false.
        keepFadeTimer = false;
        pendingBanner = false;
        bannerActive = false;
        // Clearing phase and tick matters: update() picks its step from phase and steps only when
        // tick % tickInterval is 0, so leftover values would start the new spawn mid-cycle or skip
        // its first step.
        offsetX = 0;
        phase = 0;
        // posY stays 0 until the first walk step sets it to baseY.
        posY = 0;
        tick = 0;
        screenX = 0;
        worldX = 0;
        hitX = 0;
        blastX = 0;
        blastY = 0;
        fadeOffset = 0;
        blastOffsetX1 = 0;
        blastOffsetX2 = 0;
        blastOffsetX3 = 0;
        blastOffsetX4 = 0;
        blastOffsetY1 = 0;
        blastOffsetY2 = 0;
        blastOffsetY3 = 0;
        blastOffsetY4 = 0;
        bannerX = 0;
        bannerY = 0;
        bannerType = 0;
        bannerBaseX = 0;
    }
}
