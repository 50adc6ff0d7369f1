/*
 * Exercises the cooler flow, opened along the real path from MainActivity: the app list screen
 * P_ListAppRunning, its clean popup, and the P_Finish_Cooler result screen. Packages are installed
 * through the PackageManager shadow. The app list loads in an AsyncTask that finishTask drains.
 * clean drives the popup's timed counter by advancing the main looper in 100 ms steps. The battery
 * temperature is broadcast as sticky before MainActivity is built, so any reading of it at launch
 * sees that value.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.provider.Settings;
import android.text.*;
import android.view.View;
import android.widget.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class P_ListAppRunningTest {

    /**
     * The label is the package name in upper case, so rows can be matched by it. flags and dir set
     * system-app status. Only launchable adds a MAIN/LAUNCHER activity.
     */
    static void install(String pkg, int flags, String dir, boolean launchable) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = pkg.toUpperCase();
        p.applicationInfo.flags = flags;
        p.applicationInfo.sourceDir = dir + pkg;
        pm.installPackage(p);
        if (launchable) {
            ComponentName c = new ComponentName(pkg, pkg + ".Main");
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, f);
        }
    }

    static MainActivity main() {
        // Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets it at once.
        // EXTRA_TEMPERATURE is in tenths of a degree, so 452 means 45.2 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Checks that the previous screen really started cls, then builds cls from that same intent so
     * its extras carry over.
     */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Both the close icon and the back key must start MainActivity.
     */
    static void closeAndBackOpenMain(Activity a, int close) {
        a.findViewById(close).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the screen's AsyncTask (the serial executor runs in order), runs its result, gives the loading popup. */
    static Dialog finishTask() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, SECONDS);
        // Advancing virtual time by 1 s after the drain lets delayed main-thread posts from the
        // result step run too.
        ShadowLooper.idleMainLooper(1, SECONDS);
        // Index 0 is the first dialog shown in the test, the loading popup.
        return ShadowDialog.getShownDialogs().get(0);
    }

    /** Taps clean, runs the popup for at most 1.2 s; gives the counter texts and "closed". */
    static List<String> clean(Activity a, int button) {
        List<String> seen = new ArrayList<>();
        a.findViewById(button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The listeners are set after the tap, so only counter changes and the dismissal that
        // follow it are recorded.
        popup.setOnDismissListener(d -> seen.add("closed"));
        ((TextView) popup.findViewById(R.id.textView33)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
            public void onTextChanged(CharSequence s, int i, int j, int k) {}
            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        // Twelve steps of 100 ms cap the wait at 1.2 s; the loop stops early once the popup
        // closes.
        for (int i = 0; i < 12 && popup.isShowing(); i++) {
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
        }
        return seen;
    }

    @Test
    public void listsUserAppsAndCoolsToTheFinishScreen() throws Exception {
        install("com.a.one", ApplicationInfo.FLAG_HAS_CODE, "/data/app/", false);
        // None of the three is launchable, so listing does not depend on a launcher entry.
        // com.a.sys is FLAG_SYSTEM in /system/app/.
        install("com.a.two", 0, "/data/app/", false);
        install("com.a.sys", ApplicationInfo.FLAG_SYSTEM, "/system/app/", false);
        MainActivity main = main();
        main.findViewById(R.id.buttonCooler).performClick();
        P_ListAppRunning list = open(main, P_ListAppRunning.class);
        // The loading popup must already be closed once the list task has finished.
        assertFalse(finishTask().isShowing());

        // The app itself is a user app too.
        ListView lv = list.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertNotNull(((ImageView) row.findViewById(R.id.appIcon)).getDrawable());
            rows.add(((TextView) row.findViewById(R.id.appName)).getText().toString());
        }
        // The system app is left out of the list.
        assertEquals(Arrays.asList("CPU Cooler", "COM.A.ONE", "COM.A.TWO"), rows);
        // Position 2 is COM.A.TWO, so its application-details settings page must open.
        lv.performItemClick(null, 2, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.a.two", details.getDataString());
        closeAndBackOpenMain(list, R.id.imageView12);

        // Three counter steps, one for each of the three other installed apps, and then the popup
        // closes by itself within 1.2 s.
        assertEquals(Arrays.asList("1 / 3", "2 / 3", "3 / 3", "closed"), clean(list, R.id.button4));
        // onClean went through every other installed app, the system one last.
        ActivityManager am = (ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the last package passed to killBackgroundProcesses.
        assertEquals("com.a.sys", shadowOf(am).getBackgroundPackage());
        P_Finish_Cooler fin = open(list, P_Finish_Cooler.class);
        String shown = ((TextView) fin.findViewById(R.id.textView15)).getText().toString();
        // The finish screen must show 41 to 43 °C, below the 45.2 °C battery reading broadcast in
        // main().
        assertTrue(shown, Arrays.asList("41 \u00B0C", "42 \u00B0C", "43 \u00B0C").contains(shown));
        assertTrue(fin.findViewById(R.id.imageView28).getAnimation().hasStarted());
    }

    @Test
    public void leavingWhileAppsLoadClosesTheLoadingPopup() throws Exception {
        // The executor is held first, so the list task cannot finish and the destroy happens while
        // the loading popup is still up.
        CountDownLatch held = N_StorageClennerTest.holdTasks();
        MainActivity main = main();
        main.findViewById(R.id.buttonCooler).performClick();
        Robolectric.buildActivity(P_ListAppRunning.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        // Read before releasing the task, so it shows that destroy itself closed the popup.
        boolean closed = !ShadowDialog.getLatestDialog().isShowing();
        held.countDown();
        // Lets the held task and the load task run out before the test ends.
        finishTask();
        assertTrue(closed);
    }

    @Test
    public void finishShowsNoExtraAsZeroAndLowReadingsUnchanged() {
        // Built without the temp_cpu extra, the screen falls back to 0.
        P_Finish_Cooler none = Robolectric.buildActivity(P_Finish_Cooler.class).setup().get();
        assertEquals("0 \u00B0C", ((TextView) none.findViewById(R.id.textView15)).getText().toString());
        closeAndBackOpenMain(none, R.id.imageView55);
        // temp_cpu is passed as a long, and a reading of 5 is shown unchanged.
        Intent five = new Intent(RuntimeEnvironment.getApplication(), P_Finish_Cooler.class).putExtra("temp_cpu", 5L);
        P_Finish_Cooler low = Robolectric.buildActivity(P_Finish_Cooler.class, five).setup().get();
        assertEquals("5 \u00B0C", ((TextView) low.findViewById(R.id.textView15)).getText().toString());
    }
}
