/*
 * Defines the clock's menu entries and sends a click on one of them to the matching screen, dialog
 * or email chooser. items is the ordered list of entries, and each entry pairs a view id with an
 * icon and a label. onItemClick switches on the clicked entry's id and returns whether it
 * recognised that id. Most launches use the clicked view's context, but the about screen is
 * started with the application context.
 */
package app.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import app.theme.plugin.clockface.ThemeStoreDialog
import app.util.ActivityHelper

import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.ScreensaverActivity
import com.raltanix.app.sceneclock.bedside.BedsideActivity
import com.raltanix.app.sceneclock.settings.AboutActivity
import com.raltanix.app.sceneclock.settings.SettingsActivity
import com.raltanix.lib.common.R as CommonR
import com.raltanix.lib.common.app.App

/**
 * Menu entries and the actions run when one of them is clicked.
 */
object MenuActions {

    /**
     * The font entry passes -1 as its label resource, which means it has no text label.
     */
    val items = arrayListOf(
            MenuItem(R.id.menu_item_select_font, R.drawable.ic_menu_font, -1),
            MenuItem(R.id.menu_item_bedside, R.drawable.ic_menu_bedside, R.string.menu_bedside),
            MenuItem(R.id.menu_item_theme_store, R.drawable.ic_store, R.string.clockface_theme_store),
            MenuItem(R.id.menu_item_alarm, R.drawable.ic_menu_alarm, R.string.menu_alarm),
            MenuItem(R.id.menu_item_screensaver, R.drawable.ic_menu_screensaver, R.string.menu_screensaver),
            MenuItem(R.id.menu_item_setting, R.drawable.ic_menu_setting, R.string.menu_settings),
            MenuItem(R.id.menu_item_feedback, R.drawable.ic_menu_feedback, R.string.menu_feedback)
    )

    fun onItemClick(
            view: View,
            item: MenuItem
    ): Boolean {
        val context = view.context
        // Ids matched here return true even when their branch does nothing. Any other id returns
        // false.
        when (item.id) {
            R.id.menu_item_bedside -> BedsideActivity.start(context)
            // Handled, but nothing to do here
            R.id.menu_item_style, R.id.menu_item_alarm -> {
            }
            R.id.menu_item_theme_store -> ThemeStoreDialog.show(view.context)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. The
            // label extra carries the string resource id as an Int, not the text itself.
            R.id.menu_item_screensaver -> context.startActivity(
                    Intent(context, ScreensaverActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("com.nonstop.deskclock.extra.EVENT_LABEL", R.string.screensaver_label))
            R.id.menu_item_setting -> {
                val intent = Intent(context, SettingsActivity::class.java)
                // Only an Activity can start another for a result, and request code 1 returns to
                // that Activity. Any other context falls back to a plain start that returns no
                // result.
                if (context is Activity) {
                    context.startActivityForResult(intent, 1)
                } else {
                    context.startActivity(intent)
                }
            }
            R.id.menu_item_feedback -> {
                val uri = Uri.parse("mailto:" + "feedback@mail.example")
                val cc = arrayOf("feedback@mail.example")
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses. The subject and body come from the shared common string resources.
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra(Intent.EXTRA_CC, cc) // 抄送人
                intent.putExtra(Intent.EXTRA_SUBJECT, App.context.getString(CommonR.string.common_feed_back_subject)) // 主题
                intent.putExtra(Intent.EXTRA_TEXT, App.context.getString(CommonR.string.common_feed_back_content)) // 正文
                context?.startActivity(Intent.createChooser(intent, App.context.getString(CommonR.string.common_select_mail_app)))
            }
            R.id.menu_item_about -> ActivityHelper.start(App.context, AboutActivity::class.java)

            else -> return false
        }
        return true
    }
}
