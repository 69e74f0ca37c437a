/*
 * Submits the current score on a worker thread that the constructor starts. The form is cleared,
 * shows the subscriber id, game id and score, and sends them as query parameters in an HTTP GET.
 * Success and failure each leave a one-line status and switch the display back to the menu screen
 * in state "menu"; the connection is closed in finally.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

final class ScoreSubmitForm extends Form implements Runnable {
   private UltraViolence_N240_320 game;
   private Thread worker;
   private HttpConnection connection;
   
   ScoreSubmitForm(UltraViolence_N240_320 game) {
      super("Global Scorecard");
      this.game = game;
      new Alert("Global Scorecard");
      this.worker = new Thread(this);
      this.worker.start();
   }
   
   public final void run() {
      try {
         System.out.println(this.size());
         // Items are removed from the last index down, so each delete leaves the earlier indexes
         // valid.
         while (this.size() > 0) {
            this.delete(this.size() - 1);
         } 
         this.append("\nsubmitting your score...");
         this.append("\nSubscriber ID = " + this.game.subscriberId + "\nGame Id = " + this.game.gameId + "\nScore = " + this.game.gameCanvas.score);
         String url = "http://scores.example/Phone/submitscore.asp?subid=" + this.game.subscriberId + "&gameID=" + this.game.gameId + "&score=" + this.game.gameCanvas.score;
         System.out.println("urlstr=" + url);
         this.connection = (HttpConnection)Connector.open(url);
         System.out.println("Connection accepted " + this.connection);
         this.connection.getLength();
         // Any response other than 200 is thrown as an IOException, so it takes the same error
         // path as a network failure.
         if (this.connection.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new IOException("HTTP " + this.connection.getResponseCode());
         }
         while (this.size() > 0) {
            this.delete(this.size() - 1);
         } 
         this.append("\nScore Uploaded.");
         this.game.menuScreen.state = "menu";
         this.game.display.setCurrent(this.game.menuScreen);
      } catch (Exception e) {
         System.out.println("Exception caught " + e);
         while (this.size() >= 1) {
            this.delete(this.size() - 1);
         } 
         this.append("\nError.");
 
         this.game.menuScreen.state = "menu";
         this.game.display.setCurrent(this.game.menuScreen);
      } finally {
         if (this.connection != null) {
            try {
               this.connection.close();
            } catch (Exception ignored) {
            }
         }
      } 
   }   
}
