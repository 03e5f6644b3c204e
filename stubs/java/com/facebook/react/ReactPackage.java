// Stand-in for React Native, the host that loads this module: its bridge is native code that
// loads only on a device, so this holds just what the app and its tests call.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/** What React Native loads to create an app's native modules. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
