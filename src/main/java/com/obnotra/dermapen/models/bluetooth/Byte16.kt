/*
 * Holds a 16-bit value as a list of sixteen Bits, with the most significant bit at index 0. It is
 * built from a UShort or from an existing bit list, and setHighBit can set its top bit. value()
 * converts it back to a UShort, and values() converts it to a high and a low byte by handing each
 * half to Byte8.
 */
package com.obnotra.dermapen.models.bluetooth

class Byte16 {
    private val bitArray: ArrayList<Bit>

    companion object {
        fun emptyBitArray(): ArrayList<Bit> {
            val bitArray = arrayListOf<Bit>()
            for (i in 0 until 16) {
                bitArray.add(Bit.ZERO)
            }

            return bitArray
        }
    }

    /**
     * Bits are filled least significant first and then reversed, so index 0 is the top bit: 0x0005
     * ends with ONE at indices 13 and 15.
     */
    constructor(short: UShort) {
        var bits = emptyBitArray()

        var remaining = short.toInt() and 0xFFFF
        for (i in 0 until 16) {
            if ((remaining and 1) != 0) {
                bits[i] = Bit.ONE
            }
            remaining = remaining shr 1
        }

        bits = arrayListOf(*bits.reversed().toTypedArray())

        this.bitArray = bits
    }

    /**
     * Keeps the caller's list itself rather than a copy, so setHighBit changes that list too.
     */
    constructor(bitArray: ArrayList<Bit>) {
        this.bitArray = bitArray
        if(bitArray.count() != 16) {
            throw IllegalArgumentException("Illegal count of BitArray: ${bitArray.count()}")
        }
    }

    fun setHighBit() {
        bitArray[0] = Bit.ONE
    }

    fun value(): UShort {
        // Reversing puts the least significant bit at index 0, so each index matches its weight in
        // binaryIndexValue.
        return bitArray.reversed().withIndex().sumOf {
            if (it.value == Bit.ONE) {
                binaryIndexValue(it.index).toUInt()
            }
            else {
                0u
            }
        }.toUShort()
    }

    fun values(): ArrayList<UByte> {
        val bitGroups = bitArray.chunked(8)

        val highByte = Byte8(arrayListOf(*bitGroups[0].toTypedArray()))
        val lowByte = Byte8(arrayListOf(*bitGroups[1].toTypedArray()))

        return arrayListOf(
            highByte.value(),
            lowByte.value()
        )
    }

    private fun binaryIndexValue(binaryIndex: Int): UShort {
       return when (binaryIndex) {
           0 -> 0x0001u
           1 -> 0x0002u
           2 -> 0x0004u
           3 -> 0x0008u
           4 -> 0x0010u
           5 -> 0x0020u
           6 -> 0x0040u
           7 -> 0x0080u
           8 -> 0x0100u
           9 -> 0x0200u
           10 -> 0x0400u
           11 -> 0x0800u
           12 -> 0x1000u
           13 -> 0x2000u
           14 -> 0x4000u
           15 -> 0x8000u
           else -> throw IllegalArgumentException("BinaryIndex is outside of bounds")
       }
    }
}
