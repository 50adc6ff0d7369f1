/*
 * Opens MainActivity from the speed-test screen when the view is clicked, building the intent with
 * the application context and starting it from the activity.
 */
package app.network;

import android.content.Intent;
import android.view.View;

import com.jallavan.cpuspeed.cpucoooler.MainActivity;
import com.jallavan.cpuspeed.cpucoooler.N_Speedtest;

public class OpenMainActivityListener implements View.OnClickListener {

    private final N_Speedtest activity;

    public OpenMainActivityListener(N_Speedtest activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), MainActivity.class));
    }
}
