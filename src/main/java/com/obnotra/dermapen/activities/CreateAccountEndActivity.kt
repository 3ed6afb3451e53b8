/*
 * Collects the remaining sign-up details (country, city, phone, company) and submits them to
 * APICalls.createAccount, along with the name, email and password passed in by the launching
 * screen. onCreate must run first. It reads the four required extras, builds the country
 * autocomplete from Country.countryNames and gives each of the three text fields a non-empty rule.
 * The create button checks those rules, then the privacy toggle, then the country name, and stops
 * at the first failure with an error. On success, a confirmation dialog leads to LandingActivity.
 */
package com.obnotra.dermapen.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.obnotra.dermapen.AUTO_FILL
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityCreateAccountEndBinding
import com.obnotra.dermapen.models.Country
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.DermapenEditText

class CreateAccountEndActivity : BaseActivity() {

    private lateinit var binding: ActivityCreateAccountEndBinding

    private lateinit var firstName: String
    private lateinit var lastName: String
    private lateinit var email: String
    private lateinit var password: String

    private lateinit var textFields: Array<DermapenEditText>
    private lateinit var countryNames: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCreateAccountEndBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the AUTO_FILL flag is set, the four detail fields start prefilled, so only the
        // privacy toggle still needs the user.
        if (AUTO_FILL) {
            binding.countryEditText.setText("Australia")
            binding.cityEditText.setText("Sydney")
            binding.phoneEditText.setText("0400000000")
            binding.companyNameEditText.setText("ACME Pty Ltd")
        }

        // The !! throws if an extra is absent, so the launching activity must supply all four keys
        // or this screen crashes on creation.
        firstName = intent.getStringExtra("INTENT_FirstName")!!
        lastName = intent.getStringExtra("INTENT_LastName")!!
        email = intent.getStringExtra("INTENT_Email")!!
        password = intent.getStringExtra("INTENT_Password")!!

        // Country is left out of this array because it is checked separately against the known
        // country names, not by a validation block.
        textFields = arrayOf(binding.cityEditText, binding.phoneEditText, binding.companyNameEditText)
        countryNames = Country.countryNames(this)

        val adapter = ArrayAdapter(this, android.R.layout.select_dialog_item, countryNames)
        binding.countryEditText.setAdapter(adapter)
        binding.countryEditText.threshold = 2 // Suggestions start after two characters

        binding.cityEditText.validationErrorMessage = getString(R.string.CreateAccountView_Validation_city)
        binding.cityEditText.validationBlock = { it.isNotEmpty() }
        binding.cityEditText.setupValidation()
        binding.phoneEditText.validationErrorMessage = getString(R.string.CreateAccountView_Validation_phoneNumber)
        binding.phoneEditText.validationBlock = { it.isNotEmpty() }
        binding.phoneEditText.setupValidation()
        binding.companyNameEditText.validationErrorMessage = getString(R.string.CreateAccountView_Validation_companyName)
        binding.companyNameEditText.validationBlock = { it.isNotEmpty() }
        binding.companyNameEditText.setupValidation()

        binding.createAccountButton.setOnClickListener { createAccountButtonClicked() }
        binding.openPrivacyPolicyButton.setOnClickListener { privacyPolicyButtonClicked() }
    }

    private fun toggleProgressBar(showProgressBar: Boolean) {
        if (showProgressBar) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the bar's layout space, so surrounding views do not
            // shift when it toggles.
            binding.progressBar.visibility = View.INVISIBLE
        }
    }

    private fun privacyPolicyButtonClicked() {
        // The success callback receives the URL string and hands it to any app that can view it;
        // failures go straight to showError.
        APICalls.getPrivacyPolicyURL(this, onSuccess = {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
            startActivity(browserIntent)
        }, onError = { showError(it) })
    }

    private fun createAccountButtonClicked() {
        // Every field is checked; a field without a validation block counts as valid
        var isValid = true
        for (textField in textFields) {
            val validationBlock = textField.validationBlock
            // The loop does not break on failure. For example, an empty city and phone both return
            // false, isValid stays false, and a single generic alert is shown.
            if (validationBlock != null && !validationBlock(textField.text.toString())) {
                isValid = false
            }
        }

        if (!isValid) {
            showError(getString(R.string.RegisterClinicView_NextAlert_message))
            return
        }

        // Privacy Policy toggle
        if (!binding.privacyPolicyButton.isChecked) {
            showError(getString(R.string.CreateAccountView_Validation_privacyPolicy))
            return
        }

        // Has a valid country name
        if (Country.countryWithName(this, binding.countryEditText.text.toString()) == null) {
            showError(getString(R.string.CreateAccountView_Validation_country))
            return
        }

        val companyName = binding.companyNameEditText.text.toString()
        val city = binding.cityEditText.text.toString()
        val phoneNumber = binding.phoneEditText.text.toString()

        // The bar appears before the asynchronous call, and both callbacks hide it again, so it
        // never stays visible after a response.
        toggleProgressBar(true)

        // The country is sent as typed, which the countryWithName check above has already matched
        // to a known name.
        APICalls.createAccount(this, email, password, firstName, lastName, binding.countryEditText.text.toString(), city, companyName, phoneNumber, onSuccess = {
            toggleProgressBar(false)
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.Generics_success))
            builder.setMessage(getString(R.string.CreateAccountView_success))
            builder.setPositiveButton(getString(R.string.Generics_ok)) { _, _ ->
                val intent = Intent(this, LandingActivity::class.java)
                // With CLEAR_TOP plus SINGLE_TOP, an existing LandingActivity in the task is
                // reused and every activity above it, including this one, is finished instead of
                // stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            builder.show()
        }, onError = {
            toggleProgressBar(false)
            showError(it)
        })
    }
}
