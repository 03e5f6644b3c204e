// Stand-in for the Urban Airship (Airship) push SDK, which is not served here: just what the
// app calls. There is no push service behind it; channels become real Android channels.
package com.urbanairship;

import android.app.Application;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;
    private final PushManager pushManager;

    private UAirship(Application application) {
        pushManager = new PushManager(application);
    }

    /** Must be called from the Application's onCreate before shared(). */
    public static void takeOff(Application application) {
        // A second call replaces the instance and its PushManager, whereas Airship ignores
        // repeated takeOff calls.
        sharedAirship = new UAirship(application);
    }

    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
