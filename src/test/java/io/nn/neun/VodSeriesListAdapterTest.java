/*
 * Drives the movie and series card adapters through their real screens. Each test seeds rows with
 * movie(), series() or row(), builds a screen activity with screen(), and gets a six-column grid
 * laid out at 1280×720 from grid(). It then attaches an adapter with show() and works the
 * long-press menu by entry text through popup(), press() and choose(). Cloud favourite posts are
 * pointed at a MockWebServer through the remote config. The parental PIN and the sort mode are
 * written straight into the app's preferences. setUp and tearDown clear the remote config and the
 * cast singleton, so one test's cast session or cloud setting cannot leak into another.
 */
package io.nn.neun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static io.nn.neun.ChannelListTestSupport.idle;
import static io.nn.neun.ChannelListTestSupport.row;
import static io.nn.neun.ChannelListTestSupport.shown;
import static io.nn.neun.ChannelListTestSupport.str;
import static io.nn.neun.ChannelListTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The five movie / series card adapters, each hosted in a RecyclerView on its screen. */
@RunWith(RobolectricTestRunner.class)
public class VodSeriesListAdapterTest {
    /**
     * The Robolectric application, used for preferences, the database and the latest-popup shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks are recorded as strings so a test can compare the exact sequence, such as
     * ["click 1"].
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // No remote config means no cloud posting unless a test installs one with cloudConfig().
        MyApplication.setRemoteConfig(null);
        CastManager.instance = null;
    }

    @After
    public void tearDown() {
        // Cleared again because the play test installs a cast session here.
        CastManager.instance = null;
    }

    @Test
    public void cardsShowTitleCategoryMarksAndPosterSizedToTheRow() throws Exception {
        // Serves one 40×60 PNG so the series poster loads over real HTTP, while the movie's empty
        // icon falls back to the cover_vod drawable.
        MockWebServer images = new MockWebServer();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        images.enqueue(new MockResponse().setBody(new okio.Buffer().write(png.toByteArray())));
        images.start();
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        RecyclerView grid = grid(screen);
        // The arguments are stream id, name, icon, num, added and favourite; the row is seeded in
        // the movies table too.
        VodModel movie = movie("101", "Heat", "", 1, "1", true);
        movie.setParental_control(true);
        // The episode has no database row; it only exercises the season label, the watched mark
        // and the bottom view.
        SeriesInfoModel.Episodes episode = new SeriesInfoModel.Episodes();
        episode.setTitle("Pilot");
        episode.setSeason("2");
        episode.setMovie_image("http://images.example/pilot.jpg");
        episode.setWatched(true);
        // Positions are 0 movie, 1 series and 2 episode, which the card lookups below rely on.
        List<BaseModel> items = list(movie, series("201", "Lost", images.url("/lost.png").toString()), episode);
        VodSeriesListAdapter adapter = new VodSeriesListAdapter(screen, items, new VodSeriesListAdapter.ItemActionListener() {
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                heard.add("click " + position);
            }

            public void onItemRemoved(int position) {
            }

            public void onFavouriteChanged(int position) {
            }
        }, connection(), null, false, "", grid);
        show(grid, adapter);

        View movieCard = card(grid, 0), seriesCard = card(grid, 1), episodeCard = card(grid, 2);
        assertEquals("Heat", text(movieCard, R.id.text_name));
        assertEquals("Action", text(movieCard, R.id.text_description));
        assertTrue(shown(movieCard, R.id.img_favourite) && shown(movieCard, R.id.img_lock));
        assertEquals(R.drawable.cover_vod, shadowOf(((android.widget.ImageView) movieCard.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId());
        assertEquals("Lost", text(seriesCard, R.id.text_name));
        assertFalse(shown(seriesCard, R.id.img_favourite) || shown(seriesCard, R.id.img_lock));
        android.widget.ImageView poster = seriesCard.findViewById(R.id.media_image);
        // The poster loads asynchronously, so the test waits for a bitmap before checking that the
        // server saw the expected path.
        waitUntil(() -> poster.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("/lost.png", images.takeRequest().getPath());
        images.shutdown();
        assertEquals("Season 2", text(episodeCard, R.id.text_description));
        assertTrue(shown(episodeCard, R.id.flwatched) && shown(episodeCard, R.id.rl_bottomview));
        assertFalse(shown(movieCard, R.id.rl_bottomview));
        // The card size is set by the adapter, not by the six grid spans: an eighth of the 1280
        // width less 10 dp, and the full 720 height. At density 1 that is (1280 − 10) / 8 = 158.
        assertEquals((1280 - UtilMethods.dpToPx(10)) / 8, movieCard.getLayoutParams().width);
        assertEquals(720, movieCard.getLayoutParams().height);

        // Gaining focus must scale the card to 1.1.
        movieCard.getOnFocusChangeListener().onFocusChange(movieCard, true);
        assertEquals(1.1f, movieCard.getScaleX(), 0.001f);
        seriesCard.performClick();
        // A click reports the card's adapter position, here 1 for the series.
        assertEquals(List.of("click 1"), heard);
    }

    @Test
    public void favouriteAddThenRemoveChangesDatabaseMarkAndPostsToTheCloud() throws Exception {
        // Two queued replies answer the add post and the later remove post in that order.
        MockWebServer cloud = new MockWebServer();
        cloud.enqueue(new MockResponse().setBody("ok"));
        cloud.enqueue(new MockResponse().setBody("ok"));
        cloud.start();
        cloudConfig(cloud);
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        RecyclerView grid = grid(screen);
        VodSeriesListAdapter2 adapter = new VodSeriesListAdapter2(screen, list(movie("101", "Heat", "", 1, "1", false)),
                new VodSeriesListAdapter2.OnItemActionListener() {
                    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                    }

                    public void onFavouriteChanged(int position) {
                        heard.add("removed " + position);
                    }

                    public void onItemLongClick(int position) {
                    }
                }, connection(), null, false, "", grid);
        show(grid, adapter);

        // A movie that is not yet a favourite offers play, info, add to favourites and close, in
        // that order.
        List<String> entries = popup(grid, 0, () -> adapter.popupWindow);
        assertEquals(List.of(str(R.string.longpressed_popup_play), str(R.string.ongpressed_popup_movie_info),
                str(R.string.str_add_to_favourite), str(R.string.popup_close)), entries);
        choose(adapter.popupWindow, str(R.string.str_add_to_favourite));
        // Waits until both the stored favourite flag is "1" and the card's favourite mark is
        // visible.
        waitUntil(() -> "1".equals(favourite("movies", "stream_id", "101")) && shown(card(grid, 0), R.id.img_favourite));
        RecordedRequest added = cloud.takeRequest(5, TimeUnit.SECONDS);
        String body = added.getBody().readUtf8();
        // The post body is form-encoded, with the stream id prefixed "favorite_" and the movie
        // stream type.
        assertTrue(body, body.contains("reqtype=add") && body.contains("stream_id=favorite_101") && body.contains("stream_type=movie"));
        // The second press waits until the adapter's streamType is empty again after the first
        // post.
        waitUntil(() -> adapter.streamType.isEmpty());

        popup(grid, 0, () -> adapter.popupWindow);
        choose(adapter.popupWindow, str(R.string.str_remove_from_favourite));
        waitUntil(() -> "0".equals(favourite("movies", "stream_id", "101")) && !shown(card(grid, 0), R.id.img_favourite));
        // Across the add and the remove, the listener hears only one call, at position 0.
        assertEquals(List.of("removed 0"), heard);
        assertTrue(cloud.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("reqtype=del"));
        cloud.shutdown();
    }

    @Test
    public void twoQuickFavouritesEachReachTheCloudWithTheirOwnItem() throws Exception {
        MockWebServer cloud = new MockWebServer();
        // The first reply is held for one second, so the second favourite is chosen while the
        // first post is still pending; each post must still carry its own item.
        cloud.enqueue(new MockResponse().setBody("ok").setHeadersDelay(1, TimeUnit.SECONDS));
        cloud.enqueue(new MockResponse().setBody("ok"));
        cloud.start();
        cloudConfig(cloud);
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        RecyclerView grid = grid(screen);
        VodSeriesListAdapter3 adapter = new VodSeriesListAdapter3(screen, list(movie("101", "Heat", "", 1, "1", false),
                series("201", "Lost", "")), null, connection(), null);
        show(grid, adapter);

        popup(grid, 0, this::latestPopup);
        PopupWindow first = latestPopup();
        View lost = card(grid, 1);
        // press() alone leaves the first action queued on the looper while the series card is
        // long-pressed.
        press(first, str(R.string.str_add_to_favourite));
        lost.performLongClick();
        waitUntil(() -> latestPopup() != first && latestPopup().isShowing());
        choose(latestPopup(), str(R.string.str_add_to_favourite));
        // Polls up to five seconds for the series row's favourite flag before draining the looper
        // once more.
        long end = System.currentTimeMillis() + 5000;
        while (!"1".equals(favourite("series", "series_id", "201")) && System.currentTimeMillis() < end) Thread.sleep(10);
        idle();
        // MockWebServer hands requests back in arrival order, so the movie post comes first.
        assertTrue(cloud.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("stream_id=favorite_101"));
        String second = cloud.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(second, second.contains("series_id=favorite_201") && second.contains("stream_type=series") && second.contains("reqtype=add"));
        cloud.shutdown();
    }

    @Test
    public void removeFromRecentDeletesTheHistoryRowAndReopensTheEmptyHistory() {
        VodModel movie = movie("101", "Heat", "", 1, "1", false);
        // A recents row for movie 101 under connection 1 is what the removal must delete.
        row("recents", "connection_id", 1, "stream_id", "101", "stream_type", "movie", "time", 5);
        // The empty loop after this line discards activities the screen started while being built,
        // so later getNextStartedActivity calls see only what the adapter starts.
        UniversalSearchHistoryLiveActivity screen = screen(UniversalSearchHistoryLiveActivity.class, "universal_history");
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        RecyclerView grid = grid(screen);
        VodSeriesListAdapter adapter = new VodSeriesListAdapter(screen, list(movie), null, connection(), null, false, "", grid);
        show(grid, adapter);

        assertTrue(popup(grid, 0, () -> adapter.popupWindow).contains(str(R.string.longpressed_popup_remove_from_recent)));
        choose(adapter.popupWindow, str(R.string.longpressed_popup_remove_from_recent));
        // The removal finishes after the click, so the test waits for the adapter to drop the
        // item.
        waitUntil(() -> adapter.getItemCount() == 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), "recents"));
        // Emptying the history makes the screen start itself again with the same media_type and
        // finish.
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("universal_history", reopened.getStringExtra("media_type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playHandsTheMovieToThePlayerChosenAndCastNeedsASession() {
        // A stored external player adds its package name as an extra popup entry.
        row("external_players", "player_name", "VLC", "player_package_name", "org.videolan.vlc");
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        RecyclerView grid = grid(screen);
        VodModel movie = movie("101", "Heat", "", 1, "1", false);
        movie.setContainer_extension("mkv");
        VodSeriesListAdapter4 adapter = new VodSeriesListAdapter4(screen, list(movie, series("201", "Lost", "")), null, connection());
        show(grid, adapter);
        assertEquals("Heat", text(card(grid, 0), R.id.text_name));
        assertEquals("Lost", text(card(grid, 1), R.id.text_name));
        String url = "http://tv.example/movie/u/p/101.mkv";

        assertEquals(List.of(str(R.string.longpressed_popup_play), str(R.string.ongpressed_popup_movie_info),
                str(R.string.str_add_to_favourite), "org.videolan.vlc", str(R.string.popup_close)), popup(grid, 0, this::latestPopup));
        choose(latestPopup(), str(R.string.longpressed_popup_play));
        Intent played = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        PlayerModel player = played.getParcelableExtra("player_model");
        // Plain play goes to VideoPlayerActivity with the first player selected.
        assertEquals(MenuConstants.MENU_PLAYER_ONE, player.getWhat());
        assertEquals(url, player.getMedia_url());
        assertEquals("Heat", player.getMedia_name());
        assertEquals("101", ((VodModel) played.getParcelableExtra("media_model")).getStream_id());

        popup(grid, 0, this::latestPopup);
        choose(latestPopup(), "org.videolan.vlc");
        Intent external = shadowOf(screen).getNextStartedActivity();
        // Choosing the external player sends an ACTION_VIEW intent for that package with the same
        // URL as data.
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals(url, external.getDataString());

        // With a cast session set, the popup gains a cast entry that was missing from the first
        // list. Choosing it hands the URL and the title to the session.
        CastManager.instance = new CastSession("Living room");
        popup(grid, 0, this::latestPopup);
        choose(latestPopup(), str(R.string.longpressed_popup_play_with_cast));
        assertEquals(url, CastManager.instance.getMediaUrl());
        assertEquals("Heat", CastManager.instance.getMediaTitle());
    }

    @Test
    public void externalPlayerOnTheSearchScreenAsksForTheLockedMoviesPin() {
        // The parental PIN is stored in preferences; locked movies must ask for it before playing.
        pin("1234");
        row("external_players", "player_name", "VLC", "player_package_name", "org.videolan.vlc");
        UniversalSearchHistoryLiveActivity screen = screen(UniversalSearchHistoryLiveActivity.class, "universal_history");
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        RecyclerView grid = grid(screen);
        VodModel movie = movie("101", "Heat", "", 1, "1", false);
        movie.setParental_control(true);
        show(grid, new VodSeriesListAdapter4(screen, list(movie), null, connection()));

        // On the search screen, a wrong PIN starts nothing and the right one launches the external
        // player.
        playWithPin(grid, this::latestPopup, "org.videolan.vlc", "0000");
        assertNull(shadowOf(screen).getNextStartedActivity());
        playWithPin(grid, this::latestPopup, "org.videolan.vlc", "1234");
        assertEquals("org.videolan.vlc", shadowOf(screen).getNextStartedActivity().getPackage());
    }

    @Test
    public void lockedMoviePlaysOnlyAfterTheRightPin() {
        pin("1234");
        row("external_players", "player_name", "VLC", "player_package_name", "org.videolan.vlc");
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        RecyclerView grid = grid(screen);
        // A null icon gets the same cover_vod fallback as an empty one.
        VodModel movie = movie("101", "Heat", null, 1, "1", false);
        movie.setParental_control(true);
        VodSeriesListAdapter5 adapter = new VodSeriesListAdapter5(screen, list(movie), null, connection(), null, false, "");
        show(grid, adapter);
        android.widget.ImageView poster = card(grid, 0).findViewById(R.id.media_image);
        assertEquals(R.drawable.cover_vod, shadowOf(poster.getDrawable()).getCreatedFromResId());

        // After the wrong PIN, nothing is started for plain play; after the right PIN, both plain
        // play and the external player go ahead.
        playWithPin(grid, () -> adapter.popupWindow, str(R.string.longpressed_popup_play), "0000");
        assertNull(shadowOf(screen).getNextStartedActivity());
        playWithPin(grid, () -> adapter.popupWindow, str(R.string.longpressed_popup_play), "1234");
        Intent played = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("101", ((VodModel) played.getParcelableExtra("media_model")).getStream_id());
        playWithPin(grid, () -> adapter.popupWindow, "org.videolan.vlc", "1234");
        assertEquals("org.videolan.vlc", shadowOf(screen).getNextStartedActivity().getPackage());
    }

    @Test
    public void filterAndSortFollowTheSavedOrder() {
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        // Items as name/num/added: Beta 3/…200, alpha 1/…100, Gamma 2/…300.
        List<BaseModel> items = list(movie("1", "Beta", "", 3, "1700000200", false),
                movie("2", "alpha", "", 1, "1700000100", false), movie("3", "Gamma", "", 2, "1700000300", false));
        VodSeriesListAdapter5 five = new VodSeriesListAdapter5(screen, new ArrayList<>(items), null, connection(), null, false, "");
        // Mode 3 sorts names A to Z ignoring case (alpha, Beta, Gamma), and mode 4 reverses that.
        sortMode(3);
        // An empty or null query keeps every item and only reapplies the saved sort.
        five.filter("");
        assertEquals(List.of("alpha", "Beta", "Gamma"), names(five.models));
        sortMode(4);
        five.filter(null);
        assertEquals(List.of("Gamma", "Beta", "alpha"), names(five.models));
        // The query is matched ignoring case, so "MA" keeps only Gamma.
        five.filter("MA");
        assertEquals(List.of("Gamma"), names(five.models));

        VodSeriesListAdapter one = new VodSeriesListAdapter(screen, new ArrayList<>(items), null, connection(), null, false, "", grid(screen));
        // Mode 2 gives Gamma, Beta, alpha, which matches newest added first (…300, …200, …100).
        sortMode(2);
        one.filter("");
        assertEquals(List.of("Gamma", "Beta", "alpha"), names(one.displayList));
        // Mode 1 gives alpha, Gamma, Beta, which matches num ascending (1, 2, 3).
        sortMode(1);
        one.filter("");
        assertEquals(List.of("alpha", "Gamma", "Beta"), names(one.displayList));
    }

    @Test
    public void filterWorksOnTheListLastGiven() {
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        // Beta is given at construction and alpha later. "AL" matches only alpha, so a filter that
        // ran over the constructor list would come back empty.
        List<BaseModel> first = list(movie("1", "Beta", "", 1, "1", false)), next = list(movie("2", "alpha", "", 2, "1", false));
        // A null grid is allowed here because nothing is laid out.
        VodSeriesListAdapter one = new VodSeriesListAdapter(screen, new ArrayList<>(first), null, connection(), null, false, "", null);
        VodSeriesListAdapter2 two = new VodSeriesListAdapter2(screen, new ArrayList<>(first), null, connection(), null, false, "", null);
        VodSeriesListAdapter5 five = new VodSeriesListAdapter5(screen, new ArrayList<>(first), null, connection(), null, false, "");
        one.updateList(new ArrayList<>(next));
        two.updateList(new ArrayList<>(next));
        five.updateModels(new ArrayList<>(next));
        one.filter("AL");
        two.filter("AL");
        five.filter("AL");
        assertEquals(List.of(List.of("alpha"), List.of("alpha"), List.of("alpha")), List.of(names(one.displayList), names(two.items), names(five.models)));
    }

    @Test
    public void seriesCardOpensItsInfoAndTurnsFavourite() {
        // A default, non-null remote config is set for this test.
        MyApplication.setRemoteConfig(new RemoteConfigModel());
        MovieSeriesActivity screen = screen(MovieSeriesActivity.class, null);
        RecyclerView grid = grid(screen);
        VodSeriesListAdapter3 adapter = new VodSeriesListAdapter3(screen, list(movie("101", "Heat", "", 1, "1", false),
                series("201", "Lost", "")), new VodSeriesListAdapter3.OnItemActionListener() {
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
            }

            public void onFavouriteChanged(int position) {
                heard.add("favourite " + position);
            }
        }, connection(), null);
        show(grid, adapter);
        assertEquals("Lost", text(card(grid, 1), R.id.text_name));
        assertEquals("Drama", text(card(grid, 1), R.id.text_description));

        // A series card offers info, add to favourites and close, but no play entry.
        assertEquals(List.of(str(R.string.ongpressed_popup_series_info), str(R.string.str_add_to_favourite), str(R.string.popup_close)),
                popup(grid, 1, this::latestPopup));
        choose(latestPopup(), str(R.string.str_add_to_favourite));
        waitUntil(() -> "1".equals(favourite("series", "series_id", "201")) && shown(card(grid, 1), R.id.img_favourite));
        assertEquals(List.of("favourite 1"), heard);

        popup(grid, 1, this::latestPopup);
        choose(latestPopup(), str(R.string.ongpressed_popup_series_info));
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("201", ((SeriesModel) info.getParcelableExtra("media_model")).getSeries_id());
        // The detail screen gets the clicked card's adapter position as adapterpos.
        assertEquals(1, info.getIntExtra("adapterpos", -1));
    }

    // ---- steps ----

    private void playWithPin(RecyclerView grid, java.util.function.Supplier<PopupWindow> popup, String entry, String pin) {
        // Opens the popup at position 0 and picks the entry, which must bring up the PIN dialog.
        // The pin is typed into the dialog's EditText and confirmed, and the looper is drained so
        // any launch has happened before the caller checks.
        popup(grid, 0, popup);
        choose(popup.get(), entry);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pin(String pin) {
        // commit() writes at once, so the adapters read the PIN as soon as this returns.
        app.getSharedPreferences(PrefManager.PREF_NAME, 0).edit().putString(PrefManager.KEY_PARENTAL_PASSWORD, pin).commit();
    }

    private static void cloudConfig(MockWebServer cloud) {
        // Turns cloud favourites on and points their URL at /fav on the mock server.
        MyApplication.setRemoteConfig(new Gson().fromJson("{\"cloud_recent_fav\":\"true\",\"about_name\":\"app\",\"cloud_recent_fav_url\":\""
                + cloud.url("/fav") + "\"}", RemoteConfigModel.class));
    }

    private <T extends Activity> T screen(Class<T> type, String mediaType) {
        // Every screen gets the same connection; media_type is added only when given, as the
        // history screen needs it.
        Intent intent = new Intent(app, type).putExtra("connectionInfoModel", connection());
        if (mediaType != null) intent.putExtra("media_type", mediaType);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * uid 1 matches connection_id 1 on every seeded row, and the domain, username and password
     * feed the stream URL.
     */
    private static ConnectionInfoModel connection() {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        c.setFriendly_name("Home");
        c.setDomain_url("http://tv.example");
        c.setUsername("u");
        c.setPassword("p");
        return c;
    }

