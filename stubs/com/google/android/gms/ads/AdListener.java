// Stand-in for the Google Mobile Ads listener (not served; not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
