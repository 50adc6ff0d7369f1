/*
 * Stand-in for the mobile ads SDK's AdListener (the ad service is not rebuilt here). d() is the
 * "ad loaded" callback; the stand-in serves no ad, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void d() {
    }
}
