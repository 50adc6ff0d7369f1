/*
 * Shows the splash screen: a progress bar counts from 0 to 100 over 3000 ms while the icon and app
 * name fade in over 1000 ms, and an interstitial ad starts loading. When the progress animation
 * ends, launchMain starts MainActivity and shows the interstitial only if it has loaded by then.
 * Back finishes this activity together with those below it that share its affinity.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import cleaner.scan.apps.ui.ImageFadeListener;
import cleaner.scan.apps.ui.TextFadeListener;

public class Splash extends BaseActivity {

    public TextView progressLabel;
    public InterstitialAd interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressLabel = (TextView) findViewById(R.id.textView3);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        // Drives both the bar and the label through applyTransformation; its end triggers the move
        // to MainActivity.
        ProgressAnimation animation = new ProgressAnimation(progressBar, 0, 100);
        animation.setDuration(3000);
        progressBar.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                launchMain(Splash.this, mainIntent);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        ImageView icon = (ImageView) findViewById(R.id.imageView23);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        // setFillAfter keeps the fully visible state after the fade ends.
        fadeIn.setFillAfter(true);

        icon.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new ImageFadeListener(icon));

        TextView appName = (TextView) findViewById(R.id.textView51);
        AlphaAnimation txtViewfadeIn = new AlphaAnimation(0.0f, 1.0f);
        txtViewfadeIn.setDuration(1000);
        txtViewfadeIn.setFillAfter(true);
        appName.startAnimation(txtViewfadeIn);
        txtViewfadeIn.setAnimationListener(new TextFadeListener(appName));

        AdRequest adRequest;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        // Loading starts here so the ad may be ready when the progress animation ends.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Uses the animation clock only to compute a number: each frame maps interpolatedTime in 0..1
     * linearly onto from..to.
     */
    public class ProgressAnimation extends Animation {

        public ProgressBar progressBar;
        public float from;
        public float to;

        public ProgressAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For example from 0 to 100 at interpolatedTime 0.456 gives 45.6, truncated to 45 for
            // both the bar and the label.
            float value = from + (to - from) * interpolatedTime;
            int progress = (int) value;
            progressBar.setProgress(progress);
            progressLabel.setText("" + progress);
        }

    }

    public void onBackPressed(){
        finishAffinity();
    }
    /**
     * The interstitial is shown only when isLoaded is true; otherwise MainActivity opens without
     * it.
     */
    public static void launchMain(Splash splash, Intent mainIntent) {
        splash.startActivity(mainIntent);
        if (splash.interstitialAd.isLoaded()) {
            splash.interstitialAd.show();
        }
    }
}
