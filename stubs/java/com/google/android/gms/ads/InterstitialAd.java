/* Stand-in for the ad SDK, which is not served: only the members the app calls. It never fills an ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded, so the app always goes on without showing it. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
