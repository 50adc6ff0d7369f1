/*
 * Fills two path lists from external storage on ScanStorageTask, then starts updateTask on the UI
 * thread. updateTask reposts itself every 400 ms until onDestroy removes it. Each tick measures
 * newly revealed entries with computeSize and formats the totals with formatSize. The progress bar
 * shows while a path is on screen, and the clean button replaces it once both lists are used up.
 * Cleaning runs off the UI thread through deleteRecursively and then opens N_Finish_Junfile.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shared.util.common.SharedUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Scans external storage for paths containing "cache" and files whose path ends with ".apk". It
 * reveals them one per 400 ms tick with running size totals, and deletes the checked categories on
 * clean.
 */
public class N_JunkFile_new extends BaseActivity {

    public InterstitialAd interstitialAd;
    public AdView adView;
    public TextView pathText;
    public TextView cacheSizeText;
    public TextView apkSizeText;

    /**
     * Filled on the scan thread before updateTask first runs; updateTask and cleanSelectedFiles
     * only read them.
     */
    public ArrayList<String> cachePaths;
    public ArrayList<String> apkPaths;

    public ProgressBar progressBar;
    public Button cleanButton;

    /**
     * The next entry of each list for updateTask to reveal. Each index climbs to its list's size
     * and stays there.
     */
    public int cacheIndex=0;
    public int apkIndex=0;

    /**
     * totalBytes always equals cacheBytes plus apkBytes; it is kept separately for the headline
     * figure.
     */
    public double totalBytes=0;
    public double cacheBytes=0;
    public double apkBytes=0;

