package com.ixsalin.iptv.android.fragments.cat247;

import androidx.fragment.app.Fragment;

/** The 24/7 screen's full-screen player. */
public class LiveFullScreenFragment247 extends Fragment {
}
