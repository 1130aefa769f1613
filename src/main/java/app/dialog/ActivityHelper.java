/*
 * Delegates to ActivityUtils.setup, which resets the given activity's decor view to its fixed set
 * of immersive system UI flags.
 */
package app.dialog;

import android.app.Activity;

import lib.common.base.utils.ActivityUtils;

/**
 * Brings the full-screen state back once a dialog has closed.
 */
public class ActivityHelper {

    public static void onDialogClosed(Activity activity) {
        ActivityUtils.setup(activity);
    }
}
