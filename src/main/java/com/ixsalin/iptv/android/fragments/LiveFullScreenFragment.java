package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

/** The live TV screen's full-screen player. */
public class LiveFullScreenFragment extends Fragment {
}
