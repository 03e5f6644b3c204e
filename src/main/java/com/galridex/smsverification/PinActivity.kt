/*
 * Collects a PIN for the phone number passed in by intent, checks it through StaticRepository, and
 * on a correct reply broadcasts a verification event and opens the bonus conditions screen.
 * onCreate reads the intent extras and the stored brand, then starts a 45-second countdown. When
 * the countdown finishes, the resend options appear, and asking for a new PIN by voice or SMS
 * restarts the countdown. Both network callbacks parse the reply text as JSON and branch on its
 * status and desc fields.
 */
package com.galridex.smsverification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galridex.smsverification.databinding.ActivityPinBinding
import com.galridex.smsverification.networking.Result
import com.galridex.smsverification.networking.StaticRepository
import com.galridex.smsverification.preference.TinyDB
import org.json.JSONObject

class PinActivity : AppCompatActivity() {

    /**
     * Holds the timer from the latest startCountdown call, which onDestroy cancels.
     */
    private lateinit var  countdownTimer: CountDownTimer
    private lateinit var binding: ActivityPinBinding
    private lateinit var token : String
    private lateinit var username : String
    private lateinit var number : String
    private lateinit var baseUrl : String
    private lateinit var brand : String
    /**
     * Is false on every countdown tick and true once the countdown has finished.
     */
    var getAnotherPin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A string template turns a missing extra into the text "null" rather than a null value,
        // so each of these lateinit fields is always assigned.
        username = "${intent.getStringExtra("USERNAME")}"
        token = "${intent.getStringExtra("TOKEN")}"
        number = "${intent.getStringExtra("NUMBER")}"
        baseUrl = "${intent.getStringExtra("baseUrl")}"

