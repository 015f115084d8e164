/*
 * Sends a HEAD request with a fresh OkHttp client and returns the URL of the request behind the
 * final response, which is where any redirects ended.
 */
package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiveClassicFragment extends Fragment {

    /** The URL a request to the given one ends at, after the server's redirects. */
    public static URL resolveUrl(URL url) throws IOException {
        // The call runs synchronously on the calling thread, and try-with-resources closes the
        // response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).head().build()).execute()) {
            return response.request().url().url();
        }
    }
}
