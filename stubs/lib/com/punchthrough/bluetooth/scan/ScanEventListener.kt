// Stand-in for com.punchthrough.bluetooth.scan, part of a BLE library that is not published,
// written from the calls the app makes: what BleScanManager tells a registered listener, on the
// main thread.
package com.punchthrough.bluetooth.scan

import com.punchthrough.bluetooth.BluetoothPeripheral

class ScanEventListener {
    internal var scanResultCallback: ((BluetoothPeripheral) -> Unit)? = null

    /** Called for each scan result that passes the scan's filters. */
    fun setOnScanResult(callback: (BluetoothPeripheral) -> Unit) {
        scanResultCallback = callback
    }
}
