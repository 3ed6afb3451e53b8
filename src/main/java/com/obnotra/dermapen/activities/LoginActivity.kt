/*
 * Signs a user in against the API and stores the session before opening MainActivity. A login tap
 * sends the typed email and password through APICalls.login, saves the token and logged-in flag in
 * DataManager on success, then fetches user details and saves them before starting MainActivity.
 * MainActivity is started even when the details fetch fails. A login failure with the exact
 * unconfirmed-email message offers to resend the confirmation, and a separate dialog requests a
 * password reset. toggleProgressBar shows or hides the spinner and dimmed overlay around each
 * request.
 */
package com.obnotra.dermapen.activities

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.obnotra.dermapen.AUTO_FILL
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityLoginBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity

class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate; every handler below reads views through it, so none may run before
     * onCreate.
     */
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // configure UI
        binding.subtitleTextView.text = resources.getString(R.string.LoginView_subtitle,
            resources.getString(R.string.oem_name),
            resources.getString(R.string.oem_name))

        binding.loginButton.setOnClickListener { loginButtonTapped() }
        binding.resetPasswordButton.setOnClickListener { resetPasswordButtonTapped() }

        // When the AUTO_FILL flag is true, both fields are prefilled so a login can be tried
        // without typing.
        if (AUTO_FILL) {
            binding.emailEditText.setText("tester@mail.example")
            binding.passwordEditText.setText("PASSWORD_PLACEHOLDER")
        }
    }

    private fun loginButtonTapped() {
        toggleProgressBar(true)
        binding.emailEditText.clearFocus()
        binding.passwordEditText.clearFocus()

        // Both values are read once here and captured by the callbacks, so the email later saved
        // to DataManager or used for a resend is this snapshot, not whatever the field holds by
        // then.
        val email = binding.emailEditText.text.toString()
        val password = binding.passwordEditText.text.toString()

        // The progress bar is hidden and the token stored before getUserDetails is called, and
        // MainActivity is started from both of that call's callbacks, so a failed details fetch
        // still finishes the login with no name, company or email saved.
        APICalls.login(this, email, password, onSuccess = {
            toggleProgressBar(false)

            // save login state and token
            val token = it.getString("token")
            DataManager.sharedInstance.setIsLoggedIn(this, true)
            DataManager.sharedInstance.setLoginToken(this, token)

            APICalls.getUserDetails(this, onSuccess = {
                // save stuff to DataManager
                val firstName = it.getString("firstName")
                val lastName = it.getString("lastName")
                val companyId = it.getInt("companyId")

                DataManager.sharedInstance.setEmail(this, email)
                DataManager.sharedInstance.setFirstName(this, firstName)
                DataManager.sharedInstance.setLastName(this, lastName)
                DataManager.sharedInstance.setCompanyID(this, companyId)

                // login success!
                start(MainActivity::class.java)
            }, onError = {
                showError(it)
                // this will mean that we don't show detailed user information.
                // however, it will allow a login.
                start(MainActivity::class.java)
            })

        }, onError = {
            toggleProgressBar(false)
            // compare against the server's error message
            if (it == "Email is not confirmed.") {
                // in this case, we want to show an alert asking if the user wants to resend the email.
                val dialogBuilder = AlertDialog.Builder(this)
                // Reached only when the error string equals the server text exactly; any other
                // wording falls through to the plain error. OK only dismisses, while the positive
                // button resends the confirmation.
                dialogBuilder.setTitle(getString(R.string.Generics_error))
                dialogBuilder.setMessage(it)

                dialogBuilder.setNegativeButton(getString(R.string.Generics_ok), null)
                dialogBuilder.setPositiveButton(getString(R.string.LoginView_resendEmail)) { _, _ ->
                    toggleProgressBar(true)
                    // Sends the email captured at login time, so the field's current contents do
                    // not matter here.
                    APICalls.resendEmailConfirmation(this, email, onSuccess = {
                        toggleProgressBar(false)
                        showAlert(
                            getString(R.string.Generics_success),
                            getString(R.string.LoginView_resentEmail)
                        )
                    }, onError = {
                        toggleProgressBar(false)
                        showError(it)
                    })
                }

                dialogBuilder.show()
            } else {
                // otherwise, just show a regular error
                showError(it)
            }
        })
    }

    /**
     * Opens a dialog with one text field; OK sends whatever was entered, including an empty
     * string, to requestPasswordReset, and Cancel closes without a request.
     */
    private fun resetPasswordButtonTapped() {
        // basically, just show an alert with a text field and ok.
        val editText = EditText(this)
        editText.hint = getString(R.string.EditNameView_Email_topText)
        editText.inputType = InputType.TYPE_CLASS_TEXT
        // Copies the login field's text into the dialog's own field, so editing it here leaves the
        // login field unchanged.
        editText.setText(binding.emailEditText.text.toString())
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.LoginView_ResetPasswordButton_title))
        dialogBuilder.setView(editText)

        dialogBuilder.setPositiveButton(getString(R.string.Generics_ok)) { _, _ ->
            val enteredEmail = editText.text.toString()

            toggleProgressBar(true)
            APICalls.requestPasswordReset(this, enteredEmail,
                onSuccess = {
                    toggleProgressBar(false)
                    // show OK alert
                    showAlert(
                        getString(R.string.Generics_success),
                        getString(R.string.LoginView_checkYourEmail)
                    )
                }, onError = {
                    toggleProgressBar(false)
                    showError(it) // show error alert (provided by BaseActivity)
                })
        }

        dialogBuilder.setNegativeButton(getString(R.string.Generics_cancel), null)

        dialogBuilder.show()
    }

    /**
     * Spinner and dimmed background always change together; INVISIBLE hides them but keeps their
     * layout space.
     */
    fun toggleProgressBar(showProgress: Boolean) {
        if (showProgress) {
            binding.progressBar.visibility = View.VISIBLE
            binding.dimmedBackground.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.dimmedBackground.visibility = View.INVISIBLE
        }
    }
}
