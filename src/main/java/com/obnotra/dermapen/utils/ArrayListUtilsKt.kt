@file:JvmName("ArrayListUtilsKt")

package com.obnotra.dermapen.utils

fun ByteArray.toListUBytes (): ArrayList<UByte>{
    return ArrayListUtils.byteArrayToUByteArrayList(this)
}
/**
 * After previous() returns index k, nextIndex() is k, hence take(k+1). Example: [5,0,0] stops at
 * index 0 and gives [5]. Empty or all-zero lists give an empty list.
 */
fun List<UByte>.removeTrailingZeros (): List<UByte> {
    if (this.isNotEmpty()) {
        // here we directly access the last-most byte and loop backwards until we encounter a non zero byte.
        // we then take the index and must add 1 in order to include the byte
        // just encountered in the final truncated list
        // we then call the take method to remove anything that comes after that index
        val iterator = this.listIterator(this.size)
        while (iterator.hasPrevious()) {
            if (iterator.previous() != 0u.toUByte()) {
                return this.take(iterator.nextIndex()+1)
            }
        }
    }

    return emptyList()
}
