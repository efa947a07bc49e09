/*
 * Privacy consent panel that binds four child views once it is inflated from XML and routes their
 * clicks to itself. Tapping the check image toggles a checked state, which enables or disables the
 * agree button and swaps both drawables. One text view opens the privacy page through BrowserUtil.
 * The agree button notifies the registered OnPrivacyViewClickListener and hides the panel, so
 * agreeing has no effect until setOnPrivacyViewClickListener has been called.
 */
package com.raltanix.app.sceneclock.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.lib.util.BrowserUtil
import com.raltanix.app.sceneclock.R

public class SplashPrivacyView : RelativeLayout, View.OnClickListener {

    var checkImage: ImageView? = null
    var checkText: TextView? = null
    var messageText: TextView? = null
    var agreeButton: Button? = null
    /**
     * Starts true, so the first tap on the check image unchecks it and disables the agree button.
     */
    var checked = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Each lookup is cast to a non-null type, so the inflated layout must contain all four ids
        // or this method throws.
        checkImage = findViewById<View>(R.id.privacy_view_check_image) as ImageView
        checkText = findViewById<View>(R.id.privacy_view_check_text) as TextView
        messageText = findViewById<View>(R.id.privacy_view_message_text) as TextView
        agreeButton = findViewById<View>(R.id.privacy_view_agree_button) as Button

        val configuration = resources.configuration
        val layoutDirection = configuration.layoutDirection
        // In right-to-left layouts the message text, with alternate strings, becomes the
        // underlined link; otherwise the check text is the link, and only that one text view gets
        // this click listener.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            messageText!!.setText(R.string.splash_privacy_message_other)
            checkText!!.setText(R.string.splash_privacy_read_other)
            messageText!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            messageText!!.setOnClickListener(this)
        } else {
            checkText!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            checkText!!.setOnClickListener(this)
        }
        checkImage!!.setOnClickListener(this)
        agreeButton!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.privacy_view_check_image -> {
                checked = !checked
                // Clearing clickable stops touches from reaching the agree branch while the box is
                // unchecked.
                agreeButton!!.isClickable = checked
                agreeButton!!.setBackgroundResource(if (checked) R.drawable.btn_splash_agree_active_bg else R.drawable.btn_splash_agree_bg)
                checkImage!!.setImageResource(if (checked) R.drawable.ic_splash_privacy_check_active else R.drawable.ic_splash_privacy_check_inactive)


            }
            R.id.privacy_view_check_text -> {
                BrowserUtil.openUrl(context, "https://privacy.example/")
            }

            R.id.privacy_view_message_text -> {
                BrowserUtil.openUrl(context, "https://privacy.example/")
            }

            R.id.privacy_view_agree_button -> {
                // Without a listener the tap does nothing and the panel stays visible.
                if (clickListener != null) {
                    clickListener!!.onAgreed()
                    visibility = View.GONE
                }

            }

            else -> {}
        }
    }

    fun setOnPrivacyViewClickListener(onPrivacyViewClickListener: OnPrivacyViewClickListener) {
        this.clickListener = onPrivacyViewClickListener
    }

    private var clickListener: OnPrivacyViewClickListener? = null
    public interface OnPrivacyViewClickListener {
        fun onAgreed()
    }
}
