/*
 * A single shared exception instance signalling that a BLE operation timed out.
 */
package com.obnotra.dermapen.ble

object BleTimeoutException : DermapenBleException("BLE operation timed out.")
