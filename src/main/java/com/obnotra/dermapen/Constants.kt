/*
 * Holds app-wide settings as top-level values: compile-time strings for the B2C client and the
 * Google API, a form-prefill switch, and two authorities derived from B2CConfiguration.Policies.
 */
package com.obnotra.dermapen

import com.obnotra.dermapen.utils.B2CConfiguration

const val B2C_CLIENT_ID = "YOUR_B2C_CLIENT_ID"
const val B2C_CLIENT_SECRET = "YOUR_B2C_CLIENT_SECRET"
const val GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY"

// Prefills the login and create-account forms with sample values when true.
const val AUTO_FILL = false

/**
 * Picks policies by position in Policies, so reordering that list changes which authority each
 * value holds. Both values are computed once, when this file's class first loads.
 */
val B2C_EDIT_AUTH = B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.Policies[1])
val B2C_RESET_AUTH = B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.Policies[2])
