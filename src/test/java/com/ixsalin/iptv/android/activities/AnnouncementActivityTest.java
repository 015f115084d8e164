/*
 * Checks the announcement screen against remote configs given as JSON. With entries, the screen
 * shows a grid of them under a titled header with search hidden, and on a remote the up key leaves
 * the grid for the back button. With an empty list or no config at all, it shows the no-data text
 * instead. Each screen is built after its config is set, since it reads the config while being
 * created.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.rsk.online.player.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

    private AnnouncementActivity open(String configJson) {
        MyApplication.setRemoteConfig(configJson == null ? null : new Gson().fromJson(configJson, RemoteConfigModel.class));
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        // Runs the work the screen posted to the main thread during setup, so the grid's rows are
        // bound before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheConfigAnnouncementsUnderTheHeader() {
        // The second entry has no date field, yet it still counts as an entry.
        AnnouncementActivity activity = open("{\"app_announcement\":[{\"title\":\"Welcome\",\"description\":\"Hello\","
                + "\"date\":\"2026-12-01\"},{\"title\":\"Maintenance\",\"description\":\"Sunday\"}]}");

        assertEquals(activity.getString(R.string.app_announcement), activity.pageHeader.titleText.getText().toString());
        assertEquals(View.GONE, activity.pageHeader.searchLayout.getVisibility());
        assertEquals(View.GONE, activity.noDataText.getVisibility());
        assertEquals(2, activity.announcementGrid.getAdapter().getItemCount());
        // findViewByPosition gives null for a row that is not laid out, so both rows must fit in
        // the default test window.
        View first = activity.announcementGrid.getLayoutManager().findViewByPosition(0);
        assertEquals("Welcome", text(first, R.id.text_announcement_title));
        assertEquals("Hello", text(first, R.id.text_announcement_description));
        assertEquals("Sunday", text(activity.announcementGrid.getLayoutManager().findViewByPosition(1), R.id.text_announcement_description));

        // with a remote (no touch mode) up from the first row moves focus to the header's back button
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        assertTrue(first.requestFocus());
        shadowOf(activity).setCurrentFocus(first); // Robolectric's getCurrentFocus reads only this
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(activity.pageHeader.backButton.isFocused());
        // The back key must finish the screen even while focus sits on the header.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheNoDataTextWithoutAnnouncements() {
        for (String config : new String[]{"{\"app_announcement\":[]}", null}) {
            AnnouncementActivity activity = open(config);
            assertEquals(View.VISIBLE, activity.noDataText.getVisibility());
            assertEquals(View.GONE, activity.announcementGrid.getVisibility());
        }
    }
}
