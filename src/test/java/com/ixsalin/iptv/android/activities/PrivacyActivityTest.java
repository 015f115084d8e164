/*
 * Exercises the privacy screen with a remote config holding a policy link, an HTML legal message
 * and a switch for showing it. The agree button follows the checkbox, which toggles from its
 * surrounding frame or from itself. Only agree saves acceptance and returns OK, while exit and
 * back cancel without saving. The message opens the link in a viewer, or shows a toast when no
 * activity can handle it.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private PrivacyActivity open(boolean showLegalMsg) {
        // The flag is concatenated as true or false, producing a JSON boolean that Gson reads into
        // the model.
        MyApplication.setRemoteConfig(new Gson().fromJson("{\"web_privacy_policy\":\"https://example.com/privacy\","
                + "\"legal_msg\":\"<h3>Notice</h3>Player only\",\"show_legal_msg\":" + showLegalMsg + "}", RemoteConfigModel.class));
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    private boolean accepted() {
        return MyApplication.getInstance().getPrefManager().isPrivacyAccepted();
    }

    @Test
    public void agreeIsEnabledOnlyWhenTickedAndSavesAcceptance() {
        PrivacyActivity activity = open(true);
        assertFalse(activity.getBtnIAgree().isEnabled());

        activity.getFlCheckBoxIAgree().performClick();
        assertTrue(activity.getCheckBoxIAgree().isChecked());
        assertTrue(activity.getBtnIAgree().isEnabled());
        // A second click on the frame unchecks the box, so agree must turn off again.
        activity.getFlCheckBoxIAgree().performClick();
        assertFalse(activity.getBtnIAgree().isEnabled());
        assertFalse(accepted());

        // The checkbox itself toggles too; once it is ticked again, agree is enabled and saves.
        activity.getCheckBoxIAgree().performClick();
        activity.getBtnIAgree().performClick();
        assertTrue(accepted());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAndBackLeaveWithoutAcceptance() {
        PrivacyActivity activity = open(true);
        activity.getBtnExit().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = open(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(accepted());
    }

    @Test
    public void messageOpensThePolicyOrToastsWhenNothingCanOpenIt() {
        PrivacyActivity activity = open(true);
        assertTrue(activity.getTxtIAgreeMsg().getText().toString().contains("Terms of Service"));
        activity.getFlTxtIAgreeMsg().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/privacy", intent.getDataString());

        // With this on, starting an activity that nothing resolves throws, and the screen must
        // catch that and turn it into the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.getTxtIAgreeMsg().performClick();
        assertEquals("You don't have any browser to open web page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalMessageShowsOnlyWhenTheConfigAllowsIt() {
        // HTML rendering puts the heading in its own block with a blank line after it, and trim
        // drops the spacing at the ends.
        assertEquals("Notice\n\nPlayer only", open(true).getTxtLegalMsg().getText().toString().trim());
        // With the switch off, the text stays empty even though the config holds a message.
        assertEquals("", open(false).getTxtLegalMsg().getText().toString());
    }
}
