/*
 * Holds the dashboard's connection, taken from the launching intent's extra, in a static field
 * other code reads, and answers the recording-drive setting by asking the application's
 * PrefManager.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/**
 * The dashboard screen.
 */
public class DashBoardActivity extends AppCompatActivity {

    /** The connection the dashboard shows (extra "connectionInfoModel"); its movies and series play from it. */
    public static ConnectionInfoModel connectionInfoModel;

    /** The dashboard layout (fragment) on screen. */
    public Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so the value is shared: each dashboard created overwrites it, and it is null
        // when the extra is missing.
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
    }

    /** Whether recordings go to a USB (OTG) drive chosen in the settings. */
    public static boolean isPathOtgSelected() {
        return MyApplication.getInstance().getPrefManager().isPathOtgSelected();
    }
}
