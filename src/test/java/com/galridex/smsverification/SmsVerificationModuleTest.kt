/*
 * Exercises smsVerificationModule's launch and validate, and StaticRepository.validate, against a
 * BackendServer. launch stores a brand chosen from the URL's host in TinyDB and opens the SMS
 * screen. That screen either asks for a number or, with a phone on file, has a PIN sent and opens
 * the PIN screen. validate resolves a Promise with eligibility, and answers from TinyDB's
 * notEligibles list without a call when the user is already in it. Answers arrive on the main
 * looper, so tests wait with await before reading a RecordingPromise.
 */
package com.galridex.smsverification

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galridex.smsverification.networking.Result
import com.galridex.smsverification.networking.StaticRepository
import com.galridex.smsverification.preference.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsVerificationModuleTest : SmsTestBase() {

    @Test
    fun newUserGetsTheBonusThenIsNoLongerEligible() {
        module.launch(backend.baseUrl(), "t", "ana")
        val sms = start(nextStarted(), SmsActivity::class.java)
        // No phone on file: the backend answers "facebook" and the number form shows.
        await { sms.findViewById<Button>(R.id.button).visibility == View.VISIBLE }
        sms.sendNumber("5512345678")
        await { sms.isFinishing }
        val pin = start(nextStarted(), PinActivity::class.java)
        // The PIN screen masks the number: for 5512345678 the first six digits become asterisks
        // and the last four, 5678, remain.
        assertEquals("******5678", pin.findViewById<TextView>(R.id.number).text.toString())

        pin.enterPin(backend.lastPin("ana"))
        await { pin.isFinishing }
        // A right PIN makes the server mark ana verified, and the app broadcasts USER_VERIFIED
        // with true.
        assertTrue(lastVerifiedBroadcast())
        val bonus = start(nextStarted(), BonusConditionsActivity::class.java)
        assertEquals(app.getString(R.string.first_condition), bonus.findViewById<TextView>(R.id.firstConditionTxt).text)

        val promise = RecordingPromise()
        // ana is verified now, so the server answers that she is not eligible; validate resolves
        // false and adds ana to notEligibles.
        module.validate(backend.baseUrl(), "t", "ana", promise)
        await { promise.value != null }
        assertEquals(false, promise.value)
        assertEquals(listOf("ana"), TinyDB(app).getListString("notEligibles"))
    }

    @Test
    fun launchStoresTheBrandAndSendsAPinToThePhoneOnFile() {
        // The brand is read right after launch, with no await, so launch stores it before any
        // reply.
        for ((host, brand) in listOf("brand-one.example" to "caliente.mx", "brand-two.example" to "winner.mx")) {
            module.launch("https://$host/", "t", "ana")
            assertEquals(brand, TinyDB(app).getString("brand"))
        }
        backend.putPhone("ana", "5512345678")
        // With a phone on file, the server sends a PIN at once and returns the phone. The SMS
        // screen then closes and opens the PIN screen with that NUMBER.
        module.launch(backend.baseUrl(), "t", "ana")
        assertEquals("winner.mx", TinyDB(app).getString("brand"))
        val sms = start(nextStarted(), SmsActivity::class.java)
        await { sms.isFinishing }
        val pin = nextStarted()
        assertEquals(PinActivity::class.java.name, pin.component?.className)
        assertEquals("5512345678", pin.getStringExtra("NUMBER"))
        assertNotNull(backend.lastPin("ana"))
    }

    @Test
    fun validateAsksTheBackendUnlessTheUserIsCachedNotEligible() {
        val eligible = RecordingPromise()
        module.validate(backend.baseUrl(), "t", "ana", eligible)
        await { eligible.value != null }
        assertEquals(true, eligible.value)

        // notEligibles is read before any call is made, and bob is in it.
        TinyDB(app).putListString("notEligibles", arrayListOf("bob"))
        val cached = RecordingPromise()
        module.validate(backend.baseUrl(), "t", "bob", cached)
        assertEquals(false, cached.value) // at once: a call would answer only on the main looper

        val failed = RecordingPromise()
        // A blank token gets 401. validate still resolves false, but cy is not added to
        // notEligibles, as the last check shows.
        module.validate(backend.baseUrl(), "", "cy", failed)
        await { failed.value != null }
        assertEquals(false, failed.value)
        assertEquals(listOf("bob"), TinyDB(app).getListString("notEligibles"))
    }

    @Test
    fun refusedAndFailedCallsComeBackAsErrorsOnTheMainThread() {
        val results = mutableListOf<Result>()
        // The check runs inside the callback, so a call on another thread throws there instead.
        // Its result is never recorded, and await times out.
        val callback: (Result) -> Unit = {
            check(Looper.myLooper() == Looper.getMainLooper())
            results.add(it)
        }
        StaticRepository().validate("ana", "", backend.baseUrl(), callback) // blank token: HTTP 401
        StaticRepository().validate("ana", "t", "http://127.0.0.1:1", callback) // nothing listens
        await { results.size == 2 }
        assertTrue(results.all { it is Result.Error })
    }
}
