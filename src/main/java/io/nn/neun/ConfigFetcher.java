/*
 * fetchConfig checks the URL, queues one OkHttp GET and reports through Callback on the context's
 * main looper. It reports false with null for a bad URL, a network failure, a non-2xx answer or
 * JSON that Gson cannot read, and true with the parsed model otherwise.
 */
package io.nn.neun;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the main remote config: an HTTP GET off the main thread, the JSON parsed into a
 * RemoteConfigModel, the outcome handed back on the main thread.
 */
public class ConfigFetcher {

    public interface Callback {
        void onResult(boolean success, RemoteConfigModel config);
    }

    /** client: the OkHttp client to use, or null for a default one. */
    public void fetchConfig(Context context, String url, Callback callback, OkHttpClient client) {
        Handler mainHandler = new Handler(context.getMainLooper());
        // HttpUrl.parse returns null for text that is not an http or https URL, so a malformed or
        // null url ends in a failed result without any request being made.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // Posted rather than called directly, so the callback always runs later on the main
            // thread, just as it does in the network paths.
            mainHandler.post(() -> callback.onResult(false, null));
            return;
        }
        // A new client is built on each call when none is given; a client passed in brings its own
        // connection pool.
        OkHttpClient httpClient = client != null ? client : new OkHttpClient();
        httpClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onResult(false, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                RemoteConfigModel config;
                // try-with-resources closes the response and its body on every path.
                try (Response ignored = response) {
                    config = response.isSuccessful()
                            ? new Gson().fromJson(response.body().string(), RemoteConfigModel.class) : null;
                } catch (IOException | JsonParseException e) {
                    // an unreadable or malformed answer counts as a failed fetch
                    config = null;
                }
                // Copied into an effectively final local so that the lambda can capture it. An
                // empty body makes Gson return null, which is reported as a failure.
                RemoteConfigModel result = config;
                mainHandler.post(() -> callback.onResult(result != null, result));
            }
        });
    }
}
