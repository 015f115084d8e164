/*
 * Holds the 24/7 screen's state in parallel to the live TV screen: the connection from the intent
 * extra, the fragment on screen and the chosen tab, with a static flag for a pending catch-up
 * request.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;

/**
 * The 24/7 channels screen (extra "connectionInfoModel"): the channel lists, the player and the catch-up tab.
 */
public class LiveTVActivity247 extends AppCompatActivity {

    /** Set when the user asked for a channel's cloud catch-up; the catch-up tab serves it. */
    public static boolean catchupRequested = false;

    public ConnectionInfoModel connectionInfo;
    /** The fragment on screen (the full-screen player or a list). */
    public Fragment currentFragment;
    public int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the launching intent carries no such extra.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
    }

    /** Whether a list item is a 24/7 channel with its programme guide. */
    public static boolean isWithEpg(BaseModel model) {
        // Checks the 24/7 wrapper type only, so a live channel with its guide gives false here.
        return model instanceof LiveChannel247WithEpgModel;
    }

    /** Shows the tab at that index (1 is the catch-up tab). */
    public void openCatchup(int tab) {
        selectedTab = tab;
    }
}
