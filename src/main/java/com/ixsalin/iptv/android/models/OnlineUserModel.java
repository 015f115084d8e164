/*
 * With no setter, userId is filled by Gson through reflection when PrefManager parses the stored
 * JSON.
 */
package com.ixsalin.iptv.android.models;

/** The user signed in to the app's online account (kept in the settings). */
public class OnlineUserModel extends BaseModel {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
