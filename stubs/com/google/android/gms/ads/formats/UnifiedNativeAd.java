// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd of the Google Mobile Ads SDK
// (play-services-ads, 19.x API), which Maven Central does not serve: a native ad's texts, for the
// app's own template to lay out.
package com.google.android.gms.ads.formats;

/**
 * Concrete, with a public constructor, in this stub. The SDK's UnifiedNativeAd is abstract.
 */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private String headline;
    private String body;

    public UnifiedNativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    /** Releases the ad: its texts are gone. */
    public void destroy() {
        headline = null;
        body = null;
    }
}
