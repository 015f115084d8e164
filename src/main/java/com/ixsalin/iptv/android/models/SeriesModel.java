/*
 * Holds one series in a list: provider fields such as series_id, icon and category, plus the
 * user's favourite and parental marks, with a getter and setter each and no checks. It carries no
 * episodes; SeriesInfoModel holds a series' seasons and episodes.
 */
package com.ixsalin.iptv.android.models;

public class SeriesModel extends BaseModel {
    private long uid;
    /**
     * Links the series to a connection by that connection's id; 0 until set.
     */
    private long connection_id;
    private int num;
    private String name;
    /**
     * A String id, so compare it with equals, not ==.
     */
    private String series_id;
    private String stream_icon;
    private String category_id;
    private String category_name;
    /**
     * Kept as the text received; parse it before comparing it as a time, because text order and
     * time order differ when lengths differ.
     */
    private String last_modified;
    /**
     * Both marks default to false.
     */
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

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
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

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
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
