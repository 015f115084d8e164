/*
 * Hosts the onboarding layout full screen with a translucent status bar. onCreate sets the system
 * UI flags and a listener that sets them again whenever the bars come back. onWindowFocusChanged
 * also sets them again when the window regains focus. If the preference manager reports onboarding
 * as done, the activity finishes at the end of onCreate.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import io.nn.neun.StatusBarHelper;

import org.jetbrains.annotations.Nullable;

public final class OnBoardingActivity extends FragmentActivity {
    /**
     * Set in onCreate. Until then it is 0, which makes onWindowFocusChanged return early.
     */
    public int sdkVersion;
    public boolean startupDeviceSelect;

    /**
     * Reads "startup_device_select", which defaults to false, and logs the whole intent at error
     * level.
     */
    private final void readStartupIntent() {
        Intent intent = getIntent();
        this.startupDeviceSelect = intent.getBooleanExtra("startup_device_select", false);
        Log.e("Act", "getIntentdata: " + intent);
    }

    /**
     * Sets flags on the view again when the new visibility leaves full screen.
     */
    public static final void reapplyImmersiveFlags(View view, int flags, int visibility) {
        // re-apply the immersive flags once the system bars become visible again
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.setSystemUiVisibility(flags);
        }
    }

    /**
     * The empty body means the back key never leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // translucent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper.applyTranslucentStatus(this);
        this.sdkVersion = Build.VERSION.SDK_INT;
        // immersive sticky full screen, navigation and status bars hidden
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                OnBoardingActivity.reapplyImmersiveFlags(decorView, 5894, visibility);
            }
        });
        setContentView(R.layout.activity_on_boarding);
        UtilMethods.applyDisplaySettings(this);
        readStartupIntent();
        // The layout, display settings and intent are already handled before this check, so
        // finishing comes after that work.
        if (MyApplication.getInstance().getPrefManager().isOnBoardingDone()) {
            finish();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are restored only when focus is gained; losing focus changes nothing.
        if (this.sdkVersion < Build.VERSION_CODES.KITKAT || !hasFocus) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}
