/*
 * Hosts a detail screen for the movie or series passed in the intent. onCreate inflates the layout
 * and applies display settings. It then reads the extras and puts a new
 * NetflixMovieSeriesDetailFragment, built from the media model, into the fragment container. Key
 * presses go to that fragment first, and only keys it does not consume reach the activity's
 * default handling.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.microsoft.appcenter.analytics.Analytics;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import io.nn.neun.BaseActivity;
import io.nn.neun.CrashReporter;

public class NetflixMovieSeriesDetailActivity extends BaseActivity {
    public static final String TAG = "NFMovieSeriesDetailActi";
    public ConnectionInfoModel connectionInfoModel;
    public BaseModel mediaModel;
    public NetflixMovieSeriesDetailActivity currentActivity;
    public int adapterPosition;
    public Fragment detailFragment;
    public FragmentManager fragmentManager;

    private void initFromIntent() {
        fragmentManager = getSupportFragmentManager();
        connectionInfoModel = (ConnectionInfoModel) getIntent().getParcelableExtra("connectionInfoModel");
        mediaModel = (BaseModel) getIntent().getParcelableExtra("media_model");
        // Stays -1 when the intent has no "adapterpos" extra.
        adapterPosition = getIntent().getIntExtra("adapterpos", -1);
        showDetailFragment();
    }

    private void showDetailFragment() {
        // An analytics event is recorded each time the fragment is shown.
        Analytics.trackEvent("Movie Series Screen");
        detailFragment = NetflixMovieSeriesDetailFragment.newInstance(mediaModel, "");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever the container held. The fragment's class name is used as its
        // tag.
        fragmentTransaction.replace(R.id.fragment_container, detailFragment, detailFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    private void prepare() {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series_detail);
        UtilMethods.applyDisplaySettings(this);
        currentActivity = this;
        prepare();
        // This must follow setContentView, because the transaction targets fragment_container in
        // this layout. It runs on every create, including recreation from a saved state, so a
        // fresh fragment replaces any restored one.
        initFromIntent();
        CrashReporter.getInstance().setCustomKey("ACTIVITY ", "NetflixMovieSeriesDetail");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown: called");
        if (detailFragment != null) {
            if (detailFragment instanceof NetflixMovieSeriesDetailFragment) {
                NetflixMovieSeriesDetailFragment fragment = (NetflixMovieSeriesDetailFragment) detailFragment;
                // A true result means the fragment consumed the key, so the activity's default
                // handling is skipped.
                if (fragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
