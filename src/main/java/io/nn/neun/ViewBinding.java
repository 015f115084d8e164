/*
 * Lets code attach or inspect a layout's root through any binding type in the same way.
 */
package io.nn.neun;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A view binding: holds the views of one inflated layout, with the layout's root.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
