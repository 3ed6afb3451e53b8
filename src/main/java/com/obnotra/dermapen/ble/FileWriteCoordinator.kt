/*
 * Sends a byte array to the pen as a file, split into fixed-size blocks, with the pen's responses
 * setting the pace. writeFile allows one write at a time and starts coroutines that watch
 * onFileResponseEvent for termination, PAUSE and READ packets. It then sends a WRITE request
 * carrying the total size and runs a send loop that waits for the pen's READ, writes each block
 * and waits briefly for the pen to confirm its index. Every monitor and the loop are kept in jobs
 * and cancelled once the termination flow yields. DONE returns normally; any other action, or an
 * exception from the loop, is thrown to the caller. progressFlow publishes the fraction of blocks
 * sent.
 */
package com.obnotra.dermapen.ble

import com.obnotra.dermapen.models.bluetooth.Block
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import com.obnotra.dermapen.utils.ArrayListUtils
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Delay applied whenever the block counter lands on a multiple of 8.
 */
private const val WRITE_DELAY_MS = 38L

/**
 * Applies [timeout] to this flow and emits [value] instead of failing when it expires.
 */
private fun <T> Flow<T>.withTimeoutEmit(timeout: Duration, value: T): Flow<T>{
    // On timeout the flow emits value instead of failing, so a following first() returns it; any
    // other exception is rethrown.
    return this.timeout(timeout)
            .catch { e : Throwable -> if(e is TimeoutCancellationException) { emit(value) } else throw e }
}

/**
 * packetSize is the number of bytes per block, 18 by default.
 */
