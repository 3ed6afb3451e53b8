package com.obnotra.dermapen.ble

/**
 * This is a signal that an active connection to the pen has occurred and has now been lost.
 */
object Disconnected: BleProgressUpdate(msgRes = null) {
}
