/*
 * Shows the user's verification status and sends them into the document flows of
 * OccupationActivity. onCreate reads username, token and base URL from the launching intent, with
 * the base URL and an upload flag also kept in the "user" shared preferences, and asks
 * VerificationViewModel for the status. The observer on statusLiveData then recolours the status
 * icon, sets the label and, for an incomplete state, builds a tooltip balloon anchored on
 * imageView16. The INE, passport and proof-of-address rows each start OccupationActivity with a
 * different set of extras. The passport row first opens a dialog with this activity as its click
 * listener.
 */
package com.bratano.veridoc.ui.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.galridex.veridocsdk.common.CustomDialogFragment
import com.bratano.veridoc.R
import com.bratano.veridoc.databinding.ActivityVerificationBinding
import com.bratano.veridoc.ui.Resource
import com.bratano.veridoc.ui.extension.hideLoadingDialog
import com.bratano.veridoc.ui.extension.showDialog
import com.bratano.veridoc.ui.extension.showLoadingDialog
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerificationActivity : AppCompatActivity(), CustomDialogFragment.OnDialogClickListener {
    private lateinit var binding: ActivityVerificationBinding
    private val verificationViewModel by viewModel<VerificationViewModel>()
    private var username: String? = null
    private var baseUrl: String? = null
    private var token: String? = null
    /**
     * Stored flag, read once in onCreate. When true, it makes a status that is neither verified
     * nor incomplete show as incomplete, and the close button resets it to false.
     */
    private var dataUpload: Boolean = false
    /**
     * Built only by createTooltip, so it stays uninitialised until a status reaches the incomplete
     * display; the info icon's click handler catches the exception that access then throws.
     */
    private lateinit var balloon: Balloon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerificationBinding.inflate(layoutInflater)

        setContentView(binding.root)

        username = intent.getStringExtra("username")
        token = intent.getStringExtra("token")
        baseUrl = intent.getStringExtra("baseUrl")
        dataUpload = getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("dataUpload", false)
        // Fall back to the stored base URL when none is passed in, otherwise remember the new one
        if (baseUrl.isNullOrEmpty()) {
            baseUrl = getSharedPreferences("user", Context.MODE_PRIVATE).getString("baseUrl", "")
        } else {
            getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("baseUrl", baseUrl).apply()
        }
        // The status request is made only when all three values are non-null; otherwise this
        // screen makes no request.
        if (username != null && token != null && baseUrl != null) {
            verificationViewModel.getStatus(baseUrl!!, username!!, token!!)
        }

        // Each option has an icon and a label, and both react the same way.
        binding.imageView5.setOnClickListener {
            goIne()
        }
        binding.textView6.setOnClickListener{
            goIne()
        }
        binding.imageView6.setOnClickListener{
            goPassport()
        }
        binding.textView7.setOnClickListener{
            goPassport()
        }
        binding.imageView7.setOnClickListener{
            goPoa()
        }
        binding.textView8.setOnClickListener{
            goPoa()
        }
        binding.closeBtn.setOnClickListener {
            // Clears the stored upload flag, so the next launch forces the incomplete display only
            // if the intent's uploaded extra asks for it.
            getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("dataUpload", false).apply()
            finish()
        }

        // Combined with the stored dataUpload flag in the pending branch below.
        val upload = intent.getBooleanExtra("uploaded", false)

        verificationViewModel.statusLiveData.observe(this) {
            when(it.status){
                Resource.ResourceState.LOADING -> showLoadingDialog()
                Resource.ResourceState.NEXT -> {
                    hideLoadingDialog()
                    // A NEXT state is expected to carry data; a null here throws.
                    val status = it.data!!.status
                    if (status == "verified") {
                        binding.imageView2.setImageDrawable(
                            AppCompatResources.getDrawable(
                                this,
                                R.drawable.ic_account_status_green
                            )
                        )
                        binding.textView19.setText(R.string.verification_complete)
                        binding.imageView16.visibility = View.GONE
                    } else if (status == "incomplete") {
                        binding.imageView2.setImageDrawable(
                            AppCompatResources.getDrawable(
                                this,
                                R.drawable.ic_account_status_yellow
                            )
                        )
                        binding.textView19.setText(R.string.verification_incomplete)
                        createTooltip(getString(R.string.tooltip_pending_message))
                        binding.imageView16.visibility = View.VISIBLE
                    } else {
                        binding.imageView2.setImageDrawable(
                            AppCompatResources.getDrawable(
                                this,
                                R.drawable.ic_account_status_gray
                            )
                        )
                        binding.textView19.setText(R.string.verification_pending)
                        binding.imageView16.visibility = View.GONE
                        // Example: the server reports a status that is neither verified nor
                        // incomplete right after an upload. Because upload or dataUpload is true,
                        // the gray pending display is overwritten with the yellow incomplete one
                        // and its tooltip.
                        if (upload || dataUpload) {
                            binding.imageView2.setImageDrawable(
                                AppCompatResources.getDrawable(
                                    this,
                                    R.drawable.ic_account_status_yellow
                                )
                            )
                            binding.textView19.setText(R.string.verification_incomplete)
                            createTooltip(getString(R.string.tooltip_pending_message))
                            binding.imageView16.visibility = View.VISIBLE
                        }
                    }
                }
                // Errors only hide the loader and log; the status views keep whatever they showed
                // before.
                Resource.ResourceState.ERROR -> {
                    hideLoadingDialog()
                    Log.e("Error", "Status Error!")
                }
                else -> {
                }
            }
        }

        binding.imageView16.setOnClickListener {
            try {
                // Re-shows the last tooltip built; before any was built, the access to the
                // lateinit field throws and the tap is ignored.
                balloon.showAlignBottom(it)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Proof-of-address path: marks the flow as not passport, with isOther true and no isIne extra.
     */
    private fun goPoa() {
        val intent = Intent(this, OccupationActivity::class.java)
        intent.putExtra("username", username)
        intent.putExtra("isPassport", false)
        intent.putExtra("isOther", true)
        intent.putExtra("token", token)
        startActivity(intent)
    }

    /**
     * Opens a two-button confirmation, with this activity passed in, that steers the user toward
     * the INE; the passport flow itself is not started here.
     */
    private fun goPassport() {
        showDialog(this,"Atención","La verificación con un pasaporte requerirá que también proporcione comprobante de domicilio, este proceso puede demorar hasta 72 horas. Te recomendamos verificar con tu INE. En la mayoría de los casos, no se requerirá comprobante de domicilio y el proceso podría concluir en 5 minutos","Usar INE","Usar Pasaporte")
    }

    private fun goIne() {
        val intent = Intent(this, OccupationActivity::class.java)
        intent.putExtra("username", username)
        intent.putExtra("isIne", true)
        intent.putExtra("token", token)
        startActivity(intent)
    }

    private fun createTooltip(msg: String) {
        // Any failure while building or showing the balloon is swallowed, leaving the screen
        // without a tooltip.
        try{
            // Each call replaces the previous balloon in the field. A width ratio of 1.0 spans the
            // full width, the arrow sits 70% along its edge, and the balloon closes itself after
            // 4000 ms, i.e. 4 s.
            balloon = Balloon.Builder(baseContext).apply {
                setArrowSize(10)
                arrowOrientation = ArrowOrientation.TOP
                setWidthRatio(1.0f)
                setHeight(75)
                setArrowPosition(0.7f)
                setCornerRadius(4f)
                setAlpha(0.9f)
                setText(msg)
                setTextColorResource(R.color.grayWhiteBackground)
                setAutoDismissDuration(4000L)
                setBackgroundColorResource(R.color.btn_white)
                setBalloonAnimation(BalloonAnimation.FADE)
                // Ties the balloon to this activity's lifecycle rather than to the baseContext it
                // is built with.
                setLifecycleOwner(this@VerificationActivity)
            }.build()
            balloon.showAlignBottom(binding.imageView16)
        }catch (e: Exception){
        }
    }

    /**
     * Dialog callback that starts OccupationActivity with isIne false. It is the only path here
     * that sends that value.
     */
    override fun linkAccount(v: View?) {
        val intent = Intent(this, OccupationActivity::class.java)
        intent.putExtra("username", username)
        intent.putExtra("isIne", false)
        intent.putExtra("token", token)
        startActivity(intent)
    }

    /**
     * Dialog callback carrying the same extras as goIne, so it starts the same INE flow.
     */
    override fun newAccount(v: View?) {
        val intent = Intent(this, OccupationActivity::class.java)
        intent.putExtra("username", username)
        intent.putExtra("isIne", true)
        intent.putExtra("token", token)
        startActivity(intent)
    }
}
