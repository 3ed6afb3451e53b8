package com.obnotra.dermapen.ble

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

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
