/*
 * Drives the hotspot screen under Robolectric. It opens the screen from MainActivity's button and
 * checks the off state, then toggles on and checks the switch, tint, panel and stored preference.
 * Next it rebuilds the screen from the same intent to see the saved state restored, toggles back
 * off, and finally checks that back starts MainActivity.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class N_HotspotTest {

    @Test
    public void switchTintsStoresAndShowsStateAndReopensInIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonHotspot).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Building from the intent that MainActivity fired also checks that the button targets
        // this screen. The preference file starts empty, so the first state is off.
        N_Hotspot hotspot = Robolectric.buildActivity(N_Hotspot.class, open).setup().get();
        assertState(hotspot, false, R.color.cl1, View.GONE);

        hotspot.findViewById(R.id.switchHotspot).performClick();
        assertState(hotspot, true, R.color.cl12, View.VISIBLE);
        assertEquals(1, hotspot.getSharedPreferences(hotspot.prefsName, 0).getInt("std_a", -1));

        // A second instance built from the same intent reads the same preference file, so it has
        // to open in the on state the first one saved.
        N_Hotspot reopened = Robolectric.buildActivity(N_Hotspot.class, open).setup().get();
        assertState(reopened, true, R.color.cl12, View.VISIBLE);

        reopened.findViewById(R.id.switchHotspot).performClick();
        assertState(reopened, false, R.color.cl1, View.GONE);
        assertEquals(0, reopened.getSharedPreferences(reopened.prefsName, 0).getInt("std_a", -1));

        reopened.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertState(N_Hotspot screen, boolean on, int color, int visibility) {
        assertEquals(on, ((CompoundButton) screen.findViewById(R.id.switchHotspot)).isChecked());
        // ImageView.setColorFilter with a plain color builds a SRC_ATOP PorterDuffColorFilter, so
        // the expected filter is built the same way.
        assertEquals(new PorterDuffColorFilter(screen.getColor(color), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) screen.findViewById(R.id.imageHotspot)).getColorFilter());
        assertEquals(visibility, screen.findViewById(R.id.re_hotspot_details).getVisibility());
    }
}
