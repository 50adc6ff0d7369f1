package com.jallavan.cpuspeed.cpucoooler;

import core.ui.app.BaseActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.network.DownloadProgressListener;
import app.network.NoOpUploadListener;
import app.network.OpenMainActivityListener;
import app.network.StartSpeedTestListener;
import app.network.UploadProgressListener;
import fr.bmartel.speedtest.SpeedTestSocket;
import gauge.SpeedArcView;

import java.util.ArrayList;

/**
 * Measures the upload, then the download rate against the speed-test server, moving the arc to 75
 * over the upload and to 100 over the download.
 */
public class N_Speedtest extends BaseActivity {

    /** The speed-test server: uploads are posted to it and the download file is fetched from it. */
    public static String serverUrl = "http://ipv4.ikoula.testdebit.info/";
    public static final String DOWNLOAD_FILE = "1M.iso";
    /** Large beside the socket buffers (about 4 MB), which take the first bytes at once and lift early samples. */
    public static final int UPLOAD_SIZE = 20000000;
    public static final int DOWNLOAD_TIME = 3000;
    public static final int REPORT_INTERVAL = 100;

    public Button startButton;
    public TextView linkSpeedText, uploadText, downloadText;
    public ProgressBar uploadProgress, downloadProgress;
    public SpeedArcView speedArc;
    public int progress = 0;
    public float speedValue = 0;
    public ArrayList<Float> uploadSamples = new ArrayList<>();
    public ArrayList<Float> downloadSamples = new ArrayList<>();
    public String uploadResult = "";
    public String downloadResult = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__speedtest);
        startButton = (Button) findViewById(R.id.buttonStart);
        linkSpeedText = (TextView) findViewById(R.id.textLinkSpeed);
        uploadText = (TextView) findViewById(R.id.textUpload);
        downloadText = (TextView) findViewById(R.id.textDownload);
        uploadProgress = (ProgressBar) findViewById(R.id.progressUpload);
        downloadProgress = (ProgressBar) findViewById(R.id.progressDownload);
        speedArc = (SpeedArcView) findViewById(R.id.speedArc);
        startButton.setOnClickListener(new StartSpeedTestListener(this));
        findViewById(R.id.imageBack).setOnClickListener(new OpenMainActivityListener(this));
    }

    /** Clears the rates, the samples and the arc before a run. */
    public void resetUi() {
        progress = 0;
        speedValue = 0;
        uploadSamples.clear();
        downloadSamples.clear();
        uploadResult = "";
        downloadResult = "";
        linkSpeedText.setText("");
        uploadText.setText("0.00");
        downloadText.setText("0.00");
        speedArc.setCurrentValues(0);
    }

    /** Names a mobile network's kind by its subtype. */
    public String getNetworkSpeedText(int type, int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "3G";
        }
    }

    public static void incrementProgress(N_Speedtest speedtest) {
        speedtest.progress++;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /** Starts the upload phase once the running state is shown. */
    public class StartTestTask extends AsyncTask<Void, Void, Void> {
        public final N_Speedtest outer = N_Speedtest.this;

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            new FileUploadTask().execute();
        }
    }

    /** Shows the running state; UploadProgressListener gives the start button back. */
    public class TestStatusTask extends AsyncTask<Void, Void, Void> {
        public final N_Speedtest outer = N_Speedtest.this;

        @Override
        public void onPreExecute() {
            startButton.setEnabled(false);
            uploadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }
    }

    /** The upload phase, reported to UploadProgressListener. */
    public class FileUploadTask extends AsyncTask<Void, Void, Void> {
        public final N_Speedtest outer = N_Speedtest.this;

        @Override
        public Void doInBackground(Void... params) {
            SpeedTestSocket socket = new SpeedTestSocket();
            socket.addSpeedTestListener(new UploadProgressListener(this));
            socket.startUpload(serverUrl, UPLOAD_SIZE, REPORT_INTERVAL);
            return null;
        }
    }

    /** The download phase: a download repeated for DOWNLOAD_TIME, reported to DownloadProgressListener. */
    public class TimedDownloadTask extends AsyncTask<Void, Void, Void> {
        public final N_Speedtest outer = N_Speedtest.this;

        @Override
        public Void doInBackground(Void... params) {
            SpeedTestSocket socket = new SpeedTestSocket();
            socket.addSpeedTestListener(new DownloadProgressListener(this));
            socket.startDownloadRepeat(serverUrl + DOWNLOAD_FILE, DOWNLOAD_TIME, REPORT_INTERVAL, new NoOpUploadListener(this));
            return null;
        }
    }
}
