/*
 * Static helpers for the content lists and players. buildStreamUrl is the hub: openPlayer,
 * castChannel and castMedia all derive a stream address from a model and its connection through
 * it. They then hand that address to an external app by package name, to VideoPlayerActivity with
 * the models as extras, or to the cast session held in CastManager. The other methods read the
 * device configuration, the preferences or the package manager, and keep no state of their own.
 */
package io.nn.neun;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.rsk.online.player.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers the lists share: time formats, stream URLs, other apps (installed check, external players) and cast.
 */
public class DateFormatter {

    /** Hours and minutes in the device's 12- or 24-hour style. */
    public static SimpleDateFormat create(Context context) {
        // Built fresh on each call. The 12-hour pattern adds the locale's AM/PM marker, e.g. 14:05
        // shows as "02:05 PM" in an English locale but stays "14:05" in 24-hour mode.
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; the only thing that matters is whether the lookup
            // throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** With profiles on, a profile's account (user info) is its parent connection's. */
    public static boolean isMultiProfile(RemoteConfigModel remoteConfig) {
        // Same test as the other config switches: only "true", in any case, turns it on, and a
        // null config counts as off.
        return remoteConfig != null && "true".equalsIgnoreCase(remoteConfig.getMulti_profile_auto_login());
    }

    /**
     * The stream's address: the channel's own link for the format when it has one, else the server's
     * {domain}/live/{user}/{password}/{stream}.{extension} (live and 24/7 channels are both live streams).
     */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String mediaType, String streamId,
                                        String extension, String linkTS, String linkM3u8) {
        // Only the extension m3u8 picks the HLS link; any other extension, ts included, picks the
        // TS link.
        String link = "m3u8".equals(extension) ? linkM3u8 : linkTS;
        // A stored link is used only when it contains "http" somewhere; otherwise the server path
        // is built. Movies and episodes pass null links, so they always get the built path.
        if (link != null && link.contains("http")) {
            return link;
        }
        String path = "247".equals(mediaType) ? "live" : mediaType;
        return connection.getDomain_url() + "/" + path + "/" + connection.getUsername() + "/" + connection.getPassword()
                + "/" + streamId + "." + extension;
    }

