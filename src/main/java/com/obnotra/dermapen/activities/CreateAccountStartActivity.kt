/*
 * Collects first name, last name, email and password for a new account, checking each field before
 * moving on. In onCreate each DermapenEditText in the form gets an error message and a validation
 * lambda, and then setupValidation is called on it. The same lambdas are run again together when
 * Next is tapped. Only when all of them pass are four of the values put into an Intent for
 * CreateAccountEndActivity; the confirmation password is used only for checking.
 */
package com.obnotra.dermapen.activities

import android.content.Intent
import android.os.Bundle
import com.obnotra.dermapen.AUTO_FILL
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityCreateAccountStartBinding
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.DermapenEditText
import com.obnotra.dermapen.utils.StringUtils

class CreateAccountStartActivity : BaseActivity() {
    private lateinit var binding: ActivityCreateAccountStartBinding
    /**
     * Fields whose validation blocks are run again on Next; a field left out of this array is not
     * checked there.
     */
    private lateinit var textFields: Array<DermapenEditText>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateAccountStartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the AUTO_FILL flag is true the form is prefilled with sample values that pass every
        // check below; for example, the 8-character password clears the length rule.
        if (AUTO_FILL) {
            binding.firstNameEditText.setText("Jane")
            binding.lastNameEditText.setText("Doe")
            binding.emailEditText.setText("jane.doe@mail.example")
            binding.passwordEditText.setText("password")
            binding.passwordConfirmEditText.setText("password")
        }

        textFields = arrayOf(
            binding.firstNameEditText,
            binding.lastNameEditText,
            binding.emailEditText,
            binding.passwordEditText,
            binding.passwordConfirmEditText
        )

        // Set validation for First Name
        binding.firstNameEditText.apply {
            validationErrorMessage = getString(R.string.CreateAccountView_Validation_firstName)
            validationBlock = { value -> value.isNotEmpty() }
            setupValidation()
        }

        // Set validation for Last Name
        binding.lastNameEditText.apply {
            validationErrorMessage = getString(R.string.CreateAccountView_Validation_lastName)
            validationBlock = { value -> value.isNotEmpty() }
            setupValidation()
        }

        // Set validation for Email
        binding.emailEditText.apply {
            validationErrorMessage = getString(R.string.CreateAccountView_Validation_emailAddress)
            validationBlock = { value -> StringUtils.isValidEmailAddress(value) }
            setupValidation()
        }

        // Set validation for Password
        binding.passwordEditText.apply {
            validationErrorMessage = getString(R.string.EditPasswordView_Validation_passwordLength)
            // The test is strictly greater than 6, so a password needs at least 7 characters and a
            // 6-character one fails.
            validationBlock = { value -> value.length > 6 }
            setupValidation()
        }

        // Set validation for Password Confirm
        binding.passwordConfirmEditText.apply {
            validationErrorMessage = getString(R.string.CreateAccountView_passwordsMustMatch)
            // Both fields are read when the check runs, so the result depends on what the password
            // field holds at that moment, not when this was set up.
            validationBlock = { value ->
                binding.passwordEditText.text.toString() == binding.passwordConfirmEditText.text.toString()
            }
            setupValidation()
        }

        // The string resource is a format string, and the literal fills its placeholder.
        binding.subtitleTextView.text = getString(R.string.CreateAccountView_subtitle, "Dp Home")

        binding.nextButton.setOnClickListener {
            nextButtonClicked()
        }
    }

    private fun nextButtonClicked() {
        var valid = true

        // Every field is checked with no early exit, so valid ends up false if any single block
        // returns false; fields with no block are skipped.
        for (ed in textFields) {
            if (ed.validationBlock != null) {
                val fieldValid = ed.validationBlock?.let { it(ed.text.toString()) } ?: false
                if (fieldValid == false) {
                    valid = false
                }
            }
        }

        if (!valid) {
            val errorMessage = getString(R.string.RegisterClinicView_NextAlert_message)
            showError(errorMessage)
            return
        }

        val intent = Intent(this, CreateAccountEndActivity::class.java).apply {
            putExtra("INTENT_FirstName", binding.firstNameEditText.text.toString())
            putExtra("INTENT_LastName", binding.lastNameEditText.text.toString())
            putExtra("INTENT_Email", binding.emailEditText.text.toString())
            putExtra("INTENT_Password", binding.passwordEditText.text.toString())
        }
        startIntent(intent)
    }
}
