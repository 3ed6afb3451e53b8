// Stand-in for com.punchthrough.bluetooth, a BLE library that is not published, written from the
// calls the app makes: one device's GATT connection and its queue of GATT operations, run one at
// a time by BleConnectionManager.
package com.punchthrough.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

class Connection internal constructor(
    internal val device: Device,
    internal val gatt: BluetoothGatt
) {
    /** The link is up (STATE_CONNECTED was reported). */
    internal var isConnected = false

    /** Services are discovered. */
    internal var isReady = false

    internal val pending = ArrayDeque<GattOperation>()

    /** The operation started on the gatt whose callback has not come yet. */
    internal var current: GattOperation? = null
}

internal sealed class GattOperation {
    data object DiscoverServices : GattOperation()

    class Read(val characteristic: BluetoothGattCharacteristic) : GattOperation()

    class Write(
        val characteristic: BluetoothGattCharacteristic,
        val payload: ByteArray,
        val writeType: Int
    ) : GattOperation()

    class EnableNotifications(val characteristic: BluetoothGattCharacteristic) : GattOperation()
}
