/*
 * Collects form fields in a builder and hands them, with a chosen media type, to HttpCall; build()
 * fixes the fields added so far, so every addParam must come before it.
 */
package io.nn.neun;

import okhttp3.FormBody;
import okhttp3.MediaType;

/**
 * Builds the form bodies the app posts to its servers (HttpRequestBuilder -> HttpCall).
 */
public class HttpRequest {

    /** Content type of the url-encoded form the cloud and portal endpoints take. */
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static class HttpRequestBuilder {

        private final FormBody.Builder form = new FormBody.Builder();
        /**
         * Defaults to the url-encoded form type; MediaType.get throws IllegalArgumentException
         * when a type string is malformed.
         */
        private MediaType contentType = MediaType.get(FORM_CONTENT_TYPE);

        /** Sets the content type the form is sent as; the fields stay url-encoded. */
        public HttpRequestBuilder contentType(String type) {
            contentType = MediaType.get(type);
            return this;
        }

        /** Adds one form field; a null value is sent as an empty field. */
        public HttpRequestBuilder addParam(String name, String value) {
            // Mapping null to an empty string keeps the field in the body, sent as the name with
            // an empty value.
            form.add(name, value == null ? "" : value);
            return this;
        }

        public HttpCall build() {
            return new HttpCall(form.build(), contentType);
        }
    }
}
