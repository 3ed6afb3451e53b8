package com.obnotra.dermapen.ble

import com.obnotra.dermapen.R

// Firmware upload & update progress.
class UpdatingFirmware(
        val progress: Float?,
        msg: String? = null): BleProgressUpdate(R.string.SyncView_Status_updating)
