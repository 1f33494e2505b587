package com.velbelor.zumbs;

/**
 * ZumbsApp on the Robolectric phone: the services that the SDK binds run before it starts, as
 * they would on a device.
 */
public class TestZumbsApp extends ZumbsApp {

    @Override
    public void onCreate() {
        try {
            Host.newBackend();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Host.bindServices(this);
        super.onCreate();
    }
}
