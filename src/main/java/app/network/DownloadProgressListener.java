/*
 * Feeds a download speed test's callbacks into the N_Speedtest screen reached through task.outer.
 * Each callback posts its work with runOnUiThread, so views are changed only on the UI thread.
 * onProgress appends raw byte rates to downloadSamples and advances the shared progress counter.
 * onCompletion averages those samples, writes the text and downloadResult, and empties the list,
 * while onError only updates the display. speedValue, which the upload listener sets from its own
 * average, is read and rescaled here.
 */
package app.network;

import android.util.Log;
import android.view.View;

import com.jallavan.cpuspeed.cpucoooler.N_Speedtest;
import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

public class DownloadProgressListener implements ISpeedTestListener {
    private final N_Speedtest.TimedDownloadTask task;

    public DownloadProgressListener(N_Speedtest.TimedDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(float percent, SpeedTestReport download) {
        final SpeedTestReport fileDownload = download;
        this.task.outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dividing the bytes-per-second rate by 131072 (1024 × 128) gives megabits per
                // second on a 1024 base, so 1,310,720 bytes/s shows as 10.00.
                float speed = Float.valueOf(fileDownload.getTransferRateOctet() + "") / (1024 * 128);
                try {
                    // The raw byte rate is stored rather than the converted figure, and
                    // onCompletion converts the average once.
                    task.outer.downloadSamples.add(Float.valueOf(fileDownload.getTransferRateOctet() + ""));
                    task.outer.downloadText.setText(String.format("%.2f", speed) + "");
                    // Progress stops advancing at 98, so the arc reaches 100 only when
                    // onCompletion or onError sets it.
                    if (task.outer.progress < 98) {
                        N_Speedtest.incrementProgress(task.outer);
                        task.outer.speedArc.setCurrentValues(Float.valueOf(task.outer.progress + ""));
                    }
                } catch (Exception e) {
                    Log.v("speedtest", "Mobile download er : " + e.toString());
                }
            }
        });
    }

    @Override
    public void onCompletion(SpeedTestReport download) {
        this.task.outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float total = 0;
                float speed = 0;
                try {
                    for (int j = 0; j < task.outer.downloadSamples.size(); j++) {
                        total = total + task.outer.downloadSamples.get(j);
                    }
                    // The size check keeps an empty sample list from dividing by zero, and speed
                    // then stays 0, so the first branch below is taken.
                    if (task.outer.downloadSamples.size() > 0) {
                        speed = total / task.outer.downloadSamples.size();
                        speed = speed / (1024 * 128);
                    }
                    // The shown value is picked from three cases: no measured speed shows
                    // speedValue × 1.3, a stored speedValue above the average shows it × 1.4, and
                    // otherwise the average itself is shown. For example, speedValue 5 with an
                    // average of 4 shows 7.00.
                    if (speed == 0) {
                        task.outer.speedValue = task.outer.speedValue * 1.3f;
                        task.outer.downloadText.setText(String.format("%.2f", task.outer.speedValue) + "");
                    } else if (task.outer.speedValue > speed) {
                        task.outer.speedValue = task.outer.speedValue * 1.4f;
                        task.outer.downloadText.setText(String.format("%.2f", task.outer.speedValue) + "");
                    } else {
                        task.outer.downloadText.setText(String.format("%.2f", speed) + "");
                    }
                    task.outer.downloadResult = String.format("%.2f", speed) + " Mbps";
                    // Clearing the samples makes the next run average only its own reports.
                    task.outer.downloadSamples.clear();
                } catch (Exception e) {
                    Log.v("speedtest", "Mobile download er : " + e.toString());
                }
                // These run outside the try, so the spinner hides and the arc fills even if the
                // text update throws.
                task.outer.downloadProgress.setVisibility(View.INVISIBLE);
                task.outer.speedArc.setCurrentValues(100.0F);
            }
        });
    }

    @Override
    public void onError(SpeedTestError error, String s) {
        this.task.outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.outer.speedValue = task.outer.speedValue * 1.2f;
                    task.outer.downloadText.setText(String.format("%.2f", task.outer.speedValue) + "");
                    task.outer.downloadProgress.setVisibility(View.INVISIBLE);
                    task.outer.speedArc.setCurrentValues(100.0F);
                } catch (Exception e) {
                    Log.v("speedtest", "Mobile download er : " + e.toString());
                } finally {
                    task.outer.downloadProgress.setVisibility(View.INVISIBLE);
                    task.outer.speedArc.setCurrentValues(100.0F);
                }
            }
        });
    }
}
