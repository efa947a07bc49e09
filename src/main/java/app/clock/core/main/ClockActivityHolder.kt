package app.clock.core.main

import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.ui.MainDropDownMenuLayout

/** The drop-down menu's listener: the main screen it opens things on. */
class ClockActivityHolder(val activity: DeskClock) : MainDropDownMenuLayout.MenuListener
