/*
 * Loads the icons of launchable apps installed under /data/app on a background task, then hands
 * the icon count, the screen size and a container to JunkFileAnimator for display. Tapping the
 * clean text opens a dialog that steps through the same icons every 200 ms with a "k / n" counter,
 * then closes itself. The back key, the imageView6 tap and the end of that dialog all open
 * MainActivity through startWithAd. The banner is attached only after it has loaded, and it
 * follows the activity's pause, resume and destroy.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.AppEvents;
import core.ui.app.BaseActivity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.JunkFileAnimator;
import app.network.ProgressDialogs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shared.util.common.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class N_JunkFile extends BaseActivity {
    public InterstitialAd interstitialAd;
    public AdView adView;
    /**
     * Filled on the LoadIconsTask worker thread and read on the UI thread by the clean dialog,
     * which takes its size once, when it opens.
     */
    public ArrayList<Drawable> icons;
    public int iconCount=0;
    /**
     * Index of the next icon the clean dialog shows; finished stops that dialog's 200 ms loop once
     * it has gone past the last icon.
     */
    public int shownCount=0;
    public boolean finished=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__junk_file);
        icons = new ArrayList<Drawable>();
        // onPreExecute shows the loading dialog on this thread before doInBackground starts
        // collecting icons.
        new LoadIconsTask().execute();
        ((TextView) findViewById(R.id.textView17)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppEvents.onClean(getApplicationContext());
                // If the icon scan has not finished, the dialog steps only through the icons found
                // so far, because it reads icons.size() once when it opens.
                triggerCleanDialog(N_JunkFile.this);
            }
        });
        findViewById(R.id.imageView6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startWithAd(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        adView = new AdView(this);
        // the adaptive banner size takes the screen width in dp
        DisplayMetrics metrics = SharedUtils.getMetrics(getWindowManager().getDefaultDisplay());
        // For example, a 1080 px wide screen at density 2.75 gives (int) 392.7 = 392 dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density)));
        AdRequest request = SharedUtils.buildAdRequest(adView,"ca-app-pub-0000000000000000/2222222222");
        adView.loadAd(request);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing re_ads first detaches whatever it held, so a later load can add the
                // same AdView again.
                RelativeLayout re_ads = (RelativeLayout) findViewById(R.id.re_ads);
                if(re_ads!=null) {
                    re_ads.removeAllViews();
                    re_ads.addView(adView);
                }
            }
        });
    }

    /**
     * The target activity starts first. The interstitial is shown only when interstitialAd.isLoaded()
     * returns true, so navigation never waits on it.
     */
    public void startWithAd( final Intent ins ){
        startActivity(ins);
        if ( interstitialAd.isLoaded()) {
           interstitialAd.show();
        }
    }
    /**
     * Runs on the AsyncTask worker thread. It keeps apps whose APK lives under /data/app/, that
     * have a launch intent and whose flags are not zero, and appends each icon to object.icons in
     * the order the package manager returns them. An app whose icon or label throws is skipped by
     * the empty catch, before anything is added.
     */
    public static void loadInstalledIcons(N_JunkFile object)
    {
        final PackageManager pm = object.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) object.getSystemService( Context.ACTIVITY_SERVICE );

        // With no apps, icons stays empty, and the clean dialog then closes on its first tick.
        if(packages!= null)
        if(packages.size()>0)
        {
            for (ApplicationInfo packageInfo : packages) {
                if ((packageInfo.sourceDir.startsWith("/data/app/"))&&pm.getLaunchIntentForPackage(packageInfo.packageName) != null)
                    if (packageInfo.flags!=0) {
                try
                {
                    final Drawable icon = packageInfo.loadIcon(pm);
                    String name=packageInfo.loadLabel(pm).toString();
                    String pack=packageInfo.packageName.toString();
                    int icon_id=packageInfo.icon;
                    String data=packageInfo.getClass().getName();
                    object.icons.add(icon);
                }
                catch (Exception e) {
                }
                }
            }
        }
    }

    /**
     * Shows a loading dialog, fills icons off the UI thread, then, back on the UI thread,
     * schedules JunkFileAnimator 200 ms later.
     */
    public class LoadIconsTask extends AsyncTask<Void, Void, Void> {
        public final N_JunkFile outer = N_JunkFile.this;
        public AlertDialog progressDialog=null;
        @Override
        public Void doInBackground(Void... params) {
            loadInstalledIcons(N_JunkFile.this);
            return null;
        }

        @Override
        public void onPreExecute() {
            // Kept in a public field of the task, and onPostExecute passes the task itself to
            // JunkFileAnimator.
            progressDialog= ProgressDialogs.createLoadingDialog(N_JunkFile.this);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int width = displayMetrics.widthPixels;
            final int height = displayMetrics.heightPixels;


            RelativeLayout re_add_image = (RelativeLayout) findViewById(R.id.re_add_image);
            // Read after doInBackground has returned, so it counts every icon the scan added.
            final int numOfImages = icons.size();
            final Handler handler = new Handler();

            // The animator gets the task, the icon count, the full screen size in pixels, the
            // container and the handler it was posted on.
            handler.postDelayed(new JunkFileAnimator(this, numOfImages, width, height, re_add_image, handler),200);

            super.onPostExecute(aVoid);
        }
    }


    public static void triggerCleanDialog(N_JunkFile junkFile) {
        junkFile.showCleanDialog();
    }

    public final void showCleanDialog() {
        // each dialog steps through the icons from the first
        shownCount = 0;
        finished = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater1.inflate(R.layout.popup_clean_all, null);
        builder.setView(layout);
        builder.create();
        // show() returns the displayed dialog. Its window then gets a transparent background, so
        // only the popup layout is visible.
        final AlertDialog dialog=builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Turns from 360 to 0 degrees about the view's center, so the ring spins counterclockwise
        // once every 500 ms without end.
        RotateAnimation anim = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(500);
        final ImageView imageView17=(ImageView)layout.findViewById(R.id.imageView17);
        imageView17.setImageDrawable(getResources().getDrawable(R.drawable.circle_ring_2dp));
        imageView17.setColorFilter(Color.WHITE);
        // Start animating the image
        imageView17.setAnimation(anim);
        imageView17.startAnimation(anim);
        final ImageView imageView18=(ImageView)layout.findViewById(R.id.imageView18);
        final TextView textView33=(TextView)layout.findViewById(R.id.textView33);

        // Example with count 3: ticks at 200, 400 and 600 ms show 1 / 3, 2 / 3 and 3 / 3. The tick
        // at 800 ms finds shownCount 3, so it dismisses the dialog and navigates. With count 0,
        // the first tick ends it.
        final int count=icons.size();
        final Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( shownCount<count )
                {
                    imageView18.setImageDrawable(icons.get(shownCount));
                    textView33.setText((shownCount+1)+" / "+count);
                }
                else{
                    finished=true;
                    dialog.dismiss();

                    Intent intent=new Intent(getApplicationContext(), MainActivity.class);
                    startWithAd(intent);
                }
                // Reposting only while not finished is what ends the loop. shownCount still
                // increments on the final tick, and the next showCleanDialog resets it.
                if(!finished) {
                    handler.postDelayed(this, 200);
                }
                shownCount++;
            }
        },200);
    }


    @Override
    public void onBackPressed() {
        startWithAd(new Intent(getApplicationContext(), MainActivity.class));
    }
    @Override
    public void onDestroy() {
        // Together with onPause and onResume, keeps the banner in step with the activity's
        // lifecycle.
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
