// Stand-in for com.punchthrough.bluetooth, a BLE library that is not published, written from the
// calls the app makes: thrown by BleConnectionManager when a GATT operation is asked of a device
// that has no connection.
package com.punchthrough.bluetooth

class DeviceNotConnectedException(message: String) : Exception(message)
