/*
 * Turns on user notifications through the shared Airship instance, logs whether push is available,
 * and registers a low-importance notification channel, all inside the constructor.
 */
package com.galridex.b2csettings

import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.urbanairship.UAirship
import com.urbanairship.push.notifications.NotificationChannelCompat

class UrbanAirshipBundle {
    init {
        val airship = UAirship.shared()

        airship.pushManager.userNotificationsEnabled = true
        // The availability flag is only logged, and setup continues either way.
        if(airship.pushManager.isPushAvailable) {
            Log.d("UA", "Si ${airship.pushManager.isPushAvailable}")
        } else {
            Log.d("UA","No ${airship.pushManager.isPushAvailable}")
        }

        // Low importance lets notifications on this channel arrive without sound.
        val channelNotification = NotificationChannelCompat(
            "customChannel",
            "Silent",
            NotificationManagerCompat.IMPORTANCE_LOW
        )

        airship.pushManager.notificationChannelRegistry.createNotificationChannel(channelNotification)
    }
}
