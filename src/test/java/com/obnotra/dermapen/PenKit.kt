package com.obnotra.dermapen

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.activities.ProductActivity
import com.obnotra.dermapen.singletons.DataManager
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.PenStandIn
import standins.StandIns
import java.time.LocalDateTime

/** Shared steps of the pen tests: stand-ins, a signed-in owner, Bluetooth, screens and dialogs. */
object PenKit {
    val app get() = RuntimeEnvironment.getApplication()!!
    val BLACKLIST = ByteArray(30) { (100 - it).toByte() }

    /** Starts the stand-ins and signs in a new owner, Bluetooth on and allowed; gives the account id. */
    fun owner(): Int {
        StandIns.start(app)
        val id = CloudStandIn.addAccount("owner@pens.example")
        DataManager.sharedInstance.setIsLoggedIn(app, true)
        DataManager.sharedInstance.setLoginToken(app, CloudStandIn.tokenFor(id))
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        bluetooth(true)
        return id
    }

    fun bluetooth(on: Boolean) = shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(on)

    /** A pen registered to [account], its settings and the blacklist in the cloud (not yet placed near the phone). */
    fun registeredPen(account: Int, lastSync: LocalDateTime? = null, pen: PenStandIn = PenStandIn()): PenStandIn {
        CloudStandIn.addPen(account, pen.serialNumber, pen.deviceName, pen.firmwareVersion, lastSync)
        CloudStandIn.setSettings(pen.serialNumber, ByteArray(50) { (it * 3 + 1).toByte() })
        CloudStandIn.setBlacklist(BLACKLIST)
        return pen
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent ?: Intent(app, T::class.java)).setup().get()

    /** Builds the activity [from] starts next, checking it is a [T]. */
    inline fun <reified T : Activity> next(from: Activity): T {
        var intent: Intent? = null
        LoopbackHosts.idleUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(T::class.java.name, intent!!.component!!.className)
        return launch(intent)
    }

    /** The Products list of [main] once its answer is shown. */
    fun list(main: MainActivity): RecyclerView {
        val list = main.findViewById<RecyclerView>(R.id.productRecyclerView)!!
        LoopbackHosts.idleUntil { list.adapter != null }
        return list
    }

    /** Opens the first pen of the list, as a tap on its row does. */
    fun productScreen(): ProductActivity {
        val main = launch<MainActivity>()
        val list = list(main)
        LoopbackHosts.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return next(main)
    }

    /** Runs [action], then waits for a new dialog with a title (the progress dialog has none). */
    fun dialogAfter(stepMs: Long = 10, action: () -> Unit): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        action()
        LoopbackHosts.idleUntil(stepMs = stepMs) {
            ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true && (it as AlertDialog).title() != null }
        }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)?.text?.toString()?.ifEmpty { null }

    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
}
