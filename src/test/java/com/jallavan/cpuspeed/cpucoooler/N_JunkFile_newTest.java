/*
 * Tests the junk-file scan and clean against a temporary shared-storage folder. open writes two
 * cache files and two apk files, starts the screen from MainActivity's button, and waits for the
 * scan's first tick. Each test then drives the screen's timers through the main looper. One test
 * checks the totals, a clean that deletes only the cache, and the finish screen's navigation; the
 * other checks the state after the first tick and the back navigation.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static com.jallavan.cpuspeed.cpucoooler.N_StorageClennerTest.*;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class N_JunkFile_newTest {
    final File ext = sdcard();

    /** The device's shared storage; Robolectric's own sits in a folder named "external-cache". */
    static File sdcard() {
        // Points the emulated external storage at a new temp folder, so the files written below
        // sit where the screen scans.
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("sdcard"));
        return Environment.getExternalStorageDirectory();
    }

    File file(String path, int size) throws Exception {
        File f = new File(ext, path);
        // Creates any missing parent folders, so nested paths such as Android/data/x/cache/sub
        // work. The file holds size zero bytes.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Opens the screen from MainActivity's button and lets the scan finish (first tick). */
    N_JunkFile_new open() throws Exception {
        file("Android/data/x/cache/a.tmp", 1024);
        file("Android/data/x/cache/sub/b.tmp", 2048);
        file("Download/one.apk", 1536);
        file("two.apk", 1536);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonJunkFiles).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        N_JunkFile_new s = Robolectric.buildActivity(N_JunkFile_new.class, intent).setup().get();
        // Queuing an empty FutureTask behind AsyncTask's serial executor and waiting up to 10
        // seconds for it means every task queued earlier has run. Idling the main looper then
        // delivers the results those tasks posted.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsSizesCleansCheckedCacheAndOpensFinish() throws Exception {
        File other = file("notes.apk.txt", 4096);
        N_JunkFile_new s = open();
        // Advancing the clock 800 ms lets the scan's later ticks run, so the totals below are
        // final.
        ShadowLooper.idleMainLooper(800, MILLISECONDS);

        // The cache holds 1024 + 2048 = 3072 bytes and the two apks 2 × 1536 = 3072, each shown as
        // "3 kB". Together they make 6144 bytes, shown as "6" with unit "kB". The 4096-byte
        // notes.apk.txt is not counted.
        assertEquals("3 kB", text(s, R.id.textView35));
        assertEquals("3 kB", text(s, R.id.textView39));
        assertEquals("6", text(s, R.id.textView30));
        assertEquals("kB", text(s, R.id.textView31));
        assertEquals(View.GONE, s.findViewById(R.id.progressBar4).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.button3).getVisibility());

        ((CheckBox) s.findViewById(R.id.checkBox5)).setChecked(false);
        // While the latch from holdTasks stays closed, the check right after the tap still finds
        // the cache folder, which shows that the tap returns before the deletion.
        CountDownLatch held = holdTasks();
        s.findViewById(R.id.button3).performClick();
        boolean notYet = new File(ext, "Android/data/x/cache").exists();
        held.countDown();
        // the tap did not wait on the deletion
        assertTrue(notYet);
        finishTask();
        // With checkBox5 unchecked, only the cache folder goes. Both apks and the unrelated file
        // remain.
        assertFalse(new File(ext, "Android/data/x/cache").exists());
        assertTrue(new File(ext, "Download/one.apk").exists() && new File(ext, "two.apk").exists());
        assertTrue(other.exists());
        Intent finishing = shadowOf(s).getNextStartedActivity();
        assertEquals(N_Finish_Junfile.class.getName(), finishing.getComponent().getClassName());

        N_Finish_Junfile finish = Robolectric.buildActivity(N_Finish_Junfile.class, finishing).setup().get();
        finish.findViewById(R.id.imageView55).performClick();
        finish.onBackPressed();
        // The close icon and back each start MainActivity, so two started intents are queued and
        // read in turn.
        assertEquals(MainActivity.class.getName(), next(finish));
        assertEquals(MainActivity.class.getName(), next(finish));
    }

    @Test
    public void eachTickTakesOneOfEachKindAndCutsApkPaths() throws Exception {
        N_JunkFile_new s = open();
        // first tick: the cache folder and one apk
        assertEquals("4.5", text(s, R.id.textView30));
        // The shown path is cut to its first 40 characters plus "...", so this relies on the temp
        // folder's path being longer than 40 characters.
        assertEquals(ext.getPath().substring(0, 40) + "...", text(s, R.id.textView32));
        assertEquals(View.VISIBLE, s.findViewById(R.id.progressBar4).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.button3).getVisibility());

        // The back icon and the back key each start MainActivity, which the two reads below
        // confirm.
        s.findViewById(R.id.imageButton11).performClick();
        s.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(s));
        assertEquals(MainActivity.class.getName(), next(s));
    }
}
