/*
 * On creation, restores the switch, the icon tint and the details panel from preference "std_a" in
 * the "hotspot" file. It then hands later changes to HotspotToggleListener, along with the icon
 * and panel to update.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.network.HotspotToggleListener;

/**
 * Switches the Wi-Fi hotspot. The state is kept in preference "std_a" (1 on, 0 off), and the
 * screen opens as it says.
 */
public class N_Hotspot extends BaseActivity {

    public String prefsName = "hotspot";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__hotspot);
        CompoundButton hotspotSwitch = (CompoundButton) findViewById(R.id.switchHotspot);
        ImageView statusIcon = (ImageView) findViewById(R.id.imageHotspot);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.re_hotspot_details);

        // A missing preference reads as 0, so the first visit shows the hotspot off. Any stored
        // value other than 1 also counts as off.
        boolean on = getSharedPreferences(prefsName, MODE_PRIVATE).getInt("std_a", 0) == 1;
        statusIcon.setColorFilter(getResources().getColor(on ? R.color.cl12 : R.color.cl1));
        container.setVisibility(on ? View.VISIBLE : View.GONE);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // fire the toggle handler.
        hotspotSwitch.setChecked(on);
        hotspotSwitch.setOnCheckedChangeListener(new HotspotToggleListener(this, statusIcon, container));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
}