        // The brand decides the logo, colours and title here, and the resend styling in onFinish.
        brand = TinyDB(this).getString("brand")
        if (brand == "winner.mx"){
            binding.brandLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icono_app_winner))
            binding.tittle.setTextColor(getColor(R.color.wColorAccent))
            binding.number.setTextColor(getColor(R.color.wColorAccent))
            binding.tittle.text = getString(R.string.bonus_winner)
        }

        // Runs before the listeners are set, and only onFinish reveals the resend options after 45
        // seconds.
        startCountdown()

        binding.imageView2.setOnClickListener {
            finish()
        }

        binding.edit.setOnClickListener{
            // Reopens number entry with the same token, username and base URL, plus an EDIT flag,
            // so the number can be changed.
            val intent = Intent(this,SmsActivity::class.java)
            intent.putExtra("TOKEN",token)
            intent.putExtra("USERNAME",username)
            intent.putExtra("baseUrl",baseUrl)
            intent.putExtra("EDIT",true)
            startActivity(intent)
        }

        //Obtener últimos 4 digitos
        binding.number.text = "******" + number.takeLast(4)

        // The checks run in order: text not empty, at least two characters, terms box ticked. The
        // first check that fails shows its toast, and only when all three pass is the progress bar
        // shown and the PIN sent.
        binding.buttonAccess.setOnClickListener {
            if (binding.TextviewPIN.text.toString().isNotEmpty()){//PIN EXISTE
                if (binding.TextviewPIN.text.toString().length >= 2) {//TAMAÑO DEL PIN
                    if (binding.checkBox.isChecked){//CHECKBOX
                        binding.progressBar.visibility = View.VISIBLE
                        sendPin(binding.TextviewPIN.text.toString())
                    }
                    else{
                        Toast.makeText(this, "Acepta Términos y Condiciones", Toast.LENGTH_LONG).show()
                    }
                }
                else{
                    Toast.makeText(this, "Introduce PIN completo", Toast.LENGTH_LONG).show()
                }
            }
            else{
                Toast.makeText(this, "Introduce un PIN", Toast.LENGTH_LONG).show()
            }
        }

        // Opens the terms page in whatever app handles ACTION_VIEW for the URI.
        binding.Terms.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.brand.example/mas/promociones/bono-registro-deportes/")
            startActivity(intent)
        }

        // The voice and SMS buttons share requestPin and differ only in the type string.
        binding.llamada.setOnClickListener {
            requestPin("voice")
        }

        binding.sms.setOnClickListener {
            requestPin("sms")
        }
    }
    private fun startCountdown() {
        // Runs 45000 ms with a tick every 1000 ms, and integer division shows whole seconds left,
        // so 44999 ms displays 44.
        countdownTimer = object : CountDownTimer(45000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                binding.textView5.text = "Por favor, espera " + (millisUntilFinished / 1000) + " segundos antes de solicitar otro PIN "
                getAnotherPin = false
            }

            override fun onFinish() {
                binding.textView5.text = "¿No has recibido tu código? intenta de nuevo con alguna de las siguientes opciones: "
                binding.linearLayout2.visibility = View.VISIBLE

                // caliente.mx gets red text, and winner.mx gets accent-coloured text and bordered
                // resend buttons. Any other brand keeps the current styling.
                when (brand) {
                    "caliente.mx" -> binding.textView5.setTextColor(ContextCompat.getColor(this@PinActivity, R.color.red))
                    "winner.mx" -> {
                        binding.textView5.setTextColor(ContextCompat.getColor(this@PinActivity, R.color.wColorAccent))
                        binding.llamada.setTextColor(ContextCompat.getColor(this@PinActivity, R.color.wColorAccent))
                        binding.sms.setTextColor(ContextCompat.getColor(this@PinActivity, R.color.wColorAccent))
                        binding.llamada.background = ContextCompat.getDrawable(this@PinActivity, R.drawable.borderw)
                        binding.sms.background = ContextCompat.getDrawable(this@PinActivity, R.drawable.borderw)
                    }
                }
                getAnotherPin = true
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from writing to the views of a destroyed activity.
        countdownTimer.cancel()
        super.onDestroy()
    }

    private fun sendPin(pin: String) {

        // A failed call stops the progress and is told; a reply is read below.
        StaticRepository().sendPIN(pin,username,token,baseUrl){
            if (it is Result.Success) {
                binding.progressBar.visibility = View.INVISIBLE
                // JSONObject and getString throw if the text is not a JSON object or a field is
                // missing.
                val response = JSONObject(it.data.string())
                // Success needs both status "ok" and this exact desc. A desc other than the two
                // matched here only hides the progress bar.
                if (response.getString("status") == "ok" && response.getString("desc") == "PIN is correct") {
                    sendUserVerificationEvent(true)
                    val intent = Intent(this, BonusConditionsActivity::class.java)
                    startActivity(intent)
                    // Finishing removes the PIN screen, so going back from the bonus screen does
                    // not return to it.
                    finish()
                }
                else if (response.getString("desc") == "PIN is incorrect") {
                    sendUserVerificationEvent(false)
                    Toast.makeText(this, "PIN incorrecto", Toast.LENGTH_LONG).show()
                }
            }
            else {
                binding.progressBar.visibility = View.INVISIBLE
                Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The countdown restarts and the options hide before the request is sent, so the next request
     * waits 45 seconds whatever the reply is.
     */
    private fun requestPin(type: String) {
        startCountdown()
        binding.linearLayout2.visibility = View.GONE
        // Resets the colour that onFinish may have changed for the brand.
        binding.textView5.setTextColor(ContextCompat.getColor(this, R.color.btn_black))

        StaticRepository().resendPIN(username,type,token,baseUrl){
            if (it is Result.Success) {
                val response = JSONObject(it.data.string())
                // Only an error status shows a message: "Number already exists" gets its own
                // toast, and any other error desc gets a general ineligibility toast.
                if (response.getString("status") == "error") {
                    if (response.getString("desc") == "Number already exists") {
                        Toast.makeText(this, "Su número ya recibió el bono", Toast.LENGTH_LONG).show()
                    }
                    else {
                        Toast.makeText(this, "No elegible para bono", Toast.LENGTH_LONG).show()
                    }
                }
            }
            else {
                Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun sendUserVerificationEvent(isVerified: Boolean) {
        // setPackage limits delivery to receivers in this app, and the extra carries whether the
        // PIN was correct.
        val intent = Intent("com.galridex.smsverification.USER_VERIFIED")
        intent.setPackage(packageName)
        intent.putExtra("isUserVerified", isVerified)
        sendBroadcast(intent)
    }
}
