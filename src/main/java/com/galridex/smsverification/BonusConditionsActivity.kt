/*
 * Shows a bonus conditions screen and swaps its three icons and three condition texts for another
 * set when the stored brand is "winner.mx". Otherwise the layout's own images and texts stay as
 * they are. The brand is read once from TinyDB in onCreate, after the view is bound and set. The
 * close button only finishes the activity.
 */
package com.galridex.smsverification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galridex.smsverification.databinding.ActivityBonusConditionsBinding
import com.galridex.smsverification.preference.TinyDB

class BonusConditionsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBonusConditionsBinding
    private lateinit var brand: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBonusConditionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        brand = TinyDB(this).getString("brand")
        // Only an exact match changes the views, and any other brand value, including an empty
        // one, leaves them untouched.
        if (brand == "winner.mx"){
            binding.secondImageview.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.times_icon))
            binding.firstImageview.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hours_icon_))
            binding.thirdImageview.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.withdraw_icon_casino_winner))
            binding.firstConditionTxt.text = getString(R.string.first_condition_winner)
            binding.secondConditionTxt.text = getString(R.string.second_condition_winner)
            binding.thirdConditionTxt.text = getString(R.string.third_condition_winner)
        }

        binding.close.setOnClickListener {
            finish()
        }
    }
}
