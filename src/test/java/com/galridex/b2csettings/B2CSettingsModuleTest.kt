/*
 * Checks B2CSettingsModule as B2cSettingsPackage creates it for React Native, running under
 * Robolectric. initUrbanAirship must enable user notifications and create the "customChannel"
 * channel. AppsFlyer conversion data handed to an AppFlyerBundle's listener must come back from
 * retrieveData until AppflyerRepository clears it. The data store writes in the background, so
 * reads go through retrieve, which calls retrieveData again until an answer passes a check. The
 * global Koin context is stopped after each test.
 */
package com.galridex.b2csettings

import android.app.NotificationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.appsflyer.AppsFlyerLib
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import com.urbanairship.UAirship
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class B2CSettingsModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private lateinit var module: B2CSettingsModule

    @Before
    fun setUp() {
        // single() throws unless the package creates exactly one module.
        module = B2cSettingsPackage().createNativeModules(context).single() as B2CSettingsModule
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun initUrbanAirshipEnablesNotificationsAndCreatesTheSilentChannel() {
        module.initUrbanAirship()

        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel("customChannel")
        assertEquals("Silent", channel.name)
        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
    }

    @Test
    fun conversionDataComesBackFromRetrieveDataUntilCleared() {
        AppsFlyerLib.getInstance().stop(true, context)
        module.initAppsFlyer()
        val bundle = AppFlyerBundle(context.baseContext)
        bundle.conversionListener.onConversionDataSuccess(mapOf("zone" to "north", "campaign" to "spring", "var10" to 10))

        val stored = retrieve { it.getString("zone") == "north" }
        assertEquals("spring", stored.getString("campaign"))
        // The Int 10 in the conversion data comes back as the text "10".
        assertEquals("10", stored.getString("var10"))
        // Only three keys came in, yet the answer holds 11 entries. Keys the data lacked, such as
        // lp, read as the text "null".
        assertEquals("null", stored.getString("lp"))
        assertEquals(11, stored.toHashMap().size)
        // The answer is polled until it shows the new zone, because the save may land after
        // retrieveData has already read.
        runBlocking { AppflyerRepository.saveToDataStore(mapOf("zone" to "south")) }
        retrieve { it.getString("zone") == "south" }
        assertEquals("north", stored.getString("zone")) // an answer given is not written again

        runBlocking { AppflyerRepository.clearDatastore() }
        // After clearing, zone reads as the text "null" again.
        assertEquals("null", retrieve { true }.getString("zone"))
    }

    /** Calls retrieveData until its answer passes the check, as the data store writes in the background. */
    private fun retrieve(check: (WritableNativeMap) -> Boolean): WritableNativeMap {
        // Each of up to 100 calls waits at most 50 rounds of 10 ms, about half a second. A check
        // that never passes therefore fails after roughly 50 seconds plus looper time.
        repeat(100) {
            var answer: WritableNativeMap? = null
            module.retrieveData(object : Promise {
                // Keeping the first value means a second resolve cannot replace the answer being
                // checked.
                override fun resolve(value: Any?) { answer = answer ?: value as WritableNativeMap }
                override fun reject(code: String?, throwable: Throwable?) = throw AssertionError(code, throwable)
            })
            repeat(50) {
                if (answer == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
            }
            // A non-matching answer is dropped and retrieveData is called again.
            answer?.takeIf(check)?.let { return it }
        }
        throw AssertionError("retrieveData gave no matching answer")
    }
}
