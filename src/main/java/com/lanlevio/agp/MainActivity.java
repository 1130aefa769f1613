/*
 * Home screen that launches GameActivity in one of two modes through the "model" extra, which
 * GameActivity reads in onCreate. The start button and the first level both send "point", and the
 * second level sends "time". bindViews wires each clickable view after setContentView, and the age
 * tip opens a dialog instead of a game.
 */
package com.lanlevio.agp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;

import lib.common.base.utils.ActivityUtils;
import app.dialog.DialogUtils;

import lib.ui.screen.WindowHelper;

public class MainActivity extends AppCompatActivity {

    private ImageView startButton, ageTip;
    private TextView level1Text, level2Text;

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated.
     */
    private void bindViews() {

        level1Text = findViewById(R.id.tvLevel1);
        level2Text = findViewById(R.id.tvLevel2);
        startButton = findViewById(R.id.ivStartBtn);
        ageTip = findViewById(R.id.ivAgeTip);


        startButton.setOnClickListener(v -> onStartClick(v));
        ageTip.setOnClickListener(v -> onAgeTipClick(v));
        level1Text.setOnClickListener(v -> onPointModeClick(v));
        level2Text.setOnClickListener(v -> onTimeModeClick(v));

    }

    private void onStartClick(View v) {
        // Starts the point game, as the first level does.
        startActivity(new Intent(this, GameActivity.class).putExtra("model", "point"));
    }

    private void onAgeTipClick(View v) {
        DialogUtils.showAgeTipDialog(this);
    }

    private void onPointModeClick(View v) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("model", "point");
        startActivity(intent);
    }

    private void onTimeModeClick(View v) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("model", "time");
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        WindowHelper.init(this);
        ActivityUtils.setup(this);

        setContentView(R.layout.activity_main);

        bindViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        // setup runs again each time this screen returns to the foreground, not only in onCreate.
        ActivityUtils.setup(this);

    }
}
