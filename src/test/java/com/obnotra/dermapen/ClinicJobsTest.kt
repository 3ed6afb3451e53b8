/*
 * Drives the clinic screens end to end under Robolectric, with CloudStandIn holding the clinics
 * that the app reads and writes. Each test signs in through TestKit.signedIn and seeds clinics
 * with CloudStandIn.addClinic. It opens a screen with launch or buildActivity, then moves on by
 * handing the previous activity to follow or started, which pick up the intent it started. Network
 * results arrive asynchronously, so each check waits first with LoopbackHosts.idleUntil. Dialogs
 * are caught by wrapping the click that opens them in dialogAfter. The assertions check both what
 * the screens show and what CloudStandIn stores afterwards.
 */
package com.obnotra.dermapen

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnotra.dermapen.ClinicKit.clinicIntent
import com.obnotra.dermapen.ClinicKit.clinicsTab
import com.obnotra.dermapen.ClinicKit.map
import com.obnotra.dermapen.ClinicKit.pick
import com.obnotra.dermapen.ClinicKit.pullToRefresh
import com.obnotra.dermapen.ClinicKit.suggest
import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.TestKit.click
import com.obnotra.dermapen.TestKit.dialogAfter
import com.obnotra.dermapen.TestKit.follow
import com.obnotra.dermapen.TestKit.launch
import com.obnotra.dermapen.TestKit.message
import com.obnotra.dermapen.TestKit.settle
import com.obnotra.dermapen.TestKit.signedIn
import com.obnotra.dermapen.TestKit.started
import com.obnotra.dermapen.TestKit.type
import com.obnotra.dermapen.activities.ClinicActivity
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.activities.RegisterProductActivity
import com.obnotra.dermapen.activities.SelectClinicActivity
import com.obnotra.dermapen.activities.create_clinic.CreateClinicEditAddressActivity
import com.obnotra.dermapen.activities.create_clinic.CreateClinicMapActivity
import com.obnotra.dermapen.activities.create_clinic.CreateClinicReviewDetailsActivity
import com.obnotra.dermapen.activities.create_clinic.CreateClinicStep1Activity
import com.obnotra.dermapen.activities.create_clinic.CreateClinicStep2Activity
import com.obnotra.dermapen.models.Clinic
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.GooglePlace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standins.CloudStandIn
import standins.LoopbackHosts
import unnamed.OEM

