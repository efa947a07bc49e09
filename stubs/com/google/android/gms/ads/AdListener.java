// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (play-services-ads,
// 19.x API), which Maven Central does not serve: what an ad reports; every event does nothing here.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has events such as onAdOpened and onAdClicked, which this stub lacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
