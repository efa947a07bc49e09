/*
 * Lists the directory names of the themes that ship in the app's assets.
 */
package app

object BuildConfig {
    /** The built-in themes besides the default: assets/theme/<dir>/config.json each. */
    val THEME_DIRS = arrayOf("ocean")
}
