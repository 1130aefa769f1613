/*
 * Replaces the decor view's system UI flags outright: content lays out stably under both bars,
 * both bars are hidden, and sticky immersive mode hides them again after a swipe reveals them.
 */
package lib.common.base.utils;

import android.app.Activity;
import android.view.View;

/**
 * Immersive full screen. The system drops these flags, so screens apply them again in onResume.
 */
public class ActivityUtils {

    public static void setup(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
