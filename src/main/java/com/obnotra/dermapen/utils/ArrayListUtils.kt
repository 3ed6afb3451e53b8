/*
 * Converts between UByte lists, signed ByteArray and org.json JSONArray, and trims trailing zero
 * bytes. Conversions are element by element with no range checks, so narrowing wraps: the UByte
 * 200 becomes the Byte -56, and a JSON int 300 becomes the UByte 44. Both trimming versions, one
 * that copies and reverses and one List extension, return an empty list when every byte is zero.
 */
package com.obnotra.dermapen.utils

import org.json.JSONArray

class ArrayListUtils {
    companion object {
        /**
         * A count of zero gives an empty list, while a negative count makes the ArrayList
         * constructor throw.
         */
        fun emptyByteArray (count: Int): ArrayList<UByte> {
            return ArrayList<UByte>(count).apply {for (i in 1..count) {this.add(0u)}}
        }
        fun removeTrailingZeros (array: ArrayList<UByte>): ArrayList<UByte> {
            val strippedArray = ArrayList<UByte>()
            var foundNonZero = false
            // Walking backwards, zeros are dropped and logged until the first nonzero byte, after
            // which every byte is kept, so [1,0,2,0,0] becomes [2,0,1] here and [1,0,2] after the
            // final reversal.
            for (byte in array.reversed()) {
                if (foundNonZero) {
                    strippedArray.add(byte)
                } else {
                    if (byte == 0u.toUByte()) {print ("Hit 0")} else {
                        strippedArray.add(byte)
                        foundNonZero = true
                    }
                }
            }
            return ArrayList<UByte>(strippedArray.reversed())
        }
        fun byteArrayToUByteArrayList (byteArray: ByteArray): ArrayList<UByte> {
            return ArrayList<UByte>().apply {for (byte in byteArray) {this.add(byte.toUByte())}}
        }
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

fun ByteArray.toListUBytes (): ArrayList<UByte>{
    return ArrayListUtils.byteArrayToUByteArrayList(this)
}
fun List<UByte>.removeTrailingZeros (): List<UByte> {
    if (this.isNotEmpty()) {
        // here we directly access the last-most byte and loop backwards until we encounter a non zero byte.
        // we then take the index and must add 1 in order to include the byte
        // just encountered in the final truncated list
        // we then call the take method to remove anything that comes after that index
        val iterator = this.listIterator(this.size)
        while (iterator.hasPrevious()) {
            if (iterator.previous() != 0u.toUByte()) {
                // For [5,0,0] the scan passes indices 2 and 1, previous() then returns 5 at index
                // 0, nextIndex() is 0, and take(1) yields [5].
                return this.take(iterator.nextIndex()+1)
            }
        }
    }

    return emptyList()
}
