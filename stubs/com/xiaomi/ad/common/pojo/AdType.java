// Stand-in for com.xiaomi.ad.common.pojo.AdType of the Xiaomi Mimo ad SDK, which no public
// registry serves: the kinds of ad a worker loads.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_INTERSTITIAL,
    AD_REWARDED_VIDEO
}
