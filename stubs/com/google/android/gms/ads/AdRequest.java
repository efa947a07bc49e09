// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (play-services-ads,
// 19.x API), which Maven Central does not serve. A request carries the test devices; the stand-in
// serves no network: a request for a well-formed ad unit id gets a plain labelled view as its ad,
// any other id gets ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    /**
     * Kept but unused in this stub; in the SDK, the test devices get test ads.
     */
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** The error code a request for this ad unit gets, or -1 when it is served. */
    static int errorFor(String adUnitId) {
        // Only the id's form counts here. A well-formed id is always served, so no-fill and
        // network errors never occur, unlike in the SDK.
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+") ? -1 : ERROR_CODE_INVALID_REQUEST;
    }

    /** The ad the stand-in serves: a plain view with a label. */
    static TextView adView(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        view.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        return view;
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<>(testDevices));
        }
    }
}
