 /**
  * Runs a unit of work as a Runnable, telling an optional callback before and after execute; any
  * exception, including one from onReady, goes to handleError or is dropped when no listener is
  * set.
  */
 class BackgroundTask implements Runnable {
    protected final Licensor controller;
    private AdCallback listener;

    public BackgroundTask(Licensor controller) {
        this.controller = controller;
    }

    public final void run() {
        try {
            if( listener!=null ) {
              listener.onReady();
            }
            execute();
            if( listener!=null ) {
              listener.showAds();
            }
        } catch( Exception ex ) {
            if( listener!=null ) {
                listener.handleError(ex);
            }
        }
    }

    protected void execute() {
    }

    /**
     * Must be set before run to receive any callback.
     */
    public final void setListener(AdCallback listener) {
        this.listener = listener;
    }
}
