/*
 * Lets the user pick among three options, and each option leads to OccupationActivity. onCreate
 * builds a single Intent that carries username, token and isPassport from the launching intent and
 * sets isOther to true. All three image views launch that same Intent, so the choice itself is not
 * passed on.
 */
package com.bratano.veridoc.ui.verification

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bratano.veridoc.databinding.ActivityVerificationOtrosBinding

class VerificationOtherActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVerificationOtrosBinding
    private var isPassport: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerificationOtrosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the extras are missing, username and token are forwarded as null and isPassport
        // defaults to false.
        val user = intent.getStringExtra("username")
        isPassport = intent.getBooleanExtra("isPassport",false)

        val i = Intent(this, OccupationActivity::class.java)
        i.putExtra("username", user)
        i.putExtra("token", intent.getStringExtra("token"))
        i.putExtra("isOther",true)
        i.putExtra("isPassport", isPassport)

        // The Intent is built once and reused, so every tap launches a new OccupationActivity with
        // identical extras.
        binding.imageView5.setOnClickListener{startActivity(i)}
        binding.imageView6.setOnClickListener{startActivity(i)}
        binding.imageView7.setOnClickListener{startActivity(i)}
    }
}
