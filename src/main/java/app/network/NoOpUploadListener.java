/*
 * Implements IRepeatListener with empty methods, so repeat completion and reports are ignored; the
 * constructor's task argument is not stored.
 */
package app.network;

import com.jallavan.cpuspeed.cpucoooler.N_Speedtest;
import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.inter.IRepeatListener;

public class NoOpUploadListener implements IRepeatListener {

    public NoOpUploadListener(N_Speedtest.TimedDownloadTask task) {
    }

    public void onCompletion(SpeedTestReport upload) {
    }

    public void onReport(SpeedTestReport report) {
    }
}
