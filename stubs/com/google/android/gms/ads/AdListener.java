/*
 * Stand-in for the mobile ads SDK's AdListener (the ad service is not rebuilt here). The stand-in
 * serves no ad, so onAdLoaded() is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
