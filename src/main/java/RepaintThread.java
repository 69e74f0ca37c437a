/**
 * Loops forever, repainting whichever of the menu screen or game canvas is currently shown about
 * every 50 ms, and prints any exception without stopping.
 */
class RepaintThread extends Thread
	{
		UltraViolence_N240_320 game;
		RepaintThread(UltraViolence_N240_320 game)
		{
			this.game=game;
		}
		public void run()
		{
			while(true)
			{
				try
				{
					if(game.display.getCurrent()==game.menuScreen)
						game.menuScreen.repaint();
					else if(game.display.getCurrent()==game.gameCanvas)
						game.gameCanvas.repaint();
					sleep(50);
					
				}
				catch (Exception e)
				{
					System.out.println("Exception caught "+e);
				}
				
			}
		}
	}
