// Stand-in for com.miui.zeus.mimo.sdk.MimoSdk of the Xiaomi Mimo ad SDK, which no public registry
// serves: init with an app id makes the SDK ready for its ad workers and reports the result on the
// main looper; with debug on, the workers log what they report.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public final class MimoSdk {
    private static boolean ready;
    private static boolean debug;

    private MimoSdk() {
    }

    /** The stand-in has no update to offer, so the prompt stays off either way. */
    public static void setEnableUpdate(boolean enable) {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void init(Context context, String appId, String appKey, String appToken,
                            IMimoSdkListener listener) {
        ready = appId != null && !appId.isEmpty();
        boolean success = ready;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                listener.onSdkInitSuccess();
            } else {
                listener.onSdkInitFailed();
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static boolean isDebug() {
        return debug;
    }
}
