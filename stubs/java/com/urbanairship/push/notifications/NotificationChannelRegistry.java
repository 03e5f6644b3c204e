// Stand-in for the Urban Airship (Airship) push SDK, which is not served here: just what the
// app calls. There is no push service behind it; channels become real Android channels.
package com.urbanairship.push.notifications;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationChannelRegistry {
    private final Context context;

    public NotificationChannelRegistry(Context context) {
        this.context = context;
    }

    public void createNotificationChannel(NotificationChannelCompat channel) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Registers synchronously with the system, whereas Airship does this on a background
        // thread.
        manager.createNotificationChannel(channel.toNotificationChannel());
    }
}
