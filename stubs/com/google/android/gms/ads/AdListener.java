/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdListener. With no ad service here,
 * no ad loads, so these are never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
