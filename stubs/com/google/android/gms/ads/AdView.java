// Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK (play-services-ads,
// 19.x API), which Maven Central does not serve: a banner. loadAd reports on the main looper; a
// loaded banner shows its ad inside this view and loads a new one every REFRESH_MILLIS, each
// reported through onAdLoaded again, until paused or destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * The refresh is fixed at one minute in this stub. The SDK takes the refresh rate from the ad
     * unit's settings.
     */
    static final long REFRESH_MILLIS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fetch = this::fetch;
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * This stub has no check here, while the SDK throws IllegalStateException when the ad size is
     * set a second time.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("set the ad size and the ad unit id before loadAd");
        }
        handler.removeCallbacks(fetch);
        handler.post(fetch);
    }

    private void fetch() {
        if (destroyed) {
            return;
        }
        int error = AdRequest.errorFor(adUnitId);
        if (error >= 0) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        removeAllViews();
        addView(AdRequest.adView(getContext(), "Ad"), adSize.layoutParams(getContext()));
        loaded = true;
        adListener.onAdLoaded();
        if (!paused) {
            handler.postDelayed(fetch, REFRESH_MILLIS);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(fetch);
    }

    public void resume() {
        paused = false;
        if (loaded && !destroyed) {
            handler.removeCallbacks(fetch);
            handler.postDelayed(fetch, REFRESH_MILLIS);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(fetch);
        removeAllViews();
    }
}
