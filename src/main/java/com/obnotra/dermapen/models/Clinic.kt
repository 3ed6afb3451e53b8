/*
 * Builds Clinic values from clinic JSON. The array overload walks each element in order and hands
 * it to the object overload, which reads the top-level contact fields and then the nested
 * "location" object for the address and coordinates.
 */
package com.obnotra.dermapen.models

import org.json.JSONArray
import org.json.JSONObject

class Clinic (
    val id: Int,
    val name: String,
    val phoneNumber: String,
    val url: String,
    val address: String,
    val city: String,
    val state: String,
    val country: String,
    val zip: String,
    val lat: Double,
    val lon: Double
) {
    companion object {
        /**
         * Keeps the input order; any element that fails to parse throws, so no partial list is
         * ever returned.
         */
        fun parseJSON(jsonArray: JSONArray) : ArrayList<Clinic> {
            val clinics = ArrayList<Clinic>()

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                clinics.add(parseJSON(jsonObject))
            }

            return clinics
        }

        fun parseJSON(clinicJSON: JSONObject) : Clinic {
            val id : Int = clinicJSON.getInt("id")
            val name : String = clinicJSON.getString("name")
            val phoneNumber : String = clinicJSON.getString("phoneNumber")
            // The JSON key is "webSiteUrl", stored as url.
            val url : String = clinicJSON.getString("webSiteUrl")

            // Every location key is required; a missing one makes its get call throw JSONException
            // and aborts the parse.
            val clinicLocation : JSONObject = clinicJSON.getJSONObject("location")
            val address : String = clinicLocation.getString("address")
            val city : String = clinicLocation.getString("city")
            val state : String = clinicLocation.getString("state")
            val country : String = clinicLocation.getString("country")
            val zip : String = clinicLocation.getString("zip")
            val lat: Double = clinicLocation.getDouble("latitude")
            val lon: Double = clinicLocation.getDouble("longitude")

            return Clinic(id,
                 name,
                 phoneNumber,
                 url,
                 address,
                 city,
                 state,
                 country,
                 zip,
                 lat,
                 lon
            )
        }
    }
}
