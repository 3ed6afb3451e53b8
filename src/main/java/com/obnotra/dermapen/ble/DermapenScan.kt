/*
 * Scans over Bluetooth LE for a pen that advertises the Dermapen service and whose name matches
 * one of the names from OEM.getValidSKUs(), suspending the caller until one is found or the
 * timeout expires. findDevice registers a listener with the BleScanManager, starts a filtered
 * low-latency scan and launches a timer job in the supplied scope. A match or the timer, whichever
 * comes first, stops the scan, resumes the caller and unregisters the listener. deviceFound and
 * timerJob are shared between these callbacks, and cancelling the caller stops the scan and the
 * timer.
 */
package com.obnotra.dermapen.ble

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import com.punchthrough.bluetooth.BluetoothPeripheral
import com.punchthrough.bluetooth.scan.BleScanManager
import com.punchthrough.bluetooth.scan.ScanEventListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.OEM

/**
 * timeout is in milliseconds; the default of 10000 gives a 10 second scan.
 */
class DermapenScan(appContext: Context,
    private val scope: CoroutineScope,
    private val timeout:Long = 10000L
) {

    private val scanManager = BleScanManager(appContext)
    /**
     * Set by the scan callback on a match and read by the timer job, so the timer resumes with
     * null only when nothing matched.
     */
    private var deviceFound = false
    private var timerJob: Job? = null


    /**
     * Case-insensitive substring test, so a device named "pen-X1-07" matches a valid name "x1"; a
     * null device name or an empty name array never matches.
     */
    private fun containsMatch(validDeviceNames: Array<String>, deviceName: String?): Boolean {
        var matched = false
        for (name in validDeviceNames) {
            if ((deviceName != null) && deviceName.contains(name, ignoreCase = true)) {
                matched = true
            }
        }
        return matched
    }

    /**
     * scans for a Dermapen and returns it.
     * return value is null if NO Dermapen was found
     */
    suspend fun findDevice(): BluetoothPeripheral? = suspendCancellableCoroutine { continuation ->

        val validDeviceNames = OEM.getValidSKUs()!!
        Log.i(
            "BLUETOOTH",
            "Scanning for device with Dermapen service, names = ${validDeviceNames.joinToString()}"
        )
        // Reset on each call so a match from an earlier scan does not stop the timer from resuming
        // with null.
        deviceFound = false

        val listener = ScanEventListener()
        listener.apply {
            setOnScanResult { devicePeripheral ->
                Log.v("BLUETOOTH", "Scan result.  Name = ${devicePeripheral.device.name}")
                if(containsMatch(validDeviceNames,devicePeripheral.device.name)) {
                    // Cancelling the timer first keeps it from stopping the scan and resuming a
                    // second time after the device is returned.
                    timerJob?.cancel()
                    deviceFound = true
                    scanManager.stopScan()
                    Log.i("BLUETOOTH", "onScan: device found: ${devicePeripheral.device.name}")
                    continuation.resume(devicePeripheral)
                    // remove this listener
                    scanManager.unregisterListener(listener)
                }
            }
        }
        scanManager.registerListener(listener)
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // The service UUID filter limits results to advertisers of the Dermapen service;
        // containsMatch then narrows them by name.
        val filters = listOf(
            ScanFilter.Builder().setServiceUuid(ParcelUuid(DermapenCharacteristics.SERVICE_UUID))
                .build()
        )
        scanManager.startScan(filters,settings)
        timerJob = scope.launch {
            delay(timeout)
            scanManager.stopScan()
            Log.i("BLUETOOTH", "onScanFinished: found device = $deviceFound")
            if(!deviceFound) {
                continuation.resume(null)
                // remove this listener.
                scanManager.unregisterListener(listener)
            }
        }

        // Covers cancellation of the caller: stops the scan, removes the listener and cancels the
        // timer so none of them outlives the call.
        continuation.invokeOnCancellation {
            Log.i("BLUETOOTH", "Scan for Dermapen cancelled")
            scanManager.stopScan()
            scanManager.unregisterListener(listener)
            timerJob?.cancel()
        }
    }
}
