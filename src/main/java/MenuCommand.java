import javax.microedition.lcdui.Command;

// A menu command that carries the action it runs: "cmd:start", "cmd:login", "cmd:help",
// "cmd:community", "cmd:exit" or an address.
public final class MenuCommand extends Command
{
	private final String action;

	public MenuCommand(String longLabel, int type, int priority, String action, String target, String label)
	{
		super(label, longLabel, type, priority);
		this.action = action;
	}

	public final String getAction()
	{
		return action;
	}
}
