/*
 * Keeps every connection and its content in one SQLite file: onCreate builds all tables from
 * SCHEMA, and the content tables are keyed by connection_id, which holds a connections uid.
 * getInstance hands out one helper per application context. The universal search, favourites and
 * history queries all go through readUniversal, which turns rows into models with the static row
 * readers and attaches each channel's programmes from getEpgList. The other methods are
 * single-table reads and writes that open the database on each call. Booleans are stored as 1 or 0
 * and read back as true only for 1.
 */
package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: connections and what the app keeps for each of them.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Name of the file SQLiteOpenHelper creates in the app's database directory; changing it
     * starts a new, empty store.
     */
    public static final String DATABASE_NAME = "iptv.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
     * onCreate, and an existing file with a lower stored version goes through onUpgrade instead.
     */
    public static final int DATABASE_VERSION = 1;

    /*
     * Content tables, kept per connection (connection_id = the connection's uid):
     *   live_channels    live and 24/7 channels; channel_type is "live" or "24_7";
     *                    favourite / channelarchive flags on the row
     *   movies           VOD rows, favourite flag on the row
     *   series           series rows, favourite flag on the row
     *   epg              programmes by epg_channel_id (start/end in ms)
     *   recents          history: stream_id (series_id for series) + stream_type ("live", "24_7", "movie",
     *                    "series") + time (ms)
     *   default_channel  one default channel (stream_id) per connection
     *   external_players other apps that can play a stream
     *   recordings       recordings of a channel (by channel name), start/end in ms
     *   reminders        programme reminders (channel + programme)
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE live_channels (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, channel_type TEXT, "
                    + "num INTEGER, name TEXT, stream_type TEXT, stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, "
                    + "category_id TEXT, category_name TEXT, linkM3u8 TEXT, linkTS TEXT, user_agent TEXT, "
                    + "channelarchive INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE TABLE movies (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, num INTEGER, name TEXT, "
                    + "stream_type TEXT, stream_id TEXT, stream_icon TEXT, category_id TEXT, category_name TEXT, added TEXT, "
                    + "container_extension TEXT, favourite INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE TABLE series (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, num INTEGER, name TEXT, "
                    + "series_id TEXT, stream_icon TEXT, category_id TEXT, category_name TEXT, last_modified TEXT, "
                    + "favourite INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE TABLE epg (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, epg_channel_id TEXT, "
                    + "programme_title TEXT, programme_desc TEXT, start_time INTEGER, end_time INTEGER)",
            "CREATE TABLE recents (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT, "
                    + "stream_type TEXT, time INTEGER, UNIQUE (connection_id, stream_id, stream_type))",
            "CREATE TABLE default_channel (connection_id INTEGER PRIMARY KEY, stream_id TEXT)",
            "CREATE TABLE external_players (uid INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT, player_package_name TEXT)",
            "CREATE TABLE recordings (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, name TEXT, stream_id TEXT, "
                    + "file_path TEXT, start_time INTEGER, end_time INTEGER)",
            "CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT, name TEXT, "
                    + "stream_icon TEXT, epg_channel_id TEXT, programme_title TEXT, programme_desc TEXT, "
                    + "start_time INTEGER, end_time INTEGER)",
            "CREATE TABLE connections (uid INTEGER PRIMARY KEY AUTOINCREMENT, friendly_name TEXT, type TEXT, "
                    + "domain_url TEXT, username TEXT, password TEXT, epg_mode TEXT, epg_offset TEXT, "
                    + "group_channel_numbering TEXT, expire_date INTEGER, is_default_login_profile INTEGER DEFAULT 0, "
                    + "online INTEGER DEFAULT 0, oneStream INTEGER DEFAULT 0, oneStreamToken TEXT, xstreamTimeZone TEXT, "
                    + "parent_profile_id INTEGER DEFAULT 0)",
            "CREATE TABLE xstream_user_info (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, user_name TEXT, "
                    + "account_status TEXT, expiry_date TEXT, is_trial TEXT, active_connection TEXT, max_connection TEXT, "
                    + "created_at TEXT, url TEXT, port TEXT, https_port TEXT, server_protocol TEXT, rtmp_port TEXT, "
                    + "timezone TEXT, timestamp_now TEXT, time_now TEXT)",
    };

    /**
     * Shared helper, replaced when getInstance sees a different application context.
     */
    private static AppDatabase instance;
    /**
     * Always the application context, because getInstance passes getApplicationContext() to the
     * constructor. Holding it therefore keeps no activity alive, and getInstance compares against
     * it by identity.
     */
    private final Context context;

    /**
     * Only getInstance builds the helper, and no database file is opened until a
     * getReadableDatabase or getWritableDatabase call.
     */
    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** One store per application (a new application, as under a test host, opens its own). */
    public static synchronized AppDatabase getInstance(Context context) {
        // The cached helper is reused while the caller's getApplicationContext() returns the same
        // object it was built with; another application object gets a new helper. synchronized
        // keeps two first callers from each building one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, executing the statements in SCHEMA order. A
        // table added to SCHEMA later reaches existing installs only through onUpgrade.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- Universal search / favourites / history ----

    /** Live and 24/7 channels, movies and series of the connection whose name contains the text (any case). */
    public List<BaseModel> searchUniversal(long connectionId, String query) {
        // Lowering both sides makes instr a case-insensitive substring test, and rows with a null
        // name never match. The same clause is appended to all three tables, so each needs a name
        // column. For example, the query news matches a channel named BBC NEWS HD.
        String where = " WHERE connection_id = ? AND instr(lower(name), lower(?)) > 0 ORDER BY name COLLATE NOCASE";
        // readUniversal reuses the two-element argument array for each of the three queries, so
        // each query must have exactly these two placeholders in this order.
        return readUniversal("SELECT * FROM live_channels" + where, "SELECT * FROM movies" + where,
                "SELECT * FROM series" + where, new String[]{String.valueOf(connectionId), query});
    }

    /** The connection's favourite channels, movies and series. */
    public List<BaseModel> getUniversalFavourites(long connectionId) {
        // Each kind is sorted by name separately, and the combined list keeps channels before
        // movies before series.
        String where = " WHERE connection_id = ? AND favourite = 1 ORDER BY name COLLATE NOCASE";
        return readUniversal("SELECT * FROM live_channels" + where, "SELECT * FROM movies" + where,
                "SELECT * FROM series" + where, new String[]{String.valueOf(connectionId)});
    }

    /** The connection's recently watched channels, movies and series, most recent first. */
    public List<BaseModel> getUniversalHistory(long connectionId) {
        // The join text ends with t. so each caller completes it with its own key column. For
        // movies the full query reads: SELECT t.* FROM movies t JOIN recents r ON r.connection_id
        // = t.connection_id AND r.stream_id = t.stream_id AND r.stream_type = 'movie' WHERE
        // t.connection_id = ? ORDER BY r.time DESC.
        String join = " t JOIN recents r ON r.connection_id = t.connection_id AND r.stream_id = t.";
        String where = " WHERE t.connection_id = ? ORDER BY r.time DESC";
        // Channels match recents on channel_type, so a live entry finds only live rows and a 24_7
        // entry only 24/7 rows. Series match recents.stream_id against series_id. Ordering by time
        // holds per kind, because readUniversal appends the three results one after another.
        return readUniversal("SELECT t.* FROM live_channels" + join + "stream_id AND r.stream_type = t.channel_type" + where,
                "SELECT t.* FROM movies" + join + "stream_id AND r.stream_type = 'movie'" + where,
                "SELECT t.* FROM series" + join + "series_id AND r.stream_type = 'series'" + where,
                new String[]{String.valueOf(connectionId)});
    }

    /** Forgets the connection's history (the history screen's clear tab). */
    public void clearUniversalHistory(long connectionId) {
        // Deletes only recents rows; the channel, movie and series rows stay and simply drop out
        // of getUniversalHistory because the join finds nothing.
        getWritableDatabase().delete("recents", "connection_id = ?", new String[]{String.valueOf(connectionId)});
    }

    /** Unmarks all the connection's favourites (the favourites screen's clear tab). */
    public void clearUniversalFavourites(long connectionId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("favourite", 0);
        String[] args = {String.valueOf(connectionId)};
        // Three separate updates with no transaction around them; each clears the flag on every
        // row of the connection in its table, including rows already unmarked.
        db.update("live_channels", values, "connection_id = ?", args);
        db.update("movies", values, "connection_id = ?", args);
        db.update("series", values, "connection_id = ?", args);
    }

    /**
     * Runs the three queries (same arguments) and reads channels (live as LiveChannelWithEpgModel, 24/7 as
     * LiveChannel247WithEpgModel, each with its programmes), then movies, then series.
     */
    private List<BaseModel> readUniversal(String channelSql, String movieSql, String seriesSql, String[] args) {
        // One readable handle serves all three queries and every getEpgList call made in the loop.
        SQLiteDatabase db = getReadableDatabase();
        List<BaseModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(channelSql, args);
        while (cursor.moveToNext()) {
            // channel_type decides the model: only the exact text 24_7 gives a 24/7 model, and any
            // other value, null included, is read as a live channel.
            if ("24_7".equals(cursor.getString(cursor.getColumnIndexOrThrow("channel_type")))) {
                LiveChannel247WithEpgModel model = new LiveChannel247WithEpgModel();
                model.setLiveTVModel(readLiveChannel247(cursor));
                // Passing -1 for both bounds returns every stored programme for that guide id.
                // This runs one extra query per channel row, and programmes are matched by
                // epg_channel_id alone, whichever connection stored them.
                model.setEpg_list(getEpgList(model.getLiveTVModel().getEpg_channel_id(), -1, -1));
                list.add(model);
            } else {
                LiveChannelWithEpgModel model = new LiveChannelWithEpgModel();
                model.setLiveTVModel(readLiveChannel(cursor));
                model.setEpg_list(getEpgList(model.getLiveTVModel().getEpg_channel_id(), -1, -1));
                list.add(model);
            }
        }
        // Each cursor is closed before the variable moves on to the next query.
        cursor.close();
        cursor = db.rawQuery(movieSql, args);
        while (cursor.moveToNext()) {
            list.add(readVod(cursor));
        }
        cursor.close();
        cursor = db.rawQuery(seriesSql, args);
        while (cursor.moveToNext()) {
            list.add(readSeries(cursor));
        }
        cursor.close();
        return list;
    }

    // ---- Connections and their user info ----

    public List<ConnectionInfoModel> getConnections() {
        List<ConnectionInfoModel> connections = new ArrayList<>();
        // Ordered by uid, so the list follows insertion order; an empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query("connections", null, null, null, null, null, "uid");
        while (cursor.moveToNext()) {
            connections.add(readConnection(cursor));
        }
        cursor.close();
        return connections;
    }

    public long insertConnection(ConnectionInfoModel connection) {
        // Returns the new uid, or -1 when the insert fails; connectionValues leaves uid out, so
        // SQLite assigns it.
        return getWritableDatabase().insert("connections", null, connectionValues(connection));
    }

    /** The id of the connection saved under this friendly name; one is added with the url when there is none. */
    public long addConnection(String friendlyName, String url) {
        // When several rows share the friendly name, uid DESC with limit 1 picks the newest.
        Cursor cursor = getReadableDatabase().query("connections", new String[]{"uid"}, "friendly_name = ?",
                new String[]{friendlyName}, null, null, "uid DESC", "1");
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        // The url is written only for a new row, so an existing connection keeps its stored
        // domain_url even when a different one is passed. An insert failure returns -1, the same
        // value as the not-found marker.
        if (id == -1) {
            ContentValues values = new ContentValues();
            values.put("friendly_name", friendlyName);
            values.put("domain_url", url);
            id = getWritableDatabase().insert("connections", null, values);
        }
        return id;
    }

    /** Writes the connection's fields back to its row, marked as the default login profile or not. */
    public void updateConnection(ConnectionInfoModel connection, boolean isDefault) {
        ContentValues values = connectionValues(connection);
        // put replaces the flag connectionValues took from the model, so the argument decides it;
        // other connections' flags are left unchanged.
        values.put("is_default_login_profile", isDefault ? 1 : 0);
        // The row is matched by the model's uid, so a model whose uid is not in the table changes
        // no row.
        getWritableDatabase().update("connections", values, "uid = ?", new String[]{String.valueOf(connection.getUid())});
    }

    /**
     * Always inserts a new row, so repeated saves for one connection pile up, and
     * getXstreamUserInfo reads only the newest.
     */
    public long addXstreamUser(XstreamUserInfoModel user) {
        ContentValues values = new ContentValues();
        values.put("connection_id", user.getConnection_id());
        values.put("user_name", user.getUser_name());
        values.put("account_status", user.getAccount_status());
        values.put("expiry_date", user.getExpiry_date());
        values.put("is_trial", user.getIs_trial());
        values.put("active_connection", user.getActive_connection());
        values.put("max_connection", user.getMax_connection());
        values.put("created_at", user.getCreated_at());
        values.put("url", user.getUrl());
        values.put("port", user.getPort());
        values.put("https_port", user.getHttps_port());
        values.put("server_protocol", user.getServer_protocol());
        values.put("rtmp_port", user.getRtmp_port());
        values.put("timezone", user.getTimezone());
        values.put("timestamp_now", user.getTimestamp_now());
        values.put("time_now", user.getTime_now());
        return getWritableDatabase().insert("xstream_user_info", null, values);
    }

    /** The user info last saved for the connection with this id, or null. */
    public XstreamUserInfoModel getXstreamUserInfo(long connectionId) {
        // uid DESC with limit 1 returns the latest row saved for the connection.
        Cursor c = getReadableDatabase().query("xstream_user_info", null, "connection_id = ?",
                new String[]{String.valueOf(connectionId)}, null, null, "uid DESC", "1");
        XstreamUserInfoModel m = null;
        if (c.moveToFirst()) {
            m = new XstreamUserInfoModel();
            m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
            m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
            m.setUser_name(c.getString(c.getColumnIndexOrThrow("user_name")));
            m.setAccount_status(c.getString(c.getColumnIndexOrThrow("account_status")));
            m.setExpiry_date(c.getString(c.getColumnIndexOrThrow("expiry_date")));
            m.setIs_trial(c.getString(c.getColumnIndexOrThrow("is_trial")));
            m.setActive_connection(c.getString(c.getColumnIndexOrThrow("active_connection")));
            m.setMax_connection(c.getString(c.getColumnIndexOrThrow("max_connection")));
            m.setCreated_at(c.getString(c.getColumnIndexOrThrow("created_at")));
            m.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
            m.setPort(c.getString(c.getColumnIndexOrThrow("port")));
            m.setHttps_port(c.getString(c.getColumnIndexOrThrow("https_port")));
            m.setServer_protocol(c.getString(c.getColumnIndexOrThrow("server_protocol")));
            m.setRtmp_port(c.getString(c.getColumnIndexOrThrow("rtmp_port")));
            m.setTimezone(c.getString(c.getColumnIndexOrThrow("timezone")));
            m.setTimestamp_now(c.getString(c.getColumnIndexOrThrow("timestamp_now")));
            m.setTime_now(c.getString(c.getColumnIndexOrThrow("time_now")));
        }
        c.close();
        return m;
    }

    /**
     * Covers every column except uid and turns booleans into 1 or 0. insertConnection and
     * updateConnection both use it, so a new column must be added here and in readConnection.
     */
    private static ContentValues connectionValues(ConnectionInfoModel m) {
        ContentValues values = new ContentValues();
        values.put("friendly_name", m.getFriendly_name());
        values.put("type", m.getType());
        values.put("domain_url", m.getDomain_url());
        values.put("username", m.getUsername());
        values.put("password", m.getPassword());
        values.put("epg_mode", m.getEpg_mode());
        values.put("epg_offset", m.getEpg_offset());
        values.put("group_channel_numbering", m.getGroup_channel_numbering());
        values.put("expire_date", m.getExpire_date());
        values.put("is_default_login_profile", m.isIs_default_login_profile() ? 1 : 0);
        values.put("online", m.isOnline() ? 1 : 0);
        values.put("oneStream", m.isOneStream() ? 1 : 0);
        values.put("oneStreamToken", m.getOneStreamToken());
        values.put("xstreamTimeZone", m.getXstreamTimeZone());
        values.put("parent_profile_id", m.getParent_profile_id());
        return values;
    }

    /**
     * Reads by column name, so the cursor must come from a query that includes every connections
     * column, as the null projection in getConnections does.
     */
    private static ConnectionInfoModel readConnection(Cursor c) {
        ConnectionInfoModel m = new ConnectionInfoModel();
        m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
        m.setFriendly_name(c.getString(c.getColumnIndexOrThrow("friendly_name")));
        m.setType(c.getString(c.getColumnIndexOrThrow("type")));
        m.setDomain_url(c.getString(c.getColumnIndexOrThrow("domain_url")));
        m.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
        m.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
        m.setEpg_mode(c.getString(c.getColumnIndexOrThrow("epg_mode")));
        m.setEpg_offset(c.getString(c.getColumnIndexOrThrow("epg_offset")));
        m.setGroup_channel_numbering(c.getString(c.getColumnIndexOrThrow("group_channel_numbering")));
        m.setExpire_date(c.getLong(c.getColumnIndexOrThrow("expire_date")));
        // Only a stored 1 reads as true.
        m.setIs_default_login_profile(c.getInt(c.getColumnIndexOrThrow("is_default_login_profile")) == 1);
        m.setOnline(c.getInt(c.getColumnIndexOrThrow("online")) == 1);
        m.setOneStream(c.getInt(c.getColumnIndexOrThrow("oneStream")) == 1);
        m.setOneStreamToken(c.getString(c.getColumnIndexOrThrow("oneStreamToken")));
        m.setXstreamTimeZone(c.getString(c.getColumnIndexOrThrow("xstreamTimeZone")));
        m.setParent_profile_id(c.getLong(c.getColumnIndexOrThrow("parent_profile_id")));
        return m;
    }

    // ---- Channel lists: marks, default channel, recents, players, recordings, programmes ----

    /** Marks or unmarks the channel (live or 24/7) as a favourite. */
    public void setFavourite(long connectionId, String streamId, boolean favourite, String name) {
        updateChannelFlag("favourite", favourite, connectionId, streamId, name);
    }

    /** Marks or unmarks the channel (live or 24/7) as archived. */
    public void setChannelArchive(long connectionId, String streamId, boolean archive, String name) {
        updateChannelFlag("channelarchive", archive, connectionId, streamId, name);
    }

    /**
     * column goes into the values as a column name, so callers pass only favourite or
     * channelarchive. The row is chosen by connection, stream_id and name together, with no
     * channel_type condition, so a live row and a 24/7 row sharing those values both change. No
     * match is a silent no-op.
     */
    private void updateChannelFlag(String column, boolean on, long connectionId, String streamId, String name) {
        ContentValues values = new ContentValues();
        values.put(column, on ? 1 : 0);
        getWritableDatabase().update("live_channels", values, "connection_id = ? AND stream_id = ? AND name = ?",
                new String[]{String.valueOf(connectionId), streamId, name});
    }

    /** Makes the channel the connection's default channel (the one it starts with). */
    public void setDefaultChannel(long connectionId, String streamId) {
        ContentValues values = new ContentValues();
        values.put("connection_id", connectionId);
        values.put("stream_id", streamId);
        // connection_id is the table's primary key, so CONFLICT_REPLACE swaps the old row for the
        // new one and a connection never has two default channels.
        getWritableDatabase().insertWithOnConflict("default_channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the item (stream_type "live", "24_7", "movie" or "series") from the connection's history. */
    public void removeRecent(long connectionId, String streamId, String streamType) {
        // The three conditions are the recents UNIQUE key, so at most one row goes.
        getWritableDatabase().delete("recents", "connection_id = ? AND stream_id = ? AND stream_type = ?",
                new String[]{String.valueOf(connectionId), streamId, streamType});
    }

    /** The other apps the user added as players. */
    public List<ExternalPlayerModel> getExternalPlayers() {
        // Returned in the order the players were added, by uid.
        List<ExternalPlayerModel> players = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("external_players", null, null, null, null, null, "uid");
        while (cursor.moveToNext()) {
            ExternalPlayerModel m = new ExternalPlayerModel();
            m.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            m.setPlayer_name(cursor.getString(cursor.getColumnIndexOrThrow("player_name")));
            m.setPlayer_package_name(cursor.getString(cursor.getColumnIndexOrThrow("player_package_name")));
            players.add(m);
        }
        cursor.close();
        return players;
    }

    /** Whether a recording of the channel (by name) is running now. */
    public boolean isRecording(long connectionId, String name) {
        // A recording counts as running when start_time <= now < end_time. For example, a
        // recording from 1000 to 2000 counts at 1000 and at 1999 but not at 2000. The times are
        // bound as text, and SQLite compares them as numbers because the columns have INTEGER
        // affinity. The clock is read twice, so the two bounds can differ by a few milliseconds.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT uid FROM recordings WHERE connection_id = ? AND name = ? AND start_time <= ? AND end_time > ?",
                new String[]{String.valueOf(connectionId), name, String.valueOf(System.currentTimeMillis()),
                        String.valueOf(System.currentTimeMillis())});
        // moveToFirst is true when at least one row matched; the uid itself is never read.
        boolean recording = cursor.moveToFirst();
        cursor.close();
        return recording;
    }

    /**
     * Stores the given window as is for isRecording to compare the clock against; the returned uid
     * is -1 on failure.
     */
    public long addRecording(long connectionId, String name, String streamId, String filePath, long startTime, long endTime) {
        ContentValues values = new ContentValues();
        values.put("connection_id", connectionId);
        values.put("name", name);
        values.put("stream_id", streamId);
        values.put("file_path", filePath);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        return getWritableDatabase().insert("recordings", null, values);
    }

    /** The programmes of the guide channel, by start; from / to (ms) bound them unless -1. */
    public List<EPGModel> getEpgList(String epgChannelId, long from, long to) {
        List<EPGModel> programmes = new ArrayList<>();
        // A channel without a guide id gets an empty list without touching the database.
        if (epgChannelId == null) {
            return programmes;
        }
        StringBuilder where = new StringBuilder("epg_channel_id = ?");
        List<String> args = new ArrayList<>();
        args.add(epgChannelId);
        // A programme is kept when it ends after from and starts before to, so any overlap counts.
        // For example, with from 10:00 and to 12:00, programmes running 09:30 to 10:30 and 11:30
        // to 12:30 are kept, while 12:00 to 13:00 and 09:00 to 10:00 are dropped.
        if (from != -1) {
            where.append(" AND end_time > ?");
            args.add(String.valueOf(from));
        }
        // -1 means no bound, so -1 itself cannot serve as a real bound.
        if (to != -1) {
            where.append(" AND start_time < ?");
            args.add(String.valueOf(to));
        }
        // Sorted by start_time; the filter has no connection condition.
        Cursor cursor = getReadableDatabase().query("epg", null, where.toString(), args.toArray(new String[0]),
                null, null, "start_time");
        while (cursor.moveToNext()) {
            programmes.add(readEpg(cursor));
        }
        cursor.close();
        return programmes;
    }

    // ---- Movie and series lists: favourite marks ----

    /** Marks or unmarks the connection's movie as a favourite. */
    public void updateVodFavourite(long connectionId, String streamId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);
        // Matched by connection and stream_id only; unlike the channel marks, the name plays no
        // part.
        getWritableDatabase().update("movies", values, "connection_id = ? AND stream_id = ?",
                new String[]{String.valueOf(connectionId), streamId});
    }

    /** Marks or unmarks the connection's series as a favourite. */
    public void updateSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);
        // Series are matched on series_id, the same key the history join uses.
        getWritableDatabase().update("series", values, "connection_id = ? AND series_id = ?",
                new String[]{String.valueOf(connectionId), seriesId});
    }

    // ---- Row readers (a cursor over the model's table -> the model) ----

    public static LiveChannelModel readLiveChannel(Cursor c) {
        // Each column is looked up by name with getColumnIndexOrThrow, so a cursor missing one of
        // them throws IllegalArgumentException. The t.* projection of the history query keeps the
        // plain column names, which is why the same reader serves it.
        LiveChannelModel m = new LiveChannelModel();
        m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStream_type(c.getString(c.getColumnIndexOrThrow("stream_type")));
        m.setStream_id(c.getString(c.getColumnIndexOrThrow("stream_id")));
        m.setStream_icon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setEpg_channel_id(c.getString(c.getColumnIndexOrThrow("epg_channel_id")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setLinkM3u8(c.getString(c.getColumnIndexOrThrow("linkM3u8")));
        m.setLinkTS(c.getString(c.getColumnIndexOrThrow("linkTS")));
        m.setUser_agent(c.getString(c.getColumnIndexOrThrow("user_agent")));
        // Flags become true only for a stored 1.
        m.setChannelarchive(c.getInt(c.getColumnIndexOrThrow("channelarchive")) == 1);
        m.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1);
        m.setParental_control(c.getInt(c.getColumnIndexOrThrow("parental_control")) == 1);
        return m;
    }

    public static LiveChannelModel247 readLiveChannel247(Cursor c) {
        // Same columns and rules as readLiveChannel; only the model class differs, and that class
        // is how readUniversal marks a row as 24/7.
        LiveChannelModel247 m = new LiveChannelModel247();
        m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStream_type(c.getString(c.getColumnIndexOrThrow("stream_type")));
        m.setStream_id(c.getString(c.getColumnIndexOrThrow("stream_id")));
        m.setStream_icon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setEpg_channel_id(c.getString(c.getColumnIndexOrThrow("epg_channel_id")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setLinkM3u8(c.getString(c.getColumnIndexOrThrow("linkM3u8")));
        m.setLinkTS(c.getString(c.getColumnIndexOrThrow("linkTS")));
        m.setUser_agent(c.getString(c.getColumnIndexOrThrow("user_agent")));
        m.setChannelarchive(c.getInt(c.getColumnIndexOrThrow("channelarchive")) == 1);
        m.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1);
        m.setParental_control(c.getInt(c.getColumnIndexOrThrow("parental_control")) == 1);
        return m;
    }

    public static VodModel readVod(Cursor c) {
        // Reads the movies columns, taking stream_type from the row rather than fixing it.
        VodModel m = new VodModel();
        m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStream_type(c.getString(c.getColumnIndexOrThrow("stream_type")));
        m.setStream_id(c.getString(c.getColumnIndexOrThrow("stream_id")));
        m.setStream_icon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setAdded(c.getString(c.getColumnIndexOrThrow("added")));
        m.setContainer_extension(c.getString(c.getColumnIndexOrThrow("container_extension")));
        m.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1);
        m.setParental_control(c.getInt(c.getColumnIndexOrThrow("parental_control")) == 1);
        return m;
    }

    public static SeriesModel readSeries(Cursor c) {
        // Series rows carry series_id instead of stream_id and have no stream_type column.
        SeriesModel m = new SeriesModel();
        m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setSeries_id(c.getString(c.getColumnIndexOrThrow("series_id")));
        m.setStream_icon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setCategory_id(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setCategory_name(c.getString(c.getColumnIndexOrThrow("category_name")));
        m.setLast_modified(c.getString(c.getColumnIndexOrThrow("last_modified")));
        m.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1);
        m.setParental_control(c.getInt(c.getColumnIndexOrThrow("parental_control")) == 1);
        return m;
    }

    public static EPGModel readEpg(Cursor c) {
        // start_time and end_time are read as long milliseconds, the same unit as the bounds in
        // getEpgList.
        EPGModel m = new EPGModel();
        m.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
        m.setConnection_id(c.getLong(c.getColumnIndexOrThrow("connection_id")));
        m.setEpg_channel_id(c.getString(c.getColumnIndexOrThrow("epg_channel_id")));
        m.setProgramme_title(c.getString(c.getColumnIndexOrThrow("programme_title")));
        m.setProgramme_desc(c.getString(c.getColumnIndexOrThrow("programme_desc")));
        m.setStart_time(c.getLong(c.getColumnIndexOrThrow("start_time")));
        m.setEnd_time(c.getLong(c.getColumnIndexOrThrow("end_time")));
        return m;
    }

    // ---- Reminders ----

    /** Deletes the reminder with this uid. */
    public void deleteReminder(long uid) {
        // Deletes by uid alone, with no connection check; an unknown uid deletes nothing.
        getWritableDatabase().delete("reminders", "uid = ?", new String[]{String.valueOf(uid)});
    }
}
