/*
 * Launches StartActivity from the package's launcher intent and follows the first-run consent
 * dialog, the stored first-start flag and the splash step through to the menu.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch job: StartActivity started as the launcher, with and without the first-run dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test fresh preferences, so FIRST_START reads its default of true and
     * launch shows the dialog unless a test stores false first.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE);

    private StartActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the manifest makes StartActivity the launcher entry.
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static String nextStarted(StartActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call removes the intent it returns, so consecutive calls see successive starts.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreeStoresFlagAndOpensMenu() {
        StartActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.text)).getText().toString();
        assertTrue(text.contains(app.getString(R.string.app_name)));

        dialog.findViewById(R.id.YongHu).performClick();
        assertEquals(ProtocolActivity.class.getName(), nextStarted(activity));
        dialog.findViewById(R.id.YinSi).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted(activity));
        // Opening either text leaves the dialog up, so the user can still choose.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.but_ok).performClick();
        assertFalse(prefs.getBoolean("FIRST_START", true));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextLaunch() {
        StartActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_return).performClick();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));

        // Disagreeing stored nothing, so a second launch shows the dialog again.
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterRunGoesThroughSplashToMenu() {
        prefs.edit().putBoolean("FIRST_START", false).apply();
        StartActivity activity = launch();
        // No dialog was built at all, not merely none left showing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlySplashClosedEventMovesOn() {
        // With the first-run dialog still open nothing has started; a type 1 event is ignored and
        // only type 2, the splash closing, starts the menu, which shows that this screen listens
        // on the default EventBus.
        StartActivity activity = launch();
        EventBus.getDefault().post(new AdLoadEvent(1));
        assertNull(nextStarted(activity));
        EventBus.getDefault().post(new AdLoadEvent(2));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }
}
