/*
 * Keeps the launcher badge count and one message notification in step. updateBadgeCount sets or
 * clears the badge through BadgeHelper and always saves the count in app prefs under
 * "system_message_count". showNotification later reads that saved count, so it only posts after a
 * positive count was stored. Every post and cancel uses the same id, so a new notification
 * replaces the old one and cancelNotification removes it. The NotificationManager is fetched
 * lazily and then reused.
 */
package com.lornelia.cloud.components.badge.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.lornelia.cloud.R
import com.lornelia.cloud.components.badge.BadgeHelper
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.AppPrefs

class NotificationHelper(val context: Context) {

    companion object {

        const val CHANNEL_ID = "com.lornelia.cloud.system.message"
    }

    /**
     * The system service is looked up once, on the first getNotificationManager call, and reused
     * after that.
     */
    private val managerLazy = lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * Never changes, so notify and both cancel calls always target the same single notification.
     */
    private var notificationId = 1000


    private val startPendingIntent: PendingIntent
        get() {
            val goIntent = Intent(Intent.ACTION_VIEW)
            //跳转到应用某一页面
            val uri = Uri.parse("dalong://launch?target=dalong://message_center")
            goIntent.data = uri
            // Request code 0 with FLAG_UPDATE_CURRENT means each read of this getter updates one
            // shared PendingIntent rather than adding new ones.
            return PendingIntent.getActivity(context, 0, goIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }


    fun updateBadgeCount(score: Int) {
        // Zero and negative counts both take the clear path.
        if (score > 0) {//有值的
            Logger.logValue("设置角标" + (if (BadgeHelper.setBadgeCount(context, score)) "成功" else "失败") + ",数量" + score)
        } else {//无值的时候
            logBadgeRemoved()
        }
        // Saved even when clearing, so a later showNotification reads 0 and returns early.
        AppPrefs.putPrefApp("system_message_count", score)
    }

    fun logBadgeRemoved(){
        Logger.logValue("移出成功?" + BadgeHelper.clearBadge(context))
    }

    /**
     * 调用开启通知
     */
    fun showNotification() {
        val score = AppPrefs.getPref("system_message_count", 0)
        if (score <= 0) {
            // 分数为0
            return
        }
        // Only devices whose manufacturer string matches this name, ignoring case, get a
        // notification.
        if (!(Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true))) {
            return
        }
        // Removes the earlier notification with the same id before the new one is built and
        // posted.
        getNotificationManager().cancel(notificationId)
        val gno = Notification.Builder(context.applicationContext)
            .setContentTitle("云电脑")
            .setContentText("收到新消息，快来看看吧~")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setContentIntent(startPendingIntent)

        //设置官方渠道 API >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the channel must exist before notify. Calling this again with the same id
            // does not add a second channel.
            createNotificationChannel()
            gno.setChannelId(CHANNEL_ID)
        }
        val notification = gno.build()

        // The badge count goes onto the notification before it is posted on the next line.
        BadgeHelper.setBadgeCount(context, notification, score)
        getNotificationManager().notify(notificationId, notification)
    }


    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(
                CHANNEL_ID, ResourceUtils.getFormattedString(R.string.system_message),
                NotificationManager.IMPORTANCE_HIGH
            )
            getNotificationManager().createNotificationChannel(channel)
        }
    }


    fun cancelNotification() {
        getNotificationManager().cancel(notificationId)
    }

    private fun getNotificationManager() = managerLazy.value
}
