package com.obnotra.dermapen.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import com.obnotra.dermapen.utils.toListUBytes
import com.punchthrough.bluetooth.BleConnectionManager
import com.punchthrough.bluetooth.Device
import com.punchthrough.bluetooth.Failure
import com.punchthrough.bluetooth.Success
import com.punchthrough.bluetooth.toGattDiagnostic
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.yield
import timber.log.Timber

class DermapenConnectionManager(
    private val connectionManager: BleConnectionManager,
    private val bleDevice: Device,
    private val coroutineScope: CoroutineScope
) {

    private val flows = DermapenConnectionEventFlows(bleDevice)

    lateinit var characteristics: DermapenCharacteristics

    /**
     * Lazy because characteristics is lateinit; the first use must come after connectAndSubscribe
     * has assigned it.
     */
    private val fileInterface:DermapenFileInterfaceImpl by lazy { DermapenFileInterfaceImpl(connectionManager, flows, characteristics)}

    private val fileReadCoordinator: FileReadCoordinator by lazy {
        FileReadCoordinator(
            fileInterface = fileInterface,
            coroutineScope = coroutineScope
        )
    }
    private val fileWriteCoordinator: FileWriteCoordinator by lazy {
        FileWriteCoordinator(
            fileInterface = fileInterface,
            coroutineScope = coroutineScope
        )
    }

    /**
     * Connects to the peripheral, waits for full Service Discovery, finds the characteristics we
     * need for communicating with the pen, subscribes to response and read buffer notifications.
     */
    suspend fun connectAndSubscribe() {
        connectionManager.registerListener(flows.connectionEventListener)

        // Listeners start before connect so the completion and notification events cannot be
        // missed.
        val connectionTask = coroutineScope.async { flows.onConnectionComplete.first() }
        val enableFileResponseTask  = coroutineScope.async {
            flows.onNotificationsEnabled.filter { it == characteristics.fileResponse }.first()
        }
        val enableFileReadTask = coroutineScope
            .async {
                flows.onNotificationsEnabled.filter { it == characteristics.readBuffer }.first()
            }


        // On disconnect, cancelling the waiters makes their await() throw, which the catch turns
        // into a DermapenBleException.
        val onDisconnectTask = coroutineScope.async {
            flows.onDisconnect.collect {
                connectionTask.cancel()
                enableFileResponseTask.cancel()
                enableFileReadTask.cancel()
            }
        }
        // Let the waiting tasks start collecting before connecting
        yield()
        try {
            Timber.i("BLE: Connecting")
            connectionManager.connect(bleDevice)
            connectionTask.await()
            Timber.i("BLE: services on device = ${connectionManager.servicesOnDevice(bleDevice)}: ")
            characteristics = DermapenCharacteristics(connectionManager.servicesOnDevice(bleDevice))
            Timber.i("BLE:  Enabling notifications")
            connectionManager.enableNotifications(bleDevice, characteristics.fileResponse)
            // Notifications are enabled one at a time; the read buffer is only requested after the
            // file response is confirmed.
            enableFileResponseTask.await()
            connectionManager.enableNotifications(bleDevice, characteristics.readBuffer)
            enableFileReadTask.await()
            // Stops the disconnect watcher once subscribed, since collect never returns by itself.
            onDisconnectTask.cancel()

        } catch (e: Exception) {
            Timber.i("BLE: Exception in connect and subscribe - $e")
            // Stops the disconnect watcher and the waiters, which would otherwise stay in the scope.
            listOf(connectionTask, enableFileResponseTask, enableFileReadTask, onDisconnectTask).forEach { it.cancel() }
            // Every failure, cancellation included, is rethrown as DermapenBleException.
            throw DermapenBleException("Exception while connecting to pen: $e")
        }
    }

    /**
     * Cancels any ongoing connection attempt and disconnects from an existing BLE connection.
     */
    fun cancelAndDisconnect() {
        // Both coordinators are lazy and build the file interface from characteristics, so
        // touching them before connectAndSubscribe has assigned it would throw; the isInitialized
        // check stops that.
        if (::characteristics.isInitialized && fileReadCoordinator.isReading && connectionManager.isDeviceConnected(bleDevice)) {
            fileReadCoordinator.cancel()
        }
        if (::characteristics.isInitialized && fileWriteCoordinator.isWriting()) {
            fileWriteCoordinator.cancel()
        }
        connectionManager.unregisterListener(flows.connectionEventListener)
        // Disconnect when connected; otherwise abort a connection that is still pending.
        if (connectionManager.isDeviceConnected(bleDevice)) {
            connectionManager.disconnect(bleDevice)
        } else {
            connectionManager.cancelConnectionAttempt(bleDevice)
        }
    }

    /**
     * Requires connectAndSubscribe to have finished, as characteristics must be initialized.
     */
    suspend fun getKeyInfo(): ArrayList<UByte> {
        val keyInfoBytes = read(characteristics.keyInfo)
        return keyInfoBytes.toListUBytes()
    }

    suspend fun getSerialNumber(): String {
        val serialNumberBytes = read(characteristics.serialNumber)
        return serialNumberBytes.asString()
    }

    suspend fun getDeviceName(): String {
        val deviceNameBytes = read(characteristics.deviceName)
        return deviceNameBytes.asString()
    }

    suspend fun getFirmwareVersion(): String {
        val firmwareVersionBytes = read(characteristics.firmwareVersion)
        return firmwareVersionBytes.asString()
    }

    suspend fun getSoftwareVersion(): String {
        val softwareVersionBytes = read(characteristics.softwareVersion)
        return softwareVersionBytes.asString()
    }

    suspend fun getUsageList(): ArrayList<UByte> {
        return fileReadCoordinator.read(CommsPacket.File.USAGE_LIST)
    }

    suspend fun getErrorList(): ArrayList<UByte> {
        return fileReadCoordinator.read(CommsPacket.File.ERROR_LIST)
    }

    suspend fun writeBlackList(encryptedBlacklist: ArrayList<UByte>) {
        fileWriteCoordinator.writeFile(CommsPacket.File.BLACK_LIST, encryptedBlacklist)
    }

    suspend fun writeSettings(encryptedSettings: ArrayList<UByte>) {
        fileWriteCoordinator.writeFile(CommsPacket.File.SETTINGS, encryptedSettings)
    }

    suspend fun updateFirmware(newFirmware: ArrayList<UByte>) {
        fileWriteCoordinator.writeFile(CommsPacket.File.FIRMWARE, newFirmware)
    }

    /**
     * Only writes report progress; file reads do not feed this flow.
     */
    fun progressUpdates(): Flow<Float> {
        return fileWriteCoordinator.progressFlow
    }

    private suspend fun read(characteristic: BluetoothGattCharacteristic): ByteArray {
        val read = coroutineScope.async {
            // The collector is started before the read request below. timeout and catch turn any
            // upstream error into BleTimeoutException after 20 seconds. map sits after catch, so a
            // GATT Failure passes through unchanged.
            flows.onRead
                .filter { it.characteristic == characteristic }
                .timeout(20.seconds)
                .catch { throw BleTimeoutException }
                .map {
                    when (val outcome = it.outcome) {
                        Success -> it.value
                        is Failure -> throw outcome.toDermapenBleException()
                    }
                }
                .first()
        }
        connectionManager.readCharacteristic(bleDevice, characteristic)
        return read.await()
    }

    /**
     * Keeps the raw GATT status alongside its diagnostic text.
     */
    private fun Failure.toDermapenBleException(): DermapenBleException {
        return DermapenBleException(status.toGattDiagnostic(), status)
    }
}

