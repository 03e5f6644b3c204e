/*
 * Hands React Native a list holding one B2CSettingsModule, built on the React application context
 * passed to createNativeModules.
 */
package com.galridex.b2csettings

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Registered with React Native by the host app to create B2cSettingsModule.
 */
class B2cSettingsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(B2CSettingsModule(reactContext))
}
