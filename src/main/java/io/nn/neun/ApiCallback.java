/*
 * Callback contract for a single request: the caller supplies the request and its headers, then
 * receives the body or stream and the outcome. Only onStart and onFinish may be left
 * unimplemented.
 */
package io.nn.neun;

import java.io.InputStream;
import java.util.HashMap;

/**
 * What an ApiRequestTask reports to and asks of its caller: the form it posts, the headers it
 * sends, the body text it received and how the request ended.
 */
public interface ApiCallback {

    default void onStart() {
    }

    void onSuccess();

    void onError(String message, int code);

    void onResponse(String body);

    void onStream(InputStream inputStream);

    HttpCall buildRequest();

    HashMap<String, String> getHeaders();

    default void onFinish() {
    }
}
