package com.obnotra.dermapen.ble

import kotlin.time.Duration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.timeout

private const val WRITE_DELAY_MS = 38L

/**
 * Applies [timeout] to this flow and emits [value] instead of failing when it expires.
 */
private fun <T> Flow<T>.withTimeoutEmit(timeout: Duration, value: T): Flow<T>{
    // The timeout applies to the wait for each item. When it expires, value is emitted and the
    // flow completes; other errors are rethrown.
    return this.timeout(timeout)
            .catch { e : Throwable -> if(e is TimeoutCancellationException) { emit(value) } else throw e }
}
