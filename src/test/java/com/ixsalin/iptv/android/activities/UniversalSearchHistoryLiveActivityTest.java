/*
 * Exercises UniversalSearchHistoryLiveActivity in the three modes selected by the media_type
 * extra: universal_search, universal_favourite and universal_history. Rows are inserted straight
 * into the shared AppDatabase through AppDatabaseUniversalTest.row, all for connection 1, and the
 * activity is opened with a ConnectionInfoModel whose uid is 1. Results are read from the
 * activity's tabTitles list, its tab layout and the TextViews inside each pager fragment's view.
 * Loading runs off the main thread, so the helpers poll for the progress bar to become GONE while
 * idling the main looper.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.database.AppDatabaseUniversalTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchHistoryLiveActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The database comes from the AppDatabase singleton the activity also uses, so rows inserted
     * here are the ones it reads.
     */
    private final SQLiteDatabase db = AppDatabase.getInstance(app).getWritableDatabase();

    @Test
    public void searchShowsMatchingChannelsAndMoviesInTheirTabs() throws Exception {
        // Of these five rows, "sports" matches two live channels and the movie but not News or
        // Drama; no series matches, so no Series tab is expected.
        row(db, "live_channels", "connection_id", 1, "channel_type", "live", "num", 1, "stream_id", "11", "name", "Sports One");
        row(db, "live_channels", "connection_id", 1, "channel_type", "live", "num", 2, "stream_id", "12", "name", "Sports Two");
        row(db, "live_channels", "connection_id", 1, "channel_type", "live", "num", 3, "stream_id", "13", "name", "News");
        row(db, "movies", "connection_id", 1, "stream_id", "21", "name", "Sports Movie");
        row(db, "series", "connection_id", 1, "series_id", "31", "name", "Drama");
        UniversalSearchHistoryLiveActivity activity = search("sports");

        // Tabs are created only for kinds that have matches, in the order live TV, then movies.
        assertEquals(List.of(app.getString(R.string.str_dashboard_live_tv), app.getString(R.string.str_dashboard_movie)), activity.tabTitles);
        assertEquals(2, activity.tabLayout.getTabCount());
        List<String> live = texts(page(activity, 0));
        assertTrue(live.toString(), live.contains("Sports One") && live.contains("Sports Two") && !live.contains("News"));
        assertTrue(texts(page(activity, 1)).contains("Sports Movie"));

        // A term with no matches switches the screen to the no-data text and hides the pager.
        type(activity, "weather");
        assertEquals(View.VISIBLE, activity.noDataTextView.getVisibility());
        assertEquals(View.GONE, activity.viewPager.getVisibility());
    }

    @Test
    public void loadsStartedBackToBackEndWithTheLastOnesResults() throws Exception {
        // All 300 titles contain "sport" but not "sports", so the first search loads many movies
        // while the second, started right after, matches only the live channel.
        for (int i = 0; i < 300; i++) {
            row(db, "movies", "connection_id", 1, "stream_id", String.valueOf(100 + i), "name", "Sporting Chance " + i);
        }
        row(db, "live_channels", "connection_id", 1, "channel_type", "live", "num", 1, "stream_id", "11", "name", "Sports One");
        UniversalSearchHistoryLiveActivity activity = open("universal_search");
        activity.performSearch("sport");
        activity.performSearch("sports");
        List<String> lastResults = List.of(app.getString(R.string.str_dashboard_live_tv));
        // Passes only if the later search's result wins: tabTitles must show just the live tab and
        // vodList must be empty, and it must still be so after the extra 500 ms lets any slower
        // earlier load finish.
        waitUntil(() -> lastResults.equals(activity.tabTitles));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(lastResults, activity.tabTitles);
        assertTrue(activity.vodList.isEmpty());
    }

    @Test
    public void favouritesListTheirItemsAndTheClearTabUnmarksThem() throws Exception {
        // The favourite 24/7 channel gets its own 24/7 tab, the non-favourite movie adds no tab,
        // and a clear tab is appended after the content tabs.
        row(db, "live_channels", "connection_id", 1, "channel_type", "24_7", "num", 7, "stream_id", "71", "name", "Cartoons 24/7", "favourite", 1);
        row(db, "series", "connection_id", 1, "series_id", "31", "name", "Drama", "favourite", 1);
        row(db, "movies", "connection_id", 1, "stream_id", "21", "name", "Not a favourite");
        UniversalSearchHistoryLiveActivity activity = open("universal_favourite");

        assertEquals(List.of(app.getString(R.string.str_dashboard_247_channel), app.getString(R.string.str_dashboard_series),
                app.getString(R.string.history_clear)), activity.tabTitles);
        assertTrue(texts(page(activity, 0)).contains("Cartoons 24/7"));
        assertTrue(texts(page(activity, 1)).contains("Drama"));

        // Selects the clear tab and idles the looper before its fragment's clear button is
        // clicked.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((UniversalSearchHistoryLiveFragment) activity.pagerAdapter.getFragmentAt(2)).clearButton.performClick();
        // Clearing runs in the background, so the test polls the database and then the tab list,
        // and finally checks that the 24/7 channel's flag was cleared as well.
        waitUntil(() -> DatabaseUtils.longForQuery(db, "SELECT count(*) FROM series WHERE favourite = 1", null) == 0);
        waitUntil(() -> activity.tabTitles.size() == 1);
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM live_channels WHERE favourite = 1", null));
    }

    @Test
    public void historyListsRecentItemsWithTheClearTab() throws Exception {
        row(db, "live_channels", "connection_id", 1, "channel_type", "live", "num", 1, "stream_id", "11", "name", "Sports One");
        row(db, "movies", "connection_id", 1, "stream_id", "21", "name", "Seen Movie");
        row(db, "movies", "connection_id", 1, "stream_id", "22", "name", "Unseen Movie");
        // Only streams 11 and 21 have recents rows, so "Unseen Movie" (stream 22) must stay out of
        // the history.
        row(db, "recents", "connection_id", 1, "stream_id", "11", "stream_type", "live", "time", 100);
        row(db, "recents", "connection_id", 1, "stream_id", "21", "stream_type", "movie", "time", 200);
        UniversalSearchHistoryLiveActivity activity = open("universal_history");

        assertEquals(List.of(app.getString(R.string.str_dashboard_live_tv), app.getString(R.string.str_dashboard_movie),
                app.getString(R.string.history_clear)), activity.tabTitles);
        assertTrue(texts(page(activity, 0)).contains("Sports One"));
        List<String> movies = texts(page(activity, 1));
        assertTrue(movies.contains("Seen Movie") && !movies.contains("Unseen Movie"));
    }

    /**
     * uid 1 ties the activity to the connection_id used for every inserted row; only the favourite
     * and history modes are waited on here, while search mode is waited on after typing in type().
     */
    private UniversalSearchHistoryLiveActivity open(String mediaType) throws InterruptedException {
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setUid(1);
        connection.setType("xtream");
        Intent intent = new Intent(app, UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("media_type", mediaType);
        UniversalSearchHistoryLiveActivity activity = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        if (!mediaType.equals("universal_search")) {
            waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        }
        return activity;
    }

    private UniversalSearchHistoryLiveActivity search(String text) throws InterruptedException {
        UniversalSearchHistoryLiveActivity activity = open("universal_search");
        type(activity, text);
        return activity;
    }

    private static void type(UniversalSearchHistoryLiveActivity activity, String text) throws InterruptedException {
        activity.headerView.searchEditText.setText(text);
        // Advancing the main looper's clock by one second runs any work the text change posted
        // with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
    }

    private static View page(UniversalSearchHistoryLiveActivity activity, int position) {
        return activity.pagerAdapter.getFragmentAt(position).getView();
    }

    /**
     * Works like the splash test's helper, but idles once more after the condition holds so that
     * anything posted along with the final update runs before the caller asserts.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of every TextView in the tree, depth first; any view that is neither a
     * TextView nor a ViewGroup adds nothing, so an empty page yields an empty list.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
