package com.ixsalin.iptv.android.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the channel of a running reminder. Only opened here (extras connectionInfoModel,
 * currentlySelectedGroupName, media_type, currentPlayingChannel).
 */
public class RemainderTVActivity extends AppCompatActivity {
}
