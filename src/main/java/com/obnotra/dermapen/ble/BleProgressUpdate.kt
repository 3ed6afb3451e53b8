/*
 * Base for progress states, with an optional message string resource.
 */
package com.obnotra.dermapen.ble

sealed class BleProgressUpdate(val msgRes: Int? = null)
