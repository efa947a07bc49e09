// Stand-in for com.miui.zeus.mimo.sdk.listener.MimoAdListener of the Xiaomi Mimo ad SDK, which no
// public registry serves: what an ad worker reports.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdLoaded(int count);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onStimulateSuccess();
}
