/*
 * Holds an 8-bit value as a list of Bits with the most significant bit at index 0, and sums the
 * set bits into a UByte. Byte16.values() uses it for each half.
 */
package com.obnotra.dermapen.models.bluetooth

class Byte8(
    private val bitArray: ArrayList<Bit>
) {
    companion object {
        fun emptyBitArray(): ArrayList<Bit> {
            val bitArray = arrayListOf<Bit>()
            for (i in 0 until 8) {
                bitArray.add(Bit.ZERO)
            }

            return bitArray
        }
    }

    fun setHighBit() {
        bitArray[0] = Bit.ONE
    }

    fun value(): UByte {
        // Uses the same weighting as Byte16: [ONE, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ONE] gives
        // 0x80 + 0x01 = 129.
        return bitArray.reversed().withIndex().sumOf {
            if (it.value == Bit.ONE) {
                binaryIndexValue(it.index).toUInt()
            }
            else {
                0u
            }
        }.toUByte()
    }

    private fun binaryIndexValue(binaryIndex: Int): UShort {
        return when (binaryIndex) {
            0 -> 0x01u
            1 -> 0x02u
            2 -> 0x04u
            3 -> 0x08u
            4 -> 0x10u
            5 -> 0x20u
            6 -> 0x40u
            7 -> 0x80u
            else -> throw IllegalArgumentException("BinaryIndex is outside of bounds")
        }
    }
}
