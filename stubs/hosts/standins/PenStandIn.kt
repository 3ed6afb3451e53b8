// Stand-in for the pen (a Bluetooth LE device), not the app's code: carried by Robolectric's
// Bluetooth shadows. It advertises the pen's service and a name holding its SKU, accepts a GATT
// connection, answers reads of its characteristics (key info, serial number, device name,
// firmware and software versions), serves its usage and error lists through the file protocol
// (SIZE, READ blocks with the last-block flag, DONE) and receives files written to it (WRITE,
// READ from a block index, the blocks, DONE), keeping what it received. A received firmware image
// is installed: the pen then reports the version the image starts with (see firmwareImage).
// It can decline pairing (its key info read fails), move out of range (the link drops once each of
// its characteristics has been read, or while its read buffer's notifications are being enabled) or
// not advertise; a file larger than its capacity is refused (ERROR).
package standins

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

class PenStandIn(
    val serialNumber: String = "4AH0001234",
    var firmwareVersion: String = "1.0.0",
    val softwareVersion: String = "3.2",
    val advertisedName: String = "DP-4AH",
    val deviceName: String = "DP4 Home",
    val address: String = "C0:FF:EE:00:4A:01",
) {
    var keyInfo = ByteArray(16) { (it * 7 + 3).toByte() }
    /** The files the pen serves, by file number. */
    val files = mutableMapOf(USAGE_LIST to ByteArray(40) { (it + 1).toByte() }, ERROR_LIST to byteArrayOf(9, 8, 7))
    /** The files written to the pen, by file number, each as long as its WRITE said. */
    val received = mutableMapOf<Int, ByteArray>()
    /** Fails the read of its key info, as a pen whose pairing was declined does. */
    var declinePairing = false
    /** Drops the link once each of its characteristics has been read. */
    var outOfRange = false
    /** Drops the link instead of confirming the read buffer's notifications. */
    var dropsOnSubscribe = false
    /** Whether install() makes the pen advertise. */
    var advertises = true
    /** The largest file, in bytes, the pen accepts. */
    var capacity = 65536
    /** GATT connections made to the pen. */
    var connections = 0
        private set

    private class Incoming(val file: Int, val size: Int, val blocks: MutableMap<Int, ByteArray> = sortedMapOf())
    private var incoming: Incoming? = null

    private fun uuid(base: String) = UUID.fromString(base)
    private val pen = BluetoothGattService(uuid("A8A91000-38E9-4FBE-83F3-D82AAE6FF68E"), 0)
    private val info = BluetoothGattService(uuid("0000180A-0000-1000-8000-00805F9B34FB"), 0)
    private val fileRequest = add(pen, "A8A91003-38E9-4FBE-83F3-D82AAE6FF68E", PROPERTY_WRITE)
    private val fileResponse = add(pen, "A8A91004-38E9-4FBE-83F3-D82AAE6FF68E", PROPERTY_NOTIFY)
    private val readBuffer = add(pen, "A8A91005-38E9-4FBE-83F3-D82AAE6FF68E", PROPERTY_NOTIFY)
    private val writeBuffer = add(pen, "A8A91006-38E9-4FBE-83F3-D82AAE6FF68E", PROPERTY_WRITE_NO_RESPONSE or PROPERTY_WRITE)
    private val keyInfoChar = add(pen, "A8A91007-38E9-4FBE-83F3-D82AAE6FF68E", PROPERTY_READ)
    private val readable = mapOf(
        keyInfoChar to { keyInfo },
        add(info, "00002A25-0000-1000-8000-00805F9B34FB", PROPERTY_READ) to { serialNumber.toByteArray() },
        add(info, "00002A29-0000-1000-8000-00805F9B34FB", PROPERTY_READ) to { deviceName.toByteArray() },
        add(info, "00002A26-0000-1000-8000-00805F9B34FB", PROPERTY_READ) to { firmwareVersion.toByteArray() },
        add(info, "00002A28-0000-1000-8000-00805F9B34FB", PROPERTY_READ) to { softwareVersion.toByteArray() },
    )

    private fun add(service: BluetoothGattService, id: String, properties: Int) =
        BluetoothGattCharacteristic(uuid(id), properties, 0).also { c ->
            if (properties and PROPERTY_NOTIFY != 0) c.addDescriptor(BluetoothGattDescriptor(CCCD, 0))
            service.addCharacteristic(c)
        }

    /** Puts the pen near the phone: it answers connections, and advertises unless told not to. */
    fun install(): PenStandIn {
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setGattConnectionInterceptor { gatt -> connected(gatt) }
        if (advertises) shadowOf(adapter.bluetoothLeScanner).addScanResult(scanResult(device))
        return this
    }

    private fun scanResult(device: BluetoothDevice): ScanResult {
        val service = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(pen.uuid.leastSignificantBits).putLong(pen.uuid.mostSignificantBits).array()
        val name = advertisedName.toByteArray()
        val record = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + service + byteArrayOf((name.size + 1).toByte(), 0x09) + name
        // The RSSI is always -55 and the timestamp 0 in this stub, where a real scan reports
        // measured values.
        return ScanResult(device, ScanRecord.parseFromBytes(record), -55, 0L)
    }

    private fun connected(gatt: BluetoothGatt) {
        connections++
        incoming = null
        val shadow = shadowOf(gatt)
        val link = Link(gatt, shadow.gattCallback)
        shadow.setGattCallback(link)
        shadow.addDiscoverableService(pen)
        shadow.addDiscoverableService(info)
        shadow.allowCharacteristicNotification(fileResponse)
        shadow.allowCharacteristicNotification(readBuffer)
        readable.forEach { (c, value) -> c.value = value() }
        shadow.notifyConnection(address)
    }

    /** Passes the gatt's callbacks to the app and answers what the app writes. */
    private inner class Link(val gatt: BluetoothGatt, val app: BluetoothGattCallback) : BluetoothGattCallback() {
        private val read = mutableSetOf<BluetoothGattCharacteristic>()

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(g, status, newState)

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
            if (dropsOnSubscribe && d.characteristic === readBuffer) shadowOf(g).notifyDisconnection(address)
            else app.onDescriptorWrite(g, d, status)

        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            val refused = declinePairing && c === keyInfoChar
            app.onCharacteristicRead(g, c, value, if (refused) INSUFFICIENT_AUTHENTICATION else status)
            read += c
            if (outOfRange && read.size == readable.size) shadowOf(g).notifyDisconnection(address)
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val bytes = c.value.copyOf()
            app.onCharacteristicWrite(g, c, status)
            when (c) {
                fileRequest -> request(bytes)
                writeBuffer -> block(bytes)
            }
        }

        private fun send(c: BluetoothGattCharacteristic, bytes: ByteArray) = app.onCharacteristicChanged(gatt, c, bytes)

        private fun respond(file: Int, action: Int, size: Int = 0) =
            send(fileResponse, byteArrayOf(file.toByte(), action.toByte()) + ByteBuffer.allocate(4).putInt(size).array())

        private fun request(bytes: ByteArray) {
            val file = bytes[0].toInt()
            val size = if (bytes.size >= 6) ByteBuffer.wrap(bytes, 2, 4).int else 0
            when (bytes[1].toInt()) {
                SIZE -> respond(file, SIZE, files[file]?.size ?: 0)
                READ -> serve(files[file] ?: ByteArray(0))
                DONE -> respond(file, DONE)
                WRITE -> if (size > capacity) respond(file, ERROR) else incoming = Incoming(file, size).also { respond(file, READ, 0) }
                ABORT -> incoming = null
            }
        }

        /** Sends [data] on the read buffer, BLOCK bytes a block, the last one padded with zeros. */
        private fun serve(data: ByteArray) {
            val count = maxOf(1, (data.size + BLOCK - 1) / BLOCK)
            for (n in 0 until count) {
                val chunk = data.copyOfRange(n * BLOCK, minOf(data.size, (n + 1) * BLOCK)).copyOf(BLOCK)
                val last = n == count - 1
                send(readBuffer, byteArrayOf(((n shr 8) or (if (last) 0x80 else 0)).toByte(), n.toByte()) + chunk)
            }
        }

        private fun block(bytes: ByteArray) {
            val transfer = incoming ?: return
            val header = ((bytes[0].toInt() and 0x7F) shl 8) or (bytes[1].toInt() and 0xFF)
            transfer.blocks[header] = bytes.copyOfRange(2, bytes.size)
            if (bytes[0].toInt() and 0x80 == 0) return
            val missing = (0..header).firstOrNull { it !in transfer.blocks }
            if (missing != null) return respond(transfer.file, READ, missing)
            val whole = transfer.blocks.values.fold(ByteArray(0)) { all, b -> all + b }.copyOf(transfer.size)
            received[transfer.file] = whole
            incoming = null
            if (transfer.file == FIRMWARE) firmwareVersion = String(whole.takeWhile { it != 0.toByte() }.toByteArray())
            respond(transfer.file, DONE)
        }
    }

    companion object {
        const val USAGE_LIST = 1
        const val ERROR_LIST = 2
        const val BLACK_LIST = 3
        const val FIRMWARE = 4
        const val SETTINGS = 5
        private const val SIZE = 1
        private const val WRITE = 2
        private const val READ = 3
        private const val DONE = 5
        private const val ABORT = 6
        private const val ERROR = 8
        private const val BLOCK = 18
        private const val INSUFFICIENT_AUTHENTICATION = 5
        private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")

        /** A firmware image as the pen installs it: its version, a zero byte, then [size] bytes. */
        fun firmwareImage(version: String, size: Int) =
            version.toByteArray() + byteArrayOf(0) + ByteArray(size) { (it % 251 + 1).toByte() }
    }
}
