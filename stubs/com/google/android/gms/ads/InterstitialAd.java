/*
 * Stand-in for the mobile ads SDK's InterstitialAd (the ad service is not rebuilt here): it takes
 * the calls the screens make, and no interstitial is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad service answers the request, so nothing is loaded. */
    public void loadAd(AdRequest request) {
        loaded = false;
    }

    /** Whether an ad is loaded and can be shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; there never is one. */
    public void show() {
    }
}
