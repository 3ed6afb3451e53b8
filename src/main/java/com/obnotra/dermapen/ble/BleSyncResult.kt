package com.obnotra.dermapen.ble

/**
 * Sealed, so callers such as connectAndSync can branch on each result kind.
 */
sealed class BleSyncResult
