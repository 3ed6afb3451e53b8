package com.obnotra.dermapen.fragments

/**
 * The app deletes nothing itself; the delete button only opens this page.
 */
const val deleteAccountUrl = "https://www.vendor.example/account-deletion"
