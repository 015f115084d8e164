/*
 * Reads and writes the app's settings by fixed key. Each getter passes its own default, returned
 * whenever the key has never been written, so defaults live in code and are never stored. Setters
 * call apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a getter right after a setter already sees the new value. All instances open the same named
 * file, so a change made through one is visible through another.
 */
package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.rsk.online.player.R;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import io.nn.neun.MenuConstants;

/**
 * The app's settings: one SharedPreferences file, one key per setting.
 */
public class PrefManager {
    /**
     * The keys are public so other code can use the same names; renaming one leaves values stored
     * under the old name unreadable through it.
     */
    public static final String PREF_NAME = "app_settings";
    public static final String KEY_MAIN_CONFIG_URL = "main_config_url";
    public static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    public static final String KEY_ONBOARDING_DONE = "onboarding_done";
    public static final String KEY_MASSIVE_CONSENT = "massive_consent";
    public static final String KEY_MASSIVE_CONSENT_SHOWN = "massive_consent_shown";
    public static final String KEY_ONLINE_USER = "online_user";
    public static final String KEY_RECORDING_NAMES = "recording_names";
    public static final String KEY_DEFAULT_PLAYER_PACKAGE = "default_player_package";
    public static final String KEY_RECORD_PATH = "record_path";
    public static final String KEY_EXTERNAL_URL = "external_url";
    public static final String KEY_PATH_OTG_SELECTED = "path_otg_selected";
    public static final String KEY_PLUGIN_PROMPT_SHOWN = "plugin_prompt_shown";
    public static final String KEY_TIME_ZONE = "time_zone";
    public static final String KEY_VOD_PLAYER_PACKAGE = "vod_player_package";
    public static final String KEY_SERIES_PLAYER_PACKAGE = "series_player_package";
    public static final String KEY_VOD_SORT_MODE = "vod_sort_mode";
    public static final String KEY_SERIES_SORT_MODE = "series_sort_mode";
    public static final String KEY_PARENTAL_PASSWORD = "parental_password";
    public static final String KEY_VERTICAL_CARD = "vertical_card";

    private final Context context;
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        // Only the application context is kept, so a long-held PrefManager does not keep an
        // activity alive; the file opened is the same either way.
        this.context = context.getApplicationContext();
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Where the start screen loads the main config from; the resource value until set. */
    public String getMainConfigUrl() {
        // The resource is read on every call, so the default follows the resource until a value is
        // written.
        return preferences.getString(KEY_MAIN_CONFIG_URL, context.getString(R.string.main_config_url));
    }

    public boolean isPrivacyAccepted() {
        return preferences.getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    public void setPrivacyAccepted(boolean accepted) {
        preferences.edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    public boolean isOnBoardingDone() {
        return preferences.getBoolean(KEY_ONBOARDING_DONE, false);
    }

    public void setMassiveConsent(boolean consent) {
        preferences.edit().putBoolean(KEY_MASSIVE_CONSENT, consent).apply();
    }

    public void setMassiveConsentShown(boolean shown) {
        preferences.edit().putBoolean(KEY_MASSIVE_CONSENT_SHOWN, shown).apply();
    }

    /** The signed-in online user (stored as JSON), or null when nobody is signed in. */
    public OnlineUserModel getOnlineUser() {
        // A stored value that is not valid JSON makes Gson throw JsonSyntaxException instead of
        // returning null.
        return new Gson().fromJson(preferences.getString(KEY_ONLINE_USER, null), OnlineUserModel.class);
    }

    /** Names of the recordings made of channels. */
    public Set<String> getRecordingNames() {
        // Returns a copy because the set from getStringSet must not be changed. To keep changes,
        // the edited set has to be written back with putStringSet.
        return new HashSet<>(preferences.getStringSet(KEY_RECORDING_NAMES, new HashSet<>()));
    }

    /** The live channels' player: one of the app's own players (MenuConstants) or another app's package. */
    public String getDefaultPlayerPackage() {
        // All three player getters default to the same MenuConstants value, so until one is set,
        // live channels, movies and series use the same player.
        return preferences.getString(KEY_DEFAULT_PLAYER_PACKAGE, MenuConstants.MENU_PLAYER_ONE);
    }

    /** The folder recordings are written to; the default folder on the device's storage until set. */
    public String getRecordPath() {
        // For example, with external storage at /storage/emulated/0, the default is
        // /storage/emulated/0/ followed by the resource string.
        return preferences.getString(KEY_RECORD_PATH, Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(R.string.defaultrecordpath));
    }

    public void setRecordPath(String path) {
        preferences.edit().putString(KEY_RECORD_PATH, path).apply();
    }

    /** The document tree URI of the external folder chosen for recordings; null while none is chosen. */
    public String getExternalUrl() {
        return preferences.getString(KEY_EXTERNAL_URL, null);
    }

    /** Whether the folder for recordings is on a USB (OTG) drive. */
    public boolean isPathOtgSelected() {
        return preferences.getBoolean(KEY_PATH_OTG_SELECTED, false);
    }

    /** Whether the warning about the missing MX plugin was shown once. */
    public boolean isPluginPromptShown() {
        return preferences.getBoolean(KEY_PLUGIN_PROMPT_SHOWN, false);
    }

    public void setPluginPromptShown(boolean shown) {
        preferences.edit().putBoolean(KEY_PLUGIN_PROMPT_SHOWN, shown).apply();
    }

    /** The time zone programme times are shown in; the device's until set. */
    public String getTimeZoneId() {
        // The default is read at call time, so until a zone is stored, a change of the device's
        // zone changes the result.
        return preferences.getString(KEY_TIME_ZONE, TimeZone.getDefault().getID());
    }

    /** The movies' player: one of the app's own players (MenuConstants) or another app's package. */
    public String getVodPlayerPackage() {
        return preferences.getString(KEY_VOD_PLAYER_PACKAGE, MenuConstants.MENU_PLAYER_ONE);
    }

    /** The episodes' player: one of the app's own players (MenuConstants) or another app's package. */
    public String getSeriesPlayerPackage() {
        return preferences.getString(KEY_SERIES_PLAYER_PACKAGE, MenuConstants.MENU_PLAYER_ONE);
    }

    /** Order of the movie lists: 1 by number, 2 latest first (until set), 3 name A-Z, 4 name Z-A. */
    public int getVodSortMode() {
        // Any int can be stored and is returned as is, so a value outside 1 to 4 reaches callers
        // unchanged and needs their own fallback.
        return preferences.getInt(KEY_VOD_SORT_MODE, 2);
    }

    /** Order of the series lists, as for movies. */
    public int getSeriesSortMode() {
        return preferences.getInt(KEY_SERIES_SORT_MODE, 2);
    }

    /** The parental PIN; empty while none is set. */
    public String getParentalPassword() {
        return preferences.getString(KEY_PARENTAL_PASSWORD, "");
    }

    /** Whether poster cards are drawn as vertical cards (with their frame). */
    public boolean isVerticalCardEnabled() {
        return preferences.getBoolean(KEY_VERTICAL_CARD, false);
    }
}
