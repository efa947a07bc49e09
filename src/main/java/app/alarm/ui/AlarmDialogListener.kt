/*
 * Supplies the dialog for one alarm to AdDialogFragment: createDialog builds an AlertDialog around
 * a scene layout from SceneLayoutFactory and wires that layout's edit and done callbacks. The
 * layout and dialog are stored in DialogHelper.currentView and currentDialog, and onBackPressed
 * and onTouchOutside read them back, so createDialog must run first. When the layout is a
 * SetAlarmLayout, its close button, the back key and outside touches all go through its
 * confirmDiscard. Deleting and finishing report to the optional AlarmSceneItemListener, and
 * finishing also posts an AlarmUpdatedEvent.
 */
package app.alarm.ui

import android.app.Dialog
import android.app.Fragment
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.alarm.AlarmSceneItemListener
import app.alarm.SceneLayoutFactory
import app.events.Log
import app.placeholder.AlarmUpdatedEvent
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.provider.Alarm
import org.greenrobot.eventbus.EventBus

class AlarmDialogListener(
    private val fragment: Fragment,
    private val alarm: Alarm?,
    private val listener: AlarmSceneItemListener?
) : AdDialogFragment.AdDialogListener {

    override fun onDialogReady(dialog: Dialog) {
        Log.logDialog(dialog)
    }

    override fun onHide() {
        // No action needed
    }

    override fun onStart() {
        // No action needed
    }

    override fun createDialog(adDialogFragment: AdDialogFragment): Dialog {
        val builder = AlertDialog.Builder(fragment.activity)
        val context = fragment.activity
        // Requires a non-null alarm; a null one throws here, before any view or dialog is built.
        val alarm = this.alarm!!

        DialogHelper.currentView = SceneLayoutFactory.createSceneLayout(context, alarm.alert_mode, alarm, object : SceneLayoutFactory.SceneActionListener {
            override fun onEdit(alarm: Alarm) {
                // onEdit asks for confirmation and deletes only from the positive button; with no
                // listener the dialog is still dismissed but nothing is deleted or logged.
                val msg = fragment.resources.getString(R.string.delete_alarm_message)
                DialogHelper.showAlert(
                    fragment.activity,
                    msg,
                    positiveText = R.string.btn_delete,
                    negativeText = R.string.btn_cancel,
                    positiveListener = View.OnClickListener {
                        if (listener != null) {
                            Log.logEvent(
                                R.string.event_category_alarm,
                                R.string.event_action_delete,
                                R.string.event_label_dialog
                            )
                            listener.alarmUpdater.deleteAlarm(alarm)
                            AlarmSceneItemListener.LOGGER.i("Deleting alarm.")
                        }
                        adDialogFragment.dismiss()
                    },
                    negativeListener = View.OnClickListener { }
                )
            }

            override fun onDone(alarm: Alarm) {
                // Updates the listener first, then dismisses, then posts AlarmUpdatedEvent on the
                // default EventBus, so subscribers are notified after the dialog is closed.
                listener?.onUpdate(alarm)
                adDialogFragment.dismiss()
                EventBus.getDefault().post(AlarmUpdatedEvent())
            }
        })

        (DialogHelper.currentView as? SetAlarmLayout)?.setOnCloseClickListener(View.OnClickListener {
            (DialogHelper.currentView as? SetAlarmLayout)?.confirmDiscard(DialogHelper.currentDialog)
        })

        builder.setView(DialogHelper.currentView)
        val dialog = builder.create()
        DialogHelper.currentDialog = dialog
        return dialog
    }

    override fun onBackPressed(): Boolean {
        // True only when the current view is a SetAlarmLayout and its confirmDiscard returns true;
        // any other view, or a null one, yields false.
        return DialogHelper.currentView is SetAlarmLayout && (DialogHelper.currentView as SetAlarmLayout).confirmDiscard(DialogHelper.currentDialog)
    }

    override fun onTouchOutside(event: MotionEvent): Boolean {
        return DialogHelper.currentView is SetAlarmLayout && (DialogHelper.currentView as SetAlarmLayout).confirmDiscard(DialogHelper.currentDialog)
    }
}
