/*
 * Shows one registered pen, which is identified by the intent extras read in onCreate. It lets the
 * user sync the pen over Bluetooth or deregister it. A sync tap passes permission and adapter
 * checks, shows the progress bar, scans in a lifecycle coroutine and then hands the found device
 * to bleSyncUi. Deregistering asks for confirmation, calls the API, and closes the activity after
 * a success dialog. bleSyncUi is lazy and wraps views from binding, so it must only be used after
 * onCreate has inflated the layout.
 */
package com.obnotra.dermapen.activities

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.obnotra.dermapen.R
import com.obnotra.dermapen.ble.BleSyncUiInterface
import com.obnotra.dermapen.ble.BleUiElements
import com.obnotra.dermapen.ble.DermapenScan
import com.obnotra.dermapen.ble.SyncFailure
import com.obnotra.dermapen.databinding.ActivityProductBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

class ProductActivity : BaseActivity() {

    private lateinit var binding : ActivityProductBinding
    /**
     * Delegates.notNull throws if read before onCreate assigns it; a missing extra gives -1.
     */
    private var productID by Delegates.notNull<Int>()
    private lateinit var productName: String
    private lateinit var productSerialNumber: String
    private lateinit var productFirmware: String
    /**
     * Only assigned when the sync extra is present and the API level is at least O, so it stays
     * uninitialised otherwise.
     */
    private lateinit var productLastSynced: LocalDate
    private var rawProductLastSynced by Delegates.notNull<Long>()

    /**
     * Built on first use, so nothing is created for screens that never sync.
     */
    private val dermapenScan by lazy { DermapenScan(applicationContext, lifecycleScope) }
    private val bleSyncUi by lazy { BleSyncUiInterface(this, BleUiElements(binding.productImageView, binding.firmwareTextView)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        productID = intent.getIntExtra("INTENT_ProductID", -1)
        // The !! makes onCreate throw NullPointerException if the caller omitted this extra.
        productName = intent.getStringExtra("INTENT_ProductName")!!
        productSerialNumber = intent.getStringExtra("INTENT_ProductSerialNumber")!!
        productFirmware = intent.getStringExtra("INTENT_Firmware")!!
        // Despite the key name, the value is used as an epoch day, and -1 marks it as absent.
        rawProductLastSynced = intent.getLongExtra("INTENT_ProductDaysSinceLastSync", -1L)

        // java.time needs API 26, so older devices leave both day fields unset.
        if (rawProductLastSynced != -1L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val localDate = LocalDate.ofEpochDay(rawProductLastSynced)
            localDate?.let {
                productLastSynced = it
                val today = LocalDate.now()
                val daysDifference = ChronoUnit.DAYS.between(productLastSynced, today)
                binding.daysSinceLastSyncValue.text = daysDifference.toString()
                // For example, a sync 30 days ago shows 30 here and 90 - 30 = 60, and the value
                // goes negative after 90 days.
                binding.daysToLastSyncValue.text = (90 - daysDifference).toString()
            }
        }

        binding.serialNumberTextView.text = productSerialNumber
        binding.productNameTextView.text = productName
        binding.firmwareTextView.text = getString(R.string.ProductView_firmware) + ": " +  productFirmware
        binding.syncDescription.text = getString(R.string.ProductView_sync, productName)

        binding.connectAndSyncButton.setOnClickListener {
            connectAndSyncButtonClicked()
        }

        binding.deregisterButton.setOnClickListener {
            deregisterButtonClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        APICalls.getUserDetails(this, {}, {})
    }

    /**
     * Checks run in order, permission then adapter state, and each failure shows its own dialog
     * before any scanning starts.
     */
    private fun connectAndSyncButtonClicked() {
        if (!hasBluetoothPermissions()) {
            showErrorDialog(SyncFailure.BleUnauthorized.title(this), SyncFailure.BleUnauthorized.description(this))
            return
        }

        if (!bleSyncUi.isBleEnabled()) {
            showErrorDialog(SyncFailure.BleDisabled.title(this), SyncFailure.BleDisabled.description(this))
            return
        }
        bleSyncUi.toggleProgressBar(true)

        val bluetoothManager = applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter?.enable()

        // The coroutine is cancelled with the activity's lifecycle, so a scan cannot outlive the
        // screen.
        lifecycleScope.launch {
            val dermapen = dermapenScan.findDevice()
            if (dermapen == null) {
                showErrorDialog(SyncFailure.ScanTimeOut.title(this@ProductActivity), SyncFailure.ScanTimeOut.description(this@ProductActivity))
                // Only the timeout path hides the progress bar here; on success, bleSyncUi owns
                // the rest of the progress UI.
                bleSyncUi.toggleProgressBar(false)
                return@launch
            }

            bleSyncUi.connectAndSync(dermapen)
        }
    }

    /**
     * The negative button has no listener, so it just dismisses the dialog. The delete call runs
     * only from the positive button.
     */
    private fun deregisterButtonClicked() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.Generics_warning));
        dialog.setMessage(getString(R.string.ProductView_Confirmation_deletePen))
        dialog.setNegativeButton(getString(R.string.Generics_cancel), null)
        dialog.setPositiveButton(getString(R.string.Generics_delete)) { dialog, which ->
            bleSyncUi.toggleProgressBar(true)
            APICalls.deletePen(this, productID, {
                bleSyncUi.toggleProgressBar(false)
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(getString(R.string.ProductView_successfullyDeletedPen))
                alertDialog.setNegativeButton(getString(R.string.Generics_ok)) { dialog, which ->
                    finish()
                }
                alertDialog.show()
            }, {
                bleSyncUi.toggleProgressBar(false)
                // On failure the screen stays open and the API's error is passed to showError.
                showError(it)
            })
        }
        dialog.show()
    }
}
