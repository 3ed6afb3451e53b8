/*
 * Models one place, created from an autocomplete prediction with only an id and a description.
 * fetchInformation or fetchCountryInformation later fill it in from JSON that APICalls passes
 * back. Both fetches write into the mutable properties of this same instance before calling
 * onSuccess, so callers should wait for that callback before reading the address parts,
 * coordinates or viewport. The formatting methods build strings from whatever parts are set at the
 * time.
 */
package com.obnotra.dermapen.subclasses

import android.content.Context
import com.obnotra.dermapen.networking.APICalls
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * An address suggested by Google's Places API (or typed in by hand), filled in with its details
 * and coordinates. It is Serializable so it can be put into an Intent.
 */
class GooglePlace(val placeID: String, val description: String) : Serializable {
    var streetNumber: String? = null
    var streetName: String? = null
    var addressLine1: String? = null
    var addressLine2: String? = null
    var town: String? = null
    var state: String? = null
    var postCode: String? = null
    var country: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var viewPort: ViewPort? = null

    /**
     * Prefers a non-empty addressLine1. Otherwise it joins street number and name with a space, so
     * 12 and High St give 12 High St; with neither set, the result is empty.
     */
    fun formattedAddressLine1(): String {
        addressLine1?.let { if (it.isNotEmpty()) return it }
        return listOfNotNull(streetNumber, streetName).filter { it.isNotEmpty() }.joinToString(" ")
    }

    fun formattedAddress(): String {
        // Null and empty parts are dropped before joining. Example: 12 High St, no addressLine2,
        // Perth, an empty state, 6000 and Australia give 12 High St, Perth, 6000, Australia.
        return listOf(formattedAddressLine1(), addressLine2, town, state, postCode, country)
            .filter { !it.isNullOrEmpty() }
            .joinToString(", ")
    }

    /**
     * Fills the address parts and coordinates from the place details.
     */
    fun fetchInformation(context: Context, onSuccess: () -> Unit, onError: (String) -> Unit) {
        APICalls.getPlaceInfo(context, this, { json ->
            val result = json.optJSONObject("result")
            // With no result object, the status text goes to onError and no property is changed.
            if (result == null) {
                onError(json.optString("status"))
                return@getPlaceInfo
            }
            val components = result.getJSONArray("address_components")
            for (i in 0 until components.length()) {
                val component = components.getJSONObject(i)
                val name = component.getString("long_name")
                // The types array is turned into its JSON text and searched for quoted names, so a
                // type matches only as a whole element and not inside a longer type name.
                val types = component.getJSONArray("types").toString()
                // Only the first matching branch applies to each component, and a later component
                // of the same kind overwrites an earlier one. Both postal_town and locality feed
                // town, so whichever comes last is kept.
                when {
                    types.contains("\"street_number\"") -> streetNumber = name
                    types.contains("\"route\"") -> streetName = name
                    types.contains("\"postal_town\"") || types.contains("\"locality\"") -> town = name
                    types.contains("\"administrative_area_level_1\"") -> state = name
                    types.contains("\"postal_code\"") -> postCode = name
                    types.contains("\"country\"") -> country = name
                }
            }
            val geometry = result.getJSONObject("geometry")
            val location = geometry.getJSONObject("location")
            lat = location.getDouble("lat")
            lon = location.getDouble("lng")
            viewPort = parseViewPort(geometry)
            onSuccess()
        }, onError)
    }

    /**
     * Geocodes the country, so that a map can show it when the address was typed in by hand.
     */
    fun fetchCountryInformation(context: Context, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // An unset country is sent as an empty string rather than skipped.
        APICalls.getCountryInfo(context, country ?: "", { json ->
            val results = json.optJSONArray("results")
            if (results == null || results.length() == 0) {
                onError(json.optString("status"))
                return@getCountryInfo
            }
            // Only the first geocoding result is used, and only its viewport; lat and lon keep
            // their earlier values.
            viewPort = parseViewPort(results.getJSONObject(0).getJSONObject("geometry"))
            onSuccess()
        }, onError)
    }

    companion object {
        /**
         * One place per autocomplete prediction, with its place_id and description.
         */
        fun parseJSON(jsonArray: JSONArray): ArrayList<GooglePlace> {
            val places = ArrayList<GooglePlace>()
            for (i in 0 until jsonArray.length()) {
                val prediction = jsonArray.getJSONObject(i)
                places.add(GooglePlace(prediction.getString("place_id"), prediction.getString("description")))
            }
            return places
        }

        fun strings(places: ArrayList<GooglePlace>): ArrayList<String> {
            return ArrayList(places.map { it.description })
        }

        private fun parseViewPort(geometry: JSONObject): ViewPort? {
            val viewport = geometry.optJSONObject("viewport") ?: return null
            val northeast = viewport.getJSONObject("northeast")
            val southwest = viewport.getJSONObject("southwest")
            return ViewPort(
                northeast.getDouble("lat"), northeast.getDouble("lng"),
                southwest.getDouble("lat"), southwest.getDouble("lng")
            )
        }
    }
}
