package io.nn.neun;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash-reporting service, which cannot be reached here: custom keys are kept
 * in memory and written to the log instead of being attached to crash reports.
 */
public class CrashReporter {

    private static final CrashReporter INSTANCE = new CrashReporter();
    private final Map<String, String> customKeys = new HashMap<>();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
        Log.d("CrashReporter", key + "=" + value);
    }
}
