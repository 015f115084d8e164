package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

/**
 * The detail of a movie or series.
 */
public class MovieSeriesDetailFragment extends Fragment {

    /** The poster of the series whose detail is open; its seasons and episodes show it. */
    public static String posterUrl;
}
