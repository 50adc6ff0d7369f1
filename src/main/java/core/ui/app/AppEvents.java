package core.ui.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Device actions that the screens trigger: the clean (killing background processes) and the Wi-Fi
 * hotspot switch.
 */
public class AppEvents {

    private static WifiManager.LocalOnlyHotspotReservation hotspot;

    /**
     * Kills the background processes of every installed app other than this one.
     */
    public static void onClean(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (!info.packageName.equals(context.getPackageName())) {
                activityManager.killBackgroundProcesses(info.packageName);
            }
        }
    }

    /**
     * Asks the Wi-Fi service for a hotspot; the reservation is kept so that it can be closed.
     */
    public static void startHotspot(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                hotspot = reservation;
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public static void stopHotspot(Context context) {
        if (hotspot != null) {
            hotspot.close();
            hotspot = null;
        }
    }
}
