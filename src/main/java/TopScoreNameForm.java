/*
 * Asks for a player name of up to eight characters. OK with an empty field shows an alert and then
 * returns to this form. OK with a name writes the game's score and the name into index 5 of
 * SaveStore's arrays, saves them and returns to the menu. Cancel returns to the menu without
 * saving.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for a name when a score is recorded, then stores it in slot 5 of SaveStore and saves the
 * sorted table.
 */
class TopScoreNameForm extends Form implements CommandListener 
	{
		UltraViolence_N240_320 game;	
		
		TextField nameField;
		Command okCommand,cancelCommand;
		
		Alert errorAlert;
		static boolean nameEntered;
		
		TopScoreNameForm(UltraViolence_N240_320 game)
    		{
    			super("Top Score");

    			this.game = game;
    			errorAlert = new Alert("Top Score");
    			errorAlert.setString("Please enter your name.");
    			errorAlert.setType(AlertType.ERROR);
    			errorAlert.setTimeout(1000);
    			
			nameField = new TextField("Enter your name","",8,TextField.ANY);
    			
    			
    			okCommand = new Command("OK",Command.OK,1);
				cancelCommand = new Command("Cancel",Command.CANCEL,1);
				
    			append(nameField);
    			
    			
    			this.addCommand(okCommand);
    			this.addCommand(cancelCommand);
    			
				this.setCommandListener(this);
    		}
		public void commandAction(Command c, Displayable d)
		    {
		    		if(c==okCommand)
		    		{
		    			// Only an empty string is refused; a name made only of spaces is accepted.
		    			if(nameField.getString().equals(""))
		    			{
		    				game.display.setCurrent(errorAlert,this);
		    			}
		    			else
		    			{
		    				
		    				// Index 5 is overwritten whatever score it held before.
		    				SaveStore.scores[5]=game.gameCanvas.score;
		    				SaveStore.names[5]=nameField.getString();
		    				// The flag is static, so it stays true beyond this form for any code
		    				// that reads it.
		    				nameEntered=true;
		    				SaveStore.saveScores(SaveStore.names,SaveStore.scores);
		    				// With okCommand null, a repeated OK event no longer matches the first
		    				// branch, so the score is not saved twice.
		    				nameField=null;okCommand=null;
		    				game.display.setCurrent(game.menuScreen);
			            	game.menuScreen.state="menu";
			            	game.menuScreen.selectedIndex=0;
		    			}
		    		}
		    		else if(c==cancelCommand)
		    		{
		    			okCommand=null;cancelCommand=null;nameField=null;
		    			game.menuScreen.state="menu";
						game.menuScreen.selectedIndex=0;
		    			game.display.setCurrent(game.menuScreen);
		    		}
		    }
	}
