/*
 * Drives SplashActivity under Robolectric against a local MockWebServer that serves the remote
 * configuration JSON. Each test calls start(), which writes the server's /config.json address into
 * shared preferences and then builds the activity. The test then polls with waitUntil, draining
 * the main looper, until the background load has settled. The success path checks the
 * RemoteConfigModel stored in MyApplication, then feeds the privacy screen's result back into the
 * splash so that it moves on to the login screen. The failure path checks that nothing is stored
 * and nothing is started.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The second announcement has a title but no description, so reading index 1's title checks
     * that every list entry is parsed and not just the first.
     */
    static final String CONFIG = "{\"web_privacy_policy\":\"https://example.com/privacy\",\"legal_msg\":\"Legal\","
            + "\"show_legal_msg\":true,\"app_announcement\":[{\"title\":\"One\",\"description\":\"First\"},{\"title\":\"Two\"}]}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void clearConfig() {
        MyApplication.setRemoteConfig(null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void startLoadsTheConfigAsksForPrivacyThenOpensTheLogin() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity splash = start();
        waitUntil(() -> MyApplication.getRemoteConfig() != null);

        RemoteConfigModel config = MyApplication.getRemoteConfig();
        assertEquals("https://example.com/privacy", config.getWeb_privacy_policy());
        assertTrue(config.isShow_legal_msg());
        assertEquals("Two", config.getApp_announcement().get(1).getTitle());
        // The recorded path shows that the URL written to preferences by start() is the one that
        // was fetched.
        assertEquals("/config.json", server.takeRequest().getPath());
        // The privacy screen is started for a result, so it is read from the for-result queue
        // rather than the plain started-activity queue.
        Intent privacyIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        privacy.getCheckBoxIAgree().performClick();
        privacy.getBtnIAgree().performClick();
        // Hands the privacy activity's result code and intent back to the splash, as the framework
        // would on finish; without it the splash never reaches the login screen.
        shadowOf(splash).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());

        assertEquals(PlaylistLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedOrUnreadableConfigShowsAnErrorAndStops() throws Exception {
        // MockWebServer serves queued responses in order, so the first loop pass gets the 500 and
        // the second gets the malformed JSON, and both must end in the same toast.
        server.enqueue(new MockResponse().setResponseCode(500).setBody(CONFIG));
        server.enqueue(new MockResponse().setBody("{not json"));
        for (int i = 0; i < 2; i++) {
            // The toast is reset on each pass so that the latest toast belongs to this pass's
            // activity.
            ShadowToast.reset();
            Activity splash = start();
            waitUntil(splash::isFinishing);

            assertEquals("Could not load the app configuration", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertNull(MyApplication.getRemoteConfig());
        }
    }

    private Activity start() throws Exception {
        // commit() writes synchronously, so the URL is already stored when the activity is built
        // on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefManager.KEY_MAIN_CONFIG_URL, server.url("/config.json").toString()).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Makes up to 500 rounds of 10 ms sleeps, about five seconds, idling the main looper each time
     * so that callbacks posted from the loading thread run; it then fails with "timed out" if the
     * condition still does not hold.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
