/*
 * Handles the answer to a permission request made for a products fragment. A grant opens the
 * pen-registration terms screen, and a refusal shows the BLE permission error text through the
 * fragment's own error display.
 */
package com.obnotra.dermapen.fragments

import android.content.Intent
import com.obnotra.dermapen.R
import com.obnotra.dermapen.activities.RegisterPenTermsActivity

/**
 * Being a plain (Boolean) -> Unit, an instance can be passed wherever a boolean result callback is
 * expected. requireActivity throws if the fragment is detached when the answer arrives.
 */
internal class BlePermissionResultCallback(private val fragment: ProductsFragment) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            val intent = Intent(fragment.requireActivity(), RegisterPenTermsActivity::class.java)
            fragment.startActivity(intent)
        } else {
            val errorLabel = fragment.getString(R.string.ProductView_needLocationPermissonForBle)
            fragment.showError(errorLabel)
        }
    }
}
