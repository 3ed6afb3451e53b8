/*
 * Checks how the networking layer turns answers into messages and callbacks, how UsageType maps
 * its raw strings, and how DataManager stores each value. Answers are built by hand as OkHttp
 * responses and ANError objects and fed straight to APICalls.errorMessage or to each listener's
 * onResponse, so no request is ever sent. Some listener callbacks and the logout broadcast are
 * delivered through the main looper, which is why the tests idle it before reading what was heard.
 */
package com.obnotra.dermapen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.androidnetworking.error.ANError
import com.obnotra.dermapen.TestKit.app
import com.obnotra.dermapen.models.UsageType
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.networking.CreateADUserListener
import com.obnotra.dermapen.networking.CreateAccountListener
import com.obnotra.dermapen.networking.EditADUserListener
import com.obnotra.dermapen.networking.GetNewFirmwareListener
import com.obnotra.dermapen.networking.LoginAdListener
import com.obnotra.dermapen.networking.LoginListener
import com.obnotra.dermapen.networking.NewVersionAvailableListener
import com.obnotra.dermapen.networking.PasswordResetListener
import com.obnotra.dermapen.networking.PrivacyPolicyUrlListener
import com.obnotra.dermapen.networking.ResendEmailConfirmationListener
import com.obnotra.dermapen.networking.TermsOfUseUrlListener
import com.obnotra.dermapen.singletons.DataManager
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standins.LoopbackHosts

@RunWith(RobolectricTestRunner::class)
class NetworkingRulesTest {
    /**
     * Builds a bare OkHttp response for one fixed URL; the message defaults to Reason followed by
     * the code, and that is the text the listeners pass on as a failure.
     */
    private fun response(code: Int, body: String = "", reason: String = "Reason $code") = Response.Builder()
        .request(Request.Builder().url("https://cloud.example/api/mobile/").build()).protocol(Protocol.HTTP_1_1)
        .code(code).message(reason).body(ResponseBody.create(null, body)).build()

    /**
     * An ANError shaped as a server answer, with a status code, a raw body and a response, unlike
     * the connection error built inline below.
     */
    private fun httpError(code: Int, body: String) = ANError(null, "responseFromServerError", code, body, response(code, body), null)

