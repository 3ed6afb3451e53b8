/*
 * Singleton progress update that reports the connecting status string resource.
 */
package com.obnotra.dermapen.ble

import com.obnotra.dermapen.R

object Connecting : BleProgressUpdate(R.string.SyncView_Status_connecting)
