/*
 * Holds Azure AD B2C settings: host, tenant and three policy names. Authorities join https, host,
 * tenant and a policy with slashes and a trailing slash, and the scope list holds one tenant-based
 * entry.
 */
package com.obnotra.dermapen.utils

import java.util.Arrays

object B2CConfiguration {
    const val azureAdB2CHostName = "b2c-login.example" // Don't include 'https://', just the host name
    const val tenantName = "b2c-tenant.example"

    val Policies = arrayOf(
        "B2C_1_DermapenMobileApp_SignUp_SignIn",
        "B2C_1_DermapenMobileApp_EditProfile",
        "B2C_1_DermapenMobileApp_ResetPassword"
    )

    fun getAuthorityFromPolicyName (policyName: String): String {
        return "https://$azureAdB2CHostName/$tenantName/$policyName/"
    }

    fun getScopes(): List<String> {
        return Arrays.asList("https://$tenantName/YOUR_API_APP_ID/SignIn")
    }
}
