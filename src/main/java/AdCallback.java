// Listener of a BackgroundTask: told before the task, after it, or of its error.
public interface AdCallback
{
	void onReady();

	void showAds();

	void handleError(Exception e);
}
