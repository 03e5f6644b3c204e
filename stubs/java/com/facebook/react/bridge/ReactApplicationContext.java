// Stand-in for React Native, the host that loads this module: its bridge is native code that
// loads only on a device, so this holds just what the app and its tests call.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** The application context that React Native hands to its native modules. */
public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
