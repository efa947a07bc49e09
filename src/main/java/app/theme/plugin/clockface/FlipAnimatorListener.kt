/*
 * Wraps another animator listener and forwards every callback to it. After the delegate handles an
 * end or a cancel, it can also put the view's X rotation back to the value captured before the
 * flip began, when resetRotation is set.
 */
package app.theme.plugin.clockface

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.view.View

class FlipAnimatorListener(private val listener : AnimatorListener, private val resetRotation: Boolean, private val view: View, private val startRotation: Float) : AnimatorListener {
    override fun onAnimationCancel(animation: Animator?) {
        listener.onAnimationCancel(animation)
        if (resetRotation) {
            view.rotationX = startRotation
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        listener.onAnimationEnd(animation)
        if (resetRotation) {
            view.rotationX = startRotation
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {
        listener.onAnimationRepeat(animation)
    }

    override fun onAnimationStart(animation: Animator?) {
        listener.onAnimationStart(animation)
    }

}
