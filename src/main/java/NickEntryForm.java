/*
 * Collects a player nick of up to 10 characters and handles its own commands. OK swaps the form's
 * items for a message showing the nick and the game canvas score, and Cancel resets the menu
 * screen's state and selection and shows it again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The Class NickEntryForm.
 */
	class NickEntryForm extends Form implements CommandListener {

		/** The game. */
		UltraViolence_N240_320 game;

		/** The nick field. */
		TextField nickField;
		
		/** The ok command. */
		Command okCommand;
		
		/** The cancel command. */
		Command cancelCommand;
		
		/**
		 * Instantiates a new nick entry form.
		 *
		 * @param game the game
		 */
		NickEntryForm(UltraViolence_N240_320 game) {
			super("Global Scorecard");
			this.game = game;
			nickField = new TextField("Enter your nick", "", 10, TextField.ANY);
			okCommand = new Command("OK", Command.OK, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 2);
			this.append(nickField);
			this.addCommand(okCommand);
			this.addCommand(cancelCommand);
			this.setCommandListener(this);
		}
		
		/* (non-Javadoc)
		 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
		 */
		public void commandAction(Command c, Displayable s) {
			
			if (c == okCommand) {
				
				// Deleting from the last index down keeps each remaining index valid while items
				// are removed.
				for (int x = this.size() - 1; x >= 0; x--) {
					this.delete(x);
				}
				
				this.append("\nsubmitting your score...");
				// The nick is still readable after the field is deleted because this form keeps a
				// reference to it.
				this.append("\nNick " + nickField.getString() + "\nScore " + game.gameCanvas.score + "\n");
			}

			if (c == cancelCommand) {
				game.menuScreen.state = "menu";
				
				// Resets the highlighted entry so the menu reopens on its first item.
				game.menuScreen.selectedIndex = 0;
				game.display.setCurrent(game.menuScreen);
			}
			
		}
		
	}
