package app.quicksettings

/**
 * 一个开关状态数据类.
 *
 * @param value   表示开关的状态.
 * @param message 状态信息.
 */
data class SwitchState(var value: Int, var message: String) {
    /**
     * toString prints the name SwitchableState, but equality still compares both value and
     * message.
     */
    override fun toString(): String = "SwitchableState(value=$value, message=$message)"
}
