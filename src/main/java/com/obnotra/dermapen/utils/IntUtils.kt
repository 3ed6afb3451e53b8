/*
 * Combines the first four bytes big-endian, so [1,2,3,4] gives 0x01020304; shorter lists throw
 * IndexOutOfBoundsException.
 */
package com.obnotra.dermapen.utils

class IntUtils {
    companion object {
        fun intFromBytes (bytes: ArrayList<UByte>): UInt {
            val b0 = bytes[0].toUInt() shl 24
            val b1 = bytes[1].toUInt() shl 16
            val b2 = bytes[2].toUInt() shl 8
            val b3 = bytes[3].toUInt()
            return b0 or b1 or b2 or b3
        }
    }
}
