package com.obnotra.dermapen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.obnotra.dermapen.activities.ClinicActivity
import com.obnotra.dermapen.models.Clinic
import com.obnotra.dermapen.singletons.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.StandIns

/** Shared steps of the clinic tests: stand-ins, a signed-in account, screens, dialogs, maps. */
object ClinicKit {
    val app get() = RuntimeEnvironment.getApplication()!!

    /** Starts every stand-in and signs in a new account; returns its id. */
    fun signedIn(): Int {
        StandIns.start(app)
        val id = CloudStandIn.addAccount("owner@clinic.example")
        DataManager.sharedInstance.setIsLoggedIn(app, true)
        DataManager.sharedInstance.setLoginToken(app, CloudStandIn.tokenFor(id))
        return id
    }

    /** The intent ClinicsFragment opens ClinicActivity with, for a clinic stored in the cloud stand-in. */
    fun clinicIntent(id: Int): Intent {
        val c = Clinic.parseJSON(CloudStandIn.clinics().single { it.getInt("id") == id })
        return Intent(app, ClinicActivity::class.java).putExtra("INTENT_ClinicID", c.id).putExtra("INTENT_ClinicName", c.name)
            .putExtra("INTENT_ClinicCountry", c.country).putExtra("INTENT_ClinicAddress", c.address)
            .putExtra("INTENT_ClinicPhoneNumber", c.phoneNumber).putExtra("INTENT_ClinicURL", c.url)
            .putExtra("INTENT_ClinicLat", c.lat).putExtra("INTENT_ClinicLon", c.lon)
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Waits until [from] starts an activity of [type] and starts it in turn. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T =
        launch(type, started(from).also { assertEquals(type.name, it.component?.className) })

    /** Waits for the next activity [from] starts. */
    fun started(from: Activity): Intent {
        var next: Intent? = null
        LoopbackHosts.idleUntil { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id)!!.setText(text)

    /** Types [text] into Step 2's address field and waits for the suggestions it gets. */
    fun suggest(step2: Activity, text: String): List<String> {
        val field = step2.findViewById<AutoCompleteTextView>(R.id.addressEditText)!!
        val before = field.adapter
        field.setText(text)
        LoopbackHosts.idleUntil { field.adapter !== before }
        return (0 until field.adapter.count).map { field.adapter.getItem(it).toString() }
    }

    /** Picks suggestion [index] from Step 2's drop-down. */
    fun pick(step2: Activity, index: Int) {
        val field = step2.findViewById<AutoCompleteTextView>(R.id.addressEditText)!!
        field.showDropDown()
        shadowOf(Looper.getMainLooper()).idle()
        field.listSelection = index
        field.performCompletion()
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    /** Runs [action] and waits for the dialog it shows. */
    fun dialogAfter(action: () -> Unit): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        action()
        LoopbackHosts.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    val AlertDialog.text get() = findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Drags [layout] down as a finger would, which starts its spinner; the layout calls its
     * refresh listener when the spinner's animation ends, which Robolectric never draws, so the
     * listener the screen registered is called here.
     */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) =
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, layout.width / 2f, y, 0))
        send(MotionEvent.ACTION_DOWN, 10f)
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, 10f + step * 40)
        send(MotionEvent.ACTION_UP, 810f)
        assertTrue(layout.isRefreshing)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The map stand-in the activity's SupportMapFragment hands out, once it is ready. */
    fun map(activity: FragmentActivity): GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        LoopbackHosts.idleUntil { map != null }
        return map!!
    }
}
