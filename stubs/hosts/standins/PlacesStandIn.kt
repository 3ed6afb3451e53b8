// Stand-in for Google's web APIs on maps.googleapis.com that the app calls: Places Autocomplete
// (predictions filtered by the input and the components=country: restriction), Place Details
// (address_components, geometry location and viewport) and Geocoding of a country (its viewport),
// with Google's status values. Its places live in memory, loaded from places.json beside this file;
// add, place and reset let a test or run seed and inspect them.
package standins

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder

object PlacesStandIn {
    const val HOST = "maps.googleapis.com"
    private val dataFile = File(System.getProperty("user.dir"), "stubs/hosts/standins/places.json")
    private val countries = ArrayList<JSONObject>()
    private val places = ArrayList<JSONObject>()

    fun start() {
        reset()
        LoopbackHosts.serve(HOST, ::handle)
    }

    /** Back to the places of places.json. */
    @Synchronized
    fun reset() {
        val data = JSONObject(dataFile.readText())
        countries.clear()
        places.clear()
        countries.addAll(objects(data.getJSONArray("countries")))
        places.addAll(objects(data.getJSONArray("places")))
    }

    /** Adds a place in the form of places.json's "places" entries. */
    @Synchronized
    fun add(place: JSONObject) {
        places.add(place)
    }

    /** The stored place with [placeId], in the form of places.json, or null. */
    @Synchronized
    fun place(placeId: String): JSONObject? = places.firstOrNull { it.getString("place_id") == placeId }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        // The key parameter is never read, so a request with a missing or wrong key is answered as
        // usual, where Google returns REQUEST_DENIED.
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val answer = when (exchange.requestURI.path) {
            "/maps/api/place/autocomplete/json" -> autocomplete(query["input"], query["components"])
            "/maps/api/place/details/json" -> details(query["placeid"] ?: query["place_id"])
            "/maps/api/geocode/json" -> geocode(query["address"])
            else -> return LoopbackHosts.respond(exchange, 404, "")
        }
        LoopbackHosts.respond(exchange, 200, answer.toString())
    }

    private fun autocomplete(input: String?, components: String?): JSONObject {
        if (input.isNullOrEmpty()) return status("INVALID_REQUEST").put("predictions", JSONArray())
        val codes = components?.split("|")?.map { it.removePrefix("country:").uppercase() }
        val words = words(input)
        val predictions = JSONArray()
        places.filter { codes == null || component(it, "country")?.getString(1) in codes }
            .filter { place -> val known = words(description(place)); words.all { w -> known.any { it.startsWith(w) } } }
            .take(5)
            .forEach { predictions.put(JSONObject().put("description", description(it)).put("place_id", it.getString("place_id"))) }
        return status(if (predictions.length() == 0) "ZERO_RESULTS" else "OK").put("predictions", predictions)
    }

    private fun details(placeId: String?): JSONObject {
        if (placeId.isNullOrEmpty()) return status("INVALID_REQUEST")
        val place = place(placeId) ?: return status("NOT_FOUND")
        val location = place.getJSONArray("location")
        val result = JSONObject()
            .put("place_id", placeId)
            .put("formatted_address", description(place))
            .put("address_components", JSONArray(arrays(place.getJSONArray("address_components")).map { c ->
                JSONObject().put("long_name", c.getString(0)).put("short_name", c.getString(1))
                    .put("types", JSONArray((2 until c.length()).map { c.getString(it) }))
            }))
            .put("geometry", JSONObject()
                .put("location", latLng(location.getDouble(0), location.getDouble(1)))
                .put("viewport", viewport(place.getJSONArray("viewport"))))
        return status("OK").put("result", result)
    }

    private fun geocode(address: String?): JSONObject {
        if (address.isNullOrBlank()) return status("INVALID_REQUEST").put("results", JSONArray())
        // Only a country's name or code, compared without case, is geocoded here; any other
        // address gives ZERO_RESULTS, where Google also geocodes streets and places.
        val country = countries.firstOrNull {
            it.getString("name").equals(address.trim(), true) || it.getString("code").equals(address.trim(), true)
        } ?: return status("ZERO_RESULTS").put("results", JSONArray())
        val result = JSONObject()
            .put("formatted_address", country.getString("name"))
            .put("types", JSONArray(listOf("country", "political")))
            .put("geometry", JSONObject().put("viewport", viewport(country.getJSONArray("viewport"))))
        return status("OK").put("results", JSONArray().put(result))
    }

    /** As Google words an address: "1 Martin Place, Sydney NSW, Australia". */
    private fun description(place: JSONObject): String {
        val street = listOfNotNull(component(place, "street_number"), component(place, "route"))
            .joinToString(" ") { it.getString(0) }
        val town = component(place, "locality") ?: component(place, "postal_town")
        val state = component(place, "administrative_area_level_1")?.getString(1)?.takeIf { it.length <= 3 }
        val area = listOfNotNull(town?.getString(0), state).joinToString(" ")
        return listOf(street, area, component(place, "country")?.getString(0) ?: "")
            .filter { it.isNotEmpty() }.joinToString(", ")
    }

    private fun component(place: JSONObject, type: String): JSONArray? =
        arrays(place.getJSONArray("address_components")).firstOrNull { c -> (2 until c.length()).any { c.getString(it) == type } }

    private fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
    private fun status(value: String) = JSONObject().put("status", value)
    private fun latLng(lat: Double, lng: Double) = JSONObject().put("lat", lat).put("lng", lng)
    private fun viewport(v: JSONArray) = JSONObject()
        .put("northeast", latLng(v.getDouble(0), v.getDouble(1)))
        .put("southwest", latLng(v.getDouble(2), v.getDouble(3)))
    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }
    private fun arrays(array: JSONArray) = (0 until array.length()).map { array.getJSONArray(it) }
}
