/*
 * Converts between raw block bytes and a Block. The first two bytes form a big-endian header: the
 * top bit flags the last block and the lower 15 bits hold the block number. The bytes after the
 * header are the payload. fromData parses this layout and byteArray rebuilds it through Byte16.
 */
package com.obnotra.dermapen.models.bluetooth

import com.obnotra.dermapen.utils.ArrayListUtils
import com.obnotra.dermapen.utils.toListUBytes

data class Block(
    val isLast: Boolean,
    val blockNumber: Int,
    val data: List<UByte>
) {
    companion object {
        /**
         * Input shorter than the two-byte header gives null. Bytes 0x80 0x05 0xAA give isLast
         * true, block number 5 and data [0xAA].
         */
        fun fromData(data: ByteArray): Block? {
            if (data.size < 2) {
                return null
            }

            val isLast = ((data[0].toInt() and 0xFF) shr 7) == 1
            val blockNumber = data
                .toListUBytes()
                .slice(0..1)
                .toInt16() and 0x7FFF
            val finalData = data
                .toListUBytes()
                .drop(2)
            return Block(isLast, blockNumber, finalData)
        }
    }

    fun byteArray(): ByteArray {
        // byte 0-1: isLast flag in the top bit, 15 bit block number below it
        // remaining bytes: data bytes

        val header = Byte16(blockNumber.toUShort())

        if(isLast) {
            header.setHighBit()
        }

        val values = header.values()
        val output = arrayListOf(
            values[0], values[1],
        )
        output += data

        return ArrayListUtils.uByteListToByteArray(output)
    }
}

/**
 * Reads the first two entries big-endian, so [0x01, 0x02] gives 258.
 */
fun List<UByte>.toInt16(): Int {
    return ((this[0].toInt() and 0xFF) shl 8) + (this[1].toInt() and 0xFF)
}
