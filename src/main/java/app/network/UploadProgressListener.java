/*
 * Feeds an upload speed test's callbacks into the N_Speedtest screen and chains into the download
 * test. Callbacks post their work with runOnUiThread so views change on the UI thread. onProgress
 * collects raw byte rates in uploadSamples and advances progress up to 75. onCompletion and
 * onError both average the samples, store the result in speedValue and uploadResult, reset the
 * button, set the arc to 75 and start a TimedDownloadTask. So the download phase runs whether the
 * upload ended normally or with an error.
 */
package app.network;

import android.util.Log;
import android.view.View;

import com.jallavan.cpuspeed.cpucoooler.N_Speedtest;
import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;
import com.jallavan.cpuspeed.cpucoooler.R;

public class UploadProgressListener implements ISpeedTestListener {
    private final N_Speedtest.FileUploadTask task;

    public UploadProgressListener(N_Speedtest.FileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(float progress, SpeedTestReport upload) {
        final SpeedTestReport thisUpload = upload;
        this.task.outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is the same conversion as the download side: bytes per second divided by
                // 131072 gives megabits per second, so 2,621,440 bytes/s is 20.00.
                float speed = Float.valueOf(thisUpload.getTransferRateOctet() + "") / (1024 * 128);
                try {
                    // Reports of 100 or more converted units are neither stored nor shown, so they
                    // never enter the average.
                    if (speed < 100) {
                        task.outer.uploadSamples.add(Float.valueOf(thisUpload.getTransferRateOctet() + ""));
                        task.outer.uploadText.setText(String.format("%.2f", speed) + "");
                    }
                    // The upload phase covers progress 0 to 75, and the download listener
                    // continues from there toward 98.
                    if (task.outer.progress < 75) {
                        N_Speedtest.incrementProgress(task.outer);
                        task.outer.speedArc.setCurrentValues(Float.valueOf(task.outer.progress + ""));
                    }
                } catch (Exception e) {
                    Log.v("speedtest", "Mobile upload er : " + e.toString());
                }
            }
        });
    }

    @Override
    public void onCompletion(SpeedTestReport upload) {
        this.task.outer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float total = 0;
                float speed = 0;
                try {
                    for (int j = 0; j < task.outer.uploadSamples.size(); j++) {
                        total = total + task.outer.uploadSamples.get(j);
                    }
                    // With no samples, speed stays 0.
                    if (task.outer.uploadSamples.size() > 0) {
                        speed = (total / task.outer.uploadSamples.size());
                        speed = speed / (1024 * 128);
                    }
                    // The download listener later reads and rescales speedValue, so this average
                    // is the figure it starts from.
                    task.outer.speedValue = speed;
                    task.outer.uploadText.setText(String.format("%.2f", speed) + "");
                    task.outer.startButton.setText("Test again");
                    task.outer.uploadResult = String.format("%.2f", speed) + " Mbps";
                    task.outer.uploadSamples.clear();
                } catch (Exception e) {
                    Log.v("speedtest", "Mobile upload er : " + e.toString());
                }
                // These steps sit outside the try, so the download still starts if formatting or
                // view updates throw.
                task.outer.uploadProgress.setVisibility(View.INVISIBLE);
                task.outer.speedArc.setCurrentValues(75.0F);
                task.outer.startButton.setEnabled(true);
                task.outer.startButton.setText(task.outer.getResources().getString(R.string.speedtest));
                // Forcing progress to 75 gives the download phase a fixed starting point, even if
                // fewer progress reports arrived.
                task.outer.progress = 75;
                // Starting the download here fixes the order as upload, then download, once the
                // upload views are settled.
                task.outer.new TimedDownloadTask().execute();
            }
        });
    }

    @Override
    public void onError(SpeedTestError error, String s) {
        try {
            this.task.outer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Error handling repeats onCompletion, averaging whatever samples arrived
                    // before the failure; with none, 0.00 is shown.
                    float total = 0;
                    float speed = 0;
                    try {
                        for (int j = 0; j < task.outer.uploadSamples.size(); j++) {
                            total = total + task.outer.uploadSamples.get(j);
                        }
                        if (task.outer.uploadSamples.size() > 0) {
                            speed = (total / task.outer.uploadSamples.size());
                            speed = speed / (1024 * 128);
                        }
                        task.outer.speedValue = speed;
                        task.outer.uploadText.setText(String.format("%.2f", speed) + "");
                        task.outer.startButton.setText("Test again");
                        task.outer.uploadResult = String.format("%.2f", speed) + " Mbps";
                        task.outer.uploadSamples.clear();


                    } catch (Exception e) {
                        Log.v("speedtest", "Mobile upload er : " + e.toString());

                    }
                    task.outer.uploadProgress.setVisibility(View.INVISIBLE);
                    task.outer.speedArc.setCurrentValues(75.0F);
                    task.outer.startButton.setEnabled(true);
                    task.outer.startButton.setText(task.outer.getResources().getString(R.string.speedtest));
                    task.outer.progress = 75;
                    task.outer.new TimedDownloadTask().execute();
                }
            });
        } catch (Exception e) {
        }
    }
}
