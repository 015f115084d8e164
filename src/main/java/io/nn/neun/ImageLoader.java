package io.nn.neun;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixsalin.iptv.android.MyApplication;

/**
 * The image request the episode cards load their posters with: a Glide request of the application.
 */
public class ImageLoader {

    public static RequestBuilder<Drawable> getInstance() {
        return Glide.with(MyApplication.getContext()).asDrawable();
    }
}
