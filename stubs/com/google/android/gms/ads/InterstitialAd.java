// Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK
// (play-services-ads, 19.x API), which Maven Central does not serve: a full-screen ad. loadAd
// reports on the main looper; show, once per load, opens AdActivity, and closing it reports
// onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * This stub has no check here, while the SDK throws IllegalStateException when the ad unit id
     * is set a second time.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request's test devices change nothing in this stub, unlike in the SDK.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("set the ad unit id before loadAd");
        }
        loaded = false;
        handler.post(() -> {
            int error = AdRequest.errorFor(adUnitId);
            if (error >= 0) {
                adListener.onAdFailedToLoad(error);
            } else {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "The interstitial has not loaded yet");
            return;
        }
        loaded = false;
        AdActivity.showing = this;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void closed() {
        adListener.onAdClosed();
    }
}
