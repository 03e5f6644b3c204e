/*
 * Exposes push and attribution setup to React Native JavaScript and returns stored conversion data
 * through a promise. The two init methods construct helper objects whose constructors do the
 * setup, and logEvent forwards a name to the AppsFlyer SDK. retrieveData reads one snapshot from
 * AppflyerRepository on an IO coroutine, then switches to the main thread to build a map and
 * settle the promise.
 */
package com.galridex.b2csettings

import androidx.datastore.preferences.core.stringPreferencesKey
import com.appsflyer.AppsFlyerLib
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withContext

class B2CSettingsModule(private val reactContext: ReactApplicationContext):ReactContextBaseJavaModule() {

    @ReactMethod
    fun initUrbanAirship() {
        // The object is dropped at once; only the work done in its init block matters.
        UrbanAirshipBundle()
    }

    @ReactMethod
    fun initAppsFlyer() {
        // Built with the application's base context; the instance is not kept.
        AppFlyerBundle(reactContext.baseContext)
    }

    @ReactMethod
    fun logEvent(name: String) {
        // A null third argument sends the event with no extra values.
        AppsFlyerLib.getInstance().logEvent(reactContext.baseContext, name, null)
    }

    @ReactMethod
    fun retrieveData(promise: Promise) {
        // A new IO scope on every call. Nothing keeps or cancels it; its work ends with the first
        // snapshot of the stored data.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val resultMap = WritableNativeMap()

                // Errors thrown by the flow itself go to the catch operator below, while errors
                // thrown inside collect skip it and land in the outer catch. If the flow ends
                // without emitting, the promise is neither resolved nor rejected.
                AppflyerRepository.getConversionData()
                    .take(1)
                    .catch { e ->
                        withContext(Dispatchers.Main) {
                            promise.reject("Appsflyer Error", e)
                        }
                    }
                    .collect { preference ->
                        withContext(Dispatchers.Main) {
                            // Each key is read as a nullable String, and toString turns an absent
                            // key into the text "null", so JavaScript sees all eleven fields as
                            // strings.
                            resultMap.putString("zone", preference[stringPreferencesKey("zone")].toString())
                            resultMap.putString("lp", preference[stringPreferencesKey("lp")].toString())
                            resultMap.putString("campaign", preference[stringPreferencesKey("campaign")].toString())
                            resultMap.putString("var2", preference[stringPreferencesKey("var2")].toString())
                            resultMap.putString("member", preference[stringPreferencesKey("member")].toString())
                            resultMap.putString("channel", preference[stringPreferencesKey("channel")].toString())
                            resultMap.putString("var1", preference[stringPreferencesKey("var1")].toString())
                            resultMap.putString("var3", preference[stringPreferencesKey("var3")].toString())
                            resultMap.putString("var8", preference[stringPreferencesKey("var8")].toString())
                            resultMap.putString("var10", preference[stringPreferencesKey("var10")].toString())
                            resultMap.putString("var6", preference[stringPreferencesKey("var6")].toString())

                            // Runs once, for the current snapshot; later edits reach the next
                            // call.
                            promise.resolve(resultMap)
                        }
                    }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    promise.reject("Appsflyer Error", e)
                }
            }
        }
    }

    override fun getName(): String {
        // JavaScript looks the module up by this string through NativeModules.
        return "B2cSettingsModule"
    }
}
