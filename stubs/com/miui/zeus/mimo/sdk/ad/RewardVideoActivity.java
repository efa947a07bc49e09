// Stand-in for the reward video screen of the Xiaomi Mimo ad SDK, which no public registry serves:
// a plain view plays the "video" for VIDEO_MILLIS, then reports it complete and the reward earned;
// a tap or back closes it at any time and reports the dismissal.
package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public final class RewardVideoActivity extends Activity {
    static final long VIDEO_MILLIS = 5_000;
    static AdWorker showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdWorker worker;
    private final Runnable complete = () -> {
        MimoRewardVideoListener listener = worker == null ? null : worker.videoListener();
        if (listener != null) {
            listener.onVideoComplete();
            listener.onStimulateSuccess();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = showing;
        showing = null;
        TextView view = AdWorker.adView(this, "Video ad: tap to close");
        view.setOnClickListener(v -> finish());
        setContentView(view);
        MimoRewardVideoListener listener = worker == null ? null : worker.videoListener();
        if (listener != null) {
            listener.onAdPresent();
            listener.onVideoStart();
            handler.postDelayed(complete, VIDEO_MILLIS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        handler.removeCallbacks(complete);
        if (worker != null) {
            AdWorker closed = worker;
            worker = null;
            closed.dismissed();
        }
    }
}
