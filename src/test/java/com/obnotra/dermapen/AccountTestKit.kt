package com.obnotra.dermapen

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.microsoft.identity.client.PublicClientApplication
import com.obnotra.dermapen.singletons.DataManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.StandIns

/** Shared steps of the account tests: stand-ins, screens, typing, clicks and dialogs. */
object AccountTestKit {
    val app get() = RuntimeEnvironment.getApplication()!!

    fun startStandIns() {
        StandIns.start(app)
        PublicClientApplication.clearSignIn()
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent ?: Intent(app, T::class.java)).setup().get()

    /** Stores the logged-in state the login screens leave, with a token the cloud accepts. */
    fun signIn(accountId: Int) {
        val account = CloudStandIn.account(accountId)!!
        DataManager.sharedInstance.apply {
            setIsLoggedIn(app, true)
            setLoginToken(app, CloudStandIn.tokenFor(accountId))
            setFirstName(app, account.firstName)
            setLastName(app, account.lastName)
            setEmail(app, account.email)
            setCompanyID(app, account.companyId)
            setCountry(app, account.country)
        }
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id)!!.setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<android.view.View>(id)!!.performClick()

    /** Waits for the next activity [activity] starts, passing over permission requests. */
    fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        LoopbackHosts.idleUntil {
            do next = shadowOf(activity).nextStartedActivity while (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS)
            next != null
        }
        return next!!
    }

    /** Runs [action], then waits for a new dialog to show. */
    fun dialogAfter(action: () -> Unit): AlertDialog {
        val before: Dialog? = ShadowDialog.getLatestDialog()
        action()
        LoopbackHosts.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)?.text?.toString()
}
