/*
 * Shows a form that fetches the game's top scores over HTTP on its own thread and lists them. The
 * constructor adds a Cancel command and starts the worker; run waits until the form is on screen,
 * reads the whole response as text, and parseScores splits it into name and score pairs and
 * redraws the form. Cancel or Back returns to the menu and nulls the commands and alert, which run
 * checks so a late result or failure does not touch the form.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreboardForm extends Form implements Runnable, CommandListener
{
	    private UltraViolence_N240_320 app;
	    private Command cancelCommand;
	    private Command backCommand;
	    private Thread worker;
	    /**
	     * Up to 11 rows of name and score; only the first 10 are listed.
	     */
	    private String[][] scores;
	    private HttpConnection connection;
	    private Alert errorAlert;
	    private String responseText;

    ScoreboardForm(UltraViolence_N240_320 app)
    {
    	
        super("Global Scorecard");

        this.app = app;

         cancelCommand = new Command("Cancel", Command.CANCEL, 2);
         backCommand = new Command("Back", Command.BACK, 2);
        append("Retrieving top 10 scores ... ");

        addCommand(cancelCommand);
        setCommandListener(this);

        errorAlert = new Alert("Connection Error");
        errorAlert.setString("Couldn't retrieve data from the server.");
        errorAlert.setType(AlertType.ERROR);
        // Shown for one second, after which the display returns to this form, passed as the next
        // screen in run.
        errorAlert.setTimeout(1000);
        // Started from the constructor, so run may begin before this form is on screen; run's wait
        // covers that.
        worker = new Thread(this);

        worker.start();
    }

   	public final void commandAction(Command c, Displayable d)
	{
		
           // Nulling the commands and alert tells run the user left: it checks backCommand after
           // success and errorAlert after failure.
           if ( c == cancelCommand || c == backCommand  ) {

		cancelCommand = null;
		errorAlert=null;
		backCommand = null;
               
		// The menu state and selection are reset before the menu is shown again.
		app.menuScreen.state="menu";
		app.menuScreen.selectedIndex=0;               
		app.display.setCurrent(app.menuScreen);
           }
	}

	public final void run()
	{
            InputStream istrm = null;
		  try
        {
            // The menu shows this form once built; waiting for that keeps it from covering the alert.
            while (!isShown()) Thread.sleep(20);
            scores = null;
            scores = new String[11][2];
            responseText = "";

            // gameId comes from the gid property read in startApp; a null id is sent as the text
            // null.
            connection = (HttpConnection)Connector.open("http://hovr.com/Phone/topscores.asp?gameID="+app.gameId);
			
			System.out.println("Connection established "+connection);
			
			
            
    		istrm = connection.openInputStream();
            
    		System.out.println("line executed ");
            
            connection.getType();
			
			// A non-200 status takes the same catch path as a network failure.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
            
            StringBuffer text = new StringBuffer();
            byte[] chunk = new byte[256];
            int n;
            // Each byte is appended as one char with no charset decoding.
            while ((n = istrm.read(chunk)) != -1) {
                for(int i=0;i<n;i++){
                    text.append((char)chunk[i]);
                }
            }
            responseText = text.toString();
            parseScores();
            // Cancel has already gone back to the menu and dropped the commands.
            if (backCommand == null)
                return;
            removeCommand(cancelCommand);
            addCommand(backCommand);

        }
        catch (Exception ex) {
            if (errorAlert == null)
                return;
            app.menuScreen.state = "menu";
            // The alert shows first, then this form, cleared to one hint line with Back in place
            // of Cancel.
            app.display.setCurrent(errorAlert, this);

            while (this.size() > 0)
                delete(this.size() - 1);
            removeCommand(cancelCommand);
                addCommand(backCommand);
            append("Press \"Back\" to go back to the Main Menu.");

        }
        finally {
            // The input stream and the connection are always closed.
            if (istrm != null) {
                try { istrm.close(); } catch (Exception ex) { }
            }
            if (connection != null) {
                try { connection.close(); } catch (Exception ex) { }
            }
        }


	}

	// Parses "name~~score~~name~~score..." and shows the top 10 list.
	private void parseScores()
        {
        try {
        	 delete(0);

                int row=0;
                int column=0;
        	scores[0][0]="";
        	// Double tildes separate fields; at each one the column flips between name and score,
        	// moving to the next row after a score. Example: a~~10~~b~~7 gives rows (a,10) and
        	// (b,7).
        	for(int i=0;i<responseText.length();i++){
        		if(responseText.charAt(i)=='~'&& responseText.charAt(i+1)=='~'){                            
        			if(column==1){
        				row++;
                                       
        				column=0;
                               }else{
                                 
                            	   column++;
                               }
                                scores[row][column]=""; //resets it
        			i++; //skips over the next ~
        		}else{
        			scores[row][column]+=responseText.charAt(i);
        		}
        	}

        	try {
        		while (this.size() > 0)
                	delete(this.size() - 1);
        	} catch (Exception ex) { }


        	append("Top 10 scores\n");


        	// Only rows with a non-empty name are listed, numbered from 1.
        	for (int i = 0; i < 10; i++) {

                if(scores[i][0] != null && scores[i][0].length()!=0 && !scores[i][0].equals("null"))
                    append(""+(i+1) + ". " + scores[i][0] + " - " + scores[i][1]+"\n");
        	}

        }catch(Exception e){System.out.println("cud not format");}
    }
}
