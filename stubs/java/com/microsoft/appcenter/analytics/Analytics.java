package com.microsoft.appcenter.analytics;

import android.util.Log;

/**
 * Stand-in for Microsoft AppCenter Analytics, which is not served here: trackEvent only writes
 * the event name to the log instead of sending it to AppCenter.
 */
public class Analytics {

    /**
     * Always logs; the real Analytics drops events until App Center has started, or while it is
     * disabled.
     */
    public static void trackEvent(String name) {
        Log.d("AppCenterAnalytics", "event " + name);
    }
}
