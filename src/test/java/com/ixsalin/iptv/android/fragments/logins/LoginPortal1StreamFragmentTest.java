/*
 * Runs the OneStream portal login through PlaylistLoginActivity's form against one MockWebServer
 * whose dispatcher acts as every endpoint. It serves /config.json, or a 500 while configFails is
 * set, and records each POST body in posted by path. It accepts /online/add and treats any other
 * POST as the login call, returning a token with the current exp only for the demo credentials and
 * a 401 otherwise. Before each test the same config is parsed into MyApplication and the activity
 * is built; tests then fill the four fields through login(), click the button and poll with
 * waitUntil.
 */
package com.ixsalin.iptv.android.fragments.logins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.rsk.online.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The OneStream portal login, run through the fragment in PlaylistLoginActivity against a local portal. */
@RunWith(RobolectricTestRunner.class)
public class LoginPortal1StreamFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the server thread and read by the test thread, hence the concurrent map.
     */
    private final Map<String, String> posted = new ConcurrentHashMap<>();
    /**
     * Read by the dispatcher on the server thread while tests change it between logins, hence
     * volatile; the default lies far in the future, and the second test sets a past date.
     */
    private volatile String exp = "2099-12-31T23:59:59.000000Z";
    /**
     * Embedded in the config JSON as a string, "true" or "false", not as a JSON boolean.
     */
    private volatile String multiProfile = "true";
    private volatile boolean configFails;
    private PlaylistLoginActivity activity;

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/config.json")) {
                    // config() is rebuilt on every request, so a change to multiProfile appears on
                    // the next reload.
                    return configFails ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(config());
                }
                // Requests that are neither the config fetch nor POSTs get an empty 200.
                if (!request.getMethod().equals("POST")) {
                    return new MockResponse();
                }
                String body = request.getBody().readUtf8();
                posted.put(path, body);
                if (path.equals("/online/add")) {
                    return new MockResponse().setBody("{\"error\":false,\"status\":\"added\"}");
                }
                // The whole form body is compared as one string, so any other field order or value
                // falls through to the 401.
                if (!body.equals("username=demo&password=demo123")) {
                    return new MockResponse().setResponseCode(401).setBody("{\"error\":\"Invalid username or password\"}");
                }
                return new MockResponse().setBody("{\"auth_token\":\"tok123\",\"exp\":\"" + exp + "\"}");
            }
        });
        server.start();
        // The config is set directly, so the activity starts with it in place and the request
        // count stays at zero until a login or refresh is made.
        MyApplication.setRemoteConfig(new Gson().fromJson(config(), RemoteConfigModel.class));
        activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
    }

    private String config() {
        // main_config_url points back at this server, so the refresh button reloads from the
        // dispatcher; onlineAddXstreamList points at /online/add.
        return "{\"main_config_url\":\"" + server.url("/config.json") + "\",\"multi_profile_auto_login\":\""
                + multiProfile + "\",\"onlineAddXstreamList\":\"" + server.url("/online/add") + "\"}";
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void goodLoginSavesTheConnectionPostsItOnlineAndShowsThePlaylists() throws Exception {
        // The stored online user's userId 7 is what /online/add later receives as userid=7; the
        // activity is rebuilt after the write so the new instance starts with that user already
        // stored.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(PrefManager.KEY_ONLINE_USER, "{\"userId\":\"7\"}").commit();
        activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        login("Home", "demo", "demo123", server.url("/").toString());
        ListView playlists = activity.findViewById(R.id.list_playlists);
        waitUntil(() -> playlists.getVisibility() == View.VISIBLE && playlists.getCount() == 1);

        assertEquals("Home", playlists.getItemAtPosition(0));
        assertEquals("Playlist added successfully.", ShadowToast.getTextOfLatestToast());
        List<ConnectionInfoModel> connections = AppDatabase.getInstance(activity).getConnections();
        assertEquals(1, connections.size());
        ConnectionInfoModel connection = connections.get(0);
        assertEquals("onestream", connection.getType());
        assertEquals("tok123", connection.getOneStreamToken());
        // 4102444799 is the default exp, 2099-12-31T23:59:59Z, as epoch seconds; the connection
        // stores it as a long and the user info stores it as a string.
        assertEquals(4102444799L, connection.getExpire_date());
        // The saved domain is the entered URL with its trailing slash removed.
        assertEquals(server.url("/").toString().replaceAll("/$", ""), connection.getDomain_url());
        XstreamUserInfoModel user = AppDatabase.getInstance(activity).getXstreamUserInfo(connection.getUid());
        assertEquals("demo", user.getUser_name());
        assertEquals("4102444799", user.getExpiry_date());
        // The online-add body starts with the user id and URL and ends with name, password and
        // username, in that order.
        assertTrue(posted.get("/online/add").startsWith("userid=7&url=http"));
        assertTrue(posted.get("/online/add").endsWith("&name=Home&pwd=demo123&username=demo"));
    }

    @Test
    public void wrongPasswordOrExpiredAccountShowsTheErrorAndSavesNothing() throws Exception {
        // A wrong password gets the 401, which surfaces as the generic unknown-error toast; the
        // button comes back and the progress bar is hidden again.
        login("Home", "demo", "wrong", server.url("/").toString());
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.str_error_unknown), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_xstream_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_xstream).getVisibility());

        // Correct credentials now return a past exp, so the login is refused as no longer active
        // and no connection or playlist list appears.
        exp = "2020-01-01T00:00:00.000000Z";
        login("Home", "demo", "demo123", server.url("/").toString());
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.str_error_account_no_longer_active), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_xstream_login).getVisibility());
        assertTrue(AppDatabase.getInstance(activity).getConnections().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.list_playlists).getVisibility());
    }

    @Test
    public void eachInvalidFieldAndADuplicateNameAreRefusedBeforeAnyRequest() throws Exception {
        String url = server.url("/").toString();
        // Each row holds name, username, password and URL, then the field expected to carry the
        // error and that error's message; every row breaks exactly one field. The checks show that
        // spaces are refused in the username and password, and that the URL must parse, be
        // non-empty and use http.
        Object[][] cases = {
                {"", "demo", "pw", url, R.id.et_xstream_name, R.string.login_enter_friendly_name},
                {"Home", "", "pw", url, R.id.et_xstream_username, R.string.login_enter_user_name},
                {"Home", "de mo", "pw", url, R.id.et_xstream_username, R.string.login_enter_user_namevalid},
                {"Home", "demo", "p w", url, R.id.et_xstream_password, R.string.login_enter_pass_valid},
                {"Home", "demo", "", url, R.id.et_xstream_password, R.string.login_enter_password},
                {"Home", "demo", "pw", "http://a b", R.id.et_xstream_url, R.string.login_enter_valid_url},
                {"Home", "demo", "pw", "", R.id.et_xstream_url, R.string.login_enter_valid_url},
                {"Home", "demo", "pw", "ftp://host", R.id.et_xstream_url, R.string.str_error_url_contain_http},
                {"Home", "demo", "pw", "httphost", R.id.et_xstream_url, R.string.login_enter_valid_url},
        };
        for (Object[] c : cases) {
            login((String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            EditText field = activity.findViewById((int) c[4]);
            // String.valueOf turns a missing error into the text "null", so the assertion fails
            // with a readable message instead of throwing.
            assertEquals(activity.getString((int) c[5]), String.valueOf(field.getError()));
            // Clearing the error keeps one case's message from satisfying the next case's check.
            field.setError(null);
        }

        // A saved connection with the same friendly name must be refused; this check completes
        // asynchronously, hence the wait on the name field's error.
        ConnectionInfoModel existing = new ConnectionInfoModel();
        existing.setFriendly_name("Home");
        AppDatabase.getInstance(activity).insertConnection(existing);
        login("Home", "demo", "demo123", url);
        EditText name = activity.findViewById(R.id.et_xstream_name);
        waitUntil(() -> name.getError() != null);
        assertEquals(activity.getString(R.string.already_playlist_exist_error), name.getError().toString());
        // Neither the validation failures nor the duplicate-name refusal sent any request to the
        // server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refreshReloadsTheConfigAndAppliesTheDefaultProfileSwitchAndAFailedReloadKeepsIt() throws Exception {
        View profileSwitch = activity.findViewById(R.id.ll_default_profile_selection);
        // The switch starts visible because the initial config's multi_profile_auto_login is
        // "true".
        assertEquals(View.VISIBLE, profileSwitch.getVisibility());
        multiProfile = "false";
        // The refresh fetches main_config_url again and now gets "false", which hides the switch,
        // and the button is clickable again afterwards.
        activity.findViewById(R.id.btnRefreshDns).performClick();
        waitUntil(() -> profileSwitch.getVisibility() == View.GONE);
        assertEquals("false", MyApplication.getRemoteConfig().getMulti_profile_auto_login());
        assertTrue(activity.findViewById(R.id.btnRefreshDns).isClickable());

        // With the config endpoint returning 500, the refresh ends with the button clickable again
        // and the stored config still holding the earlier "false".
        configFails = true;
        activity.findViewById(R.id.btnRefreshDns).performClick();
        waitUntil(() -> activity.findViewById(R.id.btnRefreshDns).isClickable());
        assertEquals("false", MyApplication.getRemoteConfig().getMulti_profile_auto_login());
    }

    private void login(String name, String user, String password, String url) {
        ((EditText) activity.findViewById(R.id.et_xstream_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_xstream_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_xstream_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_xstream_url)).setText(url);
        activity.findViewById(R.id.btn_xstream_login).performClick();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Allows up to 1000 rounds of 10 ms, about ten seconds, idling the main looper between
        // checks.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
