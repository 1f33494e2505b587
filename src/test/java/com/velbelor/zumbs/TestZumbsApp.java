/*
 * Makes ZumbsApp start on the Robolectric phone. Before the app's own startup, the first onCreate
 * starts the stub servers and binds the SDK's services, and onTerminate stops the SDK's pending
 * requests at the end of a test.
 */
package com.velbelor.zumbs;

/**
 * ZumbsApp on the Robolectric phone: the services that the SDK binds run before it starts, as
 * they would on a device.
 */
public class TestZumbsApp extends ZumbsApp {

    /**
     * Marks that the backend and service bindings exist for this application instance.
     */
    private boolean phone;

    /** A second call is the app's next start on the same phone. */
    @Override
    public void onCreate() {
        if (!phone) {
            phone = true;
            try {
                // A failure to start the stub servers stops the app start with
                // IllegalStateException.
                Host.newBackend();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            Host.bindServices(this);
        }
        // Runs last, so ZumbsApp's own startup already sees the new backend and the bound
        // services.
        super.onCreate();
    }

    /**
     * The phone is switched off at the end of a test: the SDK's replies still on the way answer no
     * one, so none reaches the next test's phone before its app exists.
     */
    @Override
    public void onTerminate() {
        getTalvanix().getSpiceManager().shouldStop();
        super.onTerminate();
    }
}
