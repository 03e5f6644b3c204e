/*
 * Asks the server, through StaticRepository.requestPIN, to send a PIN for a bonus phone number,
 * then opens PinActivity to enter it. onCreate reads username, token and baseUrl from the
 * launching intent. Without the EDIT flag it first calls requestPin with an empty number, and the
 * reply either closes the screen, shows the number form or forwards the phone the server returned.
 * The form's button sends the typed number through the one-argument requestPin. Both paths parse
 * the reply as JSON, read status, desc and phone, and finish this screen after starting
 * PinActivity.
 */
package com.galridex.smsverification

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galridex.smsverification.databinding.ActivitySmsBinding
import com.galridex.smsverification.networking.Result
import com.galridex.smsverification.networking.StaticRepository
import com.galridex.smsverification.preference.TinyDB
import org.json.JSONObject

class SmsActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any view is touched; the network callbacks also use it later.
     */
    private lateinit var binding: ActivitySmsBinding
    private lateinit var username: String
    private lateinit var token: String
    private lateinit var baseUrl: String
    /**
     * When true, the first server call is skipped and the entry form is shown at once.
     */
    private var edit: Boolean = false
    /**
     * Assigned only from the reply's phone field on the no-argument success path, just before it
     * is forwarded.
     */
    private lateinit var number: String
    private lateinit var brand: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySmsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only this one stored brand value changes the logo, title colour and title text; any
        // other value keeps the layout's defaults.
        brand = TinyDB(this).getString("brand")
        if (brand == "winner.mx") {
            binding.brandLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icono_app_winner
                )
            )
            binding.tittle.setTextColor(getColor(R.color.wColorAccent))
            binding.textView.setTextColor(getColor(R.color.wColorAccent))
            binding.tittle.text = getString(R.string.bonus_winner)
        }
        // toString on a missing extra gives the text "null" instead of throwing, so these lateinit
        // fields are always set, and that text is what gets sent.
        username = intent.getStringExtra("USERNAME").toString()
        token = intent.getStringExtra("TOKEN").toString()
        baseUrl = intent.getStringExtra("baseUrl").toString()
        edit = intent.getBooleanExtra("EDIT",false)
        // Reveals the same six views that the no-argument requestPin reveals when the server asks
        // for a number.
        if(edit){
            binding.progressBarApi.visibility = View.GONE
            binding.loading.visibility = View.GONE
            binding.textView3.visibility = View.VISIBLE
            binding.linearLayout.visibility = View.VISIBLE
            binding.textfooter.visibility = View.VISIBLE
            binding.button.visibility = View.VISIBLE
        }
        else{
            requestPin()
        }
        binding.imageView2.setOnClickListener {
            finish()
        }
        // Input must match the platform phone pattern and be at least 6 characters long; either
        // failure shows the same toast and sends nothing.
        binding.button.setOnClickListener {
            if (validCellPhone(binding.phoneNumber.text.toString())) {
                if (binding.phoneNumber.text.toString().length >= 6) {
                    requestPin(binding.phoneNumber.text.toString())
                } else {
                    //Error
                    Toast.makeText(this, "Introduzca un número válido", Toast.LENGTH_LONG).show()
                }
            } else {
                //Error
                Toast.makeText(this, "Introduzca un número válido", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * matches() tests the whole string against android.util.Patterns.PHONE, so extra text around a
     * number makes it fail.
     */
    private fun validCellPhone(number: String): Boolean {
        return android.util.Patterns.PHONE.matcher(number).matches()
    }


    private fun requestPin() {
        // An empty number leaves it to the server either to supply the phone or to ask the user
        // for one.
        StaticRepository().requestPIN(username, token, "", baseUrl) {
            when (it) {
                is Result.Success -> {
                    val json = JSONObject(it.data.string())
                    // Any error status closes the screen; only the desc "Number already exists"
                    // gets its own message.
                    if (json.getString("status") == "error") {
                        if (json.getString("desc") == "Number already exists") {
                            //Error BD
                            Toast.makeText(
                                this,
                                "Su numero ya recibió el bono",
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        } else {
                            //Error No apto
                            Toast.makeText(
                                this,
                                "No elegible para bono",
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        }
                    } else {
                        // On a non-error reply, this desc means the user must type a number, so
                        // the loading views are swapped for the form. Any other desc means the
                        // reply holds a phone to verify.
                        if (json.getString("desc")=="facebook"){
                            binding.progressBarApi.visibility = View.GONE
                            binding.loading.visibility = View.GONE
                            binding.textView3.visibility = View.VISIBLE
                            binding.linearLayout.visibility = View.VISIBLE
                            binding.textfooter.visibility = View.VISIBLE
                            binding.button.visibility = View.VISIBLE
                        }
                        else{
                            number = json.getString("phone")
                            // Passes token, username, phone and baseUrl under the same keys this
                            // screen reads.
                            val intent = Intent(this, PinActivity::class.java)
                            intent.putExtra("TOKEN", token)
                            intent.putExtra("USERNAME", username)
                            intent.putExtra("NUMBER", number)
                            intent.putExtra("baseUrl", baseUrl)
                            startActivity(intent)
                            // Finishing here means Back from PinActivity does not return to this
                            // screen.
                            finish()
                        }

                    }
                }
                is Result.Error -> {
                    // A failed request on this first call closes the screen, because no form has
                    // been shown yet.
                    Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }

    }

    /**
     * Called from the form's button. progressBarNumber is shown during the call and hidden again
     * on every kind of reply.
     */
    private fun requestPin(number: String) {
        binding.progressBarNumber.visibility = View.VISIBLE
        StaticRepository().requestPIN(username, token, number, baseUrl) {
            when (it) {
                is Result.Success -> {
                    binding.progressBarNumber.visibility = View.INVISIBLE
                    val json = JSONObject(it.data.string())
                    if (json.getString("status") == "error") {
                        if (json.getString("desc") == "Number already exists") {
                            //Error BD
                            Toast.makeText(
                                this,
                                "Su numero ya recibió el bono",
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        } else {
                            // This path adds a third error message, for the server's limit on
                            // number changes. Other descs fall through to the generic one.
                            if (json.getString("desc")=="reached max attempts to change number"){
                                Toast.makeText(
                                    this,
                                    "Máximo de intentos permitidos",
                                    Toast.LENGTH_LONG
                                ).show()
                                finish()
                            }
                            else {
                                //Error No apto
                                Toast.makeText(
                                    this,
                                    "No elegible para bono",
                                    Toast.LENGTH_LONG
                                ).show()
                                finish()
                            }

                        }
                    } else {
                        val intent = Intent(this, PinActivity::class.java)
                        intent.putExtra("TOKEN", token)
                        intent.putExtra("USERNAME", username)
                        intent.putExtra("NUMBER", json.getString("phone"))
                        intent.putExtra("baseUrl", baseUrl)
                        // These flags are added only on this path; the first forward starts
                        // PinActivity without them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }
                is Result.Error -> {
                    // Unlike the first request, a failed call here leaves the form open, so the
                    // user can try again.
                    binding.progressBarNumber.visibility = View.INVISIBLE
                    Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show()
                }
            }
        }

    }

}
