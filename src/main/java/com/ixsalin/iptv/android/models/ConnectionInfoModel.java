/*
 * Holds one connection's uid, friendly_name, type, domain_url, username and password, EPG
 * settings, expire_date, default-profile and online flags, oneStream token, xstreamTimeZone and
 * parent_profile_id, each with a plain getter and setter. As a BaseModel it is parceled as Gson
 * JSON of all these fields, which is how it travels in Intents as connectionInfoModel.
 */
package com.ixsalin.iptv.android.models;

public class ConnectionInfoModel extends BaseModel {
    private long uid;
    private String friendly_name;
    private String type;
    private String domain_url;
    private String username;
    /**
     * username and password are among the fields Gson writes when this model is parceled, so they
     * travel in any Intent extra that carries it.
     */
    private String password;
    private String epg_mode;
    private String epg_offset;
    private String group_channel_numbering;
    private long expire_date;
    /**
     * Gson keys the parcel's JSON by these field names rather than by the getter names, so this
     * flag appears under exactly is_default_login_profile.
     */
    private boolean is_default_login_profile;
    private boolean online;
    private boolean oneStream;
    private String oneStreamToken;
    private String xstreamTimeZone;
    private long parent_profile_id;

    /**
     * The search page passes this value as the connection id when clearing favourites or history
     * in AppDatabase.
     */
    public long getUid() {
        return uid;
    }

    /**
     * Setters do no checks; any value, including zero or null, is stored as given.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public void setDomain_url(String domain_url) {
        this.domain_url = domain_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEpg_mode() {
        return epg_mode;
    }

    public void setEpg_mode(String epg_mode) {
        this.epg_mode = epg_mode;
    }

    public String getEpg_offset() {
        return epg_offset;
    }

    public void setEpg_offset(String epg_offset) {
        this.epg_offset = epg_offset;
    }

    public String getGroup_channel_numbering() {
        return group_channel_numbering;
    }

    public void setGroup_channel_numbering(String group_channel_numbering) {
        this.group_channel_numbering = group_channel_numbering;
    }

    public long getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(long expire_date) {
        this.expire_date = expire_date;
    }

    public boolean isIs_default_login_profile() {
        return is_default_login_profile;
    }

    public void setIs_default_login_profile(boolean is_default_login_profile) {
        this.is_default_login_profile = is_default_login_profile;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOneStream() {
        return oneStream;
    }

    public void setOneStream(boolean oneStream) {
        this.oneStream = oneStream;
    }

    public String getOneStreamToken() {
        return oneStreamToken;
    }

    public void setOneStreamToken(String oneStreamToken) {
        this.oneStreamToken = oneStreamToken;
    }

    public String getXstreamTimeZone() {
        return xstreamTimeZone;
    }

    public void setXstreamTimeZone(String xstreamTimeZone) {
        this.xstreamTimeZone = xstreamTimeZone;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public void setParent_profile_id(long parent_profile_id) {
        this.parent_profile_id = parent_profile_id;
    }
}
