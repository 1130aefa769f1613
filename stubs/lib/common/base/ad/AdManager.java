/*
 * Stand-in for the ad service, which is not part of this project: ads are switched on, no ad is
 * ever shown, and a splash ad reports itself closed at once, as the ad SDK's callback would.
 */
package lib.common.base.ad;

import android.app.Activity;

import com.anythink.nativead.api.ATNativeAdView;
import com.lanlevio.agp.event.AdLoadEvent;

import org.greenrobot.eventbus.EventBus;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** 1: ads on. */
    public int getAdSwitch() {
        return 1;
    }

    /** Shows no ad; posts the splash-closed event (type 2). */
    public void showSplashAd(Activity activity) {
        EventBus.getDefault().post(new AdLoadEvent(2));
    }

    /** Leaves the view empty. */
    public void showNativeAd(ATNativeAdView view, String adKey) {
    }
}
