/*
 * Guides the user through finding a Dermapen over Bluetooth Low Energy and registering it for a
 * clinic. On create, the screen reads the clinic ID from the launch intent and draws itself for
 * the current Bluetooth state. It also listens for adapter state broadcasts, so switching
 * Bluetooth on or off redraws the screen, and switching it on starts a new scan. A scan runs in
 * lifecycleScope through DermapenScan. A found peripheral is kept in foundDevice and shown with
 * connect and search-again buttons, while no result opens a retry dialog. Connecting hands the
 * kept peripheral and the clinic ID to BleSyncUiInterface.
 */
package com.obnotra.dermapen.activities

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import com.obnotra.dermapen.R
import com.obnotra.dermapen.ble.BleSyncUiInterface
import com.obnotra.dermapen.ble.BleUiElements
import com.obnotra.dermapen.ble.DermapenScan
import com.obnotra.dermapen.ble.SyncFailure
import com.obnotra.dermapen.databinding.ActivityRegisterProductBinding
import com.obnotra.dermapen.subclasses.BaseActivity
import com.punchthrough.bluetooth.BluetoothPeripheral
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

class RegisterProductActivity : BaseActivity() {
    private lateinit var binding: ActivityRegisterProductBinding
    /**
     * Lazy, so it is built only when startScan first needs it; it shares the activity's
     * lifecycleScope and receives the value 30 * 1000L.
     */
    private val dermapenScan: DermapenScan by lazy {
        DermapenScan(applicationContext, lifecycleScope,30 * 1000L)
    }

    /**
     * Lazy because binding is lateinit: reading binding before onCreate assigns it would throw,
     * and the first use comes from configureUIForBluetoothState, which runs after the binding
     * exists.
     */
    private val bleSyncUi: BleSyncUiInterface by lazy {
        BleSyncUiInterface(this, BleUiElements(binding.bluetoothImageView))
    }

