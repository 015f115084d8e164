/*
 * Keeps process-wide state: onCreate stores the one Application instance and builds the
 * PrefManager, and the static accessors hand both to the rest of the app. The remote config is
 * stored here by whoever loads it and read back later. The static getters depend on onCreate
 * having run first.
 */
package com.ixsalin.iptv.android;

import android.app.Application;
import android.content.Context;

import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;

/**
 * The application class: holds the settings store and the main remote config loaded at start.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * Static and null until setRemoteConfig runs, and it lives only as long as the process, so a
     * restarted process starts without it.
     */
    private static RemoteConfigModel remoteConfig;
    private PrefManager prefManager;
    private Object dataobject;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static RemoteConfigModel getRemoteConfig() {
        return remoteConfig;
    }

    public static void setRemoteConfig(RemoteConfigModel config) {
        remoteConfig = config;
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    public void setDataobject(Object dataobject) {
        this.dataobject = dataobject;
    }
}
