/*
 * Shows how much external storage is used, the sizes of images, video and audio, an app count and
 * a junk total, and deletes the junk on request. onCreate fills the media and app figures itself
 * on the UI thread and starts StorageScanTask. That task reads the StatFs totals and walks
 * external storage through getJunkSize, which fills cachePaths and apkPaths. If the junk total is
 * above zero the clean button is enabled. A tap runs cleanJunk on a background thread, which
 * deletes every collected path and then starts StorageRefreshTask to redraw the space figures. The
 * background tasks write usedBytes and freeBytes, and each task's onPostExecute reads them back on
 * the UI thread.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.ProgressDialogs;

import com.shared.util.common.SharedUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class N_StorageClenner extends BaseActivity {

    /**
     * Paths ending in .apk that collectApkFiles gathers during the scan; cleanJunk reads the same
     * list later, and nothing clears it in between.
     */
    public ArrayList<String> apkPaths;
    public RelativeLayout cleanButton;
    public ImageView spinnerImage;
    /**
     * Each of getImageSize, getVideoSize and getAudioSize replaces this list with a new one, so
     * after onCreate it holds only the audio paths, the last query run.
     */
    public ArrayList<String> mediaPaths;
    public AdView adView;
    /**
     * The background tasks write these and their onPostExecute reads them; free is StatFs total
     * minus used.
     */
    public double usedBytes, freeBytes;
    public TextView totalText, usedText, freeText, usedSummaryText, junkText;
    /**
     * Entries whose path contains "cache", gathered by collectCacheFiles; a matching directory is
     * stored whole and its contents are not listed separately.
     */
    public ArrayList<String> cachePaths;
    public ProgressBar progressBar;

    /**
     * Picks the unit from the base-1024 logarithm, cut down to an int. Example: 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so group 1, then 1536/1024 = 1.5 and the text "1.5 kB";
     * 3221225472 gives group 3 and "3 GB". Zero or negative sizes return before the logarithm,
     * which has no value there.
     */
    public static String formatSize(double size) {
        if (size <= 0.0d) {
            return "0 Bytes";
        }
        String[] units = {"Bytes", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024.0d, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Empties a directory depth first, because File.delete removes a directory only when it is
     * empty, then deletes the directory itself; the result is that of this last delete. Failed
     * child deletes are ignored, so a directory with one undeletable child returns false even
     * though its other contents are gone.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.isDirectory()) {
            return file.delete();
        }
        for (File file2 : file.listFiles()) {
            if (!file2.isDirectory()) {
                file2.delete();
            } else {
                deleteRecursive(file2);
            }
        }
        return file.delete();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_n__storage_clenner);
        // Both lists start empty and only getJunkSize, run by the scan task, fills them.
        cachePaths = new ArrayList();
        apkPaths = new ArrayList();
        totalText = (TextView) findViewById(R.id.textView42);
        freeText = (TextView) findViewById(R.id.textView44);
        usedText = (TextView) findViewById(R.id.textView43);
        usedSummaryText = (TextView) findViewById(R.id.textView3);
        junkText = (TextView) findViewById(R.id.textView41);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        spinnerImage = (ImageView) findViewById(R.id.imageView22);
        this.progressBar.setVisibility(View.GONE);
        this.cleanButton = (RelativeLayout) findViewById(R.id.re_cleannow);
        // Stays disabled and dimmed unless StorageScanTask finds more than zero bytes of junk.
        this.cleanButton.setEnabled(false);
        this.cleanButton.setAlpha(0.5f);
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hiding the button (View.GONE) before cleaning keeps a second tap from starting
                // another deletion pass. The deletion runs in the background.
                cleanButton.setVisibility(View.GONE);
                AsyncTask.execute(new Runnable() { public void run() { cleanJunk(); } });
            }
        });
        this.usedBytes = 0.0d;
        this.freeBytes = 0.0d;
        // Moves the StatFs reads and the full external-storage walk off the UI thread; the results
        // appear in the task's onPostExecute.
        new StorageScanTask().execute(new Void[0]);
        findViewById(R.id.imageView12).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.imageView14).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.imageView13).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Opens the system list of application settings.
        findViewById(R.id.imageView15).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        ((TextView) findViewById(R.id.textView46)).setText(formatSize(getImageSize()));
        ((TextView) findViewById(R.id.textView47)).setText(formatSize(getVideoSize()));
        ((TextView) findViewById(R.id.textView48)).setText(formatSize(getAudioSize()));
        // The three media totals above run their MediaStore queries on the UI thread, before the
        // app count.
        TextView appCountText = (TextView) findViewById(R.id.textView49);
        StringBuilder sb = new StringBuilder();
        PackageManager packageManager = getPackageManager();
        // Count of matching apps; the label reads, for example, "12 app".
        int i = 0;
        List installedApplications = packageManager.getInstalledApplications(0);
        // A null or empty list leaves the count at zero.
        if (!(installedApplications == null || installedApplications.size() <= 0)) {
            Iterator it = installedApplications.iterator();
            while (it.hasNext()) {
                ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                // An app counts only if all three hold: its sourceDir starts with /data/app/, it
                // has a launch intent, and its flags field is not zero.
                if (applicationInfo.sourceDir.startsWith("/data/app/") && packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                    if (applicationInfo.flags != 0) {
                        i++;
                    }
                }
            }
        }
        appCountText.setText(sb.append(i).append(" app").toString());
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
        this.adView = new AdView(this);
        DisplayMetrics metrics = SharedUtils.getMetrics(getWindowManager().getDefaultDisplay());
        // The width in dp is pixels divided by density and then truncated: 1080 px at density 2.75
        // gives 392.7, so 392.
        this.adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density)));
        AdRequest adRequest = SharedUtils.buildAdRequest(this.adView, "YOUR_BANNER_AD_UNIT_ID");
        this.adView.loadAd(adRequest);
        // The banner is added to re_ads only after it loads, and it replaces whatever that
        // container held before.
        this.adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.re_ads);
                if (relativeLayout != null) {
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(N_StorageClenner.this.adView);
                }
            }
        });
    }

    /**
     * Adds up file lengths depth first. A directory whose listing is null throws inside the try
     * and counts as 0, so unreadable parts lower the total instead of ending the walk.
     */
    public long getFileSize(File file) {
        long j = 0;
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    j += getFileSize(child);
                }
            } else {
                j = file.length();
            }
        } catch (Exception e) {
        }
        return j;
    }

    /**
     * Adds the on-disk length of every file in the MediaStore _data column; File.length returns 0
     * for a path that no longer exists, so stale rows add nothing.
     */
    public double getVideoSize() {
        mediaPaths = new ArrayList<String>();
        Cursor query = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        double d = 0.0;
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndexOrThrow("_data"));
            mediaPaths.add(string);
            d += (double) new File(string).length();
        }
        query.close();
        return d;
    }

    /**
     * Matches files whose lower-cased path ends with ".apk". Any exception while listing ends the
     * walk of that directory quietly.
     */
    public void collectApkFiles(File file) {
        if (file.isDirectory()) {
            try {
                for (File child : file.listFiles()) {
                    collectApkFiles(child);
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        String path = file.getPath();
        if (path.toLowerCase().endsWith(".apk")) {
            this.apkPaths.add(path);
        }
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * The tasks call this from their background threads only through runOnUiThread, because it
     * changes views; each task's onPostExecute later passes the image to
     * ProgressDialogs.stopSpinner.
     */
    public void showSpinner() {
        this.spinnerImage.setVisibility(View.VISIBLE);
        // A pivot of 0.5 relative to itself spins the image about its own centre, and it keeps
        // turning until stopped.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // One full turn every 1000 ms at constant speed.
        rotateAnimation.setDuration(1000);
        this.spinnerImage.setAnimation(rotateAnimation);
    }

    /**
     * Stops descending at the first entry whose path contains "cache" anywhere, matched
     * case-sensitively, and records that entry whole; all other entries are walked further. A null
     * listing throws inside the try and quietly ends that directory. If the starting path itself
     * contained "cache", every child would match and be recorded.
     */
    public void collectCacheFiles(File file) {
        if (file.isDirectory()) {
            try {
                for (File file2 : file.listFiles()) {
                    if (file2.getPath().contains("cache")) {
                        this.cachePaths.add(file2.getPath());
                    } else {
                        collectCacheFiles(file2);
                    }
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        // For files reached through the loop this test always fails, because a matching child is
        // recorded before any recursion. It can add a path only when the starting argument is
        // itself a matching file.
        String path = file.getPath();
        if (path.contains("cache")) {
            this.cachePaths.add(path);
        }
    }

    /**
     * Runs off the UI thread. Each deletion is wrapped on its own, so one failing entry does not
     * stop the rest. The refresh task, started on the UI thread, then updates used and free space
     * but leaves the junk figure as it was.
     */
    public void cleanJunk() {
        File file;
        if (cachePaths.size() > 0) {
            for (int i = 0; i < cachePaths.size(); i++) {
                file = new File(cachePaths.get(i));
                try {
                    deleteRecursive(file);
                } catch (Exception e) {
                }
            }
        }
        if (apkPaths.size() > 0) {
            for (int i = 0; i < apkPaths.size(); i++) {
                file = new File(apkPaths.get(i));
                try {
                    deleteRecursive(file);
                } catch (Exception e) {
                }
            }
        }
        // AsyncTask must be started on the UI thread, so the refresh is posted there from this
        // background thread.
        runOnUiThread(new Runnable() { public void run() { new StorageRefreshTask().execute(new Void[0]); } });
    }

    public double getAudioSize() {
        mediaPaths = new ArrayList<String>();
        Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        double d = 0.0;
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndexOrThrow("_data"));
            mediaPaths.add(string);
            d += (double) new File(string).length();
        }
        query.close();
        return d;
    }

    /**
     * Back starts MainActivity instead of finishing this screen.
     */
    public void onBackPressed() {
        launchIntent(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * The banner follows the activity lifecycle: paused before super.onPause, resumed after
     * super.onResume, destroyed before super.onDestroy.
     */
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();

    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Must run off the UI thread. It walks all of external storage twice, once for cache entries
     * and once for .apk files, adding to both lists, and then sums the size of each recorded path.
     */
    public double getJunkSize() {
        collectCacheFiles(Environment.getExternalStorageDirectory());
        collectApkFiles(Environment.getExternalStorageDirectory());
        double d = 0.0d;
        int i;
        File file;
        if (this.cachePaths.size() > 0) {
            for (i = 0; i < this.cachePaths.size(); i++) {
                file = new File(cachePaths.get(i));
                d += (double) getFileSize(file);
            }
        }
        if (apkPaths.size() > 0) {
            i = 0;
            while (i < apkPaths.size()) {
                file = new File(apkPaths.get(i));
                d += (double) getFileSize(file);
                i++;
            }
        }
        return d;
    }

    public double getImageSize() {
        mediaPaths = new ArrayList<String>();
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        double d = 0.0;
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndexOrThrow("_data"));
            mediaPaths.add(string);
            d += (double) new File(string).length();
        }
        query.close();
        return d;
    }

    public static double getTotalStorageBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static double getUsedStorageBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both figures come from StatFs at the external storage root; used is total minus
        // getFreeBytes.
        return ((double) statFs.getTotalBytes()) - ((double) statFs.getFreeBytes());
    }

    /**
     * Runs once at startup. totalBytes and junkBytes belong to the task, while usedBytes and
     * freeBytes are the activity's fields.
     */
    public class StorageScanTask extends AsyncTask<Void, Void, Void> {
        public double totalBytes = 0.0d;
        public double junkBytes = 0.0d;

        public void onPreExecute() {

            super.onPreExecute();

        }

        public Void doInBackground(Void... voidArr) {
            // Views may only be changed on the UI thread, so the spinner start is posted there
            // while the slow work continues on this thread.
            runOnUiThread(new Runnable() { public void run() { showSpinner(); } });
            usedBytes = N_StorageClenner.getUsedStorageBytes();
            totalBytes = N_StorageClenner.getTotalStorageBytes();
            freeBytes = totalBytes - usedBytes;
            // The slowest step, because it walks the whole of storage.
            junkBytes = getJunkSize();
            return null;
        }

        public void onPostExecute(Void voidR) {
            ProgressDialogs.stopSpinner(spinnerImage);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1.0f);
            // Animates the bar from 0 to the used percentage, cut down by the int cast: 30 GB used
            // of 64 GB gives 46.875, so the bar stops at 46.
            Animation animation = new ProgressDialogs.ProgressBarAnimation(progressBar, 0.0f, (float) ((int) ((usedBytes * 100) / totalBytes)));
            animation.setDuration(1000);
         progressBar.setAnimation(animation);
            totalText.setText(new StringBuilder("/").append(formatSize(totalBytes)).toString());
            usedSummaryText.setText(formatSize(usedBytes));
            usedText.setText(formatSize(usedBytes));
            freeText.setText(formatSize(freeBytes));
            junkText.setText(new StringBuilder("(").append(formatSize(junkBytes)).append(")").toString());
            // With no junk the button keeps the disabled, dimmed state set in onCreate.
            if (junkBytes > 0.0d) {
                cleanButton.setEnabled(true);
                cleanButton.setAlpha(1.0f);
            }
            super.onPostExecute(voidR);
        }
    }

    /**
     * Started by cleanJunk. It repeats StorageScanTask's space reads without the storage walk, and
     * it leaves the clean button alone; the click handler hid that button before cleaning.
     */
    public class StorageRefreshTask extends AsyncTask<Void, Void, Void> {
        public double totalBytes = 0.0d;

        public void onPreExecute() {

            super.onPreExecute();

        }

        public Void doInBackground(Void... voidArr) {
            runOnUiThread(new Runnable() { public void run() { showSpinner(); } });
            usedBytes = N_StorageClenner.getUsedStorageBytes();
            totalBytes = N_StorageClenner.getTotalStorageBytes();
            freeBytes = totalBytes - usedBytes;
            return null;
        }

        public void onPostExecute(Void voidR) {
            ProgressDialogs.stopSpinner(spinnerImage);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1.0f);
            Animation animation = new ProgressDialogs.ProgressBarAnimation(progressBar, 0.0f, (float) ((int) ((usedBytes * 100) / totalBytes)));
            animation.setDuration(1000);
          progressBar.setAnimation(animation);
            totalText.setText(new StringBuilder("/").append(formatSize(totalBytes)).toString());
            usedSummaryText.setText(formatSize(usedBytes));
            usedText.setText(formatSize(usedBytes));
            freeText.setText(formatSize(freeBytes));
            super.onPostExecute(voidR);
        }
    }
}
