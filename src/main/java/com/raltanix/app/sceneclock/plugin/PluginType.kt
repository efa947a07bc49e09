package com.raltanix.app.sceneclock.plugin

/**
 * Theme picks its drawable resolver from the integer themeBean.type, not from this enum.
 */
enum class PluginType(
) {
    THEME_BUILTIN_ASSETS,  // 内置主题 assets
    THEME_BUILTIN_APK,  // 内置主题 apk
    THEME_EXTERNAL // 外部主题
}
