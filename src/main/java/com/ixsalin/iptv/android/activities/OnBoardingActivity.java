package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import io.nn.neun.StabilityInferred;
import io.nn.neun.StatusBarHelper;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class OnBoardingActivity extends FragmentActivity {
    public static final int $stable = 8;
    public int sdkVersion;
    public boolean startupDeviceSelect;

    private final void readStartupIntent() {
        Intent intent = getIntent();
        this.startupDeviceSelect = intent.getBooleanExtra("startup_device_select", false);
        Log.e("Act", "getIntentdata: " + intent);
    }

    /**
     * i is the flag set to restore and i2 is the new visibility. Bit 4 is
     * SYSTEM_UI_FLAG_FULLSCREEN.
     */
    public static final void onCreate$lambda$1$lambda$0(View view, int i, int i2) {
        // re-apply the immersive flags once the system bars become visible again
        if ((i2 & 4) == 0) {
            view.setSystemUiVisibility(i);
        }
    }

    /**
     * Back is ignored, so onboarding cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        final int i = Build.VERSION.SDK_INT;
        // translucent status bar
        getWindow().setFlags(67108864, 67108864);
        StatusBarHelper.applyTranslucentStatus(this);
        // This is kept so onWindowFocusChanged can skip API levels below 19, where the immersive
        // flags do not exist.
        this.sdkVersion = i;
        // immersive sticky full screen, navigation and status bars hidden
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int i2) {
                OnBoardingActivity.onCreate$lambda$1$lambda$0(decorView, 5894, i2);
            }
        });
        setContentView(R.layout.activity_on_boarding);
        UtilMethods.applyDisplaySettings(this);
        readStartupIntent();
        // When onboarding is already done the activity closes at once, although the layout and
        // intent extras were already set up.
        if (MyApplication.getInstance().getPrefManager().isOnBoardingDone()) {
            finish();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Losing focus is ignored. Regaining it sets the immersive flags again.
        if (this.sdkVersion < 19 || !z) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}
