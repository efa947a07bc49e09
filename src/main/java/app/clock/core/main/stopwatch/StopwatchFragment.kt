/*
 * Measures time with elapsedRealtime, which keeps counting through sleep and ignores changes to
 * the wall clock. The elapsed time is accumulated plus the current run. While running, tick
 * redraws every 100 ms, and onDestroyView stops it.
 */
package app.clock.core.main.stopwatch

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R

/** The elapsed time, with start, stop and reset. */
class StopwatchFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var timeView: TextView
    private lateinit var startButton: Button
    /** Time counted before the current run. */
    private var accumulated = 0L
    /** The elapsedRealtime at which the current run started, or 0 when stopped. */
    private var startedAt = 0L

    /**
     * Reposts itself, so it keeps running until removeCallbacks. Only the start tap sets it going.
     */
    private val tick = object : Runnable {
        override fun run() {
            show()
            handler.postDelayed(this, 100)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_stopwatch, container, false)
        view.findViewById<TextView>(R.id.stopwatch_title).text = arguments?.getString(DeskClock.EXTRA_TITLE)
        timeView = view.findViewById(R.id.stopwatch_time)
        startButton = view.findViewById(R.id.stopwatch_start)
        startButton.setOnClickListener {
            // startedAt of 0 means stopped, and it decides whether this tap starts or stops.
            if (startedAt == 0L) {
                startedAt = SystemClock.elapsedRealtime()
                startButton.setText(R.string.stopwatch_stop)
                // Running tick directly draws at once and schedules the next redraw.
                tick.run()
            } else {
                // The tick is removed first, so no redraw happens while the run is being added in.
                handler.removeCallbacks(tick)
                // Adds the finished run to accumulated. For example, 5,000 ms before plus a 2,500
                // ms run gives 7,500 ms.
                accumulated += SystemClock.elapsedRealtime() - startedAt
                startedAt = 0
                startButton.setText(R.string.stopwatch_start)
                show()
            }
        }
        view.findViewById<View>(R.id.stopwatch_reset).setOnClickListener {
            accumulated = 0
            // A running stopwatch restarts from zero and keeps running, while a stopped one just
            // shows zero.
            if (startedAt != 0L) startedAt = SystemClock.elapsedRealtime()
            show()
        }
        show()
        return view
    }

    private fun show() {
        val elapsed = accumulated + if (startedAt == 0L) 0 else SystemClock.elapsedRealtime() - startedAt
        // Shows minutes, seconds and tenths. For example, 75,340 ms shows 01:15.3. The minutes
        // grow past two digits after 99.
        timeView.text = "%02d:%02d.%d".format(elapsed / 60_000, elapsed / 1000 % 60, elapsed / 100 % 10)
    }

    override fun onDestroyView() {
        // Stops the self-posting tick so it no longer updates the view after it is destroyed.
        handler.removeCallbacks(tick)
        super.onDestroyView()
    }
}
