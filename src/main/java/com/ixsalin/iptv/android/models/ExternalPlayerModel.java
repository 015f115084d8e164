/*
 * Describes a player app the user can pick instead of the built-in ones. It holds a display name,
 * the Android package name that identifies the app, and uid as its own id, all as plain fields
 * with no checks.
 */
package com.ixsalin.iptv.android.models;

public class ExternalPlayerModel extends BaseModel {
    private long uid;
    private String player_name;
    private String player_package_name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_package_name() {
        return player_package_name;
    }

    public void setPlayer_package_name(String player_package_name) {
        this.player_package_name = player_package_name;
    }
}
