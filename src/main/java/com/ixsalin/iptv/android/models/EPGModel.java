/*
 * Holds one EPG programme entry: its uid, connection_id, epg_channel_id, programme title and
 * description, and start and end times, each with a plain getter and setter. As a BaseModel it is
 * parceled through Gson JSON of these fields.
 */
package com.ixsalin.iptv.android.models;

public class EPGModel extends BaseModel {
    private long uid;
    private long connection_id;
    private String epg_channel_id;
    private String programme_title;
    private String programme_desc;
    /**
     * start_time and end_time are plain longs; nothing here checks that start comes before end or
     * fixes their unit.
     */
    private long start_time;
    private long end_time;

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

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public void setProgramme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
