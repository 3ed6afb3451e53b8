/*
 * Reads one file from the device by writing request packets and collecting response events. read
 * marks the file as current and starts a monitor for termination actions. It then asks for the
 * size, requests the blocks and appends them until one is flagged last. Finally it sends DONE and
 * waits for the device's terminating action. currentFileRead is shared by every step: it blocks a
 * second read and supplies the file for each request, so it must be set before any request is
 * written.
 */
package com.obnotra.dermapen.ble

import android.util.Log
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import com.obnotra.dermapen.utils.removeTrailingZeros
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Coordinates reading a file from the Dermapen device.
 *
 * Simply call the read function, await the suspend function to complete, and collect the result.
 *
 * Trailing zeros are removed from the last block of the file.
 */
internal class FileReadCoordinator(
    private val fileInterface: DermapenFileInterface,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Non-null from setFileRead until read finishes or cancel runs; writeFileRequest needs it to
     * be non-null.
     */
    private var currentFileRead: CommsPacket.File? = null

    val isReading: Boolean
        get() = currentFileRead != null

    suspend fun read(file: CommsPacket.File): ArrayList<UByte> {
        setFileRead(file)
        // The monitor starts before any request is written, so a termination action sent at any
        // point during the read is caught, and ends the size and block steps with its exception.
        val readTerminator = startTerminationMonitor()
        val terminated = readTerminator.map { throw it.toException() }
        val size = readFileSize(file, terminated)
        Log.i("BLE", "Read $file filesize of $size")
        val array = readFile(terminated)
        Log.i("BLE", "Completed read of $file, length is ${array.size}")
        Log.i("BLE", "Sending DONE command to device")
        writeFileRequest(CommsPacket.Action.DONE)
        // The same monitor that can fail the earlier steps now yields the device's answer to DONE;
        // only DONE returns the data, and any other termination action throws.
        val action = readTerminator.first()
        currentFileRead = null
        return when (action) {
            CommsPacket.Action.DONE -> array
            else -> {
                throw action.toException()
            }
        }
    }

    /**
     * ABORT is only written while a file is current, since writeFileRequest needs one; clearing it
     * afterwards lets a new read start.
     */
    fun cancel() {
        if (currentFileRead != null) {
            writeFileRequest(CommsPacket.Action.ABORT)
        }
        currentFileRead = null
    }

    private fun setFileRead(file: CommsPacket.File) {
        if (isReading) {
            throw DermapenBleException("Cannot read files simultaneously.  Currently reading ${currentFileRead?.name}")
        }
        currentFileRead = file
    }

    /**
     * The launched collector stops at the first termination action that tryEmit accepts; if
     * tryEmit returns false, it keeps waiting for the next one.
     */
    private fun startTerminationMonitor() = TerminationFlow<CommsPacket.Action>().also { terminator ->
        coroutineScope.launch {
            fileInterface.onFileResponseEvent
                .filter { it.action.isTermination() }
                .first { terminator.tryEmit(it.action) }
        }
    }

    /**
     * The listener is started with async before SIZE is written, so a quick response is not
     * missed. The lambda returns that Deferred, and invoke().await() waits for the packetSize of
     * the first SIZE response for this file.
     */
    private suspend fun readFileSize(file: CommsPacket.File, terminated: Flow<Nothing>): Int = {
        val fileSize = coroutineScope.async {
            merge(fileInterface.onFileResponseEvent
                .filter { it.action == CommsPacket.Action.SIZE && it.file == file }
                .map { it.packetSize }, terminated)
                .first()
        }
        writeFileRequest(CommsPacket.Action.SIZE)
        fileSize
    }.invoke().await()

    private suspend fun readFile(terminated: Flow<Nothing>): ArrayList<UByte> {
        val array = ArrayList<UByte>(0)
        coroutineScope.async {
            // This collector is also started before READ is written, so no block arrives unheard.
            merge(fileInterface.onFileReadBufferEvent, terminated)
                .takeWhile {
                    Timber.i("BLE: got block inside onReadBufferRead: $it")
                    when {
                        // A null block ends the whole read with an exception.
                        it == null -> throw DermapenBleException("Null block in file read")
                        else -> {
                            // Only the last block has its trailing zeros removed; for example, a
                            // last block of 5, 7, 0, 0 appends just 5 and 7.
                            array.addAll(
                                if (it.isLast) it.data.removeTrailingZeros()
                                else it.data
                            )
                            // The last block is still appended, because takeWhile stops only after
                            // this check returns false.
                            !it.isLast
                        }
                    }
                }
                .collect()
        }.also {
            writeFileRequest(CommsPacket.Action.READ)
        }.await()
        return array
    }

    /**
     * Every request names the current file; with none set, the !! throws.
     */
    private fun writeFileRequest(action: CommsPacket.Action) {
        fileInterface.writeFileRequest(
            CommsPacket(
                file = currentFileRead!!,
                action = action
            )
        )
    }
}
