package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.PingResult;
import app.network.PingResultAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shared.util.common.SharedUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Pings the typed address about once a second while started and lists each reply, newest first.
 */
public class N_Ping extends BaseActivity {
    public InterstitialAd interstitialAd;
    public AdView adView;

    public EditText addressInput;
    public PingResultAdapter resultAdapter;
    public ArrayList<PingResult> results;

    public Handler handler;

    public int running=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__ping);
        addressInput=(EditText)findViewById(R.id.editText);

        final TextView title=(TextView)findViewById(R.id.textView35);
        //Initiaing the result variable and binding it with the listview
        results = new ArrayList<PingResult>();
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,android.R.layout.activity_list_item,results);
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        resultAdapter = new PingResultAdapter(this , results);
        listview.setAdapter(resultAdapter);
        listview.smoothScrollToPosition(0);

        handler=new Handler();

        final TextView toggleButton=(TextView)findViewById(R.id.textView34);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                title.setText("Ping : "+addressInput.getText().toString());
                // running is 0 or 1. Starting pings once at once, then every second until stopped.
                if(running==0) {
                    startPinging();
                    running=1;
                    toggleButton.setText("Stop");
                }else{
                    stopPinging();
                }
            }
        });

        findViewById(R.id.imageView6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPinging();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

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
     * Runs one ping with a 1 s deadline on the calling thread. For pollTask that is a thread of its
     * own, so waitFor holds only that thread until ping exits. Replies go into context.results on
     * the UI thread; the return value is always "0".
     */
    public static String runPing(final N_Ping context) {
        String url=context.addressInput.getText().toString();
        String str = "0";
        int LineNumber = 0;
        Process exec = null;
        try {
            // the address is passed as a single argument so it cannot add options
            exec = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", url.trim()});

            exec.waitFor();
            // ping exits with 0 only when a reply came back, so output is read only for answered
            // pings.
            if (exec.exitValue() == 0) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));

                String str2 = "";
                while (true) {
                    str2 = bufferedReader.readLine();
                    if (str2 != null) {
                        int i = LineNumber + 1;
                        // the second output line holds the reply
                        if (LineNumber == 1) {
                            // a numeric target is printed without "(address)": both parts are what stands between "from" and ":"
                            if (str2.indexOf("(") < 0) {
                                str2 = str2.replaceFirst("from (\\S+):", "from $1 ($1):");
                            }
                            str = str2.substring(str2.indexOf("(") + 1, str2.indexOf(")"));
                            String p_time = str2.substring(str2.lastIndexOf("=") + 1);
                            String p_ip = str2.substring(str2.indexOf("from") + 4, str2.indexOf("("));

                            // Inserted at index 0 so the newest reply is listed first.
                            final PingResult result = new PingResult(str,p_ip,p_time);
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    context.results.add(0, result);
                                    context.resultAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        LineNumber = i;
                    } else {
                        return "0";
                    }
                }
            }
            return "0";
        } catch (Exception e) {
            Log.v("speedtest", "PING er : " + e.toString());
        } finally {
            // ends the process and closes its streams
            if (exec != null) {
                exec.destroy();
            }
        }

        return "0";
    }

    /**
     * Each ping runs on a thread of its own, so the screen never waits on it. Rescheduling in
     * finally keeps pinging after a failed run. The next run starts 1 s after the previous ping
     * returns, not 1 s after it started.
     */
    public Runnable pollTask=new Runnable() {
        @Override
        public void run() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        runPing(N_Ping.this);
                    }finally {
                        handler.post(rescheduleTask);
                    }
                }
            }.start();
        }
    };

    /** Runs on the UI thread after each ping; a ping that ends after a stop posts no next run. */
    public Runnable rescheduleTask=new Runnable() {
        @Override
        public void run() {
            if (running == 1) {
                handler.postDelayed(pollTask, 1000);
            }
        }
    };

    public void startPinging() {
        pollTask.run();
    }
    public void stopPinging(){
        running=0;
        ((TextView) findViewById(R.id.textView34)).setText("Start");
        try{
            handler.removeCallbacks(pollTask);
        }catch (Exception e){

        }
    }


    @Override
    public void onBackPressed() {
        // Pinging stops before leaving, so the loop does not keep running behind MainActivity.
        stopPinging();
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }
    @Override
    public void onDestroy() {
        stopPinging();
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
