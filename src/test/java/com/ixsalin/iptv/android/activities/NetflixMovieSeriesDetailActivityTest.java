/*
 * Opens the detail screen with a movie or series model that Gson builds from only a name and a
 * category, passed in the intent along with an adapter position. It checks that the screen hosts
 * the detail fragment, keeps that position, and labels the type, name and category. For the movie,
 * the poster falls back to a drawable resource because the model holds no image. For the series, a
 * short window makes the page overflow so that key scrolling can be tested.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NetflixMovieSeriesDetailActivityTest {

    private NetflixMovieSeriesDetailActivity open(BaseModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetflixMovieSeriesDetailActivity.class)
                .putExtra("media_model", model).putExtra("adapterpos", 3);
        return Robolectric.buildActivity(NetflixMovieSeriesDetailActivity.class, intent).setup().get();
    }

    private static String text(NetflixMovieSeriesDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMovieWithThePlaceholderPoster() {
        NetflixMovieSeriesDetailActivity activity = open(new Gson().fromJson(
                "{\"name\":\"The Movie\",\"category_name\":\"Action\"}", VodModel.class));

        // findFragmentById finds the fragment only once setup has committed it into
        // fragment_container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NetflixMovieSeriesDetailFragment);
        assertEquals(3, activity.adapterPosition);
        assertEquals(activity.getString(R.string.str_dashboard_movie), text(activity, R.id.text_detail_type));
        assertEquals("The Movie", text(activity, R.id.text_detail_name));
        assertEquals("Action", text(activity, R.id.text_detail_category));
        ImageView poster = activity.findViewById(R.id.img_detail_poster);
        // getCreatedFromResId tells which resource the shown drawable came from, which proves the
        // placeholder is shown rather than a loaded image.
        assertEquals(R.drawable.cover_vod, shadowOf(poster.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w640dp-h200dp")
    public void showsTheSeriesAndScrollsItWithKeysFirst() {
        NetflixMovieSeriesDetailActivity activity = open(new Gson().fromJson(
                "{\"name\":\"The Series\",\"category_name\":\"Drama\"}", SeriesModel.class));

        assertEquals(activity.getString(R.string.str_dashboard_series), text(activity, R.id.text_detail_type));
        assertEquals("The Series", text(activity, R.id.text_detail_name));
        assertEquals("Drama", text(activity, R.id.text_detail_category));
        // the page is taller than the screen: up at the top is left to the activity, down scrolls it
        NetflixMovieSeriesDetailFragment fragment = (NetflixMovieSeriesDetailFragment) activity.detailFragment;
        assertFalse(fragment.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
    }
}
