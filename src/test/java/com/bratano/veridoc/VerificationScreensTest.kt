/*
 * Checks single screens: what the status screen shows for verified, incomplete and pending users,
 * clearing the upload mark, the dialog that picks INE or passport, the three proof-of-address
 * entries, and the path the camera screen returns. Uploads are seeded through send, straight to
 * the backend, before the status screen asks for them.
 */
package com.bratano.veridoc

import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bratano.veridoc.ui.camera.CameraActivity
import com.bratano.veridoc.ui.verification.OccupationActivity
import com.bratano.veridoc.ui.verification.VerificationActivity
import com.bratano.veridoc.ui.verification.VerificationOtherActivity
import com.galridex.veridocsdk.common.CustomDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class VerificationScreensTest : ScreenTest() {

    /**
     * The username pair comes after the default one and so replaces it; the screen counts as
     * loaded once textView19 has any text.
     */
    private fun status(user: String, vararg extras: Pair<String, Any?>) =
        start(VerificationActivity::class.java, "username" to user, *extras).also {
            waitFor { it.view<TextView>(R.id.textView19).text.isNotEmpty() }
        }

    /**
     * tooltip is imageView16's expected visibility, and icon is the drawable resource imageView2
     * was created from.
     */
    private fun assertShows(activity: Activity, text: Int, tooltip: Int, icon: Int) {
        assertEquals(activity.getString(text), activity.view<TextView>(R.id.textView19).text)
        assertEquals(icon, shadowOf(activity.view<ImageView>(R.id.imageView2).drawable).createdFromResId)
        assertEquals(tooltip, activity.view<View>(R.id.imageView16).visibility)
    }

    @Test
    fun statusIsVerifiedIncompleteOrPendingUnlessAnUploadIsMarked() {
        // One user gets an INE plus occupation data, another only a passport, and a third nothing.
        send("vera", "ine")
        send("vera", "extra")
        send("ines", "passport")
        val (green, yellow, gray) = listOf(R.drawable.ic_account_status_green, R.drawable.ic_account_status_yellow, R.drawable.ic_account_status_gray)
        // INE plus data gives complete and green with no tooltip; passport only gives incomplete
        // and yellow with the tooltip; nothing gives pending and gray.
        assertShows(status("vera"), R.string.verification_complete, View.GONE, green)
        assertShows(status("ines"), R.string.verification_incomplete, View.VISIBLE, yellow)
        assertShows(status("pia"), R.string.verification_pending, View.GONE, gray)
        // Either an uploaded extra or dataUpload in preferences turns pending into incomplete for
        // the user with nothing on the backend.
        assertShows(status("pia", "uploaded" to true), R.string.verification_incomplete, View.VISIBLE, yellow)
        prefs.edit().putBoolean("dataUpload", true).commit()
        assertShows(status("pia"), R.string.verification_incomplete, View.VISIBLE, yellow)
        // An empty token replaces the default one for this last status request.
        start(VerificationActivity::class.java, "token" to "")
        waitFor { !ShadowDialog.getLatestDialog().isShowing } // a refused status hides the loading dialog
    }

    @Test
    fun closeClearsTheUploadMark() {
        prefs.edit().putBoolean("dataUpload", true).commit()
        val activity = status("pia")
        activity.view<View>(R.id.closeBtn).performClick()
        // Closing resets dataUpload to false and finishes the screen; the default of true makes a
        // missing key fail the check.
        assertFalse(prefs.getBoolean("dataUpload", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun passportDialogOffersTheIneOrThePassport() {
        val activity = status("pia")
        for ((button, isIne) in listOf(R.id.newAccount to true, R.id.linkFacebook to false)) {
            activity.view<View>(R.id.imageView6).performClick()
            idle()
            // The choice dialog is a CustomDialogFragment found by its TAG, and its buttons live
            // in that Dialog, not among the activity's views.
            val dialog = (activity.supportFragmentManager.findFragmentByTag(CustomDialogFragment.TAG) as CustomDialogFragment).requireDialog()
            dialog.findViewById<Button>(button).performClick()
            // newAccount must open the upload with isIne true and linkFacebook with isIne false;
            // the opposite default catches a missing extra.
            assertEquals(isIne, next(OccupationActivity::class.java).getBooleanExtra("isIne", !isIne))
            idle()
        }
    }

    @Test
    fun eachProofOfAddressOptionOpensTheUpload() {
        val activity = start(VerificationOtherActivity::class.java)
        // Each of the three entries must start the upload with isOther true; only the last intent
        // is then run through a whole send.
        val uploads = listOf(R.id.imageView5, R.id.imageView6, R.id.imageView7).map {
            activity.view<View>(it).performClick()
            next(OccupationActivity::class.java).also { upload -> assertTrue(upload.getBooleanExtra("isOther", false)) }
        }
        val upload = Robolectric.buildActivity(OccupationActivity::class.java, uploads.last()).setup().get()
        addFile(upload)
        upload.view<Button>(R.id.nextButton).performClick()
        waitForActivity()
        assertEquals(setOf("files[0]"), backend.received("ana", "other").keys)
        assertTrue(next(VerificationActivity::class.java).getBooleanExtra("uploaded", false))
    }

    @Test
    fun cameraHandsBackThePhotosPath() {
        // Starting CameraActivity at once fires an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT
        // Uri names the file to write.
        val activity = start(CameraActivity::class.java)
        val capture = shadowOf(app).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The camera app writes to the Uri, which the FileProvider maps to the app's pictures folder
        File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!).writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned path's file holds the three bytes written above, so Path names the same
        // file the Uri mapped to.
        assertEquals(3L, File(shadowOf(activity).resultIntent.getStringExtra("Path")!!).length())
        assertTrue(activity.isFinishing)
    }
}
