/*
 * Settings screen that shows a fixed version label and opens the privacy and user protocol pages
 * from two clickable rows.
 */
package com.lanlevio.agp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;

import lib.common.base.utils.ActivityUtils;

import lib.ui.screen.WindowHelper;

public class SettingsActivity extends AppCompatActivity {

    private RelativeLayout privacyRow, userRow, versionRow;
    private TextView versionText;

    private void onPrivacyClick(View v){
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    private void onUserClick(View v){
        startActivity(new Intent(this, ProtocolActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowHelper.init(this);
        ActivityUtils.setup(this);

        setContentView(R.layout.activity_settings);


        // Views are looked up after setContentView, so the inflated layout can supply them.
        privacyRow = findViewById(R.id.rlPrivate);
        userRow = findViewById(R.id.rlUser);
        versionRow = findViewById(R.id.rlVersion);
        versionText = findViewById(R.id.tvVersion);

        versionText.setText("v1.0");


        privacyRow.setOnClickListener(v -> onPrivacyClick(v));
        userRow.setOnClickListener(v -> onUserClick(v));

    }

}
