/*
 * Status object with no fields, reported while BLE verification is in progress.
 */
package com.obnotra.dermapen.ble

import com.obnotra.dermapen.R

object Verifying : BleProgressUpdate(R.string.SyncView_Status_verifying)
