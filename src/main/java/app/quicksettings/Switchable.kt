package app.quicksettings

/**
 * 定义一个可开关的接口
 * Defines a switchable interface
 */
interface Switchable {
    fun getState(): SwitchState

    /** Returns whether the switch was changed. */
    fun setEnabled(enable: Boolean): Boolean
}
