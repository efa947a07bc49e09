// Stand-in for com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener of the Xiaomi Mimo ad SDK,
// which no public registry serves: what a reward video worker reports, its video's progress too.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
