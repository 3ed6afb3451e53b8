/*
 * Thrown when required GATT services or characteristics are missing; its code stays -1.
 */
package com.obnotra.dermapen.ble

class DermapenGattServicesException(msg: String) : DermapenBleException(msg)
