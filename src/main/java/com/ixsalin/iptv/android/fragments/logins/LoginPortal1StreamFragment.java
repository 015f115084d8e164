/*
 * Logs a user into a One Stream portal and stores the result as a local playlist profile. A click
 * on login runs validateInputs. checkDuplicatePlaylist then reads the stored connections, and if
 * the friendly name is new it calls requestAuthToken. requestAuthToken builds the auth URL,
 * resolves it in a background task and posts the username and password through ApiRequestTask with
 * authCallback. authCallback.onResponse parses the token and expiry, writes the profile and user
 * info to AppDatabase, and leaves errorMessage for onSuccess; onSuccess either opens the playlist
 * tab or, for a signed-in online user, also posts the playlist through addPlaylistCallback. The
 * form fields, serverUrl, credentials and token are shared instance state: earlier steps write
 * them and later callbacks read them.
 */
package com.ixsalin.iptv.android.fragments.logins;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import io.nn.neun.ApiRequestTask;
import io.nn.neun.HttpRequest;
import io.nn.neun.AnalyticsHelper;
import android.text.TextUtils;
import io.nn.neun.EventTracker;
import io.nn.neun.HttpCall;
import io.nn.neun.ApiCallback;
import io.nn.neun.BackgroundTask;
import androidx.annotation.Nullable;
import io.nn.neun.ConfigFetcher;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works only inside PlaylistLoginActivity, since onCreate casts getActivity() to it, and it
 * handles its own button clicks through onClick.
 */
