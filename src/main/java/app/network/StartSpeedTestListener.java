/*
 * Starts a speed test when clicked. The screen is reset, and only if a network is available does
 * it show a link-speed label and launch StartTestTask and TestStatusTask on the activity. Wi-Fi
 * reports the adapter's link speed in Mbps, mobile data gets its text from the activity's
 * getNetworkSpeedText, and other network types leave the label empty.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.jallavan.cpuspeed.cpucoooler.N_Speedtest;

public class StartSpeedTestListener implements View.OnClickListener {

    private final N_Speedtest activity;

    public StartSpeedTestListener(N_Speedtest activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reset runs before the network check, so the screen is cleared even when no test
        // starts.
        this.activity.resetUi();
        if (ProgressDialogs.isNetworkAvailable(this.activity.getApplicationContext())) {
            String netSpeed = "";
            if (ProgressDialogs.getNetworkType(this.activity.getApplicationContext()) == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) this.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                netSpeed = info.getLinkSpeed() + " Mbps";
            } else if (ProgressDialogs.getNetworkType(this.activity.getApplicationContext()) == ConnectivityManager.TYPE_MOBILE) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                int netType = networkInfo.getType();
                int netSubType = networkInfo.getSubtype();
                netSpeed = this.activity.getNetworkSpeedText(netType, netSubType);
            }
            this.activity.linkSpeedText.setText(netSpeed);
            // Both tasks are inner classes of the activity, hence the activity.new syntax.
            this.activity.new StartTestTask().execute();
            this.activity.new TestStatusTask().execute();
        }
    }
}