// FLOW FUNCTIONS

/**
 * Returns a [MutableSharedFlow] that stores (and thus replays to new collectors) the provided
 * number of most recent values.
 *
 * New values can be added to the flow without suspending.
 */
inline fun <T> ReplayFlow(replay: Int = 1) = MutableSharedFlow<T>(
    replay = replay,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
)

/**
 * Returns a [MutableSharedFlow] that stores (and thus replays to new collectors) the first
 * received value.
 *
 * Once the replay buffer is full, newer values are dropped instead of replacing the stored ones.
 */
inline fun <T> TerminationFlow(replay: Int = 1) = MutableSharedFlow<T>(
    replay =  replay,
    onBufferOverflow = BufferOverflow.DROP_LATEST,
)

/**
 * Returns a [MutableSharedFlow] that does not store (and thus does not replay to new collectors)
 * events.
 *
 * New values can be added to the flow without suspending.
 */
inline fun<T> PublishFlow(replay: Int = 0) = MutableSharedFlow<T>(
    replay = replay,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
)

/**
 * Returns a [MutableSharedFlow] that does not store (and thus does not replay to new collectors)
 * events.
 *
 * New values can be added to the flow without suspending.
 */
inline fun <T> BufferedFlow(bufferSize: Int = 64) = MutableSharedFlow<T>(
    replay = 0,
    extraBufferCapacity = bufferSize,
    onBufferOverflow = BufferOverflow.DROP_LATEST
)

// EXTENSION FUNCTIONS

internal fun ByteArray.asString(): String = String(this)
