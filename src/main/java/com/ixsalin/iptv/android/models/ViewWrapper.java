/*
 * Adds nothing to RecyclerView.ViewHolder but a public constructor, so an adapter can wrap any
 * item view.
 */
package com.ixsalin.iptv.android.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder for a view that binds itself.
 */
public class ViewWrapper extends RecyclerView.ViewHolder {
    public ViewWrapper(View itemView) {
        super(itemView);
    }
}
