/*
 * Listens to the tip view's hide animation: its start clears the bedside_need_show_tip preference,
 * and its end takes the view out of layout.
 */
package app.bedside.ui

import android.view.View
import android.view.animation.Animation
import app.util.PreferenceHolder

// 提示隐藏监听器：动画结束后隐藏提示视图，动画开始时持久化不再显示提示
class TipHideListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // 持久化：下次不再展示首次提示
        PreferenceHolder.getPreferences().edit()
            .putBoolean("bedside_need_show_tip", false)
            .apply()
    }

    override fun onAnimationEnd(animation: Animation) {
        // 动画结束后隐藏视图，避免持续占用空间
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
