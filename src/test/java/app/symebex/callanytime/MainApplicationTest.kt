/*
 * Checks under Robolectric that creating the application registers three call notification
 * channels with the expected names and importances, and that the incoming channel has set
 * lock-screen, audio, light and vibration settings. It then sets a default ringtone, resets the
 * shadow notification manager and runs onCreate again, expecting the incoming channel to take that
 * ringtone as its sound.
 */
package app.symebex.callanytime

import android.app.Notification
import android.app.NotificationManager
import android.app.NotificationManager.*
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNotificationManager

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun startCreatesCallChannels() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val nm = app.getSystemService(NotificationManager::class.java)!!
        // The order of these ids matches the expected pairs below, and index 1 is the incoming
        // channel.
        val ids = listOf("callkit_ongoing_channel_id", "callkit_incoming_channel_id_v2", "callkit_missed_channel_id")
        assertEquals(
            listOf("Ongoing Call" to IMPORTANCE_LOW, "Incoming Call" to IMPORTANCE_HIGH, "Missed Call" to IMPORTANCE_DEFAULT),
            ids.map { nm.getNotificationChannel(it).run { name to importance } }
        )
        val incoming = nm.getNotificationChannel(ids[1])
        assertEquals(Notification.VISIBILITY_PUBLIC, incoming.lockscreenVisibility)
        assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE, incoming.audioAttributes.usage)
        // No default ringtone has been set yet, so the incoming channel is expected to have no
        // sound.
        assertNull(incoming.sound)
        assertTrue(incoming.shouldShowLights() && incoming.shouldVibrate())
        assertEquals(Color.RED, incoming.lightColor)
        // The pattern alternates off and on times in milliseconds: start at once, vibrate 1000,
        // pause 500, vibrate 1000, pause 500.
        assertArrayEquals(longArrayOf(0, 1000, 500, 1000, 500), incoming.vibrationPattern)

        val ringtone = Uri.parse("content://media/internal/audio/media/7")
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone)
        // Resetting before the second onCreate means the channel read next is the one made by that
        // call, not the earlier one.
        ShadowNotificationManager.reset()
        app.onCreate()
        assertEquals(ringtone, nm.getNotificationChannel(ids[1]).sound)
    }
}
