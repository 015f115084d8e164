/*
 * Opens a movie or series from a list by packing the connection, the chosen item, its position and
 * the player package into an Intent for NetflixMovieSeriesDetailActivity; the dashboard fragments
 * inherit this behaviour.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

/**
 * The grid of a category's movies or series.
 */
public class MovieSeriesListFragment extends Fragment {

    /** Cards in a row of the grid. */
    public static final int SPAN_COUNT = 6;

    /** Opens the detail screen of the list's item at the position (its info, and play with the player). */
    public void show(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> list, int position, String playerPackage) {
        Intent intent = new Intent(context, NetflixMovieSeriesDetailActivity.class);
        // These keys match the ones the search page's vodListener uses to open the same activity.
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        // list.get throws IndexOutOfBoundsException when position lies outside the list; the model
        // travels through BaseModel's Gson JSON parcel form.
        intent.putExtra("media_model", list.get(position));
        intent.putExtra("adapterpos", position);
        intent.putExtra("player_package", playerPackage);
        context.startActivity(intent);
    }
}
