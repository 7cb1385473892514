// Stand-in for the Google Mobile Ads MobileAds, which can't be had here: there is no ad service to
// start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
