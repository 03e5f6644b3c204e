/*
 * Sends the user's ID pictures and then routes the user based on the result. onCreate reads the
 * user, method and passport flag from the arguments and a base URL from the "user" preferences.
 * onViewCreated starts the send through the activity-shared view model, then observes its message
 * result. On success it waits three seconds and opens VerificationActivity or OccupationActivity,
 * with extras chosen by method. On failure it shows a message whose action reopens
 * VerificationActivity with uploaded set to false.
 */
package com.bratano.veridoc.ui.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bratano.veridoc.R
import com.bratano.veridoc.ui.extension.showMessage
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * These keys are written by newInstance and read back in onCreate, so both sides must use the same
 * constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "isPassport"

class SendIdFragment : Fragment() {

    internal var user: String = ""
    /**
     * This default only survives when the fragment has no arguments bundle at all.
     */
    internal var method: String = "ine"
    internal var isPassport = false
    /**
     * Stays null when there is no context at onCreate, and then onViewCreated skips the send; a
     * missing preference key yields the empty default instead.
     */
    private var baseUrl: String? = null

    /**
     * Scoped to the host activity by Koin, so token and messageLiveData are the same instance
     * other fragments of that activity see.
     */
    private val verificationViewModel: VerificationViewModel by sharedViewModel()

    companion object {
        const val TAG = "SendIdFragment"

        @JvmStatic
        fun newInstance(user: String, method: String, isPassport: Boolean = false) =
            SendIdFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, user)
                    putString(ARG_PARAM2, method)
                    putBoolean(ARG_PARAM3, isPassport)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // The !! throws if a key is absent; newInstance always puts both strings, so creating
            // the fragment through it keeps this from failing.
            user = it.getString(ARG_PARAM1)!!
            method = it.getString(ARG_PARAM2)!!
            isPassport = it.getBoolean(ARG_PARAM3)
        }

        val sharedPreferences = context?.getSharedPreferences("user", Context.MODE_PRIVATE)
        baseUrl = sharedPreferences?.getString("baseUrl", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_verification_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view recreated from saved state (rotation) keeps the shared view model's send.
        if (savedInstanceState == null) baseUrl?.let { verificationViewModel.sendPictures(it, user, method) }

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // re-registered on the next onViewCreated.
        verificationViewModel.messageLiveData.observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess) {
                lifecycleScope.launch {
                    // Runs in the fragment's lifecycleScope, so if the fragment is destroyed
                    // during the three seconds the navigation never happens.
                    delay(3000)
                    // Example: method "other" with isPassport false returns to
                    // VerificationActivity, while "other" with isPassport true falls to the else
                    // branch and gets only isOccupation.
                    if (method == "other" && !isPassport) {
                        val state = Intent(requireContext(), VerificationActivity::class.java)
                        // CLEAR_TOP brings back an existing VerificationActivity in the task and
                        // removes the activities above it.
                        state.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        state.putExtra("username", user)
                        state.putExtra("token", verificationViewModel.token)
                        state.putExtra("uploaded", true)
                        startActivity(state)
                        activity?.finish()
                    } else {
                        val state = Intent(requireContext(), OccupationActivity::class.java)
                        // "ine" sets isIne and isOccupation, "passport" sets only isOther, and any
                        // other method sets only isOccupation.
                        when (method) {
                            "ine" -> {
                                state.putExtra("isIne", true)
                                state.putExtra("isOccupation", true)
                            }

                            "passport" -> {
                                state.putExtra("isOther", true)
                            }

                            else -> {
                                state.putExtra("isOccupation", true)
                            }
                        }

                        state.putExtra("username", user)
                        state.putExtra("token", verificationViewModel.token)
                        state.putExtra("uploaded", true)
                        startActivity(state)
                        activity?.finish()
                    }
                }
            } else {
                // The error message is only shown while the fragment is attached to an activity.
                activity?.let {
                    showMessage(
                        it,
                        "Ocurrió un error en tu solicitud por favor intenta de nuevo",
                        null,
                        {
                            // The retry path sends uploaded as false, unlike both success paths.
                            val state = Intent(requireContext(), VerificationActivity::class.java)
                            state.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            state.putExtra("username", user)
                            state.putExtra("token", verificationViewModel.token)
                            state.putExtra("uploaded", false)
                            startActivity(state)
                            activity?.finish()
                        },
                        true
                    )
                }
            }
        }
    }
}
