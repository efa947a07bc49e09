// Stand-in for the banner and interstitial ad worker of the Xiaomi Mimo ad SDK, which no public
// registry serves.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public interface IAdWorker {
    void setListener(MimoAdListener listener);

    void load();

    void show();

    void recycle();
}
