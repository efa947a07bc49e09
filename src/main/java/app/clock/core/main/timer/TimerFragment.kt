/*
 * Counts down against an end time on the elapsedRealtime clock. start sets endAt from remaining,
 * and tick redraws every 200 ms until endAt has passed. pause saves what is left back into
 * remaining. An endAt of 0 means not running, and it decides whether the button starts or pauses.
 */
package app.clock.core.main.timer

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R

/** A countdown from the minutes the user sets: start, pause and reset. */
class TimerFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var timeView: TextView
    private lateinit var minutesView: EditText
    private lateinit var startButton: Button
    /** What is left while paused; 0 when no countdown is set. */
    private var remaining = 0L
    /** The elapsedRealtime at which the running countdown ends, or 0 when not running. */
    private var endAt = 0L

    /**
     * When the end has passed, tick returns to the idle state itself and stops reposting.
     */
    private val tick = object : Runnable {
        override fun run() {
            val left = endAt - SystemClock.elapsedRealtime()
            if (left <= 0) {
                endAt = 0
                remaining = 0
                show(0)
                startButton.setText(R.string.timer_start)
            } else {
                show(left)
                handler.postDelayed(this, 200)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_timer, container, false)
        view.findViewById<TextView>(R.id.timer_title).text = arguments?.getString(DeskClock.EXTRA_TITLE)
        timeView = view.findViewById(R.id.timer_time)
        minutesView = view.findViewById(R.id.timer_minutes)
        startButton = view.findViewById(R.id.timer_start)
        startButton.setOnClickListener { if (endAt == 0L) start() else pause() }
        view.findViewById<View>(R.id.timer_reset).setOnClickListener { reset() }
        show(0)
        return view
    }

    private fun start() {
        if (remaining == 0L) {
            // The field is read only when nothing is left over, so resuming after a pause ignores
            // edits to the minutes. For example, 3 gives 180,000 ms. Blank or non-numeric text
            // gives 0.
            remaining = (minutesView.text.toString().toLongOrNull() ?: 0) * 60_000
        }
        // Zero or negative time, such as from -1 minutes, leaves the timer idle.
        if (remaining > 0) {
            endAt = SystemClock.elapsedRealtime() + remaining
            startButton.setText(R.string.timer_pause)
            tick.run()
        }
    }

    private fun pause() {
        handler.removeCallbacks(tick)
        // Stores what was left. For example, pausing 40 seconds before the end stores 40,000.
        remaining = endAt - SystemClock.elapsedRealtime()
        endAt = 0
        startButton.setText(R.string.timer_start)
    }

    private fun reset() {
        handler.removeCallbacks(tick)
        endAt = 0
        remaining = 0
        show(0)
        startButton.setText(R.string.timer_start)
    }

    private fun show(millis: Long) {
        // Rounds up to whole seconds, so 1 ms left still shows 00:01. For example, 59,001 ms shows
        // 01:00.
        val seconds = (millis + 999) / 1000
        timeView.text = "%02d:%02d".format(seconds / 60, seconds % 60)
    }

    override fun onDestroyView() {
        // Stops the self-posting tick so it no longer updates the view after it is destroyed.
        handler.removeCallbacks(tick)
        super.onDestroyView()
    }
}
