/*
 * Shows the finished screen with an icon turning counter-clockwise, one turn every 800 ms without
 * end. The close icon and the back key both go through navigateToMain, which starts MainActivity.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Says that the junk files were cleaned; its close icon and back return to MainActivity.
 */
public class N_Finish_Junfile extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__finish__junfile);
        RotateAnimation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(800);
        findViewById(R.id.imageView28).startAnimation(rotate);
        findViewById(R.id.imageView55).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMain();
            }
        });
    }

    public final void navigateToMain() {
        // A new MainActivity is started on every call. This screen does not call finish, so it
        // stays beneath MainActivity.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        navigateToMain();
    }
}
