/*
 * Launch screen that chooses between the privacy dialog, a splash ad and going straight to
 * MainActivity. A stored FIRST_START flag, true until the user agrees, selects the dialog on a
 * first run; agreeing stores false and continues to loadSplashAd, while disagreeing finishes.
 * loadSplashAd goes to MainActivity unless the ad switch is 1 and this is a later run. In that
 * case it shows a splash ad and waits for an AdLoadEvent of type 2 before moving on.
 */
package com.lanlevio.agp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;

import lib.common.base.utils.ActivityUtils;
import app.dialog.DialogUtils;

import lib.common.base.listener.PrivacyDialogListener;
import lib.common.base.ad.AdManager;
import lib.common.base.ad.SplashAdLoader;

import lib.ui.screen.WindowHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    /**
     * Read once in onCreate and not updated after agreeing, so on the run where the user agrees,
     * loadSplashAd still sees true and skips the ad.
     */
    private boolean firstStart;

    private FrameLayout splashContainer;

    private AlertDialog protocolDialog;


    private void loadSplashAd() {

        // Any switch value other than 1 skips ad loading entirely.
        if (AdManager.getInstance().getAdSwitch()!=1){
            goToMainActivity();
            return;
        }

        SplashAdLoader.getInstance().init(getApplicationContext());

        // 如果不是第一次打开应用，则加载开屏广告
        if (firstStart) {
            goToMainActivity();
        } else {
            AdManager.getInstance().showSplashAd(this);
        }
    }


    private void goToMainActivity() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from MainActivity does not return to it.
        finish();
    }

    public FrameLayout getSplashContainer() {
        return splashContainer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {

        // Only type 2 events move on to MainActivity; other types are ignored.
        if (event.getAdTypeValue() != 2) {

            return;
        }

        goToMainActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        WindowHelper.init(this);
        ActivityUtils.setup(this);

        // EventBus throws when the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        splashContainer = findViewById(R.id.splashContainer);

        prefs = getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE);
        firstStart = prefs.getBoolean("FIRST_START", true);//如果从未有存储过，那么判定为第一次打开APP

        if (!firstStart) {

            loadSplashAd();
        } else {

            //显示隐私弹窗

            protocolDialog = DialogUtils.showPrivacyDialog(this, new PrivacyDialogListener() {
                @Override
                public void onDisagree() {
                    // 关闭启动页
                    finish();
                }

                @Override
                public void onAgree() {
                    // 首次打开应用，则记录下已经运行过APP
                    prefs.edit().putBoolean("FIRST_START", false).apply();
                    loadSplashAd();
                }

                @Override
                public void protocolClick() {
                    startActivity(new Intent(StartActivity.this, ProtocolActivity.class));
                }

                @Override
                public void privacyClick() {
                    startActivity(new Intent(StartActivity.this, PrivacyActivity.class));
                }
            });


        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (protocolDialog != null) {
            // Dismissing here keeps the dialog's window from staying attached to a destroyed
            // activity.
            protocolDialog.dismiss();
        }
    }
}
