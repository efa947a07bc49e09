/*
 * Hands out one notification channel id per tag and keeps it in channelIds for as long as the
 * object lives. The first call for a tag builds the id "nid-<tag>". On Android O and later it also
 * registers a high-importance channel named by the tag, with green lights and a badge, and ignores
 * any exception the platform throws. The id is cached and returned on every API level.
 */
package app.calendar.model

import com.raltanix.lib.common.app.App
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

object NotificationChannelHelper {
    private val channelIds: MutableMap<String, String> = mutableMapOf()
    fun getOrCreateChannel(tag: String): String {
        var cid = channelIds[tag]
        if (cid == null) {
            // 删除该标签已登记的旧渠道
            val oldId = channelIds.remove(tag)
            if (oldId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val nm = App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    nm.deleteNotificationChannel(oldId)
                } catch (ignored: Exception) {
                }
            }
            cid = "nid-$tag"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val mChannel = NotificationChannel(cid, tag, NotificationManager.IMPORTANCE_HIGH)
                    mChannel.enableLights(true)
                    mChannel.lightColor = Color.GREEN
                    mChannel.setShowBadge(true)
                    val nm = App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    nm.createNotificationChannel(mChannel)
                } catch (ignored: Exception) {
                }
            }
            // The id is cached even when channel creation threw, so that tag is not retried.
            channelIds[tag] = cid
        }
        return cid
    }
}
