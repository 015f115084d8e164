/*
 * Holds the same field set as LiveChannelModel, but as its own type. LiveChannel247WithEpgModel
 * wraps this class, while LiveChannelWithEpgModel wraps the other. The two classes share no parent
 * here besides BaseModel, so converting between them means copying each field by hand. A field
 * added to one must be added to the other, or a copy will drop it.
 */
package com.ixsalin.iptv.android.models;

public class LiveChannelModel247 extends BaseModel {
    private long uid;
    /**
     * Ties the channel to a connection by that connection's id; 0 until set.
     */
    private long connection_id;
    /**
     * The channel's number as an int, 0 until set.
     */
    private int num;
    private String name;
    private String stream_type;
    /**
     * A String even when it holds digits, so compare it with equals, not ==.
     */
    private String stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String category_id;
    private String category_name;
    /**
     * Two separate links, by name an M3U8 and a TS one; each is set on its own and either may be
     * null.
     */
    private String linkM3u8;
    private String linkTS;
    /**
     * User agent string kept for this channel alone; null until set.
     */
    private String user_agent;
    /**
     * The three flags default to false, so a new instance carries none of these marks until they
     * are set.
     */
    private boolean channelarchive;
    private boolean favourite;
    private boolean parental_control;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getLinkM3u8() {
        return linkM3u8;
    }

    public void setLinkM3u8(String linkM3u8) {
        this.linkM3u8 = linkM3u8;
    }

    public String getLinkTS() {
        return linkTS;
    }

    public void setLinkTS(String linkTS) {
        this.linkTS = linkTS;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public boolean isChannelarchive() {
        return channelarchive;
    }

    public void setChannelarchive(boolean channelarchive) {
        this.channelarchive = channelarchive;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    public void setParental_control(boolean parental_control) {
        this.parental_control = parental_control;
    }
}
