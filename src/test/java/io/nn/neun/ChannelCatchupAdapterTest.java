/*
 * Checks that ChannelCatchupAdapter shows, for each channel, the first programme that has not yet
 * ended. Times are formatted in the time zone stored in preferences, and a row with no such
 * programme hides its programme text, time and progress. The test writes the zone, builds a
 * LiveTVActivity and attaches the adapter to the bare list from the support helpers. It then polls
 * until background binding has filled both rows and compares them with values computed from the
 * same clock.
 */
package io.nn.neun;

import static io.nn.neun.ChannelListTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChannelCatchupAdapterTest {

    /**
     * The channel number comes from the name length, so "Kids" gets 4 and "Old" gets 3 without an
     * extra parameter. The guide is copied into an ArrayList because Arrays.asList returns a
     * fixed-size view.
     */
    private static LiveChannelWithEpgModel channel(String name, EPGModel... guide) {
        LiveChannelModel model = new LiveChannelModel();
        model.setName(name);
        model.setNum(name.length());
        LiveChannelWithEpgModel withEpg = new LiveChannelWithEpgModel();
        withEpg.setLiveTVModel(model);
        withEpg.setEpg_list(new ArrayList<>(Arrays.asList(guide)));
        return withEpg;
    }

    @Test
    public void rowShowsTheFirstUnendedProgrammeInThePreferredTimeZone_orHidesItWhenNoneIsLeft() {
        // commit() writes synchronously, so the zone is stored before the activity and adapter are
        // created.
        app().getSharedPreferences(PrefManager.PREF_NAME, 0).edit().putString(PrefManager.KEY_TIME_ZONE, "Asia/Tokyo").commit();
        long now = System.currentTimeMillis();
        // Cartoons starts 15 minutes (900000 ms) before now, so it is the running programme and
        // the expected progress is about 900000 of 3600000.
        long start = now - 900000;
        List<LiveChannelWithEpgModel> channels = new ArrayList<>();
        // Ended finished an hour ago, Cartoons is running and Later is still to come, so the first
        // programme whose end lies after now is Cartoons.
        channels.add(channel("Kids", programme("Ended", now - 7200000, now - 3600000),
                programme("Cartoons", start, start + 3600000), programme("Later", start + 3600000, start + 7200000)));
        // The only programme here ended a minute before now, so this row has no unended programme
        // left and must hide its details.
        channels.add(channel("Old", programme("Gone", now - 7200000, now - 60000)));
        List<Integer> clicks = new ArrayList<>();
        LiveTVActivity activity = Robolectric.buildActivity(LiveTVActivity.class).setup().get();
        RecyclerView list = list(activity);
        list.setAdapter(new ChannelCatchupAdapter(activity, channels, (holder, position) -> clicks.add(position)));
        // Both rows are checked together because binding results arrive through the main looper,
        // and a check on row 0 alone could pass before row 1 is bound.
        waitUntil(() -> ((TextView) rowView(list, 0).findViewById(R.id.text_show_name)).getText().length() > 0
                && !shown(rowView(list, 1), R.id.text_show_name));

        View row = rowView(list, 0);
        // The expected pattern follows the device's 24-hour setting, so the assertion holds
        // whichever setting Robolectric reports.
        SimpleDateFormat tokyo = new SimpleDateFormat(DateFormat.is24HourFormat(app()) ? "HH:mm" : "hh:mm a", Locale.getDefault());
        tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Kids", ((TextView) row.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("Cartoons", ((TextView) row.findViewById(R.id.text_show_name)).getText().toString());
        assertEquals(tokyo.format(start) + " - " + tokyo.format(start + 3600000),
                ((TextView) row.findViewById(R.id.text_show_time)).getText().toString());
        ProgressBar progress = row.findViewById(R.id.progress_show_duration);
        assertEquals(3600000, progress.getMax());
        // The 60000 ms tolerance covers the time between taking now and the adapter computing
        // progress.
        assertEquals(900000, progress.getProgress(), 60000);
        assertTrue(shown(row, R.id.progress_show_duration));

        View old = rowView(list, 1);
        assertFalse(shown(old, R.id.text_show_time) || shown(old, R.id.progress_show_duration));
        // The click on the hidden-programme row must still reach the listener with its adapter
        // position, 1.
        old.performClick();
        assertEquals(List.of(1), clicks);
    }
}
