/*
 * Turns touch gestures on a full-screen clock container into brightness changes and tap callbacks.
 * onTouchEvent feeds every event to the GestureDetectorCompat built in setupGestureDetector.
 * Scrolls that start away from the screen edges change a stored brightness value, the lift of a
 * double tap asks for camera permission, and a confirmed single tap goes to the listener. The
 * scrolled flag, cleared on each down and set on each scroll, tells the up/cancel handling whether
 * a drag just ended. Every callback needs a listener set through setFullscreenClockListener, and
 * most act only when it is a BedsideActivity.ClockListener.
 */
package com.raltanix.app.sceneclock.bedside

import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.RelativeLayout
import app.util.DensityUtils
import app.util.PreferenceHolder
import androidx.core.view.GestureDetectorCompat

class GestureDetectorView : RelativeLayout {
    private var listener: OnFullscreenClockListener? = null

    /**
     * Cleared in onDown and set in onScroll, so on lift it is true only if the gesture scrolled at
     * least once, even a scroll that was ignored near an edge.
     */
    private var scrolled = false
    /**
     * Assigned in setupGestureDetector, which both constructors call, so it is ready before any
     * touch arrives.
     */
    private lateinit var gestureDetector: GestureDetectorCompat

    interface OnFullscreenClockListener {
        fun onFullscreenClick()
        fun onFullscreenSwipe()
        fun onSingleTap()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupGestureDetector(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setupGestureDetector(context)
    }

    /**
     * Builds the detector with the scroll and down handlers first, then attaches the tap listener,
     * which enables double-tap detection.
     */
    fun setupGestureDetector(context: Context) {
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.OnGestureListener {
            // distanceY is the previous position minus the current one, so dragging upward gives a
            // positive value and raises brightness.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                listener?.let {
                    when (it) {
                        is BedsideActivity.ClockListener -> {
                            // ignore gestures close to the screen edges
                            if (e1 == null || e1.rawX < BedsideActivity.MARGIN_PX || e1.rawX > DensityUtils.getScreenWidth() - BedsideActivity.MARGIN_PX) {
                                // return@let leaves only the let block, so scrolled is still set
                                // to true below.
                                return@let
                            }
                            if (e1.rawY < BedsideActivity.MARGIN_PX || e1.rawY > DensityUtils.getScreenHeight() - BedsideActivity.MARGIN_PX) {
                                return@let
                            }

                            // dragRange holds the drag range in pixels. It is computed on the
                            // first scroll, once the view has been measured. Example:
                            // measuredHeight 1200 gives 800.
                            if (it.activity.dragRange == 0) {
                                it.activity.dragRange = (it.activity.gestureView.measuredHeight * 2 / 3)
                            }

                            if (it.activity.dragRange > 0) {
                                // Example: dragRange 800 and distanceY 8 give delta 2 *
                                // MAX_BRIGHTNESS * 8 / 800, a fiftieth of MAX_BRIGHTNESS; a drag
                                // over half of dragRange spans the whole scale, and toInt later
                                // drops any fraction.
                                val delta = 2f * BedsideActivity.MAX_BRIGHTNESS * distanceY / it.activity.dragRange
                                // -1 means nothing is stored yet; the system brightness setting is
                                // used then, or MAX_BRIGHTNESS if reading it throws.
                                var newValue = PreferenceHolder.getInstance().getInt(BedsideActivity.KEY_BRIGHTNESS, -1)
                                if (newValue == -1) {
                                    newValue = try {
                                        Settings.System.getInt(
                                                it.activity.contentResolver,
                                                Settings.System.SCREEN_BRIGHTNESS
                                        )
                                    } catch (e: Exception) {
                                        BedsideActivity.MAX_BRIGHTNESS
                                    }
                                }

                                newValue += delta.toInt()
                                // Keeps the stored value within 1..MAX_BRIGHTNESS; the floor is 1,
                                // not 0.
                                if (newValue > BedsideActivity.MAX_BRIGHTNESS) newValue = BedsideActivity.MAX_BRIGHTNESS
                                if (newValue < 1) newValue = 1
                                PreferenceHolder.getInstance().edit().putInt(
                                        BedsideActivity.KEY_BRIGHTNESS,
                                        newValue
                                ).apply()
                                // Called only after the new value has been saved.
                                it.activity.restoreBrightness()
                            }
                        }
                    }
                }
                scrolled = true
                return true
            }

            override fun onDown(e: MotionEvent): Boolean {
                // Returning true claims the down event, so this view keeps receiving the rest of
                // the gesture.
                scrolled = false
                listener?.let { it ->
                    when (it) {
                        is BedsideActivity.ClockListener -> {
                        }
                    }
                }
                return true
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return true
            }
        })

        val gestureDetectorTap = object : GestureDetector.OnDoubleTapListener {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                // Acts only on the lift of the second tap, not on its down or moves.
                if (e.action == MotionEvent.ACTION_UP) {
                    listener?.let {
                        when (it) {
                            is BedsideActivity.ClockListener -> {
                                it.activity.requestCameraPermission()
                            }
                        }
                    }
                }
                return true
            }

            // The detector calls this only after ruling out a double tap, so a double tap never
            // also counts as a single tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                listener?.onSingleTap()
                return true
            }

        }

        gestureDetector.setOnDoubleTapListener(gestureDetectorTap)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Both a lift and a cancel keep the screen on, and after a drag bring the buttons back.
            // This runs before the event is passed on.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener?.let {
                    when (it) {
                        is BedsideActivity.ClockListener -> {
                            it.activity.keepScreenOn()
                        }
                    }
                    // A tap shows or hides them through onSingleTap.
                    if (scrolled) {
                        listener?.let {
                            when (it) {
                                is BedsideActivity.ClockListener -> {
                                    it.activity.showButtons()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after the up/cancel handling above; the detector's result becomes this view's
        // return value.
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setFullscreenClockListener(listener: OnFullscreenClockListener) {
        this.listener = listener
    }
}
