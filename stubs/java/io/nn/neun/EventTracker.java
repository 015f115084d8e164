package io.nn.neun;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app's event-tracking service, which cannot be reached here: it only writes
 * the events it is given to the log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static final Factory instance = new Factory();

    public static class Factory {
        public EventTracker create() {
            return new EventTracker();
        }
    }

    public void trackEvent(String name) {
        Log.d(TAG, "event " + name);
    }

    public static EventTracker getInstance() {
        return instance.create();
    }

    public void trackEvent(String name, String value) {
        Log.d(TAG, "event " + name + ": " + value);
    }

    public void trackClick(Activity activity, String name) {
        Log.d(TAG, "click " + name + " in " + activity.getClass().getSimpleName());
    }
}
