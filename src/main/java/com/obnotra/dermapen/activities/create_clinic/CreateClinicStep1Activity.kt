/*
 * Collects a clinic's country, name, phone and URL as the first step of creating a clinic,
 * prefilling the fields from intent extras sent by the previous screen. onCreate sets up the
 * country autocomplete and a validation rule for each text field. nextButtonClicked re-runs those
 * rules over textFields and resolves the typed country to a Country. It then forwards the values,
 * plus the clinic id, to CreateClinicStep2Activity as extras. The country field is checked by name
 * lookup rather than by a validationBlock.
 */
package com.obnotra.dermapen.activities.create_clinic

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import com.obnotra.dermapen.AUTO_FILL
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityCreateClinicStep1Binding
import com.obnotra.dermapen.models.Country
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.DermapenEditText
import com.obnotra.dermapen.utils.StringUtils

class CreateClinicStep1Activity: BaseActivity() {

    private lateinit var binding: ActivityCreateClinicStep1Binding
    /**
     * Holds only the name, phone and URL fields, so the validation loop in nextButtonClicked never
     * visits the country field.
     */
    private lateinit var textFields: Array<DermapenEditText>
    private lateinit var countryNames: Array<String>

    /**
     * Set to -1 by getIntExtra when the previous screen sent no id extra, and passed on to step 2
     * as is.
     */
    private var id: Int? = null
    private var country: String? = null
    private var name: String? = null
    private var url: String? = null
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateClinicStep1Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // These test values are applied before the intent extras, so the setText calls from the
        // extras replace them.
        if (AUTO_FILL) {
            binding.countryEditText.setText("Australia")
            binding.clinicNameEditText.setText("Test Clinic")
            binding.clinicPhoneEditText.setText("0491570156")
            binding.clinicUrlEditText.setText("https://google.com")
        }

        textFields = arrayOf(
            binding.clinicNameEditText,
            binding.clinicPhoneEditText,
            binding.clinicUrlEditText
        )

        // Initialize the values sent from previous View
        id = intent.getIntExtra("INTENT_ClinicID", -1)
        country = intent.getStringExtra("INTENT_ClinicCountry")
        name = intent.getStringExtra("INTENT_ClinicName")
        url = intent.getStringExtra("INTENT_ClinicURL")
        phone = intent.getStringExtra("INTENT_ClinicPhoneNumber")

        // Set the initial values
        binding.countryEditText.setText(country)
        binding.clinicNameEditText.setText(name)
        binding.clinicPhoneEditText.setText(phone)
        binding.clinicUrlEditText.setText(url)

        // Set up the autocomplete textview's adapter
        countryNames = Country.countryNames(this)
        val adapter = ArrayAdapter(
            this,
            android.R.layout.select_dialog_item,
            countryNames)
        binding.countryEditText.setAdapter(adapter)
        // Suggestions appear only once at least two characters are typed.
        binding.countryEditText.threshold = 2

        // Set up the validation
        binding.clinicNameEditText.apply {
            validationErrorMessage = getString(R.string.RegisterClinicView_Validation_moreThanTwoCharacters)
            // Requires more than two characters, so "ab" fails and "abc" passes.
            validationBlock = { it.length > 2 }
            setupValidation()
        }
        binding.clinicPhoneEditText.apply {
            validationErrorMessage = getString(R.string.RegisterClinicView_Validation_phoneNumber)
            // Needs at least 10 characters and no letters; "0491570156" passes with exactly 10
            // digits.
            validationBlock = { it.length >= 10 && !StringUtils.containsLetters(it) }
            setupValidation()
        }
        binding.clinicUrlEditText.apply {
            validationErrorMessage = getString(R.string.RegisterClinicView_Validation_url)
            validationBlock = { StringUtils.isValidURL(it) }
            setupValidation()
        }

        // Put in the dp type
        binding.subtitleTextView.text = getString(R.string.RegisterClinicView_subtitle, "Dp Home")

        // Next Button
        binding.nextButton.setOnClickListener { nextButtonClicked() }
    }

    private fun nextButtonClicked() {
        // Validate all the fields
        var valid = true
        for (textField in textFields) {
            textField.validationBlock?.also {
                // Checks each field's current text and keeps looping after a failure, so every
                // failing field gets its own error message before the single alert is shown.
                if (!it.invoke(textField.text.toString())) {
                    textField.error = textField.validationErrorMessage
                    valid = false
                }
            }
        }
        if (!valid) {
            showError(getString(R.string.RegisterClinicView_NextAlert_message))
            return
        }
        val countryName = binding.countryEditText.text.toString()
        // Matches the typed text against the country names; a null result stops navigation with
        // the country error.
        val countryObj = Country.countryWithName(this, countryName)
        if (countryObj == null) {
            showError(getString(R.string.CreateAccountView_Validation_country))
            return
        }

        val clinicName = binding.clinicNameEditText.text.toString()
        // Step 2 receives the country code, not the name typed by the user.
        val countryCode = countryObj.code
        val phoneNumber = binding.clinicPhoneEditText.text.toString()
        val clinicUrl = binding.clinicUrlEditText.text.toString()

        // Proceed to next screen
        val intent = Intent(this, CreateClinicStep2Activity::class.java).apply {
            // Carries -1 when this screen was opened without a clinic id.
            putExtra("INTENT_ClinicID", id)
            putExtra("INTENT_ClinicName", clinicName)
            putExtra("INTENT_CountryCode", countryCode)
            putExtra("INTENT_ClinicPhoneNumber", phoneNumber)
            putExtra("INTENT_ClinicURL", clinicUrl)
        }
        startActivity(intent)
    }
}
