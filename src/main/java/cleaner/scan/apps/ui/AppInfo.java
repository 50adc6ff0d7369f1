package cleaner.scan.apps.ui;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the lists show it. safeFlag is "1" for a safe app, "0" for an unsafe one.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public Drawable icon;
    public String versionName;
    public String size;
    public String safeFlag;

    @Override
    public String toString() {
        return appName;
    }
}
