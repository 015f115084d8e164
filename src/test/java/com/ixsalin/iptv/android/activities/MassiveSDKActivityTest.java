/*
 * Covers the consent screen. Its text carries exactly two links, the license then the privacy
 * policy. Each way of leaving stores whether consent was given and that the screen was shown, with
 * an OK result for a button choice and a canceled result for back. Preferences are read straight
 * from the file PrefManager uses.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.ixsalin.iptv.android.utils.PrefManager;
import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MassiveSDKActivityTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE);

    private MassiveSDKActivity open() {
        // commit writes at once, so nothing from an earlier open can satisfy the next check.
        prefs.edit().clear().commit();
        return Robolectric.buildActivity(MassiveSDKActivity.class).setup().get();
    }

    private void assertStored(MassiveSDKActivity activity, boolean consent, int result) {
        // The default is the opposite of the expected value, so a key the screen never wrote fails
        // here: expecting true with nothing stored reads false.
        assertEquals(consent, prefs.getBoolean(PrefManager.KEY_MASSIVE_CONSENT, !consent));
        assertTrue(prefs.getBoolean(PrefManager.KEY_MASSIVE_CONSENT_SHOWN, false));
        assertEquals(result, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheConsentTextWithItsTwoLinks() {
        MassiveSDKActivity activity = open();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tvConsentText)).getText();
        // The array equality checks both the count and the order of the links as getSpans returns
        // them.
        String[] urls = Arrays.stream(text.getSpans(0, text.length(), URLSpan.class)).map(URLSpan::getURL).toArray(String[]::new);

        assertArrayEquals(new String[]{activity.getString(R.string.massive_license_href),
                activity.getString(R.string.privacy_policy_href)}, urls);
        assertTrue(text.toString().contains("license"));
    }

    @Test
    public void acceptDeclineAndBackStoreTheChoice() {
        MassiveSDKActivity activity = open();
        activity.findViewById(R.id.btnAccept).performClick();
        assertStored(activity, true, Activity.RESULT_OK);

        activity = open();
        activity.findViewById(R.id.btnDecline).performClick();
        assertStored(activity, false, Activity.RESULT_OK);

        // Back gets its own fresh screen, so the stored false comes from back and not from the
        // decline before it.
        activity = open();
        activity.onBackPressed();
        assertStored(activity, false, Activity.RESULT_CANCELED);
    }
}
