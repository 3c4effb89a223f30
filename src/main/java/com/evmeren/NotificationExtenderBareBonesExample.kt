/*
 * Takes over display of incoming OneSignal push notifications and posts its own high-priority
 * notification, which opens SplashActivity when tapped. The title, body and big-picture URL are
 * read from the payload. When a URL is present, LoadDataTask downloads the image off the main
 * thread and then calls sendNotification with the bitmap, or with null. Without a URL,
 * sendNotification runs at once. On Android O and above, sendNotification registers the channel
 * named by CHANNEL_ID before building, so that id ties the two steps together.
 */
package com.evmeren

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat

import com.evmeren.utility.StoreUserData
import com.evmeren.utility.Utils
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class NotificationExtenderBareBonesExample : NotificationExtenderService() {


    /**
     * The same id is given to NotificationChannel and to NotificationCompat.Builder. On Android O
     * and above, a notification posted under an id with no registered channel is not shown, so
     * both uses must match.
     */
    internal var CHANNEL_ID = "notification_details_coolbios"

    /**
     * This is assigned on each onNotificationProcessing call. Reading it before the first call
     * throws, because it is lateinit.
     */
    lateinit var storeUserData: StoreUserData

    private fun initChannels(notificationManager: NotificationManager) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return
    }

    private fun sendNotification(
        title: String,
        message: String,
        bitmap: Bitmap?,
        notification: OSNotificationReceivedResult
    ) {
        try {
            // The action lets the launched activity tell a notification tap apart from a normal
            // launch.
            val intent = Intent(applicationContext, SplashActivity::class.java)
            intent.action = Utils.ACTION_NOTIFICATION
            // The request code is the time in milliseconds truncated to Int, so it can be
            // negative. It differs between calls, so an earlier PendingIntent is not reused.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                System.currentTimeMillis().toInt(),
                intent,
                0
            )

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Calling createNotificationChannel for a channel that already exists keeps its stored
            // sound and importance. Changes made here only take effect for a channel that is not
            // yet registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val notificationChannel =
                    NotificationChannel(
                        CHANNEL_ID,
                        "tag",
                        importance
                    )

                notificationChannel.description = ""
                notificationChannel.enableVibration(true)

                // The attributes are empty; only the default notification sound URI is set on the
                // channel.
                val att = AudioAttributes.Builder()
                    .build()

                notificationChannel.setSound(defaultSoundUri, att)
                notificationManager.createNotificationChannel(notificationChannel)

            }

            val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            if (bitmap != null) {
                // Only this branch adds the picture as BigPictureStyle. Both branches turn on every
                // default.
                notificationBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_noti_small)
                    .setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setBigContentTitle(title)
                            .setSummaryText(message)
                    )
                    .setSound(defaultSoundUri)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)

            } else {
                notificationBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_noti_small)
                    .setSound(defaultSoundUri)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
            }

            // The id is also a timestamp, so each push adds a new notification instead of
            // replacing one. For example, 1_700_000_000_000 ms truncates to -807_049_216. Two
            // posts in the same millisecond would share an id.
            notificationManager.notify(
                System.currentTimeMillis().toInt(),
                notificationBuilder.build()
            )
            notification.restoring = true

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * This returns true on every path, even after a caught exception. When an image is being
     * fetched, the notification is only posted later, after this method has returned.
     */
    override fun onNotificationProcessing(notification: OSNotificationReceivedResult): Boolean {
        try {
            storeUserData = StoreUserData(applicationContext)
            notification.payload.toJSONObject()

            val payload = notification.payload
            val title = payload.title
            val message = payload.body
            val imageUrl = payload.bigPicture


            // A null or empty URL skips the download and posts without a picture.
            if (imageUrl != null && imageUrl.length > 0)
                LoadDataTask(notification, title, message, imageUrl).execute()
            else
                sendNotification(title, message, null, notification)

        } catch (e: Exception) {
            e.printStackTrace()
            notification.restoring = true
        }

        return true
    }

    /**
     * This is an inner class so that onPostExecute can call the enclosing service's
     * sendNotification. It keeps the payload fields until the download finishes.
     */
    inner class LoadDataTask(
        private val notification: OSNotificationReceivedResult,
        private val title: String,
        private val message: String,
        private val imageUrl: String
    ) : AsyncTask<Void, Void, Bitmap?>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * This runs on a background thread. A malformed URL raises MalformedURLException, which is
         * an IOException, so it also returns null.
         */
        override fun doInBackground(vararg voids: Void?): Bitmap? {
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()

                // decodeStream returns null for data it cannot decode, and that null also leads to
                // a notification without a picture. The stream is closed and the connection
                // released either way.
                try {
                    return connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }

        // A failed image download yields null; the notification is then shown without the picture
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // This runs on the main thread after doInBackground returns.
            sendNotification(title, message, result, notification)
        }
    }

}
