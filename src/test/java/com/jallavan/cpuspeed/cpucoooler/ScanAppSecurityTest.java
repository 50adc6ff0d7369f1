/*
 * Drives the app security scan. A local ListingServer stands in for the store listing, reached
 * through the static ScanAppSecurity.storeListingUrl, and four launchable packages are installed
 * before each test. scan opens the screen from MainActivity and polls until the result button
 * textView48 is shown. shown renders list or grid contents as comma-joined strings. uninstallFrom
 * taps a row, removes the package named in the resulting details intent, then pauses and resumes
 * the screen. User apps found in the listing are expected as Safe, other user apps as Unsafe, and
 * the /system/app/ one in its own group.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import local.server.ListingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ScanAppSecurityTest {
    /**
     * Shared by setUp, which installs the packages, and uninstallFrom, which removes them.
     */
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    ListingServer listing;
    ActivityController<ScanAppSecurity> c;
    ScanAppSecurity s;

    // Three launchable user apps (u.a, u.b listed), one launchable app outside /data/app/.
    @Before
    public void setUp() throws Exception {
        listing = new ListingServer();
        listing.list("u.a");
        listing.list("u.b");
        // Must be set before scan opens the screen.
        ScanAppSecurity.storeListingUrl = listing.prefix();
        for (String p : new String[] {"u.a", "u.b", "u.c", "s.y"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            ApplicationInfo a = info.applicationInfo = new ApplicationInfo();
            a.packageName = p;
            a.nonLocalizedLabel = p;
            // The sourceDir prefix splits the user apps (u.*) from the system one; publicSourceDir
            // gets the same path.
            a.sourceDir = a.publicSourceDir = (p.startsWith("u") ? "/data/app/" : "/system/app/") + p;
            pm.installPackage(info);
            ComponentName main = new ComponentName(p, p + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
        }
    }

    @After
    public void tearDown() {
        listing.stop();
    }

    void scan() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonAppSecurity).performClick();
        c = Robolectric.buildActivity(ScanAppSecurity.class, shadowOf(main).getNextStartedActivity()).setup();
        s = c.get();
        // Up to 400 passes of 50 ms, about 20 s of real time, for the listing lookups.
        for (int i = 0; i < 400 && !s.findViewById(R.id.textView48).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    // Each shown item's name, or with mark its safe / unsafe mark as the row draws it.
    String shown(int id, boolean mark) {
        AdapterView<?> v = s.findViewById(id);
        // Each item is followed by a comma, so an empty view gives the empty string.
        String out = "";
        for (int i = 0; i < v.getCount(); i++) {
            // With mark, each row is built through the adapter so appSafety is read as drawn;
            // otherwise the item itself is joined by string concatenation.
            out += mark ? ((TextView) v.getAdapter().getView(i, null, v).findViewById(R.id.appSafety)).getText()
                    : v.getItemAtPosition(i);
            out += ",";
        }
        return out;
    }

    String text(int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    // Taps item pos, uninstalls its app in the details screen and comes back.
    String uninstallFrom(int id, int pos) {
        ((AdapterView<?>) s.findViewById(id)).performItemClick(null, pos, 0);
        Intent details = shadowOf(s).getNextStartedActivity();
        // The details intent's data has the form package:<name>, so its scheme-specific part is
        // the package to remove.
        pm.removePackage(details.getData().getSchemeSpecificPart());
        // Pausing and resuming runs the screen's resume path, after which the uninstalled app is
        // expected gone.
        c.pause().resume();
        shadowOf(getMainLooper()).idle();
        return details.getAction() + " " + details.getData();
    }

    @Test
    public void scanFlagsByListingThenShowsGroupsAndDropsUninstalled() throws Exception {
        scan();
        assertEquals("u.a,u.b,u.c,", shown(R.id.listapp, false));
        // u.c is not in the listing, so it alone is Unsafe.
        assertEquals("Safe,Safe,Unsafe,", shown(R.id.listapp, true));
        s.findViewById(R.id.textView48).performClick();
        // Advances 1.5 s of virtual time so anything the tap posted with a delay has run.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);

        // Expected counts: 3 user apps in all, 2 safe, 1 unsafe and 1 system app.
        assertEquals("3 apps 2 apps 1 apps 1 apps", text(R.id.textView40) + " " + text(R.id.textView41)
                + " " + text(R.id.textView51) + " " + text(R.id.textView511));
        // The grid first shows the unsafe group.
        assertEquals("u.c,", shown(R.id.grv_all, false));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:u.c",
                uninstallFrom(R.id.grv_all, 0));
        // Removing u.c empties the grid, and choosing the unsafe group again keeps it empty.
        assertEquals("", shown(R.id.grv_all, false));
        s.findViewById(R.id.re_appunsafe).performClick();
        assertEquals("", shown(R.id.grv_all, false));
        s.findViewById(R.id.re_appsafe).performClick();
        assertEquals("u.a,u.b,", shown(R.id.grv_all, false));
        s.findViewById(R.id.re_appsystem).performClick();
        assertEquals("s.y,", shown(R.id.grv_all, false));
        uninstallFrom(R.id.grv_all, 0);
        assertEquals("", shown(R.id.grv_all, false));

        // button12 leads back to MainActivity.
        s.findViewById(R.id.button12).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listingDownMarksEveryUserAppUnsafeAndListDropsUninstalled() throws Exception {
        // With the listing stopped before the scan, no lookup succeeds, so every user app is
        // expected as Unsafe.
        listing.stop();
        scan();
        assertEquals("Unsafe,Unsafe,Unsafe,", shown(R.id.listapp, true));
        // Position 1 is u.b, so u.a and u.c remain.
        uninstallFrom(R.id.listapp, 1);
        assertEquals("u.a,u.c,", shown(R.id.listapp, false));
    }
}
