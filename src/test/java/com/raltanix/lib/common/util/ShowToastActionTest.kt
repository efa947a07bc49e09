/*
 * Checks that invoking a ShowToastAction, built with a message and then called with an activity
 * like a function, shows that message as the latest toast.
 */
package com.raltanix.lib.common.util

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShowToastActionTest {

    @Test
    fun showsTheMessageInAToast() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShowToastAction("Copied")(activity)
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
    }
}
