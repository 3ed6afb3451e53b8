/*
 * Drives the pen screens end to end under Robolectric: listing pens, the product screen,
 * deregistering, syncing, sync failures, firmware updates, registering a new pen, and the video in
 * the device language. CloudStandIn holds accounts, pens, settings, the blacklist, firmware and
 * the uploads it has received. PenStandIn plays a pen near the phone once installed, recording
 * what it received and how often it was connected. Each test starts from setUp's signed-in owner
 * with Bluetooth on and builds its state through PenKit. It then clicks through real activities,
 * waiting with LoopbackHosts.idleUntil or with dialogAfter for a titled dialog, which passes over
 * the untitled progress dialog.
 */
package com.obnotra.dermapen

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnotra.dermapen.PenKit.bluetooth
import com.obnotra.dermapen.PenKit.list
import com.obnotra.dermapen.PenKit.productScreen
import com.obnotra.dermapen.PenKit.registeredPen
import com.obnotra.dermapen.PenKit.titled
import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.TestKit.click
import com.obnotra.dermapen.TestKit.dialogAfter
import com.obnotra.dermapen.TestKit.follow
import com.obnotra.dermapen.TestKit.launch
import com.obnotra.dermapen.TestKit.message
import com.obnotra.dermapen.TestKit.started
import com.obnotra.dermapen.TestKit.text
import com.obnotra.dermapen.TestKit.title
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.activities.ProductActivity
import com.obnotra.dermapen.activities.RegisterPenTermsActivity
import com.obnotra.dermapen.activities.RegisterPenVideoActivity
import com.obnotra.dermapen.activities.RegisterProductActivity
import com.obnotra.dermapen.ble.SyncFailure
import com.obnotra.dermapen.fragments.ProductsFragment
import com.obnotra.dermapen.singletons.DataManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standins.CloudStandIn
import standins.LoopbackHosts
import standins.PenStandIn
import java.time.Duration
import java.time.LocalDateTime
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PenJobsTest {
    /**
     * Id of the owner signed in by setUp, passed to CloudStandIn to give that owner pens.
     */
    private var account = 0

    @Before
    fun setUp() {
        account = PenKit.owner()
    }

    /**
     * The expected title of a SyncFailure, taken from its own text resources, so the assertions
     * follow the app's wording.
     */
    private fun title(failure: SyncFailure) = failure.title(app)

    @Test
    fun listsPensWithAValidSkuAndReloadsOnPull() {
        // Holding the cloud stand-in keeps the pens' answer back until the screen is closed.
        val leaving = synchronized(CloudStandIn) {
            // The main screen is set up and destroyed while the pens' request is held, so its
            // answer reaches a fragment whose screen is already gone.
            val closed = Robolectric.buildActivity(MainActivity::class.java).setup()
            val host = closed.get().supportFragmentManager.findFragmentById(R.id.main_container)!!
            (host.childFragmentManager.primaryNavigationFragment as ProductsFragment).also { closed.destroy() }
        }
        // Reading productAdapter fails until it is set, so this waits until the closed fragment
        // has handled the late answer without breaking the run.
        LoopbackHosts.idleUntil { runCatching { leaving.productAdapter }.isSuccess }

        val main = launch<MainActivity>()
        val list = list(main)
        val label = main.findViewById<TextView>(R.id.noProductsLabel)!!
        assertEquals(View.VISIBLE, label.visibility)
        // With no pens, the label is shown with the product name filled into its string.
        assertEquals(app.getString(R.string.ProductsView_NoDevices_label, "Dp Home"), label.text.toString())

        // The two pens appear in the cloud only now, so they can show up only through a pull to
        // refresh.
        CloudStandIn.addPen(account, "4AH0000001")
        CloudStandIn.addPen(account, "4MD0000002")
        val swipe = main.findViewById<ViewGroup>(R.id.swipeRefresh)!!
        val t = SystemClock.uptimeMillis()
        // A press, a small move, a long drag down and a release; the long drag is what starts the
        // refresh.
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (action, y) -> swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0)) }
        // The spinner's animation ends on a drawn frame, which Robolectric does not draw: end it as that frame would.
        val spinner = (0 until swipe.childCount).map(swipe::getChildAt).first { it.animation != null }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        // Waits for the reloaded list to be bound, not just for its count to change, so the row
        // view exists.
        LoopbackHosts.idleUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Only the 4AH serial is listed and the 4MD pen is left out; the row's subtitle is the
        // product name.
        assertEquals("4AH0000001", row.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Dermapen Home", row.findViewById<TextView>(R.id.subtitleTextView).text.toString())
        // Once a pen is listed, the empty label is hidden with INVISIBLE.
        assertEquals(View.INVISIBLE, label.visibility)
    }

    @Test
    fun showsAPenWithDaysSinceAndToTheNextSync() {
        // With the last sync 30 days ago, the screen shows 30 days since and 60 days to the next
        // sync, which add up to 90.
        val pen = registeredPen(account, LocalDateTime.now().minusDays(30))
        val screen = productScreen()
        assertEquals("Dermapen Home", text(screen, R.id.productNameTextView))
        assertEquals(pen.serialNumber, text(screen, R.id.serialNumberTextView))
        assertEquals("Firmware: 1.0.0", text(screen, R.id.firmwareTextView))
        assertEquals("30", text(screen, R.id.daysSinceLastSyncValue))
        assertEquals("60", text(screen, R.id.daysToLastSyncValue))
    }

    @Test
    fun deregistersAPen() {
        registeredPen(account)
        val screen = productScreen()
        // The first titled dialog is the warning; its positive button sends the deletion, and the
        // next titled dialog reports the result.
        val warning = dialogAfter(titled) { click(screen, R.id.deregisterButton) }
        val done = dialogAfter(titled) { warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals(app.getString(R.string.ProductView_successfullyDeletedPen), done.title())
        assertTrue(CloudStandIn.pens(account).isEmpty())
        // The negative button on the result dialog closes it, and the product screen then finishes
        // by itself.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        LoopbackHosts.idleUntil { screen.isFinishing }
    }

    @Test
    fun syncsAPenWithTheCloud() {
        // install places the pen near the phone, so the sync can find it and connect to it.
        val pen = registeredPen(account).install()
        val screen = productScreen()
        val done = dialogAfter(titled) { click(screen, R.id.connectAndSyncButton) }
        assertEquals(app.getString(R.string.Generics_success), done.title())
        assertEquals(app.getString(R.string.SyncView_Status_complete), done.message())
        // The single upload carries the pen's usage and error files byte for byte, and the pen in
        // turn received the cloud's settings and the blacklist.
        val upload = CloudStandIn.syncUploads().single()
        assertArrayEquals(pen.files[PenStandIn.USAGE_LIST], upload.usage)
        assertArrayEquals(pen.files[PenStandIn.ERROR_LIST], upload.errors)
        assertArrayEquals(CloudStandIn.pen(pen.serialNumber)!!.settings, pen.received[PenStandIn.SETTINGS])
        assertArrayEquals(PenKit.BLACKLIST, pen.received[PenStandIn.BLACK_LIST])

        // A second screen built from the same intent starts a sync and is destroyed once the pen
        // is connected a second time, in the middle of that sync.
        val closing = Robolectric.buildActivity(ProductActivity::class.java, screen.intent).setup()
        click(closing.get(), R.id.connectAndSyncButton)
        LoopbackHosts.idleUntil { pen.connections == 2 }
        closing.destroy()
        // After a second of main-looper time, the only titled dialog is still the first success,
        // so a screen closed during a sync shows no result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, ShadowDialog.getShownDialogs().count { titled(it as AlertDialog) })
    }

    @Test
    fun syncFailuresOnThePhoneShowTheirDialogs() {
        registeredPen(account)
        val screen = productScreen()
        fun failure(stepMs: Long = 10) = dialogAfter(titled, stepMs) { click(screen, R.id.connectAndSyncButton) }.title()
        // Each phone-side failure is raised in turn: no BLUETOOTH_CONNECT permission, Bluetooth
        // off, then no pen in range.
        shadowOf(app).denyPermissions(BLUETOOTH_CONNECT)
        assertEquals(title(SyncFailure.BleUnauthorized), failure())
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT)
        bluetooth(false)
        assertEquals(title(SyncFailure.BleDisabled), failure())
        bluetooth(true)
        // The pen was never installed, so the scan ends only at its timeout, hence the longer step
        // passed to dialogAfter.
        assertEquals(title(SyncFailure.ScanTimeOut), failure(stepMs = 500))
    }

    @Test
    fun syncFailuresOfThePenAndTheCloudShowTheirDialogs() {
        registeredPen(account)
        val screen = productScreen()
        fun failure() = dialogAfter(titled) { click(screen, R.id.connectAndSyncButton) }
        // A second pen is placed near the phone while only the default pen is registered, and that
        // sync ends in CloudFailure.
        val near = PenStandIn(serialNumber = "4AH0009999", address = "C0:FF:EE:00:4A:09").install()
        assertEquals(title(SyncFailure.CloudFailure), failure().title())
        // Added to the cloud with no settings of its own, the near pen's sync fails as Generic
        // with the message List is empty.
        CloudStandIn.addPen(account, near.serialNumber)
        val generic = failure()
        assertEquals(title(SyncFailure.Generic), generic.title())
        assertEquals("List is empty.", generic.message())
        // Now registered with settings, the near pen is used to raise the pen-side failures, one
        // flag at a time.
        registeredPen(account, pen = near)
        near.declinePairing = true
        assertEquals(title(SyncFailure.PairingDeclined), failure().title())
        near.declinePairing = false
        near.outOfRange = true
        assertEquals(title(SyncFailure.OutOfRange), failure().title())
        // The screen is kept on during a sync and the flag is cleared after the failure; up to two
        // seconds are allowed for that.
        LoopbackHosts.idleUntil(timeoutMs = 2_000) { screen.window.attributes.flags and FLAG_KEEP_SCREEN_ON == 0 }
        near.outOfRange = false
        near.dropsOnSubscribe = true
        assertEquals(title(SyncFailure.DeviceCommLayerError), failure().title())
        near.dropsOnSubscribe = false
        // A capacity of 10 also ends in DeviceCommLayerError, the same as a link dropped on
        // subscribe.
        near.capacity = 10
        assertEquals(title(SyncFailure.DeviceCommLayerError), failure().title())
        // None of the failing syncs reached the upload.
        assertTrue(CloudStandIn.syncUploads().isEmpty())
    }

    @Test
    fun updatesFirmwareDuringASyncAndSyncsAgain() {
        val pen = registeredPen(account).install()
        // The cloud offers a 600-byte image marked 1.1.0, over the pen's 1.0.0.
        val image = PenStandIn.firmwareImage("1.1.0", 600)
        CloudStandIn.addFirmware("1.1.0", image)
        val screen = productScreen()
        val done = dialogAfter(titled) { click(screen, R.id.connectAndSyncButton) }
        assertEquals(app.getString(R.string.SyncView_Status_complete), done.message())
        assertArrayEquals(image, pen.received[PenStandIn.FIRMWARE])
        // The progress dialog's percent view keeps the last value it showed, 88%.
        val percent = ShadowDialog.getShownDialogs().firstNotNullOf { it.findViewById<TextView>(R.id.percentTextView) }
        assertEquals("88%", percent.text.toString())
        // There are two connections: one for the sync that sends the firmware and one for the sync
        // after it, after which the upload reports 1.1.0.
        assertEquals(2, pen.connections)
        assertEquals("1.1.0", CloudStandIn.syncUploads().single().firmwareVersion)

        // The image offered as 1.2.0 is built as 1.1.0; the sync still completes and takes two
        // more connections.
        CloudStandIn.addFirmware("1.2.0", PenStandIn.firmwareImage("1.1.0", 60))
        val unchanged = dialogAfter(titled) { click(screen, R.id.connectAndSyncButton) }
        assertEquals(app.getString(R.string.SyncView_Status_complete), unchanged.message())
        assertEquals(4, pen.connections)
    }

    @Test
    fun registersANewPenFromTheProductsMenu() {
        // The video is marked as seen, yet the create menu still opens the video screen first, and
        // that screen asks for permissions.
        DataManager.sharedInstance.setViewedRegisterPenVideo(app, true)
        val pen = PenStandIn().install()
        CloudStandIn.setBlacklist(PenKit.BLACKLIST)
        CloudStandIn.setSettings(pen.serialNumber, byteArrayOf(1, 2, 3))
        // Bluetooth starts off, so the register screen first shows its Bluetooth-off status.
        bluetooth(false)
        val main = launch<MainActivity>()
        list(main)
        shadowOf(main).clickMenuItem(R.id.create_product)
        val video = follow<RegisterPenVideoActivity>(main)
        val ask = shadowOf(video).lastRequestedPermission
        // Fine location is requested, while background location is not.
        assertTrue(ACCESS_FINE_LOCATION in ask.requestedPermissions)
        assertFalse(ACCESS_BACKGROUND_LOCATION in ask.requestedPermissions)
        shadowOf(app).grantPermissions(*ask.requestedPermissions)
        // Robolectric does not deliver the permission result by itself, so it is handed to the
        // activity with every permission granted.
        video.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val terms = follow<RegisterPenTermsActivity>(video)
        // Both buttons are clicked, and next then leads to the register screen.
        click(terms, R.id.termsOfUseButton)
        click(terms, R.id.nextButton)
        val register = follow<RegisterProductActivity>(terms)
        assertEquals(app.getString(R.string.PrepareConnectionView_BluetoothLabel_off), text(register, R.id.statusTextView))
        bluetooth(true)
        // After the state-change broadcast, the screen finds the pen and shows its advertised name
        // along with the connect button.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        LoopbackHosts.idleUntil { register.findViewById<View>(R.id.connectDeviceButton)!!.visibility == View.VISIBLE }
        assertEquals(pen.advertisedName, text(register, R.id.deviceNameTextView))
        val ready = dialogAfter(titled) { click(register, R.id.connectDeviceButton) }
        assertEquals(app.getString(R.string.SyncView_Status_ready), ready.message())
        // Connecting registers the pen in the cloud under its device name.
        assertEquals(pen.deviceName, CloudStandIn.pen(pen.serialNumber)!!.name)

        // A second register screen finds the same pen, which the cloud now holds, so connecting is
        // refused.
        val againScreen = Robolectric.buildActivity(RegisterProductActivity::class.java).setup()
        val again = againScreen.get()
        LoopbackHosts.idleUntil { again.findViewById<View>(R.id.connectDeviceButton)!!.visibility == View.VISIBLE }
        val refused = dialogAfter(titled) { click(again, R.id.connectDeviceButton) }
        assertEquals(title(SyncFailure.PenAlreadyRegistered), refused.title())
        // Counts receivers whose class is nested in RegisterProductActivity, to show that
        // destroying the screen unregisters exactly one of them.
        fun receivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver.javaClass.enclosingClass == RegisterProductActivity::class.java }
        val listening = receivers()
        againScreen.destroy()
        assertEquals(listening - 1, receivers())
    }

    @Test
    fun accountTabOpensTheVideoInTheDeviceLanguage() {
        val before = Locale.getDefault()
        // The default locale picks the video's language; it is restored in finally so later tests
        // run in the locale they started with.
        Locale.setDefault(Locale.GERMAN)
        try {
            val main = launch<MainActivity>()
            main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.account_tab
            LoopbackHosts.idleUntil { main.findViewById<View>(R.id.watchVideoButton) != null }
            lateinit var video: ActivityController<RegisterPenVideoActivity>
            val error = dialogAfter(titled, stepMs = 50) {
                click(main, R.id.watchVideoButton)
                // The started intent is built into a real video activity inside the action, so the
                // error dialog it raises can be caught.
                video = Robolectric.buildActivity(RegisterPenVideoActivity::class.java, started(main, RegisterPenVideoActivity::class.java)).setup()
            }
            // The German locale selects the German video file.
            val player = video.get().findViewById<PlayerView>(R.id.videoView)!!.player!! as ExoPlayer
            assertEquals("https://media.example/videos/Contraindications-German.mp4",
                player.currentMediaItem!!.localConfiguration!!.uri.toString())
            // A titled video error dialog is shown as well.
            assertEquals(app.getString(R.string.UserErrorMessage_Video_title), error.title())
            video.destroy()
            // Destroying the screen releases the player.
            assertTrue(player.isReleased)
        } finally {
            Locale.setDefault(before)
        }
    }
}
