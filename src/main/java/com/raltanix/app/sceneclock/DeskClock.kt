package com.raltanix.app.sceneclock

import androidx.appcompat.app.AppCompatActivity

/** The main screen. */
class DeskClock : AppCompatActivity()
