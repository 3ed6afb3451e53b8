/*
 * Shared steps for the pen tests, built on TestKit, CloudStandIn and PenStandIn. owner runs first
 * in each test's setup; registeredPen then puts a pen in place along with the cloud data a sync
 * needs, and list and productScreen open the screens the tests click through.
 */
package com.obnotra.dermapen

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.TestKit.follow
import com.obnotra.dermapen.TestKit.launch
import com.obnotra.dermapen.TestKit.title
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.activities.ProductActivity
import org.robolectric.Shadows.shadowOf
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.PenStandIn
import java.time.LocalDateTime

/** Steps of the pen tests: a signed-in owner, Bluetooth, pens and the product screens. */
object PenKit {
    /**
     * Thirty bytes counting down from 100 to 71, so a test can compare what the pen received with
     * what the cloud held.
     */
    val BLACKLIST = ByteArray(30) { (100 - it).toByte() }

    /** Starts the stand-ins and signs in a new owner, Bluetooth on and allowed; gives the account id. */
    fun owner(): Int {
        val id = TestKit.signedIn("owner@pens.example")
        // Both Bluetooth runtime permissions are granted, since scanning and connecting each need
        // one of them.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        bluetooth(true)
        return id
    }

    /**
     * Switches the Robolectric shadow adapter, which the app reads as the phone's Bluetooth state.
     */
    fun bluetooth(on: Boolean) = shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(on)

    /** A pen registered to [account], its settings and the blacklist in the cloud (not yet placed near the phone). */
    fun registeredPen(account: Int, lastSync: LocalDateTime? = null, pen: PenStandIn = PenStandIn()): PenStandIn {
        CloudStandIn.addPen(account, pen.serialNumber, pen.deviceName, pen.firmwareVersion, lastSync)
        // Fifty setting bytes 1, 4, 7 and so on, wrapping past 127 when cast, so neighbouring
        // bytes always differ.
        CloudStandIn.setSettings(pen.serialNumber, ByteArray(50) { (it * 3 + 1).toByte() })
        CloudStandIn.setBlacklist(BLACKLIST)
        return pen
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
        // The adapter can be set before its rows are laid out, so this waits for the first row
        // view.
        LoopbackHosts.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // follow gives back the ProductActivity that the tap started.
        return follow(main)
    }

    /** For [TestKit.dialogAfter]: a dialog with a title (the progress dialog has none). */
    val titled = { dialog: AlertDialog -> !dialog.title().isNullOrEmpty() }
}
