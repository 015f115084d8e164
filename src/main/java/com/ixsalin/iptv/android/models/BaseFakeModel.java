/*
 * Wraps an int view type that is fixed in the constructor and only read afterwards.
 */
package com.ixsalin.iptv.android.models;

/**
 * One entry of a sectioned list: its view type says which section it stands for.
 */
public class BaseFakeModel {
    private int viewType;

    public BaseFakeModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
