package com.jallavan.cpuspeed.cpucoooler;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.network.PingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class N_PingTest {

    private static N_Ping open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPing).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(N_Ping.class, next).setup().get();
    }

    private static TextView start(N_Ping ping, String address) {
        ((EditText) ping.findViewById(R.id.editText)).setText(address);
        TextView toggle = ping.findViewById(R.id.textView34);
        toggle.performClick();
        return toggle;
    }

    private static String next(N_Ping ping) {
        return shadowOf(ping).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void localhostListsOneReplyPerTickNewestFirstUntilStopped() {
        N_Ping ping = open();
        TextView toggle = start(ping, "localhost");
        assertEquals("Stop", toggle.getText().toString());
        assertEquals("Ping : localhost", ((TextView) ping.findViewById(R.id.textView35)).getText().toString());
        assertEquals(1, ping.results.size());
        PingResult first = ping.results.get(0);
        assertEquals("127.0.0.1", first.address);
        assertEquals("localhost", first.host.trim());

        // a tick comes 1 s after the previous ping returned (and the list's frame), so 1.1 s holds one
        for (int n = 2; n <= 3; n++) {
            ShadowLooper.idleMainLooper(1100, MILLISECONDS);
            assertEquals(n, ping.results.size());
        }
        assertSame(first, ping.results.get(2));
        assertEquals("127.0.0.1", ping.results.get(0).address);
        ListView list = ping.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.rowTitle);
        assertEquals("127.0.0.1 (localhost)", row.getText().toString());

        toggle.performClick();
        assertEquals("Start", toggle.getText().toString());
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(3, ping.results.size());

        ping.findViewById(R.id.imageView6).performClick();
        assertEquals(MainActivity.class.getName(), next(ping));
    }

    @Test
    public void numericAddressListsItsReplyUnderThatAddress() {
        N_Ping ping = open();
        start(ping, "127.0.0.1");
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        assertEquals(2, ping.results.size());
        ListView list = ping.findViewById(R.id.listview);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.rowTitle);
        assertEquals("127.0.0.1 (127.0.0.1)", row.getText().toString());
    }

    @Test
    public void unresolvableNameListsNothing() {
        N_Ping ping = open();
        start(ping, "no-such-host.invalid");
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertEquals(0, ping.results.size());
    }

    @Test
    public void backStopsTheLoopAndReturnsToMain() {
        N_Ping ping = open();
        start(ping, "localhost");
        ping.onBackPressed();
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(1, ping.results.size());
        assertEquals(MainActivity.class.getName(), next(ping));
    }
}
