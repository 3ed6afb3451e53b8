/*
 * Collects the steps the Robolectric tests share. A test starts the servers with startStandIns or
 * signedIn and stores a login with signIn. It then builds a screen with launch and drives it with
 * type, click and text. Finally it waits with started, follow, dialogAfter or settle, each of
 * which spins LoopbackHosts.idleUntil until its condition holds. signIn needs the account to exist
 * in CloudStandIn already, because tokenFor checks for it.
 */
package com.obnotra.dermapen

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.microsoft.identity.client.PublicClientApplication
import com.obnotra.dermapen.singletons.DataManager
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.StandIns

/** Shared steps of the tests: stand-ins, sign-in, screens, typing, clicks and dialogs. */
object TestKit {
    /**
     * This is a getter, so the application is looked up on each use rather than held over from an
     * earlier test.
     */
    val app get() = RuntimeEnvironment.getApplication()!!

    /** Starts the stand-ins and forgets any Microsoft sign-in given before. */
    fun startStandIns() {
        StandIns.start(app)
        PublicClientApplication.clearSignIn()
    }

    /** Stores the logged-in state the login screens leave: a token the cloud accepts and, with [details], the account's. */
    fun signIn(accountId: Int, details: Boolean = true): Int {
        DataManager.sharedInstance.apply {
            setIsLoggedIn(app, true)
            // tokenFor throws IllegalStateException for an unknown id and records the token, so
            // later bearer requests resolve to this account.
            setLoginToken(app, CloudStandIn.tokenFor(accountId))
            // With details false, only the flag and the token are stored; the name, email, company
            // and country keep whatever DataManager held before.
            if (details) CloudStandIn.account(accountId)!!.let {
                setFirstName(app, it.firstName)
                setLastName(app, it.lastName)
                setEmail(app, it.email)
                setCompanyID(app, it.companyId)
                setCountry(app, it.country)
            }
        }
        return accountId
    }

    /** Starts the stand-ins and signs in a new account with [email] (a token only); gives its id. */
    fun signedIn(email: String): Int {
        StandIns.start(app)
        return signIn(CloudStandIn.addAccount(email), details = false)
    }

    /** Runs the main looper for [ms] of real time, so that answers still in flight arrive. */
    fun settle(ms: Long = 300) {
        // The deadline is measured on the wall clock, so the wait lasts that long in real time.
        val end = System.currentTimeMillis() + ms
        LoopbackHosts.idleUntil { System.currentTimeMillis() > end }
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent ?: Intent(app, T::class.java)).setup().get()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id)!!.setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /** Waits for the next activity [from] starts, passing over permission requests; checks it is an [expected] if given. */
    fun started(from: Activity, expected: Class<out Activity>? = null): Intent {
        var next: Intent? = null
        LoopbackHosts.idleUntil {
            // Drains the started intents and drops those with ACTION_REQUEST_PERMISSIONS, so a
            // permission request is never taken for the next screen; it stops at the first other
            // intent or when none is left.
            do next = shadowOf(from).nextStartedActivity while (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS)
            next != null
        }
        // Only the class name of the explicit component is compared, so an intent without a
        // component fails here.
        if (expected != null) assertEquals(expected.name, next!!.component?.className)
        return next!!
    }

    /** Builds the activity [from] starts next, checking it is a [T]. */
    inline fun <reified T : Activity> follow(from: Activity): T = launch(started(from, T::class.java))

    /** Runs [action], then waits for a new dialog to show (one meeting [until], if given), idling the looper [stepMs] at a time. */
    fun dialogAfter(until: (AlertDialog) -> Boolean = { true }, stepMs: Long = 10, action: () -> Unit): AlertDialog {
        // Holds the dialog shown before the action; it is compared by identity so that a dialog
        // already open is not mistaken for the new one.
        val before = ShadowDialog.getLatestDialog()
        action()
        LoopbackHosts.idleUntil(stepMs = stepMs) {
            // If the new dialog is not an AlertDialog, the cast throws ClassCastException once
            // that dialog is showing.
            ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true && until(it as AlertDialog) }
        }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)?.text?.toString()

    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text?.toString()
}
