// Stand-in for com.punchthrough.bluetooth.scan, part of a BLE library that is not published,
// written from the calls the app makes: scans with BluetoothLeScanner and hands each result to
// the registered listeners on the main thread. The scan runs until stopScan; the caller keeps
// its own time limit.
package com.punchthrough.bluetooth.scan

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.punchthrough.bluetooth.BluetoothPeripheral
import com.punchthrough.bluetooth.Device

private const val TAG = "BleScanManager"

@SuppressLint("MissingPermission")
class BleScanManager(context: Context) {

    private val bluetoothAdapter: BluetoothAdapter? =
        context.applicationContext.getSystemService(BluetoothManager::class.java)?.adapter
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<ScanEventListener>()

    /** The scanner of the scan in progress, null when none is. */
    private var scanner: BluetoothLeScanner? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            mainHandler.post {
                if (scanner != null) {
                    val peripheral = BluetoothPeripheral(Device(result.device, result.scanRecord?.deviceName))
                    listeners.toList().forEach { it.scanResultCallback?.invoke(peripheral) }
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Log.w(TAG, "Scan failed, error $errorCode")
            mainHandler.post { scanner = null }
        }
    }

    fun registerListener(listener: ScanEventListener) {
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: ScanEventListener) {
        listeners.remove(listener)
    }

    /** Starts a scan (ending one in progress first); nothing starts while Bluetooth is off. */
    fun startScan(filters: List<ScanFilter>, settings: ScanSettings) {
        stopScan()
        val leScanner = bluetoothAdapter?.bluetoothLeScanner
        if (leScanner == null) {
            Log.w(TAG, "No BluetoothLeScanner: Bluetooth is off or absent")
            return
        }
        leScanner.startScan(filters, settings, scanCallback)
        scanner = leScanner
    }

    fun stopScan() {
        val leScanner = scanner ?: return
        scanner = null
        if (bluetoothAdapter?.isEnabled == true) {
            leScanner.stopScan(scanCallback)
        }
    }
}
