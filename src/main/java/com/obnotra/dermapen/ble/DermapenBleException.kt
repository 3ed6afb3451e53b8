/*
 * Base BLE exception carrying a diagnostic message and a numeric code that defaults to -1.
 */
package com.obnotra.dermapen.ble

open class DermapenBleException(
    diagnosticMsg: String,
    val code: Int = -1
) : Exception(diagnosticMsg)
