/*
 * Tests the junk-icon screen with helpers imported from P_ListAppRunningTest (install, main, open,
 * finishTask, clean, closeAndBackOpenMain). start opens the screen through MainActivity's button.
 * One test checks that two installed apps give two icons, that the loading dialog closes, and the
 * clean sequence. The other checks which apps are left out.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static com.jallavan.cpuspeed.cpucoooler.P_ListAppRunningTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class N_JunkFileTest {

    static N_JunkFile start() {
        MainActivity main = main();
        main.findViewById(R.id.buttonJunkIcons).performClick();
        return open(main, N_JunkFile.class);
    }

    @Test
    public void scattersLaunchableIconsAndCleansBackToMain() throws Exception {
        install("com.j.one", ApplicationInfo.FLAG_HAS_CODE, "/data/app/", true);
        install("com.j.two", ApplicationInfo.FLAG_ALLOW_BACKUP, "/data/app/", true);
        N_JunkFile junk = start();
        // finishTask returns the loading dialog, which has to be closed once the load has ended.
        Dialog loading = finishTask();
        ViewGroup box = junk.findViewById(R.id.re_add_image);
        assertEquals(2, box.getChildCount());
        assertFalse(loading.isShowing());
        closeAndBackOpenMain(junk, R.id.imageView6);

        // Cleaning two apps shows "1 / 2", then "2 / 2", then "closed" in textView17. After that,
        // the screen opens MainActivity.
        assertEquals(Arrays.asList("1 / 2", "2 / 2", "closed"), clean(junk, R.id.textView17));
        open(junk, MainActivity.class);
    }

    @Test
    public void leavesOutUnlaunchableAndSystemDirApps() throws Exception {
        install("com.j.ok", ApplicationInfo.FLAG_HAS_CODE, "/data/app/", true);
        install("com.j.nolaunch", ApplicationInfo.FLAG_HAS_CODE, "/data/app/", false);
        // Of three installs only com.j.ok counts: com.j.nolaunch passes false as its last
        // argument, and com.j.sys is a system app under /system/app/.
        install("com.j.sys", ApplicationInfo.FLAG_SYSTEM, "/system/app/", true);
        N_JunkFile junk = start();
        finishTask();
        assertEquals(1, junk.icons.size());
        assertEquals(1, ((ViewGroup) junk.findViewById(R.id.re_add_image)).getChildCount());
    }
}
