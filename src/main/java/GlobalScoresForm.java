/*
 * Shows a form that fetches the top scores over HTTP on a background thread and lists them as
 * ranked "name - score" lines. The constructor builds the form, its commands and an error alert,
 * then starts the thread. The thread's run method reads the whole response into responseText and
 * hands it to parseScores, which fills scoreTable and rebuilds the form's items. Cancel or Back
 * returns to the menu and sets the commands and the alert to null. Run checks those fields
 * afterwards, so it neither swaps commands nor shows the alert once the user has left.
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

class GlobalScoresForm extends Form implements CommandListener, Runnable 
	{
	UltraViolence_N240_320 game;	
	
	Command cancelCommand,backCommand;
	Thread loadThread;
	
	/**
	 * Rows of {name, score} strings, with one more row than DISPLAY_COUNT lets the form show.
	 */
	private String[][] scoreTable;
	private String responseText;
	private Alert errorAlert;

	HttpConnection connection;
	
	public static final int ROW_COUNT = 10;
	public static final int DISPLAY_COUNT = 10;
	public static final int COLUMN_COUNT = 2;
	
	GlobalScoresForm(UltraViolence_N240_320 game)
    	{
	        super("Global Scorecard");
	        this.game = game;

	        /**
	         * Commands
	         */
	        cancelCommand = new Command("Cancel",Command.CANCEL,2);
	        backCommand = new Command("Back",Command.BACK,2);
	        // This placeholder is item 0, which parseScores deletes before listing the scores.
	        append("Retrieving top " + DISPLAY_COUNT + " scores ... ");
	        this.addCommand(cancelCommand);
	        this.setCommandListener(this);
	        
	        /**
	         * Error Alert
	         */
	        errorAlert = new Alert("Connection Error");
	        errorAlert.setString("Couldn't retrieve data from the server.");
	        errorAlert.setType(AlertType.ERROR);
	        errorAlert.setTimeout(1000);
			
	        /**
	         * Get data from server
	         */
	        loadThread = new Thread(this);
	        // The thread starts inside the constructor, so run may begin before the caller has
	        // made this form current.
	        loadThread.start();
    	}
		public void commandAction(Command c, Displayable d)
		    {
		    		if(c==cancelCommand || c==backCommand)
		    		{
		    			// The null fields tell run that the user has left: a later success skips
		    			// the command swap, and a later failure returns before showing the alert.
		    			cancelCommand=null;errorAlert=null;backCommand=null;
		    			game.menuScreen.state="menu";
		    			game.menuScreen.selectedIndex=0;
		    			game.display.setCurrent(game.menuScreen);
		    		}
		    }
		public void run() 
        {   
            InputStream in = null;
            try 
            {   
            	scoreTable=null;
                scoreTable = new String[ROW_COUNT + 1][COLUMN_COUNT];
                responseText = "";
                connection = (HttpConnection)Connector.open("http://www.scores.example/backend/globalhighscore.asp?game=UltraViolence&series=SE1&top=10");
                System.out.println("Connection established " + connection);
                
                // OpenInputStream  
                in = connection.openInputStream();
                System.out.println("line executed ");
                connection.getType();
                // getLength gives -1 when the server sends no length, and that case, like 0, takes
                // the byte-by-byte branch below.
                int length = (int)connection.getLength();
                // The status is checked only after the stream is opened, and a non-200 status
                // reaches the catch block like any I/O failure.
                if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                	throw new IOException("HTTP " + connection.getResponseCode());
                 
                // Read response (if any)
                byte data[];
                if (length > 0) 
                {
                	data = new byte[length];
                    // A single read may return fewer bytes than length, so reading goes on until
                    // all have come or the stream ends.
                    int offset = 0, count;
                    while (offset < length && (count = in.read(data, offset, length - offset)) != -1)
                    	offset += count;
                    for(int i=0;i<data.length;i++)
                    {
                    	// Each byte is widened to one char with no charset decoding.
                    	responseText+=(char)data[i];
                    }
                } 
                else 
                {
                	data = null;
                	// With no usable length, the body is read one byte at a time until the end of
                	// the stream.
                	int ch;
                	while ((ch = in.read()) != -1) 
                	{
                		responseText+=(char)ch;
                	}
                }
                
                parseScores(); 
                data=null;
                
                // Cancel has already gone back to the menu and dropped the commands.
                if (backCommand == null)
                	return;
                this.removeCommand(cancelCommand);
                this.addCommand(backCommand);
                
            }  
            catch(Exception e) 
            {   
                if (errorAlert == null)
                	return;
                game.menuScreen.state="menu";
            	// The alert shows for its one-second timeout and then this form returns, by then
            	// holding only the Back prompt appended below.
            	game.display.setCurrent(errorAlert,this);
            	while(this.size()>0)
				  		this.delete(this.size()-1);
                e.printStackTrace();
                this.removeCommand(cancelCommand);
                this.addCommand(backCommand);
                this.append("Press \"Back\" to go back to the Main Menu.");
            }   
            finally // the following ..ensures that we clean up and close the stream and connection in any event  
            {  
                if(in!=null)
                try { in.close(); } catch(Exception ignore) {}
                if(connection!=null)  
                try   
                {  
                    connection.close();  
                }  
                catch(Exception ignore) {}  
            }   
        }
	
	// Splits the "~~"-separated response into name/score pairs and lists them
	private void parseScores()
	    {
			try
			{
				// Removes the "Retrieving" item that the constructor appended.
				this.delete(0);
				int i = 0, j = 0;
	            scoreTable[i][j] = "";
				// For example, "Ann~~500~~Bob~~420" gives row 0 = {"Ann","500"} and row 1 =
				// {"Bob","420"}: the first "~~" moves from the name cell to the score cell, and
				// the next one starts a new row.
				for(int k = 0; k < responseText.length(); k++)
				{
        			if(responseText.charAt(k) == '~' && responseText.charAt(k+1) == '~')
        			{
        				if(j == 1)
        				{
        					i++;
        					j = 0;
        				}
        				else
        					j++;
	                    	
	                    	// The new cell must start as "" because unreached cells are null, and
	                    	// appending to null would produce text beginning with "null".
	                    	scoreTable[i][j]="";
	                    	k++;
        			}
        			else
        			{
        				scoreTable[i][j] += responseText.charAt(k);
        			}
				}
				
				try
				{
					while(this.size()>0)
					  		this.delete(this.size()-1);
				}
				catch (Exception e)
				{
					
				}
				this.append("Top " + DISPLAY_COUNT + " scores\n");
				for(int k = 0; k < DISPLAY_COUNT; k++)
				{
					// Rows never reached keep a null name, and a trailing "~~" leaves an empty
					// one, so both are skipped and are not numbered.
					if(scoreTable[k][0] != null && scoreTable[k][0].length() != 0 && !scoreTable[k][0].equals("null"))
						this.append("" + (k+1) + ". " + scoreTable[k][0] + " - " + scoreTable[k][1] + "\n");
				}
			}
			catch(Exception e2)
			{
				// Any exception while parsing or listing is only printed, and the items appended
				// so far stay on the form.
				System.out.println("cud not format");
			}
	    }
	
	}
