package com.ixsalin.iptv.android.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's own player screen; opened with the extras player_model, whatfrom, bundledata and Stream_ids.
 */
public class VideoPlayerActivity extends AppCompatActivity {
}
