/*
 * Checks the parsing and lookup rules behind the clinic and address screens: Clinic parsing from
 * the cloud's JSON, Google place lookups, the StringUtils checks and Country lookups. Each test
 * runs under Robolectric, so the app and its resources are real. Network calls go to loopback
 * hosts started by StandIns.start, and answers that arrive on the main looper are waited for with
 * LoopbackHosts.idleUntil.
 */
package com.obnotra.dermapen

import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.models.Clinic
import com.obnotra.dermapen.models.Country
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.GooglePlace
import com.obnotra.dermapen.utils.StringUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.LoopbackHosts
import standins.StandIns

@RunWith(RobolectricTestRunner::class)
class ClinicRulesTest {
    @Test
    fun clinicParsesTheCloudShapeAndRefusesAMissingField() {
        val json = JSONObject("""{"id":7,"name":"Harbour Skin","phoneNumber":"0291234567","webSiteUrl":"harbourskin.example",
            "location":{"address":"1 Martin Place, Sydney","city":"Sydney","state":"New South Wales","country":"Australia",
            "zip":"2000","latitude":-33.8676,"longitude":151.21}}""")
        // The second element is a copy of the first with id 8, which shows that the array form
        // keeps every entry, in order.
        val clinics = Clinic.parseJSON(JSONArray().put(json).put(JSONObject(json.toString()).put("id", 8)))
        assertEquals(listOf(7, 8), clinics.map { it.id })
        with(clinics[0]) {
            // webSiteUrl lands in url, and the nested location fields land in flat properties,
            // with zip kept as text.
            assertEquals("harbourskin.example", url)
            assertEquals(listOf("1 Martin Place, Sydney", "Sydney", "New South Wales", "Australia", "2000"),
                listOf(address, city, state, country, zip))
            assertEquals(-33.8676, lat, 1e-9)
            assertEquals(151.21, lon, 1e-9)
        }
        // Without zip, parsing the single object throws JSONException, so zip is required rather
        // than defaulted to empty.
        json.getJSONObject("location").remove("zip")
        assertTrue(runCatching { Clinic.parseJSON(json) }.exceptionOrNull() is JSONException)
    }

    @Test
    fun placeDetailsFillTheAddressAndUnknownPlacesReportGoogleStatus() {
        StandIns.start(app)
        var found: ArrayList<GooglePlace>? = null
        // The query and the two-letter country code go out together; the answer comes back
        // asynchronously, so found is polled instead of being read right after the call.
        APICalls.getPlacesAutoSuggest(app, "221 baker", "GB", { found = it }, { })
        LoopbackHosts.idleUntil { found != null }
        val place = found!!.single()
        assertEquals("221 Baker Street, London, United Kingdom", place.description)

        var done = false
        // fetchInformation fills in the address parts, the point and a viewport around that point
        // from the place details.
        place.fetchInformation(app, { done = true }, { })
        LoopbackHosts.idleUntil { done }
        // postal_town is the town; the county (administrative_area_level_2) is left out
        assertEquals("221 Baker Street, London, England, NW1 6XE, United Kingdom", place.formattedAddress())
        assertEquals(51.5238, place.lat!!, 1e-9)
        assertEquals(-0.1586, place.lon!!, 1e-9)
        assertTrue(place.viewPort!!.neLat > place.lat!! && place.viewPort!!.swLat < place.lat!!)
        // a line typed by hand wins over number and street
        place.addressLine1 = "Flat 2"
        // An empty postcode drops out of the joined address instead of leaving an empty part
        // between commas.
        place.postCode = ""
        assertEquals("Flat 2, London, England, United Kingdom", place.formattedAddress())

        val errors = ArrayList<String>()
        // An unknown place id and an unknown country each pass the status string to the failure
        // handler; the two answers can arrive in either order, so they are compared as a set.
        GooglePlace("ChIJnowhere", "Nowhere").fetchInformation(app, { }, { errors += it })
        GooglePlace("", "").apply { country = "Atlantis" }.fetchCountryInformation(app, { }, { errors += it })
        LoopbackHosts.idleUntil { errors.size == 2 }
        assertEquals(setOf("NOT_FOUND", "ZERO_RESULTS"), errors.toSet())
    }

    @Test
    fun stringRules() {
        assertTrue(StringUtils.isValidEmailAddress("jo.smith@clinic.example.com"))
        assertFalse(StringUtils.isValidEmailAddress("jo.smith@"))
        assertFalse(StringUtils.containsLetters("+61 491 570 156"))
        // A lower-case l among digits counts as a letter, so a number typed with l for 1 is
        // flagged.
        assertTrue(StringUtils.containsLetters("0491570l56"))
        assertTrue(StringUtils.isValidURL("https://harbourskin.example/clinic"))
        // A bare host starting with www and no scheme is accepted, while text with a space is not.
        assertTrue(StringUtils.isValidURL("www.harbourskin.com"))
        assertFalse(StringUtils.isValidURL("harbour skin"))
    }

    @Test
    fun countriesAreLookedUpByExactName() {
        assertEquals(250, Country.countryNames(app).size)
        val au = Country.countryWithName(app, "Australia")!!
        assertEquals("AU" to "+61", au.code to au.dialCode)
        assertEquals("AX", Country.countryWithName(app, "Åland Islands")!!.code)
        // Lookup is by exact, case-sensitive name, and it handles non-ASCII names such as the
        // Åland entry.
        assertNull(Country.countryWithName(app, "australia"))
    }
}
