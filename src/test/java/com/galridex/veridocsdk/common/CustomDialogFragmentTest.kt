/*
 * Shows CustomDialogFragment with showDialog on a plain AppCompatActivity's FragmentManager. It
 * checks the title, message and two button labels, which button calls which listener method, and
 * that hideDialog removes the fragment. After each show or hide the main looper is idled, so
 * whatever those calls posted runs before the fragment is looked up by CustomDialogFragment.TAG.
 */
package com.galridex.veridocsdk.common

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bratano.veridoc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomDialogFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun showsTheTextsTellsTheChoiceAndHides() {
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        val choices = mutableListOf<String>()
        val listener = object : CustomDialogFragment.OnDialogClickListener {
            override fun newAccount(v: View?) { choices += "first" }
            override fun linkAccount(v: View?) { choices += "second" }
        }
        // Each call shows the dialog again and returns the fragment found under TAG.
        fun show(): CustomDialogFragment {
            CustomDialogFragment.showDialog(fm, "Título", "Mensaje", listener, "Uno", "Dos")
            shadowOf(Looper.getMainLooper()).idle()
            return fm.findFragmentByTag(CustomDialogFragment.TAG) as CustomDialogFragment
        }
        val dialog = show().requireDialog()
        assertEquals(listOf("Título", "Mensaje", "Uno", "Dos"),
            listOf(R.id.textView17, R.id.textView18, R.id.newAccount, R.id.linkFacebook).map { dialog.findViewById<TextView>(it).text })
        // The second label's button calls linkAccount and the first's calls newAccount, which
        // gives "second" then "first".
        dialog.findViewById<View>(R.id.linkFacebook).performClick()
        show().requireDialog().findViewById<View>(R.id.newAccount).performClick()
        assertEquals(listOf("second", "first"), choices)
        show()
        CustomDialogFragment.hideDialog(fm)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fm.findFragmentByTag(CustomDialogFragment.TAG))
    }
}
