package com.ixsalin.iptv.android.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings screen; the lists open it with the extras req_name, req_tag, connectionInfoModel and reqfor.
 */
public class SettingsFragmentActivity extends AppCompatActivity {
}
