/*
 * Searches one level of children, asking each in order to find the id within itself or its
 * subtree; the first child that has a match wins.
 */
package io.nn.neun;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Lookups the view bindings use.
 */
public class ViewBindings {

    /**
     * Finds the view with the given id among rootView's children and their descendants (rootView
     * itself is not matched), or null when there is none.
     */
    @Nullable
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // A plain View has no children, so it yields null even when its own id matches.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
