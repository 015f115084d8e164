/*
 * Gives a read-only view of the remote config, with getters only and no setters, because Gson
 * writes the fields directly. A key absent from the JSON leaves its field at the Java default:
 * null for Strings and lists, false for booleans. So every String getter can return null.
 */
package com.ixsalin.iptv.android.models;

import java.util.List;

/**
 * The main remote config, filled from its JSON with Gson: each field carries the JSON key's name.
 */
public class RemoteConfigModel {
    /**
     * Renaming a field breaks its match with the JSON key unless a serialized name is added.
     */
    private String main_config_url;
    private String web_privacy_policy;
    private String legal_msg;
    private boolean show_legal_msg;
    /**
     * Null when the key is missing, not an empty list, so check it before iterating.
     */
    private List<AppAnnouncementModel> app_announcement;
    /**
     * These switches, like recording, channel_reporting and cloud_recent_fav, are Strings, not
     * booleans, so callers compare text; a JSON true or 1 is held as its text.
     */
    private String multi_profile_auto_login;
    private String cloud_recent_fav_url;
    private String onlineAddXstreamList;
    private String recording;
    private boolean cloudTimeShift;
    private boolean cloudcatchup;
    private boolean default_play;
    private String theme_default_layout;
    private String channel_reporting;
    private String cloud_recent_fav;
    private String about_name;

    public String getMain_config_url() {
        return main_config_url;
    }

    public String getWeb_privacy_policy() {
        return web_privacy_policy;
    }

    public String getLegal_msg() {
        return legal_msg;
    }

    public boolean isShow_legal_msg() {
        return show_legal_msg;
    }

    public List<AppAnnouncementModel> getApp_announcement() {
        return app_announcement;
    }

    public String getMulti_profile_auto_login() {
        return multi_profile_auto_login;
    }

    public String getCloud_recent_fav_url() {
        return cloud_recent_fav_url;
    }

    public String getOnlineAddXstreamList() {
        return onlineAddXstreamList;
    }

    public String getRecording() {
        return recording;
    }

    public boolean isCloudTimeShift() {
        return cloudTimeShift;
    }

    public boolean isCloudcatchup() {
        return cloudcatchup;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public String getTheme_default_layout() {
        return theme_default_layout;
    }

    public String getChannel_reporting() {
        return channel_reporting;
    }

    public String getCloud_recent_fav() {
        return cloud_recent_fav;
    }

    public String getAbout_name() {
        return about_name;
    }
}
