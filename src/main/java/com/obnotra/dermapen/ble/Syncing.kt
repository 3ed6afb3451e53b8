package com.obnotra.dermapen.ble

import com.obnotra.dermapen.R

/**
 * Has been established that the phone is beginning a data transfer, whether up or down.
 */
object Syncing : BleProgressUpdate(msgRes = R.string.SyncView_Status_sycing) {
}
