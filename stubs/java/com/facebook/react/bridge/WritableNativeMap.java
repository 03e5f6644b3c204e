// Stand-in for React Native, the host that loads this module: its bridge is native code that
// loads only on a device, so this holds just what the app and its tests call.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map handed to JavaScript; here its entries are kept in a HashMap. */
public class WritableNativeMap {
    private final HashMap<String, Object> entries = new HashMap<>();

    public void putString(String key, String value) {
        entries.put(key, value);
    }

    public String getString(String key) {
        // A missing key gives null here; React Native's map throws NoSuchKeyException.
        return (String) entries.get(key);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(entries);
    }
}
