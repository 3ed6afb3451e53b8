/*
 * Shows the signed-in user's name, email and country from DataManager and routes each account
 * action. When OEM.b2cLoginEnabled is set, editing and password reset go through
 * APICalls.presentADScreen; otherwise they open local activities. A successful edit writes the new
 * details into DataManager, redraws the labels and then sends the names to the server. The view
 * binding exists only between onCreateView and onDestroyView, and the labels are written through
 * it. Sign-out clears the stored credentials and returns to LandingActivity.
 */
package com.obnotra.dermapen.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnotra.dermapen.B2C_EDIT_AUTH
import com.obnotra.dermapen.B2C_RESET_AUTH
import com.obnotra.dermapen.R
import com.obnotra.dermapen.activities.EditAccountActivity
import com.obnotra.dermapen.activities.LandingActivity
import com.obnotra.dermapen.activities.RegisterPenVideoActivity
import com.obnotra.dermapen.activities.ResetPasswordActivity
import com.obnotra.dermapen.databinding.FragmentAccountsBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseFragment
import timber.log.Timber
import unnamed.OEM

class AccountsFragment: BaseFragment() {

    private var _binding: FragmentAccountsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAccountsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editAccountButton.setOnClickListener { editAccountButtonClicked() }
        binding.resetPasswordButton.setOnClickListener { resetPasswordButtonClicked() }
        binding.deleteAccountButton.setOnClickListener { deleteAccountButtonClicked() }
        binding.signOutButton.setOnClickListener { signOutButtonClicked() }

        binding.watchVideoButton.visibility = View.VISIBLE
        binding.watchVideoButton.setOnClickListener { watchVideoButtonClicked() }

        binding.versionTextView.text = "2.1.0 (60)"
    }

    override fun onResume() {
        super.onResume()

        APICalls.getUserDetails(requireContext(), { _ ->
        }, { _ ->
        })

        activity?.setTitle(getString(R.string.MainTabBar_Tabs_Account_title))

        // The labels are refilled from DataManager on every resume, so changes saved in
        // EditAccountActivity appear when the user comes back.
        binding.nameTextView.text = DataManager.sharedInstance.fullName(requireContext())
        binding.emailTextView.text = DataManager.sharedInstance.email(requireContext())
        binding.countryTextView.text = DataManager.sharedInstance.country(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views, and any later access through binding throws.
        _binding = null
    }

    private fun watchVideoButtonClicked() {
        val intent = Intent(requireActivity(), RegisterPenVideoActivity::class.java)
        // Passes false for the registering flag, since the video is opened from the account tab.
        intent.putExtra("INTENT_IsRegistering", false)
        startActivity(intent)
    }

    private fun deleteAccountButtonClicked() {

        // Hands the deletion page to whatever app handles ACTION_VIEW, and nothing is cleared
        // locally here.
        val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deleteAccountUrl))
        startActivity(websiteIntent)
    }

    private fun editAccountButtonClicked() {

        // The flag picks either the hosted B2C editing screen or the in-app EditAccountActivity.
        if (OEM.b2cLoginEnabled) {

            // The seven callback values are positional and only the last four are used;
            // DataManager is written before the labels read the values back from it.
            APICalls.presentADScreen(requireContext(), B2C_EDIT_AUTH, B2C_EDIT_AUTH, requireBaseActivity(), { _, _, _, newEmail, country, firstName, lastName ->

                DataManager.sharedInstance.setEmail(requireContext(), newEmail)
                DataManager.sharedInstance.setFirstName(requireContext(), firstName)
                DataManager.sharedInstance.setLastName(requireContext(), lastName)
                DataManager.sharedInstance.setCountry(requireContext(), country)

                binding.nameTextView.text = DataManager.sharedInstance.fullName(requireContext())
                binding.emailTextView.text = DataManager.sharedInstance.email(requireContext())
                binding.countryTextView.text = DataManager.sharedInstance.country(requireContext())

                // Now update those details on our own server
                val companyID = DataManager.sharedInstance.companyID(requireContext())
                // Only the first name, last name and stored company ID go to the server; a failure
                // just shows an error and leaves the values already saved locally.
                APICalls.updateUserInfo(requireContext(), firstName, lastName, companyID, {

                    Timber.i("Successfully updated name in ADB2C and Belle")
                }, { error ->

                    showError("Updating account info: ${error}")
                })
            }, { error ->

                showError(error)
            })
        } else {
            start(EditAccountActivity::class.java)
        }

    }

    private fun resetPasswordButtonClicked() {

        if (OEM.b2cLoginEnabled) {
            // A successful reset needs no local change, so only the error callback acts.
            APICalls.presentADScreen(requireContext(), B2C_RESET_AUTH, B2C_RESET_AUTH, requireBaseActivity(), { _, _, _, _, _, _, _ ->
            }, { error ->

                showError(error)
            })
        } else {
            start(ResetPasswordActivity::class.java)
        }
    }

    private fun signOutButtonClicked() {

        // Set the token to null
        DataManager.sharedInstance.setLoginToken(requireContext(), null)

        // Set our local isLoggedIn flag to false
        DataManager.sharedInstance.setIsLoggedIn(requireContext(), false)

        val intent = Intent(requireActivity(), LandingActivity::class.java)
        // If LandingActivity is already in the task, CLEAR_TOP finishes the activities above it
        // and SINGLE_TOP reuses that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }
}

/**
 * Page opened by deleteAccountButtonClicked.
 */
const val deleteAccountUrl = "https://www.vendor.example/account-deletion"
