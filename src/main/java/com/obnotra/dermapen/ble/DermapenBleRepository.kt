package com.obnotra.dermapen.ble

import kotlinx.coroutines.flow.Flow

interface DermapenBleRepository {
    fun getBleProgressUpdates(): Flow<BleProgressUpdate>
    /**
     * registrationInfo may be omitted, in which case it is null.
     */
    suspend fun connectAndSync(registrationInfo: Int? = null): BleSyncResult
    fun disconnect()

    fun getFirmwareVersion(): String
}
