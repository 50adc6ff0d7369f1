/*
 * Reacts to the hotspot switch. Turning it on starts the hotspot through AppEvents, tints the
 * status icon with cl12, stores 1 under "std_a" in the preferences file named by prefsName, and
 * shows the container. Turning it off does the reverse with cl1, 0 and GONE.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallavan.cpuspeed.cpucoooler.N_Hotspot;
import core.ui.app.AppEvents;
import com.jallavan.cpuspeed.cpucoooler.R;

public class HotspotToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The hotspot activity serves as the Context for resources and preferences and as the argument
     * passed to AppEvents.
     */
    private final N_Hotspot hotspot;
    private final ImageView statusIcon;
    private final RelativeLayout container;

    public HotspotToggleListener(N_Hotspot hotspot, ImageView statusIcon, RelativeLayout container) {
        this.hotspot = hotspot;
        this.statusIcon = statusIcon;
        this.container = container;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppEvents.startHotspot(this.hotspot);
            this.statusIcon.setColorFilter(this.hotspot.getResources().getColor(R.color.cl12));
            // commit() writes synchronously, so the stored flag is current before the container is
            // shown.
            SharedPreferences.Editor editor = this.hotspot.getSharedPreferences(this.hotspot.prefsName, Context.MODE_PRIVATE).edit();
            editor.putInt("std_a", 1);
            editor.commit();
            this.container.setVisibility(View.VISIBLE);
        } else {
            AppEvents.stopHotspot(this.hotspot);
            this.statusIcon.setColorFilter(this.hotspot.getResources().getColor(R.color.cl1));
            SharedPreferences.Editor editor = this.hotspot.getSharedPreferences(this.hotspot.prefsName, Context.MODE_PRIVATE).edit();
            editor.putInt("std_a", 0);
            editor.commit();
            // GONE, unlike INVISIBLE, also frees the container's layout space while the hotspot is
            // off.
            this.container.setVisibility(View.GONE);
        }
    }
}
