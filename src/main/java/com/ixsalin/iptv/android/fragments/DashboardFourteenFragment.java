package com.ixsalin.iptv.android.fragments;

/**
 * A dashboard layout with rows of movies and series; their info opens as in the movie / series grid.
 */
public class DashboardFourteenFragment extends MovieSeriesListFragment {
}
