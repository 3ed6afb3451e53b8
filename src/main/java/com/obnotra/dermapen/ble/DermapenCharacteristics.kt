/*
 * Resolves the pen's GATT characteristics from the discovered services into fixed fields, and
 * fails construction if any of them is absent. The constructor flattens every service's
 * characteristics into one map keyed by UUID, then looks up each required UUID from the companion
 * object. All nine fields are non-null and assigned in init, so a successfully built instance
 * always holds every one of them. Callers such as the file interface can therefore use them
 * without checks.
 */
package com.obnotra.dermapen.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.util.UUID
import timber.log.Timber

class DermapenCharacteristics @Throws(DermapenGattServicesException::class) constructor(services: List<BluetoothGattService>?) {
    // File transaction characteristics
    val fileRequest: BluetoothGattCharacteristic
    val fileResponse: BluetoothGattCharacteristic
    val readBuffer: BluetoothGattCharacteristic
    val writeBuffer: BluetoothGattCharacteristic

    val keyInfo: BluetoothGattCharacteristic

    // Device information characteristics
    val serialNumber: BluetoothGattCharacteristic
    val deviceName: BluetoothGattCharacteristic
    val firmwareVersion: BluetoothGattCharacteristic
    val softwareVersion: BluetoothGattCharacteristic

    // Find and store characteristics
    init {
        // A null list is rejected outright rather than treated as an empty set of services.
        if (services == null) {
            throw DermapenGattServicesException("Services null on connected device.")
        }

        // associateBy keeps the last characteristic for a repeated UUID, so if two services expose
        // the same UUID, the one later in the list wins.
        val characteristics = services.flatMap {
            it.characteristics
        }.associateBy {
            it.uuid
        }

        // Store relevant characteristics that we will use
        fileRequest = characteristics[FILE_REQUEST]
            ?: throw DermapenGattServicesException("Services missing file request characteristic.")
        // Lookups run in this order and the first missing one throws, so the exception names only
        // the earliest absent characteristic.
        fileResponse = characteristics[FILE_RESPONSE]
            ?: throw DermapenGattServicesException("Services missing file response characteristic.")
        readBuffer = characteristics[FILE_READ_BUFFER]
            ?: throw DermapenGattServicesException("Services missing file read buffer characteristic.")
        writeBuffer = characteristics[FILE_WRITE_BUFFER]
            ?: throw DermapenGattServicesException("Services missing file write buffer characteristic.")

        keyInfo = characteristics[KEY_INFO]
            ?: throw DermapenGattServicesException("Services missing key info characteristic.")

        serialNumber = characteristics[SERIAL_NUMBER]
            ?: throw DermapenGattServicesException("Services missing serial number characteristic.")
        deviceName = characteristics[DEVICE_NAME]
            ?: throw DermapenGattServicesException("Services missing device name characteristic.")
        firmwareVersion = characteristics[FIRMWARE_VERSION]
            ?: throw DermapenGattServicesException("Services missing firmware version characteristic.")
        softwareVersion = characteristics[SOFTWARE_VERSION]
            ?: throw DermapenGattServicesException("Services missing software version characteristic.")

        // Reached only when every lookup above has succeeded.
        Timber.i("BLE: Dermapen Characteristics successfully parsed out of gatt services")
    }

    companion object {
        /**
         * Not consulted by init, which searches all services' characteristics regardless of which
         * service holds them.
         */
        val SERVICE_UUID : UUID = UUID.fromString("A8A91000-38E9-4FBE-83F3-D82AAE6FF68E") // Dermapen service UUID

        // File transfer characteristics
        val FILE_REQUEST : UUID = UUID.fromString("A8A91003-38E9-4FBE-83F3-D82AAE6FF68E")
        val FILE_RESPONSE : UUID = UUID.fromString("A8A91004-38E9-4FBE-83F3-D82AAE6FF68E")
        val FILE_READ_BUFFER : UUID = UUID.fromString("A8A91005-38E9-4FBE-83F3-D82AAE6FF68E")
        val FILE_WRITE_BUFFER : UUID = UUID.fromString("A8A91006-38E9-4FBE-83F3-D82AAE6FF68E")

        val KEY_INFO: UUID = UUID.fromString("A8A91007-38E9-4FBE-83F3-D82AAE6FF68E")

        // Device info characteristics
        val DEVICE_NAME: UUID = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB") // Device name
        /**
         * These device info UUIDs use the Bluetooth base UUID form, whereas the custom ones above
         * share one suffix and differ only in their first segment.
         */
        val SERIAL_NUMBER: UUID = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB") // Device serial number
        val FIRMWARE_VERSION: UUID = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB") // Device microprocessor/firmware version
        val SOFTWARE_VERSION: UUID = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB") // Application software version
    }
}
