/*
 * Checks two start-up steps under Robolectric. First, Splash, with its looper run past three
 * seconds, ends with a full progress bar and launches MainActivity. Second, MainActivity shows the
 * battery temperature from a sticky broadcast and hands it to P_ListAppRunning when the cooler
 * button is clicked.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashFillsItsBarThenOpensMain() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Robolectric steps view animations frame by frame without waiting for the clock.
        ShadowLooper.idleMainLooper(3100, MILLISECONDS);

        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar2)).getProgress());
        assertEquals("100", ((TextView) splash.findViewById(R.id.textView3)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView23).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainShowsTheBatteryTemperatureAndHandsItToTheCooler() {
        // 415 tenths is 41.5 °C, and the expected "41 °C" means the fraction is dropped, not
        // rounded.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415);
        // The broadcast is sent before the activity is built, so it is already there when the
        // activity starts.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("41 \u00B0C", ((TextView) main.findViewById(R.id.textTemperature)).getText().toString());
        main.findViewById(R.id.buttonCooler).performClick();
        Intent cooler = shadowOf(main).getNextStartedActivity();
        assertEquals(P_ListAppRunning.class.getName(), cooler.getComponent().getClassName());
        // The temperature travels as a long extra; the -1 default makes a missing extra fail here.
        assertEquals(41L, cooler.getLongExtra("temp_cpu", -1));
    }
}
