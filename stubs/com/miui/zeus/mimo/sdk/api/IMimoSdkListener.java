// Stand-in for com.miui.zeus.mimo.sdk.api.IMimoSdkListener of the Xiaomi Mimo ad SDK, which no
// public registry serves: the result of MimoSdk.init.
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
