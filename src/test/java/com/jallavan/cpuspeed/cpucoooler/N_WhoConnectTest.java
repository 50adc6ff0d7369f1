package com.jallavan.cpuspeed.cpucoooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class N_WhoConnectTest {

    @Test
    public void scansTheGatewaySubnetListsWhatAnsweredAndOpensTheGatewayPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        // Set before MainActivity opens the scan screen, so the screen sees this gateway from the
        // start.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonWhoConnect).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        N_WhoConnect who = Robolectric.buildActivity(N_WhoConnect.class, next).setup().get();

        // each step probes one address in the background and chains the next on the main thread
        long deadline = System.currentTimeMillis() + 120_000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        assertEquals("Finish Scanning !", ShadowToast.getTextOfLatestToast());
        // Once the scan has finished, the field holds .255, the last address of the range.
        assertEquals("127.0.0.255", ((TextView) who.findViewById(R.id.textView11)).getText().toString());
        // The rescan control is expected to be gone once the scan has finished.
        assertEquals(View.GONE, who.findViewById(R.id.re_scan).getVisibility());
        assertEquals("Router", who.hosts.get(0).name);
        assertEquals("127.0.0.1", who.hosts.get(0).address);
        // every loopback address answers: .2 .. .255 are listed in order after the router
        assertEquals(255, who.hosts.size());
        for (int i = 1; i < who.hosts.size(); i++) {
            assertEquals("127.0.0." + (i + 1), who.hosts.get(i).address);
        }
        ListView list = who.findViewById(R.id.listview);
        assertEquals(255, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.rowTitle);
        assertEquals("Router", row.getText().toString());

        // Tapping position 5 must still open the gateway's page, not that row's host.
        list.performItemClick(null, 5, 5);
        Intent web = shadowOf(who).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1", web.getDataString());

        who.findViewById(R.id.imageView17).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(who).getNextStartedActivity().getComponent().getClassName());
        // The icon both starts MainActivity and finishes this screen.
        assertTrue(who.isFinishing());
        who.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(who).getNextStartedActivity().getComponent().getClassName());
        assertFalse(who.scanning);
    }
}
