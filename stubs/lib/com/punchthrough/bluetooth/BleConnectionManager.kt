// Stand-in for com.punchthrough.bluetooth, a BLE library that is not published, written from the
// calls the app makes: connects to devices over android.bluetooth (connectGatt, service
// discovery, characteristic reads and writes, notifications enabled through the CCCD descriptor)
// and runs one GATT operation at a time per connection, each finishing in its BluetoothGattCallback
// callback before the next starts.
//
// Threading: call it from the main thread. GATT callbacks are handed to the main thread before
// anything is done with them, so the queue and the listeners' callbacks run there too.
package com.punchthrough.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.UUID

private const val TAG = "BleConnectionManager"

private val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

@SuppressLint("MissingPermission")
class BleConnectionManager(context: Context) {

    private val appContext = context.applicationContext
    private val bluetoothAdapter: BluetoothAdapter? =
        appContext.getSystemService(BluetoothManager::class.java)?.adapter
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<ConnectionEventListener>()
    private val connections = mutableMapOf<Device, Connection>()

    fun isBluetoothEnabled(): Boolean = bluetoothAdapter?.isEnabled == true

    fun registerListener(listener: ConnectionEventListener) {
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: ConnectionEventListener) {
        listeners.remove(listener)
    }

    /**
     * Starts a connection; onConnectionSetupComplete follows once the link is up and the services
     * are discovered, onDisconnect if it fails.
     */
    fun connect(device: Device) {
        connections[device]?.let { connection ->
            if (connection.isReady) {
                mainHandler.post { notifyListeners { it.onConnectionSetupComplete?.invoke(connection) } }
            }
            return
        }
        val gatt = device.bluetoothDevice.connectGatt(
            appContext, false, GattCallback(device), BluetoothDevice.TRANSPORT_LE
        )
        if (gatt == null) {
            Log.w(TAG, "connectGatt gave no BluetoothGatt for ${device.bluetoothDevice.address}")
            mainHandler.post { notifyListeners { it.onDisconnect?.invoke(device) } }
            return
        }
        connections[device] = Connection(device, gatt)
    }

    fun isDeviceConnected(device: Device): Boolean = connections[device]?.isConnected == true

    /** The discovered services, or null while the device is not connected and discovered. */
    fun servicesOnDevice(device: Device): List<BluetoothGattService>? =
        connections[device]?.takeIf { it.isReady }?.gatt?.services

    fun enableNotifications(device: Device, characteristic: BluetoothGattCharacteristic) {
        enqueue(connected(device), GattOperation.EnableNotifications(characteristic))
    }

    fun readCharacteristic(device: Device, characteristic: BluetoothGattCharacteristic) {
        enqueue(connected(device), GattOperation.Read(characteristic))
    }

    fun writeCharacteristic(
        device: Device,
        characteristic: BluetoothGattCharacteristic,
        payload: ByteArray,
        withResponse: Boolean = true
    ) {
        val writeType = if (withResponse) {
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        } else {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }
        enqueue(connected(device), GattOperation.Write(characteristic, payload.copyOf(), writeType))
    }

    /** Drops the link and the operations still queued, then reports onDisconnect. */
    fun disconnect(device: Device) {
        val connection = connections[device] ?: return
        close(connection)
        notifyListeners { it.onDisconnect?.invoke(device) }
    }

    /** Abandons a connection whose link is not up yet. */
    fun cancelConnectionAttempt(device: Device) {
        val connection = connections[device] ?: return
        if (!connection.isConnected) {
            close(connection)
        }
    }

    private fun connected(device: Device): Connection =
        connections[device]?.takeIf { it.isConnected }
            ?: throw DeviceNotConnectedException(
                "Device ${device.bluetoothDevice.address} is not connected."
            )

    private fun close(connection: Connection) {
        connections.remove(connection.device)
        connection.pending.clear()
        connection.current = null
        connection.gatt.disconnect()
        connection.gatt.close()
    }

    private fun notifyListeners(event: (ConnectionEventListener) -> Unit) {
        listeners.toList().forEach(event)
    }

    // region Operation queue

    private fun enqueue(connection: Connection, operation: GattOperation) {
        connection.pending.addLast(operation)
        startNext(connection)
    }

    private fun startNext(connection: Connection) {
        while (connection.current == null && connections[connection.device] === connection) {
            val operation = connection.pending.removeFirstOrNull() ?: return
            connection.current = operation
            if (!start(connection.gatt, operation)) {
                Log.w(TAG, "The Bluetooth stack refused $operation")
                connection.current = null
                report(connection, operation, BluetoothGatt.GATT_FAILURE, ByteArray(0))
            }
        }
    }

    private fun finish(connection: Connection, operation: GattOperation, status: Int, value: ByteArray) {
        connection.current = null
        report(connection, operation, status, value)
        startNext(connection)
    }

