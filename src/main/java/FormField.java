import javax.microedition.lcdui.TextField;

// An input of a HOVR page form: the value it submits under its name.
public final class FormField extends TextField
{
	private final String name;

	public FormField(String label, String name, String value, boolean password)
	{
		super(label, value, 64, password ? TextField.PASSWORD : TextField.ANY);
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	public final String getValue()
	{
		return getString();
	}
}