class FileWriteCoordinator(private val fileInterface: DermapenFileInterface,
                           private val coroutineScope: CoroutineScope,
                           private val packetSize: Int = 18) {

    /**
     * Non-null only while a write is in progress; every monitor filters packets by equality with
     * it, so clearing it makes them ignore further packets.
     */
    private var currentFileWrite: CommsPacket.File? = null
    private var fileSize: Int = 0
    private var fractionComplete: Float = 0.0f
    private var startTime: Long = 0

    private val jobs: MutableList<Job> = ArrayList()

    private val _progressFlow = MutableStateFlow(0.0f)
    val progressFlow: StateFlow<Float> = _progressFlow

    fun isWriting() = currentFileWrite != null

    @Throws(DermapenBleException::class)
    suspend fun writeFile(file: CommsPacket.File, data: ArrayList<UByte>) {
        setFileWrite(file)

        val terminationFlow = startTerminationMonitor()

        val blocks = asBlocks(data)
        Timber.i("BLE: divided ${data.size} bytes data into ${blocks.size} blocks")

        this.fileSize = data.size
        var currentBlock = 0
        fractionComplete = 0.0f

        // Starts paused so the loop idles until the pen's first READ sets the starting block.
        var paused = true
        Timber.d("BLE: starting pause and read monitors, sending Write request")

        val pauseEventFlow = PublishFlow<Unit>()

        startPauseMonitor {
            paused = true
            pauseEventFlow.tryEmit(Unit)
        }
        startReadMonitor {
            // The READ packet's packetSize field is used as the block index to resume from, so the
            // pen can move the loop back to resend earlier blocks.
            currentBlock = it.packetSize
            paused = false
        }

        writeFileRequest(CommsPacket.Action.WRITE, size = data.size)

        jobs.add(coroutineScope.launch {
            startTime = System.currentTimeMillis()
            var alreadyPaused = false

            try {
                while (currentBlock < blocks.size && isActive) {
                    if (paused) {
                        delay(12)
                        continue
                    }
                    // Once a READ has arrived after the last block, this stays set for the rest of
                    // the write and adds 100 ms before every block.
                    if (alreadyPaused) {
                        delay(100)
                    }

                    // Progress is recomputed every 10 blocks and only ever rises, so a rewind does
                    // not lower it; for example, block 50 of 200 emits 0.25.
                    if (currentBlock % 10 == 0) {
                        val newFractionComplete = currentBlock.toFloat() / blocks.size

                        if (newFractionComplete > fractionComplete) {
                            fractionComplete = newFractionComplete
                            _progressFlow.tryEmit(fractionComplete)
                        }

                        if (currentBlock % 200 == 0) {
                            Timber.d("BLE: Writing block $currentBlock of ${blocks.size} to buffer, elapsed = ${(System.currentTimeMillis() - startTime) / 1000} sec")
                        }

                    }

                    val finalBlock = currentBlock == blocks.size - 1
                    fileInterface.writeToFileBuffer(blocks[currentBlock], finalBlock)

                    val successConfirmationFlow = fileInterface.onFileWriteBufferEvent
                        .filter { index -> index == currentBlock }
                        .map { true }

                    val pauseEmittedFlow = pauseEventFlow.map { false }

                    // The result is true if the pen confirms this block's index, false on a PAUSE,
                    // and false if neither arrives within 50 ms.
                    val success = merge(successConfirmationFlow, pauseEmittedFlow)
                        .withTimeoutEmit(50.milliseconds, false)
                        .first()

                    // Only a confirmed block advances the counter; otherwise the same block is
                    // written again on the next pass.
                    if (success) {
                        currentBlock++
                    }

                    if (currentBlock % 8 == 0) {
                        delay(WRITE_DELAY_MS)
                    }

                    if (currentBlock == blocks.size) {
                        // After the last block, the loop waits for either a termination or a READ
                        // for this file; a READ means the read monitor has already rewound
                        // currentBlock, so the loop resumes from there.
                        val lastAction = merge(terminationFlow,
                            fileInterface.onFileResponseEvent
                                .filter { packet ->
                                    packet.file == currentFileWrite && packet.action == CommsPacket.Action.READ
                                }
                                .map { it.action })
                            .first()

                        if (lastAction == CommsPacket.Action.READ) {
                            Timber.d("BLE: ACTION at end is READ, going back")
                            // For some reason, a direct read has occurred instead of termination.  Go back to that.
                            delay(30)
                            alreadyPaused = true
                            continue
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.w("BLE: exception in main write loop: $e, ${e.message}")
                // Passing the exception through terminationFlow lets writeFile's wait end and
                // rethrow it from getOrThrow.
                terminationFlow.tryEmit(Result.failure(e))
            }
        })

        val doneAction = terminationFlow.first()

        Timber.w("BLE: Download of file $currentFileWrite completed with ${doneAction.getOrNull()}.  Duration ${(System.currentTimeMillis() - startTime) / 1000} sec")
        // Clearing the file and cancelling all jobs before any throw lets a later writeFile call
        // pass setFileWrite.
        currentFileWrite = null
        jobs.forEach { it.cancel() }

        when (val action = doneAction.getOrThrow()) {
            CommsPacket.Action.DONE -> {
                // Successful termination
            }
            else -> throw action.toException()
        }
    }

    /**
     * ABORT is sent only if a write is active, because writeFileRequest needs currentFileWrite to
     * be non-null.
     */
    fun cancel() {

        if (currentFileWrite != null) {
            writeFileRequest(CommsPacket.Action.ABORT)
        }

        jobs.forEach { it.cancel() }
        currentFileWrite = null
    }

    private fun setFileWrite(file: CommsPacket.File) {
        if (isWriting()) {
            throw DermapenBleException("Cannot write files simultaneously.  Currently writing ${currentFileWrite?.name}")
        }
        // Jobs from the previous write were already cancelled when it finished, so the list is
        // emptied here.
        jobs.clear()
        _progressFlow.tryEmit(0f)

        startTime = System.currentTimeMillis()
        currentFileWrite = file
    }

    /**
     * The monitor takes only the first termination packet for the current file, because first()
     * ends once tryEmit accepts the result.
     */
    private fun startTerminationMonitor(): MutableSharedFlow<Result<CommsPacket.Action>> {
        val terminationFlow: MutableSharedFlow<Result<CommsPacket.Action>>
                = TerminationFlow()

        jobs.add(coroutineScope.launch {
            fileInterface.onFileResponseEvent
                .filter { packet ->
                    packet.file == currentFileWrite && packet.action.isTermination()
                }
                .first { terminationFlow.tryEmit(Result.success(it.action)) }
        })

        return terminationFlow
    }

    private fun startPauseMonitor(onPause: () -> Unit) {
        jobs.add(coroutineScope.launch {
            fileInterface.onFileResponseEvent
                .filter { packet ->
                    packet.file == currentFileWrite && packet.action == CommsPacket.Action.PAUSE
                }
                .collect {
                    onPause()
                }
        })
    }

    private fun startReadMonitor(onRead: (CommsPacket) -> Unit) {
        jobs.add(coroutineScope.launch {
            fileInterface.onFileResponseEvent
                .filter { packet ->
                    packet.file == currentFileWrite && packet.action == CommsPacket.Action.READ
                }
                .collect {
                    onRead(it)
                }
        })
    }

    private fun writeFileRequest(action: CommsPacket.Action, size: Int = 0) {
        // Throws NullPointerException if no file write is active.
        fileInterface.writeFileRequest(CommsPacket(currentFileWrite!!, action, size))
    }

    private fun asBlocks(data: ArrayList<UByte>): List<Block> {
        // Example: 40 bytes with packetSize 18 give chunks of 18, 18 and 4 bytes; the last is
        // padded with 14 empty bytes, giving 3 blocks with only index 2 flagged final. Empty data
        // throws NoSuchElementException from last().
        val blockedData = data.chunked(packetSize)
        val lastBlock = blockedData.last() + ArrayListUtils.emptyByteArray(packetSize - blockedData.last().size)
        val numBlocks = blockedData.size
        return (blockedData.dropLast(1) + listOf(lastBlock))
            .mapIndexed { index, block -> Block(index == (numBlocks - 1), index, block) }
    }
}
