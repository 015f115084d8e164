/*
 * Starts the app: it fetches the main config from the URL in the settings store and saves it in
 * MyApplication. It then either asks for privacy consent through PrivacyActivity or goes straight
 * to the playlist login. A failed fetch ends the screen with a message, and refused consent ends
 * it too.
 */
package com.ixsalin.iptv.android.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.utils.PrefManager;

import io.nn.neun.BaseActivity;
import io.nn.neun.ConfigFetcher;

/**
 * The launcher: loads the main config, asks for privacy consent while it is not given, then opens
 * the playlist login.
 */
public class SplashActivity extends BaseActivity {
    /** Storage access that recording needs. */
    public static final String[] REQUIRED_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code matched in onActivityResult to tell the privacy answer apart.
     */
    public static final int REQUEST_PRIVACY = 101;

    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = MyApplication.getInstance().getPrefManager();
        new ConfigFetcher().fetchConfig(this, prefManager.getMainConfigUrl(), (success, config) -> {
            if (success) {
                // Stored before the next screen starts, since PlaylistLoginActivity reads it in
                // its own onCreate.
                MyApplication.setRemoteConfig(config);
                openNextScreen();
            } else {
                Toast.makeText(this, "Could not load the app configuration", Toast.LENGTH_LONG).show();
                finish();
            }
        }, null);
    }

    private void openNextScreen() {
        if (!prefManager.isPrivacyAccepted()) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), REQUEST_PRIVACY);
        } else {
            startActivity(new Intent(this, PlaylistLoginActivity.class));
            // Finishing removes the splash from the back stack, so Back from the login does not
            // return here.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRIVACY) {
            if (resultCode == RESULT_OK) {
                // Runs the check again instead of opening the login directly, so the login opens
                // only once the stored consent reads as accepted; otherwise the privacy screen is
                // shown again.
                openNextScreen();
            } else {
                finish();
            }
        }
    }
}
