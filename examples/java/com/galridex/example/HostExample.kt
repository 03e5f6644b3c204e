/*
 * Runs the host flow once under Robolectric. A local backend starts, the two modules are built the
 * way React Native builds them, and each module call is followed by the screen or answer it
 * produces. Steps answered from other threads are followed by await, and printScreen prints what
 * each screen shows. Robolectric only records started activities, so open builds each one from its
 * intent.
 */
package com.galridex.example

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.bratano.veridoc.ui.verification.VerificationActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import com.galridex.b2csettings.B2CSettingsModule
import com.galridex.b2csettings.B2cSettingsPackage
import com.galridex.backend.BackendServer
import com.galridex.smsverification.SmsVerificationPackage
import com.galridex.smsverification.smsVerificationModule
import com.urbanairship.UAirship
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Does the host's part: React Native creating and calling the two modules, and the host app
 * starting VerificationActivity, against the backend stand-in. Robolectric stands in for the
 * device, so it runs under its JUnit runner: `mvn -B -Pstart test -Dusername=U -Dtoken=T`.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val username = System.getProperty("username") ?: "new-user"
        val token = System.getProperty("token") ?: "host-token"
        val backend = BackendServer(0).apply { start() }
        val baseUrl = backend.baseUrl()
        val reactContext = ReactApplicationContext(app)
        // Each package creates a list of modules; the test takes the first one and casts it to the
        // module it calls.
        val sms = SmsVerificationPackage().createNativeModules(reactContext)[0] as smsVerificationModule
        val settings = B2cSettingsPackage().createNativeModules(reactContext)[0] as B2CSettingsModule

        println("smsVerificationModule.launch($baseUrl, $token, $username)")
        sms.launch(baseUrl, token, username)
        val smsScreen = open(shadowOf(app).nextStartedActivity)
        val numberForm = smsScreen.findViewById<View>(com.galridex.smsverification.R.id.button)
        // The wait ends when the SMS screen either closes on its own or shows the view held as
        // numberForm.
        await { smsScreen.isFinishing || numberForm.visibility == View.VISIBLE }
        printScreen(smsScreen)
        // If the SMS screen started a further activity, that activity is opened and printed too.
        shadowOf(app).nextStartedActivity?.let { printScreen(open(it)) }

        val validated = RecordingPromise()
        sms.validate(baseUrl, token, username, validated)
        await { validated.answer != null }
        println("smsVerificationModule.validate -> ${validated.answer}")

        settings.initUrbanAirship()
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("customChannel")
        println("B2cSettingsModule.initUrbanAirship -> channel ${channel.id} \"${channel.name}\", " +
            "user notifications enabled: ${UAirship.shared().pushManager.userNotificationsEnabled}")

        // Nothing may leave this machine: AppsFlyer is told to send nothing before it starts.
        AppsFlyerLib.getInstance().stop(true, app)
        settings.initAppsFlyer()
        val retrieved = RecordingPromise()
        settings.retrieveData(retrieved)
        await { retrieved.answer != null }
        // Sorting the keys makes the printed map read the same on every run.
        println("B2cSettingsModule.retrieveData -> ${(retrieved.answer as WritableNativeMap).toHashMap().toSortedMap()}")

        val verification = Intent(app, VerificationActivity::class.java)
            .putExtra("username", username).putExtra("token", token).putExtra("baseUrl", baseUrl)
        val statusScreen = open(verification)
        val status = statusScreen.findViewById<TextView>(com.bratano.veridoc.R.id.textView19)
        // The status text is captured before the wait, so the wait ends at the first change of
        // that text after the screen opens.
        val before = status.text.toString()
        await { status.text.toString() != before }
        printScreen(statusScreen)
        backend.stop()
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup drives the activity through create, start and resume, so its views are laid out
        // before the caller reads them.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until the condition holds or 10 s pass: replies come from other threads. */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // On timeout the loop just ends, and the caller goes on with whatever state was reached.
        // Idling runs what other threads posted to the main thread.
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun printScreen(activity: Activity) {
        println("${activity.javaClass.simpleName}${if (activity.isFinishing) " (closed)" else ""}:")
        // Walks the view tree depth first; a hidden view is skipped together with its children.
        fun visit(view: View) {
            if (!view.isShown) return
            // An empty field prints its hint in brackets. An EditText that holds text falls to the
            // TextView branch and prints its text.
            if (view is EditText && view.text.isEmpty()) println("  [${view.hint ?: ""}]")
            else if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(activity.window.decorView)
        // A closed screen may have said why in a toast, so the latest toast is printed with it.
        if (activity.isFinishing) ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }
    }

    /**
     * Keeps the first answer only, so a later resolve or reject leaves it as it is. A rejection is
     * kept as "code: message".
     */
    private class RecordingPromise : Promise {
        var answer: Any? = null
        override fun resolve(value: Any?) {
            answer = answer ?: value
        }

        override fun reject(code: String, throwable: Throwable) {
            answer = answer ?: "$code: ${throwable.message}"
        }
    }
}
