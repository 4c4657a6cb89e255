/*
 * Counts started activities through lifecycle callbacks that init registers on the application,
 * and calls every listener when that count goes from zero to one or from one to zero. A stop
 * caused by a configuration change sets a flag that suppresses both the background call and the
 * foreground call of the restart that follows. get() needs init first, while get(Context) creates
 * the instance on demand.
 */
package com.galrenor.library.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether any activity of the app is started, and tells listeners when the app comes to the
 * front or goes to the back.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;
    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;
    // A rotation stops and restarts the activity; that is no change between front and back.
    private boolean changingConfigurations;

    public static Foreground init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised: call init(Application) first");
        }
        return instance;
    }

    public static Foreground get(Context context) {
        return instance != null ? instance : init((Application) context.getApplicationContext());
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the count from before this start, so only the first started
        // activity triggers the call.
        if (startedActivities++ == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        // Cleared after every start, so the next real move to the front is reported.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        // The count > 0 guard keeps it from going negative when a stop has no matching start.
        // Rotation: the stop with the flag true takes 1 to 0 silently, and the restart takes 0 to
        // 1 silently and clears the flag.
        if (startedActivities > 0 && --startedActivities == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
