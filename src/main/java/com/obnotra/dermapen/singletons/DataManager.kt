/*
 * Keeps one process-wide instance that reads and writes the user's session and profile values in a
 * single private SharedPreferences file. Every accessor takes a Context, opens the file through
 * sharedPreferences, and reads or writes one key, so the instance holds no data of its own.
 * Getters return a fixed default when a key was never written. Setters use apply, which updates
 * the in-memory copy at once, so a read straight after a write in the same process sees the new
 * value.
 */
package com.obnotra.dermapen.singletons

import android.content.Context
import android.content.SharedPreferences

class DataManager private constructor() {
    companion object {
        /**
         * Holder's instance is built the first time Holder is touched, which is the first read of
         * sharedInstance, so the constructor runs once per process.
         */
        val sharedInstance: DataManager by lazy {
            Holder.instance
        } // We use the lazy delegate whenever the instance is required the first time


    }

    private object Holder {
        val instance = DataManager()
    }

    // initializer
    init {
        println("Created DataManager.")
    }

    private fun sharedPreferences(context: Context): SharedPreferences {
        // The file name and mode are the same on every call, so all accessors share one preference
        // store.
        return context.getSharedPreferences("DermapenSharedPreferences", Context.MODE_PRIVATE)
    }

    // <Logged in>

    fun isLoggedIn(context: Context): Boolean {
        return sharedPreferences(context).getBoolean("SP_IsLoggedIn", false)
    }

    fun setIsLoggedIn(context: Context, loggedIn: Boolean) {
        val editor = sharedPreferences(context).edit()
        editor.putBoolean("SP_IsLoggedIn", loggedIn)
        // apply writes to disk in the background and reports no failure to the caller.
        editor.apply()
    }

    // </Logged in>

    // <Login token>

    fun loginToken(context: Context): String? {
        // Yields "" rather than null when no token has been stored.
        return sharedPreferences(context).getString("SP_LoginToken", "")
    }

    fun setLoginToken(context: Context, loginToken: String?) {
        val editor = sharedPreferences(context).edit()
        // Android treats a null value passed to putString as remove, so setLoginToken(null) clears
        // the key and loginToken then returns "".
        editor.putString("SP_LoginToken", loginToken)
        editor.apply()
    }

    // </Login token>

    // <First name>

    fun firstName(context: Context): String? {
        return sharedPreferences(context).getString("SP_FirstName", "")
    }

    fun setFirstName(context: Context, firstName: String) {
        val editor = sharedPreferences(context).edit()
        editor.putString("SP_FirstName", firstName)
        editor.apply()
    }

    // </First name>

    // <Last name>

    fun lastName(context: Context): String? {
        return sharedPreferences(context).getString("SP_LastName", "")
    }

    fun setLastName(context: Context, lastName: String) {
        val editor = sharedPreferences(context).edit()
        editor.putString("SP_LastName", lastName)
        editor.apply()
    }

    // </Last name>

    // <Full name>

    fun fullName(context: Context): String? {
        // The getters default to "", so with only "Ann" stored as first name the result is "Ann "
        // (with a trailing space), and with neither name stored it is " ".
        val firstName = firstName(context) ?: return null
        val lastName = lastName(context) ?: return firstName
        return "$firstName $lastName"
    }

    // </Full name>

    // <Email>

    fun email(context: Context): String? {
        return sharedPreferences(context).getString("SP_Email", "")
    }

    fun setEmail(context: Context, email: String) {
        val editor = sharedPreferences(context).edit()
        editor.putString("SP_Email", email)
        editor.apply()
    }

    // </Email>

    // <CompanyID>

    fun companyID(context: Context): Int {
        // Returns 0 when unset, so a stored 0 cannot be told apart from a missing value.
        return sharedPreferences(context).getInt("SP_CompanyID", 0)
    }

    fun setCompanyID(context: Context, companyID: Int) {
        val editor = sharedPreferences(context).edit()
        editor.putInt("SP_CompanyID", companyID)
        editor.apply()
    }

    // </CompanyID>

    // <CountryID>

    fun country(context: Context): String? {
        // The key's name says ID, but a String is stored and read under it.
        return sharedPreferences(context).getString("SP_CountryID", "")
    }

    fun setCountry(context: Context, country: String) {
        val editor = sharedPreferences(context).edit()
        editor.putString("SP_CountryID", country)
        editor.apply()
    }

    // </CountryID>

    // <Account Created>

    fun accountCreated(context: Context): Boolean {
        // Like the other boolean flags below, this reads false until its setter has stored true.
        return sharedPreferences(context).getBoolean("SP_AccountCreated", false)
    }

    fun setAccountCreated(context: Context, accountCreated: Boolean) {
        val editor = sharedPreferences(context).edit()
        editor.putBoolean("SP_AccountCreated", accountCreated)
        editor.apply()
    }

    // <Viewed Register Pen Video>

    fun viewedRegisterPenVideo(context: Context): Boolean {
        return sharedPreferences(context).getBoolean("SP_ViewedRegisterPenVideo", false)
    }

    fun setViewedRegisterPenVideo(context: Context, viewed: Boolean) {
        val editor = sharedPreferences(context).edit()
        editor.putBoolean("SP_ViewedRegisterPenVideo", viewed)
        editor.apply()
    }

    // <Terms and Conditions>

    fun acceptedTermsAndConditions(context: Context): Boolean {
        return sharedPreferences(context).getBoolean("SP_AcceptedTerms", false)
    }

    fun setAcceptedTermsAndConditions(context: Context, accepted: Boolean) {
        val editor = sharedPreferences(context).edit()
        editor.putBoolean("SP_AcceptedTerms", accepted)
        editor.apply()
    }

}
