/*
 * A relative layout that frames the alarm-editing screen. After inflation it finds its title,
 * sub-container, done and close views by id, and it sends clicks on done and close to listeners
 * set from outside. setType picks a scene item by type and styles the title and the done button
 * from that item and the current theme. Subviews are appended to the sub-container. confirmDiscard
 * checks them for a BaseSetAlarmSubview flagged as modified, and then it either shows a confirm
 * dialog or dismisses the given dialog at once.
 */
package com.raltanix.app.sceneclock.alarms

import app.alarm.ui.DialogHelper
import app.scene.ui.SceneItem
import app.scene.ui.SceneItems
import app.theme.plugin.ThemeManager

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.subview.BaseSetAlarmSubview
import com.android.absbase.ui.widget.RippleImageView

/**
 * The children must come from XML with the ids looked up in onFinishInflate. Until then the view
 * fields are null, and setType, addToSubContainer and onClick do nothing to views through their
 * safe calls.
 */
open class SetAlarmLayout : RelativeLayout, View.OnClickListener {

    var mTitleLayout: RelativeLayout? = null
    var mTitleIcon: ImageView? = null
    var mTitleBackground: ImageView? = null

    var mSubContainer: LinearLayout? = null
    var mDone: TextView? = null
    var mIvClose: RippleImageView? = null

    /**
     * The scene item chosen by the last setType call, or null if the type matched no item.
     */
    var sceneItem: SceneItem? = null

    /**
     * These are kept here rather than set on the views, so onClick can route clicks and
     * confirmDiscard can reuse the done action.
     */
    private var onDoneClickListener: OnClickListener? = null
    private var onCloseClickListener: OnClickListener? = null

    fun setOnDoneClickListener(listener: OnClickListener?) {
        onDoneClickListener = listener
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        onCloseClickListener = listener
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTitleLayout = findViewById(R.id.title_layout)
        mTitleIcon = findViewById(R.id.title_icon)
        mTitleBackground = findViewById(R.id.title_background)

        mSubContainer = findViewById(R.id.sub_container)
        mDone = findViewById(R.id.done)
        // This layout listens for clicks on both buttons, and onClick tells them apart by
        // identity.
        mDone?.setOnClickListener(this)
        mIvClose = findViewById(R.id.close_icon)
        mIvClose?.setOnClickListener(this)
    }

    /**
     * The looked-up item is stored even when it is null; in that case no view is changed, so the
     * earlier styling stays.
     */
    fun setType(type: Int) {
        val sceneItem = SceneItems.findItem(type)
        this.sceneItem = sceneItem
        if (sceneItem != null) {
            val theme = ThemeManager.currentTheme
            ThemeManager.currentThemeConfig?.config?.name
            // Without a current theme, the title icon keeps its previous drawable.
            if (theme != null) {
                val d = SceneItems.getBackgroundDrawable(sceneItem, theme)
                mTitleIcon?.setImageDrawable(d)
            }

            // With the default theme, the title and done button get the scene's plain colour.
            // Otherwise the theme's main background image is shown, and done gets a fixed dark
            // colour.
            if (ThemeManager.isDefaultTheme()) {
                mTitleBackground?.setImageDrawable(null)
                mTitleBackground?.setBackgroundColor(sceneItem.bgEndColor)
                mDone?.setBackgroundColor(sceneItem.bgEndColor)
                mDone?.setTextColor(resources.getColor(R.color.white_f_2))
            } else {
                val mainBg = theme?.themeBean?.mainBg
                if (theme != null && mainBg != null) {
                    // The drawable is loaded without the cache and mutated, so changes to it do
                    // not reach other users of the same drawable state.
                    val bg = theme.getDrawable(mainBg, useCache = false)
                    val bmp = bg?.mutate()

                    // This clears any colour left by an earlier default-theme call, so only the
                    // image shows.
                    mTitleBackground?.background = null
                    mTitleBackground?.setImageDrawable(bmp)
                    mDone?.setBackgroundColor(resources.getColor(R.color.black_3_5))
                    mDone?.setTextColor(resources.getColor(R.color.white_f_2))
                }
            }
        }
    }

    fun addToSubContainer(v: View) {
        mSubContainer?.addView(v)
    }

    /**
     * Views are compared by reference with the fields found in onFinishInflate; a click on any
     * other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == mDone) {
            onDoneClickListener?.onClick(v)
        } else if (v == mIvClose) {
            onCloseClickListener?.onClick(v)
        }
    }

    /**
     * 确认丢弃
     */
    @Suppress("NAME_SHADOWING")
    fun confirmDiscard(dialog: Dialog?): Boolean {
        // Returns true when a confirm dialog was shown and false when the dialog was dismissed at
        // once. For example, with three children where the second is a modified
        // BaseSetAlarmSubview, the loop stops at index 1 and the dialog is shown.
        val subViews = mSubContainer?.childCount!!
        var needConfirm = false
        for (i in 0 until subViews) {
            val v = mSubContainer!!.getChildAt(i)
            if (v is BaseSetAlarmSubview && v.checkModify) {
                needConfirm = true
                break
            } else {
                continue
            }
        }
        if (needConfirm) {
            val message = context.getString(R.string.str_confirm_discard)
            // The first callback dismisses the dialog that was passed in and then calls the done
            // listener with mDone as its view; the second callback only dismisses it.
            DialogHelper.showConfirmDialog(context, message, R.string.str_discard,
                    R.string.str_continue_edit, R.string.str_OK, { v ->
                dialog?.dismiss()
                onDoneClickListener?.onClick(mDone)
            }, DismissClickListener(dialog))
            return true
        } else {
            // Nothing was modified, so the dialog is closed without asking.
            dialog?.dismiss()
            return false
        }
    }

    /**
     * Dismisses the dialog it was given, if there is one, whichever view was clicked.
     */
    internal class DismissClickListener(private val dialog: Dialog?) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog?.dismiss()
        }
    }
}
