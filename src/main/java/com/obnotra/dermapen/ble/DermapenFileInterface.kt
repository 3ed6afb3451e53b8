package com.obnotra.dermapen.ble

import com.obnotra.dermapen.models.bluetooth.Block
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import kotlinx.coroutines.flow.Flow

/**
 * Wrapper for the file interface characteristics, handles calls to characteristics and provides flow
 * events from those characteristics
 */
interface DermapenFileInterface {
    /**
     * Flow for file response characteristic
     */
    val onFileResponseEvent: Flow<CommsPacket>

    /**
     * Flow for file read buffer characteristic
     */
    val onFileReadBufferEvent: Flow<Block?>

    /**
     * Flow for file write buffer characteristic
     */
    val onFileWriteBufferEvent: Flow<Int?>

    /**
     * Writes a comms file request packet to file request characteristic
     */
    fun writeFileRequest(packet: CommsPacket)

    /**
     * Writes a block to file write buffer characteristic
     */
    fun writeToFileBuffer(block: Block, withResponse: Boolean = false)
}
