// Stand-in for the Urban Airship (Airship) push SDK, which is not served here: just what the
// app calls. There is no push service behind it; channels become real Android channels.
package com.urbanairship.push;

import android.content.Context;
import com.urbanairship.push.notifications.NotificationChannelRegistry;

public class PushManager {
    private final NotificationChannelRegistry notificationChannelRegistry;
    private boolean userNotificationsEnabled;

    public PushManager(Context context) {
        notificationChannelRegistry = new NotificationChannelRegistry(context);
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        // Kept only in memory and lost on restart; Airship persists this setting and updates
        // channel registration.
        userNotificationsEnabled = enabled;
    }

    /** Push needs a registered push provider, and none exists here. */
    public boolean isPushAvailable() {
        return false;
    }

    public NotificationChannelRegistry getNotificationChannelRegistry() {
        return notificationChannelRegistry;
    }
}
