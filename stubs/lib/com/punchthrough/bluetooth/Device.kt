// Stand-in for com.punchthrough.bluetooth, a BLE library that is not published, written from the
// calls the app makes: a remote BLE device, and a peripheral found by a scan.
package com.punchthrough.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

/**
 * Equal when the underlying BluetoothDevice (its address) is equal. The name is the device's own,
 * else the one it advertised when it was scanned.
 */
class Device internal constructor(
    internal val bluetoothDevice: BluetoothDevice,
    private val advertisedName: String?
) {
    val name: String?
        @SuppressLint("MissingPermission")
        get() = bluetoothDevice.name ?: advertisedName

    override fun equals(other: Any?): Boolean =
        other is Device && other.bluetoothDevice == bluetoothDevice

    override fun hashCode(): Int = bluetoothDevice.hashCode()
}

class BluetoothPeripheral internal constructor(val device: Device)
