/*
 * Scans the installed packages on a background task, sorts them into launchable user apps and
 * other packages, and marks each user app safe when its store listing page answers a HEAD request
 * with status 200. onCreate loads the ads and starts ScanTask, whose onPostExecute fills the scan
 * list through showAppList. showCleanAllDialog steps through allApps on a timer and then calls
 * showResults, which swaps in the results layout and its three filter tabs. allApps, systemApps
 * and visibleApps are shared by the views, and onResume uses selectedTab and selectedPackage to
 * drop an app that was uninstalled from the settings screen a click opened.
 */
package com.jallavan.cpuspeed.cpucoooler;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.ui.app.BaseActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import cleaner.scan.apps.ui.AppAdapter;
import cleaner.scan.apps.ui.AppInfo;
import cleaner.scan.apps.ui.AppListAdapter;
import app.network.RescanOnClickListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ScanAppSecurity extends BaseActivity {
    public AdView adView;
    /**
     * Package last opened in the system app details screen; onResume checks whether it is still
     * installed. It stays empty until a list or grid item is clicked.
     */
    public String selectedPackage = "";
    /**
     * Which list the last click came from: 1 is the scan list backed by allApps, 2 covers both the
     * safe and unsafe grids backed by visibleApps, 3 is the system grid.
     */
    public int selectedTab = 1;
    /**
     * allApps holds launchable user apps and systemApps every other package, both filled by
     * collectInstalledApps; visibleApps is the filtered list shown by appAdapter in the results
     * grid.
     */
    public ArrayList<AppInfo> allApps, visibleApps, systemApps;
    public InterstitialAd interstitialAd;
    public AppAdapter appAdapter;
    public AppListAdapter appListAdapter;

    /**
     * Hidden in onCreate and made visible by onPostExecute once the scan has finished.
     */
    public TextView scanResultLink;
    /**
     * Linear search by package name that returns the first matching index, or -1 when nothing
     * matches or the list is empty.
     */
    public final int indexOfPackage(String pk, ArrayList<AppInfo> apps) {
        for (int i = 0; i < apps.size(); i++) {
            AppInfo app = apps.get(i);
            if (app.packageName.equals(pk)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Rebuilds visibleApps for a tab: 1 keeps apps whose safeFlag is "1", 2 keeps every other app,
     * 3 copies systemApps; any other value leaves the list empty. For example, allApps with flags
     * "1", "0", "0" yields one app for 1 and two for 2.
     */
    public void filterApps(int value) {
        if (visibleApps.size() > 0) {
            visibleApps.clear();
        }
        if (value == 2) {
            for (int i = 0; i < allApps.size(); i++) {
                if (!allApps.get(i).safeFlag.equals("1")) {
                    visibleApps.add(allApps.get(i));
                }
            }
        } else if (value == 1) {
            for (int i = 0; i < allApps.size(); i++) {
                if (allApps.get(i).safeFlag.equals("1")) {
                    visibleApps.add(allApps.get(i));
                }
            }
        } else if (value == 3) {
            for (int i = 0; i < systemApps.size(); i++) {
                visibleApps.add(systemApps.get(i));
            }
        }
        // appAdapter wraps this same visibleApps instance, so the grid redraws from the list just
        // rebuilt.
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Shared with the timer in showCleanAllDialog: progressIndex is the next app to show, and
     * scanFinished stops the reposting once every app was shown.
     */
    public int progressIndex = 0;
    public boolean scanFinished = false;
    /**
     * Replaces the whole content view with the results layout, so the scan list and its views from
     * onCreate are no longer on screen after this call.
     */
    public void showResults() {

        setContentView(R.layout.finish_scansecurity);

        // all app =======================================
        GridView gridView = (GridView) findViewById(R.id.grv_all);
        ArrayAdapter adapter = new ArrayAdapter<AppInfo>(getApplicationContext(), android.R.layout.activity_list_item, allApps);
        gridView.setAdapter(adapter);
        // visibleApps is created here, so filterApps and the selectedTab 2 branch of onResume need
        // showResults to have run first.
        visibleApps = new ArrayList<>();
        appAdapter = new AppAdapter(getApplicationContext(), visibleApps);
        // The grid opens on the unsafe filter, and selectedTab 2 makes onResume remove an
        // uninstalled app from visibleApps and allApps.
        selectedTab = 2;
        filterApps(2);
        gridView.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Remembered so onResume can see whether the app was uninstalled from the settings
                // screen opened next.
                selectedPackage = visibleApps.get(position).packageName;

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI names the app whose system details screen opens.
                intent.setData(Uri.parse("package:" + visibleApps.get(position).packageName));
                startActivity(intent);
            }
        });

        // set TEXT
        ((TextView) findViewById(R.id.textView40)).setText(String.valueOf(allApps.size()) + " apps");

        View imgWarning = findViewById(R.id.imageView26);
        imgWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getBackToMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(getBackToMain);
            }
        });

        TextView txtSafe = (TextView) findViewById(R.id.textView41);
        TextView txtUnsafe = (TextView) findViewById(R.id.textView51);
        int countSafe = 0;
        int countUnsafe = 0;
        // Any flag other than "1" counts as unsafe, matching filterApps; for example 10 apps with
        // 7 flagged "1" show 7 safe and 3 unsafe.
        for (int i = 0; i<allApps.size(); i++) {
            if (allApps.get(i).safeFlag.equals("1")) {
                countSafe += 1;
            }
        }
        countUnsafe = allApps.size() - countSafe;
        txtSafe.setText(String.valueOf(countSafe) + " apps");
        txtUnsafe.setText(String.valueOf(countUnsafe) + " apps");

        TextView txtSystemApp = (TextView) findViewById(R.id.textView511);
        txtSystemApp.setText(String.valueOf(systemApps.size()) + " apps");

        View btnScan = findViewById(R.id.button12);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getBackToMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(getBackToMain);
                // The interstitial was requested in onCreate and is shown only if it has finished
                // loading by the time of the click.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });

        // select tab
        final RelativeLayout safeLayout = (RelativeLayout) findViewById(R.id.re_appsafe);
        final RelativeLayout unsafeLayout = (RelativeLayout) findViewById(R.id.re_appunsafe);
        final RelativeLayout systemLayout = (RelativeLayout) findViewById(R.id.re_appsystem);
        safeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the safe and unsafe tabs set selectedTab to 2 because each fills
                // visibleApps, which is the list onResume edits for that value.
                selectedTab = 2;
                // All three tabs return to the base colour before the chosen one is highlighted,
                // so only one tab is marked at a time.
                resetTabColors(safeLayout, unsafeLayout, systemLayout);
                safeLayout.setBackgroundColor(Color.parseColor("#3F51B5"));
                filterApps(1);
            }
        });
        unsafeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                resetTabColors(safeLayout, unsafeLayout, systemLayout);
                unsafeLayout.setBackgroundColor(Color.parseColor("#3F51B5"));
                filterApps(2);
            }
        });
        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                resetTabColors(safeLayout, unsafeLayout, systemLayout);
                systemLayout.setBackgroundColor(Color.parseColor("#3F51B5"));
                filterApps(3);
            }
        });

        // load ads
        // ADS: the banner made in onCreate is destroyed before this one replaces it
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        // The width comes from getAdSize, matched to the current screen width.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // The banner is added to re_ads only when onAdLoaded() fires. The container is emptied first, so it
        // holds a single ad view.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.re_ads);
                if (adsLayout != null) {
                    adsLayout.removeAllViews();
                    adsLayout.addView(adView);
                }
            }
        });
    }

    /**
     * Scales a byte count by powers of 1024, with the exponent taken as the whole part of log base
     * 1024 of v. For v = 1536 the exponent is 1, so 1536 / 1024 = 1.5 gives "1.5 kB"; v = 1023
     * gives exponent 0 and "1,023 Bytes". Zero or negative input returns "0 Bytes" before log10 is
     * reached.
     */
    public static String formatSize(long v) {
        if (v <= 0) return "0 Bytes";
        final String[] units = new String[] { "Bytes", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Runs on the ScanTask worker thread, since isOnPlayStore makes one blocking network request
     * per user app. It appends to allApps and systemApps without clearing them and leaves out this
     * app's own package.
     */
    public final void collectInstalledApps() {
        try {
            PackageManager pacManager = getPackageManager();
            List<ApplicationInfo> packages = pacManager.getInstalledApplications(0);

            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            if (packages != null) {
                if (packages.size() > 0) {
                    for (ApplicationInfo packageInfo : packages) {
                        String pk, versionName;
                        // Apps installed under /data/app/ that have a launcher entry go to allApps
                        // with a store check; every other package goes to systemApps, flagged "1"
                        // without a check.
                        if ((packageInfo.sourceDir.startsWith("/data/app/")) && (pacManager.getLaunchIntentForPackage(packageInfo.packageName) != null)) {
                            // Any exception inside this block skips only the current app, and the
                            // loop goes on with the next one.
                            try {
                                Drawable dr = packageInfo.loadIcon(pacManager);
                                String appName = packageInfo.loadLabel(pacManager).toString();
                                String packageName = packageInfo.packageName.toString();
                                int icon = packageInfo.icon;
                                pk = packageInfo.getClass().getName();

                                // Size of the APK file in bytes, or 0 when the package can't be
                                // found.
                                long appSize = getAppSize(getApplicationContext(), packageName);
                                // A missing version name leaves an empty string instead of
                                // skipping the app.
                                try {
                                    versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                                } catch (Exception e) {
                                    versionName = "";
                                }
                                AppInfo appInfo = new AppInfo();
                                appInfo.appName = appName;
                                appInfo.packageName = pk;
                                appInfo.icon = dr;
                                appInfo.versionName = versionName;
                                appInfo.size = formatSize(appSize);
                                appInfo.packageName = packageName;
                                // A failed request or any status other than 200 marks the app "0",
                                // which filterApps and showResults count as unsafe.
                                if (isOnPlayStore(packageName)) {
                                    appInfo.safeFlag = "1";
                                } else {
                                    appInfo.safeFlag = "0";
                                }
                                if (!packageName.equals(getApplication().getPackageName())) {
                                    allApps.add(appInfo);
                                }
                            } catch(Exception e) {

                            }

                        } else {
                            try {
                                Drawable dr = packageInfo.loadIcon(pacManager);
                                String appName = packageInfo.loadLabel(pacManager).toString();
                                String packageName = packageInfo.packageName.toString();
                                int icon = packageInfo.icon;
                                pk = packageInfo.getClass().getName();
                                long appSize = getAppSize(getApplicationContext(), packageName);
                                try {
                                    versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                                } catch (Exception e) {
                                    versionName = "";
                                }
                                AppInfo appInfo = new AppInfo();
                                appInfo.appName = appName;
                                appInfo.packageName = pk;
                                appInfo.icon = dr;
                                appInfo.versionName = versionName;
                                appInfo.size = formatSize(appSize);
                                appInfo.packageName = packageName;
                                appInfo.safeFlag = "1";
                                if (!packageName.equals(getApplication().getPackageName())) {
                                    systemApps.add(appInfo);
                                }
                            } catch (Exception e) {
                                
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * Reads publicSourceDir, the path of the package's public APK, and returns its length in
     * bytes; an unknown package name returns 0.
     */
    public static long getAppSize(Context context, String packageName) {
        long result = 0;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            File file = new File(applicationInfo.publicSourceDir);
            result = file.length();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_app_security);

        // The lists exist before ScanTask starts, because collectInstalledApps appends into them
        // from the worker thread.
        allApps = new ArrayList<>();
        systemApps = new ArrayList<>();

        View imgWarning = findViewById(R.id.imageView);
        imgWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        AdRequest adRequest;
        // Loaded here; the scan button in showResults shows it only if loading has completed by
        // then.
        interstitialAd = new InterstitialAd(ScanAppSecurity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        // ADS
        adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest2 = new AdRequest.Builder().build();

        adView.loadAd(adRequest2);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.re_ads);
                if (adsLayout != null) {
                    adsLayout.removeAllViews();
                    adsLayout.addView(adView);
                }
            }
        });
        scanResultLink = (TextView) findViewById(R.id.textView48);
        // Kept hidden until onPostExecute shows it after the scan.
        scanResultLink.setVisibility(View.GONE);

        // AsyncTask runs the loading dialog, the background scan and then the list display, in
        // that order.
        ScanTask mt = new ScanTask();
        mt.execute();

    }

    /**
     * GET_UNINSTALLED_PACKAGES lets packages still known to the system count as found; a
     * NameNotFoundException or any other failure returns false.
     */
    public Boolean isInstalled(String pk) {
        try {
            return getPackageManager().getApplicationInfo(pk, PackageManager.GET_UNINSTALLED_PACKAGES) != null;
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Gives all three tabs the same unselected background.
     */
    public void resetTabColors(RelativeLayout safeTab, RelativeLayout unsafeTab, RelativeLayout systemTab) {
        safeTab.setBackgroundColor(Color.parseColor("#FF5F6F91"));
        unsafeTab.setBackgroundColor(Color.parseColor("#FF5F6F91"));
        systemTab.setBackgroundColor(Color.parseColor("#FF5F6F91"));
    }

    /**
     * Back starts MainActivity instead of finishing this activity.
     */
    public void onBackPressed(){
        Intent getBackToMain = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(getBackToMain);
    }

    @Override
    public void onDestroy () {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause () {
        // The banner is paused while the activity is hidden and resumed in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        // After returning from the settings screen a click opened, a package that is no longer
        // installed is removed from the list of the tab it was clicked in.
        if (selectedPackage != "") {
            int position = 0;
            if (selectedTab == 1) {
                if (!isInstalled(selectedPackage)) {
                    // Tab 1 is the scan list, backed directly by allApps through appListAdapter.
                    position = indexOfPackage(selectedPackage, allApps);
                    if (position >= 0) {
                        allApps.remove(position);
                        appListAdapter.notifyDataSetChanged();
                    }
                }

            } else if (selectedTab == 2) {
                if (!isInstalled(selectedPackage)) {
                    position = indexOfPackage(selectedPackage, visibleApps);
                    if (position >= 0) {
                        // the safe and unsafe views are drawn from allApps, so it goes there too
                        allApps.remove(visibleApps.remove(position));
                        appAdapter.notifyDataSetChanged();
                    }
                }
            } else if (selectedTab == 3) {
                if (!isInstalled(selectedPackage)) {
                    position = indexOfPackage(selectedPackage, systemApps);
                    if (position >= 0) {
                        // The system grid shows visibleApps, so filterApps(3) copies the shortened
                        // systemApps back into it and refreshes the grid.
                        systemApps.remove(position);
                        filterApps(3);
                    }
                }
            }
        }
    }



    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner;
     * for example 1080 px at density 3.0 gives 360.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Fills the scan list of the first layout; appListAdapter replaces the plain ArrayAdapter and
     * wraps allApps itself, so a removal in onResume shows after notifyDataSetChanged.
     */
    public final void showAppList() {
        ArrayAdapter adapter = new ArrayAdapter<AppInfo>(getApplicationContext(), android.R.layout.activity_list_item, allApps);
        ListView listView = (ListView) findViewById(R.id.listapp);
        listView.setAdapter(adapter);

        appListAdapter = new AppListAdapter(getApplicationContext(), allApps);
        appListAdapter.notifyDataSetChanged();
        listView.setAdapter(appListAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the click as coming from this list, so onResume removes an uninstalled app
                // from allApps.
                selectedTab = 1;
                selectedPackage = allApps.get(position).packageName;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + allApps.get(position).packageName));
                startActivity(intent);

            }
        });
    }
    /** The store's listing address; the package name follows it. */
    public static String storeListingUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * Sends a HEAD request to the listing page for pkg and returns true only on HTTP 200; any
     * other status or any exception gives false. The connection is closed in the finally block on
     * both paths.
     */
    public static boolean isOnPlayStore(String pkg) {
        String url = storeListingUrl + pkg+"&hl=en";
        boolean exists = false;
        HttpURLConnection con = null;

        try {
            // This static setting turns off redirects for every HttpURLConnection in the process,
            // so a redirect answer counts as not listed.
            HttpURLConnection.setFollowRedirects(false);
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                exists = true;
            }

            return exists;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * AsyncTask order: onPreExecute shows the spinner on the UI thread, doInBackground scans off
     * it, and onPostExecute closes the spinner and fills the list back on the UI thread.
     */
    public class ScanTask extends AsyncTask<Void, Void, Void> {
        public final ScanAppSecurity outer = ScanAppSecurity.this;

        public AlertDialog loadingDialog;
        @Override
        public Void doInBackground(Void... voids) {

            try {
                // Fixed 1.5 s pause before the scan starts; an interruption only cuts the wait
                // short.
                Thread.sleep(1500);
            } catch(Exception e) {

            }

            ScanAppSecurity.scanInstalledApps(ScanAppSecurity.this);

            return null;
        }
        @Override
        public void onPreExecute() {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScanAppSecurity.this);
            LayoutInflater inflater = (LayoutInflater) ScanAppSecurity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.popup_loading_scan, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.create();
            // show builds and displays the dialog; touches outside it don't close it, so
            // onPostExecute is what removes it.
            AlertDialog alertDialog = dialogBuilder.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // display loading
            ImageView loading = (ImageView) dialogView.findViewById(R.id.imageView9);
            // The image spins about its centre from 360 to 0 degrees, one turn per 1000 ms.
            RotateAnimation rotateUp = new RotateAnimation( 360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateUp.setInterpolator(new LinearInterpolator());
            rotateUp.setRepeatCount(Animation.INFINITE);
            rotateUp.setDuration(1000);
            loading.setAnimation(rotateUp);
            loading.startAnimation(rotateUp);

            // Kept in a field so onPostExecute can dismiss it.
            loadingDialog = alertDialog;
            super.onPreExecute();
        }
        @Override
        public void onPostExecute(Void aVoid) {
            loadingDialog.dismiss();
            ScanAppSecurity.showAppListTask(ScanAppSecurity.this);

            scanResultLink.setVisibility(View.VISIBLE);

            // The link is shown only now and gets its click handling from RescanOnClickListener,
            // which receives this task.
            scanResultLink.setOnClickListener(new RescanOnClickListener(this));
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Shows a spinner dialog with the icon and the count of each app in allApps in turn, one step
     * every 300 ms, then closes it and calls showResults.
     */
    public final void showCleanAllDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScanAppSecurity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_clean_all, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.create();
        AlertDialog alertDialog = dialogBuilder.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);

        // set rotate animation forever
        RotateAnimation rotateUp = new RotateAnimation( 360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setRepeatCount(Animation.INFINITE);
        rotateUp.setDuration(500);
        ImageView loading = (ImageView) dialogView.findViewById(R.id.imageView17);
        loading.setImageDrawable(getResources().getDrawable(R.drawable.i_circle_load_rorate));
        loading.setColorFilter(Color.WHITE);
        loading.setAnimation(rotateUp);
        loading.startAnimation(rotateUp);

        final ImageView symbolImage = (ImageView) dialogView.findViewById(R.id.imageView18);
        final TextView counterText = (TextView) dialogView.findViewById(R.id.textView33);
        final AlertDialog dialog = alertDialog;
        // The count is taken once, when the dialog opens.
        final int total = allApps.size();
        final Handler h;
        h = new Handler();
        // Trace for two apps: at 300 ms it shows app 0 and "1 / 2", at 600 ms app 1 and "2 / 2",
        // and at 900 ms progressIndex is 2, so the dialog closes and showResults runs. With no
        // apps the first tick finishes at once.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressIndex < total) {
                    symbolImage.setImageDrawable(allApps.get(progressIndex).icon);
                    counterText.setText(String.valueOf(progressIndex + 1) + " / " + String.valueOf(total));
                } else {
                    scanFinished = true;
                    dialog.dismiss();
                    showResults();
                }


                // keep stepping through the apps until all were shown
                if (!scanFinished) {
                    h.postDelayed(this, 300);
                }
                // Incremented after the check, so each tick shows the index it started with.
                progressIndex+=1;


            }

        }, 300);

    }
    /**
     * Static entry point that calls showAppList on the given activity.
     */
    public static void showAppListTask(ScanAppSecurity activity) {

            activity.showAppList();


    }
    /**
     * Static entry point used by ScanTask.doInBackground to run collectInstalledApps off the UI
     * thread.
     */
    public static void scanInstalledApps(ScanAppSecurity activity) {

            activity.collectInstalledApps();


    }
    /**
     * Static entry point that opens showCleanAllDialog on the given activity.
     */
    public static void showCleanAllTask(ScanAppSecurity activity) {

            activity.showCleanAllDialog();


    }
}
