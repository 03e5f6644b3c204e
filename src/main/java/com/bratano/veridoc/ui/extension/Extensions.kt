/*
 * Dialog helpers that the verification screens call on an activity or fragment: one progress
 * dialog kept per activity, the two-choice dialog, plain and mandatory alerts, and a dp
 * conversion. getDp truncates, so 3 dp at density 1.5 gives 4.5 and then 4 pixels.
 */
package com.bratano.veridoc.ui.extension

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galridex.veridocsdk.common.CustomDialogFragment
import java.util.WeakHashMap

/**
 * Weak keys let a destroyed activity's entry be collected even without hideLoadingDialog.
 */
private val loadingDialogs = WeakHashMap<Activity, Dialog>()

/** Shows a progress dialog over the activity until hideLoadingDialog. */
fun Activity.showLoadingDialog() {
    // A second call while the dialog is showing does nothing; a stored dialog that was closed some
    // other way is replaced.
    if (loadingDialogs[this]?.isShowing == true) return
    loadingDialogs[this] = Dialog(this).apply {
        setContentView(ProgressBar(context))
        show()
    }
}

fun Activity.hideLoadingDialog() {
    // Removing the entry first means a later show builds a fresh dialog; with no entry, nothing
    // happens.
    loadingDialogs.remove(this)?.dismiss()
}

/** Shows the two-choice dialog; the activity gets the choice. */
fun <T> showDialog(activity: T, title: String, message: String, button1: String, button2: String)
        where T : FragmentActivity, T : CustomDialogFragment.OnDialogClickListener {
    CustomDialogFragment.showDialog(activity.supportFragmentManager, title, message, activity, button1, button2)
}

fun Activity.showMessage(message: String) {
    AlertDialog.Builder(this).setMessage(message).setPositiveButton("Aceptar", null).show()
}

/**
 * Shows an alert whose button runs action; a mandatory alert can't be dismissed otherwise.
 */
fun showMessage(activity: Activity, message: String, title: String?, action: () -> Unit, mandatory: Boolean) {
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(!mandatory)
        .setPositiveButton("Aceptar") { _, _ -> action() }
        .show()
}

/** Converts dp to pixels. */
fun Fragment.getDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
