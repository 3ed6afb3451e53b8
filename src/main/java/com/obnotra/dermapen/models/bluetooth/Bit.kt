/*
 * Two-state bit value that Byte8 and Byte16 store in their bit lists.
 */
package com.obnotra.dermapen.models.bluetooth

enum class Bit {
    ZERO,   // 0
    ONE     // 1
}
