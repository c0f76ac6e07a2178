/*
 * Stand-in for the ad service's com.google.android.gms.ads.MobileAds: there is no ad service
 * here to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
