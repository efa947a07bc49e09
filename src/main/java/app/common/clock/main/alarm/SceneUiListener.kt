/*
 * SceneAdapterHelper calls onTick at the end of every refresh, with the timestamp that refresh
 * used.
 */
package app.common.clock.main.alarm

/** The scene tab as its alarm list sees it: told the time each minute while the list shows. */
interface SceneUiListener {
    fun onTick(nowInMillis: Long)
}
