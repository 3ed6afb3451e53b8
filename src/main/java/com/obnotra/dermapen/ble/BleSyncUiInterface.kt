/*
 * Runs a Bluetooth connect-and-sync with a device from an activity and shows its progress and
 * outcome. connectAndSync builds a repository for the device and feeds its progress updates into a
 * SyncProgressDialog while the sync runs. It then shows a success alert or an error dialog and
 * updates the optional firmware label. Finally it stops the update stream and disconnects, keeping
 * the screen on for the whole call.
 */
package com.obnotra.dermapen.ble

import android.content.DialogInterface
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import com.obnotra.dermapen.R
import com.obnotra.dermapen.networking.DermapenCloudApi
import com.obnotra.dermapen.subclasses.BaseActivity
import com.punchthrough.bluetooth.BleConnectionManager
import com.punchthrough.bluetooth.BluetoothPeripheral
import com.punchthrough.bluetooth.Device

class BleSyncUiInterface(private val activity: BaseActivity, private val ui: BleUiElements) {

    private val connectionManager = BleConnectionManager(activity.applicationContext)
    internal val progressDialog = SyncProgressDialog(activity)

    fun isBleEnabled() = connectionManager.isBluetoothEnabled()

    suspend fun connectAndSync(peripheral: BluetoothPeripheral, clinicIdForRegistration: Int? = null) {
        // Keeps the screen from sleeping while the sync runs; the flag is cleared again at the end
        // of this method.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val repo = repoForDevice(peripheral.device)
        // Collects progress in a separate coroutine so the dialog keeps updating while the sync
        // call below suspends.
        val bleUpdateJob = activity.lifecycleScope.launch {
            repo.bleProgressUpdates.collect {
                progressDialog.update(it)
            }
        }

        repo.connectAndSync(clinicIdForRegistration).also { status ->
            repo.firmwareVersion?.let {
                ui.firmwareVersionTextView?.text = activity.getString(R.string.ProductView_sync, it)
            }
            when (status) {
                // A non-null clinic id marks this sync as a registration, which selects the
                // "ready" message instead of "complete".
                SyncComplete -> syncSucceeded(clinicIdForRegistration != null)
                is Failure -> failure(status)
            }
        }

        repo.firmwareVersion?.let {
            ui.firmwareVersionTextView?.text = activity.getString(R.string.ProductView_firmware) + ":" + it
        }

        // The progress collector is stopped after the outcome has been shown and before the device
        // is disconnected.
        bleUpdateJob.cancel()
        repo.disconnect()

        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun toggleProgressBar(showProgress: Boolean) {
        if (showProgress) {
            progressDialog.update(Connecting)
        } else {
            progressDialog.dismiss()
        }
    }

    private fun repoForDevice(device: Device): DermapenBleRepository {
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        val scope = activity.lifecycleScope
        val manager = DermapenConnectionManager(connectionManager, device, scope)
        val api = DermapenCloudApi(activity.applicationContext)
        // A new repository and connection manager are built on every call; versionName must be
        // non-null or this line throws.
        return DermapenBleRepositoryImpl(manager, scope, api, version!!)
    }

    private fun syncSucceeded(isRegistration: Boolean) {
        progressDialog.dismiss()
        val status = if (isRegistration) R.string.SyncView_Status_ready else R.string.SyncView_Status_complete
        // Pressing OK closes the activity.
        AlertDialog.Builder(activity).setTitle(R.string.Generics_success).setMessage(status).setIcon(R.drawable.tick)
            .setNegativeButton(R.string.Generics_ok) { _: DialogInterface, _: Int -> activity.finish() }.show()
    }

    private fun failure(status: Failure) {
        progressDialog.dismiss()
        activity.showErrorDialog(status.title(activity), status.description(activity))
        status.msgDiagnostic?.let { msg ->
            ui.viewForDiagnostic.setOnLongClickListener {
                AlertDialog.Builder(activity).setTitle("Latest Diagnostic").setMessage(msg).show()
                true
            }
        }
    }
}
