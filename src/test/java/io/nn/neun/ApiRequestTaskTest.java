/*
 * Runs ApiRequestTask POST requests against MockWebServer and records each callback, in order, as
 * a string. run() builds the task with a callback whose buildRequest supplies a form body and
 * whose getHeaders adds one header. It then executes the task and drains the main looper until the
 * last event is a success or an error, giving up after 1000 rounds of 10 ms. Comparing the whole
 * event list checks both which callbacks ran and their order.
 */
package io.nn.neun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rsk.online.player.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTaskTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void postsTheFormWithTheHeadersAndHandsA200Or401BodyToOnResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"denied\"}"));

        // A 200 yields start, then the body through onResponse, then success.
        assertEquals("[start, response {\"ok\":1}, success]", run(server.url("/auth").toString()).toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The space in "a b" is encoded as %20, and the null "pass" value is sent as an empty
        // value.
        assertEquals("user=a%20b&pass=", request.getBody().readUtf8());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals("v1", request.getHeader("X-Client"));

        // A 401 body is still handed to onResponse and followed by onSuccess rather than onError.
        assertEquals("[start, response {\"error\":\"denied\"}, success]", run(server.url("/auth").toString()).toString());
    }

    @Test
    public void failuresReachOnErrorWithTheirCodes() throws Exception {
        String serverError = context.getString(R.string.str_error_internal_server_error);
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        String url = server.url("/auth").toString();
        // A 500 reaches onError with the internal-server-error message and code 0, and its body is
        // not passed on.
        assertEquals("[start, error " + serverError + " 0]", run(url).toString());

        server.shutdown();
        // With the server shut down, the same URL reports the same message but with code 4; a null
        // URL reports "N/A" with code 3.
        assertEquals("[start, error " + serverError + " 4]", run(url).toString());
        assertEquals("[start, error N/A 3]", run(null).toString());
    }

    private List<String> run(String url) throws InterruptedException {
        // Callbacks may be added from the task's thread while the polling loop reads the list, so
        // a copy-on-write list is used.
        List<String> events = new CopyOnWriteArrayList<>();
        new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, url, null, new ApiCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(String message, int code) {
                events.add("error " + message + " " + code);
            }

            @Override
            public void onResponse(String body) {
                events.add("response " + body);
            }

            @Override
            public void onStream(InputStream inputStream) {
            }

            @Override
            public HttpCall buildRequest() {
                return new HttpRequest.HttpRequestBuilder().contentType(HttpRequest.FORM_CONTENT_TYPE)
                        .addParam("user", "a b").addParam("pass", null).build();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-Client", "v1");
                return headers;
            }
        }).execute();
        // The loop stops on the first terminal event, either "success" or any "error ..." entry.
        for (int i = 0; i < 1000 && !events.get(events.size() - 1).matches("success|error.*"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }
}
