package io.nn.neun;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the app's analytics service (screen views and events), which cannot be reached
 * here: it only writes what would be reported to the log.
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public static void logScreen(String screenName, Activity activity) {
        Log.d(TAG, "screen " + screenName + " in " + activity.getClass().getSimpleName());
    }

    public void logEvent(String name, String value) {
        Log.d(TAG, "event " + name + ": " + value);
    }

    public void setScreen(Fragment fragment, String screenName) {
        Log.d(TAG, "screen " + screenName + " in " + fragment.getClass().getSimpleName());
    }
}
