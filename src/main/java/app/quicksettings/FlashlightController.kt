/*
 * Turns the device torch on and off and keeps a notification in step with it. setEnabled first
 * tries the CameraManager torch API on Android M and later, using the first camera ID. When that
 * does not succeed, it falls back to the legacy Camera in torch flash mode. Every successful
 * switch goes through setState, which posts or cancels notification 100000 and registers or
 * unregisters a receiver for the close broadcast. setState then caches the state that getState and
 * toggle read.
 */
package app.quicksettings

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.raltanix.lib.common.app.App
import app.calendar.model.NotificationChannelHelper
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.function.NotificationReceiver

class FlashlightController : Switchable {
    private var cameraManager: CameraManager? = null
    private var notificationReceiver: NotificationReceiver? = null
    /**
     * Cached state. It starts as UNKNOWN and changes only through setState, including the error
     * state set when the legacy camera fails.
     */
    private var state: SwitchState? = SettingsLauncher.UNKNOWN
    private var camera: Camera? = null

    override fun getState(): SwitchState = state ?: SettingsLauncher.UNKNOWN

    /**
     * Posts or removes the torch notification to match the new state, then caches it. Only ON
     * posts the notification; OFF, UNKNOWN and error states all cancel it and drop the receiver.
     */
    fun setState(state: SwitchState) {
        if (state == SettingsLauncher.ON) {
            val context = App.context
            val nfView = RemoteViews(context.packageName,
                R.layout.nf_flashlight_layout)

            // Set text.
            nfView.setTextViewText(R.id.tv_title,
                context.resources.getString(R.string.nf_flashlight_title))
            nfView.setTextViewText(R.id.tv_desc, context
                .resources
                .getString(R.string.nf_flahslight_desc))
            nfView.setImageViewResource(R.id.iv_icon_on, R.drawable.nf_flashlight_on)
            nfView.setViewVisibility(R.id.iv_icon_off, View.GONE)
            // Tapping the notification sends this broadcast. The same action string is registered
            // for NotificationReceiver below, so the two must match.
            val closeIntent = Intent("com.example.app.sceneclock_action_notification_close_flashlight")
            // The intent's hash code serves as the request code. FLAG_UPDATE_CURRENT reuses an
            // existing matching PendingIntent and replaces its extras.
            val pendingClose = PendingIntent.getBroadcast(context, closeIntent.hashCode(), closeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val nfBuilder = NotificationCompat.Builder(context, NotificationChannelHelper
                .getOrCreateChannel("NC_DEF"))
                .setOngoing(false)
            nfBuilder.setContent(nfView)
            nfBuilder.setSmallIcon(R.drawable.img_flashlight)

            // 点击后自动取消通知
            nfBuilder.setAutoCancel(true)
            nfView.setOnClickPendingIntent(R.id.cl_nf_flashlight, pendingClose)

            val notification = nfBuilder.build()

            val nfManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 通过反射把通知的 priority 设为 2
            try {
                notification::class.java.getField("priority").setInt(notification, 2)
            } catch (ignore: Exception) {
                // A failed reflection only logs, and the notification is still posted with the
                // builder's default priority.
                ignore.printStackTrace()
            }

            // Cancelling before notifying makes a repeated switch-on post the notification afresh
            // instead of only updating it in place.
            nfManager.cancel(100000)
            nfManager.notify(100000, notification)

            // One receiver at a time: a second switch-on keeps the registered one.
            if (notificationReceiver == null) {
                notificationReceiver = NotificationReceiver()
                val receiverFilter = IntentFilter()
                receiverFilter.addAction("com.example.app.sceneclock_action_notification_close_flashlight")
                context.registerReceiver(notificationReceiver, receiverFilter)
            }
        } else {
            // 关闭模式下隐藏通知
            val nfManager = App.context.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
            nfManager.cancel(100000)

            // unregisterReceiver throws if the receiver is not registered. The exception is
            // swallowed so the field below is still cleared.
            try {
                notificationReceiver?.also {
                    App.context.unregisterReceiver(it)
                }
            } catch (ignored: Exception) { }
            notificationReceiver = null
        }

        this.state = state
    }

    /**
     * 根据开式状态而定.
     *
     * @return 开关是否成功
     */
    fun toggle(): Boolean {
        var success = false

        // States are compared by data-class equality. Any state but ON and OFF, such as UNKNOWN or
        // an error state like SwitchState(-1, "busy"), turns the torch on.
        if (state == SettingsLauncher.ON) {
            success = setEnabled(false)
        } else if (state == SettingsLauncher.OFF) {
            success = setEnabled(true)
        } else {
            // 状态未知时直接打开，再更新状态。
            success = setEnabled(true)
        }
        return success
    }

    /**
     * 设置手电开关.
     */
    override fun setEnabled(enable: Boolean): Boolean {
        // Returns true when the torch reached the requested state. A failure on the CameraManager
        // path shows a toast and falls through to the legacy Camera path instead of returning
        // false.
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.M) {
            var succeeded = false

            if (cameraManager == null) {
                cameraManager = App.context.getSystemService(
                    Context.CAMERA_SERVICE) as CameraManager
            }

            var cameraId: String?

            try {
                // Only the first camera ID is used. An empty list or a CameraAccessException
                // leaves cameraId null, which skips straight to the legacy path.
                cameraId = cameraManager?.cameraIdList
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        return@let it[0]
                    }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
                cameraId = null
            }

            if (cameraId != null) {
                try {
                    if (enable) {
                        cameraManager!!.setTorchMode(cameraId, true)
                        setState(SettingsLauncher.ON)
                        succeeded = true
                    } else {
                        cameraManager!!.setTorchMode(cameraId, false)
                        // Dropping the manager on switch-off means the next call fetches it again
                        // at the top of this method.
                        cameraManager = null
                        setState(SettingsLauncher.OFF)
                        succeeded = true
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    val errMsg = t.message ?: "unknown"
                    Toast.makeText(App.context, errMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Execution falls through when no camera ID was found or setTorchMode threw.
            if (succeeded) {
                return true
            }
        }

        // 普通手机或者利用Camera的方式获取失败.
        try {
            // The legacy Camera stays open across calls while the torch is on, so a second enable
            // reuses it. It is released only on disable or on error.
            if (camera == null) {
                camera = Camera.open()
                if (camera == null) {
                    return false
                }

                // A dummy SurfaceTexture gives the preview a target, since startPreview is called
                // below.
                val mSurfaceTexture = SurfaceTexture(0)
                camera!!.setPreviewTexture(mSurfaceTexture)
            }

            val p = camera!!.parameters
            if (enable) {
                p.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                camera!!.parameters = p
                // The torch is lit with the preview running; on disable, stopPreview and release
                // reverse this.
                camera!!.startPreview()
                setState(SettingsLauncher.ON)
            } else {
                p.flashMode = Camera.Parameters.FLASH_MODE_OFF
                camera!!.parameters = p
                camera!!.stopPreview()
                camera!!.release()
                camera = null
                setState(SettingsLauncher.OFF)
            }
        } catch (e: Exception) {
            // Any failure releases the camera so the next call opens it again from scratch.
            if (camera != null) {
                try {
                    camera!!.stopPreview()
                    camera!!.release()
                } catch (ignore: Exception) {
                }

                camera = null
            }

            val errmsg = e.message ?: "unknown"
            Toast.makeText(App.context, errmsg, Toast.LENGTH_SHORT).show()
            // The error state has value -1 like UNKNOWN. With a null message it becomes
            // SwitchState(-1, "unknown") and so equals UNKNOWN by data-class equality; otherwise
            // it differs. Either way setState treats it as not ON and cancels the notification.
            setState(SwitchState(-1, e.message ?: "unknown"))
            return false
        }

        return true
    }
}
