/*
 * Singleton provider that sets up the Mimo SDK and builds ad instances for each format. init turns
 * off update prompts and debug mode before it calls MimoSdk.init. SdkInitListener only logs the
 * outcome, so callers are not told whether setup worked. Interstitial, reward video and banner
 * requests each return a new instance, while generic and native requests get null.
 */
package app.ads.mimo

import android.content.Context
import com.miui.zeus.mimo.sdk.MimoSdk
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener
import app.common.ad.sdk.api.AdInstance
import app.ads.core.AdProvider
import util.log.Log

object MimoAdProvider : AdProvider() {

    override fun init(context: Context, appId: String, appKey: String, appToken: String) {
        // 配置自动升级提示
        MimoSdk.setEnableUpdate(false)

        // 配置SDK开启调试
        MimoSdk.setDebug(false)

        MimoSdk.init(context, appId, "fake_app_key", "fake_app_token", SdkInitListener())
    }

    class SdkInitListener : IMimoSdkListener {
        override fun onSdkInitSuccess() {
            Log.d(this, "初始化米盟成功")
        }

        override fun onSdkInitFailed() {
            Log.d(this, "初始化米盟失败")
        }
    }

    override fun createAd(adType: String): AdInstance? {
        return null
    }

    override fun createInterstitialAd(): AdInstance? {
        return InterstitialAd()
    }
    override fun createRewardVideoAd(): AdInstance? {
        return RewardVideoAd()
    }

    override fun createBannerAd(): AdInstance? {
        return BannerAd()
    }

    override fun createNativeAd(): AdInstance? {
        return null
    }
}
