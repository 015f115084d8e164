/*
 * Runs one HTTP request for an ApiCallback and reports the outcome back to it. onPreExecute shows
 * progressView and calls onStart. doInBackground takes the body and headers from the callback,
 * builds an OkHttp request and passes a 200 or 401 body to callback.onResponse. The outcome is
 * left in resultCode, errorCode and errorMessage, which onPostExecute reads to choose onSuccess or
 * onError, so it must run after doInBackground. The Integer that doInBackground returns is -1 on
 * every path and carries no result.
 */
package io.nn.neun;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiRequestTask extends BackgroundTask<Object, Object> {

    public static final String TAG = "MyAsyncClassIS";
    public static final boolean DEBUG = false;
    public static final int PORT_UNUSED = 11011;
    /**
     * Only this requestType sends a POST. Any other value except -1 sends a GET, and -1 skips the
     * request entirely.
     */
    public static final int REQUEST_TYPE_POST = 11111;
    /**
     * Filled from callback.getHeaders in doInBackground. Null means no extra headers are added.
     */
    public HashMap<String, String> headers;
    public final Context context;
    public final String requestUrl;
    public final int requestType;
    public final View progressView;
    public final ApiCallback callback;
    /**
     * Error codes set in doInBackground: 0 for a status other than 200 or 401, 2 for no callback,
     * 3 for no network response or body, 4 for an exception, 5 for a body gone on the second
     * check. The default 3 is what a skipped request reports.
     */
    public int errorCode = 3;
    public String errorMessage = "N/A";
    public WeakReference<Context> contextRef;
    /**
     * 1 means success and 0 means failure. The default 0, together with errorCode 3 and
     * errorMessage "N/A", makes a skipped request end in onError("N/A", 3).
     */
    public int resultCode;
    public HttpCall requestBody;

    public ApiRequestTask(Context mContext, int requestType, String requestUrl, View progressBar, ApiCallback listener) {
        this.context = mContext;
        this.requestType = requestType;
        this.requestUrl = requestUrl;
        this.progressView = progressBar;
        this.callback = listener;
        this.contextRef = new WeakReference<>(mContext);
    }
    @Override
    public void onPostExecute(Object integer) {
        super.onPostExecute(integer);
        // When the weakly held context has been cleared, nothing runs, not even hiding
        // progressView.
        if(this.contextRef.get() != null) {
            if (progressView != null) progressView.setVisibility(View.GONE);
            if (callback != null) {
                if (resultCode == 1) {
                    callback.onSuccess();
                } else if (resultCode == 0) {
                    callback.onError(errorMessage, errorCode);
                } else {
                    // Any resultCode other than 0 or 1 replaces errorMessage with the
                    // unknown-error string but keeps the current errorCode.
                    errorMessage = context.getString(R.string.str_error_unknown);
                    callback.onError(errorMessage, errorCode);
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) progressView.setVisibility(View.VISIBLE);
        if(callback != null)callback.onStart();
    }

    @Override
    public Integer doInBackground(Object... objects) {


        // The URL only has to contain "http" somewhere, not start with it. If this check fails, no
        // field changes and the method falls through to the final return.
        if (requestUrl != null && requestType != -1 && requestUrl.contains("http")) {

            if (callback != null) {
                // buildRequest is asked for a body even for a GET, where its result is then
                // ignored.
                requestBody = callback.buildRequest();
            }

            if (callback != null) {
                headers = callback.getHeaders();
            }
            Request.Builder builder = new Request.Builder().url(requestUrl);
            // Only REQUEST_TYPE_POST sends requestBody as the body. Every other type is a GET and
            // ignores requestBody.
            if (requestType == REQUEST_TYPE_POST) {
                builder.post(requestBody);
            } else {
                builder.get();
            }

            // Each headers entry becomes a request header, not a form field. Null values are
            // dropped, and HashMap gives no header order.
            if(headers != null){
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value != null) {
                        builder.addHeader(key, value);
                    }
                }
            }

            Request request = builder.build();
            List<ConnectionSpec> specs = new ArrayList<>();
            // The custom spec goes first in the list, followed by MODERN_TLS, COMPATIBLE_TLS and
            // CLEARTEXT (plain http).
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .supportsTlsExtensions(true)
                    .cipherSuites(CipherSuite.TLS_AES_128_GCM_SHA256,CipherSuite.TLS_AES_256_GCM_SHA384 ,CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256 ,CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384)
                    .build();

            specs.add(cs);
            specs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));

            // A new client is built for every call, so tasks share no connection pool. It allows 5
            // seconds to connect and 3 minutes each for reading and writing. The
            // try-with-resources closes the response on every exit.
            try (Response response = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Delegates to the platform default verifier, so host name checks
                                // match those of HttpsURLConnection.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .connectionSpecs(specs)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build()
                        .newCall(request).execute()) {

                // A response with no network part or no body skips status handling and goes to the
                // else branch with errorCode 3.
                if (response.networkResponse() != null && response.body() != null) {
                    int responseStatus = response.networkResponse().code();
                    UtilMethods.logDebug("response_status", String.valueOf(responseStatus));

                    // A 401 is handled like a 200: its body goes to onResponse and the result
                    // counts as success. Callers must tell the two apart from the body text.
                    if (responseStatus == HttpURLConnection.HTTP_OK || responseStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        if (response.body() != null) {
                            // string() reads the whole body into memory. An IOException while
                            // reading lands in the catch below with errorCode 4.
                            String body = response.body().string();
                            if (callback != null) {
                                callback.onResponse(body);
                                // Set only after onResponse returns. If onResponse throws,
                                // resultCode stays 0 and the catch reports errorCode 4.
                                resultCode = 1;
                            } else {
                                errorCode = 2;
                                resultCode = 0;
                                errorMessage = context.getString(R.string.str_error_internal_server_error);
                            }
                        } else {
                            errorCode = 5;
                            resultCode = 0;
                            errorMessage = context.getString(R.string.str_error_unknown);
                        }
                    } else {
                        // For example, a 404 or 500 ends here with errorCode 0 and the
                        // internal-server-error message.
                        errorCode = 0;
                        resultCode = 0;
                        errorMessage = context.getString(R.string.str_error_internal_server_error);
                    }
                    // A received response returns here without the trailing log line
                    return -1;
                } else {
                    errorCode = 3;
                    resultCode = 0;
                    errorMessage = context.getString(R.string.str_error_unknown);
                }
            } catch (Exception e) {
                // Any exception from building the client, executing the call or running onResponse
                // ends here. buildRequest and getHeaders sit outside this try.
                errorCode = 4;
                resultCode = 0;
                e.printStackTrace();
                UtilMethods.logDebug("response_eeeee", String.valueOf(e));
                errorMessage = context.getString(R.string.str_error_internal_server_error);
            }
        }
        // Reached only when the request was skipped, when the response lacked a network part or
        // body, or when an exception was caught.
        Log.e(TAG, "doInBackground: _____________7");
        return -1;
    }
}
