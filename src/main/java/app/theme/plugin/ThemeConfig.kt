/*
 * Parses a theme JSON string with Gson and wraps its theme section in a Theme object.
 */
package app.theme.plugin

import com.raltanix.app.sceneclock.plugin.ConfigBean
import com.raltanix.app.sceneclock.plugin.Theme
import com.google.gson.Gson

class ThemeConfig private constructor(jsonStr: String) {

    companion object {
        fun fromJson(jsonStr: String): ThemeConfig {
            return ThemeConfig(jsonStr)
        }
    }

    var config: ConfigBean = Gson().fromJson<ConfigBean>(jsonStr, ConfigBean::class.java)
    /**
     * A config without a theme section still gets a Theme, built from an empty ThemeBean.
     */
    var themeBean: ConfigBean.ThemeBean = config.theme ?: ConfigBean.ThemeBean()
    var theme: Theme = Theme(themeBean)
}
