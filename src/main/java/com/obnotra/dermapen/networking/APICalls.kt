/*
 * Wraps every remote call the app makes: its own backend REST API, Google Places and Geocoding
 * lookups, and Microsoft identity calls (the MSAL sign-in, the Graph user update and the
 * client-credentials token request). Each method builds a JSON body, query string or form body,
 * resolves an endpoint through Environment.environment().uri or uses an absolute URL, adds
 * headers, and queues an AndroidNetworking request. The request gets a listener object that
 * bundles the caller's onSuccess and onError lambdas with the context. Every method returns as
 * soon as the request is queued, and results arrive only through those callbacks. Most backend
 * calls read the stored login token on each request, so a login must have stored one first;
 * errorMessage turns failures into user text and broadcasts a logout on HTTP 401.
 */
package com.obnotra.dermapen.networking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.obnotra.dermapen.B2C_CLIENT_ID
import com.obnotra.dermapen.B2C_CLIENT_SECRET
import com.obnotra.dermapen.GOOGLE_API_KEY
import com.obnotra.dermapen.models.UsageType
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.GooglePlace
import com.obnotra.dermapen.utils.ArrayListUtils
import com.microsoft.identity.client.PublicClientApplication

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import unnamed.OEM

/**
 * No instance is ever needed, because everything lives in the companion object and is called as
 * APICalls.method(...). The only state the calls share is the token held by DataManager and the
 * values read from OEM.
 */
class APICalls {

