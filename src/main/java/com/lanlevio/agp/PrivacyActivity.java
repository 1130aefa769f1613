/*
 * Sets up one static screen: WindowHelper adds the full-screen and keep-screen-on window flags,
 * ActivityUtils sets the immersive system UI flags, and the privacy layout is inflated last.
 */
package com.lanlevio.agp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;

import lib.common.base.utils.ActivityUtils;

import lib.ui.screen.WindowHelper;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowHelper.init(this);
        ActivityUtils.setup(this);

        setContentView(R.layout.activity_privacy);
    }

}
