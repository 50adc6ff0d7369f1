/*
 * Lists the user-installed apps and runs a timed clean-all popup that steps through their icons
 * before opening the finish screen. On start, AppLoadTask shows a loading popup and fills the apps
 * list off the main thread with loadApps. It then calls populateList on the main thread and closes
 * the popup. The clean button resets index and finished and starts a Handler loop over apps. When
 * that loop runs past the last app, it forwards the temp_cpu extra to P_Finish_Cooler through
 * launchWithAd. Ads are set up and follow the lifecycle in the same way as on the finish screen.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;
import core.ui.app.AppEvents;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cleaner.scan.apps.ui.AppAdapter;
import cleaner.scan.apps.ui.AppInfo;
import app.network.ProgressDialogs;

import com.shared.util.common.SharedUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class P_ListAppRunning extends BaseActivity {
    public AdView	adView;
    public InterstitialAd interstitial;
    /**
     * Shared state: filled by loadApps, then read by populateList for the list and by
     * showCleanAllDialog for the popup loop.
     */
    public ArrayList<AppInfo> apps;
    /**
     * Set true when the popup loop reaches the end, which stops it from re-posting itself; reset
     * each time the popup opens.
     */
    public boolean finished =false;
    /**
     * Position of the icon the popup loop shows next; it advances once per tick.
     */
    public int index=0;
    public AppLoadTask loadTask;
    @Override
    public void onBackPressed() {
        // Back here only starts the main screen; unlike launchWithAd, it never shows the
        // interstitial.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);

    }
    public final void navigateToMain()
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
    public class AppLoadTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Set in onPreExecute, then closed in onPostExecute or in the activity's onDestroy.
         */
        public AlertDialog progressDialog = null;

        @Override
        public Void doInBackground(Void... params) {

            // Runs on a worker thread, so loadApps only gathers data and touches no views.
            P_ListAppRunning.this.loadApps();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // onPostExecute runs on the main thread, so the list view can be filled here once
            // loading has finished.
            P_ListAppRunning.this.populateList();
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the loading popup
            // stays up for the whole scan.
            progressDialog = ProgressDialogs.createLoadingDialog(P_ListAppRunning.this);
            progressDialog.show();
            super.onPreExecute();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__list_app_running);
        apps = new ArrayList<AppInfo>();
        findViewById(R.id.imageView12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMain();
            }
        });
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppEvents.onClean(getApplicationContext());
                showCleanAllDialog();
            }
        });
        // The scan starts before the ads are requested; the list fills in when the task completes.
        loadTask = new AppLoadTask();
        loadTask.execute();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
        this.adView = new AdView(this);
        DisplayMetrics metrics = SharedUtils.getMetrics(getWindowManager().getDefaultDisplay());
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(metrics.widthPixels / metrics.density)));
        AdRequest bannerRequest = SharedUtils.buildAdRequest(adView, "YOUR_BANNER_AD_UNIT_ID");
        adView.loadAd(bannerRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout layout = (RelativeLayout)findViewById(R.id.re_ads);
                if (layout != null) {
                    layout.removeAllViews();
                    layout.addView(adView);
                }
            }
        });

    }
    public void launchWithAd(final Intent intent){
        startActivity(intent);
        if(interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    public final void loadApps() {
        PackageManager manager = getPackageManager();
        // This local list holds every installed app; only those without the system flag are copied
        // into the apps field below.
        List<ApplicationInfo> apps = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : apps) {
            AppInfo appInfo;
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String label = "";
                String packageName = "";
                Drawable icon = null;

                // A failed icon load is ignored and leaves the icon null, so the app is still
                // listed.
                try {
                    icon = info.loadIcon(manager);
                } catch (Exception e) {}
                label = info.loadLabel(manager).toString();
                packageName = info.packageName;
                appInfo = new AppInfo();
                appInfo.appName = label;
                appInfo.icon = icon;
                appInfo.packageName = packageName;
                this.apps.add(appInfo);
            }
        }
    }

    public final void showCleanAllDialog(){
        // each popup steps through the icons from the first
        index = 0;
        finished = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(P_ListAppRunning.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_clean_all, null);
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        alertDialog = builder.show();
        final AlertDialog alertDialog1 = alertDialog;
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        // The count is taken once, when the popup opens, and the loop runs up to this total.
        int size = apps.size();
        RotateAnimation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        // This is the same counter-clockwise spin as on the finish screen, at one turn every 500
        // ms.
        rotate.setDuration(500);
        final ImageView iconView = (ImageView)layout.findViewById(R.id.imageView17);
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.circle_ring_2dp));
        iconView.setColorFilter(Color.WHITE);
        iconView.setAnimation(rotate);
        iconView.startAnimation(rotate);
        final ImageView iconView1 = (ImageView)layout.findViewById(R.id.imageView18);
        final TextView textView = layout.findViewById(R.id.textView33);
        final int total = size;
        // The Handler is made on the main thread, so each tick runs there and can update the popup
        // views.
        final Handler handler = new Handler();
        // steps through the app icons, then opens the finish screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // a popup cancelled with back, or a screen that is gone, ends the stepping
                if (!alertDialog1.isShowing() || isDestroyed()) {
                    return;
                }
                // Ticks come 300 ms after opening and then every 200 ms. With 3 apps, the icons
                // show at 300, 500 and 700 ms as 1 / 3 to 3 / 3. At 900 ms index equals 3, so the
                // popup closes and the finish screen opens. With no apps, the first tick goes
                // straight to the finish screen.
                if (index < total) {
                    iconView1.setImageDrawable(apps.get(index).icon);
                    textView.setText((index + 1) + " / " + total);
                }else{
                    finished = true;
                    alertDialog1.dismiss();
                    // The temperature this screen received is passed on unchanged under the same
                    // key, or 0 if none came.
                    Bundle extras = getIntent().getExtras();
                    long tem = 0;
                    if (extras != null) {
                        tem = extras.getLong("temp_cpu");
                    }
                    Intent intent = new Intent(getApplicationContext(), P_Finish_Cooler.class);
                    intent.putExtra("temp_cpu", tem);
                    launchWithAd(intent);
                }
                // The tick re-posts itself only while not finished. index still advances once
                // after the last tick, and the next popup resets it.
                if (!finished)
                    handler.postDelayed(this, 200);
                index++;
            }
        }, 300);
    }
    public final void populateList() {
        // A plain adapter is set first, so an empty result still leaves the list with an adapter;
        // when apps exist, AppAdapter replaces it.
        ArrayAdapter adapter =
                new ArrayAdapter(
                        getApplicationContext(),android.R.layout.activity_list_item, this.apps);
        ListView list = (ListView)findViewById(R.id.listview);
        list.setAdapter(adapter);
        if (this.apps.size() > 0) {
            list.setAdapter(new AppAdapter(getApplicationContext(), this.apps));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row opens the system app-details page for that row's app,
                    // addressed by a URI made of "package:" followed by its package name.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + P_ListAppRunning.this.apps.get(position).packageName));
                    P_ListAppRunning.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * The banner is destroyed, paused and resumed with the screen. Destroy and pause come before
     * super, resume after it, and the null checks skip a banner that was never
     * created. A loading popup still up closes with the screen.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.progressDialog.dismiss();
        }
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
