/*
 * Drives the clinic screens in ways a plain click cannot: it builds ClinicActivity intents from
 * clinics stored in CloudStandIn, switches MainActivity to its clinics tab, types and picks
 * address suggestions, pulls to refresh, and fetches a screen's map. Every step that depends on
 * asynchronous work waits with LoopbackHosts.idleUntil before it returns, so callers can assert
 * straight away.
 */
package com.obnotra.dermapen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.activities.ClinicActivity
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.fragments.ClinicsFragment
import com.obnotra.dermapen.models.Clinic
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standins.CloudStandIn
import standins.LoopbackHosts

/** Steps of the clinic tests: clinic intents, address suggestions, pull-to-refresh and maps. */
object ClinicKit {
    /** The intent ClinicsFragment opens ClinicActivity with, for a clinic stored in the cloud stand-in. */
    fun clinicIntent(id: Int): Intent {
        // single() fails unless exactly one stored clinic has this id. Clinic.parseJSON supplies
        // the fields that are copied into the extras.
        val c = Clinic.parseJSON(CloudStandIn.clinics().single { it.getInt("id") == id })
        return Intent(app, ClinicActivity::class.java).putExtra("INTENT_ClinicID", c.id).putExtra("INTENT_ClinicName", c.name)
            .putExtra("INTENT_ClinicCountry", c.country).putExtra("INTENT_ClinicAddress", c.address)
            .putExtra("INTENT_ClinicPhoneNumber", c.phoneNumber).putExtra("INTENT_ClinicURL", c.url)
            .putExtra("INTENT_ClinicLat", c.lat).putExtra("INTENT_ClinicLon", c.lon)
    }

    /** Opens [main]'s clinics tab and gives its view once ClinicsFragment shows there. */
    fun clinicsTab(main: MainActivity): View {
        val host = main.supportFragmentManager.findFragmentById(R.id.main_container) as NavHostFragment
        host.navController.navigate(R.id.clinics_tab)
        // Navigation completes asynchronously, so the host's view is returned only once
        // ClinicsFragment is the primary fragment.
        LoopbackHosts.idleUntil { host.childFragmentManager.primaryNavigationFragment is ClinicsFragment }
        return host.requireView()
    }

    /** Types [text] into Step 2's address field and waits for the suggestions it gets. */
    fun suggest(step2: Activity, text: String): List<String> {
        val field = step2.findViewById<AutoCompleteTextView>(R.id.addressEditText)!!
        val before = field.adapter
        field.setText(text)
        // The wait ends only when the screen installs a new adapter object, not when it refills
        // the old one.
        LoopbackHosts.idleUntil { field.adapter !== before }
        return (0 until field.adapter.count).map { field.adapter.getItem(it).toString() }
    }

    /** Picks suggestion [index] from Step 2's drop-down. */
    fun pick(step2: Activity, index: Int) {
        val field = step2.findViewById<AutoCompleteTextView>(R.id.addressEditText)!!
        field.showDropDown()
        // Idling the main looper lets the drop-down list fill before a row is selected.
        shadowOf(Looper.getMainLooper()).idle()
        field.listSelection = index
        // Setting listSelection and then calling performCompletion chooses that row as a tap
        // would.
        field.performCompletion()
    }

    /**
     * Drags [layout] down as a finger would, which starts its spinner; the layout calls its
     * refresh listener when the spinner's animation ends, which Robolectric never draws, so the
     * listener the screen registered is called here.
     */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        // Every event shares one down time and event time t.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) =
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, layout.width / 2f, y, 0))
        send(MotionEvent.ACTION_DOWN, 10f)
        // The finger moves from y=50 to y=810 in 40-pixel steps, 800 pixels in all from the
        // 10-pixel touch down, which is far enough for isRefreshing to be true on release.
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, 10f + step * 40)
        send(MotionEvent.ACTION_UP, 810f)
        assertTrue(layout.isRefreshing)
        // mListener is a private field of SwipeRefreshLayout, so reflection is the only way to
        // reach the listener the screen set.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The map stand-in the activity's SupportMapFragment hands out, once it is ready. */
    fun map(activity: FragmentActivity): GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync may deliver the map on a later main-loop pass, so the helper waits until the
        // callback has run.
        LoopbackHosts.idleUntil { map != null }
        return map!!
    }
}