    /**
     * Inserts a movies row and returns a model with the same fields; the category "Action" is what
     * cards show as the description.
     */
    private VodModel movie(String id, String name, String icon, int num, String added, boolean favourite) {
        row("movies", "connection_id", 1, "stream_id", id, "name", name, "num", num, "added", added, "favourite", favourite ? 1 : 0);
        VodModel m = new VodModel();
        m.setConnection_id(1);
        m.setStream_id(id);
        m.setName(name);
        m.setCategory_name("Action");
        m.setStream_icon(icon);
        m.setNum(num);
        m.setAdded(added);
        m.setFavourite(favourite);
        return m;
    }

    /**
     * Inserts a series row under connection 1; the category "Drama" becomes the card description.
     */
    private SeriesModel series(String id, String name, String icon) {
        row("series", "connection_id", 1, "series_id", id, "name", name);
        SeriesModel s = new SeriesModel();
        s.setConnection_id(1);
        s.setSeries_id(id);
        s.setName(name);
        s.setCategory_name("Drama");
        s.setStream_icon(icon);
        return s;
    }

    /**
     * Reads the favourite column as a string ("1" or "0"), or null when no row matches. The table
     * and column names are fixed test arguments.
     */
    private String favourite(String table, String idColumn, String id) {
        return DatabaseUtils.stringForQuery(AppDatabase.getInstance(app).getReadableDatabase(),
                "SELECT favourite FROM " + table + " WHERE " + idColumn + " = ?", new String[]{id});
    }

