/*
 * Lets the user change their password. The update button validates three fields locally and, only
 * when every check passes, sends the change through APICalls.updatePassword while a dimmed
 * progress overlay covers the screen. Success shows a dialog whose OK button closes the screen;
 * failure hides the overlay and shows the returned message.
 */
package com.obnotra.dermapen.activities

import androidx.appcompat.app.AlertDialog
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityResetPasswordBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import android.os.Bundle
import android.view.View

class ResetPasswordActivity : BaseActivity() {
    private lateinit var binding: ActivityResetPasswordBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.updateButton.setOnClickListener{
            updateButtonClicked()
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows: each field
     * must be non-empty, then the new password must have at least 6 characters, then the two new
     * entries must match. For example, "abc12" with a matching confirmation fails on length before
     * the match check.
     */
    private fun updateButtonClicked(){
        val existingPassword = binding.existingPasswordEditText.text.toString()
        val newPassword = binding.newPasswordEditText.text.toString()
        val passwordConfirmation = binding.confirmPasswordEditText.text.toString()

        if (existingPassword.isEmpty()){
            showError(getString(R.string.EditPasswordView_Validation_existingPassword))
        } else if (newPassword.isEmpty()){
            showError(getString(R.string.EditPasswordView_Validation_newPassword))
        } else if (passwordConfirmation.isEmpty()){
            showError(getString(R.string.EditPasswordView_Validation_newPasswordConfirmation))
        } else if (newPassword.length < 6){
            showError(getString(R.string.EditPasswordView_Validation_passwordLength))
        } else if (newPassword != passwordConfirmation){
            showError(getString(R.string.ResetPasswordView_EnsurePasswordsMatch))
        } else {
            toggleProgressBar(true)
            // Both callbacks hide the overlay first, so it is gone whichever way the request ends;
            // the dialog's single button finishes the activity.
            val onSuccess: () -> Unit = {
                toggleProgressBar(false)

                val builder = AlertDialog.Builder(this)
                val title = getString(R.string.ResetPasswordView_SuccessfullyUpdatedPassword)
                builder.setTitle(title)
                val okButtonTitle = getString(R.string.Generics_ok)
                builder.setNegativeButton(okButtonTitle) { _, _ -> finish() }
                builder.show()
            }
            val onFailure: (String) -> Unit = { error: String ->
                toggleProgressBar(false)
                showError(error)
            }

            APICalls.updatePassword(this, existingPassword, newPassword, onSuccess, onFailure)
        }
    }

    /**
     * Switches the spinner and the dimmed background together, so they appear and disappear in
     * step.
     */
    private fun toggleProgressBar(showProgressBar: Boolean){
        if (showProgressBar){
            binding.progressBar.visibility = View.VISIBLE
            binding.dimmedBackground.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.dimmedBackground.visibility = View.INVISIBLE
        }
    }
}
