/*
 * Checks the two copy-and-dismiss actions for RecommendDialog: each copies its text to the
 * clipboard and dismisses a dialog through the main looper. The actions run on a background
 * dispatcher inside runBlocking, so the dismissal stays queued until idle runs the main looper.
 * forgetDialog clears the helper's static dialog after each test so it cannot carry over into the
 * next one.
 */
package com.raltanix.lib.recommend

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import app.lib.common.dialog.RecommendDialog
import app.lib.common.dialog.RecommendDialogHelper
import com.raltanix.app.sceneclock.idle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecommendDialogClickTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun clipboardText() =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @After
    fun forgetDialog() {
        RecommendDialogHelper.mDialog = null
    }

    @Test
    fun copiesTheTextThenDismissesTheDialogOnTheUiThread() {
        val dialog = RecommendDialog(activity).apply { show() }
        // Right after the call the text is already on the clipboard but the dialog is still
        // showing; it closes only after idle.
        runBlocking(Dispatchers.Default) { RecommendDialogCopyAndDismiss(dialog, activity, "code 42")() }
        assertEquals("code 42", clipboardText())
        assertTrue(dialog.isShowing)
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun helperVariantDismissesTheDialogThatTheHelperHolds() {
        val dialog = RecommendDialog(activity).apply { show() }
        // The helper variant is given no dialog and dismisses the one held in
        // RecommendDialogHelper.mDialog.
        RecommendDialogHelper.mDialog = dialog
        runBlocking(Dispatchers.Default) { RecommendDialogHelperCopyAndDismiss(activity, "link")() }
        assertEquals("link", clipboardText())
        idle()
        assertFalse(dialog.isShowing)
    }
}
