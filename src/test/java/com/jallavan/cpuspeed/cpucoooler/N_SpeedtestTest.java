/*
 * Runs the speed-test screen against a local SpeedTestServer that paces its traffic at PACE bytes
 * per second. Each test sets the active network through the ConnectivityManager shadow before
 * opening the screen from MainActivity. The server address reaches the screen through the static
 * N_Speedtest.serverUrl, which must be set before the run starts. runToEnd polls in real time and
 * idles the main looper until the speed arc reaches 100. It then checks that the screen is back in
 * its idle state.
 */
package com.jallavan.cpuspeed.cpucoooler;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import local.server.SpeedTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class N_SpeedtestTest {
    /**
     * Worked: 5 << 20 is 5,242,880 bytes/s. Dividing by 131072, the bytes per second in one Mbps
     * with a 2^20-bit megabit, gives 40.
     */
    private static final int PACE = 5 << 20; // bytes/s: 40 Mbps
    private final Context app = RuntimeEnvironment.getApplication();

    private N_Speedtest open(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonSpeedTest).performClick();
        return Robolectric.buildActivity(N_Speedtest.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Both the detailed state and the state follow connected; the fourth argument marks the
     * network available either way.
     */
    private static NetworkInfo net(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type,
                subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static void runToEnd(N_Speedtest s) throws InterruptedException {
        // Up to 400 passes of 50 ms, about 20 s of real time, for the background transfers; each
        // idle delivers the UI updates they posted.
        for (int i = 0; i < 400 && s.speedArc.getCurrentValues() < 100; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // These checks fail if the run never finished: the arc must be at 100, start enabled again
        // and both progress spinners hidden.
        assertEquals(100f, s.speedArc.getCurrentValues(), 0);
        assertTrue(s.startButton.isEnabled());
        assertEquals(View.INVISIBLE, s.uploadProgress.getVisibility());
        assertEquals(View.INVISIBLE, s.downloadProgress.getVisibility());
    }

    private static void assertNearPace(String text) {
        // Strips the unit and turns a decimal comma into a point, so locales that print 40,12
        // still parse.
        float mbps = Float.parseFloat(text.replace(" Mbps", "").replace(',', '.'));
        // Accepts 0.5 to 1.6 times the paced rate, which with PACE at 40 Mbps is 20 to 64 Mbps; on
        // failure the measured text is the message.
        assertTrue(text, mbps > PACE / 131072f * 0.5f && mbps < PACE / 131072f * 1.6f);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void onWifiARunMeasuresUploadThenDownloadAgainstTheServer() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The wifi link speed of 72 is what the screen must show, as 72 Mbps, once started.
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        SpeedTestServer server = new SpeedTestServer(PACE);
        N_Speedtest.serverUrl = server.url();
        N_Speedtest s = open(net(TYPE_WIFI, 0, true));

        // Right after the tap, before any idling, the button must already be disabled and the
        // upload spinner visible.
        s.startButton.performClick();
        assertEquals("72 Mbps", text(s.linkSpeedText));
        assertFalse(s.startButton.isEnabled());
        assertEquals(View.VISIBLE, s.uploadProgress.getVisibility());
        runToEnd(s);
        server.stop();

        assertNearPace(s.uploadResult);
        assertNearPace(s.downloadResult);
        // uploadResult carries the unit, while uploadText holds the number alone.
        assertEquals(s.uploadResult, text(s.uploadText) + " Mbps");
        s.findViewById(R.id.imageBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAConnectedNetworkOnlyTheDisplayIsReset() {
        // A missing network (null) and a disconnected wifi one must both take the no-network path.
        for (NetworkInfo network : new NetworkInfo[] {null, net(TYPE_WIFI, 0, false)}) {
            N_Speedtest s = open(network);
            // The display is dirtied first so that the reset can be seen.
            s.uploadText.setText("9.00");
            s.speedArc.setCurrentValues(50);
            s.startButton.performClick();
            shadowOf(getMainLooper()).idle();

            assertEquals("0.00", text(s.uploadText));
            assertEquals(0f, s.speedArc.getCurrentValues(), 0);
            assertTrue(s.startButton.isEnabled());
            assertEquals(View.INVISIBLE, s.uploadProgress.getVisibility());
        }
    }

    @Test
    public void withTheServerDownBothErrorPathsStillEndTheRun() throws Exception {
        SpeedTestServer server = new SpeedTestServer(PACE);
        N_Speedtest.serverUrl = server.url();
        // Stopped before the run, so its URL refuses connections and both transfers fail.
        server.stop();
        N_Speedtest s = open(net(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));

        s.startButton.performClick();
        // An LTE mobile subtype is labelled 4G instead of a link speed.
        assertEquals("4G", text(s.linkSpeedText));
        runToEnd(s);
        // On this failing path, progress is expected to stop at 75 while the arc still reaches
        // 100.
        assertEquals(75, s.progress);
        // no sample came in: both rates read 0, not NaN
        assertEquals("0.00 Mbps", s.uploadResult);
        assertEquals("0.00", text(s.downloadText));
    }
}