public class LoginPortal1StreamFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = "LoginPortalFragment";
    public String argumentOne;
    public String argumentTwo;

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public static boolean autoLoginEnabled = false;


    public PlaylistLoginActivity activity;

    public EditText nameInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText urlInput;
    public TextView headerTitle;

    public LinearLayout defaultProfileLayout;
    public LinearLayout profileSelector;
    public LinearLayout topScrollLayout;
    public TextView rememberText;

    public TextView loginButton;
    public TextView showPlaylistButton;
    public ProgressBar progressBar;

    public String password;
    public String username;
    public String friendlyName;
    public String serverUrl;
    /**
     * Both start empty. The token is filled from the auth response before saveLocalProfile copies
     * both into the stored connection.
     */
    public String oneStreamToken = "";
    public String timeZone = "";
    /**
     * Profile defaults copied into the saved connection; requestAuthToken resets them to these
     * same values on every attempt.
     */
    public String epgMode = "Normal";
    public String epgOffset = "0";
    public String groupChannelNumbering = "Yes";

    public OnlineUserModel onlineUser;
    /**
     * Expiry in seconds since the epoch, where -1 means no expiry was given; onResponse sets it,
     * and both the saved profile and the user info record it.
     */
    public long expireDate = -1;
    public EventTracker eventTracker;
    /**
     * Read again in bindViews and after each config refresh, so the field follows the latest value
     * MyApplication holds.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();


    public LoginPortal1StreamFragment() {
    }


    /**
     * Packs the two strings into the fragment arguments so onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static LoginPortal1StreamFragment newInstance(String param1, String param2) {
        LoginPortal1StreamFragment fragment = new LoginPortal1StreamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventTracker = EventTracker.instance.create();
        // The cast throws ClassCastException if the fragment sits in any other activity; every
        // later toast, string lookup and database call goes through this field.
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            argumentOne = getArguments().getString(ARG_PARAM1);
            argumentTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_login_portal_fragment, viewGroup, false);

        // bindViews runs first because the click listeners it sets read the view fields;
        // loadOnlineUser caches the stored online user that authCallback.onSuccess checks later.
        bindViews(view);
        loadOnlineUser();
        setupRefreshDnsButton(view);

        AnalyticsHelper.getInstance().logEvent("LOGIN ", "Login With One stream Portal");
        return view;
    }

    private void setupRefreshDnsButton(View view) {
        if (view != null) {
            View refreshButton = view.findViewById(R.id.btnRefreshDns);
            // The lambda passes the found button along with the clicked view, so refreshDnsConfig
            // disables and later restores that same button.
            refreshButton.findViewById(R.id.btnRefreshDns).setOnClickListener(
                    v -> refreshDnsConfig(refreshButton, v)
            );
        }
    }

    private void bindViews(View view) {
        // Re-read here so the visibility check below uses the current config, not the value
        // captured when the field was initialised.
        remoteConfig = MyApplication.getRemoteConfig();

        nameInput = view.findViewById(R.id.et_xstream_name);
        usernameInput = view.findViewById(R.id.et_xstream_username);
        passwordInput = view.findViewById(R.id.et_xstream_password);
        urlInput = view.findViewById(R.id.et_xstream_url);

        loginButton = view.findViewById(R.id.btn_xstream_login);
        showPlaylistButton = view.findViewById(R.id.btn_xstream_show_playlist);
        progressBar = view.findViewById(R.id.progress_xstream);

        defaultProfileLayout = view.findViewById(R.id.ll_default_profile_selection);
        profileSelector = view.findViewById(R.id.sf_linear);
        topScrollLayout = view.findViewById(R.id.ll_top_scroll);
        rememberText = view.findViewById(R.id.txt_remember);
        headerTitle = view.findViewById(R.id.txt_header_title);
        headerTitle.setText("One Stream API");

        loginButton.setOnClickListener(this);
        showPlaylistButton.setOnClickListener(this);

        // Shows the default-profile row only when the remote config enables multi-profile
        // auto-login; otherwise the row is hidden and its selector stays unselected.
        if (isMultiProfileAutoLogin(remoteConfig)) {
            defaultProfileLayout.setVisibility(View.VISIBLE);

            rememberText.setOnClickListener(this::toggleRememberSelector);
            profileSelector.setOnClickListener(this::toggleProfileSelector);
        } else {
            defaultProfileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The selected state of profileSelector is the only record of the default-profile choice;
     * authCallback.onResponse and saveLocalProfile both read it.
     */
    private void toggleProfileSelector(View view) {
        profileSelector.setSelected(!profileSelector.isSelected());
    }

    /**
     * Tapping the label flips the same selector as tapping the row, so the two act as one
     * checkbox.
     */
    private void toggleRememberSelector(View clickedView) {
        profileSelector.setSelected(!profileSelector.isSelected());
    }

    /**
     * Dims and locks the button, reloads the main config from its URL, then re-applies the
     * default-profile visibility from whatever config results.
     */
    public final void refreshDnsConfig(View btnRefresh, View clickedView) {
        // Disable the refresh button while the main config is being reloaded
        btnRefresh.setClickable(false);
        btnRefresh.setFocusable(false);
        btnRefresh.setAlpha(0.5f);

        // The callback re-enables the button whether or not the fetch succeeded, so a failed
        // refresh never leaves it dimmed and unclickable.
        new ConfigFetcher().fetchConfig( requireContext(), remoteConfig.getMain_config_url(), (success, config) -> {
                    btnRefresh.setClickable(true);
                    btnRefresh.setFocusable(true);
                    btnRefresh.setAlpha(1f);

                        // A failed reload keeps the config the app already has.
                        if (success) MyApplication.setRemoteConfig(config);
                        // Re-read on both outcomes; after a failure this simply picks up the
                        // config MyApplication already held.
                        remoteConfig = MyApplication.getRemoteConfig();


                        // Same test as isMultiProfileAutoLogin, repeated so the default-profile
                        // row matches the refreshed config.
                        if (remoteConfig != null && remoteConfig.getMulti_profile_auto_login() != null && remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true")) {
                            defaultProfileLayout.setVisibility(View.VISIBLE);

                            rememberText.setOnClickListener(this::toggleRememberSelector);
                            profileSelector.setOnClickListener(this::toggleProfileSelector);
                        } else {
                            defaultProfileLayout.setVisibility(View.GONE);
                        }

                }, null
        );
    }



    private void loadOnlineUser() {
        // May be null when no online user is stored; authCallback.onSuccess treats a null user or
        // null user id as a local-only login.
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        // Login runs validateInputs and then checkDuplicatePlaylist, which continues to
        // requestAuthToken only if the name is free; the second button just switches to the
        // playlist tab.
        switch (view.getId()) {
            case R.id.btn_xstream_login:
                if (validateInputs()) {
                    AnalyticsHelper.getInstance().setScreen(this, "login");
                    AnalyticsHelper.logScreen("Login With OneStream Portal", activity);
                    checkDuplicatePlaylist();
                }
                break;

            case R.id.btn_xstream_show_playlist:
                openPlaylist();
                break;
        }
    }


    /**
     * Reads every stored connection in doInBackground, then in onPostExecute checks whether the
     * entered friendly name is already taken before allowing the login to go on.
     */
    @SuppressLint("StaticFieldLeak")
    private void checkDuplicatePlaylist() {
        // Retrieve the existing connections from the database
        new BackgroundTask<Void, Void>() {
            public List<ConnectionInfoModel> existingConnections;
            public ArrayList<String> names;

            @Override
            public Void doInBackground(Void... voids) {
                // Retrieve all existing connections from the database.
                existingConnections = AppDatabase.getInstance(activity).getConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // If there are existing connections, check for duplicate friendly names.
                if (existingConnections != null && !existingConnections.isEmpty()) {
                    names =new ArrayList<>();
                    for (ConnectionInfoModel connectionInfoModel : existingConnections) {
                        names.add(connectionInfoModel.getFriendly_name());
                    }
                    // Names are compared ignoring case, so a stored "Sports" blocks a new
                    // "sports". A match puts an error on the name field, shows a toast and
                    // returns, so requestAuthToken is never called.
                    if (names != null && !names.isEmpty() && names.stream().anyMatch(nameInput.getText().toString()::equalsIgnoreCase)){
                        for (String name : names) {
                            if (name.equalsIgnoreCase(nameInput.getText().toString())) {
                                nameInput.setError(activity.getString(R.string.already_playlist_exist_error));
                                nameInput.requestFocus();
                                Toast.makeText(activity, "" + activity.getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Continue with the login if no duplicates are found
                        requestAuthToken();
                    }else {
                        // Continue with the login if no duplicates are found
                        requestAuthToken();
                    }

                } else {
                    // If there are no existing connections, proceed with the login.
                    requestAuthToken();
                }
            }
        }.execute();
    }

    /**
     * Sets activity.shouldOpenPlaylist before calling selectTab(2), so the flag is already set
     * when the tab changes; every completed login path ends here.
     */
    private void openPlaylist() {
        activity.shouldOpenPlaylist = true;
        activity.selectTab(2);
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, putting the error and focus
     * on that field, so only one message shows at a time.
     */
    public final boolean validateInputs() {
        // Validate friendly name
        if (nameInput.getText().toString().length() <= 0) {
            nameInput.setError(activity.getString(R.string.login_enter_friendly_name));
            nameInput.requestFocus();
            return false;
        }

        // Validate username
        if (usernameInput.getText().toString().length() <= 0) {
            usernameInput.setError(activity.getString(R.string.login_enter_user_name));
            usernameInput.requestFocus();
            return false;
        }

        // Validate username format (no spaces)
        if (usernameInput.getText().toString().contains(" ")) {
            usernameInput.setError(activity.getString(R.string.login_enter_user_namevalid));
            usernameInput.requestFocus();
            return false;
        }

        // Validate password format (no spaces)
        if (passwordInput.getText().toString().contains(" ")) {
            passwordInput.setError(activity.getString(R.string.login_enter_pass_valid));
            passwordInput.requestFocus();
            return false;
        }

        // Validate password is not empty
        if (passwordInput.getText().toString().length() <= 0) {
            passwordInput.setError(activity.getString(R.string.login_enter_password));
            passwordInput.requestFocus();
            return false;
        }

        // Validate URL format (no spaces)
        if (urlInput.getText().toString().contains(" ")) {
            urlInput.setError(activity.getString(R.string.login_enter_valid_url));
            urlInput.requestFocus();
            return false;
        }

        // Validate URL is not empty
        if (urlInput.getText().toString().length() <= 0) {
            urlInput.setError(activity.getString(R.string.login_enter_valid_url));
            urlInput.requestFocus();
            return false;
        }

        // Validate URL contains 'http'
        if (!urlInput.getText().toString().contains("http")) {
            urlInput.setError(activity.getString(R.string.str_error_url_contain_http));
            urlInput.requestFocus();
            return false;
        }

        // Validate URL contains ':'
        if (!urlInput.getText().toString().contains(":")) {
            urlInput.setError(activity.getString(R.string.login_enter_valid_url));
            urlInput.requestFocus();
            return false;
        }

        return true;
    }



    /**
     * The last auth URL used, copied from the local variable in requestAuthToken's onPostExecute.
     */
    public String authUrl = "";

    @SuppressLint("StaticFieldLeak")
    private void requestAuthToken() {
        // Clean and format the server URL
        serverUrl = UtilMethods.cleanUrl(urlInput.getText().toString());

        if (!serverUrl.contains("http")) {
            serverUrl = "http://" + serverUrl;
        }


        serverUrl += "/play/b2c/v1/auth";

            new BackgroundTask<Void, Void>() {
                // Copy of the built URL taken when the task is created; it restores serverUrl if
                // resolveUrl throws.
                public String originalUrl = serverUrl;

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    loginButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.requestFocus();
                }

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        // The resolved URL is kept in whatever form it comes back, which is why
                        // onPostExecute checks again for the auth path before splitting it.
                        serverUrl = LiveClassicFragment.resolveUrl(new URL(serverUrl)).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If resolving fails, fall back to the URL built before the task started
                        serverUrl = originalUrl;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // Save user-entered data
                    friendlyName = nameInput.getText().toString();
                    username = usernameInput.getText().toString();
                    password = passwordInput.getText().toString();

                    // Set default profile values
                    epgMode = "Normal";
                    epgOffset = "0";
                    groupChannelNumbering = "Yes";

                    String authUrl = "";
                    if (serverUrl.contains("/play/b2c/v1/auth")) {
                        authUrl = serverUrl;
                        serverUrl = serverUrl.replace("/play/b2c/v1/auth", "");
                    } else {
                        authUrl = serverUrl + "/play/b2c/v1/auth";
                    }

                    UtilMethods.logDebug("auth1234_", authUrl);
                    LoginPortal1StreamFragment.this.authUrl = authUrl;

                    // No body is passed here; authCallback.buildRequest supplies the username and
                    // password captured just above as form parameters.
                    new ApiRequestTask(
                            activity,
                            ApiRequestTask.REQUEST_TYPE_POST,
                            authUrl,
                            null,
                            authCallback
                    ).execute();
                }
            }.execute();

    }



    public boolean pendingFlag = false;

    /**
     * Callback for the auth POST. onResponse parses the reply and saves the profile, and onSuccess
     * then reads the errorMessage that onResponse left behind to choose between an error toast and
     * the next step.
     */
    public ApiCallback authCallback = new ApiCallback() {
        public String errorMessage = null;
        public String pendingError = null;
        public boolean playlistAdded = false;

        @Override
        public void onStart() {
            // Hides the login button so another attempt cannot be started from it while this
            // request runs, the same as requestAuthToken's onPreExecute.
            loginButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public void onSuccess() {
            UtilMethods.logDebug("test123_", String.valueOf(errorMessage));

            if (errorMessage == null) {
                eventTracker.trackEvent("OneStream");
                // Without a stored online user id or a remote config on the activity, the profile
                // stays local only; otherwise it is also posted to the online add-playlist URL.
                if (onlineUser == null || onlineUser.getUserId() == null || activity.remoteConfig == null) {
                    Toast.makeText(activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                    openPlaylist();

                } else {
                    UtilMethods.logDebug("online123_add_xstream", String.valueOf(activity.remoteConfig.getOnlineAddXstreamList()));
                    new ApiRequestTask(
                            activity,
                            ApiRequestTask.REQUEST_TYPE_POST,
                            activity.remoteConfig.getOnlineAddXstreamList(),
                            null,
                            addPlaylistCallback
                    ).execute();
                }
            } else {
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loginButton.requestFocus();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                // Cleared because this callback object is reused, so the next login attempt does
                // not show the old message.
                errorMessage = null;
            }
        }

        @Override
        public void onError(String message, int statusCode) {
            // Brings back the login button that onStart or onPreExecute hid.
            progressBar.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.requestFocus();
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onResponse(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("auth_token")) {

                        String auth_token = jsonObject.getString("auth_token");
                        // getString throws JSONException if "exp" is absent, which lands in the
                        // catch below as the unknown-error message.
                        String exp = jsonObject.getString("exp");
                        // A value containing "null" means no expiry. Otherwise the parsed time is
                        // divided by 1000 so it compares directly with currentTimeMillis / 1000 in
                        // seconds.
                        if (exp != null && !exp.contains("null")) {
                            expireDate = UtilMethods.parseDate(exp, "yyyy-MM-dd'T'HH:mm:ss.000000'Z'") / 1000;
                        } else {
                            expireDate = -1;
                        }


                        if (expireDate != -1) {
                            long currentTimeSeconds = System.currentTimeMillis() / 1000;
                            // An expiry at or before now rejects the login before anything is
                            // saved. For example, expireDate 1000 with now at 2000 sets the
                            // inactive-account message and returns.
                            if (expireDate <= currentTimeSeconds) {
                                errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                                return;
                            }
                        }

                        // An empty token is treated the same as an expired account.
                        if (TextUtils.isEmpty(auth_token)) {
                            errorMessage = activity.getString(R.string.str_error_account_no_longer_active);

                        } else {
                            oneStreamToken = auth_token;
                            // Only the user name, server URL and expiry come from this login;
                            // every other field is a fixed placeholder.
                            XstreamUserInfoModel userInfo = new XstreamUserInfoModel();
                            userInfo.setUser_name(username);
                            userInfo.setAccount_status("N/A");
                            userInfo.setIs_trial("No");
                            userInfo.setActive_connection("1");
                            userInfo.setCreated_at("N/A");
                            userInfo.setTimezone("N/A");
                            userInfo.setUrl(serverUrl);
                            userInfo.setPort("N/A");
                            userInfo.setHttps_port("N/A");
                            userInfo.setServer_protocol("N/A");
                            userInfo.setRtmp_port("N/A");
                            userInfo.setTimestamp_now("N/A");
                            userInfo.setTime_now("N/A");
                            userInfo.setExpiry_date(String.valueOf(expireDate));

                            playlistAdded = true;


                            // When multi-profile auto-login is on and the selector is checked,
                            // every stored connection is passed to updateConnection with false
                            // before the new profile is saved as the default.
                            if (isMultiProfileAutoLogin(remoteConfig) && profileSelector.isSelected()) {
                                List<ConnectionInfoModel> list = AppDatabase.getInstance(activity).getConnections();
                                if (list != null && !list.isEmpty()) {
                                    for (ConnectionInfoModel item : list) {
                                        AppDatabase.getInstance(activity).updateConnection(item, false);
                                    }
                                }
                            }


                            // Must run after serverUrl, the credentials, expireDate and
                            // oneStreamToken are set, because it copies all of them into the
                            // stored connection.
                            saveLocalProfile();


                            // The id returned by addConnection links the user info row to a
                            // connection before addXstreamUser stores it.
                            userInfo.setConnection_id(AppDatabase.getInstance(activity).addConnection(friendlyName, serverUrl));
                            AppDatabase.getInstance(activity).addXstreamUser(userInfo);
                        }
                    } else {
                        // A reply without auth_token, like one that fails to parse, becomes the
                        // generic unknown-error message that onSuccess shows.
                        errorMessage = activity.getString(R.string.str_error_unknown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = activity.getString(R.string.str_error_unknown);
                }
            }
        }

        @Override
        public HttpCall buildRequest() {
            // Sends the username and password captured in requestAuthToken's onPostExecute as form
            // fields.
            return new HttpRequest.HttpRequestBuilder()
                    .contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("username", username)
                    .addParam("password", password)
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * Callback for posting the new playlist to the online account. The local profile is already
     * saved by then, so every outcome still opens the playlist tab.
     */
    public ApiCallback addPlaylistCallback = new ApiCallback() {
        public boolean hasError;
        public String status = "";

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // A reply flagged with error true is routed to onError with status 200, so the user
            // sees the same failure toast as for a transport error.
            if (hasError) {
                onError(status, 200);
                return;
            }
            Toast.makeText(activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            openPlaylist();

        }

        // The passed message is not shown; the user always sees the fixed cannot-add-online text.
        @Override
        public void onError(String message, int statusCode) {
            openPlaylist();
            Toast.makeText(activity, activity.getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onResponse(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Both keys are optional; when a key is missing, the field keeps its previous
                // value.
                if (jsonObject.has("error")) {
                    hasError = jsonObject.getBoolean("error");
                }
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public HttpCall buildRequest() {
            // onlineUser is non-null here because authCallback.onSuccess sends this request only
            // when it has a user id.
            return new HttpRequest.HttpRequestBuilder()
                    .contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("userid", onlineUser.getUserId())
                    .addParam("url", serverUrl)
                    .addParam("name", friendlyName)
                    .addParam("pwd", password)
                    .addParam("username", username)
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };


    /**
     * Builds the OneStream connection row from the shared fields, passing serverUrl through
     * cleanUrl once more for the domain URL.
     */
    private void saveLocalProfile() {
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setFriendly_name(friendlyName);
        connection.setDomain_url(UtilMethods.cleanUrl(serverUrl));
        connection.setUsername(username);
        connection.setPassword(password);
        connection.setType("onestream");
        connection.setEpg_mode(epgMode);
        connection.setEpg_offset(epgOffset);
        connection.setGroup_channel_numbering(groupChannelNumbering);
        connection.setOnline(false);
        connection.setExpire_date(expireDate);
        connection.setOneStream(true);
        connection.setXstreamTimeZone(timeZone);
        connection.setOneStreamToken(oneStreamToken);

        // Uses the same test as onResponse, so the new profile is the default only if the selector
        // was checked while auto-login was enabled.
        boolean isDefault = isMultiProfileAutoLogin(remoteConfig) && profileSelector.isSelected();
        connection.setIs_default_login_profile(isDefault);

        AppDatabase.getInstance(activity).insertConnection(connection);

    }

    /**
     * Returns true only for a non-null config whose flag equals "true" ignoring case, so "TRUE"
     * counts; a null config or a null flag gives false.
     */
    public static boolean isMultiProfileAutoLogin(RemoteConfigModel remoteConfig) {
        if (remoteConfig != null) {
            if (remoteConfig.getMulti_profile_auto_login() != null &&
                    remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }
}
