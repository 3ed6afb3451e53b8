/*
 * Models the control packet exchanged with the device over BLE: a file selector, an action and a
 * 32-bit packet size. data() and bytearray() serialise it to six bytes, in the order file, action,
 * size. makeCommsPacket parses received bytes back, rejects codes outside the enums and defaults
 * the size to 0 when fewer than six bytes arrive. Action also tells callers which device replies
 * end a transfer and turns them into a DermapenBleException.
 */
package com.obnotra.dermapen.models.bluetooth

import com.obnotra.dermapen.ble.DermapenBleException
import com.obnotra.dermapen.utils.ArrayListUtils
import com.obnotra.dermapen.utils.IntUtils
import java.nio.ByteBuffer

class CommsPacket(
    val file: File,
    val action: Action,
    val packetSize: Int = 0
) {
    enum class File(val value: UInt) {
        NONE(0x00u),
        USAGE_LIST(0x01u),
        ERROR_LIST(0x02u),
        BLACK_LIST(0x03u),
        FIRMWARE(0x04u),
        SETTINGS(0x05u);

        companion object {
            /**
             * first throws NoSuchElementException when no entry has the value, so callers must
             * range-check beforehand, as makeCommsPacket does.
             */
            fun from(findValue: UInt): File = File.values().first { it.value == findValue }
        }
    }

    enum class Action(val value: UInt) {
        NONE(0x00u),
        SIZE(0x01u),
        WRITE(0x02u),
        READ(0x03u),
        PAUSE(0x04u),
        DONE(0x05u),
        ABORT(0x06u),
        TIMEOUT(0x07u),
        ERROR(0x08u),
        INVALID(0x09u);

        companion object {
            fun from(findValue: UInt): Action = values().first { it.value == findValue }
        }

        /**
         * ABORT and PAUSE are not counted as terminations here.
         */
        fun isTermination(): Boolean {
            return (this == DONE || this == TIMEOUT || this == ERROR || this == INVALID)
        }

        fun toException(): DermapenBleException {
            return DermapenBleException("BLE terminated by device: ${this.name}")
        }
    }

    fun data(): ArrayList<UByte> {
        val output = arrayListOf<UByte>()
        output.add(file.value.toUByte())
        output.add(action.value.toUByte())

        // Always adds four size bytes, so the output is six bytes long even when packetSize is 0.
        output.addAll(formattedPacketSize())

        return output
    }

    fun bytearray(): ByteArray {
        return ArrayListUtils.uByteArrayListToByteArray(data())
    }

    private fun formattedPacketSize(): ArrayList<UByte> {
        val output = arrayListOf<UByte>()

        // ByteBuffer writes big-endian by default, so a packetSize of 300 becomes 00 00 01 2C.
        val packetBytes = ByteBuffer.allocate(4).putInt(packetSize).array()
        for (b in packetBytes) {
            output.add(b.toUByte())
        }

        return output
    }

    /**
     * For example, FIRMWARE, WRITE and 300 give "File: Firmware. Action: Write. PacketSize: 300".
     */
    override fun toString(): String {
        var output = ""

        output += "File: "
        output += when (file) {
            File.NONE -> "None. "
            File.USAGE_LIST -> "UsageList. "
            File.ERROR_LIST -> "ErrorList. "
            File.BLACK_LIST -> "BlackList. "
            File.FIRMWARE -> "Firmware. "
            File.SETTINGS -> "Settings. "
        }

        output += "Action: "
        output += when (action) {
            Action.NONE -> "None. "
            Action.SIZE -> "Size. "
            Action.PAUSE -> "Pause. "
            Action.READ -> "Read. "
            Action.WRITE -> "Write. "
            Action.ABORT -> "Abort. "
            Action.TIMEOUT -> "Timeout. "
            Action.DONE -> "Done. "
            Action.ERROR -> "Error. "
            Action.INVALID -> "Invalid. "
        }

        output += "PacketSize: $packetSize"

        return output
    }


    companion object {
        fun makeCommsPacket(rawData: ArrayList<UByte>): CommsPacket? {
            if (rawData.count() < 2) {
                print("Failed to create CommsPacket from raw data, count is only: ${rawData.count()}")
                return null
            }

            // Get File
            val file = rawData[0].toUInt()
            // 5 and 9 are the highest File and Action codes, so these checks keep from() from
            // throwing.
            if (file > 5u) {
                print("Failed to create CommsPacket, invalid file data.")
                return null
            }
            val fileEnum = CommsPacket.File.from(file)

            // Get Action
            val action = rawData[1].toUInt()
            if (action > 9u) {
                print("Failed to create CommsPacket, invalid action data.")
                return null
            }
            val actionEnum = CommsPacket.Action.from(action)

            // Get PacketSize
            var packetSize = 0;
            // Shorter data, such as a bare two-byte reply, keeps the size at 0.
            if (rawData.count() >= 6) {
                val packetSizeBytes: ArrayList<UByte> = arrayListOf(rawData[2], rawData[3], rawData[4], rawData[5])
                packetSize = IntUtils.intFromBytes(packetSizeBytes).toInt()
            }

            return CommsPacket(fileEnum, actionEnum, packetSize)
        }
    }
}
