/*
 * Sets the view model's token from the extras each time the activity is created. On first creation
 * only, it adds the one fragment that the extras choose.
 */
package com.bratano.veridoc.ui.verification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bratano.veridoc.R
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts a verification flow's fragments in mFrame: the occupation form, the proof-of-address
 * upload or the document photo, as the extras ask.
 */
class OccupationActivity : AppCompatActivity() {
    private val verificationViewModel by viewModel<VerificationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_occupation)
        verificationViewModel.token = intent.getStringExtra("token") ?: ""
        // On recreation the fragment manager restores the fragment it already had, so adding
        // another would stack a second one in mFrame.
        if (savedInstanceState != null) return

        val username = intent.getStringExtra("username") ?: ""
        val isIne = intent.getBooleanExtra("isIne", false)
        // isOccupation wins over isOther, and with neither set the document photo fragment opens.
        // For example, isOther true without isPassport gives OtherUploadFragment(false, true,
        // username).
        val fragment = when {
            intent.getBooleanExtra("isOccupation", false) -> OccupationFragment.newInstance(isIne, username)
            // Proof of address alone sends isPassport false; after a passport it is left out.
            intent.getBooleanExtra("isOther", false) ->
                OtherUploadFragment.newInstance(false, intent.getBooleanExtra("isPassport", true), username)
            else -> VerificationIdFragment.newInstance(isIne, "", username)
        }
        // Not on the back stack: a fragment that pops the back stack before adding the next screen
        // must stay attached, and back leaves the flow.
        supportFragmentManager.beginTransaction().add(R.id.mFrame, fragment).commit()
    }
}