    public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__junk_file_new);
        progressBar=(ProgressBar)findViewById(R.id.progressBar4);

        ImageView imageButton=(ImageView)findViewById(R.id.imageButton11);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToMain();
            }
        });

        cleanButton=(Button)findViewById(R.id.button3);
        // Each tap starts another deletion pass over the same recorded lists. A path that is
        // already gone just fails to delete.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the deletion runs in the background
                AsyncTask.execute(new Runnable() { public void run() { cleanSelectedFiles(N_JunkFile_new.this); } });
            }
        });

        pathText=(TextView)findViewById(R.id.textView32);
        cacheSizeText=(TextView)findViewById(R.id.textView35);
        apkSizeText=(TextView)findViewById(R.id.textView39);

        cachePaths=new ArrayList<>();
        new ArrayList<>();
        apkPaths=new ArrayList<>();

        // Starting the scan before handler is created is fine: onPostExecute, which reaches
        // handler through updateTask, runs on this thread only after onCreate returns.
        new ScanStorageTask().execute();

        handler=new Handler();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        adView = new AdView(this);
        // the adaptive banner size takes the screen width in dp
        DisplayMetrics metrics = SharedUtils.getMetrics(getWindowManager().getDefaultDisplay());
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density)));
        AdRequest request = SharedUtils.buildAdRequest(adView,"ca-app-pub-0000000000000000/2222222222");
        adView.loadAd(request);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout re_ads = (RelativeLayout) findViewById(R.id.re_ads);
                if(re_ads!=null) {
                    re_ads.removeAllViews();
                    re_ads.addView(adView);
                }
            }
        });
    }

    /**
     * Reads checkBox3 for cache paths and checkBox5 for APK paths, and deletes each recorded path
     * of a checked category. It then opens N_Finish_Junfile whether or not anything was checked or
     * deleted. Cache paths go first, so an APK inside a deleted cache folder is already gone when
     * its turn comes, and its delete just returns false.
     */
    public static void cleanSelectedFiles(N_JunkFile_new n_junkFile_new){

        CheckBox checkBoxCache=(CheckBox)n_junkFile_new.findViewById(R.id.checkBox3);
        CheckBox checkBoxAPKs=(CheckBox)n_junkFile_new.findViewById(R.id.checkBox5);



        if(checkBoxCache.isChecked()){
            if(n_junkFile_new.cachePaths.size()>0){
                for(int i=0;i<n_junkFile_new.cachePaths.size();i++){
                    File file=new File(n_junkFile_new.cachePaths.get(i));
                    // The exception is swallowed so the remaining paths are still tried.
                    try{
                        deleteRecursively(file);
                    }catch (Exception e){

                    }
                }
            }
        }
        if(checkBoxAPKs.isChecked()){
            if(n_junkFile_new.apkPaths.size()>0){
                for(int i=0;i<n_junkFile_new.apkPaths.size();i++){
                    File file=new File(n_junkFile_new.apkPaths.get(i));
                    try{
                        deleteRecursively(file);
                    }catch (Exception e){

                    }
                }
            }
        }

        n_junkFile_new.startActivity(new Intent(n_junkFile_new.getApplicationContext(),N_Finish_Junfile.class));
    }


    /**
     * Picks the 1024-based unit from digitGroups = (int) log1024(size). Example: 1536 gives about
     * 1.06, so 1 group, 1536 / 1024 = 1.5 and "1.5 kB". 5,000,000 gives about 2.22, so 2 groups
     * and "4.77 MB". The pattern keeps at most two decimals.
     */
    public static String formatSize(double size) {
        // Zero or less prints "0 Bytes", which still splits into a number and a unit for
        // updateTask.
        if(size <= 0) return "0 Bytes";

        final String[] units = new String[] { "Bytes", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }



    /**
     * Deletes plain children and recurses into subdirectories before deleting dir itself, so each
     * directory is emptied before its own delete. Child results are ignored; the return value is
     * only that of the final delete. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteRecursively(File dir) {

        if (dir!=null && dir.isDirectory()){
            File[] children = dir.listFiles();
            for (File aChildren : children) {
                if(!aChildren.isDirectory()){
                    aChildren.delete();
                }else{
                    deleteRecursively(aChildren);
                }
            }
        }
        return dir.delete();

    }

    /**
     * Adds File.length() over every file below path. An exception stops this level's loop and
     * returns what was summed so far. A path that no longer exists is not a directory, and its
     * length is 0.
     */
    public long computeSize(File path){

        long size=0;

        try{

            if(path.isDirectory()){

                File[] children = path.listFiles();
                for (File aChildren : children) {
                    size = size + computeSize(aChildren);
                }

            }else{
                size=path.length();
            }

        }catch (Exception e){

        }

        return  size;

    }


    /**
     * Collects every file whose lower-cased path ends with ".apk". Directories that cannot be
     * listed are skipped.
     */
    public void collectApkFiles(File path){

        if(path.isDirectory()){

            try{
                File[] children = path.listFiles();
                for (File aChildren : children) {
                    collectApkFiles(aChildren);
                }
            }catch (Exception e){

            }

        }else{
            // Only plain files are tested; a directory is always descended, even one whose name
            // ends in ".apk".
            if(path.getPath().toLowerCase().endsWith(".apk")){
                apkPaths.add(path.getPath());
            }
        }

    }

    /**
     * Tests the full path, not just the name, for the lower-case substring "cache", so "Cache"
     * does not match. A matching child is recorded as one entry and is not descended, so its
     * contents are neither listed nor measured separately. Cleaning it later removes its whole
     * subtree. Non-matching directories are searched further.
     */
    public void collectCacheFiles(File path){

        if(path.isDirectory()){

            try{
                File[] children = path.listFiles();
                for (File aChildren : children) {
                    if(aChildren.getPath().contains("cache")){
                        cachePaths.add(aChildren.getPath());
                    }else {
                        collectCacheFiles(aChildren);
                    }
                }
            }catch (Exception e){

            }

        }else{
            if(path.getPath().contains("cache")){
                cachePaths.add(path.getPath());
            }
        }

    }


    public void returnToMain(){
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        returnToMain();
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        try{
            // updateTask reposts itself on every tick, so this removal is what ends the 400 ms
            // loop.
            handler.removeCallbacks(updateTask);
        }catch (Exception e){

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

    // shows one cache path and one apk path per tick and adds their sizes to the totals
    public Runnable updateTask = new Runnable() {
        // Each tick does at most one cache step and one APK step, so the two lists are revealed
        // side by side. Example with 2 cache and 3 APK paths: ticks 1 and 2 show both kinds. Tick
        // 3 clears the text and then shows the third APK. Tick 4 leaves the text empty, which
        // swaps the progress bar for the clean button.
        public void run() {


            try {

                if(cacheIndex<cachePaths.size()){
                    String folderPath=cachePaths.get(cacheIndex);

                    // Both totals get the same computeSize result for this entry.
                    cacheBytes=cacheBytes+computeSize(new File(folderPath));
                    totalBytes=totalBytes+computeSize(new File(folderPath));

                    pathText.setText(folderPath+"");
                    // formatSize puts one space between value and unit, as in "1.5 kB", so the
                    // split fills the number view and the unit view.
                    String[] parts= formatSize(totalBytes).split(" ");
                    TextView textView30=(TextView)findViewById(R.id.textView30);
                    TextView textView31=(TextView)findViewById(R.id.textView31);

                    textView30.setText(parts[0]);
                    textView31.setText(parts[1]);

                    cacheSizeText.setText(formatSize(cacheBytes));
                    cacheIndex++;

                }else{
                    // After the last cache entry, this branch clears the text on every tick; the
                    // APK step below may refill it in the same tick.
                    if(cacheIndex==cachePaths.size()){

                        pathText.setText("");

                    }
                }

                if(apkIndex<apkPaths.size()){
                    String folderPath=apkPaths.get(apkIndex);

                    // Only APK paths are cut, to their first 40 characters plus "..."; cache paths
                    // are shown whole.
                    if(folderPath.length()>40){
                        folderPath=folderPath.substring(0,40)+"...";
                    }

                    apkBytes=apkBytes+computeSize(new File(apkPaths.get(apkIndex)));
                    totalBytes=totalBytes+computeSize(new File(apkPaths.get(apkIndex)));

                    pathText.setText(folderPath+"");
                    String[] parts= formatSize(totalBytes).split(" ");
                    TextView textView30=(TextView)findViewById(R.id.textView30);
                    TextView textView31=(TextView)findViewById(R.id.textView31);

                    textView30.setText(parts[0]);
                    textView31.setText(parts[1]);
                    apkSizeText.setText(formatSize(apkBytes));

                    apkIndex++;

                }



                // Empty text means neither list had an entry this tick, so the scan is shown as
                // done.
                if(pathText.getText().length()==0){
                    progressBar.setVisibility(View.GONE);
                    cleanButton.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    cleanButton.setVisibility(View.GONE);
                }


            } finally {
                // Reposting in finally keeps the loop alive after an exception. It keeps running
                // every 400 ms after both lists are used up, until onDestroy removes it.
                handler.postDelayed(updateTask, 400);
            }
        }
    };

    public class ScanStorageTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Both walks start at the external storage root on the worker thread, collecting cache
            // paths first and then APK paths.
            collectCacheFiles(Environment.getExternalStorageDirectory());
            collectApkFiles(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs the first tick at once on the UI thread, after both lists are complete; later
            // ticks come from the handler.
            updateTask.run();
            super.onPostExecute(aVoid);

        }

    }

}
