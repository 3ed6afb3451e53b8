/*
 * Parses products from JSON and keeps only those whose serial number contains one of the SKUs in
 * BuildConfig.OEM_VALID_SKUS. The array overload drops entries for which the object overload
 * returns null, and displayName maps a serial number to a label by substring.
 */
package com.obnotra.dermapen.models

import android.os.Build
import com.obnotra.dermapen.BuildConfig
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class Product(
    val id: Int,
    val name: String,
    val serialNumber: String,
    val firmwareVersionNumber: String,
    val lastSyncDate: LocalDate?
) {
    /**
     * Checks run top to bottom and the first substring found wins, so a serial containing both
     * "4AX" and "PRO" yields "DP4"; no match returns an empty string.
     */
    fun displayName(): String {
        if (this.serialNumber.contains("4MD")) {
            return "Dermapen"
        }
        else if (this.serialNumber.contains("4AB")) {
            return "Dermapen"
        }
        else if (this.serialNumber.contains("4AX")) {
            return "DP4"
        }
        else if (this.serialNumber.contains("PRO")) {
            return "Dermapen"
        }
        else if (this.serialNumber.contains("PRP")) {
            return "Dermapen"
        }
        else if (this.serialNumber.contains("4AH")) {
            return "Dermapen Home"
        }
        else if (this.serialNumber.contains("4BM")) {
            return "Medipen MD"
        }
        else {
            return ""
        }
    }

    companion object {
        /**
         * Rejected serial numbers are skipped silently, but a missing required key still throws
         * and aborts the list.
         */
        fun parseJSON(jsonArray: JSONArray) : ArrayList<Product> {
            val products = ArrayList<Product>()

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val product = this.parseJSON(jsonObject)
                if (product != null) {
                    products.add(product)
                }
            }

            return products
        }

        fun parseJSON(productJSON: JSONObject) : Product? {
            val id : Int = productJSON.getInt("id")
            val name : String = productJSON.getString("name")
            // All four fields are read before the SKU check, so a product missing one throws even
            // if it would be rejected.
            val serialNumber : String = productJSON.getString("serialNumber")
            val firmwareVersionNumber : String = productJSON.getString("firmwareVersion")

            if (!this.isValidSerialNumber(serialNumber)) {
                return null
            }

            val lastSyncDateText : String = productJSON.getString("lastSyncDate")
            var lastSyncDate: LocalDate? = null
            // Below API 26 (O) no parsing is attempted and lastSyncDate stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pattern includes time and milliseconds, but LocalDate.parse keeps only the
                // calendar date.
                val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
                // The text "null" means no sync date; unparseable text is printed and likewise
                // leaves it null.
                if (lastSyncDateText != "null") {
                    try {
                        lastSyncDate = LocalDate.parse(lastSyncDateText, dateFormatter)
                    }
                    catch (ex: DateTimeParseException) {
                        print("E: $ex")
                    }
                }
            }

            return Product(id,
                 name,
                 serialNumber,
                 firmwareVersionNumber,
                 lastSyncDate
            )
        }

        /**
         * True when any SKU occurs anywhere in the serial number, not only as a prefix.
         */
        private fun isValidSerialNumber(serialNumber: String) : Boolean {
            val oemSKUS = BuildConfig.OEM_VALID_SKUS
            for (sku in oemSKUS) {
                if (serialNumber.contains(sku)) {
                    return true
                }
            }
            return false
        }
    }
}