    @Test
    fun errorMessageReadsExceptionThenServerMessageThenFirstErrorAndLogsOutOn401() {
        fun message(error: ANError?) = APICalls.errorMessage(error, app, "Default")
        assertEquals("timeout", message(ANError("timeout", "connectionError", 0, null, null, null)))
        // Traced order: an error's own message wins, then the body's message field, then the first
        // entry of errors.
        assertEquals("Bad email", message(httpError(400, """{"message":"Bad email"}""")))
        assertEquals("First", message(httpError(400, """{"errors":["First","Second"]}""")))
        // An empty errors array, a body that is not JSON and a null error all fall back to the
        // default text.
        assertEquals(listOf("Default", "Default", "Default"),
            listOf(message(httpError(400, """{"errors":[]}""")), message(httpError(500, "<html>")), message(null)))

        var logout: Boolean? = null
        // The receiver is registered on LocalBroadcastManager before the 401 is handled, so the
        // unauthorised broadcast and its logout extra are caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                logout = intent.getBooleanExtra("logout", false)
            }
        }, IntentFilter("ACTION_UnauthorisedResponse"))
        assertEquals("Default", message(httpError(400, "{}")))
        // A 401 returns the default text even when the body has a message, and it also sends the
        // logout broadcast.
        assertEquals("Default", message(httpError(401, """{"message":"Expired"}""")))
        // LocalBroadcastManager delivers through the main looper, so the receiver runs only once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, logout)
    }

    @Test
    fun listenersSplitAnswersIntoSuccessAndFailure() {
        val heard = ArrayList<String>()
        val ok = { heard.add("ok"); Unit }
        val failed = { it: String -> heard.add("failed: $it"); Unit }
        // One listener takes both answers: a message field means failure with that text, and a
        // token means success.
        LoginListener(failed, { heard.add("token " + it.getString("token")) }, app).apply {
            onResponse(JSONObject("""{"message":"Locked"}"""))
            onResponse(JSONObject("""{"token":"t1"}"""))
        }
        PasswordResetListener(failed, { heard.add("reset") }, app).onResponse(JSONObject("""{"message":"Unknown"}"""))
        // Only 201 counts as success here, and a 204 fails with its reason phrase;
        // EditADUserListener below treats 204 as success.
        ResendEmailConfirmationListener(ok, failed, app).apply { onResponse(response(201)); onResponse(response(204)) }
        EditADUserListener(ok, failed, app).apply { onResponse(response(204)); onResponse(response(403)) }
        PrivacyPolicyUrlListener({ heard.add(it) }, failed, app).apply {
            // A 200 body holding a JSON string is unquoted and gets .pdf appended; a 404 fails
            // with its reason phrase.
            onResponse(response(200, "\"https://docs.example/p\"")); onResponse(response(404))
        }
        CreateAccountListener(ok, failed, app).onResponse(null)
        // A null id fails with a fixed text, as LoginAdListener does on null;
        // GetNewFirmwareListener also ignores the body's message and reports its own text.
        CreateADUserListener({ heard.add("user $it") }, failed, app).apply { onResponse(7); onResponse(null) }
        // A null answer is reported through the success callback as no new version.
        NewVersionAvailableListener({ heard.add("new $it") }, failed, app).onResponse(null)
        LoginAdListener({ heard.add("ad $it") }, failed, app).apply { onResponse(JSONObject("""{"token":"t2"}""")); onResponse(null) }
        GetNewFirmwareListener({ heard.add("firmware") }, failed, app).onResponse(JSONObject("""{"message":"Down"}"""))
        // This failure callback records whether it runs on the main looper, and the 503 failure is
        // expected to arrive there.
        TermsOfUseUrlListener({ heard.add(it) }, { heard.add("failed on main: ${Looper.myLooper() == Looper.getMainLooper()}") }, app)
            .onResponse(response(503))
        // Seventeen entries are expected in all; the wait covers callbacks posted to the main
        // looper, and the asserted order shows they arrive in call order.
        LoopbackHosts.idleUntil { heard.size == 17 }
        assertEquals(listOf("failed: Locked", "token t1", "failed: Unknown", "ok", "failed: Reason 204", "ok",
            "failed: Reason 403", "https://docs.example/p.pdf", "failed: Reason 404", "ok", "user 7",
            "failed: Failed to parse integer when creating AD User", "new false", "ad t2", "failed: Failed to login via B2C",
            "failed: Failed to get new firmware", "failed on main: true"), heard)
    }

    @Test
    fun usageTypeRawValuesMapBothWays() {
        assertEquals(listOf("Consumer", "Medical"), UsageType.values().map { it.rawValue() })
        // Parsing ignores case for consumer, and every other input tried here, the empty string
        // included, falls to CLINIC.
        assertEquals(listOf(UsageType.CONSUMER, UsageType.CLINIC, UsageType.CLINIC, UsageType.CLINIC),
            listOf("consumer", "MEDICAL", "Medical", "").map { UsageType.rawValue(it) })
    }

    @Test
    fun dataManagerKeepsEachValueUnderItsOwnName() {
        val data = DataManager.sharedInstance
        // Before anything is stored, the token and name read as empty and the company id as zero;
        // the name is trimmed before comparing, so padding around empty parts does not matter.
        assertEquals(listOf("", "", 0), listOf(data.loginToken(app), data.fullName(app)?.trim(), data.companyID(app)))
        val flags = listOf(data::isLoggedIn to data::setIsLoggedIn, data::accountCreated to data::setAccountCreated,
            data::viewedRegisterPenVideo to data::setViewedRegisterPenVideo, data::acceptedTermsAndConditions to data::setAcceptedTermsAndConditions)
        for ((i, flag) in flags.withIndex()) {
            flag.second(app, true)
            // After flag i is set, flags 0 through i read true and the rest still read false, so
            // no two flags share a key; at i = 1, for example, the expected list is true, true,
            // false, false.
            assertEquals(List(flags.size) { it <= i }, flags.map { it.first(app) })
        }
        data.setLoginToken(app, "tok"); data.setFirstName(app, "Ann"); data.setLastName(app, "Bo")
        data.setEmail(app, "ann@mail.example"); data.setCompanyID(app, 42); data.setCountry(app, "Peru")
        // fullName joins the first and last names with one space.
        assertEquals(listOf("tok", "Ann Bo", "ann@mail.example", 42, "Peru"),
            listOf(data.loginToken(app), data.fullName(app), data.email(app), data.companyID(app), data.country(app)))
        // Clearing the token with null reads back as empty, not null.
        data.setLoginToken(app, null)
        assertEquals("", data.loginToken(app))
    }
}
