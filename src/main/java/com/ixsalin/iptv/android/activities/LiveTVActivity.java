/*
 * Holds the live TV screen's state: the connection from the intent extra, the fragment on screen
 * and the chosen tab. isPlayerExpanded reads the current fragment's type, and collapsePlayer
 * removes that fragment and clears the field so the check turns false. openCatchup only records
 * the tab index.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

/**
 * The live TV screen (extra "connectionInfoModel"): the channel lists, the player and the catch-up tab.
 */
public class LiveTVActivity extends AppCompatActivity {

    /** Set when the user asked for a channel's cloud catch-up; the catch-up tab serves it. */
    public static boolean catchupRequested = false;

    public ConnectionInfoModel connectionInfo;
    /** The fragment on screen; the player is expanded while it is the full-screen player. */
    public Fragment currentFragment;
    public int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
    }

    /** Whether a list item is a channel with its programme guide. */
    public static boolean isWithEpg(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
    }

    public boolean isPlayerExpanded() {
        // A null field also gives false, since instanceof never matches null.
        return currentFragment instanceof LiveFullScreenFragment;
    }

    /** Leaves the full-screen player for the channel list. */
    public void collapsePlayer() {
        // Only an added fragment can be removed, and commitNow applies the removal before
        // returning, so the screen and the field agree once the method ends.
        if (currentFragment != null && currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitNow();
        }
        // Cleared even when nothing was removed, so a fragment that was never added also stops
        // counting as the expanded player.
        currentFragment = null;
    }

    /** Shows the tab at that index (1 is the catch-up tab). */
    public void openCatchup(int tab) {
        selectedTab = tab;
    }
}
