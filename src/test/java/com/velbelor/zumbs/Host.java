/*
 * Runs the phone side of the app for tests. newBackend clears state that lives for the whole
 * process, starts the two stub servers from their data files and points system properties at them.
 * bindServices registers binders so the app's bindService calls find running services, and start
 * and turn build or recreate Zumbs, then drain the main looper. The other helpers move the looper
 * clock along with real time while network replies arrive, tap texts, feed location fixes, run
 * started intent services and read texts or a PNG off the window. All of this shares static state:
 * the current servers, the last activity controller, the location service and a fix counter.
 */
package com.velbelor.zumbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.velbelor.zumbs.servicios.LocalizationService;
import com.velbelor.zumbs.utilidades.SesionManager;

import io.talvanix.library.ws.WSService;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.TalvanixServer;
import stubserver.ZumbsServer;

/**
 * The phone's part under Robolectric: the servers the app calls are on this machine, the services
 * that the SDK binds run, and Zumbs starts from its launcher after ZumbsApp.
 */
public final class Host {

    private static ZumbsServer backend;
    private static TalvanixServer sdkServer;
    /**
     * Built on the first position call after each newBackend and reused for later fixes on the
     * same phone.
     */
    private static LocalizationService localizacion;
    /**
     * Set by start, so turn must only be called after a start.
     */
    private static org.robolectric.android.controller.ActivityController<Zumbs> app;
    /**
     * Never reset, so fix times keep rising across every test in the process, not just within one.
     */
    private static int fixes;

    /** The SDK's server as it stands in this test. */
    public static TalvanixServer sdkServer() {
        return sdkServer;
    }

    /** The backend as it stands in this test. */
    public static ZumbsServer backend() {
        return backend;
    }

