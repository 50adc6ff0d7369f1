/*
 * Checks the storage-cleaner screen's figures and its clean action against a controlled
 * environment. That environment is files written under ext, a fake MediaStore provider, StatFs
 * figures registered for ext, and packages installed through the PackageManager shadow. The screen
 * works in AsyncTasks, so holdTasks and finishTask steer AsyncTask.SERIAL_EXECUTOR. A blocking
 * task queued first stalls everything after it. An empty task queued last completes only after
 * every earlier task has, and idling the main looper then delivers their results. open must run
 * after a test's own files and packages are in place, because loading starts on launch.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class N_StorageClennerTest {
    final File ext = N_JunkFile_newTest.sdcard();

    /** MediaStore: each media query lists the one file the test made for it; the cursors given are kept. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can reach the cursors the provider made. It grows with every query,
         * so the test clears it before open.
         */
        static final List<Cursor> given = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The URI path picks the file: an images URI gives p.jpg, a video URI v.mp4, and any
            // other s.mp3, matching the files open writes under Media.
            String path = u.getPath(), name = path.contains("images") ? "p.jpg" : path.contains("video") ? "v.mp4" : "s.mp3";
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            // The _data column, which MediaStore uses for a file's path, holds the full path of
            // the chosen file.
            c.addRow(new Object[] {Environment.getExternalStorageDirectory() + "/Media/" + name});
            given.add(c);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes size zero bytes at path under ext, creating parent folders as needed; only the size
     * matters to the figures the screen shows.
     */
    File file(String path, int size) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /**
     * Installs name as an installed package with one activity. A non-launchable app gets an
     * ACTION_VIEW filter, so a MAIN plus LAUNCHER query does not match it even though the activity
     * exists. dir decides where sourceDir points, /data/app/ or /system/app/.
     */
    static void app(String name, String dir, boolean launchable) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.sourceDir = dir + name + "/base.apk";
        p.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(p);
        ComponentName c = new ComponentName(name, name + ".Main");
        shadowOf(pm).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(launchable ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(c, f);
    }

    /** Holds AsyncTask's serial executor until the latch is counted down. */
    static CountDownLatch holdTasks() {
        CountDownLatch held = new CountDownLatch(1);
        // An interrupt is swallowed, so it only ends the hold early.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
        return held;
    }

    /**
     * The empty task runs only after every task queued before it on the serial executor. Waiting
     * on it (up to 10 s) therefore means their background work is done, and idling then runs their
     * posted results.
     */
    static void finishTask() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    N_StorageClenner open() throws Exception {
        file("Media/p.jpg", 2048);
        file("Media/v.mp4", 3072);
        file("Media/s.mp3", 1024);
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowStatFs.registerStats(ext, 2560, 640, 640); // 4 kB blocks: 10 MB, 2.5 MB free
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonStorage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        N_StorageClenner s = Robolectric.buildActivity(N_StorageClenner.class, intent).setup().get();
        // Waits for the loading task the screen queued on launch.
        finishTask();
        return s;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFiguresGivenAndCleanDeletesJunkAndRefreshes() throws Exception {
        app("com.a", "/data/app/", true);
        app("com.b", "/data/app/", true);
        app("com.c", "/data/app/", false);
        // Of the four apps, only com.a and com.b are expected to count: com.c has no launcher
        // match and com.d lives in /system/app/.
        app("com.d", "/system/app/", true);
        file("Android/data/x/cache/a.tmp", 1024);
        File apk = file("Download/old.apk", 512);
        // Only a name ending in .apk counts as junk, so notes.apk.txt stays out of the total and
        // survives cleaning.
        File other = file("notes.apk.txt", 4096);
        Media.given.clear();
        N_StorageClenner s = open();
        // One query per media kind, and the screen is expected to have closed each cursor.
        assertEquals(3, Media.given.size());
        for (Cursor c : Media.given) {
            assertTrue(c.isClosed());
        }

        assertEquals("2 kB", text(s, R.id.textView46));
        assertEquals("3 kB", text(s, R.id.textView47));
        assertEquals("1 kB", text(s, R.id.textView48));
        assertEquals("2 app", text(s, R.id.textView49));
        assertEquals("/10 MB", text(s, R.id.textView42));
        // Used space is 10 MB total minus 2.5 MB free, or 7.5 MB, which is also why progress reads
        // 75.
        assertEquals("7.5 MB", text(s, R.id.textView43));
        assertEquals("2.5 MB", text(s, R.id.textView44));
        // Junk is the 1024-byte cache file plus the 512-byte apk: 1536 bytes, shown as 1.5 kB.
        assertEquals("(1.5 kB)", text(s, R.id.textView41));
        assertEquals(75, ((ProgressBar) s.findViewById(R.id.progressBar)).getProgress());
        assertTrue(s.findViewById(R.id.re_cleannow).isEnabled());

        // Registered before the tap so the refresh after cleaning reads 1280 free blocks of 4 kB,
        // that is 5 MB, and 50% used.
        ShadowStatFs.registerStats(ext, 2560, 1280, 1280);
        // Holding the executor keeps the deletion from starting, so apk.exists() right after the
        // tap tells whether the tap itself deleted anything.
        CountDownLatch held = holdTasks();
        s.findViewById(R.id.re_cleannow).performClick();
        boolean notYet = apk.exists();
        held.countDown();
        // the tap did not wait on the deletion
        assertTrue(notYet);
        // Two drains: the first ends the deletion task, the second any task queued while the first
        // drain ran results on the main looper.
        finishTask();
        finishTask();
        assertFalse(new File(ext, "Android/data/x/cache").exists() || apk.exists());
        assertTrue(other.exists() && new File(ext, "Media/p.jpg").exists());
        assertEquals("5 MB", text(s, R.id.textView43));
        assertEquals("5 MB", text(s, R.id.textView44));
        assertEquals(50, ((ProgressBar) s.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void withNoJunkCleanStaysDisabled() throws Exception {
        N_StorageClenner s = open();
        // Only the media files exist, so the junk total is 0 and clean must stay disabled.
        assertEquals("(0 Bytes)", text(s, R.id.textView41));
        assertFalse(s.findViewById(R.id.re_cleannow).isEnabled());
    }
}
