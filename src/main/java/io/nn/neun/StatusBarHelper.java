/*
 * Makes the status bar see-through for one activity: the window first takes over drawing the
 * system bar backgrounds, without which the status bar color it sets would not apply, then paints
 * that bar fully transparent.
 */
package io.nn.neun;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /** Lets the screen draw under a fully transparent status bar. */
    public static void applyTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