    companion object {

        /**
         * The token is read from DataManager on every call rather than cached here, so a token
         * stored by a later login is used by the very next request. loginAD, editADUser and
         * createADUser do not use this; they build their own header from a token passed in.
         */
        private fun authHeaders(context: Context): Map<String, String> {

            val token = DataManager.sharedInstance.loginToken(context)

            return mapOf(
                "Authorization" to "Bearer $token"
            )
        }


        /**
         * Picks the text to show for a failed request. A null error or a 401 returns
         * defaultErrorMessage unchanged. Otherwise localizedMessage wins, then the body's
         * "message" field, then the first entry of its "errors" array. Example: localizedMessage
         * is null and the body is {"errors":["Email taken","x"]}, so the result is "Email taken".
         * Its internal visibility keeps it inside this module.
         */
        internal fun errorMessage(anError: ANError?, context: Context, defaultErrorMessage: String): String {

            var message = defaultErrorMessage
            anError?.let {

                // On a 401 nothing is parsed and the default message is kept. A local broadcast
                // with action ACTION_UnauthorisedResponse and extra logout=true goes out instead,
                // and only receivers registered with LocalBroadcastManager in this process can get
                // it. Because any authorised call can end here, a stale or missing token makes the
                // app signal a logout from whichever request failed first.
                if (it.response?.code() == 401) {
                    // Unauthorised
                    val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                    val broadcastIntent = Intent("ACTION_UnauthorisedResponse")
                    broadcastIntent.putExtra("logout", true)
                    localBroadcastManager.sendBroadcast(broadcastIntent)

                } else {

                    // Logs the whole error, including the raw error body, before choosing a
                    // message, so the server's reply can be seen in logs even when the user only
                    // sees the default text.
                    Timber.e(anError, anError.localizedMessage + " " + anError.errorBody + " " + defaultErrorMessage)

                    Timber.i("errorCode " + anError.errorCode)
                    Timber.i("errorDetail " + anError.errorDetail)
                    Timber.i("message " + anError.message)
                    Timber.i("response " + anError.response)

                    // The error body is parsed only when localizedMessage is null. A non-null
                    // localizedMessage therefore hides any "message" or "errors" text the server
                    // sent.
                    if (anError.localizedMessage != null) {
                        message = anError.localizedMessage!!

                    } else {
                        // The error body is assumed to be a JSON object. If it is a plain string,
                        // an array, empty or null, the constructor throws, the catch ignores it,
                        // and the caller gets the default message.
                        try {
                            val json = JSONObject(anError.errorBody)


                            // "message" is checked before "errors". If a body has both, say
                            // {"message":"Bad input","errors":["a"]}, the result is "Bad input".
                            if (json.has("message")) {

                                message = json.getString("message")

                            } else if (json.has("errors")) {

                                val array = json.getJSONArray("errors")

                                // An empty "errors" array leaves the default text in place.
                                // getString(0) also converts a non-string first entry to its
                                // string form.
                                if (array.length() > 0) {
                                    message = array.getString(0)
                                }
                            }

                        } catch (err: Exception) {
                        }
                    }
                }
            }

            return message
        }

        // region Authorisation

        fun login(
            context: Context, email: String, password: String,
            onSuccess: (jsonObject: JSONObject) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // There is no Authorization header on this request, since this call is how a token is
            // obtained in the first place. OEM.id is sent with the credentials, so the same email
            // can be scoped per OEM on the server.
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("password", password)
            jsonObject.put("oemId", OEM.id)

            val url = Environment.environment().uri("Auth/generateToken")

            // The listener gets the context as well as both callbacks, so it has what it needs to
            // call errorMessage, which takes a context.
            AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(LoginListener(onError, onSuccess, context))
        }

        fun requestPasswordReset(
            context: Context, email: String,
            onSuccess: (jsonObject: JSONObject) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // Only the email and OEM id are sent, with no auth header, because the user cannot
            // sign in yet when they ask for a reset.
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("oemId", OEM.id)

            val url = Environment.environment().uri("Auth/resetPasswordRequest")

            AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(PasswordResetListener(onError, onSuccess, context))
        }

        fun resendEmailConfirmation(
            context: Context, email: String,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("oemId", OEM.id)

            // Unlike the other unauthenticated calls, this one adds explicit JSON Accept and
            // Content-Type headers. It also asks for the raw OkHttp response, so the listener
            // decides what counts as success rather than a JSON parser.
            val url = Environment.environment().uri("Account/resendEmailConfirmation")

            AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .addHeaders("Accept", "application/json")
                .addHeaders("Content-Type", "application/json")
                .build()
                .getAsOkHttpResponse(ResendEmailConfirmationListener(onSuccess, onError, context))
        }

        fun createAccount(
            context: Context, email: String, password: String,
            firstName: String, lastName: String, country: String,
            city: String, companyName: String, phoneNumber: String,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // Country and city go in a nested "location" object, not at the top level.
            // createADUser builds the same nested shape.
            val locationObject = JSONObject()
            locationObject.put("country", country)
            locationObject.put("city", city)

            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("password", password)
            jsonObject.put("firstName", firstName)
            jsonObject.put("lastName", lastName)
            jsonObject.put("oemId", OEM.id)
            // The usage type comes from OEM.usageType for the whole build, not from user input.
            // createADUser, by contrast, takes it as a parameter.
            jsonObject.put("usageType", OEM.usageType.rawValue())
            jsonObject.put("companyName", companyName)
            jsonObject.put("phoneNumber", phoneNumber)
            jsonObject.put("location", locationObject)


            val url = Environment.environment().uri("Account/create")

            // The response body is parsed as a single Int. A body that cannot be read as an
            // integer goes to the listener's error path instead of onSuccess.
            AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(Int::class.java, CreateAccountListener(onSuccess, onError, context))
        }

        fun getUserDetails(
            context: Context,
            onSuccess: (jsonObject: JSONObject) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // This is an authenticated GET, so it needs a stored login token; a 401 here leads to
            // the logout broadcast through errorMessage.
            val url = Environment.environment().uri("Account/getInfo")

            AndroidNetworking.get(url)
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsJSONObject(UserDetailsListener(onSuccess, onError, context))
        }

        // endregion

        // region Pen

        fun getProducts(
            context: Context,
            onSuccess: (jsonArray: JSONArray) -> Unit, onError: (errorMessage: String) -> Unit
        ) {


            // The response must be a top-level JSON array. GetClinicsListener, SettingsListener
            // and GetBlacklistListener expect the same.
            AndroidNetworking.get(Environment.environment().uri("Pen/pens"))
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(ProductsListener(onSuccess, onError, context))

        }

        fun getClinics(
            context: Context,
            onSuccess: (jsonArray: JSONArray) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            AndroidNetworking.get(Environment.environment().uri("Clinic/clinics"))
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsJSONArray(GetClinicsListener(onSuccess, onError, context))
        }

        fun getClinicInfo(
            context: Context, clinicID: Int,
            onSuccess: (jsonObject: JSONObject) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // The clinic id is placed in the query string instead of a body. Example: id 42 gives
            // Clinic/getById?id=42.
            AndroidNetworking.get(Environment.environment().uri("Clinic/getById?id=$clinicID"))
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsJSONObject(GetClinicInfoListener(onSuccess, onError, context))
        }

        fun deleteClinic(
            context: Context, clinicID: Int,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            val jsonObject = JSONObject()
            // Both delete calls post a body of the form {"id": n} and read the raw response.
            // Success depends on the listener inspecting the status, not on any response body.
            jsonObject.put("id", clinicID)

            AndroidNetworking.post(Environment.environment().uri("Clinic/delete"))
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsOkHttpResponse(DeleteClinicListener(onSuccess, onError, context))
        }

        fun deletePen(
            context: Context, productID: Int,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            val jsonObject = JSONObject()
            jsonObject.put("id", productID)

            AndroidNetworking.post(Environment.environment().uri("Pen/delete"))
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsOkHttpResponse(DeletePenListener(onSuccess, onError, context))
        }

        fun updateUserInfo(
            context: Context,
            firstName: String, lastName: String, companyID: Int,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // The companyId field uses the caller's companyID parameter. Every field in this body
            // is always sent, so callers must pass the current values for the ones they do not
            // mean to change.
            val jsonObject = JSONObject()
            jsonObject.put("firstName", firstName)
            jsonObject.put("lastName", lastName)
            jsonObject.put("companyId", companyID)

            AndroidNetworking.post(Environment.environment().uri("Account/update"))
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsOkHttpResponse(UpdateUserInfoListener(onSuccess, onError, context))
        }

        fun updatePassword(
            context: Context,
            existingPassword: String, newPassword: String,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            val jsonObject = JSONObject()
            // Both the current and the new password go in the body over the authenticated call.
            // The server checks currentPassword against the account that the bearer token
            // identifies.
            jsonObject.put("currentPassword", existingPassword)
            jsonObject.put("newPassword", newPassword)

            AndroidNetworking.post(Environment.environment().uri("Auth/changePassword"))
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsOkHttpResponse(UpdatePasswordListener(onSuccess, onError, context))
        }

        /**
         * JSONObject.put is declared to throw JSONException, and this annotation exposes that
         * checked exception to Java callers. The other builders here make the same put calls
         * without declaring it.
         */
        @Throws(JSONException::class)
        fun registerPen(
            context: Context,
            name: String, serialNumber: String, clinicID: Int,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            val jsonObject = JSONObject()
            jsonObject.put("name", name)
            jsonObject.put("serialNumber", serialNumber)
            jsonObject.put("usageType", OEM.usageType.rawValue())

            // clinicId is only added when the build's usage type is CLINIC. In any other mode the
            // clinicID argument is ignored and the key is left out of the body entirely.
            if (OEM.usageType == UsageType.CLINIC) {
                jsonObject.put("clinicId", clinicID)
            }

            AndroidNetworking.post(Environment.environment().uri("Pen/register"))
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsOkHttpResponse(RegisterPenListener(onSuccess, onError, context))
        }

        fun getSettings(
            context: Context,
            serialNumber: String, keyInfo: ArrayList<UByte>,
            onSuccess: (jsonArray: JSONArray) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // Each key byte becomes its own repeated keyInfo parameter in unsigned decimal form.
            // Example: serial "SN1" and keys [1, 255] give serialNumber=SN1&keyInfo=1&keyInfo=255.
            // An empty key list sends only the serial number.
            var query = "serialNumber=$serialNumber"

            for (key in keyInfo) {
                query = query.plus("&keyInfo=$key")
            }

            AndroidNetworking.get(Environment.environment().uri("Pen/getSettingsEncrypted?$query"))
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(SettingsListener(onSuccess, onError, context))
        }

        fun getBlacklist(
            context: Context,
            keyInfo: ArrayList<UByte>,
            onSuccess: (jsonArray: JSONArray) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // Here the key bytes go in a JSON array body rather than the query string. toInt keeps
            // each value in the range 0..255, so [1, 255] is sent as the array [1,255].
            val keysJsonArray = JSONArray()
            for (key in keyInfo) {
                keysJsonArray.put(key.toInt())
            }

            AndroidNetworking.post(Environment.environment().uri("Pen/getEncodedAndEncryptedFlatWhiteBlacklist"))
                .addJSONArrayBody(keysJsonArray)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(GetBlacklistListener(onSuccess, onError, context))
        }

        fun isNewVersionAvailable(
            context: Context, version: String,
            onSuccess: (isNew: Boolean) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {


            // The reply is parsed as a bare Boolean, true or false, and handed to the listener,
            // which calls onSuccess with isNew.
            AndroidNetworking.get(Environment.environment().uri("Firmware/isNewVersionAvailable?upgradeFromVersion=$version"))
                .setPriority(Priority.MEDIUM)
                .addHeaders(authHeaders(context))
                .build()
                .getAsObject(Boolean::class.java, NewVersionAvailableListener(onSuccess, onError, context))
        }

        fun getNewFirmware(
            context: Context,
            keyInfo: ArrayList<UByte>, fromVersionNumber: String,
            onSuccess: (jsonArray: JSONArray) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // The query is built the same way as in getSettings, with upgradeFromVersion first and
            // then one keyInfo entry per byte, e.g. upgradeFromVersion=1.2&keyInfo=7&keyInfo=9.
            var query = "upgradeFromVersion=$fromVersionNumber"

            for (key in keyInfo) {
                query = query.plus("&keyInfo=$key")
            }

            AndroidNetworking.get(Environment.environment().uri("Firmware/getUpgradeVersionFirmware?$query"))
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(GetNewFirmwareListener(onSuccess, onError, context))
        }


        fun saveSyncData(
            context: Context,
            correlationID: String,
            serialNumber: String, firmware: String, software: String, usageList: ArrayList<UByte>,
            errorList: ArrayList<UByte>,
            keyInfo: ArrayList<UByte>,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // correlationId is sent in both this body and updateDeviceInfo's, which gives the
            // server a value to link a sync upload with a device report. Using the same value in
            // both is up to the caller.
            val jsonObject = JSONObject()
            jsonObject.put("correlationId", correlationID)
            jsonObject.put("serialNumber", serialNumber)
            jsonObject.put("firmwareVersion", firmware)
            jsonObject.put("softwareVersion", software)

            // Each UByte list is turned into a JSON array by ArrayListUtils before it is added, so
            // the lists arrive as arrays and not as strings.
            jsonObject.put("penUsageLists", ArrayListUtils.uByteArrayListToJsonArray(usageList))
            jsonObject.put("penErrorLists", ArrayListUtils.uByteArrayListToJsonArray(errorList))
            jsonObject.put("keyInfo", ArrayListUtils.uByteArrayListToJsonArray(keyInfo))


            AndroidNetworking.post(Environment.environment().uri("Pen/saveSyncData"))
                .addJSONObjectBody(jsonObject)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponse(SaveSyncDataListener(onSuccess, onError, context))
        }

        fun updateDeviceInfo(
            context: Context,
            correlationID: String,
            appVersion: String, osVersion: String, deviceModel: String,
            onSuccess: () -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // This is the device report that pairs with saveSyncData through correlationId. It is
            // authenticated and reads only the raw response.
            val jsonObject = JSONObject()
            jsonObject.put("correlationId", correlationID)
            jsonObject.put("appVersion", appVersion)
            jsonObject.put("osVersion", osVersion)
            jsonObject.put("deviceModel", deviceModel)

            AndroidNetworking.post(Environment.environment().uri("Account/updateDeviceInfo"))
                .addJSONObjectBody(jsonObject)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponse(UpdateDeviceInfoListener(onSuccess, onError, context))
        }

        fun createClinic(
            context: Context,
            name: String, url: String, phoneNumber: String,
            state: String, zip: String, address: String, lat: Double,
            lon: Double, country: String, city: String,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // Clinic location fields sit in a nested object, while latitude and longitude are sent
            // as JSON numbers. updateClinic builds the same object field for field.
            val locationObject = JSONObject()
            locationObject.put("state", state)
            locationObject.put("zip", zip)
            locationObject.put("address", address)
            locationObject.put("latitude", lat)
            locationObject.put("longitude", lon)
            locationObject.put("country", country)
            locationObject.put("city", city)

            val jsonObject = JSONObject()
            jsonObject.put("name", name)
            jsonObject.put("phoneNumber", phoneNumber)
            // contactPerson is always "N/A" and finderPageEnabled is always false. The caller has
            // no way to set them, and updateClinic writes the same values, so an update resets
            // them on the server as well.
            jsonObject.put("contactPerson", "N/A")
            jsonObject.put("webSiteUrl", url)
            jsonObject.put("oemId", OEM.id)
            jsonObject.put("finderPageEnabled", false)
            jsonObject.put("location", locationObject)

            val apiUrl = Environment.environment().uri("Clinic/create")

            AndroidNetworking.post(apiUrl)
                .addJSONObjectBody(jsonObject)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponse(CreateClinicListener(onSuccess, onError, context))
        }

        fun updateClinic(
            context: Context, id: Int,
            name: String, url: String, phoneNumber: String,
            state: String, zip: String, address: String, lat: Double,
            lon: Double, country: String, city: String,
            onSuccess: () -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            val locationObject = JSONObject()
            locationObject.put("state", state)
            locationObject.put("zip", zip)
            locationObject.put("address", address)
            locationObject.put("latitude", lat)
            locationObject.put("longitude", lon)
            locationObject.put("country", country)
            locationObject.put("city", city)

            val jsonObject = JSONObject()
            // The body matches createClinic's exactly, plus the id. A field added to one of these
            // two builders needs adding to the other as well.
            jsonObject.put("id", id)
            jsonObject.put("name", name)
            jsonObject.put("phoneNumber", phoneNumber)
            jsonObject.put("contactPerson", "N/A")
            jsonObject.put("webSiteUrl", url)
            jsonObject.put("oemId", OEM.id)
            jsonObject.put("finderPageEnabled", false)
            jsonObject.put("location", locationObject)

            val apiUrl = Environment.environment().uri("Clinic/update")

            AndroidNetworking.post(apiUrl)
                .addJSONObjectBody(jsonObject)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponse(UpdateClinicListener(onSuccess, onError, context))

        }

        fun getPrivacyPolicyURL(
            context: Context,
            onSuccess: (url: String) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // The link depends on the OEM id and the build's usage type, both sent as query
            // values. The reply is read as a raw response, so the listener pulls the URL out of
            // the body text.
            val url = Environment.environment().uri("Account/getPrivacyLink?oemId=${OEM.id}&usageType=${OEM.usageType.rawValue()}")

            AndroidNetworking.get(url)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponse(PrivacyPolicyUrlListener(onSuccess, onError, context))
        }

        fun getTermsOfUseURL(
            context: Context,
            onSuccess: (url: String) -> Unit, onError: (errorMessage: String) -> Unit
        ) {

            // This is built the same way as the privacy-policy request, pointed at getTermsLink,
            // with the same OEM and usage-type parameters.
            val url = Environment.environment().uri("Account/getTermsLink?oemId=${OEM.id}&usageType=${OEM.usageType.rawValue()}")

            AndroidNetworking.get(url)
                .addHeaders(authHeaders(context))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponse(TermsOfUseUrlListener(onSuccess, onError, context))
        }

        // endregion

        // region External API
        fun getPlacesAutoSuggest(
            context: Context,
            place: String, countryCode: String,
            onSuccess: (predictions: ArrayList<GooglePlace>) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // This calls the Google Places autocomplete API directly with GOOGLE_API_KEY and no
            // backend auth header. Uri.encode percent-encodes the free-text input, so spaces or an
            // ampersand typed by the user cannot split the query. The country restriction has the
            // form country:XX.
            AndroidNetworking.get("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=${Uri.encode(place)}&components=country:${countryCode}&key=$GOOGLE_API_KEY")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(GetPlacesAutoSuggestListener(onSuccess, onError, context))
        }

        fun getPlaceInfo(
            context: Context,
            place: GooglePlace,
            onSuccess: (jsonObject: JSONObject) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // This fetches the details for a suggestion by its placeID, which comes from a
            // GooglePlace that the autocomplete listener produced.
            AndroidNetworking.get("https://maps.googleapis.com/maps/api/place/details/json?placeid=${place.placeID}&key=$GOOGLE_API_KEY")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(GetPlaceInfoListener(onSuccess, onError, context))
        }

        fun getCountryInfo(
            context: Context,
            country: String, onSuccess: (jsonObject: JSONObject) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {


            // This uses the Google Geocoding API with the encoded country name as the address,
            // e.g. "New Zealand" becomes New%20Zealand.
            AndroidNetworking.get("https://maps.googleapis.com/maps/api/geocode/json?address=${Uri.encode(country)}&key=$GOOGLE_API_KEY")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(GetCountryInfoListener(onSuccess, onError, context))
        }
        // endregion

        // region Active Directory
        fun presentADScreen(
            context: Context,
            policy: String,
            auth: String,
            activity: Activity, // Used as the context for the MSAL client
            onSuccess: (String, String?, String, String, String, String, String) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // This creates an MSAL multiple-account client from the configuration that
            // OEM.msalFileID resolves through context. MSAL is given the activity, not the
            // context. The sign-in with the auth value and the seven-value onSuccess are left to
            // AdScreenAppCreatedListener, which runs once the client has been created.
            PublicClientApplication.createMultipleAccountPublicClientApplication(
                activity,
                OEM.msalFileID(context),
                AdScreenAppCreatedListener(activity, auth, onSuccess, onError)
            )
        }

        fun loginAD(
            context: Context,
            accessToken: String, // Bearer token
            userID: Int,
            onSuccess: (token: String) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // The bearer value is the token passed in, not the one DataManager stores. This lets
            // it run before any app login token exists, and the user id is put in the path.
            val authHeader = mapOf("Authorization" to "Bearer $accessToken")

            AndroidNetworking.post(Environment.environment().uri("Auth/${userID}/generateTokenAd"))
                .addHeaders(authHeader)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(LoginAdListener(onSuccess, onError, context))
        }

        fun editADUser(
            context: Context,
            applicationToken: String,
            objectID: String,
            userID: Int,
            onSuccess: () -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            val authHeader = mapOf("Authorization" to "Bearer $applicationToken")
            // This is a PATCH to the Microsoft Graph user object with the given object id. It
            // needs a token that Graph accepts, and getApplicationToken is the method here that
            // requests one for the Graph .default scope.
            val url = "https://graph.microsoft.com/v1.0/users/$objectID"

            val jsonObject = JSONObject()
            // The backend user id is stored as a string in custom extension attributes, together
            // with OEM.id, and only these two properties are sent in the PATCH.
            jsonObject.put("extension_YOUR_B2C_EXTENSIONS_APP_ID_belleUserId", userID.toString())
            jsonObject.put("extension_YOUR_B2C_EXTENSIONS_APP_ID_oemId", OEM.id)

            AndroidNetworking.patch(url)
                .addHeaders(authHeader)
                .setPriority(Priority.MEDIUM)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsOkHttpResponse(EditADUserListener(onSuccess, onError, context))
        }

        fun getApplicationToken(
            context: Context,
            onSuccess: (token: String) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // This is an OAuth 2.0 client-credentials token request sent form-encoded. Each
            // addUrlEncodeFormBodyParameter call adds one pair, and grant_type client_credentials
            // gets a token for the application itself rather than for a user.
            val url = "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/token"

            AndroidNetworking.post(url)
                .setPriority(Priority.MEDIUM)
                .addUrlEncodeFormBodyParameter(mapOf("client_id" to B2C_CLIENT_ID))
                .addUrlEncodeFormBodyParameter(mapOf("client_secret" to B2C_CLIENT_SECRET))
                .addUrlEncodeFormBodyParameter(mapOf("scope" to "https://graph.microsoft.com/.default"))
                .addUrlEncodeFormBodyParameter(mapOf("grant_type" to "client_credentials"))
                .setContentType("application/x-www-form-urlencoded")
                .build()
                .getAsJSONObject(GetApplicationTokenListener(onSuccess, onError, context))
        }

        fun createADUser(
            context: Context,
            accessToken: String,
            email: String,
            firstName: String,
            lastName: String,
            usageType: UsageType,
            country: String,
            city: String,
            companyName: String,
            clinicPhoneNumber: String,
            onSuccess: (userID: Int) -> Unit,
            onError: (errorMessage: String) -> Unit
        ) {

            // The body has the same shape as createAccount's but no password. usageType comes from
            // the parameter, and the caller's access token is used instead of the stored one.
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("firstName", firstName)
            jsonObject.put("lastName", lastName)
            jsonObject.put("oemId", OEM.id)
            jsonObject.put("usageType", usageType.rawValue())

            val locationObject = JSONObject()
            locationObject.put("country", country)
            locationObject.put("city", city)

            jsonObject.put("location", locationObject)
            jsonObject.put("companyName", companyName)
            jsonObject.put("phoneNumber", clinicPhoneNumber)

            val authHeader = mapOf("Authorization" to "Bearer $accessToken")

            // The response is parsed as an Int user id, which is handed to onSuccess. That id is
            // what loginAD takes in its path and what editADUser writes into the Graph attributes.
            AndroidNetworking.post(Environment.environment().uri("Account/createADUser"))
                .addHeaders(authHeader)
                .addJSONObjectBody(jsonObject)
                .setContentType("application/json")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(Int::class.java, CreateADUserListener(onSuccess, onError, context))
        }


        // endregion

    }
}
