/*
 * Shows a login form fragment and, on tab 2, a list of saved connection names in its place; the
 * two views swap visibility rather than replacing fragments. onResume reopens the list whenever
 * shouldOpenPlaylist is set. The list is filled from AppDatabase through a BackgroundTask whose
 * onPostExecute does the view changes.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.logins.LoginPortal1StreamFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.rsk.online.player.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.neun.BackgroundTask;

/** The playlist login screen: the OneStream portal login form, and the saved playlists (tab 2). */
public class PlaylistLoginActivity extends AppCompatActivity {

    /** The main config the login reads the online add-playlist URL from. */
    public RemoteConfigModel remoteConfig;
    /** Set when the login asks for the saved playlists; the screen shows them again when it comes back. */
    public boolean shouldOpenPlaylist = false;

    private View loginContainer;
    private ListView playlistList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_login);
        // Read from what the splash screen stored, so it is null if this screen opens without that
        // config having been set.
        remoteConfig = MyApplication.getRemoteConfig();
        loginContainer = findViewById(R.id.playlist_login_container);
        playlistList = findViewById(R.id.list_playlists);
        // On recreation the fragment manager restores the form itself, and adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playlist_login_container, new LoginPortal1StreamFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here, so every return to the screen reloads the list while it
        // stays set.
        if (shouldOpenPlaylist) {
            selectTab(2);
        }
    }

    /** Tab 2 shows the saved playlists (the connections' friendly names) in place of the form; other tabs the form. */
    public void selectTab(int position) {
        // Any other index only swaps the views back, and the list adapter built earlier is left in
        // place.
        if (position != 2) {
            playlistList.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            return;
        }
        new BackgroundTask<Void, Void>() {
            private List<ConnectionInfoModel> connections;

            @Override
            public Void doInBackground(Void... voids) {
                connections = AppDatabase.getInstance(PlaylistLoginActivity.this).getConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // One entry per connection in uid order, as getConnections returns them. The views
                // swap only after the names are ready, so the form stays visible while the read
                // runs.
                List<String> names = new ArrayList<>();
                for (ConnectionInfoModel connection : connections) {
                    names.add(connection.getFriendly_name());
                }
                playlistList.setAdapter(new ArrayAdapter<>(PlaylistLoginActivity.this,
                        android.R.layout.simple_list_item_1, names));
                loginContainer.setVisibility(View.GONE);
                playlistList.setVisibility(View.VISIBLE);
            }
        }.execute();
    }
}
