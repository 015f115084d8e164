/*
 * Sets the onboarding-done flag in the app's preference file before each screen is built. It then
 * checks that a finished onboarding closes the screen at once, and that an unfinished one keeps
 * the screen open through back with the full-screen flag set.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixsalin.iptv.android.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    private OnBoardingActivity open(boolean done) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrefManager.KEY_ONBOARDING_DONE, done).commit();
        return Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    @Test
    public void closesAtOnceWhenOnboardingIsDone() {
        assertTrue(open(true).isFinishing());
    }

    @Test
    public void staysFullScreenAndIgnoresBackUntilDone() {
        OnBoardingActivity activity = open(false);
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        // The check masks the flag value 4 in the decor view's system UI visibility, so other
        // flags may be on or off.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & 4) != 0);
    }
}
