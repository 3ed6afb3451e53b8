package com.obnotra.dermapen.ble

/**
 * This indicates that a sync process was completed successfully.
 */
object SyncComplete : BleSyncResult()
