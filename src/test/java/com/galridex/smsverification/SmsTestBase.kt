/*
 * Shared setup for the SMS tests: the module as SmsVerificationPackage creates it, and a
 * BackendServer on a free port. Helpers build intents with the USERNAME, TOKEN and baseUrl extras,
 * start activities, fill and submit the forms, and wait for answers. Fields are set when JUnit
 * builds each test instance, so every test has its own server and user state, and tearDown stops
 * the server and the global Koin context. Anything that waits on the server must go through await,
 * which idles the main looper so that replies posted to it run.
 */
package com.galridex.smsverification

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.galridex.backend.BackendServer
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The module as React Native creates it, and the backend stand-in on a free port. */
abstract class SmsTestBase {
    val app = RuntimeEnvironment.getApplication()
    val backend = BackendServer(0).apply { start() }
    val module = SmsVerificationPackage().createNativeModules(ReactApplicationContext(app))[0] as smsVerificationModule

    @After
    fun tearDown() {
        backend.stop()
        org.koin.core.context.stopKoin()
    }

    /** Runs the main looper until the condition holds: replies come from another thread. */
    fun await(condition: () -> Boolean) {
        // Gives the condition 10 seconds; after that, check throws IllegalStateException with
        // "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            // Idling runs whatever other threads posted to the main looper, which is where replies
            // are handled.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Takes the next intent the application recorded as started, so each call moves on to the
     * following one.
     */
    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * setup() takes the activity through create, start and resume, so its views exist and their
     * click handlers are set.
     */
    fun <T : Activity> start(intent: Intent, type: Class<T>): T = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * The token "t" is non-blank and so passes the server's token check; tests that want a refusal
     * overwrite TOKEN.
     */
    fun intent(type: Class<*>, user: String): Intent = Intent(app, type)
        .putExtra("USERNAME", user).putExtra("TOKEN", "t").putExtra("baseUrl", backend.baseUrl())

    fun SmsActivity.sendNumber(number: String) {
        findViewById<EditText>(R.id.phoneNumber).setText(number)
        findViewById<Button>(R.id.button).performClick()
    }

    /** The number form (SmsActivity in edit mode) after the number is sent; every reply closes it. */
    fun submitNumber(user: String, number: String) {
        val sms = start(intent(SmsActivity::class.java, user).putExtra("EDIT", true), SmsActivity::class.java)
        sms.sendNumber(number)
        await { sms.isFinishing }
    }

    fun pinScreen(user: String, number: String = "5512345678"): PinActivity =
        start(intent(PinActivity::class.java, user).putExtra("NUMBER", number), PinActivity::class.java)

    fun PinActivity.enterPin(pin: String?, accept: Boolean = true) {
        findViewById<EditText>(R.id.TextviewPIN).setText(pin)
        // The checkbox is the terms acceptance; the screen refuses the form when it is unchecked.
        findViewById<CheckBox>(R.id.checkBox).isChecked = accept
        findViewById<Button>(R.id.buttonAccess).performClick()
    }

    /**
     * last throws NoSuchElementException when no matching broadcast was sent.
     */
    fun lastVerifiedBroadcast(): Boolean = shadowOf(app).broadcastIntents
        .last { it.action == "com.galridex.smsverification.USER_VERIFIED" && it.`package` == app.packageName }
        .getBooleanExtra("isUserVerified", false)

    class RecordingPromise : Promise {
        var value: Any? = null
        override fun resolve(value: Any?) {
            this.value = value
        }

        // A rejection stores its throwable in the same field, so a test that waits for non-null
        // must also check the value.
        override fun reject(code: String?, throwable: Throwable?) {
            value = throwable
        }
    }
}
