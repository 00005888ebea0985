package app.symebex.callanytime

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

/**
 * Application subclass that creates the call notification channels
 * (ongoing, incoming and missed) at process start.
 */
class MainApplication : Application() {

    /**
     * Runs once per process start, before any activity or service, so the channel ids below exist
     * before a call notification is posted. Re-creating an existing id does not reset the sound,
     * vibration or importance it already has, so changing those needs a new id.
     */
    override fun onCreate() {
        super.onCreate()

        // Channels exist only from Android 8.0 (API 26); on older versions nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // "Ongoing Call" channel
        nm.createNotificationChannel(
            NotificationChannel("callkit_ongoing_channel_id", "Ongoing Call", NotificationManager.IMPORTANCE_LOW)
        )

        // "Incoming Call" channel, with the default ringtone, lights and vibration
        val ringtoneAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Returns null when no default ringtone is set, leaving the channel without a sound.
        val ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
            this, RingtoneManager.TYPE_RINGTONE
        )

        val incomingChannel = NotificationChannel(
            "callkit_incoming_channel_id_v2",
            "Incoming Call",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            // Shows the notification's full content on a secure lock screen.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setSound(ringtoneUri, ringtoneAttributes)
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            // Off/on durations in milliseconds: start at once, vibrate 1000, pause 500, vibrate
            // 1000, pause 500.
            vibrationPattern = longArrayOf(0, 1000, 500, 1000, 500)
        }

        nm.createNotificationChannel(incomingChannel)

        // "Missed Call" channel
        nm.createNotificationChannel(
            NotificationChannel("callkit_missed_channel_id", "Missed Call", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
}
