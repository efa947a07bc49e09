package app.menu

/**
 * A menu entry: its view id, icon resource and label resource (-1 for no label).
 */
data class MenuItem(var id: Int, var drawableResId: Int, var textResId: Int)
