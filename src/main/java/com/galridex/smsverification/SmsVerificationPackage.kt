/*
 * Gives React Native a list with a single smsVerificationModule, created on the React application
 * context it passes in.
 */
package com.galridex.smsverification

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * What React Native loads to create smsVerificationModule.
 */
class SmsVerificationPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(smsVerificationModule(reactContext))
}
