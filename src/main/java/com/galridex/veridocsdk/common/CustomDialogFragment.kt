/*
 * Shows a two-choice account dialog built from a custom layout and sends the two button taps to
 * the listener before closing. newInstance packs the texts, onCreate reads them back, and
 * onCreateDialog inflates the views and wires the clicks. showDialog and hideDialog find the
 * fragment through one shared tag.
 */
package com.galridex.veridocsdk.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bratano.veridoc.R

/**
 * Shows a dialog with two choices. Its texts travel in the arguments bundle, while the listener is
 * a plain field set by newInstance; a fragment recreated by the system takes its activity.
 */
class CustomDialogFragment: DialogFragment() {
    interface OnDialogClickListener {
        fun newAccount(v: View?)
        fun linkAccount(v: View?)
    }

    private var title: String? = null
    private var message: String? = null
    private var btn1: String? = null
    private var btn2: String? = null
    var listener: OnDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity does not implement the interface either, listener stays null and the two
        // buttons only dismiss the dialog.
        if (listener == null) listener = activity as? OnDialogClickListener
        arguments?.let {
            title = it.getString(ARG_PARAM1)
            message = it.getString(ARG_PARAM2)
            btn1 = it.getString(ARG_PARAM3)
            btn2 = it.getString(ARG_PARAM4)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.activity?.layoutInflater
        // The view is inflated without a parent because the AlertDialog hosts it. With no
        // activity, the safe calls leave every view below null and nothing is wired.
        val dialogView = inflater?.inflate(R.layout.fragment_dialog, null, false)
        val newAccountButton: Button? = dialogView?.findViewById(R.id.newAccount)
        val linkAccountButton: Button? = dialogView?.findViewById(R.id.linkFacebook)
        val cancelTextView: TextView? = dialogView?.findViewById(R.id.cancelText)
        val headerTextView: TextView? = dialogView?.findViewById(R.id.textView17)
        val infoTextView: TextView? = dialogView?.findViewById(R.id.textView18)
        // Both choices pass the whole inflated dialog view to the listener, not the tapped button,
        // and then dismiss the fragment.
        newAccountButton?.setOnClickListener {
            listener?.newAccount(dialogView)
            this.dismiss()
        }
        linkAccountButton?.setOnClickListener {
            listener?.linkAccount(dialogView)
            this.dismiss()
        }
        // A null argument leaves the layout's own text in place. The same check applies to the
        // message and both button labels below.
        if(title != null && headerTextView != null) {
            headerTextView.text = this.title
        }
        if(message != null && infoTextView != null) {
            infoTextView.text = this.message
        }
        if(btn1 != null && newAccountButton != null) {
            newAccountButton.text = this.btn1
        }
        if(btn2 != null && linkAccountButton != null) {
            linkAccountButton.text = this.btn2
        }
        // Build the Dialog
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        builder.setView(dialogView)
        val dialog = builder.create()

        // Set up cancel button click listener
        cancelTextView?.setOnClickListener {
            // Cancel dismisses only the Dialog object and calls no listener method, unlike the two
            // choice buttons.
            dialog.dismiss()
        }
        return dialog
    }


    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "btn1"
        private const val ARG_PARAM4 = "btn2"
        const val TAG = "DialogFragment"
        @JvmStatic
        fun newInstance(title: String?, message: String?, l: OnDialogClickListener, buttonText: String?, buttonText2: String?) =
            CustomDialogFragment().apply {
                // putString stores null for omitted texts, and onCreate reads those back as null,
                // so the layout defaults survive.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, title)
                    putString(ARG_PARAM2, message)
                    putString(ARG_PARAM3, buttonText)
                    putString(ARG_PARAM4, buttonText2)
                }
                listener = l
            }
        /**
         * When fm is null nothing is shown. Every dialog is added under the same TAG, and
         * hideDialog depends on that to find it.
         */
        fun showDialog(fm: FragmentManager?, title: String? = null, message: String? = null,
                     l: OnDialogClickListener, buttonText: String? = null, buttonText2: String? = null) {
            fm?.let {
                newInstance(title, message, l, buttonText, buttonText2).show(it, CustomDialogFragment.TAG)
            }
        }
        /**
         * Dismisses only the fragment that findFragmentByTag returns for TAG. It does nothing if
         * none is found or the found fragment is of another type.
         */
        fun hideDialog(fm: FragmentManager?) {
            val dialogFragment = fm?.findFragmentByTag(CustomDialogFragment.TAG) as? CustomDialogFragment
            dialogFragment?.dismiss()
        }
    }
}
