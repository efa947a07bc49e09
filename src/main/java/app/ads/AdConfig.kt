/*
 * Gathers the fixed unit ids, app keys, placement positions and ad names that AdManager uses to
 * choose and fill each ad.
 */
package app.ads

/**
 * The app's ad names and the units that fill them. The AdMob units are Google's test units, which
 * serve test ads only; the Mimo ids are placeholders until the app is registered with Mimo.
 */
object AdConfig {
    const val ADMOB_BANNER_UNIT = "ca-app-pub-3940256099942544/6300978111"
    const val ADMOB_INSERT_UNIT = "ca-app-pub-3940256099942544/1033173712"
    const val ADMOB_NATIVE_UNIT = "ca-app-pub-3940256099942544/2247696110"
    const val MIMO_APP_ID = "mimo-app-id"
    const val MIMO_APP_KEY = "mimo-app-key"
    const val MIMO_APP_TOKEN = "mimo-app-token"
    const val MIMO_BANNER_POSITION = "mimo-scene-banner"
    const val MIMO_INSERT_POSITION = "mimo-back-main-insert"

    /**
     * AdManager maps this name to the banner chain, and it is the one name whose ad is shown as
     * soon as it loads.
     */
    fun getAdNameSceneBanner(): String = "scene_banner"

    /**
     * AdManager maps this name to the interstitial chain, which tries AdMob first and then Mimo.
     */
    fun getAdNameBackMainInsert(): String = "back_main_insert"
}
