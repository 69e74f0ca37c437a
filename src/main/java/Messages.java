// Texts the HOVR launcher shows.
public final class Messages
{
	public static final String errorTitle = "Error";
	public static final String errorMessage = "The HOVR service could not be reached. Please try again later.";
	/**
	 * Licensor.handleSecurityDenied shows this under errorTitle, with an Exit command.
	 */
	public static final String deniedMessage = "Network access was refused, so the HOVR service cannot be reached.";
	/**
	 * Title of Licensor's form when built and while it waits.
	 */
	public static final String menuTitle = "HOVR";
}
