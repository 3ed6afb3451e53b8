/*
 * Robolectric tests that drive the account screens end to end against the local CloudStandIn and
 * MicrosoftStandIn services. Each test seeds accounts or B2C users, launches an activity through
 * TestKit, and performs clicks and typing. It then checks the started intent, the dialog text, the
 * session stored in DataManager, and what CloudStandIn and MicrosoftStandIn recorded. setUp starts
 * those services before every test. Several tests wait with LoopbackHosts.idleUntil because the
 * screens answer asynchronously.
 */
package com.obnotra.dermapen

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.microsoft.identity.client.PublicClientApplication
import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.TestKit.click
import com.obnotra.dermapen.TestKit.dialogAfter
import com.obnotra.dermapen.TestKit.launch
import com.obnotra.dermapen.TestKit.message
import com.obnotra.dermapen.TestKit.signIn
import com.obnotra.dermapen.TestKit.started
import com.obnotra.dermapen.TestKit.text
import com.obnotra.dermapen.TestKit.title
import com.obnotra.dermapen.TestKit.type
import com.obnotra.dermapen.activities.CreateAccountEndActivity
import com.obnotra.dermapen.activities.CreateAccountStartActivity
import com.obnotra.dermapen.activities.EditAccountActivity
import com.obnotra.dermapen.activities.LandingActivity
import com.obnotra.dermapen.activities.LoginActivity
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.activities.ResetPasswordActivity
import com.obnotra.dermapen.fragments.AccountsFragment
import com.obnotra.dermapen.fragments.deleteAccountUrl
import com.obnotra.dermapen.singletons.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.MicrosoftStandIn
import unnamed.OEM

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * The same shared DataManager the app writes to, so the assertions read back exactly what the
     * screens stored.
     */
    private val data = DataManager.sharedInstance

    /**
     * Runs before each test; the tests rely on these services being started before any activity is
     * launched.
     */
    @Before
    fun setUp() = TestKit.startStandIns()

    /**
     * Checks only the class name of the started component, not its extras or flags.
     */
    private fun assertMain(intent: Intent) = assertEquals(MainActivity::class.java.name, intent.component!!.className)

    private fun accountTab(main: MainActivity) {
        // The fragment switch after selecting the tab completes asynchronously, so the helper
        // waits until the nested primary navigation fragment is an AccountsFragment. Without the
        // wait, lookups of its views could run too early.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.account_tab
        LoopbackHosts.idleUntil { main.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment is AccountsFragment }
    }

    @Test
    fun usageTypePromptShowsUntilAnAccountExists() {
        val landing = launch<LandingActivity>()
        // Before any account is created, the consumer prompt is shown; after setAccountCreated,
        // the relaunched screen shows an empty text.
        assertEquals(app.getString(R.string.LandingView_UsageTypeMessage_consumer), landing.findViewById<TextView>(R.id.assureCorrectAppPrompt)!!.text)
        data.setAccountCreated(app, true)
        assertEquals("", launch<LandingActivity>().findViewById<TextView>(R.id.assureCorrectAppPrompt)!!.text)
    }

    @Test
    fun b2cSignInOfKnownUserOpensMainAndOtherUsageTypeIsRefused() {
        // The cloud account id is stored on the B2C user as belleUserId, which links the two
        // records.
        val id = CloudStandIn.addAccount("amy@mail.example", null, "Amy", "Lee")
        MicrosoftStandIn.giveSignIn(MicrosoftStandIn.addB2CUser("amy@mail.example", "Amy", "Lee", "Ireland", belleUserId = id))
        val landing = launch<LandingActivity>()
        click(landing, R.id.b2cLoginButton)
        assertMain(started(landing))
        assertTrue(data.isLoggedIn(app))
        assertEquals(listOf("Amy Lee", "amy@mail.example", "Ireland"), listOf(data.fullName(app), data.email(app), data.country(app)))
        // companyId must match the cloud record, showing that the session copies it from the
        // account.
        assertEquals(CloudStandIn.account(id)!!.companyId, data.companyID(app))

        // A second sign-in with a Medical account must be refused: an error dialog, no session and
        // no newly started activity.
        val clinicId = CloudStandIn.addAccount("bo@mail.example", null, usageType = "Medical")
        MicrosoftStandIn.giveSignIn(MicrosoftStandIn.addB2CUser("bo@mail.example", belleUserId = clinicId))
        val refused = dialogAfter { click(landing, R.id.b2cLoginButton) }
        assertEquals(app.getString(R.string.UserErrorMessage_Cloud_userAccount_description), refused.message())
        assertFalse(data.isLoggedIn(app))
        assertEquals("", data.loginToken(app))
        assertNull(org.robolectric.Shadows.shadowOf(landing).nextStartedActivity)
    }

    @Test
    fun firstB2CSignInCreatesAndLinksTheAccount() {
        // ed already has a cloud account, so creating one during the first B2C sign-in fails with
        // the server's duplicate-email message, and the dimmed overlay is hidden again.
        CloudStandIn.addAccount("ed@mail.example", "secret12")
        MicrosoftStandIn.giveSignIn(MicrosoftStandIn.addB2CUser("ed@mail.example"))
        val landing = launch<LandingActivity>()
        assertEquals("Email is already taken.", dialogAfter { click(landing, R.id.b2cLoginButton) }.message())
        assertEquals(View.INVISIBLE, landing.findViewById<View>(R.id.dimmedBackground)!!.visibility)
        // Cy has no cloud account and no belleUserId, so sign-in creates a Consumer account from
        // the B2C profile. It then writes the account id and the OEM id back as user extensions.
        val user = MicrosoftStandIn.addB2CUser("cy@mail.example", "Cy", "Ng", "Japan")
        MicrosoftStandIn.giveSignIn(user)
        click(landing, R.id.b2cLoginButton)
        assertMain(started(landing))
        val account = CloudStandIn.accountByEmail("cy@mail.example")!!
        assertEquals(listOf("Cy", "Ng", "Consumer", "Japan"), listOf(account.firstName, account.lastName, account.usageType, account.country))
        val extensions = MicrosoftStandIn.extensions(user.objectId)
        assertEquals(account.id.toString(), extensions["extension_YOUR_B2C_EXTENSIONS_APP_ID_belleUserId"])
        assertEquals(OEM.id, extensions["extension_YOUR_B2C_EXTENSIONS_APP_ID_oemId"])
        assertEquals("Cy Ng", data.fullName(app))
    }

    @Test
    fun emailLoginShowsServerErrorThenSignsIn() {
        val id = CloudStandIn.addAccount("dee@mail.example", "secret12", "Dee", "Ray")
        val login = launch<LoginActivity>()
        type(login, R.id.emailEditText, "dee@mail.example")
        type(login, R.id.passwordEditText, "wrong")
        // The dialog shows the server's message text as returned. The next attempt reuses the same
        // screen with only the password retyped.
        assertEquals("Invalid email or password.", dialogAfter { click(login, R.id.loginButton) }.message())
        type(login, R.id.passwordEditText, "secret12")
        click(login, R.id.loginButton)
        assertMain(started(login))
        assertEquals(listOf("Dee Ray", "dee@mail.example"), listOf(data.fullName(app), data.email(app)))
        assertEquals(CloudStandIn.account(id)!!.companyId, data.companyID(app))
    }

    @Test
    fun unconfirmedLoginOffersToResendTheConfirmation() {
        CloudStandIn.addAccount("eve@mail.example", "secret12", confirmed = false)
        val login = launch<LoginActivity>()
        type(login, R.id.emailEditText, "eve@mail.example")
        type(login, R.id.passwordEditText, "secret12")
        val offer = dialogAfter { click(login, R.id.loginButton) }
        assertEquals("Email is not confirmed.", offer.message())
        // The offer's positive button triggers exactly one confirmation email, counted by
        // CloudStandIn.
        val sent = dialogAfter { offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals(app.getString(R.string.LoginView_resentEmail), sent.message())
        assertEquals(1, CloudStandIn.accountByEmail("eve@mail.example")!!.confirmationEmails)
        // Once the email is confirmed, the credentials still in the fields sign in.
        CloudStandIn.confirmEmail("eve@mail.example")
        click(login, R.id.loginButton)
        assertMain(started(login))
    }

    @Test
    fun resetDialogRequestsAResetEmailForTheEnteredAddress() {
        CloudStandIn.addAccount("fay@mail.example")
        val login = launch<LoginActivity>()
        type(login, R.id.emailEditText, "typo@mail.example")
        // The reset dialog is prefilled from the email field, but the request goes to whatever
        // address the dialog holds when confirmed, as the counter on fay's account shows.
        val ask = dialogAfter { click(login, R.id.resetPasswordButton) }
        val field = findEditText(ask.window!!.decorView)!!
        assertEquals("typo@mail.example", field.text.toString())
        field.setText("fay@mail.example")
        val done = dialogAfter { ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals(app.getString(R.string.LoginView_checkYourEmail), done.message())
        assertEquals(1, CloudStandIn.accountByEmail("fay@mail.example")!!.passwordResetEmails)
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null if there is
     * none.
     */
    private fun findEditText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findEditText(group.getChildAt(it)) } }

    @Test
    fun createAccountThroughBothScreens() {
        val start = launch<CreateAccountStartActivity>()
        type(start, R.id.firstNameEditText, "Gus")
        type(start, R.id.lastNameEditText, "Hale")
        type(start, R.id.emailEditText, "gus@mail.example")
        type(start, R.id.passwordEditText, "secret12")
        type(start, R.id.passwordConfirmEditText, "secret12")
        click(start, R.id.nextButton)
        // The second screen is launched with the intent the first one started, which carries the
        // entered details forward.
        val end = launch<CreateAccountEndActivity>(started(start))
        type(end, R.id.countryEditText, "Atlantis")
        type(end, R.id.cityEditText, "Perth")
        type(end, R.id.phoneEditText, "0400000001")
        type(end, R.id.companyNameEditText, "Hale Skin")
        end.findViewById<RadioButton>(R.id.privacyPolicyButton)!!.isChecked = true
        // Atlantis fails the country check, and no account is created until validation passes.
        assertEquals(app.getString(R.string.CreateAccountView_Validation_country), dialogAfter { click(end, R.id.createAccountButton) }.message())
        assertNull(CloudStandIn.accountByEmail("gus@mail.example"))
        type(end, R.id.countryEditText, "Australia")
        val done = dialogAfter { click(end, R.id.createAccountButton) }
        assertEquals(app.getString(R.string.CreateAccountView_success), done.message())
        val account = CloudStandIn.accountByEmail("gus@mail.example")!!
        assertEquals(listOf("Gus", "Hale", "Hale Skin", "Perth", "Australia", "0400000001", "Consumer"),
            listOf(account.firstName, account.lastName, account.companyName, account.city, account.country, account.phoneNumber, account.usageType))
        // A new account stays unconfirmed until its email is confirmed.
        assertFalse(account.confirmed)
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LandingActivity::class.java.name, started(end).component!!.className)
    }

    @Test
    fun privacyPolicyOpensTheLinkAsPdf() {
        // The extras the end screen expects from the start screen, supplied directly so this test
        // can skip that screen.
        val intent = Intent(app, CreateAccountEndActivity::class.java).putExtra("INTENT_FirstName", "A")
            .putExtra("INTENT_LastName", "B").putExtra("INTENT_Email", "a@mail.example").putExtra("INTENT_Password", "secret12")
        val end = launch<CreateAccountEndActivity>(intent)
        click(end, R.id.openPrivacyPolicyButton)
        val browser = started(end)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The URL is built from the documents base, the OEM id and the usage type Consumer.
        assertEquals("${CloudStandIn.documentsBase}/${OEM.id}/Consumer/privacy-policy.pdf", browser.dataString)
    }

    @Test
    fun unauthorisedAnswerLogsOutToLanding() {
        // A logged-in session whose token the service rejects. The unauthorised answer must clear
        // the session and return to Landing with CLEAR_TOP.
        data.setIsLoggedIn(app, true)
        data.setLoginToken(app, "expired-token")
        val main = launch<MainActivity>()
        val landing = started(main)
        assertEquals(LandingActivity::class.java.name, landing.component!!.className)
        assertTrue(landing.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertFalse(data.isLoggedIn(app))
        assertEquals("", data.loginToken(app))
    }

    @Test
    fun mainScreenHasProductsAndAccountTabs() {
        signIn(CloudStandIn.addAccount("hal@mail.example"))
        // BLUETOOTH_SCAN is granted up front, yet the request still asks for BLUETOOTH_CONNECT.
        // The callback receives true after the simulated result grants everything requested.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN)
        val main = launch<MainActivity>()
        val menu = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.menu
        // Exactly two tabs, with products first and account second.
        assertEquals(listOf(R.id.products_tab, R.id.account_tab), (0 until menu.size()).map { menu.getItem(it).itemId })
        var bluetooth: Boolean? = null
        main.requestBluetoothPermission { bluetooth = it }
        val ask = shadowOf(main).lastRequestedPermission
        assertTrue(BLUETOOTH_CONNECT in ask.requestedPermissions)
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PERMISSION_GRANTED })
        assertEquals(true, bluetooth)
        accountTab(main)
        assertEquals(app.getString(R.string.MainTabBar_Tabs_Account_title), main.title)
    }

    @Test
    fun accountTabShowsDetailsDeletePageAndSignsOut() {
        signIn(CloudStandIn.addAccount("ida@mail.example", firstName = "Ida", lastName = "Moe", country = "Chile"))
        val main = launch<MainActivity>()
        accountTab(main)
        assertEquals(listOf("Ida Moe", "ida@mail.example", "Chile", "2.1.0 (60)"),
            listOf(R.id.nameTextView, R.id.emailTextView, R.id.countryTextView, R.id.versionTextView).map { text(main, it) })
        // The delete button opens the fixed deleteAccountUrl; signing out then clears the session
        // and goes to Landing.
        click(main, R.id.deleteAccountButton)
        assertEquals(deleteAccountUrl, started(main).dataString)
        click(main, R.id.signOutButton)
        assertEquals(LandingActivity::class.java.name, started(main).component!!.className)
        assertFalse(data.isLoggedIn(app))
        assertEquals("", data.loginToken(app))
    }

    @Test
    fun editAccountThroughB2CPolicyAndEditScreen() {
        val id = CloudStandIn.addAccount("jo@mail.example", firstName = "Jo", lastName = "Kim")
        signIn(id)
        val main = launch<MainActivity>()
        accountTab(main)
        // The B2C profile returned by the edit policy carries the new first name, and the app
        // pushes it to the cloud account. The test waits for that write before checking the label.
        MicrosoftStandIn.giveSignIn(MicrosoftStandIn.addB2CUser("jo@mail.example", "Joanna", "Kim", belleUserId = id))
        click(main, R.id.editAccountButton)
        LoopbackHosts.idleUntil { CloudStandIn.account(id)!!.firstName == "Joanna" }
        // The edit flow must use the B2C_EDIT_AUTH authority.
        assertEquals(B2C_EDIT_AUTH, PublicClientApplication.getLastParameters().authority)
        assertEquals("Joanna Kim", text(main, R.id.nameTextView))

        val edit = launch<EditAccountActivity>()
        // A first name made only of spaces counts as empty and is rejected.
        type(edit, R.id.firstNameEditText, "  ")
        assertEquals(app.getString(R.string.CreateAccountView_Validation_firstName), dialogAfter { click(edit, R.id.updateButton) }.message())
        type(edit, R.id.firstNameEditText, "Jay")
        type(edit, R.id.lastNameEditText, "Lim")
        // Success is reported in the dialog title, not its message.
        assertEquals(app.getString(R.string.EditAccountView_successfullyUpdatedDetails), dialogAfter { click(edit, R.id.updateButton) }.title())
        assertEquals(listOf("Jay", "Lim"), CloudStandIn.account(id)!!.let { listOf(it.firstName, it.lastName) })
        assertEquals("Jay Lim", data.fullName(app))
    }

    @Test
    fun changePasswordThroughB2CPolicyAndResetScreen() {
        val id = CloudStandIn.addAccount("kai@mail.example", "secret12")
        signIn(id)
        val main = launch<MainActivity>()
        accountTab(main)
        click(main, R.id.resetPasswordButton)
        // Waits until a sign-in call has been made, then checks that it used the reset authority.
        LoopbackHosts.idleUntil { PublicClientApplication.getLastParameters() != null }
        assertEquals(B2C_RESET_AUTH, PublicClientApplication.getLastParameters().authority)

        val reset = launch<ResetPasswordActivity>()
        // Fills all three fields and returns the dialog's message, or its title when the message
        // is null or empty, since success and validation dialogs put their text in different
        // places.
        fun attempt(existing: String, new: String, confirm: String): String? {
            type(reset, R.id.existingPasswordEditText, existing)
            type(reset, R.id.newPasswordEditText, new)
            type(reset, R.id.confirmPasswordEditText, confirm)
            return dialogAfter { click(reset, R.id.updateButton) }.let { it.message()?.ifEmpty { null } ?: it.title() }
        }
        // The checks run in this order: empty existing password, then a too-short new password
        // (short has five characters, while newpass1 with eight passes), then a mismatched
        // confirmation. Only after these does the server see the request, and it answers a wrong
        // existing password with Bad Request.
        assertEquals(app.getString(R.string.EditPasswordView_Validation_existingPassword), attempt("", "newpass1", "newpass1"))
        assertEquals(app.getString(R.string.EditPasswordView_Validation_passwordLength), attempt("secret12", "short", "short"))
        assertEquals(app.getString(R.string.ResetPasswordView_EnsurePasswordsMatch), attempt("secret12", "newpass1", "newpass2"))
        assertEquals("Bad Request", attempt("wrong123", "newpass1", "newpass1"))
        assertEquals(app.getString(R.string.ResetPasswordView_SuccessfullyUpdatedPassword), attempt("secret12", "newpass1", "newpass1"))
        // CloudStandIn now holds the new password, so only the last attempt changed it.
        assertEquals("newpass1", CloudStandIn.account(id)!!.password)
    }
}
