package com.shared.util.common;

import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SharedUtils {

    public static DisplayMetrics getMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Gives the banner its unit id and builds the request to load into it.
     */
    public static AdRequest buildAdRequest(AdView adView, String adUnitId) {
        adView.setAdUnitId(adUnitId);
        return new AdRequest.Builder().build();
    }
}
