/*
 * Tests ClassicChannelAdapter for live channels. It covers row binding, with marks, the running
 * programme, progress, selection and the click and focus behaviour, and then the popup actions:
 * favourite, recording and cloud time shift. Listener callbacks go into calls as strings and
 * EventBus events go into events, so the tests check both channels. The test instance is
 * registered on the default bus before each test and unregistered after it, so events from one
 * test do not reach another.
 */
package io.nn.neun;

import static io.nn.neun.ChannelListTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.rsk.online.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ClassicChannelAdapterTest {
    /**
     * Listener callbacks in arrival order, compared as whole lists.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Events delivered by the default EventBus to the two subscriber methods, in posting order.
     */
    private final List<Object> events = new ArrayList<>();
    private LiveTVActivity activity;
    private RecyclerView list;

    /**
     * Each callback is reduced to a short string carrying only the values the assertions check,
     * such as the position or the package name.
     */
    private final ClassicChannelAdapter.ChannelActionListener listener = new ClassicChannelAdapter.ChannelActionListener() {
        public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel rowItem, int position) {
            calls.add("click " + rowItem.getName() + " " + position);
        }

        public void onPlayerSelected(RecyclerView.ViewHolder holder, LiveChannelModel model, int position, String packageName, boolean isExternal) {
            calls.add("player " + packageName);
        }

        public void onFavouriteChanged(int position) {
            calls.add("favouriteChanged " + position);
        }

        public void onItemChanged(int pos) {
            calls.add("changed " + pos);
        }

        public void onItemRemoved(int pos) {
            calls.add("removed " + pos);
        }
    };

    @Subscribe
    public void onEvent(ChannelFocusEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(FavouriteChangedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registration comes before the activity is built so that events posted during setup are
        // captured too.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(LiveTVActivity.class, withConnection(LiveTVActivity.class)).setup().get();
        list = list(activity);
    }

    @After
    public void tearDown() {
        // Without unregistering, this instance would keep receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The playing argument is the channel treated as currently playing; passing the item itself
     * makes its row selected. The list itself is also handed to the adapter.
     */
    private ClassicChannelAdapter show(BaseModel item, BaseModel playing) {
        List<BaseModel> channels = new ArrayList<>();
        channels.add(item);
        ClassicChannelAdapter adapter = new ClassicChannelAdapter(activity, channels, playing, true, listener, activity.connectionInfo, list);
        list.setAdapter(adapter);
        return adapter;
    }

    private ChannelListTestSupport.Popup longPress() {
        return ChannelListTestSupport.longPress(list, 0, () -> ((ClassicChannelAdapter) list.getAdapter()).popupWindow);
    }

    /**
     * The inserted row and the returned model share connection 1, num 7 and the stream id, so the
     * adapter's database writes can be read back by stream_id.
     */
    private LiveChannelModel storedChannel(String streamId, String name) {
        row("live_channels", "connection_id", 1, "channel_type", "live", "num", 7, "stream_id", streamId, "name", name);
        LiveChannelModel channel = new LiveChannelModel();
        channel.setConnection_id(1);
        channel.setNum(7);
        channel.setStream_id(streamId);
        channel.setName(name);
        channel.setStream_type("live");
        return channel;
    }

    @Test
    public void rowShowsChannelMarksAndCurrentProgramme_clickCollapsesPlayerFirst_focusPostsEvent() {
        long now = System.currentTimeMillis();
        LiveChannelModel channel = storedChannel("101", "News");
        channel.setFavourite(true);
        channel.setParental_control(true);
        channel.setStream_icon("http://logo.invalid/news.png");
        LiveChannelWithEpgModel withEpg = new LiveChannelWithEpgModel();
        withEpg.setLiveTVModel(channel);
        List<com.ixsalin.iptv.android.models.EPGModel> guide = new ArrayList<>();
        // Morning ended an hour ago, so the running programme must be Noon, which spans 30 minutes
        // either side of now.
        guide.add(programme("Morning", now - 7200000, now - 3600000));
        guide.add(programme("Noon", now - 1800000, now + 1800000));
        withEpg.setEpg_list(guide);
        // A full-screen fragment is set so the test can check that the first click closes it
        // instead of reaching the listener.
        activity.currentFragment = new LiveFullScreenFragment();

        show(withEpg, withEpg);
        // The programme text is filled in asynchronously, so the test polls for it before reading
        // the row.
        waitUntil(() -> ((TextView) rowView(list, 0).findViewById(R.id.text_current_epg_programme)).getText().length() > 0);

        View row = rowView(list, 0);
        assertEquals("News", ((TextView) row.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.text_num)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.channel_logo)).getDrawable());
        // Favourite and parental control were set on the model, while no archive or recording flag
        // was, so only the first two marks show.
        assertTrue(shown(row, R.id.img_favourite) && shown(row, R.id.img_lock));
        assertFalse(shown(row, R.id.img_archive) || shown(row, R.id.img_recording));
        assertEquals("Noon", ((TextView) row.findViewById(R.id.text_current_epg_programme)).getText().toString());
        assertTrue(shown(row, R.id.text_current_epg_programme) && shown(row, R.id.relative_epg_detail));
        ProgressBar progress = row.findViewById(R.id.progressBar_epg);
        assertEquals(3600000, progress.getMax());
        // Noon runs for 3600000 ms and 1800000 ms of it have passed, with 60000 ms of tolerance
        // for the time spent before binding.
        assertEquals(1800000, progress.getProgress(), 60000);
        // The row is selected because the same object was passed as the playing channel.
        assertTrue(row.isSelected());

        // The first click only clears currentFragment; the listener is reached on the second
        // click, with the channel and position 0.
        row.performClick();
        assertNull(activity.currentFragment);
        assertTrue(calls.isEmpty());
        row.performClick();
        assertEquals(List.of("click News 0"), calls);

        // Calling the focus listener directly posts a ChannelFocusEvent carrying the row's
        // position and channel.
        row.getOnFocusChangeListener().onFocusChange(row, true);
        ChannelFocusEvent focus = (ChannelFocusEvent) events.get(0);
        assertEquals(0, focus.position);
        assertEquals("News", focus.channel.getName());
    }

    @Test
    public void favouriteAddThenRemove_setsDbFlagMarkAndListener_andPostsToTheCloud() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two responses are queued, one for the add post and one for the delete post.
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        config("{\"cloud_recent_fav\":\"true\",\"cloud_recent_fav_url\":\"" + server.url("/fav") + "\",\"about_name\":\"App\"}");
        show(storedChannel("101", "News"), null);
        String flag = "SELECT favourite FROM live_channels WHERE stream_id = ?";

        ChannelListTestSupport.Popup popup = longPress();
        // On LiveTVActivity the popup has no remove-from-recent entry.
        assertFalse(popup.entries.contains(str(R.string.longpressed_popup_remove_from_recent)));
        popup.click(str(R.string.str_add_to_favourite));
        waitUntil(() -> "1".equals(value(flag, "101")) && shown(rowView(list, 0), R.id.img_favourite));
        // The add reports onItemChanged(0) and also posts a FavouriteChangedEvent.
        assertEquals(List.of("changed 0"), calls);
        assertTrue(events.get(0) instanceof FavouriteChangedEvent);
        RecordedRequest added = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        String body = added.getBody().readUtf8();
        assertEquals("/fav", added.getPath());
        // The add post carries type favorite, a stream_id of "favorite_" plus the stream id, and
        // reqtype add.
        assertTrue(body, body.contains("type=favorite") && body.contains("stream_id=favorite_101") && body.contains("reqtype=add"));

        longPress().click(str(R.string.str_remove_from_favourite));
        waitUntil(() -> "0".equals(value(flag, "101")) && !shown(rowView(list, 0), R.id.img_favourite));
        // The removal adds another "changed 0" and then "favouriteChanged 0", so the full sequence
        // checks the order of both calls.
        assertEquals(List.of("changed 0", "changed 0", "favouriteChanged 0"), calls);
        assertTrue(server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8().contains("reqtype=del"));
        server.shutdown();
    }

    @Test
    public void recordingEntry_opensSettingsWithoutPlugin_withPluginSharesStoresAndRecordsTheStream() throws Exception {
        config("{\"recording\":\"true\"}");
        // The seeded generator makes the 5000 stream bytes the same on every run.
        byte[] stream = new byte[5000];
        new java.util.Random(7).nextBytes(stream);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(stream)));
        server.start();
        LiveChannelModel channel = storedChannel("101", "News");
        // The channel's m3u8 link points at the mock server, so the recording's download can be
        // captured and its bytes checked.
        channel.setLinkM3u8(server.url("/live/news.m3u8").toString());
        show(channel, null);

        // Without the recording plugin installed, the entry opens SettingsFragmentActivity with
        // the plugin request extras instead of recording.
        longPress().click(str(R.string.dialog_start_recording));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(MenuConstants.RECORDING_PLUGIN_REQUEST, settings.getStringExtra("req_name"));
        assertEquals(12, settings.getIntExtra("req_tag", 0));
        assertEquals("Recording Plugin", settings.getStringExtra("reqfor"));

        // The plugin package is installed and made to answer ACTION_SEND, so the next attempt can
        // share to it.
        install(CastManager.RECORDING_PLUGIN_PACKAGE, Intent.ACTION_SEND);
        longPress().click(str(R.string.dialog_start_recording));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent aimed at the plugin package, carrying this app's
        // package name as pkgname.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(CastManager.RECORDING_PLUGIN_PACKAGE, share.getPackage());
        assertEquals(activity.getPackageName(), share.getStringExtra("pkgname"));

        // Clicking the second item of the latest alert dialog is expected to store a recording for
        // connection 1 under the name News.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> AppDatabase.getInstance(app()).isRecording(1, "News"));
        // The row is rebound so its recording mark reflects the new database state.
        list.getAdapter().notifyItemChanged(0);
        waitUntil(() -> shown(rowView(list, 0), R.id.img_recording));
        assertEquals("/live/news.m3u8", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath());
        java.io.File file = new java.io.File(value("SELECT file_path FROM recordings WHERE name = ?", "News"));
        // The file grows while the download runs, so the test waits for the full 5000 bytes before
        // comparing the content byte for byte.
        waitUntil(() -> file.length() == stream.length);
        assertTrue(java.util.Arrays.equals(stream, java.nio.file.Files.readAllBytes(file.toPath())));
        server.shutdown();
    }

    @Test
    public void rowWithProgrammesAndAStreamAddress_keepsThemOnFavourite_andPlaysCloudTimeShiftFromTheConnection() {
        // Cloud time shift is switched on, the plugin prompt is marked as shown, and connection
        // 1's user is set to UTC.
        cloudTimeShiftOn();
        long now = System.currentTimeMillis();
        LiveChannelWithEpgModel withEpg = new LiveChannelWithEpgModel();
        // The stream id is a full stream address, which the expected URL below must carry
        // unchanged.
        withEpg.setLiveTVModel(storedChannel("http://cdn.example/news.m3u8", "News"));
        withEpg.setEpg_list(new ArrayList<>(List.of(programme("Noon", now - 1800000, now + 1800000))));
        ClassicChannelAdapter adapter = show(withEpg, null);

        longPress().click(str(R.string.str_add_to_favourite));
        waitUntil(() -> shown(rowView(list, 0), R.id.img_favourite));
        // assertSame checks that the favourite add kept the same wrapper object, so the channel's
        // programmes stay attached.
        assertSame(withEpg, adapter.channels.get(0));

        longPress().click(str(R.string.str_cloud_time_shift));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PlayerModel model = shadowOf(activity).getNextStartedActivity().getParcelableExtra("player_model");
        // Only the prefix is compared because the start value depends on the clock.
        assertTrue(model.getMedia_url(), model.getMedia_url().startsWith(
                "http://tv.example/streaming/timeshift.php?username=u&password=p&stream=http://cdn.example/news.m3u8&start="));
    }
}
