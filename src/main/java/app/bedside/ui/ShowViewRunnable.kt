/*
 * Makes the view visible and then starts the given animation set on it when run.
 */
package app.bedside.ui

import android.view.View
import android.view.animation.AnimationSet

// 显示视图的可运行对象：设置可见并启动动画
class ShowViewRunnable(private val view: View, private val animationSet: AnimationSet) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
        view.startAnimation(animationSet)
    }
}
