/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdRequest. There is no ad service
 * here, so a request carries nothing and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
