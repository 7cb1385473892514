// Stand-in for the Google Mobile Ads AdListener, which can't be had here; the stand-in AdView never
// calls it, as it serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
