/*
 * Holds the title, description and date of one announcement, with getters only and no setters or
 * constructor arguments.
 */
package com.ixsalin.iptv.android.models;

/**
 * One announcement of the remote config's app_announcement list.
 */
public class AppAnnouncementModel {
    private String title;
    private String description;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
