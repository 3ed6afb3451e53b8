/*
 * Turns callbacks from a ConnectionEventListener into flows that other code collects. Nothing
 * emits until the listener's callbacks run. Each callback wraps its data, for example as a
 * CharacteristicUpdate, and emits it with tryEmit, so the callback never suspends. Derived flows
 * filter by characteristic UUID and decode payloads: file-response notifications become
 * CommsPackets, read-buffer notifications become Blocks, and write-buffer write results become
 * block numbers.
 */
package com.obnotra.dermapen.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.obnotra.dermapen.models.bluetooth.Block
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import com.obnotra.dermapen.utils.ArrayListUtils
import com.punchthrough.bluetooth.Connection
import com.punchthrough.bluetooth.ConnectionEventListener
import com.punchthrough.bluetooth.Device
import com.punchthrough.bluetooth.Success
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * This class maps the callback hooks from the Connection Event Listener into Shared flows.
 */

class DermapenConnectionEventFlows(
    val device: Device
) {

    //region Exposed Observable Flows

    val onConnectionComplete = PublishFlow<Connection>()

    val onDisconnect = PublishFlow<Unit>()

    val onRead = ReplayFlow<CharacteristicUpdate>()

    val onWrite = ReplayFlow<CharacteristicUpdate>()

    val onNotificationsEnabled = ReplayFlow<BluetoothGattCharacteristic>()

    val onCharacteristicChanged = BufferedFlow<CharacteristicUpdate>()

    /**
     * When makeCommsPacket returns null, this map throws DermapenBleException, which ends the
     * collector's flow with that error instead of skipping the packet.
     */
    val onFileResponseRead : Flow<CommsPacket> = onCharacteristicChanged
        .filter { it.characteristic.uuid == DermapenCharacteristics.FILE_RESPONSE }
        .map {
            CommsPacket.makeCommsPacket(ArrayListUtils.byteArrayToUByteArrayList(it.value))
                ?: throw DermapenBleException("Malformed CommPacket: ${it.value}")}

    /**
     * Block.fromData's result passes through unchanged, so collectors must handle a null Block.
     */
    val onReadBufferRead : Flow<Block?> = onCharacteristicChanged
        .filter { it.characteristic.uuid == DermapenCharacteristics.FILE_READ_BUFFER }
        .map {Block.fromData(it.value)
             }

    /**
     * Built from onWrite rather than from notifications, so it reports the block number of data
     * written to the write buffer, or null when the bytes don't parse as a Block.
     */
    val onWriteBufferRead : Flow<Int?> = onWrite
        .filter { it.characteristic.uuid == DermapenCharacteristics.FILE_WRITE_BUFFER }
        .map {Block.fromData(it.value)?.blockNumber
        }

    //endregion

    // We take the callback hooks from the BLE library and convert them to our own shared flow emissions.
    val connectionEventListener = ConnectionEventListener().apply {

        // Emits for any connection that completes setup, with no device check like the one in
        // onDisconnect.
        onConnectionSetupComplete =
            {
                Timber.i("BLE: ConnEvent - onConnectionSetupComplete.  Emitting connection")
                this@DermapenConnectionEventFlows.onConnectionComplete.tryEmit(it)
            }

        // Disconnects of any device other than this instance's device are logged but not emitted.
        onDisconnect = {
            Timber.i("BLE: ConnEvent - onDisconnect")
            if (it == device) {
                this@DermapenConnectionEventFlows.onDisconnect.tryEmit(Unit)
            }
        }

        onCharacteristicRead =
            { _, characteristic, value, status ->
                this@DermapenConnectionEventFlows.onRead.tryEmit(CharacteristicUpdate(characteristic, value, status))
            }

        onCharacteristicWrite =
            { _, characteristic, value, status ->
                this@DermapenConnectionEventFlows.onWrite.tryEmit(CharacteristicUpdate(characteristic, value, status))
            }

        // Change notifications carry no status, so Success is filled in to fit
        // CharacteristicUpdate.
        onCharacteristicChanged =
            { _, characteristic, value ->
                this@DermapenConnectionEventFlows.onCharacteristicChanged.tryEmit(
                    CharacteristicUpdate(
                        characteristic,
                        value,
                        Success
                    )
                )
            }

        onNotificationsEnabled =
            { _, characteristic ->
                this@DermapenConnectionEventFlows.onNotificationsEnabled.tryEmit(characteristic)
            }
    }

}