    /**
     * On each adapter state change the screen is redrawn, which starts a fresh scan when Bluetooth
     * is on, and the sync interface's progress indicator is hidden.
     */
    private val bluetoothStateReceiver = object: BroadcastReceiver (){
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                configureUIForBluetoothState()
                bleSyncUi.toggleProgressBar(false)
            } else {
                configureUIForBluetoothState()
            }
        }
    }

    /**
     * Delegates.notNull throws if this is read before onCreate assigns it; a launch intent without
     * the extra gives -1 rather than an exception.
     */
    private var clinicID by Delegates.notNull<Int>()
    /**
     * Set only from a successful scan result and cleared by search again; the connect button does
     * nothing while this is null.
     */
    private var foundDevice: BluetoothPeripheral? = null
    private var isScanning: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clinicID = intent.getIntExtra("INTENT_ClinicID", -1)

        // Keeps the display awake while this screen is scanning or syncing.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Drawn before the receiver is registered, so the current state shows at once instead of
        // waiting for the next broadcast; if Bluetooth is already on, this also starts the first
        // scan.
        configureUIForBluetoothState()

        this.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))

        binding.connectDeviceButton.setOnClickListener{
            connectDeviceButtonClicked()
        }

        binding.searchAgainButton.setOnClickListener {
            searchAgainButtonClicked()
        }
    }

    override fun onDestroy() {
        // Pairs the registration in onCreate, so no broadcast reaches a destroyed screen.
        unregisterReceiver(bluetoothStateReceiver)
        super.onDestroy()
    }

    private fun configureUIForBluetoothOff() {
        binding.bluetoothImageView.visibility = View.VISIBLE
        binding.tickImageView.visibility = View.INVISIBLE
        binding.statusProgressBar.visibility = View.INVISIBLE
        binding.statusTextView.visibility = View.VISIBLE
        binding.statusImageView.visibility = View.VISIBLE
        binding.deviceNameTextView.visibility = View.INVISIBLE
        binding.connectDeviceButton.visibility = View.INVISIBLE
        binding.searchAgainButton.visibility = View.INVISIBLE

        binding.subtitleTextView.text = getString(R.string.ConnectProductView_subtitle)
        binding.statusTextView.text = getString(R.string.PrepareConnectionView_BluetoothLabel_off)
        binding.statusImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.bluetooth_settings))
    }

    private fun configureUIForBluetoothOn() {
        binding.bluetoothImageView.visibility = View.INVISIBLE
        binding.tickImageView.visibility = View.INVISIBLE
        binding.statusProgressBar.visibility = View.VISIBLE
        binding.statusTextView.visibility = View.VISIBLE
        binding.statusImageView.visibility = View.VISIBLE
        binding.deviceNameTextView.visibility = View.INVISIBLE
        binding.connectDeviceButton.visibility = View.INVISIBLE
        binding.searchAgainButton.visibility = View.INVISIBLE

        binding.subtitleTextView.text = getString(R.string.ConnectingView_description)
        binding.statusTextView.text = getString(R.string.ConnectingView_activityLabel)
        binding.statusImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.dermapen_bluetooth_only))
    }

    /**
     * Shared by onCreate, the receiver and search again. With Bluetooth on, it starts a scan and
     * shows the searching view. With Bluetooth off, it shows the settings prompt and marks
     * scanning as stopped.
     */
    private fun configureUIForBluetoothState() {
        if (bleSyncUi.isBleEnabled()) {
            startScan()
            configureUIForBluetoothOn()
        } else {
            isScanning = false
            configureUIForBluetoothOff()
        }
    }

    /**
     * Shows the tick, device name and both buttons, and hides the spinner and status image. The
     * name keeps its old text when foundDevice is null, and becomes empty text when the peripheral
     * has no device or no name.
     */
    private fun configureUIForFoundDermapenDevice() {
        binding.statusTextView.text = getString(R.string.ConnectingView_deviceFoundAndroid)
        foundDevice?.let {
            binding.deviceNameTextView.text = it.device?.name
        }

        binding.bluetoothImageView.visibility = View.INVISIBLE
        binding.tickImageView.visibility = View.VISIBLE
        binding.statusProgressBar.visibility = View.INVISIBLE
        binding.statusTextView.visibility = View.VISIBLE
        binding.statusImageView.visibility = View.INVISIBLE
        binding.deviceNameTextView.visibility = View.VISIBLE
        binding.connectDeviceButton.visibility = View.VISIBLE
        binding.searchAgainButton.visibility = View.VISIBLE
    }

    /**
     * Shows the local spinner, asks the system adapter to switch on, then suspends on findDevice
     * inside lifecycleScope, so the coroutine is cancelled if the activity is destroyed mid-scan.
     */
    private fun startScan() {
        toggleProgressBar(true)
        isScanning = true

        val bluetoothManager = applicationContext.getSystemService(BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter?.enable()

        lifecycleScope.launch {
            val result = dermapenScan.findDevice()
            toggleProgressBar(false)

            // A non-null result is stored and shown; null is treated as a scan timeout, and the
            // lambda passed to showErrorDialog starts another scan.
            result?.let {
                foundDevice = it
                configureUIForFoundDermapenDevice()
            } ?: run {
                showErrorDialog(
                    SyncFailure.ScanTimeOut.title(this@RegisterProductActivity),
                    SyncFailure.ScanTimeOut.description(this@RegisterProductActivity)
                ) {
                    startScan()
                    toggleProgressBar(true)
                }
            }
        }
    }

    /**
     * Shows the sync interface's progress, then runs connectAndSync for the kept peripheral and
     * clinic ID in lifecycleScope; nothing happens if no device has been found.
     */
    private fun connectDeviceButtonClicked() {
        foundDevice?.let {
            bleSyncUi.toggleProgressBar(true)

            lifecycleScope.launch {
                bleSyncUi.connectAndSync(it, clinicID)
            }
        }
    }

    /**
     * Forgets the previous peripheral before redrawing, so a new scan result replaces it; with
     * Bluetooth off, this shows the off view instead.
     */
    private fun searchAgainButtonClicked() {
        foundDevice = null

        configureUIForBluetoothState()
    }

    /**
     * Separate from bleSyncUi.toggleProgressBar: this one controls only statusProgressBar in this
     * layout.
     */
    fun toggleProgressBar(showProgressBar: Boolean) {
        if (showProgressBar) {
            binding.statusProgressBar.visibility = View.VISIBLE
        } else {
            binding.statusProgressBar.visibility = View.INVISIBLE
        }
    }
}
