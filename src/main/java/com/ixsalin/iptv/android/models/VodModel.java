/*
 * Holds one movie in a list, with the user's favourite and parental marks, plus DIFF_CALLBACK for
 * list adapters that compute updates with DiffUtil. DiffUtil first asks areItemsTheSame to pair
 * old and new entries. It then asks areContentsTheSame only for matched pairs, and rebinds a row
 * only when the contents differ.
 */
package com.ixsalin.iptv.android.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class VodModel extends BaseModel {
    /** Same movie: same connection and stream; same contents: same name, poster and marks. */
    public static final DiffUtil.ItemCallback<VodModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<VodModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Identity is connection plus stream id, so the same stream_id under two connections
            // gives two items. Objects.equals lets two null stream_ids on one connection count as
            // the same item.
            return oldItem.connection_id == newItem.connection_id && Objects.equals(oldItem.stream_id, newItem.stream_id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Only these four fields are compared, so a change to num, category, added,
            // container_extension, stream_type or uid alone does not rebind the row. Add a field
            // here if a row shows it.
            return Objects.equals(oldItem.name, newItem.name) && Objects.equals(oldItem.stream_icon, newItem.stream_icon)
                    && oldItem.favourite == newItem.favourite && oldItem.parental_control == newItem.parental_control;
        }
    };

    private long uid;
    private long connection_id;
    private int num;
    private String name;
    private String stream_type;
    private String stream_id;
    private String stream_icon;
    private String category_id;
    private String category_name;
    /**
     * Kept as the text received; ordering latest first needs it parsed, since text order need not
     * match time order.
     */
    private String added;
    /**
     * File extension by name; stored without checks.
     */
    private String container_extension;
    /**
     * Flipping either mark makes areContentsTheSame false, so the row is rebound to show it.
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

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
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
