// Stand-in for the ad worker of the Xiaomi Mimo ad SDK, which no public registry serves. Every
// report goes to the listener on the main looper. load fails before MimoSdk.init, without a
// position id, or (banner, interstitial) without a container; otherwise the ad is a plain
// labelled view. A banner shows in its container as soon as it loads; an interstitial covers
// its container on show and a tap dismisses it; a reward video plays in RewardVideoActivity.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

final class AdWorker implements IAdWorker, IRewardVideoAdWorker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ViewGroup container;
    private final String positionId;
    private final AdType type;
    private MimoAdListener listener;
    private View shown;
    private boolean loaded;
    private boolean recycled;

    AdWorker(Context context, ViewGroup container, String positionId, AdType type) {
        this.context = context;
        this.container = container;
        this.positionId = positionId;
        this.type = type;
    }

    static TextView adView(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        view.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        return view;
    }

    @Override
    public void setListener(MimoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    MimoRewardVideoListener videoListener() {
        return listener instanceof MimoRewardVideoListener ? (MimoRewardVideoListener) listener : null;
    }

    @Override
    public void load() {
        handler.post(() -> {
            if (recycled || listener == null) {
                return;
            }
            String error = !MimoSdk.isSdkReady() ? "sdk not initialised"
                    : positionId == null || positionId.isEmpty() ? "no position id"
                    : type != AdType.AD_REWARDED_VIDEO && container == null ? "no container" : null;
            log(error == null ? "loaded " + positionId : "failed: " + error);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded(1);
            if (type == AdType.AD_BANNER) {
                present();
            }
        });
    }

    @Override
    public void show() {
        handler.post(() -> {
            if (!loaded || recycled || shown != null) {
                return;
            }
            loaded = false;
            if (type == AdType.AD_REWARDED_VIDEO) {
                RewardVideoActivity.showing = this;
                context.startActivity(new Intent(context, RewardVideoActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                present();
            }
        });
    }

    private void present() {
        boolean banner = type == AdType.AD_BANNER;
        TextView view = adView(context, banner ? "Ad" : "Ad: tap to close");
        view.setOnClickListener(banner ? v -> listener.onAdClick() : v -> dismissed());
        float density = context.getResources().getDisplayMetrics().density;
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                banner ? Math.round(50 * density) : ViewGroup.LayoutParams.MATCH_PARENT);
        shown = view;
        log("present " + positionId);
        listener.onAdPresent();
    }

    void dismissed() {
        remove();
        log("dismissed " + positionId);
        listener.onAdDismissed();
    }

    private void remove() {
        if (shown != null && shown.getParent() != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }

    private void log(String message) {
        if (MimoSdk.isDebug()) {
            Log.d("MimoSdk", type + " " + message);
        }
    }

    @Override
    public void recycle() {
        recycled = true;
        handler.removeCallbacksAndMessages(null);
        remove();
    }
}
