/*
 * Each call builds a fresh request tied to the application context rather than to a screen, so its
 * loads are not cancelled when an activity stops.
 */
package io.nn.neun;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixsalin.iptv.android.MyApplication;

/**
 * The image request the episode cards load their posters with: a Glide request of the application,
 * with no model until load() names one, so that it shows its fallback.
 */
public class ImageLoader {

    public static RequestBuilder<Drawable> getInstance() {
        return Glide.with(MyApplication.getContext()).asDrawable().load((Object) null);
    }
}
