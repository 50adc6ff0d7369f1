/*
 * Drives the ping screen under Robolectric. Each test opens it from the main screen's ping button,
 * types an address and taps the start/stop toggle. It then alternates short real sleeps with
 * main-looper idling, so the background ping thread can finish and its reply can reach the UI
 * thread. Replies are read from the activity's results list and its list view, newest first. The
 * next run is only scheduled after a reply, so tick advances the clock only once awaitPing has
 * seen the previous reply come in.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static android.os.Looper.getMainLooper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class N_PingTest {
    /**
     * Kept so the lifecycle test can pause, stop and destroy the same activity that open returned.
     */
    private ActivityController<N_Ping> controller;

    /**
     * Starts from MainActivity so that N_Ping is built from the intent the ping button really
     * sends.
     */
    private N_Ping open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPing).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(N_Ping.class, next).setup();
        return controller.get();
    }

    /** Lets the ping thread end and the UI thread take its reply, until the next run is due or n replies are in. */
    private static void awaitPing(N_Ping ping, int n) throws InterruptedException {
        // Bounded at 300 passes of 10 ms, about 3 s of real time. The loop ends early once
        // pollTask is queued on handler (a reply came and the next run waits) or n replies are in.
        // With Integer.MAX_VALUE, only the queued pollTask or the time limit ends it.
        for (int i = 0; i < 300 && !ping.handler.hasCallbacks(ping.pollTask) && ping.results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** One tick: the next run is due 1 s after the previous reply (1.1 s leaves room for the list's frame). */
    private static void tick(N_Ping ping) throws InterruptedException {
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        awaitPing(ping, Integer.MAX_VALUE);
    }

    /**
     * The tap itself begins the first ping. The toggle is returned so callers can read its
     * Start/Stop label and tap it again.
     */
    private static TextView start(N_Ping ping, String address) {
        ((EditText) ping.findViewById(R.id.editText)).setText(address);
        TextView toggle = ping.findViewById(R.id.textView34);
        toggle.performClick();
        return toggle;
    }

    /**
     * Gives the class name of the next activity the screen started; it fails with a
     * NullPointerException if nothing was started.
     */
    private static String next(N_Ping ping) {
        return shadowOf(ping).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void localhostListsOneReplyPerTickNewestFirstUntilStopped() throws Exception {
        N_Ping ping = open();
        TextView toggle = start(ping, "localhost");
        assertEquals("Stop", toggle.getText().toString());
        assertEquals("Ping : localhost", ((TextView) ping.findViewById(R.id.textView35)).getText().toString());
        // the tap does not wait on ping: its reply comes in afterwards
        assertEquals(0, ping.results.size());
        awaitPing(ping, Integer.MAX_VALUE);
        assertEquals(1, ping.results.size());
        PingResult first = ping.results.get(0);
        assertEquals("127.0.0.1", first.address);
        assertEquals("localhost", first.host.trim());

        // Each tick adds exactly one reply, so across two ticks the count goes 1, 2, 3.
        for (int n = 2; n <= 3; n++) {
            tick(ping);
            assertEquals(n, ping.results.size());
        }
        // Newest first: the first reply, now the oldest, sits at index 2 once two later replies
        // are put ahead of it.
        assertSame(first, ping.results.get(2));
        assertEquals("127.0.0.1", ping.results.get(0).address);
        ListView list = ping.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.rowTitle);
        // A row shows the resolved address, then the typed name in parentheses.
        assertEquals("127.0.0.1 (localhost)", row.getText().toString());

        toggle.performClick();
        assertEquals("Start", toggle.getText().toString());
        // Three seconds of virtual time would cover three more 1 s runs; the count staying at 3
        // shows that stopping removed the pending run.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(3, ping.results.size());
    }

    @Test
    public void numericAddressListsItsReplyUnderThatAddress() throws Exception {
        N_Ping ping = open();
        start(ping, "127.0.0.1");
        awaitPing(ping, Integer.MAX_VALUE);
        tick(ping);
        assertEquals(2, ping.results.size());
        ListView list = ping.findViewById(R.id.listview);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.rowTitle);
        // For a numeric address, the name in parentheses is the address exactly as typed.
        assertEquals("127.0.0.1 (127.0.0.1)", row.getText().toString());
    }

    @Test
    public void unresolvableNameListsNothing() throws Exception {
        N_Ping ping = open();
        // Names under the reserved .invalid top-level domain never resolve, so no reply is listed
        // even after a further tick.
        start(ping, "no-such-host.invalid");
        awaitPing(ping, Integer.MAX_VALUE);
        tick(ping);
        assertEquals(0, ping.results.size());
    }

    @Test
    public void backTheHomeIconOrDestroyStopsTheLoop() throws Exception {
        // Three ways of leaving, one per pass, each on a freshly opened screen: the back key, the
        // icon imageView6, and the full pause/stop/destroy lifecycle.
        for (int leave = 0; leave < 3; leave++) {
            N_Ping ping = open();
            TextView toggle = start(ping, "localhost");
            if (leave == 0) {
                ping.onBackPressed();
            } else if (leave == 1) {
                ping.findViewById(R.id.imageView6).performClick();
            } else {
                controller.pause().stop().destroy();
            }
            // the ping under way still lists its reply, and no next one follows
            awaitPing(ping, 1);
            ShadowLooper.idleMainLooper(3000, MILLISECONDS);
            assertEquals(1, ping.results.size());
            // MainActivity is only checked for the back key and the icon, which start it
            // themselves.
            if (leave < 2) {
                assertEquals(MainActivity.class.getName(), next(ping));
                // back on this screen, the toggle offers to start again
                assertEquals("Start", toggle.getText().toString());
            }
        }
    }
}
