/*
 * Holds what a reminder needs: an id, the names to show and the programme's time span.
 * MyIntentService reads it from its intent and uses programme_title as the notification title,
 * name as its text and uid as the notification id.
 */
package com.ixsalin.iptv.android.models;

/**
 * A programme reminder on a channel (a row of the reminders table).
 */
public class LiveChannelModelforsc extends BaseModel {
    private long uid;
    private String name;
    private String programme_title;
    /**
     * Both times are longs set by the caller; their unit is not fixed here.
     */
    private long start_time;
    private long end_time;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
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
