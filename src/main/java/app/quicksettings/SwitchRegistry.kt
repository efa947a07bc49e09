package app.quicksettings

/**
 * 所有可开关的工具类注册在这里
 */
object SwitchRegistry {
    /**
     * Each toggle is created once here and shared, so its cached state is app-wide. Building
     * MobileDataToggle reads App.context immediately.
     */
    val flashlight = FlashlightController()
    val mobileData = MobileDataToggle()
    val wifi = WifiToggle()
}
