/*
 * Keeps the app-wide registry of clock themes. loadThemes reads each built-in theme's JSON config,
 * stores the parsed configs by package name and restores the saved current theme, so it must run
 * before getTheme or the current* properties yield anything. setCurrentPackage switches theme,
 * posts an ApplyThemeEvent on the default EventBus to objects added with register, then saves the
 * choice. Loading, lookup and switching are synchronized on this object.
 */
package app.theme.plugin

import android.content.res.Resources
import android.text.TextUtils
import app.BuildConfig
import com.raltanix.lib.common.app.App
import app.resources.ResourceLoader
import app.util.PreferenceHolder
import app.util.RunnableTask
import com.raltanix.app.sceneclock.plugin.PluginType
import com.raltanix.app.sceneclock.plugin.Theme
import java.io.ByteArrayOutputStream
import org.greenrobot.eventbus.EventBus

object ThemeManager {
    private val builtinPlugins: Array<PluginInfo>
    val loadedPackages = ArrayList<String>() //已加载的主题包名
    val configs = LinkedHashMap<String, ThemeConfig>()
    private val pluginInfos = LinkedHashMap<String, PluginInfo>()
    var currentPackage: String? = null
        private set
    var currentThemeConfig: ThemeConfig? = null
        private set
    var currentTheme: Theme? = null
        private set

    private var defaultPackage: String

    init {
        // Builds one asset theme per BuildConfig.THEME_DIRS entry, each reading
        // theme/<dir>/config.json, followed by the default theme reading config.json. The first
        // entry becomes defaultPackage, which is the default theme when THEME_DIRS is empty.
        builtinPlugins = arrayOf(
                *BuildConfig.THEME_DIRS.map { PluginInfo("com.example.app.sceneclock.plugin.theme.$it", PluginType.THEME_BUILTIN_ASSETS, configPath = "theme/$it/config.json") }.toTypedArray(),
                PluginInfo("com.example.app.sceneclock.plugin.theme.default", PluginType.THEME_BUILTIN_ASSETS, configPath = "config.json")
        )
        defaultPackage = builtinPlugins[0].packageName
    }

    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    @Synchronized
    fun loadThemes() {
        for (pluginInfo in builtinPlugins) {
            val context = App.context
            var configPath: String? = null
            var resource: Resources? = null
            // Picks the Resources to read from and the config path. An APK-type entry with an
            // empty apkPath leaves resource null and is skipped.
            when (pluginInfo.type) {
                PluginType.THEME_BUILTIN_ASSETS -> {
                    configPath = pluginInfo.configPath
                    resource = context.resources
                }
                PluginType.THEME_BUILTIN_APK -> {
                    val apkPath = pluginInfo.apkPath
                    if (!apkPath.isNullOrEmpty()) {
                        resource = ResourceLoader.loadResources(context, apkPath)
                        configPath = "config.json"
                    }
                }
                PluginType.THEME_EXTERNAL -> {
                    val apkPath = pluginInfo.apkPath
                    if (!apkPath.isNullOrEmpty()) {
                        resource = ResourceLoader.loadResources(context, apkPath)
                        configPath = "config.json"
                    }
                }
            }

            var themeConfig: ThemeConfig? = null
            if (resource != null) {
                try {
                    // A null configPath throws here and lands in the catch, like a missing file or
                    // malformed JSON, so that theme is simply not registered.
                    val stream = resource.assets.open(configPath!!)
                    val outStream = ByteArrayOutputStream()
                    // Copies until read returns -1; the buffer is at least 4096 bytes.
                    val buffer = ByteArray(Math.max(4096, stream.available()))
                    do {
                        val len = stream.read(buffer)
                        if (len == -1) {
                            break
                        }
                        outStream.write(buffer, 0, len)
                    } while (true)
                    stream.close()
                    val data = outStream.toByteArray()
                    val jsonStr = String(data, Charsets.UTF_8)
                    themeConfig = ThemeConfig.fromJson(jsonStr)
                    themeConfig.theme.resources = resource
                    themeConfig.theme.packageName = pluginInfo.packageName
                } catch (ignored: Exception) {
                }
            }
            if (themeConfig != null) {
                loadedPackages.add(pluginInfo.packageName)
                configs[pluginInfo.packageName] = themeConfig
                pluginInfos[pluginInfo.packageName] = pluginInfo
            }
        }

        // Restores the saved choice, and a null or empty value falls back to defaultPackage. If
        // the saved package failed to load, currentThemeConfig and currentTheme end up null.
        currentPackage = PreferenceHolder.get().getString("cm_lt_dkekkf", "") ?: ""
        if (currentPackage.isNullOrEmpty()) {
            currentPackage = defaultPackage
        }
        currentThemeConfig = configs[currentPackage!!]
        currentTheme = currentThemeConfig?.theme
    }

    fun isDefaultTheme(): Boolean {
        // Checks the current Theme's own package name, so it is false while no theme is current.
        return TextUtils.equals(currentTheme?.packageName, "com.example.app.sceneclock.plugin.theme.default")
    }

    fun loadThemesAsync(runnable: Runnable?) {
        // Runs the load as a ThemeLoadTask; the callback runs after loadThemes on that same
        // thread.
        RunnableTask.schedule(ThemeLoadTask(runnable), 0L, 3)
    }

    @Synchronized
    fun getTheme(packageName: String): Theme? {
        return configs[packageName]?.theme
    }

    @Synchronized
    fun setCurrentPackage(packageName: String) {
        // An unknown package is accepted and leaves currentThemeConfig and currentTheme null.
        // Subscribers are notified before the choice is written to preferences.
        currentPackage = packageName
        currentThemeConfig = configs[packageName]
        currentTheme = currentThemeConfig?.theme
        EventBus.getDefault().post(ApplyThemeEvent(packageName))
        PreferenceHolder.get().putString("cm_lt_dkekkf", packageName)
    }

    class ThemeLoadTask(val runnable: Runnable?): Runnable {
        override fun run() {
            loadThemes()
            runnable?.run()
        }
    }
}
