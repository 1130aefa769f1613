/*
 * Builds the app's modal dialogs over an Activity: an age notice, an answer hint, a native feed
 * ad, a win/lose result, privacy consent and a generic tip. Each method inflates its own layout,
 * wraps it in an AlertDialog that the back key cannot cancel, and wires buttons that dismiss the
 * dialog and forward the choice to a caller-supplied callback. The only shared state is the static
 * start time, which gates when the feed-ad dialog may close. Several methods return early when the
 * activity is already destroyed.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlevio.app.R;
import com.anythink.nativead.api.ATNativeAdView;
import com.blankj.utilcode.util.ToastUtils;
import com.kwad.sdk.core.page.widget.RoundAngleImageView;

import lib.common.base.ad.AdManager;
import lib.common.base.listener.PrivacyDialogListener;
import lib.common.base.utils.DialogCallback;

public class DialogUtils {

    /**
     * Shared by every feed-ad dialog because it is static, so opening a second one restarts the
     * five-second wait for any still showing.
     */
    private static long startTimeMillis = System.currentTimeMillis();

    /**
     * Both buttons only dismiss, so the notice reports no choice back to the caller.
     */
    public static AlertDialog showAgeTipDialog(Activity activity) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.age_tip_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity,R.style.DialogTheme).setView(contentView).setCancelable(false).create();
        TextView tvMessage = contentView.findViewById(R.id.message);
        contentView.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        String app_name = activity.getResources().getString(R.string.app_name);

        // Only the app name is inserted; the rest of the notice text is fixed.
        String msg = "(1)"+app_name+"是一款益智类休闲小游戏.适用于\n年满8周岁及以上用户，建议未成年人在家长监护\n下使用本游戏产品。\n（2）本游戏通过发射箭矢射击怪物\n来获得通关资格，从而获取通关奖励。\n(3)本游戏有用户实名认证系统，认证为未成年人的用\n户将接受以下管理：\n未成年人仅限周五、周六、周日\n和法定节假日每日20时至21时后向未成年人提供1小时网络游戏服务其他时间均不以任何形式向未成年人提供网络游戏。\n(4)本游戏采用目前市场上比较受欢迎的通关模式，让玩家在游戏中通过一\n定的思考。从而达到提高玩家\n思考能力和动手能力的目的";
        tvMessage.setText(msg);
        dialog.show();
        return dialog;
    }

    /**
     * Returns null when the activity is destroyed, so callers must check the result before using
     * it.
     */
    public static AlertDialog showAnswerTipDialog(Activity activity, String answerTip) {
        if (activity.isDestroyed()){
            return null;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.answer_tip_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setView(contentView).setCancelable(false).create();

        contentView.findViewById(R.id.ivKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tvTipAnswer = contentView.findViewById(R.id.tvTipAnswer);
        tvTipAnswer.setText(answerTip);
        dialog.setCancelable(false);
        // immersive fullscreen, applied again once the dialog is dismissed
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * The close button calls callback.onConfirm before dismissing, and that is the only way this
     * dialog closes.
     */
    public static void showFeedAdDialog(Activity activity, DialogCallback callback, String adKey) {

        if (activity.isDestroyed()) return;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_feed_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setView(contentView).setCancelable(false).create();
        // Reset on every show, so the countdown is measured from this dialog's opening.
        startTimeMillis = System.currentTimeMillis();
        // the close button only works once the dialog has been shown for 5 seconds
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end = System.currentTimeMillis();
                // Integer division truncates, so a click after 3.7 s gives delta 3 and the toast
                // reads 2 seconds, while a click at 4.9 s still reads 1 second.
                int delta = (int) ((end - startTimeMillis) / 1000);
                if (delta < 5) {
                    ToastUtils.showLong("关闭倒计时：" + (5 - delta) + "秒");
                } else {
                    // Restart the clock after a successful close so the next dialog does not
                    // inherit an elapsed wait.
                    startTimeMillis = end;
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    dialog.dismiss();
                }
            }
        });
        ATNativeAdView feedView = contentView.findViewById(R.id.feedView);
        // The ad is requested into the view before the dialog is shown, and the dialog opens
        // whether or not an ad loads.
        AdManager.getInstance().showNativeAd(feedView, adKey);
        dialog.show();
    }

    /**
     * isSuccess only chooses the background image; the single button behaves the same for both
     * outcomes.
     */
    public static void showSuccessTipDialog(Activity activity, boolean isSuccess, DialogCallback callback) {

        if (activity.isDestroyed()) return;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.success_tip_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setView(contentView).setCancelable(false).create();
        RoundAngleImageView ivSuccess = contentView.findViewById(R.id.ivBgTip);
        if (isSuccess) {
            ivSuccess.setImageResource(R.mipmap.success_bg);
        } else {
            ivSuccess.setImageResource(R.mipmap.failed_bg);
        }
        // Corners are rounded in code, so the rounding applies whichever image was chosen.
        ivSuccess.setRadius(8);
        contentView.findViewById(R.id.ivPlayMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the default dialog theme rather than DialogTheme, and does not first check whether the
     * activity is destroyed.
     */
    public static AlertDialog showPrivacyDialog(Activity activity, PrivacyDialogListener callback) {
        AlertDialog.Builder B_dialog =  new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_show,null);
        B_dialog.setView(view);
        B_dialog.setCancelable(false);
        // show() runs before the views are wired, so getWindow() below already refers to the live
        // dialog window.
        AlertDialog dialog = B_dialog.show();
        // Clearing the decor background leaves only the inflated layout's own background visible.
        dialog.getWindow().getDecorView().setBackground(null);
        String appName = activity.getResources().getString(R.string.app_name);
        TextView textView = view.findViewById(R.id.text);
        String str = "欢迎您使用"+appName+"应用，根据《个人信息安全规范》的要求，尊重并保护用户个人隐私安全，请您在使用前仔细阅读下方的《用户协议》和《隐私政策》条款，同意后开启我们的服务。";
        textView.setText(str);
        TextView Ok = view.findViewById(R.id.but_ok);
        TextView but_return = view.findViewById(R.id.but_return);
        TextView click_yonghu = view.findViewById(R.id.YongHu);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on in the next step.
        click_yonghu.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        click_yonghu.getPaint().setAntiAlias(true);

        TextView click_yinsi = view.findViewById(R.id.YinSi);
        click_yinsi.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        click_yinsi.getPaint().setAntiAlias(true);

        // The dialog is dismissed before onAgree or onDisagree runs, so the listener sees it
        // already closed.
        Ok.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onAgree();
        });
        but_return.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onDisagree();
        });

        // The two link handlers leave the dialog open so the user can read a document and then
        // come back to decide.
        click_yonghu.setOnClickListener(v -> {
            callback.protocolClick();
        });

        click_yinsi.setOnClickListener(v -> {
            callback.privacyClick();
        });
        return dialog;
    }
    /**
     * Either button dismisses and then calls ActivityHelper.onDialogClosed. Cancel reports onClose
     * and confirm onConfirm, between those two steps.
     */
    public static void showTipDialog(Activity activity, String msg, DialogCallback callback) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_tip_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setView(contentView).setCancelable(false).create();
        TextView tvContent = contentView.findViewById(R.id.tvContent);

        tvContent.setText(msg);
        contentView.findViewById(R.id.but_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onClose();
                }
                ActivityHelper.onDialogClosed(activity);
            }
        });
        contentView.findViewById(R.id.but_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
                ActivityHelper.onDialogClosed(activity);
            }
        });
        dialog.show();

    }

}
