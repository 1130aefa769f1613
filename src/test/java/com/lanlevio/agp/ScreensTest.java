/*
 * Opens each screen on its own and checks where its views lead: each click is followed by reading
 * the next intent the shadow activity recorded, and dialog and screen texts are read by view id.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu, the settings screen and the two text screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Each call takes the next recorded start off the shadow's queue, so one click pairs with one
     * intent, and the result is null if the click started nothing.
     */
    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuStartsEachGameMode() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.tvLevel1, R.id.tvLevel2, R.id.ivStartBtn}) {
            Intent game = clickAndNext(menu, id);
            assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
            // The first level and the start button both open point mode, and the second level
            // opens time mode.
            assertEquals(id == R.id.tvLevel2 ? "time" : "point", game.getStringExtra("model"));
        }
    }

    @Test
    public void ageTipNamesTheAppAndEitherButtonClosesIt() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int button : new int[] {R.id.negative_button, R.id.positive_button}) {
            // Each round opens a fresh tip, since the previous one was dismissed.
            menu.findViewById(R.id.ivAgeTip).performClick();
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            String text = ((TextView) tip.findViewById(R.id.message)).getText().toString();
            assertTrue(text.contains(menu.getString(R.string.app_name)));
            tip.findViewById(button).performClick();
            assertFalse(tip.isShowing());
        }
    }

    @Test
    public void settingsShowVersionAndOpenPolicyAndAgreement() {
        // Resolving this action within the app's own package through the manifest must land on
        // SettingsActivity.
        Intent open = new Intent(Intent.ACTION_APPLICATION_PREFERENCES)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name;
        assertEquals(SettingsActivity.class.getName(), found);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(PrivacyActivity.class.getName(), clickAndNext(settings, R.id.rlPrivate).getComponent().getClassName());
        assertEquals(ProtocolActivity.class.getName(), clickAndNext(settings, R.id.rlUser).getComponent().getClassName());
    }

    @Test
    public void policyAndAgreementShowTheirText() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Activity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // Each screen must show exactly its own string resource, not merely contain it.
        assertEquals(privacy.getString(R.string.privacy_text), shownText(privacy));
        assertEquals(protocol.getString(R.string.protocol_text), shownText(protocol));
    }

    private static String shownText(Activity activity) {
        // Assumes the layout's root is a ViewGroup whose first child is the TextView holding the
        // text; a layout of another shape makes these casts throw ClassCastException.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }
}
