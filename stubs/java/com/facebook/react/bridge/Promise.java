// Stand-in for React Native, the host that loads this module: its bridge is native code that
// loads only on a device, so this holds just what the app and its tests call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    /**
     * React Native's Promise also declares other reject overloads.
     */
    void reject(String code, Throwable throwable);
}
