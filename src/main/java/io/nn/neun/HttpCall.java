/*
 * Wraps a finished url-encoded form as a request body but lets the declared content type differ
 * from the form's own: contentType() answers with the type it was given, while the length and the
 * bytes come straight from the form.
 */
package io.nn.neun;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The form an ApiCallback builds and ApiRequestTask posts: the fields url-encoded, sent with the
 * content type the builder was given.
 */
public class HttpCall extends RequestBody {

    private final FormBody form;
    private final MediaType contentType;

    HttpCall(FormBody form, MediaType contentType) {
        this.form = form;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return form.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        form.writeTo(sink);
    }
}
