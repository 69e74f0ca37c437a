/*
 * Runs licensing before the game: the first startApp hands control to a Licensor, and setupGame,
 * which the licensing path calls on the midlet, builds the screens and runs the game's own
 * startApp.
 */
import javax.microedition.midlet.MIDlet;

public class WRAPPER extends UltraViolence_N240_320 {

 private boolean launched;
 /**
  * Static so launchGame can set it; while true, later startApp calls do not reach the game.
  */
 private static boolean running;

 public static void launchGame(MIDlet mid)
 {
  // Any other midlet is destroyed instead of licensed.
  if (mid instanceof WRAPPER) {
   running = true;
   Licensor licensor = new Licensor(mid);
   licensor.setProductId("YOUR_PRODUCT_ID");
   licensor.setMidlet((WRAPPER)mid);
   licensor.resumeLaunch();
  } else {
   mid.notifyDestroyed();   
  }
 }

		 // Builds the screens and starts the game once licensing is done.
		 public final void setupGame() {
       		        // Cleared first because startApp below is this class's override, which
       		        // forwards to the game only while running is false.
       		        running = false;

       		        try {
    		   		  initScreens();
    		   	  } catch (Exception e) {throw new Error(e.toString());}

    		   	    try {
    		   		  startApp();
    		   	  } catch (Exception e) {throw new Error(e.getMessage());}


	 }
		 		 public final void exitGame() {
	  running = false;
          notifyDestroyed();
		 }

      public void startApp() {

        if (launched == false) { // First start: hand over to the licensor
          running = true;
          launched = true;
          Licensor licensor = new Licensor(this);
          licensor.setProductId("YOUR_PRODUCT_ID");
          licensor.setMidlet(this);
          licensor.startLicensing();
         } //launched

        else {

         // Resumes reach the game only after setupGame has run; exceptions from the game's
         // startApp are dropped.
         if (running == false) {
         	try { super.startApp(); }
         	catch (Exception e) { }


          } //running == false

        }

  } //startApp

 }
