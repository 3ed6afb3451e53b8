package com.obnotra.dermapen.ble

import kotlinx.coroutines.flow.Flow

interface DermapenBleRepository {
    val bleProgressUpdates: Flow<BleProgressUpdate>
    /**
     * registrationInfo may be omitted, in which case it is null.
     */
    suspend fun connectAndSync(registrationInfo: Int? = null): BleSyncResult
    fun disconnect()

    val firmwareVersion: String?
}
