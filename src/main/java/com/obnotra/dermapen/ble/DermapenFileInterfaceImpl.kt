/*
 * Adapts the file-transfer characteristics to the DermapenFileInterface contract. Incoming events
 * are not produced here: the three flows are the ones exposed by the shared
 * DermapenConnectionEventFlows. Outgoing packets and blocks are serialized and handed to the
 * connection manager, addressed to the device held by those same event flows. Writes go to the
 * request or write-buffer characteristics resolved by DermapenCharacteristics.
 */
package com.obnotra.dermapen.ble

import com.obnotra.dermapen.models.bluetooth.Block
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import com.punchthrough.bluetooth.BleConnectionManager
import kotlinx.coroutines.flow.Flow

class DermapenFileInterfaceImpl(
    private val connectionManager: BleConnectionManager,
    private val connectionEventFlows: DermapenConnectionEventFlows,
    private val characteristics: DermapenCharacteristics
) : DermapenFileInterface {
    // ===================================
    // Public interface for file transactions
    // ===================================
    override val onFileResponseEvent: Flow<CommsPacket> = connectionEventFlows.onFileResponseRead
    override val onFileReadBufferEvent: Flow<Block?> = connectionEventFlows.onReadBufferRead
    override val onFileWriteBufferEvent: Flow<Int?> = connectionEventFlows.onWriteBufferRead

    override fun writeFileRequest(packet: CommsPacket) {
        // Written with the connection manager's default write type
        connectionManager.writeCharacteristic(
            connectionEventFlows.device,
            characteristics.fileRequest,
            packet.bytearray(),
        )
    }

    /**
     * When the caller omits withResponse it takes the interface's default of false, because an
     * override inherits defaults and cannot redeclare them.
     */
    override fun writeToFileBuffer(block: Block, withResponse: Boolean) {
        connectionManager.writeCharacteristic(
            connectionEventFlows.device,
            characteristics.writeBuffer,
            block.byteArray(),
            withResponse,
        )
    }
}
