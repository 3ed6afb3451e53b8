/*
 * Shows the entry screen, which offers either separate create-account and login buttons or a
 * single B2C sign-in button, depending on OEM.b2cLoginEnabled. A successful B2C sign-in calls
 * onB2CSuccess. If the user already has a linked ID, it logs in straight away. Otherwise it
 * creates a user, gets an application token and links the new ID to the AD object, then logs in.
 * Both paths end in b2cLogin, which stores the token, fetches user details and checks the usage
 * type before opening MainActivity. The progress overlay stays up across this chain, and every
 * error path hides it.
 */
package com.obnotra.dermapen.activities

import android.os.Bundle
import android.view.View
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityLandingBinding
import com.obnotra.dermapen.models.UsageType
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity
import timber.log.Timber
import unnamed.OEM

class LandingActivity : BaseActivity() {
    private lateinit var binding: ActivityLandingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // INVISIBLE rather than GONE, so the hidden buttons keep their layout space and the
        // visible ones do not shift.
        if (OEM.b2cLoginEnabled){
            binding.createAccountButton.visibility = View.INVISIBLE
            binding.loginButton.visibility = View.INVISIBLE
            binding.b2cLoginButton.visibility = View.VISIBLE
        }else{
            binding.createAccountButton.visibility = View.VISIBLE
            binding.loginButton.visibility = View.VISIBLE
            binding.b2cLoginButton.visibility = View.INVISIBLE
        }

        binding.createAccountButton.setOnClickListener{
            start(CreateAccountStartActivity::class.java)
        }

        binding.loginButton.setOnClickListener {
            start(LoginActivity::class.java)
        }

        binding.b2cLoginButton.setOnClickListener{
            APICalls.presentADScreen(this,"https://authtenant.example/YOUR_B2C_POLICY_ID/SignIn",""
            ,this,::onB2CSuccess,{error: String -> showError(error) })
        }
    }

    override fun onResume() {
        super.onResume()

        // This is recomputed on each resume, so the prompt clears once onB2CSuccess has set the
        // account-created flag. Any app name other than the two checked also yields empty text.
        binding.assureCorrectAppPrompt.text = if (accountHasBeenCreated()) { "" } else if (OEM.appName == "obnoTra") { getString(R.string.LandingView_UsageTypeMessage_professional) } else if (OEM.appName == "dermapenHome") { getString(R.string.LandingView_UsageTypeMessage_consumer) } else { "" }
    }

    private fun accountHasBeenCreated(): Boolean {
        return DataManager.sharedInstance.accountCreated(this)
    }

    /**
     * This is passed to presentADScreen as the success callback. A null belleUserID means the AD
     * account has no linked user yet, which selects the create-and-link path.
     */
    fun onB2CSuccess(objectID:String, belleUserID: String?, accessToken: String,email: String,country:String,firstNames: String, lastNames: String){
        // Shared failure handler for both loginAD calls below. It hides the overlay and shows the
        // generic account dialog rather than the raw error.
        fun loginAdOnError(thisActivity: LandingActivity, error: String){
                thisActivity.toggleProgressBar(false)
                Timber.i("Error on loginAD call:  $error.  Showing user account error dialog.")
                val title = thisActivity.getString(R.string.Errors_generic)
                val message = thisActivity.getString(R.string.UserErrorMessage_Cloud_userAccount_description)
                thisActivity.showErrorDialog(title, message)
        }

        // The flag is set before any network call, so it stays true even if the later calls fail.
        DataManager.sharedInstance.setAccountCreated(this,true)
        toggleProgressBar(true)
        if (belleUserID != null) {
            // toInt throws NumberFormatException if the ID is not a plain decimal integer, for
            // example "12a".
            val userid = belleUserID.toInt()
                DataManager.sharedInstance.setCountry(this,country)
                APICalls.loginAD(this,accessToken,userid,{ b2cLogin(it,email) },{ loginAdOnError(this,it) })
        }else{
            // No linked user yet: create one, attach its ID to the AD user, then log in
            APICalls.createADUser(this,accessToken,email,firstNames,lastNames,OEM.usageType,country,"","","",{ newUserID: Int ->
            print("UserID: $newUserID")
            // editADUser is authorised with an application token rather than the user's access
            // token, so one must be fetched before linking newUserID to objectID.
            APICalls.getApplicationToken(
                this,
                { applicationToken ->
                    APICalls.editADUser(this,applicationToken,objectID,newUserID,
                        {
                                // Only after the link succeeds does login run, using the user's
                                // access token together with the new ID.
                                APICalls.loginAD(this,accessToken,newUserID,{ b2cLogin(it,email) },{ loginAdOnError(this,it) })

                        },{ toggleProgressBar(false); showError(it) }
                    )
                }
            ) { toggleProgressBar(false); showError(it) }
        },{ toggleProgressBar(false); showError(it) })}
    }

    fun b2cLogin(loginToken: String, email: String){
        // The logged-in flag and token are stored first because getUserDetails runs after them.
        // They are reset below if the usage type does not match.
        DataManager.sharedInstance.setIsLoggedIn(this, true)
        DataManager.sharedInstance.setLoginToken(this, loginToken)
        APICalls.getUserDetails(this,{
            val firstName = it.getString("firstName")
            val lastName = it.getString("lastName")
            val companyID = it.getInt("companyId")
            val usageTypeRaw = it.getString("usageType")
            val usageType = UsageType.rawValue(usageTypeRaw)


            // This is an account of the wrong type for this app build, for example a consumer
            // account in the professional app. The stored login state is rolled back, so the user
            // stays on this screen.
            if (usageType != OEM.usageType) {
                Timber.i("Error with account: $usageType not equal to expected usageType: ${OEM.usageType}.")
                toggleProgressBar(false)
                val title = getString(R.string.Errors_generic)
                val message = getString(R.string.UserErrorMessage_Cloud_userAccount_description)
                showErrorDialog(title, message)
                DataManager.sharedInstance.setIsLoggedIn(this, false)
                DataManager.sharedInstance.setLoginToken(this, null)
                return@getUserDetails
            }

            DataManager.sharedInstance.setEmail(this, email)
            DataManager.sharedInstance.setFirstName(this, firstName)
            DataManager.sharedInstance.setLastName(this, lastName)
            DataManager.sharedInstance.setCompanyID(this, companyID)

            toggleProgressBar(false)
            start(MainActivity::class.java)
        },{
            toggleProgressBar(false)
            showError(it)
            start(MainActivity::class.java)
        })
    }

    /**
     * Shows or hides the spinner and the dimmed backdrop together. Every path that shows them must
     * end with a false call.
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
