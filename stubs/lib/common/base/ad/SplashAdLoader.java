/*
 * Stand-in for the ad service's splash loader, which is not part of this project: it only keeps
 * the application context it is given.
 */
package lib.common.base.ad;

import android.content.Context;

public class SplashAdLoader {

    private static final SplashAdLoader INSTANCE = new SplashAdLoader();

    private Context context;

    public static SplashAdLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
