/*
 * Tests ClassicChannelAdapter2 on 24/7 channels. Each test stores a live_channels row, shows a
 * matching LiveChannelModel247 as the only list item, long-presses it and clicks a popup entry by
 * its text. It then checks the database, the row marks, the recorded listener calls or the
 * activity started. The listener writes each callback as a string into calls, so a test can
 * compare the whole sequence at once.
 */
package io.nn.neun;

import static io.nn.neun.ChannelListTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassicChannelAdapter2Test {
    /**
     * Listener callbacks are appended in arrival order, so equality with a List checks both
     * content and order.
     */
    private final List<String> calls = new ArrayList<>();
    private RecyclerView list;

    private final ClassicChannelAdapter2.OnChannelActionListener listener = new ClassicChannelAdapter2.OnChannelActionListener() {
        public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position) {
            calls.add("click " + position);
        }

        public void onItemRemoved(int adapterPosition) {
            calls.add("removed " + adapterPosition);
        }

        public void onMenuItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position, String text, boolean showPopUp) {
            calls.add("menu " + model.getName() + " " + text + " " + showPopUp);
        }
    };

    /**
     * The database row and the model share connection 1, num 3 and the stream id, so flags the
     * adapter writes can be read back with a query on stream_id.
     */
    private void show(Activity activity, boolean classic, String streamId) {
        row("live_channels", "connection_id", 1, "channel_type", "24_7", "num", 3, "stream_id", streamId, "name", "Movies 24/7");
        LiveChannelModel247 channel = new LiveChannelModel247();
        channel.setConnection_id(1);
        channel.setNum(3);
        channel.setStream_id(streamId);
        channel.setName("Movies 24/7");
        // This guide id matches the epg row that the cloud time shift test inserts for connection
        // 1.
        channel.setEpg_channel_id("movies.247");
        List<BaseModel> channels = new ArrayList<>();
        channels.add(channel);
        list = list(activity);
        list.setAdapter(new ClassicChannelAdapter2(activity, channels, null, classic, listener, connection()));
    }

    private LiveTVActivity247 screen247(boolean classic, String streamId) {
        LiveTVActivity247 activity = Robolectric.buildActivity(LiveTVActivity247.class, withConnection(LiveTVActivity247.class)).setup().get();
        show(activity, classic, streamId);
        return activity;
    }

    private ChannelListTestSupport.Popup longPress() {
        // The supplier reads the adapter's popupWindow field on each call, so longPress can detect
        // when a new window replaces the previous one.
        return ChannelListTestSupport.longPress(list, 0, () -> ((ClassicChannelAdapter2) list.getAdapter()).popupWindow);
    }

    @Test
    public void archiveAddThenRemove_setsDbFlagAndMark() {
        screen247(true, "301");
        String flag = "SELECT channelarchive FROM live_channels WHERE stream_id = ?";

        ChannelListTestSupport.Popup popup = longPress();
        // On LiveTVActivity247 the remove-from-recent entry is absent; the history-screen test
        // below is where it appears.
        assertFalse(popup.entries.contains(str(R.string.longpressed_popup_remove_from_recent)));
        popup.click(str(R.string.str_addarchive));
        // The flag and the mark are awaited together because both are written asynchronously.
        waitUntil(() -> "1".equals(value(flag, "301")) && shown(rowView(list, 0), R.id.img_archive));

        // After the add, the same popup position offers the remove label instead, and removing
        // clears both the flag and the mark.
        longPress().click(str(R.string.str_removearchive));
        waitUntil(() -> "0".equals(value(flag, "301")) && !shown(rowView(list, 0), R.id.img_archive));
    }

    @Test
    public void externalPlayersFromTheDatabaseAreEntries_andGoToTheListenerWithTheirPackage() {
        // The stored player shows up as a popup entry whose text is its package name, which is how
        // the click below finds it.
        row("external_players", "player_name", "VLC", "player_package_name", "org.videolan.vlc");
        screen247(true, "301");

        ChannelListTestSupport.Popup popup = longPress();
        // The close entry comes last, after the external players.
        assertEquals(str(R.string.popup_close), popup.entries.get(popup.entries.size() - 1));
        popup.click("org.videolan.vlc");
        // The package name reaches onMenuItemSelected as the text argument, with showPopUp true.
        assertEquals(List.of("menu Movies 24/7 org.videolan.vlc true"), calls);
    }

    @Test
    public void removeFromRecent_onTheHistoryScreen_deletesTheRecentAndTellsTheListener() {
        // A recent for connection 1, stream 301 and type 24_7, which the removal below must
        // delete.
        row("recents", "connection_id", 1, "stream_id", "301", "stream_type", "24_7", "time", 5);
        UniversalSearchHistoryLiveActivity activity = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class,
                withConnection(UniversalSearchHistoryLiveActivity.class).putExtra("media_type", "universal_history")).setup().get();
        show(activity, true, "301");

        longPress().click(str(R.string.longpressed_popup_remove_from_recent));
        waitUntil(() -> calls.contains("removed 0"));
        // A null result means no matching recent is left.
        assertNull(value("SELECT uid FROM recents WHERE stream_id = ? AND stream_type = '24_7'", "301"));
    }

    @Test
    public void nonClassicList_showsItsRows_andFavouriteAddWorksWithoutACloudSyncSetting() {
        // An empty JSON object leaves every cloud sync option at its default value, so the
        // favourite add must work without them.
        config("{}");
        screen247(false, "301");
        assertEquals("Movies 24/7", ((TextView) rowView(list, 0).findViewById(R.id.text_channel_name)).getText().toString());

        longPress().click(str(R.string.str_add_to_favourite));
        waitUntil(() -> "1".equals(value("SELECT favourite FROM live_channels WHERE stream_id = ?", "301")) && shown(rowView(list, 0), R.id.img_favourite));
    }

    @Test
    public void cloudTimeShift_onAChannelWhoseStreamIsAnAddress_playsItFromTheConnectionsCatchupServer() {
        cloudTimeShiftOn();
        long now = System.currentTimeMillis();
        // The programme started 30 minutes before now and ends 30 minutes after it, so it is
        // running when the entry is clicked.
        row("epg", "connection_id", 1, "epg_channel_id", "movies.247", "programme_title", "Film", "start_time", now - 1800000, "end_time", now + 1800000);
        LiveTVActivity247 activity = screen247(true, "http://cdn.example/movies.m3u8");

        longPress().click(str(R.string.str_cloud_time_shift));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PlayerModel model = shadowOf(activity).getNextStartedActivity().getParcelableExtra("player_model");
        // Only the prefix is compared because the start value depends on the clock. The stream
        // parameter carries the channel's stream address unchanged, and the message prints the
        // actual URL on failure.
        assertTrue(model.getMedia_url(), model.getMedia_url().startsWith(
                "http://tv.example/streaming/timeshift.php?username=u&password=p&stream=http://cdn.example/movies.m3u8&start="));
    }
}
