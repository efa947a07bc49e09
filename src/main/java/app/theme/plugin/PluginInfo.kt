/*
 * Describes one theme source: its package, kind, and where its files live.
 */
package app.theme.plugin

import com.raltanix.app.sceneclock.plugin.PluginType

data class PluginInfo(val packageName: String, val type: PluginType, val apkPath: String? = null, val configPath: String? = null)
