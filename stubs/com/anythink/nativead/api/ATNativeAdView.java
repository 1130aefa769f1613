/*
 * Stand-in for the ad SDK's native ad container, which is not part of this project: a plain
 * FrameLayout that layouts can inflate.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {

    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
