// Stand-in for the Urban Airship (Airship) push SDK, which is not served here: just what the
// app calls. There is no push service behind it; channels become real Android channels.
package com.urbanairship.push.notifications;

import android.app.NotificationChannel;

public class NotificationChannelCompat {
    private final String id;
    private final CharSequence name;
    private final int importance;

    public NotificationChannelCompat(String id, CharSequence name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    public NotificationChannel toNotificationChannel() {
        // Copies only id, name and importance, unlike Airship, which carries over more settings.
        return new NotificationChannel(id, name, importance);
    }
}
