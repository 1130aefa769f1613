/*
 * ORs the full-screen and keep-screen-on flags into the window's existing flags, so other flags
 * stay set and a repeated call changes nothing.
 */
package lib.ui.screen;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window-level full screen that keeps the screen on. Works before super.onCreate as well as after
 * setContentView, since the window exists once the activity is attached.
 */
public class WindowHelper {

    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