@RunWith(RobolectricTestRunner::class)
class ClinicJobsTest {
    @Test
    fun listRefreshAndOpenAClinic() {
        val me = signedIn("owner@clinic.example")
        CloudStandIn.addClinic(me, "Harbour Skin", phoneNumber = "0291234567", webSiteUrl = "harbourskin.example",
            address = "1 Martin Place, Sydney", latitude = -33.8676, longitude = 151.21)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val tab = clinicsTab(main)
        val list = tab.findViewById<RecyclerView>(R.id.clinicRecyclerView)
        // The first fetch must fill exactly one row before Bay Dermal is added.
        LoopbackHosts.idleUntil { list.childCount == 1 }

        // Bay Dermal exists only in CloudStandIn at this point, so the list can show it only after
        // the refresh.
        CloudStandIn.addClinic(me, "Bay Dermal")
        val swipe = tab.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pullToRefresh(swipe)
        screen.pause().resume()
        // The wait needs both the second row and a stopped spinner, so the refresh has to finish.
        LoopbackHosts.idleUntil { list.childCount == 2 && !swipe.isRefreshing }
        settle()
        assertEquals(2, list.adapter!!.itemCount)
        // The rows are compared as a set because the test does not fix their order.
        val rows = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.titleTextView).text.toString() }
        assertEquals(setOf("Harbour Skin", "Bay Dermal"), rows.toSet())

        // indexOf finds the Harbour Skin row wherever it landed, so the click opens the right
        // clinic.
        list.getChildAt(rows.indexOf("Harbour Skin")).performClick()
        val clinic = follow<ClinicActivity>(main)
        assertEquals(listOf("Harbour Skin", "1 Martin Place, Sydney", "0291234567", "harbourskin.example"),
            listOf(R.id.clinicNameTextView, R.id.clinicAddressTextView, R.id.clinicPhoneNumberTextView, R.id.clinicUrlTextView)
                .map { clinic.findViewById<TextView>(it)!!.text.toString() })
        // single() fails if the map holds no marker or more than one; the one marker must sit at
        // the seeded coordinates.
        val marker = map(clinic).markers.single()
        assertEquals(-33.8676 to 151.21, marker.position.latitude to marker.position.longitude)
        click(clinic, R.id.viewWebsiteButton)
        val web = started(clinic)
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://harbourskin.example"), web.action to web.data)
    }

    @Test
    fun deleteAClinicAndItsRowLeavesTheList() {
        val me = signedIn("owner@clinic.example")
        CloudStandIn.addClinic(me, "Harbour Skin")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tab = clinicsTab(screen.get())
        val list = tab.findViewById<RecyclerView>(R.id.clinicRecyclerView)
        LoopbackHosts.idleUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // MainActivity is paused while ClinicActivity is in front and resumed at the end, as when
        // a covering screen closes.
        screen.pause()
        val clinic = follow<ClinicActivity>(screen.get())
        val confirm = dialogAfter { click(clinic, R.id.deregisterButton) }
        val done = dialogAfter { confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The clinic is already gone from the cloud once the confirm button is pressed, before the
        // result dialog is dismissed.
        assertTrue(CloudStandIn.clinics(me).isEmpty())
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        LoopbackHosts.idleUntil { clinic.isFinishing }
        screen.resume()
        // The list gets up to 2,000 ms to drop its last row after the resume.
        LoopbackHosts.idleUntil(timeoutMs = 2_000) { list.childCount == 0 }
        val swipe = tab.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // A refresh on an empty list must still stop its spinner.
        pullToRefresh(swipe)
        LoopbackHosts.idleUntil { !swipe.isRefreshing }
    }

    @Test
    fun createAClinic() {
        val me = signedIn("owner@clinic.example")
        val step1 = launch<CreateClinicStep1Activity>()
        type(step1, R.id.clinicNameEditText, "Harbour Skin")
        type(step1, R.id.clinicPhoneEditText, "091234567")
        type(step1, R.id.clinicUrlEditText, "harbourskin.example")
        type(step1, R.id.countryEditText, "New Zealand")
        // With "New Zealand" as the country, the nine-digit "091234567" is refused with an alert
        // and a field error, and nothing starts. The ten-digit number at the next step is
        // accepted.
        val refused = dialogAfter { click(step1, R.id.nextButton) }
        assertEquals(app.getString(R.string.RegisterClinicView_NextAlert_message), refused.message())
        assertEquals(app.getString(R.string.RegisterClinicView_Validation_phoneNumber),
            step1.findViewById<TextView>(R.id.clinicPhoneEditText)!!.error)
        assertNull(shadowOf(step1).nextStartedActivity)
        type(step1, R.id.clinicPhoneEditText, "0912345678")
        click(step1, R.id.nextButton)

        val step2 = follow<CreateClinicStep2Activity>(step1)
        // "1 queen" yields exactly one suggestion. Picking it resolves the full address, including
        // city and postcode.
        assertEquals(listOf("1 Queen Street, Auckland, New Zealand"), suggest(step2, "1 queen"))
        pick(step2, 0)
        val shown = step2.findViewById<TextView>(R.id.addressTextView)!!
        // The address view becomes visible only after the picked place's details arrive.
        LoopbackHosts.idleUntil { shown.visibility == View.VISIBLE }
        assertEquals("1 Queen Street, Auckland, Auckland, 1010, New Zealand", shown.text.toString())
        click(step2, R.id.nextButton)

        val review = follow<CreateClinicReviewDetailsActivity>(step2)
        click(review, R.id.openTermsOfUseButton)
        val terms = started(review)
        // The terms link is built from CloudStandIn.documentsBase, OEM.id and
        // OEM.usageType.rawValue().
        assertEquals("${CloudStandIn.documentsBase}/${OEM.id}/${OEM.usageType.rawValue()}/terms-of-use.pdf", terms.data.toString())
        // Create is refused until termsOfUseButton has been tapped to agree.
        val noTerms = dialogAfter { click(review, R.id.createClinicButton) }
        assertEquals(app.getString(R.string.RegisterClinicView_pleaseAgreeToTerms), noTerms.message())
        click(review, R.id.termsOfUseButton)
        val created = dialogAfter { click(review, R.id.createClinicButton) }
        // single() proves the create stored exactly one clinic.
        val clinic = Clinic.parseJSON(CloudStandIn.clinics(me).single())
        assertEquals(listOf("Harbour Skin", "0912345678", "harbourskin.example", "1 Queen Street, Auckland, Auckland, 1010, New Zealand",
            "Auckland", "New Zealand", "1010"), listOf(clinic.name, clinic.phoneNumber, clinic.url, clinic.address, clinic.city, clinic.country, clinic.zip))
        // The latitude is compared within 1e-9 rather than exactly.
        assertEquals(-36.8433, clinic.lat, 1e-9)
        created.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Closing the success dialog starts MainActivity.
        assertEquals(MainActivity::class.java.name, started(review).component?.className)
    }

    @Test
    fun editAClinic() {
        val me = signedIn("owner@clinic.example")
        val id = CloudStandIn.addClinic(me, "Harbour Skin", phoneNumber = "0912345678", webSiteUrl = "https://harbourskin.example",
            country = "New Zealand")
        val clinic = launch<ClinicActivity>(clinicIntent(id))
        click(clinic, R.id.editClinicButton)
        val step1 = follow<CreateClinicStep1Activity>(clinic)
        assertEquals(listOf("Harbour Skin", "0912345678", "https://harbourskin.example", "New Zealand"),
            listOf(R.id.clinicNameEditText, R.id.clinicPhoneEditText, R.id.clinicUrlEditText, R.id.countryEditText)
                .map { step1.findViewById<TextView>(it)!!.text.toString() })
        type(step1, R.id.clinicNameEditText, "Harbour Skin & Laser")
        click(step1, R.id.nextButton)
        val step2 = follow<CreateClinicStep2Activity>(step1)
        suggest(step2, "lambton")
        pick(step2, 0)
        // A non-null selectedPlace latitude shows the picked place's details have arrived; Next
        // before that would not start the review.
        LoopbackHosts.idleUntil { step2.selectedPlace?.lat != null }
        click(step2, R.id.nextButton)
        val review = follow<CreateClinicReviewDetailsActivity>(step2)
        click(review, R.id.termsOfUseButton)
        dialogAfter { click(review, R.id.createClinicButton) }
        val stored = Clinic.parseJSON(CloudStandIn.clinics(me).single())
        // The id is unchanged and single() holds, so the edit updated the existing clinic in
        // place.
        assertEquals(listOf(id, "Harbour Skin & Laser", "100 Lambton Quay, Wellington, Wellington, 6011, New Zealand"),
            listOf(stored.id, stored.name, stored.address))
    }

    @Test
    fun addressByHandAndAMapPin() {
        signedIn("owner@clinic.example")
        val typed = GooglePlace("", "").apply {
            streetNumber = "800"; streetName = "Robson Street"; town = "Vancouver"; state = "British Columbia"
            postCode = "V6Z 3B7"; country = "Canada"
        }
        val edit = launch<CreateClinicEditAddressActivity>(Intent(app, CreateClinicEditAddressActivity::class.java)
            .putExtra("INTENT_ClinicID", -1).putExtra("INTENT_ClinicName", "Robson Skin")
            .putExtra("INTENT_ClinicPhoneNumber", "6045550123").putExtra("INTENT_ClinicURL", "robsonskin.example")
            .putExtra("INTENT_ClinicGooglePlace", typed))
        // The edit screen joins the street number and street name into the first line.
        assertEquals("800 Robson Street", edit.findViewById<TextView>(R.id.streetLine1EditText)!!.text.toString())
        // An empty city is refused with the same alert as step 1, and nothing starts.
        type(edit, R.id.cityEditText, "")
        val refused = dialogAfter { click(edit, R.id.nextButton) }
        assertEquals(app.getString(R.string.RegisterClinicView_NextAlert_message), refused.message())
        assertNull(shadowOf(edit).nextStartedActivity)
        type(edit, R.id.cityEditText, "Vancouver")
        type(edit, R.id.streetLine2EditText, "Suite 300")
        click(edit, R.id.nextButton)

        // The map screen is built from the intent the edit screen started. Its first dropPinButton
        // tap comes before start and resume, so the map is not ready yet. The refusal at Next
        // below shows that this tap left no pin.
        val pinScreen = Robolectric.buildActivity(CreateClinicMapActivity::class.java, started(edit, CreateClinicMapActivity::class.java)).create()
        click(pinScreen.get(), R.id.dropPinButton)
        val pin = pinScreen.start().postCreate(null).resume().visible().get()
        val map = map(pin)
        // The camera target is read only once it has moved off latitude 0.0.
        LoopbackHosts.idleUntil { map.cameraPosition.target.latitude != 0.0 }
        val target = map.cameraPosition.target
        // Both coordinates are rounded to five decimals. For example, 62.3952512 becomes
        // Math.round(6239525.12) / 1e5 = 62.39525.
        assertEquals(62.39525 to -96.8103, round(target.latitude) to round(target.longitude))
        val noPin = dialogAfter { click(pin, R.id.nextButton) }
        assertEquals(app.getString(R.string.RegisterClinicView_selectLocation), noPin.message())
        click(pin, R.id.dropPinButton)
        // The coordinates are printed with five decimals, so -96.8103 shows as -96.81030.
        assertEquals("62.39525, -96.81030", pin.findViewById<TextView>(R.id.coordinatesValueTextView)!!.text.toString())
        // The dropped pin sits exactly at the camera target.
        assertEquals(target, map.markers.single().position)
        click(pin, R.id.nextButton)

        val review = follow<CreateClinicReviewDetailsActivity>(pin)
        assertEquals("800 Robson Street, Suite 300, Vancouver, British Columbia, V6Z 3B7, Canada",
            review.findViewById<TextView>(R.id.clinicAddressTextView)!!.text.toString())
        assertEquals(target, map(review).markers.single().position)
    }

    @Test
    fun chooseAClinicForARegistration() {
        val me = signedIn("owner@clinic.example")
        CloudStandIn.addClinic(me, "Harbour Skin")
        val chosen = CloudStandIn.addClinic(me, "Bay Dermal")
        val select = launch<SelectClinicActivity>()
        val list = select.findViewById<RecyclerView>(R.id.clinicRecyclerView)!!
        LoopbackHosts.idleUntil { list.childCount == 2 }
        list.children.single { it.findViewById<TextView>(R.id.titleTextView).text == "Bay Dermal" }.performClick()
        val register = started(select)
        assertEquals(RegisterProductActivity::class.java.name, register.component?.className)
        assertEquals(chosen, register.getIntExtra("INTENT_ClinicID", -1))
        assertTrue(select.isFinishing)

        val emptied = launch<SelectClinicActivity>()
        val rows = emptied.findViewById<RecyclerView>(R.id.clinicRecyclerView)!!
        LoopbackHosts.idleUntil { rows.childCount == 2 }
        // The clinics are deleted through APICalls with empty callbacks, bypassing the screen. The
        // list keeps its two rows until the pull-to-refresh.
        CloudStandIn.clinics(me).forEach { APICalls.deleteClinic(app, it.getInt("id"), {}, {}) }
        LoopbackHosts.idleUntil { CloudStandIn.clinics(me).isEmpty() }
        val swipe = emptied.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        pullToRefresh(swipe)
        LoopbackHosts.idleUntil { rows.childCount == 0 && !swipe.isRefreshing }
    }

    @Test
    fun clinicScreenKeepsAWebsiteSchemeAndReportsAFailedDelete() {
        signedIn("owner@clinic.example")
        val other = CloudStandIn.addAccount("other@clinic.example")
        val theirs = CloudStandIn.addClinic(other, "Bay Dermal", webSiteUrl = "http://baydermal.example/home")
        val clinic = launch<ClinicActivity>(clinicIntent(theirs))
        click(clinic, R.id.viewWebsiteButton)
        assertEquals(Uri.parse("http://baydermal.example/home"), started(clinic).data)
        val confirm = dialogAfter { click(clinic, R.id.deregisterButton) }
        val failed = dialogAfter { confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals("Not Found", failed.message())
        assertEquals(View.INVISIBLE, clinic.findViewById<View>(R.id.progressBar)!!.visibility)
        assertEquals(1, CloudStandIn.clinics(other).size)
        assertFalse(clinic.isFinishing)
    }

    @Test
    fun createStepsRefuseAnUnknownCountryAnUnpickedAddressAndACloudRefusal() {
        val me = signedIn("owner@clinic.example")
        val step1 = launch<CreateClinicStep1Activity>(Intent(app, CreateClinicStep1Activity::class.java)
            .putExtra("INTENT_ClinicName", "Harbour Skin").putExtra("INTENT_ClinicPhoneNumber", "0912345678")
            .putExtra("INTENT_ClinicURL", "harbourskin.example").putExtra("INTENT_ClinicCountry", "new zealand"))
        val unknown = dialogAfter { click(step1, R.id.nextButton) }
        assertEquals(app.getString(R.string.CreateAccountView_Validation_country), unknown.message())
        assertNull(shadowOf(step1).nextStartedActivity)
        type(step1, R.id.countryEditText, "New Zealand")
        click(step1, R.id.nextButton)

        val step2 = follow<CreateClinicStep2Activity>(step1)
        // "200 queen" yields no suggestions, so Next has no place and starts nothing.
        assertEquals(emptyList<String>(), suggest(step2, "200 queen"))
        click(step2, R.id.nextButton)
        assertNull(shadowOf(step2).nextStartedActivity)
        suggest(step2, "1 queen")
        pick(step2, 0)
        LoopbackHosts.idleUntil { step2.selectedPlace?.lat != null }
        click(step2, R.id.nextButton)

        val review = follow<CreateClinicReviewDetailsActivity>(step2)
        click(review, R.id.termsOfUseButton)
        // Once the login token is replaced with "expired", the create request is refused with
        // "Unauthorized". The progress bar is hidden again and no clinic is stored.
        DataManager.sharedInstance.setLoginToken(app, "expired")
        val refused = dialogAfter { click(review, R.id.createClinicButton) }
        assertEquals("Unauthorized", refused.message())
        assertEquals(View.INVISIBLE, review.findViewById<View>(R.id.progressBar)!!.visibility)
        assertEquals(0, CloudStandIn.clinics(me).size)
    }

    /**
     * Rounds to five decimals so the map coordinates can be compared despite floating-point noise.
     */
    private fun round(value: Double) = Math.round(value * 1e5) / 1e5
}
