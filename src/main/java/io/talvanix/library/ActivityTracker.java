/*
 * Decides whether the app is in the foreground by keeping a list of activities that have been
 * resumed and not yet paused. It tells weakly held listeners when that list goes from empty to
 * non-empty or back. The tracker registers itself for lifecycle callbacks when constructed. On
 * resume and pause it also keeps the Talvanix object's current activity up to date and forwards
 * the events to its brain manager. Activities launched with the action-activity extra are tracked
 * separately: starting one finishes any earlier action activity.
 */
package io.talvanix.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import io.talvanix.library.util.Logger;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

@TargetApi(14)
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * May be null; every callback checks it before use, and foreground tracking still works
     * without it.
     */
    private final Talvanix talvanix;

    /**
     * Activities between resume and pause; an empty list is the sole background signal used by
     * isInBackground.
     */
    private final ArrayList<Activity> runningActivities;
    private final BackgroundPowerSaver powerSaver;

    public ActivityTracker(Application context, Talvanix talvanix) {
        this.talvanix = talvanix;
        context.registerActivityLifecycleCallbacks(this);

        runningActivities = new ArrayList<>();
        listeners = new ArrayList<>();
        powerSaver = new BackgroundPowerSaver(context);
    }

    /**
     * Weak references, so being registered does not keep a listener alive; cleared entries are
     * pruned before each notification round.
     */
    private final ArrayList<WeakReference<ForegroundListener>> listeners;

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Removes entries whose referent has been collected, using the iterator so removal during
     * traversal does not throw ConcurrentModificationException.
     */
    private void purgeDeadListeners() {
        Iterator<WeakReference<ForegroundListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            //noinspection ConstantConditions
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
    }


    /**
     * Also true before the first activity has ever resumed.
     */
    public boolean isInBackground() {
        return runningActivities.size() == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("ApplicationBase", "onActivityCreated: " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("ApplicationBase", "onActivityDestroyed: " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("ApplicationBase", "onActivityPaused: " + activity);

        // Captured before removal so the foreground-to-background transition can be detected at
        // the end of this method.
        boolean wasInBackground = isInBackground();
        runningActivities.remove(activity);
        Log.d("ApplicationBase", "Application is being backgrounded: " + (runningActivities.size() == 0));
        if (talvanix != null) {
            Activity currentActivity = talvanix.getCurrentActivity();
            // The current activity is cleared only if it is this one and its intent lacks the
            // media-activity extra; with that extra it stays current while paused.
            if (currentActivity != null && currentActivity.equals(activity)) {
                Intent intent = activity.getIntent();
                if (intent != null && !intent.getBooleanExtra(Constants.ExtraIntent.BACKGROUND_BY_MEDIA_ACTIVITY, false)) {
                    talvanix.setCurrentActivity(null);
                }
            }

            talvanix.getBrainManager().onPaused();
        }

        // Fires only on the transition, e.g. list size 1 to 0; pausing one of two resumed
        // activities (2 to 1) notifies nobody.
        if (!wasInBackground && isInBackground()) {
            purgeDeadListeners();
            for (WeakReference<ForegroundListener> listener : listeners) {
                //noinspection ConstantConditions
                if (listener.get() != null) {
                    //noinspection ConstantConditions
                    listener.get().onBackground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.warn("ApplicationBase", "onActivityResumed: " + activity);

        // Captured before the add so only the background-to-foreground transition (size 0 to 1)
        // notifies listeners below.
        boolean wasInBackground = isInBackground();
        runningActivities.add(activity);
        Log.d("ApplicationBase", "Application is being foregrounded: " + !isInBackground());
        if (talvanix != null) {
            // An activity marked as an action activity never becomes the current activity, so the
            // previous current activity is kept.
            boolean isActionActivity = activity.getIntent().getBooleanExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, false);
            if (!isActionActivity)
                talvanix.setCurrentActivity(activity);

            talvanix.getBrainManager().onResumed(activity.getIntent());
            talvanix.getBrainManager().onPaused();
        }

        if (wasInBackground && !isInBackground()) {
            purgeDeadListeners();
            for (WeakReference<ForegroundListener> listener : listeners) {
                //noinspection ConstantConditions
                if (listener.get() != null) {
                    //noinspection ConstantConditions
                    listener.get().onForeground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("ApplicationBase", "onActivitySaveInstanceState: " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("ApplicationBase", "onActivityStarted: " + activity);
        
        // At most one action activity is kept: a newly started one finishes the previous one and
        // takes its place.
        if (talvanix != null && activity.getIntent().getBooleanExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, false)) {
            Activity actionActivity = talvanix.getActionActivity();
            if (actionActivity != null) {
                actionActivity.finish();
            }
            talvanix.setActionActivity(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("ApplicationBase", "onActivityStopped: " + activity);
        if (talvanix != null && activity.getIntent().getBooleanExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, false)) {
            // Identity check, so stopping an older action activity that was already replaced
            // leaves the newer reference intact.
            if (talvanix.getActionActivity() == activity) {
                talvanix.setActionActivity(null);
            }
        }
    }
}
