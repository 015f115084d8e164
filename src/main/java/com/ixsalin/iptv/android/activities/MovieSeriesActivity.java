/*
 * Reads the connection from the launching intent and the parental PIN from the settings store once
 * at creation, for the movie and series lists to use.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.neun.BaseActivity;

/**
 * The movies and series screen of a connection (extra "connectionInfoModel").
 */
public class MovieSeriesActivity extends BaseActivity {

    /** The connection whose movies and series are shown and played. */
    public ConnectionInfoModel connectionInfoModel;

    /** The parental PIN; while one is set, locked items ask for it before they play. */
    public String parentalPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        // Read only here, so a PIN changed later is seen only by a newly created screen.
        parentalPassword = MyApplication.getInstance().getPrefManager().getParentalPassword();
    }
}
