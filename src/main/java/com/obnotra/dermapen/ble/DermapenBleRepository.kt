/*
 * Contract for a pen session: progress arrives as a flow, connectAndSync suspends until it has a
 * result, and disconnect ends the session.
 */
package com.obnotra.dermapen.ble

import kotlinx.coroutines.flow.Flow

interface DermapenBleRepository {
    val bleProgressUpdates: Flow<BleProgressUpdate>
    suspend fun connectAndSync(registrationInfo: Int? = null): BleSyncResult
    fun disconnect()

    val firmwareVersion: String?
}

private val SINGLE_UPDATE = false

private val SKIP_FIRMWARE_UPDATE = false
