/*
 * Event carrying the package name of a theme just made current.
 */
package app.theme.plugin

data class ApplyThemeEvent(val packageName: String) {

}
