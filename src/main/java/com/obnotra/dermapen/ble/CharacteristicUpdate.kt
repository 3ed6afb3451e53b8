/*
 * Bundles a characteristic, the bytes involved and the outcome of a BLE operation on it.
 */
package com.obnotra.dermapen.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.punchthrough.bluetooth.BleOperationOutcome

data class CharacteristicUpdate(
    val characteristic: BluetoothGattCharacteristic,
    val value: ByteArray,
    val outcome: BleOperationOutcome
)
