/*
 * Drives DialogUtils and ImageResUtils directly on a live MainActivity, finding each dialog
 * through ShadowAlertDialog and reading its views by id. Timing checks advance the main looper,
 * which the instrumented clock follows, and one shared callback counts confirmations.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.lanlevio.agp.MainActivity;
import com.lanlevio.app.R;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lib.common.base.utils.DialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialog library's public calls, on the menu screen. Instrumenting app.dialog puts its
 * System.currentTimeMillis on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.dialog")
public class DialogUtilsTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own fully set-up menu
     * screen and a confirmed count that starts at 0.
     */
    private final Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    private int confirmed;
    private final DialogCallback callback = new DialogCallback() {
        @Override
        public void onClose() {
        }

        @Override
        public void onConfirm() {
            confirmed++;
        }
    };

    /**
     * Depth-first search that returns the text of the first TextView found, the view itself
     * included, or null if the subtree holds none. For a layout whose first child is an ImageView
     * and whose second is a TextView, the ImageView yields null and the loop goes on to the
     * TextView.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = null;
        for (int i = 0; text == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text = textIn(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /**
     * On a destroyed screen the call returns null without building a dialog, which the last
     * assertion checks by finding the first tip still the latest dialog.
     */
    @Test
    public void answerTipShowsTheTipUntilKnowAndNothingOnADestroyedScreen() {
        AlertDialog tip = DialogUtils.showAnswerTipDialog(host, "答案是B");
        assertEquals("答案是B", textIn(tip.findViewById(R.id.tvTipAnswer)));
        tip.findViewById(R.id.ivKnow).performClick();
        assertFalse(tip.isShowing());

        Activity destroyed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        assertNull(DialogUtils.showAnswerTipDialog(destroyed, "答案是B"));
        assertEquals(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedDialogClosesOnlyAfterFiveSeconds() {
        DialogUtils.showFeedAdDialog(host, callback, "feed");
        AlertDialog feed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(feed.findViewById(R.id.feedView) instanceof ATNativeAdView);

        // After 2 of the 5 seconds, closing is refused: a toast reports 5 − 2 = 3 seconds left,
        // the dialog stays and onConfirm is not called.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        feed.findViewById(R.id.ivClose).performClick();
        assertEquals("关闭倒计时：3秒", textIn(ShadowToast.getLatestToast().getView()));
        assertTrue(feed.isShowing());
        assertEquals(0, confirmed);

        // Three more seconds bring the total to 5, so the same click now confirms and dismisses.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        feed.findViewById(R.id.ivClose).performClick();
        assertEquals(1, confirmed);
        assertFalse(feed.isShowing());
    }

    @Test
    public void successTipShowsTheOutcomeAndPlayMoreConfirms() {
        for (boolean success : new boolean[] {true, false}) {
            DialogUtils.showSuccessTipDialog(host, success, callback);
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            ImageView background = tip.findViewById(R.id.ivBgTip);
            assertEquals(success ? R.mipmap.success_bg : R.mipmap.failed_bg,
                    shadowOf(background.getDrawable()).getCreatedFromResId());
            tip.findViewById(R.id.ivPlayMore).performClick();
            assertFalse(tip.isShowing());
        }
        assertEquals(2, confirmed);

        // A null callback must still let Play more dismiss the dialog without throwing.
        DialogUtils.showSuccessTipDialog(host, true, null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        tip.findViewById(R.id.ivPlayMore).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void imageResAndRandomIndex() {
        int[] images = {R.mipmap.img1, R.mipmap.img2, R.mipmap.img3, R.mipmap.img4, R.mipmap.img5,
                R.mipmap.img6, R.mipmap.img7, R.mipmap.img8, R.mipmap.img9, R.mipmap.img10};
        for (int index = 0; index < images.length; index++) {
            assertEquals(images[index], ImageResUtils.getImageRes(index));
        }
        // Indexes outside 0 to 9, here 10 and −1, fall back to the first image.
        assertEquals(R.mipmap.img1, ImageResUtils.getImageRes(10));
        assertEquals(R.mipmap.img1, ImageResUtils.getImageRes(-1));

        Set<Integer> types = new HashSet<>();
        // If draws are uniform over 1 to 5, 300 of them miss some value with a probability of
        // about 5 × 0.8^300, so the set equality steadily checks that exactly these five values
        // occur and no others.
        for (int i = 0; i < 300; i++) {
            types.add(ImageResUtils.randomIndex());
        }
        assertEquals(Set.of(1, 2, 3, 4, 5), types);
    }
}
