package com.obnotra.dermapen.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityRegisterPenTermsBinding
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity

class RegisterPenTermsActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterPenTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterPenTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // With terms already accepted, registration opens at once and the checkbox and link are
        // never set up.
        if (DataManager.getSharedInstance().acceptedTermsAndConditions(this)) {
            acceptedTerms()
            return
        }

        setupLinkText()

        val termsOfUseButton = binding.termsOfUseButton
        termsOfUseButton.setOnClickListener {
            // isSelected is the toggle state and isChecked mirrors it; Next is enabled only while
            // checked.
            if (!termsOfUseButton.isSelected) {
                termsOfUseButton.isChecked = true
                termsOfUseButton.isSelected = true
            } else {
                termsOfUseButton.isChecked = false
                termsOfUseButton.isSelected = false
            }
            binding.nextButton.isEnabled = termsOfUseButton.isChecked
        }

        binding.nextButton.setOnClickListener {
            acceptedTerms()
        }
    }

    private fun setupLinkText() {
        // Declare the target text, which contains the word that will be used as a link
        val targetStr = getString(R.string.ReviewAccount_TermsOfUse_part2)

        // Only the target substring in the terms text is underlined and opens the terms.
        makeTextClickableWithUnderlinedLink(binding.termsOfUseText, targetStr) {
            viewTerms()
        }
    }

    fun viewTerms() {
        val termsURL = "https://agreements.example/public-agreements/Consumer_Terms_Conditions.pdf"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(termsURL))
        startActivity(browserIntent)
    }

    fun acceptedTerms() {
        // Acceptance is stored before navigating, so later launches skip this screen.
        DataManager.getSharedInstance().setAcceptedTermsAndConditions(this, true)
        val intent = Intent(this, RegisterProductActivity::class.java)
        startActivity(intent)
    }
}
