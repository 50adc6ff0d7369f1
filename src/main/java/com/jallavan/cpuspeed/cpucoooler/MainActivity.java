/*
 * Reads the battery temperature once on creation, shows it in whole degrees Celsius, and wires
 * each hub button to start its screen. The cooler button also passes the temperature as extra
 * "temp_cpu"; the other buttons go through opens with a plain intent.
 */
package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The hub: shows the CPU temperature, read from the battery broadcast, and opens every screen.
 */
public class MainActivity extends BaseActivity {

    public long temperature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last intent without subscribing, so there is nothing to unregister. Integer division
        // truncates: a reading of 372 shows as 37.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The battery reports tenths of a degree Celsius.
        temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        ((TextView) findViewById(R.id.textTemperature)).setText(temperature + " \u00B0C");

        findViewById(R.id.buttonCooler).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), P_ListAppRunning.class);
                // temperature is a long, so the extra is stored as a long and has to be read back
                // with getLongExtra.
                intent.putExtra("temp_cpu", temperature);
                startActivity(intent);
            }
        });
        opens(R.id.buttonJunkIcons, N_JunkFile.class);
        opens(R.id.buttonJunkFiles, N_JunkFile_new.class);
        opens(R.id.buttonStorage, N_StorageClenner.class);
        opens(R.id.buttonAppSecurity, ScanAppSecurity.class);
        opens(R.id.buttonPing, N_Ping.class);
        opens(R.id.buttonWhoConnect, N_WhoConnect.class);
        opens(R.id.buttonSpeedTest, N_Speedtest.class);
        opens(R.id.buttonHotspot, N_Hotspot.class);
    }

    /**
     * screen is final so that the anonymous listener can capture it. Each button gets its own
     * listener, bound to its own screen class.
     */
    private void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }
}
