package com.obnotra.dermapen.utils

import org.json.JSONArray

class ArrayListUtils {
    companion object {
        /**
         * A count of zero gives an empty list. A negative count makes the ArrayList constructor
         * throw.
         */
        fun emptyByteArray (count: Int): ArrayList<UByte> {
            return ArrayList<UByte>(count).apply {for (i in 1..count) {this.add(0u)}}
        }
        /**
         * Only zeros at the end are dropped; interior zeros stay, so [1,0,2,0,0] becomes [1,0,2],
         * and all zeros give an empty list. Hit 0 is printed for each trailing zero.
         */
        fun removeTrailingZeros (array: ArrayList<UByte>): ArrayList<UByte> {
            val strippedArray = ArrayList<UByte>()
            var zeroFlag = false
            for (byte in array.reversed()) {
                if (zeroFlag) {
                    strippedArray.add(byte)
                } else {
                    if (byte == 0u.toUByte()) {print ("Hit 0")} else {
                        strippedArray.add(byte)
                        zeroFlag = true
                    }
                }
            }
            return ArrayList<UByte>(strippedArray.reversed())
        }
        fun byteArrayToUByteArrayList (byteArray: ByteArray): ArrayList<UByte> {
            return ArrayList<UByte>().apply {for (byte in byteArray) {this.add(byte.toUByte())}}
        }
        /**
         * toByte keeps the bit pattern, so 255u becomes -1.
         */
        fun uByteArrayListToByteArray (uByteArrayList: ArrayList<UByte>): ByteArray {
            val byteArray = ByteArray(uByteArrayList.size)
            for (i in uByteArrayList.indices) {
                byteArray[i] = uByteArrayList[i].toByte()
            }
            return byteArray
        }
        fun uByteListToByteArray (uByteList: List<UByte>): ByteArray {
            val byteArray = ByteArray(uByteList.size)
            for (i in uByteList.indices) {
                byteArray[i] = uByteList[i].toByte()
            }
            return byteArray
        }
        /**
         * toUByte keeps the low 8 bits, so 256 becomes 0 and -1 becomes 255. A non-numeric entry
         * makes getInt throw.
         */
        fun jsonArrayToUByteArrayList (jsonArray: JSONArray): ArrayList<UByte> {
            return ArrayList<UByte>().apply {for (i in 0 until jsonArray.length()) {this.add(jsonArray.getInt(i).toUByte())}}
        }
        fun uByteArrayListToJsonArray (uByteArrayList: ArrayList<UByte>): JSONArray {
            return JSONArray().apply {for(uByte in uByteArrayList) {put(uByte.toInt())}}
        }
        fun jsonArrayToStringArrayList(jsonArray: JSONArray): ArrayList<String> {
            val arrayList = ArrayList<String>()
            var n = 0
            while (n<jsonArray.length()) {
                arrayList.add(jsonArray.getString(n))
                n += 1
            }
            return arrayList
        }
    }
}
