/*
 * Loads countries from the bundled countries.json asset and looks them up by name. Each public
 * call re-reads and re-parses the whole asset through rawJSONString and parseJSON, so nothing is
 * cached between calls.
 */
package com.obnotra.dermapen.models

import android.content.Context
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

class Country(
    val name: String,
    val code: String,
    val dialCode: String
) {
    companion object {
        /**
         * Reads the asset with a single read into a buffer sized by available(), then decodes it
         * as UTF-8; an IOException is logged and rethrown as a plain Exception.
         */
        private fun rawJSONString(context: Context): String {
            var jsonString: String

            try {
                val inputStream = context.assets.open("countries.json")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                jsonString = String(buffer)
            } catch (ex: IOException) {
                ex.printStackTrace()
                throw Exception("Countries could not be loaded")
            }

            return jsonString
        }

        private fun parseJSON(countryJSON: JSONObject) : Country {
            val name : String = countryJSON.getString("name")
            val code : String = countryJSON.getString("code")
            val dialCode : String = countryJSON.getString("dialCode")

            return Country(
                name,
                code,
                dialCode
            )
        }
        /**
         * Keeps the order of the JSON array; a missing name, code or dialCode throws and aborts
         * the whole list.
         */
        fun countries(context: Context) : ArrayList<Country> {
            val jsonString = this.rawJSONString(context)
            val jsonArray = JSONArray(jsonString)
            val countries = ArrayList<Country>()

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                countries.add(this.parseJSON(jsonObject))
            }

            return countries
        }

        /**
         * Names come back in file order, so index i matches countries(context)[i] as long as the
         * asset is unchanged.
         */
        fun countryNames(context: Context) : Array<String> {
            val names = ArrayList<String>()

            for (country in this.countries(context)) {
                names.add(country.name)
            }

            return names.toTypedArray()
        }

        /**
         * Returns the first country whose name matches exactly, case included, or null when none
         * does.
         */
        fun countryWithName(context: Context, name: String) : Country? {
            for (country in this.countries(context)) {
                if (country.name == name) {
                    return country
                }
            }

           return null
        }
    }
}
