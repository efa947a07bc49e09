// Stand-in for com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker of the Xiaomi Mimo ad SDK, which no
// public registry serves: a reward video's worker.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void load();

    void show();

    void recycle();
}
