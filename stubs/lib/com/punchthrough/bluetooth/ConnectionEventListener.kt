// Stand-in for com.punchthrough.bluetooth, a BLE library that is not published, written from the
// calls the app makes: the callbacks BleConnectionManager gives its registered listeners, each
// called on the main thread.
package com.punchthrough.bluetooth

import android.bluetooth.BluetoothGattCharacteristic

class ConnectionEventListener {
    /** The link is up and its services are discovered. */
    var onConnectionSetupComplete: ((Connection) -> Unit)? = null

    /** The link went down, was closed, or a connection attempt failed. */
    var onDisconnect: ((Device) -> Unit)? = null

    var onCharacteristicRead:
        ((Device, BluetoothGattCharacteristic, ByteArray, BleOperationOutcome) -> Unit)? = null

    /** The value is the payload that was written. */
    var onCharacteristicWrite:
        ((Device, BluetoothGattCharacteristic, ByteArray, BleOperationOutcome) -> Unit)? = null

    /** A notification or indication from the device. */
    var onCharacteristicChanged: ((Device, BluetoothGattCharacteristic, ByteArray) -> Unit)? = null

    /** The CCCD (0x2902) write that enabled notifications or indications succeeded. */
    var onNotificationsEnabled: ((Device, BluetoothGattCharacteristic) -> Unit)? = null
}
