package com.obnotra.dermapen.ble

/**
 * File-private and fixed at false, so no other file can read or change these flags.
 */
private val SINGLE_UPDATE = false

private val SKIP_FIRMWARE_UPDATE = false