    /** Plays the URL in another app, the player with that package. */
    public static void openInExternalPlayer(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Setting the package limits resolution to that one app, so a player that is not installed
        // throws ActivityNotFoundException instead of showing a chooser.
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is shown only as a short toast; nothing is returned to the caller.
            Toast.makeText(context, context.getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    public static void castChannel(Context context, ConnectionInfoModel connection, LiveChannelModel channel) {
        // Live channels are always cast as m3u8, preferring the channel's own HLS link.
        loadOnCastDevice(buildStreamUrl(context, connection, "live", channel.getStream_id(), "m3u8",
                channel.getLinkTS(), channel.getLinkM3u8()), channel.getName());
    }

    public static void castChannel(Context context, ConnectionInfoModel connection, LiveChannelModel247 channel) {
        // The "247" type maps to the same live path as an ordinary live channel.
        loadOnCastDevice(buildStreamUrl(context, connection, "247", channel.getStream_id(), "m3u8",
                channel.getLinkTS(), channel.getLinkM3u8()), channel.getName());
    }

    private static void loadOnCastDevice(String url, String title) {
        // When no cast session is connected, the call does nothing.
        if (CastManager.instance != null) {
            CastManager.instance.loadMedia(url, title);
        }
    }

    /** Sets up the image loader (Glide) the poster cards load with. */
    public static void init(Context context) {
        // Glide.get creates the shared Glide instance on first use, so calling it here moves that
        // setup ahead of the first image load.
        Glide.get(context);
    }

    /** A large or extra-large screen. */
    public static boolean isTablet(Context context) {
        // Masks the size bits: LARGE and XLARGE pass the >= test, while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A television device (UI mode television), driven by a remote. */
    public static boolean isTvDevice(Context context) {
        // Compared for equality because the masked bits encode one type out of several, television
        // being only one of them.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Whether poster cards get the vertical card's frame (a setting). */
    public static boolean isVerticalCardEnabled(Context context) {
        // Reads the saved preference each time, so a change shows up at the next call.
        return MyApplication.getInstance().getPrefManager().isVerticalCardEnabled();
    }

    /**
     * Plays a movie, an episode or a live / 24/7 channel: in the other app when the player is a package name (it
     * has dots), else in the app's own player with the player's name, the model and its connection. A null url
     * plays the item's own stream (see buildStreamUrl); a trailer is marked as one.
     */
    public static void openPlayer(Context context, ConnectionInfoModel connection, BaseModel model, String player,
                                  String url, boolean isTrailer) {
        String whatFrom;
        String name = null;
        String userAgent = null;
        // Each model type sets the type label, the title and, for channels only, the user agent;
        // movies and episodes leave the user agent null.
        if (model instanceof LiveChannelModel) {
            LiveChannelModel channel = (LiveChannelModel) model;
            whatFrom = "live";
            name = channel.getName();
            userAgent = channel.getUser_agent();
            // A url passed in is used as it is; a stream address is built only when url is null.
            if (url == null) {
                url = buildStreamUrl(context, connection, "live", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
            }
        } else if (model instanceof LiveChannelModel247) {
            LiveChannelModel247 channel = (LiveChannelModel247) model;
            whatFrom = "live";
            name = channel.getName();
            userAgent = channel.getUser_agent();
            if (url == null) {
                url = buildStreamUrl(context, connection, "247", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
            }
        } else if (model instanceof VodModel) {
            VodModel vod = (VodModel) model;
            whatFrom = "movie";
            name = vod.getName();
            if (url == null) {
                url = buildStreamUrl(context, connection, "movie", vod.getStream_id(), vod.getContainer_extension(), null, null);
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
            whatFrom = "series";
            name = episode.getTitle();
            if (url == null) {
                url = buildStreamUrl(context, connection, "series", episode.getId(), episode.getContainer_extension(), null, null);
            }
        } else {
            // Any other model type is ignored, and nothing opens.
            return;
        }
        // A player value containing a dot is taken as a package name, e.g. "com.example.player"
        // opens that app. A plain name or null goes to the built-in player.
        if (player != null && player.contains(".")) {
            openInExternalPlayer(context, player, url);
            return;
        }
        PlayerModel playerModel = new PlayerModel();
        playerModel.setMedia_name(name);
        playerModel.setMedia_url(url);
        // The player value is passed on unchanged, null included.
        playerModel.setWhat(player);
        playerModel.setUser_agent(userAgent);
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("player_model", playerModel);
        // For a trailer the type label is replaced, so the player sees "trailer" instead of
        // "movie", "series" or "live".
        intent.putExtra("whatfrom", isTrailer ? "trailer" : whatFrom);
        // putExtra accepts only Serializable or Parcelable values, so BaseModel and
        // ConnectionInfoModel have to be one of these for this to compile.
        intent.putExtra("media_model", model);
        intent.putExtra("connectionInfoModel", connection);
        context.startActivity(intent);
    }

    /** Plays a movie or an episode on the connected cast device. */
    public static void castMedia(Context context, ConnectionInfoModel connection, BaseModel model) {
        // Only movies and episodes are cast here; channels go through castChannel, and every other
        // type does nothing.
        if (model instanceof VodModel) {
            VodModel vod = (VodModel) model;
            // The model's container extension sets the file type. With null links passed, the
            // server path is always built.
            loadOnCastDevice(buildStreamUrl(context, connection, "movie", vod.getStream_id(), vod.getContainer_extension(),
                    null, null), vod.getName());
        } else if (model instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
            loadOnCastDevice(buildStreamUrl(context, connection, "series", episode.getId(), episode.getContainer_extension(),
                    null, null), episode.getTitle());
        }
    }
}
