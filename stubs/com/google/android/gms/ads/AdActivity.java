// Stand-in for com.google.android.gms.ads.AdActivity of the Google Mobile Ads SDK
// (play-services-ads, 19.x API), which Maven Central does not serve: the screen an interstitial
// shows, a plain view that closes on a tap or on back.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows only a labelled view that closes on a tap, where the SDK's AdActivity renders the ad's own
 * content.
 */
public final class AdActivity extends Activity {
    static InterstitialAd showing;

    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        TextView view = AdRequest.adView(this, "Ad: tap to close");
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }

    @Override
    public void finish() {
        super.finish();
        if (ad != null) {
            InterstitialAd closed = ad;
            ad = null;
            closed.closed();
        }
    }
}