    /**
     * Each test gets a new backend from the data file, always on the same port of this machine,
     * where the app's settings point.
     */
    static void newBackend() throws IOException {
        // Cleared so the next position call builds a fresh location service for the new phone.
        localizacion = null;
        // a new phone: the beacon library's process-wide manager starts again
        try {
            // Sets BeaconManager's static field named client to null. If that field cannot be
            // found or set, setup fails with IllegalStateException rather than keeping the old
            // manager.
            java.lang.reflect.Field beacons = BeaconManager.class.getDeclaredField("client");
            beacons.setAccessible(true);
            beacons.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Sets the SimpleFacebook sign-in to null and empties its published list, so an earlier
        // test's sign-in and posts do not carry over.
        SimpleFacebook.signIn(null);
        SimpleFacebook.getPublished().clear();
        // the phone plays sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The old servers stop first, which frees their ports for the new servers that reuse them.
        if (backend != null) {
            backend.stop();
            sdkServer.stop();
        }
        // Each port argument is computed before the field is reassigned. The first call passes
        // port(null), which is 0, and each later call passes the port read from the stopped
        // server's url.
        backend = new ZumbsServer("stubs/zumbs-data.json", port(backend == null ? null : backend.url()));
        sdkServer = new TalvanixServer("stubs/talvanix-data.json", port(sdkServer == null ? null : sdkServer.url()));
        // Both app properties use the backend's url with different path prefixes. They can only be
        // set after the servers start, because the url and its port are known only then.
        System.setProperty("zumbs.servidor", backend.url() + "servicio-api/");
        System.setProperty("zumbs.monedero", backend.url() + "servicio-app/");
        System.setProperty("talvanix.server", sdkServer.url());
    }

    private static int port(String url) {
        // Takes the digits between the last colon and the trailing slash, so a url ending in
        // ":8123/" gives 8123. Without the trailing slash, replaceAll leaves the whole url in
        // place and parseInt throws NumberFormatException.
        return url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1"));
    }

    /**
     * Must run before the app's onCreate, which TestZumbsApp ensures, so the SDK's first
     * bindService already finds both services.
     */
    static void bindServices(Application app) {
        bind(app, WSService.class);
        bind(app, BeaconService.class);
    }

    private static void bind(Application app, Class<? extends Service> type) {
        ServiceController<? extends Service> service = Robolectric.buildService(type);
        // The binder returned by onBind is registered for an intent naming this class, so any
        // bindService call with such an intent receives it. create() then runs the service's
        // onCreate.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.get().onBind(new Intent(app, type)));
        service.create();
    }

    public static Zumbs start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), Zumbs.class));
    }

    public static Zumbs start(Intent intent) {
        // setup() takes the activity through create, start and resume. idle() then runs whatever
        // those steps posted to the main looper.
        app = Robolectric.buildActivity(Zumbs.class, intent).setup();
        idle();
        return app.get();
    }

    /** The screen turns: the last Zumbs started is saved and built anew from what it saved. */
    public static Zumbs turn() {
        app.recreate();
        idle();
        return app.get();
    }

    public static void idle() {
        // Runs only the tasks that are already due, without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone's clock run on, with what the main looper has due. */
    public static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The phone runs on for a while. */
    public static void run(long millis) throws InterruptedException {
        // Real time and looper time advance together in 20 ms steps, giving network threads real
        // time while posted work runs. Any millis that is not a multiple of 20 rounds up, so 50
        // becomes three steps, or 60 ms.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            idleFor(20);
        }
    }

    /** Idles the main looper while the app's calls go over the network, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Takes at most 1000 steps of 20 ms each, about 20 s of both real and looper time. The
        // condition is checked once more afterwards, so one that becomes true on the last step
        // still passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Taps the shown text as a person would: its row when it is in a list, else the nearest view
     * that takes taps.
     */
    public static void tap(Activity activity, String text) {
        // Looks only at shown views and needs an exact match on the whole text. It takes the first
        // match in depth-first order.
        View view = find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text), true);
        assertTrue("no " + text + " on the screen", view != null);
        // If any ancestor sits directly inside an AdapterView, the tap goes through
        // performItemClick with that row's position and id. This reaches the list's item click
        // listener instead of the text view's own click.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The first view under this one that matches, looking only at shown views when asked. */
    private static View find(View view, Predicate<View> match, boolean shownOnly) {
        // When shownOnly is set, a view that is not VISIBLE hides its whole subtree from the
        // search.
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is pre-order, so a matching parent is returned before any of its children.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device is at this place: the app's location service runs and gets the fix. */
    public static void position(double lat, double lon) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        if (localizacion == null) {
            // Starts the service with flags 0 and start id 1, keeping the instance so that later
            // calls reuse it.
            localizacion = Robolectric.buildService(LocalizationService.class).create().startCommand(0, 1).get();
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        // a minute after the last fix, as the app asks its updates at most once a minute
        fixes++;
        // Each fix is dated fixes minutes ahead on both clocks. For example, the third call adds
        // 180000 ms to wall time and 180 s, as nanoseconds, to elapsed time.
        fix.setTime(System.currentTimeMillis() + fixes * 60000L);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixes * 60000000000L);
        final SesionManager sesion = new SesionManager(app);
        final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix is sent again on every wait step, in case the app was not yet listening. The
        // wait ends only when the session holds exactly these coordinates, compared with double
        // equality.
        await(() -> {
            shadowOf(manager).simulateLocation(fix);
            idle();
            return sesion.getLatUser() == lat && sesion.getLonUser() == lon;
        });
    }

    /** Runs the intent services that were started (the SDK's geofence service), as the phone would. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started services. Entries whose class is not an IntentService are
        // taken off the queue and skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            Class<?> type = Class.forName(started.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // handleIntent runs onHandleIntent on this thread, so the work is finished before
                // the next intent is taken.
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), started).create().handleIntent();
            }
        }
        idle();
    }

    /** The first view of a type on the screen. */
    public static <T extends View> T view(Activity activity, Class<T> type) {
        // Hidden views count here too. When nothing matches, find returns null, and casting null
        // gives null.
        return type.cast(find(activity.getWindow().getDecorView(), type::isInstance, false));
    }

    /** The texts on the screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden subtrees and empty texts are left out, and texts appear in depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes a PNG of the window under target/. */
    public static void picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window, because a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        FileOutputStream out = new FileOutputStream(new File("target", name));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
