// Stand-in for com.miui.zeus.mimo.sdk.ad.AdWorkerFactory of the Xiaomi Mimo ad SDK, which no public
// registry serves: makes the worker that loads and shows one ad of a position.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {
    private AdWorkerFactory() {
    }

    /** A banner or interstitial worker; its ad is shown in the container. */
    public static IAdWorker getAdWorker(Context context, ViewGroup container, String positionId, AdType type) {
        return new AdWorker(context, container, positionId, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
        return new AdWorker(context, null, positionId, type);
    }
}
