/*
 * Shows the result screen after cooling. It reads a CPU temperature passed in the starting intent,
 * lowers it by a few random degrees, and shows it in Celsius under a spinning icon. It also loads
 * an interstitial and an adaptive banner. The banner is added to the layout only once it has
 * loaded, and it follows the screen's pause, resume and destroy. Back and the close icon both lead
 * to the main screen through launchWithAd, which may show the interstitial on the way.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shared.util.common.SharedUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class P_Finish_Cooler extends BaseActivity {
    /**
     * Created and loaded in onCreate; launchWithAd reads it without a null check, so it is only
     * called after onCreate has run.
     */
    public InterstitialAd interstitial;
    /**
     * Created in onCreate; the lifecycle methods check it for null before using it.
     */
    public AdView	adView;
    /**
     * Starts the target screen first, then checks interstitial.isLoaded() and only then calls show().
     * The new screen opens whichever way that branch goes.
     */
    public void launchWithAd(final Intent intent){
        startActivity(intent);
        if(interstitial.isLoaded()) {
            interstitial.show();
        }

    }
    @Override
    public void onBackPressed() {
        // Back starts the main screen rather than simply finishing this one.
        launchWithAd(new Intent(getApplicationContext(), MainActivity.class));

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__finish__cooler);

        // Going from 360 to 0 degrees about the view's centre turns the icon counter-clockwise;
        // with linear pacing and infinite repeat it turns once every 800 ms, with no easing at the
        // ends.
        RotateAnimation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(800);
        final ImageView iconView = (ImageView)findViewById(R.id.imageView28);
        iconView.setAnimation(rotate);
        iconView.startAnimation(rotate);
        Bundle extras = getIntent().getExtras();
        // With no extras the value stays 0 and is shown as "0 °C"; a missing key also reads as 0.
        long tem = 0;
        if (extras != null) {
            tem = extras.getLong("temp_cpu");

        }
        // nextInt(3) gives 0 to 2, so 2 to 4 degrees are taken off: a reading of 48 shows as 44,
        // 45 or 46. Values of 5 or less are shown unchanged, and a value above 5 stays at 2 or
        // more after the cut.
        if(tem>5){
            Random rand = new Random();

            tem =tem - (rand.nextInt(3)+2);
        }
        TextView tv = findViewById(R.id.textView15);
        tv.setText(tem + " \u00B0C");
        findViewById(R.id.imageView55).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMain();
            }
        });
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
        this.adView = new AdView(this);
        DisplayMetrics metrics = SharedUtils.getMetrics(getWindowManager().getDefaultDisplay());
        // The banner width is the screen width in dp: 1080 px at density 3.0 gives 360, and the
        // adaptive size picks a height for that width in the current orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(metrics.widthPixels / metrics.density)));
        AdRequest bannerRequest = SharedUtils.buildAdRequest(adView, "YOUR_BANNER_AD_UNIT_ID");
        adView.loadAd(bannerRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is attached only after it has loaded. Clearing the container first
                // keeps a later load from adding the same view to it a second time.
                RelativeLayout layout = (RelativeLayout)findViewById(R.id.re_ads);
                if (layout != null) {
                    layout.removeAllViews();
                    layout.addView(adView);
                }
            }
        });

    }

    public final void navigateToMain() {
        launchWithAd(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public void onDestroy() {
        // The banner is released before the activity is torn down; the null check skips a banner
        // that was never created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
