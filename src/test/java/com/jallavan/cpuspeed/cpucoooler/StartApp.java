/*
 * Runs the app's start-up under Robolectric and prints what the first screen shows rather than
 * asserting on it. Device inputs and server addresses are set first. Then Splash is built, the
 * main looper is advanced so its delayed work runs, and MainActivity is built from the Intent that
 * Splash started.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import local.server.ListingServer;
import local.server.SpeedTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher would: plays the device's part (battery temperature, Wi-Fi
 * gateway on this machine, the stand-in servers), opens Splash, lets its 3 s pass and prints the
 * texts of the MainActivity that it opens. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // EXTRA_TEMPERATURE is in tenths of a degree, so 452 is 45.2 °C; a sticky broadcast stays
        // available to receivers registered later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        DhcpInfo dhcp = new DhcpInfo();
        // The lowest byte holds the first octet, so 0x0100007f reads 127, 0, 0, 1.
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ListingServer listing = new ListingServer();
        // list() is never called, so every listing lookup made against this server gets 404.
        ScanAppSecurity.storeListingUrl = listing.prefix();
        // 5 << 20 is 5,242,880 bytes per second.
        SpeedTestServer speed = new SpeedTestServer(5 << 20);
        N_Speedtest.serverUrl = speed.url();

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("== " + main.getTitle() + " (" + main.getLocalClassName() + ")");
        print(main.getWindow().getDecorView());
        listing.stop();
        speed.stop();
    }

    /**
     * isShown also checks every ancestor, so text inside a hidden group is skipped even though the
     * group itself is still walked.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
