/*
 * Tests ClassicChannelAdapter3 on a live channel that has a one-hour guide entry. One test covers
 * storing a default channel and posting it to a mock cloud server. The other covers cloud time
 * shift, which warns once when the plugin package is missing and then plays the running
 * programme's timeshift URL. Each test resets the static catchup flag, starts a LiveTVActivity
 * with the fixed connection and shows one channel row.
 */
package io.nn.neun;

import static io.nn.neun.ChannelListTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.rsk.online.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ClassicChannelAdapter3Test {
    private LiveTVActivity activity;
    private RecyclerView list;
    /**
     * The programme starts 30 minutes before the test instance is built and lasts one hour, so it
     * is running during the test, and the expected URL is built from this same value.
     */
    private final long start = System.currentTimeMillis() - 1800000;

    @Before
    public void setUp() {
        // This static field can keep a value from an earlier test, so it is cleared before the
        // last assertion reads it.
        LiveTVActivity.catchupRequested = false;
        activity = Robolectric.buildActivity(LiveTVActivity.class, withConnection(LiveTVActivity.class)).setup().get();
        list = list(activity);
    }

    private void show() {
        row("live_channels", "connection_id", 1, "channel_type", "live", "num", 9, "stream_id", "901", "name", "Sport");
        LiveChannelModel channel = new LiveChannelModel();
        channel.setConnection_id(1);
        channel.setNum(9);
        channel.setStream_id("901");
        channel.setName("Sport");
        channel.setStream_type("live");
        LiveChannelWithEpgModel withEpg = new LiveChannelWithEpgModel();
        withEpg.setLiveTVModel(channel);
        List<EPGModel> guide = new ArrayList<>();
        guide.add(programme("Match", start, start + 3600000));
        withEpg.setEpg_list(guide);
        List<BaseModel> channels = new ArrayList<>();
        channels.add(withEpg);
        // The activity's connectionInfo is the connection delivered through the intent extra,
        // whose domain and credentials appear in the expected URL.
        list.setAdapter(new ClassicChannelAdapter3(activity, channels, null, true, null, activity.connectionInfo));
    }

    private ChannelListTestSupport.Popup longPress() {
        return ChannelListTestSupport.longPress(list, 0, () -> ((ClassicChannelAdapter3) list.getAdapter()).popupWindow);
    }

    @Test
    public void defaultChannel_isStoredAndPostedToTheCloud() throws Exception {
        // One queued response answers the single cloud post that the default-channel action makes.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // The cloud URL points at the mock server, so the adapter's post can be captured and
        // inspected.
        config("{\"default_play\":true,\"theme_default_layout\":\"L5\",\"cloud_recent_fav_url\":\"" + server.url("/cloud") + "\",\"about_name\":\"App\"}");
        show();

        longPress().click(str(R.string.str_default_channel));
        // The default_channel row is written asynchronously, so the test polls until it holds
        // stream 901 for connection 1.
        waitUntil(() -> "901".equals(value("SELECT stream_id FROM default_channel WHERE connection_id = 1")));
        // takeRequest waits at most five seconds and returns null on timeout, which would make
        // this line throw.
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body, body.contains("type=defaultplay") && body.contains("stream_id=defaultplay_901") && body.contains("user=u"));
        server.shutdown();
    }

    @Test
    public void cloudTimeShift_warnsOnceWithoutMxPlugin_thenPlaysTheCurrentProgrammeFromTheCatchupServer() {
        config("{\"cloudTimeShift\":true,\"cloudcatchup\":true}");
        XstreamUserInfoModel user = new XstreamUserInfoModel();
        user.setConnection_id(1);
        user.setTimezone("Europe/Berlin");
        AppDatabase.getInstance(app()).addXstreamUser(user);
        show();
        // The start is formatted in the connection user's zone, Europe/Berlin. duration=60 matches
        // the programme's 3600000 ms divided by 60000 ms per minute.
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        serverTime.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        String url = "http://tv.example/streaming/timeshift.php?username=u&password=p&stream=901&start="
                + serverTime.format(start) + "&duration=60";

        // With the plugin package not installed, the first use opens a warning dialog instead of
        // playing at once.
        longPress().click(str(R.string.str_cloud_time_shift));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Cancelling the warning still leads to playback in VideoPlayerActivity, tagged with
        // whatfrom "catchup".
        warning.findViewById(R.id.btn_cancel).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerModel model = play.getParcelableExtra("player_model");
        assertEquals(url, model.getMedia_url());
        assertEquals("catchup", play.getStringExtra("whatfrom"));

        longPress().click(str(R.string.str_cloud_time_shift));
        // The second use opens no new dialog: the latest dialog is still the dismissed warning, so
        // the warning is shown once.
        assertTrue(ShadowDialog.getLatestDialog() == warning && !warning.isShowing());
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the plugin package is installed, the same entry starts an intent aimed at that
        // package, with the timeshift URL as its data.
        install(CastManager.MX_PLUGIN_PACKAGE, null);
        longPress().click(str(R.string.str_cloud_time_shift));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mx = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastManager.MX_PLUGIN_PACKAGE, mx.getPackage());
        assertEquals(url, mx.getDataString());

        // The cloud catchup entry only sets the static flag and switches the activity to tab 1.
        // Every earlier intent was already taken from the queue, so a null result means none was
        // started.
        longPress().click(str(R.string.str_cloud_catchup));
        assertTrue(LiveTVActivity.catchupRequested);
        assertEquals(1, activity.selectedTab);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
