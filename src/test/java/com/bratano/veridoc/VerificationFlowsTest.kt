/*
 * Runs whole verification flows against the test backend and checks which parts each upload
 * delivered and which screen comes next. The INE path takes front and back photos and then the
 * occupation form; the passport path takes one photo, then proof of address, then the form. Other
 * tests cover proof-of-address files, the occupation form, a screen recreated after its send, and
 * a send to a port with nothing listening.
 */
package com.bratano.veridoc

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.validation.model.ResponseSendImageModel
import com.bratano.veridoc.ui.verification.OccupationActivity
import com.bratano.veridoc.ui.verification.OccupationFragment
import com.bratano.veridoc.ui.verification.OtherUploadFragment
import com.bratano.veridoc.ui.verification.VerificationActivity
import com.bratano.veridoc.ui.verification.VerificationIdBackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

class VerificationFlowsTest : ScreenTest() {

    /**
     * One photo step: the first click opens the chooser and a camera photo is fed in, after which
     * the same button reads Continuar and a second click moves on.
     */
    private fun photoOf(activity: OccupationActivity) {
        activity.view<Button>(R.id.nextButton).performClick()
        chooseCamera(activity)
        assertEquals(activity.getString(R.string.Continuar), activity.view<Button>(R.id.nextButton).text)
        activity.view<Button>(R.id.nextButton).performClick()
        idle()
    }

    @Test
    fun ineFrontThenBackAreSentThenOccupation() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start(OccupationActivity::class.java, "isIne" to true)
        photoOf(activity)
        activity.fragment<VerificationIdBackFragment>()
        photoOf(activity)
        waitForActivity()
        // received gives the form parts the backend got for this user and method; an INE send
        // carries both frontImg and backImg.
        assertEquals(setOf("frontImg", "backImg"), backend.received("ana", "ine").keys)
        val occupation = follow(OccupationActivity::class.java)
        occupation.fragment<OccupationFragment>()
        // After an INE, the occupation form hides textInputLayout3.
        assertEquals(View.GONE, occupation.view<View>(R.id.textInputLayout3).visibility)
    }

    @Test
    fun passportIsSentThenProofOfAddress() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        photoOf(start(OccupationActivity::class.java, "isIne" to false))
        waitForActivity()
        assertEquals(setOf("frontImg"), backend.received("ana", "passport").keys)
        val proof = follow(OccupationActivity::class.java)
        proof.fragment<OtherUploadFragment>()
        addFile(proof)
        proof.view<Button>(R.id.nextButton).performClick()
        waitForActivity()
        assertEquals(setOf("files[0]"), backend.received("ana", "other").keys)
        assertTrue(next(OccupationActivity::class.java).getBooleanExtra("isOccupation", false))
    }

    @Test
    fun proofOfAddressFilesAreAddedDeletedAndSent() {
        val activity = start(OccupationActivity::class.java, "isOther" to true, "isPassport" to false)
        val message = activity.view<TextView>(R.id.textView26)
        val next = activity.view<Button>(R.id.nextButton)
        assertEquals(View.INVISIBLE, next.visibility)
        addFile(activity)
        assertEquals(activity.getString(R.string.other_message_2), message.text)
        assertEquals(View.VISIBLE, next.visibility)
        addFile(activity)
        idle()
        activity.view<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        // Two files added and the first deleted leaves 2 items: the remaining file plus the add
        // item, which stays last.
        assertEquals(2, activity.view<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        assertEquals(activity.getString(R.string.other_message_2), message.text)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        waitForActivity()
        assertEquals(setOf("files[0]"), backend.received("ana", "other").keys)
        assertTrue(next(VerificationActivity::class.java).getBooleanExtra("uploaded", false))
    }

    @Test
    fun aRecreatedSendScreenSendsNoSecondUpload() {
        val screen = Robolectric.buildActivity(OccupationActivity::class.java, Intent(app, OccupationActivity::class.java)
            .putExtras(bundleOf("username" to "ana", "token" to "t", "isOther" to true, "isPassport" to false))).setup()
        addFile(screen.get())
        screen.get().view<Button>(R.id.nextButton).performClick()
        // Waits for the backend to hold the upload, not for the next screen, so recreate runs
        // while the answer may still be pending.
        waitFor { backend.received("ana", "other").isNotEmpty() }
        screen.recreate()
        waitForActivity()
        // The backend's answer to this later, direct send depends on what it already holds, so
        // matching this value is how the test shows that the recreated screen uploaded nothing
        // more.
        assertEquals(Either.Right(ResponseSendImageModel(true, "2")), send("ana", "passport"))
    }

    @Test
    fun occupationNeedsAChoiceAndGoesWithTheCurp() {
        val activity = start(OccupationActivity::class.java, "isOccupation" to true)
        val send = activity.view<Button>(R.id.sendInfo)
        send.performClick()
        assertEquals("Selecciona una ocupación", ShadowToast.getTextOfLatestToast())
        activity.view<Spinner>(R.id.spinner).setSelection(4)
        activity.view<EditText>(R.id.curpText).setText("ABCD800101HDFXXX01")
        send.performClick()
        waitForActivity()
        assertEquals(mapOf("curp" to "ABCD800101HDFXXX01", "occupation" to "Estudiante"), backend.received("ana", "extra"))
        // A successful occupation send stores dataUpload true in the "user" preferences, which the
        // status screen also reads.
        assertTrue(prefs.getBoolean("dataUpload", false))
        next(VerificationActivity::class.java)
    }

    @Test
    fun aFailedSendShowsTheErrorThenStatus() {
        // ServerSocket(0) takes a free port and use closes it at once, so nothing should be
        // listening there and the send fails to connect.
        val closed = ServerSocket(0).use { it.localPort }
        // Written before start, since start still passes the working backend as the baseUrl extra;
        // the send can only fail if the screen reads baseUrl from these preferences.
        prefs.edit().putString("baseUrl", "http://127.0.0.1:$closed").commit()
        val activity = start(OccupationActivity::class.java, "isOther" to true, "isPassport" to false)
        addFile(activity)
        activity.view<Button>(R.id.nextButton).performClick()
        waitFor { dialog().findViewById<TextView>(android.R.id.message)?.text?.startsWith("Ocurrió un error") == true }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the error opens the status screen with uploaded false; the default of true
        // makes a missing extra fail the check too.
        assertFalse(next(VerificationActivity::class.java).getBooleanExtra("uploaded", true))
    }
}
