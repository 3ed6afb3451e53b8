/*
 * Lets a signed-in user change their first and last name, starting from the values DataManager
 * holds. On update the names are checked for blanks, then sent with the stored company ID through
 * APICalls.updateUserInfo while a dimmed progress overlay covers the screen. The success callback
 * writes the new values back into DataManager and shows a dialog whose OK button closes the
 * screen. The failure callback shows the returned message.
 */
package com.obnotra.dermapen.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityEditAccountBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity

class EditAccountActivity : BaseActivity() {
    private lateinit var binding: ActivityEditAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Populate current user data
        binding.firstNameEditText.setText(DataManager.sharedInstance.firstName(this))
        binding.lastNameEditText.setText(DataManager.sharedInstance.lastName(this))
        // The email is only shown; it is neither read back nor sent on update.
        binding.emailTextView.setText(DataManager.sharedInstance.email(this))

        binding.updateButton.setOnClickListener {
            updateButtonClicked()
        }
    }

    private fun updateButtonClicked() {
        val firstName = binding.firstNameEditText.text.toString()
        val lastName = binding.lastNameEditText.text.toString()

        // isBlank also rejects names made only of spaces, which the isNotEmpty check at account
        // creation would let through.
        if (firstName.isBlank()) {
            val errorMessage = getString(R.string.CreateAccountView_Validation_firstName)
            showError(errorMessage)
            return
        }

        if (lastName.isBlank()) {
            val errorMessage = getString(R.string.CreateAccountView_Validation_lastName)
            showError(errorMessage)
            return
        }

        // The stored company ID is sent and saved back unchanged; this screen has no field for it.
        val companyID = DataManager.sharedInstance.companyID(this)

        // Both callbacks below hide the overlay again, so it is not left showing after either
        // success or failure.
        toggleProgressBar(true)

        APICalls.updateUserInfo(this, firstName, lastName, companyID, {
            toggleProgressBar(false)
            DataManager.sharedInstance.apply {
                setFirstName(this@EditAccountActivity, firstName)
                setLastName(this@EditAccountActivity, lastName)
                setCompanyID(this@EditAccountActivity, companyID)
            }

            AlertDialog.Builder(this)
                .setTitle(getString(R.string.EditAccountView_successfullyUpdatedDetails))
                .setNegativeButton(getString(R.string.Generics_ok)) { _, _ -> finish() }
                .show()
        }, { errorMessage ->
            toggleProgressBar(false)
            showError(errorMessage)
        })
    }

    private fun toggleProgressBar(showProgress: Boolean) {
        if (showProgress) {
            binding.progressBar.visibility = View.VISIBLE
            binding.dimmedBackground.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.dimmedBackground.visibility = View.GONE
        }
    }
}
