package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.provider.Alarm

class AlarmShareClickListener(private val listener: SceneLayoutFactory.SceneActionListener?, private val alarm: Alarm) : View.OnClickListener {

    /**
     * Forwards the bound alarm to onEdit; does nothing without a listener.
     */
    override fun onClick(v: View?) {
        listener?.onEdit(alarm)
    }
}
