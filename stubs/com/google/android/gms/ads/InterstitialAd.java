/*
 * Stand-in for the mobile ads SDK's InterstitialAd (the ad service is not rebuilt here): it takes
 * the calls the screens make, and no interstitial is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The loader the screens call: a(request) loads, c() shows the loaded ad. */
    public final Loader a_5 = new Loader();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Whether an ad is loaded and can be shown. */
    public boolean a() {
        return a_5.loaded;
    }

    public static class Loader {
        private boolean loaded;

        /** No ad service answers the request, so nothing is loaded. */
        public void a(AdRequest request) {
            loaded = false;
        }

        /** Shows the loaded ad; there never is one. */
        public void c() {
        }
    }
}
