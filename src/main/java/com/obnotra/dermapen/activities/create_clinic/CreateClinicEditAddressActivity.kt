/*
 * Lets the user check and correct a clinic address that arrives prefilled in the launching intent,
 * then passes the clinic details with the edited address on to CreateClinicMapActivity. onCreate
 * reads the intent extras, sets up non-empty validation on the address fields and fills them from
 * the received place. On Next, every field in textFields is validated. Any failure marks the field
 * and shows an alert. Otherwise a new place built from the fields fetches country information, and
 * only on success is the map screen started.
 */
package com.obnotra.dermapen.activities.create_clinic

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityCreateClinicEditAddressBinding
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.DermapenEditText
import com.obnotra.dermapen.subclasses.GooglePlace

class CreateClinicEditAddressActivity : BaseActivity() {
    private lateinit var binding: ActivityCreateClinicEditAddressBinding
    private var id: Int? = null
    private lateinit var name: String
    private lateinit var url: String
    private lateinit var phone: String
    private lateinit var googlePlace: GooglePlace
    private lateinit var textFields: Array<DermapenEditText>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateClinicEditAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getIntExtra returns -1 when the extra is absent, so id is never null after this line.
        id = intent.getIntExtra("INTENT_ClinicID", -1)
        // The name, URL and phone extras must be supplied by the launcher; if one is missing, the
        // !! throws and onCreate fails.
        name = intent.getStringExtra("INTENT_ClinicName")!!
        url = intent.getStringExtra("INTENT_ClinicURL")!!
        phone = intent.getStringExtra("INTENT_ClinicPhoneNumber")!!
        // A missing place extra makes this non-null cast throw as well.
        googlePlace = intent.getSerializableExtra("INTENT_ClinicGooglePlace") as GooglePlace

        // Only these four fields are checked in nextButtonClicked; streetLine2EditText is not in
        // the array, so the second street line may stay empty.
        textFields = arrayOf(binding.streetLine1EditText, binding.cityEditText, binding.regionEditText, binding.postcodeEditText)
        binding.streetLine1EditText.validationErrorMessage = getString(R.string.RegisterClinicView_Validation_moreThanZeroCharacters)
        // The block accepts any text of at least one character, so a single space passes.
        binding.streetLine1EditText.validationBlock = { text -> text.isNotEmpty() }
        binding.streetLine1EditText.setupValidation()
        binding.cityEditText.validationErrorMessage = getString(R.string.RegisterClinicView_Validation_moreThanZeroCharacters)
        binding.cityEditText.validationBlock = { text -> text.isNotEmpty() }
        binding.cityEditText.setupValidation()
        binding.streetLine1EditText.validationErrorMessage = getString(R.string.RegisterClinicView_Validation_moreThanZeroCharacters)
        binding.streetLine1EditText.validationBlock = { text -> text.isNotEmpty() }
        binding.streetLine1EditText.setupValidation()
        binding.regionEditText.validationErrorMessage = getString(R.string.RegisterClinicView_Validation_moreThanZeroCharacters)
        binding.regionEditText.validationBlock = { text -> text.isNotEmpty() }
        binding.regionEditText.setupValidation()
        binding.postcodeEditText.validationErrorMessage = getString(R.string.RegisterClinicView_Validation_moreThanZeroCharacters)
        binding.postcodeEditText.validationBlock = { text -> text.isNotEmpty() }
        binding.postcodeEditText.setupValidation()

        /* Populate fields */
        binding.streetLine1EditText.setText(googlePlace.formattedAddressLine1())
        binding.cityEditText.setText(googlePlace.town)
        binding.regionEditText.setText(googlePlace.state)
        binding.postcodeEditText.setText(googlePlace.postCode)
        // The country goes into a text view rather than an editable field, so placeFromFields
        // copies it back unchanged.
        binding.countryValueTextView.text = googlePlace.country

        binding.nextButton.setOnClickListener { nextButtonClicked() }
    }

    /**
     * Builds a new place from the current field text instead of changing googlePlace, so the
     * received object is left as it came. Street number and name are set to null, and only the
     * free-text address lines carry the street.
     */
    private fun placeFromFields(): GooglePlace {
        val place = GooglePlace("", "")
        place.addressLine1 = binding.streetLine1EditText.text.toString()
        place.addressLine2 = binding.streetLine2EditText.text.toString()
        place.town = binding.cityEditText.text.toString()
        place.state = binding.regionEditText.text.toString()
        place.postCode = binding.postcodeEditText.text.toString()
        place.country = binding.countryValueTextView.text.toString()
        place.streetNumber = null
        place.streetName = null
        return place
    }

    private fun nextButtonClicked() {
        /* Validate text fields */
        var failedValidation = false
        for (field in textFields) {
            // A field with no validationBlock yields null, which is not false, so it counts as
            // valid. The loop does not stop at the first failure, so every failing field gets its
            // error shown at once.
            if (field.validationBlock?.invoke(field.text.toString()) == false) {
                field.error = field.validationErrorMessage
                failedValidation = true
            }
        }
        if (failedValidation) {
            val errorMessage = getString(R.string.RegisterClinicView_NextAlert_message)
            showError(errorMessage)
            return
        }

        /* Fetch country information */
        val place = placeFromFields()
        // The first lambda runs when the lookup succeeds. The second receives an error message and
        // shows it, leaving the user on this screen.
        place.fetchCountryInformation(this, {
            val intent = Intent(this, CreateClinicMapActivity::class.java)
            intent.putExtra("INTENT_ClinicID", id)
            intent.putExtra("INTENT_ClinicName", name)
            intent.putExtra("INTENT_ClinicPhoneNumber", phone)
            intent.putExtra("INTENT_ClinicURL", url)
            // The place sent on is the edited one after the country lookup, under the same keys
            // this activity reads in onCreate.
            intent.putExtra("INTENT_ClinicGooglePlace", place)
            startActivity(intent)
        }, {
            showError(it)
        })
    }

    /**
     * Shows or hides the spinner and the dimmed background together. INVISIBLE keeps their layout
     * space, so the screen does not shift when they are hidden.
     */
    private fun toggleProgressBar(showProgress: Boolean) {
        if (showProgress) {
            binding.progressBar.visibility = View.VISIBLE
            binding.dimmedBackground.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.dimmedBackground.visibility = View.INVISIBLE
        }
    }
}