    private void sortMode(int mode) {
        // Stores the sort mode that the adapters' filter() reads; commit() makes it take effect
        // immediately.
        app.getSharedPreferences(PrefManager.PREF_NAME, 0).edit().putInt(PrefManager.KEY_VOD_SORT_MODE, mode).commit();
    }

    /**
     * Returns a mutable copy so adapters can remove items from it.
     */
    private static List<BaseModel> list(BaseModel... models) {
        return new ArrayList<>(Arrays.asList(models));
    }

    /**
     * Casts every item to VodModel, so it only works on lists of movies.
     */
    private static List<String> names(List<BaseModel> models) {
        List<String> names = new ArrayList<>();
        for (BaseModel m : models) names.add(((VodModel) m).getName());
        return names;
    }

    /**
     * Six spans, set as the screen's content, then measured to a fixed 1280×720 so card sizes do
     * not depend on the shadow window.
     */
    private RecyclerView grid(Activity screen) {
        RecyclerView grid = new RecyclerView(screen);
        grid.setLayoutManager(new GridLayoutManager(screen, 6));
        screen.setContentView(grid);
        idle();
        layout(grid, 1280, 720);
        return grid;
    }

    private static void show(RecyclerView grid, RecyclerView.Adapter<?> adapter) {
        grid.setAdapter(adapter);
        // Relayout so the new adapter's cards are bound straight away.
        layout(grid, 1280, 720);
    }

