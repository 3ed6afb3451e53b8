// Stand-in for com.punchthrough.bluetooth, a BLE library that is not published, written from the
// calls the app makes: the outcome of one GATT operation as ConnectionEventListener reports it,
// and the text for a GATT status.
package com.punchthrough.bluetooth

import android.bluetooth.BluetoothGatt

sealed interface BleOperationOutcome

data object Success : BleOperationOutcome

data class Failure(val status: Int) : BleOperationOutcome

internal fun outcomeOf(status: Int): BleOperationOutcome =
    if (status == BluetoothGatt.GATT_SUCCESS) Success else Failure(status)

/**
 * Names a GATT status (the ATT error codes of the Bluetooth Core specification and the statuses
 * Android's stack adds) for diagnostics, e.g. "GATT_INSUFFICIENT_AUTHENTICATION (0x05)".
 */
fun Int.toGattDiagnostic(): String {
    val name = when (this) {
        0x00 -> "GATT_SUCCESS"
        0x01 -> "GATT_INVALID_HANDLE"
        0x02 -> "GATT_READ_NOT_PERMITTED"
        0x03 -> "GATT_WRITE_NOT_PERMITTED"
        0x04 -> "GATT_INVALID_PDU"
        0x05 -> "GATT_INSUFFICIENT_AUTHENTICATION"
        0x06 -> "GATT_REQUEST_NOT_SUPPORTED"
        0x07 -> "GATT_INVALID_OFFSET"
        0x08 -> "GATT_INSUFFICIENT_AUTHORIZATION"
        0x09 -> "GATT_PREPARE_QUEUE_FULL"
        0x0A -> "GATT_ATTRIBUTE_NOT_FOUND"
        0x0B -> "GATT_ATTRIBUTE_NOT_LONG"
        0x0C -> "GATT_INSUFFICIENT_ENCRYPTION_KEY_SIZE"
        0x0D -> "GATT_INVALID_ATTRIBUTE_LENGTH"
        0x0E -> "GATT_UNLIKELY_ERROR"
        0x0F -> "GATT_INSUFFICIENT_ENCRYPTION"
        0x10 -> "GATT_UNSUPPORTED_GROUP_TYPE"
        0x11 -> "GATT_INSUFFICIENT_RESOURCES"
        0x13 -> "GATT_CONN_TERMINATED_BY_PEER"
        0x16 -> "GATT_CONN_TERMINATED_LOCALLY"
        0x22 -> "GATT_CONN_LMP_TIMEOUT"
        0x3E -> "GATT_CONN_FAILED_TO_ESTABLISH"
        0x80 -> "GATT_NO_RESOURCES"
        0x81 -> "GATT_INTERNAL_ERROR"
        0x82 -> "GATT_WRONG_STATE"
        0x83 -> "GATT_DB_FULL"
        0x84 -> "GATT_BUSY"
        0x85 -> "GATT_ERROR"
        0x87 -> "GATT_ILLEGAL_PARAMETER"
        0x89 -> "GATT_AUTH_FAIL"
        0x8F -> "GATT_CONNECTION_CONGESTED"
        0x93 -> "GATT_CONNECTION_TIMEOUT"
        0x101 -> "GATT_FAILURE"
        else -> "Unknown GATT status"
    }
    return "$name (0x${Integer.toHexString(this).uppercase().padStart(2, '0')})"
}
