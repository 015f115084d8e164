/*
 * Holds one account's status and server details as received, linked to a connection by
 * connection_id. Every value other than the two ids is a String, including counts, ports, dates
 * and flags. Nothing is parsed or checked here, and each value may be null. Callers must parse
 * before doing arithmetic or comparisons, since Integer.parseInt throws NumberFormatException on
 * null or non-numeric text.
 */
package com.ixsalin.iptv.android.models;

public class XstreamUserInfoModel extends BaseModel {
    private long uid;
    private long connection_id;
    private String user_name;
    private String account_status;
    /**
     * Kept as received, with no format or unit fixed here, so parse it wherever it is compared
     * with the current time.
     */
    private String expiry_date;
    /**
     * A String, not a boolean; its meaning comes only from the text the server sent.
     */
    private String is_trial;
    /**
     * Connection counts as text: comparing active with max needs both parsed, since "10" sorts
     * before "9" as text.
     */
    private String active_connection;
    private String max_connection;
    private String created_at;
    /**
     * Server address parts are kept separate and as text, so a port such as 8080 stays the String
     * "8080".
     */
    private String url;
    private String port;
    private String https_port;
    private String server_protocol;
    private String rtmp_port;
    /**
     * Time zone id and current time as the server gave them; they are not tied to PrefManager's
     * time zone setting.
     */
    private String timezone;
    private String timestamp_now;
    private String time_now;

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getIs_trial() {
        return is_trial;
    }

    public void setIs_trial(String is_trial) {
        this.is_trial = is_trial;
    }

    public String getActive_connection() {
        return active_connection;
    }

    public void setActive_connection(String active_connection) {
        this.active_connection = active_connection;
    }

    public String getMax_connection() {
        return max_connection;
    }

    public void setMax_connection(String max_connection) {
        this.max_connection = max_connection;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHttps_port() {
        return https_port;
    }

    public void setHttps_port(String https_port) {
        this.https_port = https_port;
    }

    public String getServer_protocol() {
        return server_protocol;
    }

    public void setServer_protocol(String server_protocol) {
        this.server_protocol = server_protocol;
    }

    public String getRtmp_port() {
        return rtmp_port;
    }

    public void setRtmp_port(String rtmp_port) {
        this.rtmp_port = rtmp_port;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimestamp_now() {
        return timestamp_now;
    }

    public void setTimestamp_now(String timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    public String getTime_now() {
        return time_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }
}