    private static void layout(RecyclerView list, int width, int height) {
        // EXACTLY specs force the list to the given size, whatever its content.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
    }

    private static View card(RecyclerView grid, int position) {
        // Draining the looper and relaying out first binds pending adapter changes, because
        // findViewHolderForAdapterPosition returns null for a card that is not laid out.
        idle();
        layout(grid, 1280, 720);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private PopupWindow latestPopup() {
        // Used for adapters that do not expose their popup as a field.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Long-presses the card, waits for the popup it opens and returns the popup's entries. */
    private static List<String> popup(RecyclerView grid, int position, java.util.function.Supplier<PopupWindow> popup) {
        // Capturing the current popup first makes the wait accept only a new, showing popup, not
        // one left over from an earlier press.
        PopupWindow before = popup.get();
        card(grid, position).performLongClick();
        waitUntil(() -> popup.get() != null && popup.get() != before && popup.get().isShowing());
        List<String> entries = new ArrayList<>();
        // Entry texts are read from each row's text1 view, in display order.
        RecyclerView list = entriesOf(popup.get());
        for (int i = 0; i < list.getChildCount(); i++) entries.add(text(list.getChildAt(i), android.R.id.text1));
        return entries;
    }

    private static void choose(PopupWindow popup, String entry) {
        // Unlike press(), this drains the looper so the chosen action has run before the caller
        // checks.
        press(popup, entry);
        idle();
    }

    /** Clicks the entry and leaves what it started waiting on the main looper. */
    private static void press(PopupWindow popup, String entry) {
        // Clicks the first row whose text equals the entry exactly and fails if none matches.
        RecyclerView list = entriesOf(popup);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (entry.equals(text(list.getChildAt(i), android.R.id.text1))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("no entry " + entry);
    }

    private static RecyclerView entriesOf(PopupWindow popup) {
        // Laid out 400×2000 so every entry gets a child view, making child index match entry
        // order.
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_popup);
        layout(list, 400, 2000);
        return list;
    }
}
