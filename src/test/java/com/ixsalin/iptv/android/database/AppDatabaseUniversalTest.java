/*
 * Checks AppDatabase's universal queries for a single connection: searchUniversal,
 * getUniversalHistory and getUniversalFavourites, plus the matching clear methods. Each test
 * inserts raw rows with row() for two connections, so every result can also be checked for
 * connection scoping, ordering and the type of model returned. names() flattens each returned
 * BaseModel list into display names for comparison. row() is public and static because the
 * activity tests reuse it to seed their data.
 */
package com.ixsalin.iptv.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseUniversalTest {
    private final AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    private final SQLiteDatabase db = database.getWritableDatabase();

    /** Inserts one row: column, value, column, value ... */
    public static void row(SQLiteDatabase db, String table, Object... columnsAndValues) {
        // Arguments are read in column/value pairs, and every value is stored as its
        // String.valueOf text; an odd count fails on the i + 1 index, and insertOrThrow throws
        // instead of returning -1 when the insert fails.
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        db.insertOrThrow(table, null, values);
    }

    /**
     * Live and 24/7 wrappers take the name from their nested getLiveTVModel(); models of any other
     * type are skipped, so they would not show in the list.
     */
    static List<String> names(List<BaseModel> models) {
        List<String> names = new ArrayList<>();
        for (BaseModel m : models) {
            if (m instanceof LiveChannelWithEpgModel) names.add(((LiveChannelWithEpgModel) m).getLiveTVModel().getName());
            else if (m instanceof LiveChannel247WithEpgModel) names.add(((LiveChannel247WithEpgModel) m).getLiveTVModel().getName());
            else if (m instanceof VodModel) names.add(((VodModel) m).getName());
            else if (m instanceof SeriesModel) names.add(((SeriesModel) m).getName());
        }
        return names;
    }

    @Test
    public void searchMatchesAnyCaseWithinTheConnectionAcrossAllKinds() {
        // The connection 2 channel must be excluded, "Sport's Stories" does not contain "sports",
        // and the epg row is linked to Sports One through epg_channel_id "s1".
        row(db, "live_channels", "connection_id", 1, "channel_type", "live", "stream_id", "11", "name", "Sports One", "epg_channel_id", "s1");
        row(db, "live_channels", "connection_id", 1, "channel_type", "24_7", "stream_id", "12", "name", "BBC SPORTS 24/7");
        row(db, "live_channels", "connection_id", 2, "channel_type", "live", "stream_id", "13", "name", "Sports Elsewhere");
        row(db, "movies", "connection_id", 1, "stream_id", "21", "name", "The sportsmen");
        row(db, "series", "connection_id", 1, "series_id", "31", "name", "Sport's Stories");
        row(db, "series", "connection_id", 1, "series_id", "32", "name", "Drama");
        row(db, "epg", "connection_id", 1, "epg_channel_id", "s1", "programme_title", "Final", "start_time", 1, "end_time", 2);

        List<BaseModel> found = database.searchUniversal(1, "SpOrTs");

        // Mixed-case "SpOrTs" finds "BBC SPORTS 24/7", "Sports One" and "The sportsmen", and the
        // assertion fixes their order: 24/7 first, then live, then movie.
        assertEquals(List.of("BBC SPORTS 24/7", "Sports One", "The sportsmen"), names(found));
        assertTrue(found.get(0) instanceof LiveChannel247WithEpgModel);
        LiveChannelWithEpgModel live = (LiveChannelWithEpgModel) found.get(1);
        // The live result carries the programme from the epg row that shares its epg_channel_id.
        assertEquals("Final", live.getEpg_list().get(0).getProgramme_title());
        // A term containing an apostrophe is matched literally and finds only the series whose
        // name includes it.
        assertEquals(List.of("Sport's Stories"), names(database.searchUniversal(1, "sport's")));
    }

    @Test
    public void historyIsMostRecentFirstAndFavouritesAreTheFlaggedRows() {
        row(db, "movies", "connection_id", 1, "stream_id", "1", "name", "Old", "favourite", 1);
        row(db, "movies", "connection_id", 1, "stream_id", "2", "name", "Newest");
        row(db, "movies", "connection_id", 1, "stream_id", "3", "name", "Middle");
        row(db, "series", "connection_id", 1, "series_id", "9", "name", "Show", "favourite", 1);
        row(db, "series", "connection_id", 2, "series_id", "9", "name", "Other show", "favourite", 1);
        // Times 100, 300 and 200 make the expected history order Newest (300), Middle (200), Old
        // (100); the time-400 row belongs to connection 2 and must not appear for connection 1.
        row(db, "recents", "connection_id", 1, "stream_id", "1", "stream_type", "movie", "time", 100);
        row(db, "recents", "connection_id", 1, "stream_id", "2", "stream_type", "movie", "time", 300);
        row(db, "recents", "connection_id", 1, "stream_id", "3", "stream_type", "movie", "time", 200);
        row(db, "recents", "connection_id", 2, "stream_id", "9", "stream_type", "series", "time", 400);

        assertEquals(List.of("Newest", "Middle", "Old"), names(database.getUniversalHistory(1)));
        // Favourites are the rows flagged favourite = 1 for this connection only: the movie "Old"
        // and the series "Show", but not connection 2's "Other show".
        assertEquals(List.of("Old", "Show"), names(database.getUniversalFavourites(1)));

        // Both clear calls are scoped to connection 1, so connection 2's history and favourite
        // survive, as the last two assertions check.
        database.clearUniversalHistory(1);
        database.clearUniversalFavourites(1);
        assertEquals(List.of(), names(database.getUniversalHistory(1)));
        assertEquals(List.of(), names(database.getUniversalFavourites(1)));
        assertEquals(List.of("Other show"), names(database.getUniversalHistory(2)));
        assertEquals(List.of("Other show"), names(database.getUniversalFavourites(2)));
    }
}
