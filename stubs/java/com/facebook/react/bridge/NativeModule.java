// Stand-in for React Native, the host that loads this module: its bridge is native code that
// loads only on a device, so this holds just what the app and its tests call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
