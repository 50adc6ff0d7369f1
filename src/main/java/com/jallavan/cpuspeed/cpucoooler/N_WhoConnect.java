/*
 * Lists the devices on the local Wi-Fi subnet by probing one address at a time. onCreate takes the
 * gateway from DHCP and starts SubnetScanTask. Each run of that task handles the next host number
 * in the shared scannedCount and collects any host it finds. Its onPostExecute adds those hosts to
 * the list the HostAdapter shows, and then starts a new task until scanning is cleared. A tapped
 * row opens the gateway address in a browser, and leaving the screen shows an interstitial ad if
 * one has loaded.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.network.Host;
import app.network.HostAdapter;

import com.shared.util.common.SharedUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;

public class N_WhoConnect extends BaseActivity {

    public TextView countText;
    /**
     * The Wi-Fi DHCP gateway in dotted form, such as 192.168.1.1. Both the scan prefix and the URL
     * opened by a row click come from it.
     */
    public String gatewayAddress;
    public RelativeLayout scanLayout;
    /**
     * Cleared by the run that finds scannedCount already at 255; that run's onPostExecute then
     * ends the chain.
     */
    public boolean scanning = true;
    /**
     * The last host number handled, from 1 to 255. Every chained task shares it, but only one task
     * runs at a time, because each starts after the one before it has finished.
     */
    public int scannedCount = 0;
    public ArrayList<Host> hosts;
    public HostAdapter hostAdapter;
    public AdView adView;
    public InterstitialAd interstitialAd;

    /**
     * Back and the header icon both route here. MainActivity is started before the interstitial
     * check, and this screen finishes, which ends its scan.
     */
    public final void exitToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }

    }

    public void onBackPressed() {

        this.exitToMain();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_n__who_connect);
        this.scanLayout = (RelativeLayout) findViewById(R.id.re_scan);
        this.hosts = new ArrayList();
        this.countText = (TextView) findViewById(R.id.textView11);
        this.gatewayAddress = Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway);
        final ListView listView = (ListView) findViewById(R.id.listview);
        // Replaced at once by the HostAdapter set next, which uses the same hosts list.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.activity_list_item, this.hosts));
        this.hostAdapter = new HostAdapter(this, this.hosts);
        listView.setAdapter(this.hostAdapter);
        this.hostAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Every row opens the gateway over http, whichever host was tapped.
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("http://").append(N_WhoConnect.this.gatewayAddress).toString()));
                N_WhoConnect.this.startActivity(intent);
            }
        });
        // Starts the first run of the scan chain.
        new SubnetScanTask().execute(new Void[0]);
        ((ImageView) findViewById(R.id.imageView17)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                N_WhoConnect.this.exitToMain();
            }
        });
        // Loaded now so that exitToMain can show it if it is ready.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        this.adView = new AdView(this);
        DisplayMetrics metrics = SharedUtils.getMetrics(getWindowManager().getDefaultDisplay());
        this.adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density)));
        AdRequest adRequest1 = SharedUtils.buildAdRequest(this.adView, "YOUR_BANNER_AD_UNIT_ID");
        this.adView.loadAd(adRequest1);
        this.adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.re_ads);
                if (relativeLayout != null) {
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(N_WhoConnect.this.adView);
                }
            }
        });
    }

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
        // Redraws the rows in case hosts grew while the screen was paused.
        this.hostAdapter.notifyDataSetChanged();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    public class SubnetScanTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<Context> activityRef;
        public String subnetPrefix = "";
        // found in the background, listed in onPostExecute on the UI thread with the notify
        public ArrayList<Host> found = new ArrayList<>();

        SubnetScanTask() {
        }

        public Void doInBackground(Void... voidArr) {
            this.activityRef = new WeakReference<>(N_WhoConnect.this);
            try {
                if (this.activityRef.get() != null) {
                    // A gateway string with no dot gives lastIndexOf -1, so the prefix is empty.
                    this.subnetPrefix = N_WhoConnect.this.gatewayAddress.substring(0, N_WhoConnect.this.gatewayAddress.lastIndexOf(".") + 1);
                    if (N_WhoConnect.this.scannedCount < 255) {
                        N_WhoConnect.this.scannedCount++;
                        if (N_WhoConnect.this.scannedCount == 1) {
                            this.found.add(new Host("Router", this.subnetPrefix + "1", ""));
                        } else {
                            String address = this.subnetPrefix + N_WhoConnect.this.scannedCount;
                            InetAddress host = InetAddress.getByName(address);
                            if (host.isReachable(100)) {
                                this.found.add(new Host(host.getCanonicalHostName(), address, ""));
                            }
                        }
                    } else {
                        N_WhoConnect.this.scanning = false;
                    }
                    return null;
                }
            } catch (Exception e) {
            }
            // A failed lookup or probe is swallowed, so that host is skipped, and onPostExecute
            // still starts the next run.
            return null;
        }

        public void onPostExecute(Void voidR) {
            // a screen that is gone chains no further step
            if (N_WhoConnect.this.isFinishing() || N_WhoConnect.this.isDestroyed()) {
                return;
            }
            N_WhoConnect.this.hosts.addAll(this.found);
            N_WhoConnect.this.hostAdapter.notifyDataSetChanged();
            N_WhoConnect.this.countText.setText(this.subnetPrefix + String.valueOf(N_WhoConnect.this.scannedCount));
            if (N_WhoConnect.this.scanning) {
                // The next run is started only here on the UI thread, after this run's hosts have
                // been listed.
                new SubnetScanTask().execute(new Void[0]);
            } else {
                N_WhoConnect.this.scanLayout.setVisibility(View.GONE);
                Toast.makeText(N_WhoConnect.this, "Finish Scanning !", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(voidR);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