    @Suppress("DEPRECATION")
    private fun start(gatt: BluetoothGatt, operation: GattOperation): Boolean = when (operation) {
        GattOperation.DiscoverServices -> gatt.discoverServices()

        is GattOperation.Read -> gatt.readCharacteristic(operation.characteristic)

        is GattOperation.Write -> {
            val characteristic = operation.characteristic
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeCharacteristic(characteristic, operation.payload, operation.writeType) ==
                    BluetoothStatusCodes.SUCCESS
            } else {
                characteristic.writeType = operation.writeType
                characteristic.value = operation.payload
                gatt.writeCharacteristic(characteristic)
            }
        }

        is GattOperation.EnableNotifications -> {
            val characteristic = operation.characteristic
            val cccd = characteristic.getDescriptor(CCCD_UUID)
            val indicateOnly = characteristic.properties and
                BluetoothGattCharacteristic.PROPERTY_NOTIFY == 0 &&
                characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0
            val value = if (indicateOnly) {
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            } else {
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
            when {
                cccd == null -> {
                    Log.w(TAG, "${characteristic.uuid} has no CCCD descriptor")
                    false
                }
                !gatt.setCharacteristicNotification(characteristic, true) -> false
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    gatt.writeDescriptor(cccd, value) == BluetoothStatusCodes.SUCCESS
                else -> {
                    cccd.value = value
                    gatt.writeDescriptor(cccd)
                }
            }
        }
    }

    /** Passes a finished (or refused) operation on to the listeners. */
    private fun report(connection: Connection, operation: GattOperation, status: Int, value: ByteArray) {
        val device = connection.device
        when (operation) {
            GattOperation.DiscoverServices -> if (status == BluetoothGatt.GATT_SUCCESS) {
                connection.isReady = true
                notifyListeners { it.onConnectionSetupComplete?.invoke(connection) }
            } else {
                Log.w(TAG, "Service discovery failed: ${status.toGattDiagnostic()}")
                disconnect(device)
            }

            is GattOperation.Read -> notifyListeners {
                it.onCharacteristicRead?.invoke(device, operation.characteristic, value, outcomeOf(status))
            }

            is GattOperation.Write -> notifyListeners {
                it.onCharacteristicWrite?.invoke(
                    device, operation.characteristic, operation.payload, outcomeOf(status)
                )
            }

            is GattOperation.EnableNotifications -> if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyListeners { it.onNotificationsEnabled?.invoke(device, operation.characteristic) }
            } else {
                Log.w(
                    TAG,
                    "Enabling notifications on ${operation.characteristic.uuid} failed: " +
                        status.toGattDiagnostic()
                )
            }
        }
    }

    // endregion

    // region GATT callbacks (any thread; handled on the main thread)

    private inner class GattCallback(private val device: Device) : BluetoothGattCallback() {

        /** Runs the block on the main thread if the gatt is still the device's connection. */
        private fun onMain(gatt: BluetoothGatt, block: (Connection) -> Unit) {
            mainHandler.post {
                val connection = connections[device]
                if (connection != null && connection.gatt === gatt) {
                    block(connection)
                }
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            onMain(gatt) { connection ->
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!connection.isConnected) {
                        connection.isConnected = true
                        enqueue(connection, GattOperation.DiscoverServices)
                    }
                } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, "Disconnected from ${gatt.device.address}: ${status.toGattDiagnostic()}")
                    disconnect(device)
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            onMain(gatt) { connection ->
                val operation = connection.current
                if (operation == GattOperation.DiscoverServices) {
                    finish(connection, GattOperation.DiscoverServices, status, ByteArray(0))
                }
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            val copy = value.copyOf()
            onMain(gatt) { connection ->
                val operation = connection.current
                if (operation is GattOperation.Read && operation.characteristic.uuid == characteristic.uuid) {
                    finish(connection, operation, status, copy)
                }
            }
        }

        /** Before API 33 (the value is the characteristic's). */
        @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            onCharacteristicRead(gatt, characteristic, characteristic.value ?: ByteArray(0), status)
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            onMain(gatt) { connection ->
                val operation = connection.current
                if (operation is GattOperation.Write && operation.characteristic.uuid == characteristic.uuid) {
                    finish(connection, operation, status, operation.payload)
                }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            onMain(gatt) { connection ->
                val operation = connection.current
                if (operation is GattOperation.EnableNotifications &&
                    descriptor.uuid == CCCD_UUID &&
                    descriptor.characteristic?.uuid == operation.characteristic.uuid
                ) {
                    finish(connection, operation, status, ByteArray(0))
                }
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            val copy = value.copyOf()
            onMain(gatt) {
                notifyListeners { it.onCharacteristicChanged?.invoke(device, characteristic, copy) }
            }
        }

        /** Before API 33 (the value is the characteristic's). */
        @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.value ?: ByteArray(0))
        }
    }

    // endregion
}
