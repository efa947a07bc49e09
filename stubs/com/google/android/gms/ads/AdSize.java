// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (play-services-ads,
// 19.x API), which Maven Central does not serve: the size of a banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    /** As wide as the screen, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    FrameLayout.LayoutParams layoutParams(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int w = width == FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(width * density);
        // AUTO_HEIGHT always gives 50 dp in this stub. The SDK's smart banner is 32, 50 or 90 dp
        // high, depending on the screen's height.
        return new FrameLayout.LayoutParams(w, Math.round((height == AUTO_HEIGHT ? 50 : height) * density));
    }
}
