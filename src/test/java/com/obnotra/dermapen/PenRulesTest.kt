/*
 * Checks the pen's wire formats and file transfers without Bluetooth: CommsPacket and Block
 * encoding, the bit types, list helpers, the GATT characteristic lookup and Product parsing. For
 * transfers, FakePen takes the place of the file characteristics. A coordinator writes requests
 * and blocks to it, and its hooks answer by emitting on its shared flows one main-looper turn
 * later. finish runs each read or write as a coroutine on the main looper and idles until the
 * coordinator returns or throws.
 */
package com.obnotra.dermapen

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import com.obnotra.dermapen.ble.DermapenCharacteristics
import com.obnotra.dermapen.ble.DermapenCharacteristics.Companion.FILE_READ_BUFFER
import com.obnotra.dermapen.ble.DermapenCharacteristics.Companion.FILE_REQUEST
import com.obnotra.dermapen.ble.DermapenCharacteristics.Companion.FILE_RESPONSE
import com.obnotra.dermapen.ble.DermapenCharacteristics.Companion.KEY_INFO
import com.obnotra.dermapen.ble.DermapenFileInterface
import com.obnotra.dermapen.ble.DermapenGattServicesException
import com.obnotra.dermapen.ble.FileReadCoordinator
import com.obnotra.dermapen.ble.FileWriteCoordinator
import com.obnotra.dermapen.models.Product
import com.obnotra.dermapen.models.bluetooth.Bit
import com.obnotra.dermapen.models.bluetooth.Block
import com.obnotra.dermapen.models.bluetooth.Byte16
import com.obnotra.dermapen.models.bluetooth.Byte8
import com.obnotra.dermapen.models.bluetooth.CommsPacket
import com.obnotra.dermapen.models.bluetooth.CommsPacket.Action
import com.obnotra.dermapen.models.bluetooth.CommsPacket.File
import com.obnotra.dermapen.utils.ArrayListUtils
import com.obnotra.dermapen.utils.removeTrailingZeros
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.LoopbackHosts
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PenRulesTest {
    /**
     * Builds an ArrayList of UByte from plain ints.
     */
    private fun u(vararg v: Int) = ArrayList(v.map { it.toUByte() })

    /** The pen side of the file characteristics: records what a coordinator writes, answers a moment later. */
    private class FakePen : DermapenFileInterface {
        // The extra buffer lets tryEmit hand a value to a slow collector without suspending.
        override val onFileResponseEvent = MutableSharedFlow<CommsPacket>(extraBufferCapacity = 64)
        override val onFileReadBufferEvent = MutableSharedFlow<Block?>(extraBufferCapacity = 64)
        override val onFileWriteBufferEvent = MutableSharedFlow<Int?>(extraBufferCapacity = 64)
        // The action of every request written, in order, for the tests to compare.
        val requests = mutableListOf<Action>()
        val blocks = mutableListOf<Int>()
        var onRequest: (CommsPacket) -> Unit = {}
        var onBlock: (Block) -> Unit = {}

        // Answers are posted to the main looper, so they arrive after the write call has returned
        // and the coordinator is waiting.
        fun later(ms: Long = 0, action: () -> Unit) = Handler(Looper.getMainLooper()).postDelayed(action, ms)
        fun respond(file: File, action: Action, size: Int = 0, ms: Long = 0) =
            later(ms) { onFileResponseEvent.tryEmit(CommsPacket(file, action, size)) }

        override fun writeFileRequest(packet: CommsPacket) {
            requests += packet.action
            onRequest(packet)
        }

        override fun writeToFileBuffer(block: Block, withResponse: Boolean) {
            blocks += block.blockNumber
            onBlock(block)
        }
    }

    /** Runs [work] on the main looper, as the app's coroutines run, until it ends. */
    private fun <T> finish(work: suspend (CoroutineScope) -> T): Result<T> {
        // Main.immediate runs the work on the main looper that the handlers here use, starting at
        // once.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        var result: Result<T>? = null
        // Any failure is kept as a Result, so a test can read its message.
        scope.launch { result = runCatching { work(scope) } }
        LoopbackHosts.idleUntil { result != null }
        // Cancelling the scope ends any collector the coordinator left in it before the next run.
        scope.cancel()
        return result!!
    }

    @Test
    fun commsPacketsEncodeAndParseSixBytes() {
        // 300 is 0x12C, sent big-endian in the last four bytes after the file byte and the action
        // byte.
        assertArrayEquals(byteArrayOf(4, 2, 0, 0, 1, 0x2C), CommsPacket(File.FIRMWARE, Action.WRITE, 300).bytearray())
        // The size comes from bytes 2 to 5 as 0x00010002, which is 65538; the seventh byte is
        // ignored.
        val parsed = CommsPacket.makeCommsPacket(u(5, 3, 0, 1, 0, 2, 9))!!
        assertEquals(listOf(File.SETTINGS, Action.READ, 65538), listOf(parsed.file, parsed.action, parsed.packetSize))
        // Three bytes are enough for a packet, and the size then reads 0.
        assertEquals(0, CommsPacket.makeCommsPacket(u(1, 5, 7))!!.packetSize)
        // A single byte, 6 as the file byte or 10 as the action byte each give null.
        assertNull(CommsPacket.makeCommsPacket(u(1)))
        assertNull(CommsPacket.makeCommsPacket(u(6, 1)))
        assertNull(CommsPacket.makeCommsPacket(u(1, 10)))
        // These four actions end a transfer, and the tests below show that receiving one other
        // than the expected action fails it.
        assertEquals(listOf(Action.DONE, Action.TIMEOUT, Action.ERROR, Action.INVALID), Action.values().filter { it.isTermination() })
    }

    @Test
    fun blocksCarryTheLastFlagOverA15BitNumber() {
        // The high bit of the first byte is the last flag, the number fills the other 15 bits
        // big-endian, and the data follows.
        assertArrayEquals(byteArrayOf(0x80.toByte(), 3, 7), Block(true, 3, u(7)).byteArray())
        assertArrayEquals(byteArrayOf(0x12, 0x34), Block(false, 0x1234, u()).byteArray())
        // 0x92 splits into the flag and 0x12, giving block number 0x1234 with the data byte 9.
        assertEquals(Block(true, 0x1234, u(9)), Block.fromData(byteArrayOf(0x92.toByte(), 0x34, 9)))
        assertEquals(Block(false, 1, u()), Block.fromData(byteArrayOf(0, 1)))
        // A single byte cannot hold the number, so no block is made.
        assertNull(Block.fromData(byteArrayOf(1)))
    }

    @Test
    fun bytesHoldTheirBitsMostSignificantFirst() {
        // 0x8003 splits into 0x80 and 0x03, with the high byte first.
        assertEquals(u(0x80, 0x03), Byte16(0x8003u).values())
        assertEquals(0xA5C3u.toUShort(), Byte16(0xA5C3u).value())
        assertEquals(0x8001u.toUShort(), Byte16(0x0001u).apply { setHighBit() }.value())
        val bits = arrayListOf(Bit.ONE, Bit.ZERO, Bit.ZERO, Bit.ZERO, Bit.ZERO, Bit.ZERO, Bit.ONE, Bit.ONE)
        // The eight bits 1000 0011, most significant first, give 0x83.
        assertEquals(0x83u.toUByte(), Byte8(bits).value())
        // A Byte16 refuses a list of eight bits.
        assertThrows(IllegalArgumentException::class.java) { Byte16(bits) }
    }

    @Test
    fun listsLoseOnlyTrailingZerosAndJsonKeepsLowBytes() {
        assertEquals(u(1, 0, 2), ArrayListUtils.removeTrailingZeros(u(1, 0, 2, 0, 0)))
        assertEquals(u(1, 0, 2), u(1, 0, 2, 0, 0).removeTrailingZeros())
        // An all-zero list becomes empty.
        assertEquals(u(), ArrayListUtils.removeTrailingZeros(u(0, 0)))
        assertEquals(u(), u(0, 0).removeTrailingZeros())
        // Each number keeps its low eight bits, so 256 becomes 0 and -1 becomes 255.
        assertEquals(u(255, 0, 255, 7), ArrayListUtils.jsonArrayToUByteArrayList(JSONArray("[255, 256, -1, 7]")))
        assertEquals("[0,128,255]", ArrayListUtils.uByteArrayListToJsonArray(u(0, 128, 255)).toString())
        // 255 becomes the signed byte -1.
        assertArrayEquals(byteArrayOf(-1, 1), ArrayListUtils.uByteArrayListToByteArray(u(255, 1)))
    }

    @Test
    fun fileReadsJoinBlocksTrimTheLastAndFailOnAnotherTermination() {
        val pen = FakePen()
        var ending = Action.DONE
        var midRead: Action? = null
        // FakePen reports size 6, answers a read with two blocks (or with midRead when that is
        // set), and answers the closing request with ending.
        pen.onRequest = { p ->
            when (p.action) {
                Action.SIZE -> pen.respond(p.file, Action.SIZE, 6)
                Action.READ -> if (midRead != null) pen.respond(p.file, midRead!!) else pen.later {
                    pen.onFileReadBufferEvent.tryEmit(Block(false, 0, u(1, 0, 0)))
                    pen.onFileReadBufferEvent.tryEmit(Block(true, 1, u(5, 0, 7, 0, 0)))
                }
                else -> pen.respond(p.file, ending)
            }
        }
        // The two blocks hold eight bytes between them; the result keeps six, matching the
        // reported size, with only the last block's trailing zeros gone and the first block's
        // zeros kept.
        assertEquals(u(1, 0, 0, 5, 0, 7), finish { FileReadCoordinator(pen, it).read(File.USAGE_LIST) }.getOrThrow())
        // After the data, the coordinator closes with a DONE request.
        assertEquals(listOf(Action.SIZE, Action.READ, Action.DONE), pen.requests)
        ending = Action.ERROR
        // ERROR in answer to the closing request fails the read, with that action named in the
        // message.
        val failure = finish { FileReadCoordinator(pen, it).read(File.ERROR_LIST) }.exceptionOrNull()
        assertEquals("BLE terminated by device: ERROR", failure?.message)
        midRead = Action.TIMEOUT
        // TIMEOUT sent in place of the blocks fails the read in the same way.
        val cut = finish { FileReadCoordinator(pen, it).read(File.USAGE_LIST) }.exceptionOrNull()
        assertEquals("BLE terminated by device: TIMEOUT", cut?.message)
    }

    @Test
    fun fileWritesWaitOutAPauseResendFromTheAskedBlockAndFailOnAnotherTermination() {
        val pen = FakePen()
        var paused = false
        var resent = false
        // The WRITE request carries the file size; over 100 bytes the pen refuses with ERROR, and
        // otherwise it answers READ to start the blocks.
        pen.onRequest = { p -> if (p.action == Action.WRITE) pen.respond(p.file, if (p.packetSize > 100) Action.ERROR else Action.READ) }
        pen.onBlock = { b ->
            if (b.blockNumber == 2 && !paused) {
                paused = true
                pen.respond(File.SETTINGS, Action.PAUSE)
                pen.respond(File.SETTINGS, Action.READ, 2, ms = 200)
            } else {
                pen.later { pen.onFileWriteBufferEvent.tryEmit(b.blockNumber) }
                // After the first last block the pen asks again from block 1, and after the second
                // one it answers DONE.
                if (b.isLast) pen.respond(File.SETTINGS, if (resent) Action.DONE else Action.READ, 1)
                resent = resent || b.isLast
            }
        }
        finish { FileWriteCoordinator(pen, it).writeFile(File.SETTINGS, ArrayList((1..80).map { n -> n.toUByte() })) }.getOrThrow()
        // Traced: 80 bytes make blocks 0 to 4; 0, 1 and 2 go before the pause, 2 again after it,
        // then 3 and 4, and the second READ restarts at 1, sending 1 to 4 again.
        assertEquals(listOf(0, 1, 2, 2, 3, 4, 1, 2, 3, 4), pen.blocks)
        val tooLarge = ArrayList((1..200).map { it.toUByte() })
        // 200 bytes in the WRITE request exceed the 100 allowed by FakePen, so the write fails
        // before any block is sent.
        val failure = finish { FileWriteCoordinator(pen, it).writeFile(File.FIRMWARE, tooLarge) }.exceptionOrNull()
        assertEquals("BLE terminated by device: ERROR", failure?.message)
    }

    @Test
    fun characteristicsNameTheFirstOneMissing() {
        val service = BluetoothGattService(DermapenCharacteristics.SERVICE_UUID, 0)
        // Every file characteristic except the write buffer is added, so the lookup names that one
        // as missing.
        listOf(FILE_REQUEST, FILE_RESPONSE, FILE_READ_BUFFER, KEY_INFO).forEach {
            service.addCharacteristic(BluetoothGattCharacteristic(it, 0, 0))
        }
        val missing = assertThrows(DermapenGattServicesException::class.java) { DermapenCharacteristics(listOf(service)) }
        assertEquals("Services missing file write buffer characteristic.", missing.message)
        val none = assertThrows(DermapenGattServicesException::class.java) { DermapenCharacteristics(null) }
        assertEquals("Services null on connected device.", none.message)
    }

    @Test
    fun productsKeepValidSkusAndReadTheirSyncDay() {
        fun pen(id: Int, serial: String, date: String) =
            """{"id":$id,"name":"n","serialNumber":"$serial","firmwareVersion":"1.0","lastSyncDate":$date}"""
        val json = JSONArray("[" + listOf(pen(1, "X4AH1", "\"2024-03-05T10:20:30.123\""), pen(2, "4MD2", "null"),
            pen(3, "4AH3", "null"), pen(4, "4AH4", "\"2024-03-05\"")).joinToString() + "]")
        val products = Product.parseJSON(json)
        // Products with the serials X4AH1 and 4MD2 are dropped, while the 4AH serials stay.
        assertEquals(listOf(1, 3, 4), products.map { it.id })
        // A full timestamp gives its day, while null and a bare date string both give null.
        assertEquals(listOf(LocalDate.of(2024, 3, 5), null, null), products.map { it.lastSyncDate })
        // The serial prefix picks the display name, and an unknown prefix gives an empty name.
        assertEquals(listOf("Dermapen", "DP4", "Dermapen Home", "Medipen MD", ""),
            listOf("4MD-4AH", "4AX", "4AH", "4BM", "ABC").map { Product(0, "", it, "", null).displayName() })
    }
}
