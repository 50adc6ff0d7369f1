package app.network;

import com.jallavan.cpuspeed.cpucoooler.N_Speedtest;

/**
 * Upload callback that ignores the task passed in and does nothing.
 */
public class NoOpUploadListener implements c.a.b.j.a_2 {

    public NoOpUploadListener(N_Speedtest.TimedDownloadTask task) {
    }

    public void a(c.a.b.f upload) {
    }
}
