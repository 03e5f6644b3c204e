/*
 * Drives SmsActivity, PinActivity and BonusConditionsActivity through the SmsTestBase helpers
 * against a BackendServer, and reads what the user would see: the latest toast, view visibility,
 * text colours and the next started activity. Some checks are local to the screens, namely the
 * number and PIN form rules. The rest come from server answers, which arrive on another thread and
 * are waited for with await. Server state lasts for the whole test, so earlier steps, such as one
 * user verifying a number, change how later steps are answered.
 */
package com.galridex.smsverification

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galridex.smsverification.preference.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SmsScreensTest : SmsTestBase() {

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun numberFormRefusesWhatIsNoPhoneOrTooShort() {
        val sms = start(intent(SmsActivity::class.java, "ana").putExtra("EDIT", true), SmsActivity::class.java)
        // Both entries must be refused on the screen itself with the same toast, and the progress
        // bar stays invisible because no request is shown as running.
        for (typed in listOf("abc", "123-4")) {
            sms.sendNumber(typed)
            assertEquals("Introduzca un número válido", toast())
        }
        assertEquals(View.INVISIBLE, sms.findViewById<View>(R.id.progressBarNumber).visibility)
    }

    @Test
    fun backendRefusalsAreToastedAndCloseTheScreen() {
        // bob verifies 5511111111 first, so the server holds it as a verified user's phone.
        submitNumber("bob", "5511111111")
        val bob = pinScreen("bob").apply { enterPin(backend.lastPin("bob")) }
        await { bob.isFinishing }

        // The same number for ana is then refused as already existing, and the screen toasts that
        // refusal.
        submitNumber("ana", "5511111111")
        assertEquals("Su numero ya recibió el bono", toast())
        // bob is verified, so the server answers that he is not eligible and the screen closes.
        start(intent(SmsActivity::class.java, "bob"), SmsActivity::class.java).also { await { it.isFinishing } }
        assertEquals("No elegible para bono", toast())
        // cy sends 5522222220 to 5522222223. The first three raise his number changes from 0 to
        // MAX_NUMBER_CHANGES, which is 3, and the fourth is refused for reaching the maximum.
        repeat(4) { submitNumber("cy", "55222222$it") }
        assertEquals("Máximo de intentos permitidos", toast())
    }

    @Test
    fun failedCallsAreToldAndStopTheProgress() {
        // A blank TOKEN makes the server answer 401 on every route, so each screen's call fails.
        val refused = { type: Class<*> -> intent(type, "ana").putExtra("TOKEN", "") }
        start(refused(SmsActivity::class.java), SmsActivity::class.java).also { await { it.isFinishing } }
        assertEquals(app.getString(R.string.request_error), toast())
        val form = start(refused(SmsActivity::class.java).putExtra("EDIT", true), SmsActivity::class.java)
        form.sendNumber("5512345678")
        // Toast counts add up across the test: the first failure made 1, so 2 is the form's toast
        // and 3 is the PIN screen's.
        await { ShadowToast.shownToastCount() == 2 }
        assertEquals(View.INVISIBLE, form.findViewById<View>(R.id.progressBarNumber).visibility)
        val pin = start(refused(PinActivity::class.java), PinActivity::class.java)
        // "12" passes the PIN screen's own checks, as the next test shows, so a request is sent.
        pin.enterPin("12")
        await { ShadowToast.shownToastCount() == 3 }
        assertEquals(View.INVISIBLE, pin.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun pinIsCheckedBeforeItIsSentAndAWrongOneIsTold() {
        val pin = pinScreen("ana")
        // The screen checks for empty input, then an incomplete PIN, then the terms box, each
        // before any request.
        pin.enterPin("")
        assertEquals("Introduce un PIN", toast())
        pin.enterPin("1")
        assertEquals("Introduce PIN completo", toast())
        pin.enterPin("12", accept = false)
        assertEquals("Acepta Términos y Condiciones", toast())
        // The server's PINs are always four digits, so "12" can never match and the answer is "PIN
        // is incorrect".
        pin.enterPin("12")
        await { toast() == "PIN incorrecto" }
        // last throws when no USER_VERIFIED broadcast exists, so this also shows that a wrong PIN
        // is broadcast, with false.
        assertFalse(lastVerifiedBroadcast())
    }

    @Test
    fun resendOptionsShowAfterTheCountdown() {
        // A phone on file lets the resend below send a PIN; the server refuses a resend when there
        // is none.
        backend.putPhone("ana", "5512345678")
        module.launch("https://brand-one.example/", "t", "ana")
        val pin = pinScreen("ana")
        val options = pin.findViewById<View>(R.id.linearLayout2)
        assertTrue(pin.findViewById<TextView>(R.id.textView5).text.startsWith("Por favor, espera 4"))
        // Advancing the main looper clock by 45 seconds runs the countdown out, after which the
        // resend options show and the text turns red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        assertEquals(View.VISIBLE, options.visibility)
        assertEquals(app.getColor(R.color.red), pin.findViewById<TextView>(R.id.textView5).currentTextColor)
        pin.findViewById<Button>(R.id.sms).performClick()
        assertEquals(View.GONE, options.visibility)
        // The resend reply comes from another thread, and a PIN on record shows the request
        // reached the server.
        await { backend.lastPin("ana") != null }

        // bob has no phone on this fresh server, so the call option's resend is answered "No
        // number", and the screen must show the toast checked below.
        val noPhone = pinScreen("bob")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        noPhone.findViewById<Button>(R.id.llamada).performClick()
        await { toast() == "No elegible para bono" }
    }

    @Test
    fun editNumberOpensTheNumberForm() {
        pinScreen("ana").findViewById<View>(R.id.edit).performClick()
        // The edit button's intent is the next started activity. Starting it shows the number form
        // with its button visible and no API progress bar.
        val sms = start(nextStarted(), SmsActivity::class.java)
        assertEquals(View.VISIBLE, sms.findViewById<View>(R.id.button).visibility)
        assertEquals(View.GONE, sms.findViewById<View>(R.id.progressBarApi).visibility)
    }

    @Test
    fun termsOpenInTheBrowser() {
        pinScreen("ana").findViewById<View>(R.id.Terms).performClick()
        val browser = nextStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://www.brand.example/mas/promociones/bono-registro-deportes/"), browser.data)
    }

    @Test
    fun bonusScreenShowsTheBrandTextsAndCloses() {
        backend.putPhone("ana", "5512345678")
        // Everything before @ is user info, so requests reach the local server while the URL still
        // holds the brand-two host, whose texts the screens then show.
        module.launch("http://brand-two.example@127.0.0.1:${backend.port()}", "t", "ana")
        // With a phone on file, the SMS screen closes and the next started intent is the PIN
        // screen.
        val sms = start(nextStarted(), SmsActivity::class.java)
        assertEquals(app.getString(R.string.bonus_winner), sms.findViewById<TextView>(R.id.tittle).text)
        await { sms.isFinishing }
        val pin = start(nextStarted(), PinActivity::class.java)
        assertEquals(app.getString(R.string.bonus_winner), pin.findViewById<TextView>(R.id.tittle).text)
        // The server's last PIN for ana is the right one, so the screen closes and the bonus
        // conditions open.
        pin.enterPin(backend.lastPin("ana"))
        await { pin.isFinishing }
        val bonus = start(nextStarted(), BonusConditionsActivity::class.java)
        for ((view, text) in listOf(R.id.firstConditionTxt to R.string.first_condition_winner,
                R.id.secondConditionTxt to R.string.second_condition_winner, R.id.thirdConditionTxt to R.string.third_condition_winner)) {
            assertEquals(app.getString(text), bonus.findViewById<TextView>(view).text)
        }
        bonus.findViewById<View>(R.id.close).performClick()
        assertTrue(bonus.isFinishing)
    }
}
