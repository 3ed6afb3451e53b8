// Stand-in for the maker's cloud API (Environment.Prod, https://cloud.example/api/mobile/): every
// path APICalls calls, answered from accounts, login tokens, pens, settings, a blacklist, a
// firmware catalogue, sync uploads, device info and clinics kept in memory. Written from the app's
// callers (APICalls, its listeners, Product/Clinic.parseJSON, the activities reading getInfo).
// Served on 127.0.0.1 through LoopbackHosts; start() begins with no data, seed it with the add/set
// members below and inspect what the app stored through the read members.
package standins

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

object CloudStandIn {
    /** The host the app's cloud URLs name. */
    const val HOST = "cloud.example"
    private const val BASE = "/api/mobile/"
    private val DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")

    /** An account; AD accounts (made by createADUser) have no password. */
    class Account(
        val id: Int, var email: String, var password: String?, var firstName: String, var lastName: String,
        val usageType: String, val oemId: String, var country: String, var city: String,
        var companyName: String, var phoneNumber: String, val companyId: Int, var confirmed: Boolean
    ) {
        /** Confirmation emails sent (one on creation, one per resend). */
        var confirmationEmails = 0
        /** Password-reset emails sent. */
        var passwordResetEmails = 0
        /** The last Account/updateDeviceInfo body (correlationId, appVersion, osVersion, deviceModel). */
        var deviceInfo: JSONObject? = null
    }

    /** A registered pen. */
    class Pen(
        val id: Int, val accountId: Int, var name: String, val serialNumber: String,
        var firmwareVersion: String, var lastSyncDate: LocalDateTime?, val clinicId: Int?
    ) {
        /** The settings file Pen/getSettingsEncrypted answers for this pen (see setSettings). */
        val settings: ByteArray get() = settingsBySerial[serialNumber] ?: ByteArray(0)
        /** The keyInfo last sent with this pen's settings request. */
        var lastKeyInfo: ByteArray? = null
    }

    /** One Pen/saveSyncData body. */
    class SyncUpload(
        val accountId: Int, val correlationId: String, val serialNumber: String, val firmwareVersion: String,
        val softwareVersion: String, val usage: ByteArray, val errors: ByteArray, val keyInfo: ByteArray
    )

    private val accounts = LinkedHashMap<Int, Account>()
    private val tokens = HashMap<String, Int>()
    private val pens = LinkedHashMap<Int, Pen>()
    private val firmware = LinkedHashMap<String, ByteArray>()
    private val clinics = LinkedHashMap<Int, JSONObject>()
    private val uploads = ArrayList<SyncUpload>()
    private val settingsBySerial = HashMap<String, ByteArray>()
    private var blacklist = ByteArray(0)
    private var nextId = 1

    /** Where the privacy and terms links point: `$documentsBase/{oemId}/{usageType}/privacy-policy` (or terms-of-use). */
    @Volatile var documentsBase = "https://cloud.example/documents"

    /** The clock that stamps a pen's lastSyncDate on Pen/saveSyncData. */
    @Volatile var now: () -> LocalDateTime = { LocalDateTime.now() }

    /** Forgets all data and serves [HOST] anew. */
    fun start() {
        reset()
        LoopbackHosts.serve(HOST, ::handle)
    }

    /** Forgets every account, token, pen, firmware, clinic and upload. */
    @Synchronized fun reset() {
        accounts.clear(); tokens.clear(); pens.clear(); firmware.clear(); clinics.clear(); uploads.clear()
        settingsBySerial.clear(); blacklist = ByteArray(0); nextId = 1
    }

    /** Adds an account (confirmed unless told) and returns its id; its company gets its own id. */
    @Synchronized fun addAccount(
        email: String, password: String? = "password1", firstName: String = "Jane", lastName: String = "Doe",
        usageType: String = "Consumer", confirmed: Boolean = true, country: String = "Australia",
        city: String = "Sydney", companyName: String = "", phoneNumber: String = "", oemId: String = unnamed.OEM.id
    ): Int {
        val id = nextId++
        accounts[id] = Account(id, email, password, firstName, lastName, usageType, oemId, country, city,
            companyName, phoneNumber, nextId++, confirmed)
        return id
    }

    /** The account with this id, or null. */
    @Synchronized fun account(id: Int): Account? = accounts[id]

    /** The account with this email (any case), or null. */
    @Synchronized fun accountByEmail(email: String): Account? = accounts.values.find { it.email.equals(email, true) }

    /** Confirms the account's email, as following the emailed link would. */
    @Synchronized fun confirmEmail(email: String) {
        accountByEmail(email)!!.confirmed = true
    }

    /** Issues a login token for the account, as Auth/generateToken would. */
    @Synchronized fun tokenFor(accountId: Int): String {
        check(accountId in accounts) { "no account $accountId" }
        return UUID.randomUUID().toString().also { tokens[it] = accountId }
    }

    /** Registers a pen to the account and returns its id. */
    @Synchronized fun addPen(
        accountId: Int, serialNumber: String, name: String = "Dermapen", firmwareVersion: String = "1.0.0",
        lastSyncDate: LocalDateTime? = null, clinicId: Int? = null
    ): Int {
        val id = nextId++
        pens[id] = Pen(id, accountId, name, serialNumber, firmwareVersion, lastSyncDate, clinicId)
        return id
    }

    /** The registered pens, of one account when [accountId] is given. */
    @Synchronized fun pens(accountId: Int? = null): List<Pen> = pens.values.filter { accountId == null || it.accountId == accountId }

    /** The pen registered with this serial, or null. */
    @Synchronized fun pen(serialNumber: String): Pen? = pens.values.find { it.serialNumber == serialNumber }

    /** Sets the settings file of the pen with this serial, registered or not yet (none set: an empty file). */
    @Synchronized fun setSettings(serialNumber: String, bytes: ByteArray) {
        settingsBySerial[serialNumber] = bytes
    }

    /** Sets the blacklist file every pen is given. */
    @Synchronized fun setBlacklist(bytes: ByteArray) {
        blacklist = bytes
    }

    /** Adds a firmware image to the catalogue (versions compare by their dot-separated numbers). */
    @Synchronized fun addFirmware(version: String, bytes: ByteArray) {
        firmware[version] = bytes
    }

    /** The Pen/saveSyncData bodies received, oldest first. */
    @Synchronized fun syncUploads(): List<SyncUpload> = uploads.toList()

    /** Adds a clinic to the account and returns its id (fields as Clinic.parseJSON reads them). */
    @Synchronized fun addClinic(
        accountId: Int, name: String, phoneNumber: String = "0200000000", webSiteUrl: String = "https://clinic.example",
        address: String = "1 Main St", city: String = "Sydney", state: String = "NSW", country: String = "Australia",
        zip: String = "2000", latitude: Double = -33.87, longitude: Double = 151.21
    ): Int {
        val location = JSONObject().put("address", address).put("city", city).put("state", state)
            .put("country", country).put("zip", zip).put("latitude", latitude).put("longitude", longitude)
        return storeClinic(accountId, null, JSONObject().put("name", name).put("phoneNumber", phoneNumber)
            .put("webSiteUrl", webSiteUrl).put("contactPerson", "N/A").put("location", location))
    }

    /** The clinics (as stored JSON, with "id"), of one account when [accountId] is given. */
    @Synchronized fun clinics(accountId: Int? = null): List<JSONObject> =
        clinics.values.filter { accountId == null || it.getInt("accountId") == accountId }

    private fun storeClinic(accountId: Int, id: Int?, body: JSONObject): Int {
        val clinicId = id ?: nextId++
        clinics[clinicId] = JSONObject(body.toString()).put("id", clinicId).put("accountId", accountId)
        return clinicId
    }

    private class Failure(val code: Int, val body: String) : Exception()

    private fun fail(code: Int, message: String): Nothing = throw Failure(code, JSONObject().put("message", message).toString())

    private fun bytes(array: JSONArray?) = ByteArray(array?.length() ?: 0) { array!!.getInt(it).toByte() }

    private fun json(bytes: ByteArray) = JSONArray().apply { bytes.forEach { put(it.toInt() and 0xFF) } }

    private fun versionParts(v: String) = v.split('.').map { it.trim().toIntOrNull() ?: 0 }

    private fun newer(a: String, than: String): Boolean {
        val x = versionParts(a); val y = versionParts(than)
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c > 0
        }
        return false
    }

    private fun penJson(p: Pen) = JSONObject().put("id", p.id).put("name", p.name).put("serialNumber", p.serialNumber)
        .put("firmwareVersion", p.firmwareVersion).put("lastSyncDate", p.lastSyncDate?.format(DATE) ?: JSONObject.NULL)
        .put("clinicId", p.clinicId ?: JSONObject.NULL)

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            synchronized(this) { answer(exchange) }
        } catch (f: Failure) {
            f.code to f.body
        }
        LoopbackHosts.respond(exchange, code, body)
    }

    private fun answer(ex: HttpExchange): Pair<Int, String> {
        val path = ex.requestURI.path.removePrefix(BASE)
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.map {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        fun param(name: String) = query.firstOrNull { it.first == name }?.second ?: fail(400, "$name is required.")
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body by lazy { if (text.isBlank()) JSONObject() else JSONObject(text) }
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim() ?: ""
        val me by lazy { accounts[tokens[bearer] ?: fail(401, "Unauthorized")]!! }
        fun signedIn() = me
        val b2cUser by lazy { MicrosoftStandIn.b2cUserByToken(bearer) ?: fail(401, "Unauthorized") }
        fun ok(value: Any?) = 200 to (value?.toString() ?: "")
        fun myPen(serial: String) = pens.values.find { it.serialNumber == serial && it.accountId == me.id } ?: fail(404, "Pen not found.")
        fun myClinic(id: Int) = clinics[id]?.takeIf { it.getInt("accountId") == me.id } ?: fail(404, "Clinic not found.")
        fun newAccount(password: String?, confirmed: Boolean): Int {
            val email = body.optString("email")
            if (email.isBlank()) fail(400, "Email is required.")
            if (accountByEmail(email) != null) fail(400, "Email is already taken.")
            val location = body.optJSONObject("location") ?: JSONObject()
            return addAccount(email, password, body.optString("firstName"), body.optString("lastName"),
                body.optString("usageType"), confirmed, location.optString("country"), location.optString("city"),
                body.optString("companyName"), body.optString("phoneNumber"), body.optString("oemId"))
        }
        val adLogin = Regex("Auth/(-?\\d+)/generateTokenAd").matchEntire(path)
        return when {
            path == "Auth/generateToken" -> {
                val account = accountByEmail(body.optString("email"))
                if (account?.password == null || account.password != body.optString("password")) fail(400, "Invalid email or password.")
                if (!account.confirmed) fail(400, "Email is not confirmed.")
                ok(JSONObject().put("token", tokenFor(account.id)))
            }
            path == "Auth/resetPasswordRequest" -> {
                val account = accountByEmail(body.optString("email")) ?: fail(400, "No account uses this email.")
                account.passwordResetEmails++
                ok(JSONObject().put("email", account.email).put("emailsSent", account.passwordResetEmails))
            }
            path == "Account/resendEmailConfirmation" -> {
                val account = accountByEmail(body.optString("email")) ?: fail(400, "No account uses this email.")
                if (account.confirmed) fail(400, "Email is already confirmed.")
                account.confirmationEmails++
                ok(JSONObject().put("email", account.email).put("emailsSent", account.confirmationEmails))
            }
            path == "Account/create" -> {
                if (body.optString("password").length < 6) fail(400, "Password is too short.")
                val id = newAccount(body.getString("password"), false)
                accounts[id]!!.confirmationEmails++
                ok(id)
            }
            path == "Account/createADUser" -> {
                if (!b2cUser.email.equals(body.optString("email"), true)) fail(400, "Email does not match the sign-in.")
                ok(newAccount(null, true))
            }
            adLogin != null -> {
                val account = accounts[adLogin.groupValues[1].toInt()]
                if (account == null || !account.email.equals(b2cUser.email, true)) fail(400, "Account is not linked to this sign-in.")
                ok(JSONObject().put("token", tokenFor(account.id)))
            }
            path == "Account/getInfo" -> ok(JSONObject().put("id", me.id).put("email", me.email).put("firstName", me.firstName)
                .put("lastName", me.lastName).put("companyId", me.companyId).put("companyName", me.companyName)
                .put("usageType", me.usageType).put("phoneNumber", me.phoneNumber)
                .put("location", JSONObject().put("country", me.country).put("city", me.city)))
            path == "Account/update" -> {
                val first = body.optString("firstName"); val last = body.optString("lastName")
                if (first.isBlank() || last.isBlank()) fail(400, "First and last names are required.")
                if (body.optInt("companyId") != me.companyId) fail(400, "Unknown company.")
                me.firstName = first; me.lastName = last
                ok(me.id)
            }
            path == "Auth/changePassword" -> {
                if (me.password == null || me.password != body.optString("currentPassword")) fail(400, "Current password is incorrect.")
                if (body.optString("newPassword").length < 6) fail(400, "Password is too short.")
                me.password = body.getString("newPassword")
                ok(me.id)
            }
            path == "Account/getPrivacyLink" || path == "Account/getTermsLink" -> {
                val page = if (path.endsWith("PrivacyLink")) "privacy-policy" else "terms-of-use"
                ok("\"$documentsBase/${param("oemId")}/${param("usageType")}/$page\"")
            }
            path == "Account/updateDeviceInfo" -> {
                me.deviceInfo = body
                ok(me.id)
            }
            path == "Pen/pens" -> ok(JSONArray(pens(me.id).map(::penJson)))
            path == "Pen/delete" -> {
                val pen = pens[body.optInt("id")]?.takeIf { it.accountId == me.id } ?: fail(404, "Pen not found.")
                pens.remove(pen.id)
                ok(pen.id)
            }
            path == "Pen/register" -> {
                val serial = body.optString("serialNumber")
                if (serial.isBlank()) fail(400, "serialNumber is required.")
                if (pen(serial) != null) fail(400, "Pen is already registered.")
                val clinicId = if (body.has("clinicId")) myClinic(body.getInt("clinicId")).getInt("id") else null
                ok(addPen(me.id, serial, body.optString("name"), "", null, clinicId))
            }
            path == "Pen/getSettingsEncrypted" -> {
                val pen = myPen(param("serialNumber"))
                val key = query.filter { it.first == "keyInfo" }.map { it.second.toInt().toByte() }
                if (key.isEmpty()) fail(400, "keyInfo is required.")
                pen.lastKeyInfo = key.toByteArray()
                ok(json(pen.settings))
            }
            path == "Pen/getEncodedAndEncryptedFlatWhiteBlacklist" -> {
                signedIn()
                if (JSONArray(text.ifBlank { "[]" }).length() == 0) fail(400, "keyInfo is required.")
                ok(json(blacklist))
            }
            path == "Firmware/isNewVersionAvailable" -> {
                signedIn()
                val from = param("upgradeFromVersion")
                ok(firmware.keys.any { newer(it, from) })
            }
            path == "Firmware/getUpgradeVersionFirmware" -> {
                signedIn()
                val from = param("upgradeFromVersion")
                if (query.none { it.first == "keyInfo" }) fail(400, "keyInfo is required.")
                val latest = firmware.keys.filter { newer(it, from) }.reduceOrNull { a, b -> if (newer(b, a)) b else a }
                    ?: fail(404, "No newer firmware.")
                ok(JSONObject().put("version", latest).put("content", json(firmware[latest]!!)))
            }
            path == "Pen/saveSyncData" -> {
                val pen = myPen(body.optString("serialNumber"))
                uploads.add(SyncUpload(me.id, body.optString("correlationId"), pen.serialNumber,
                    body.optString("firmwareVersion"), body.optString("softwareVersion"),
                    bytes(body.optJSONArray("penUsageLists")), bytes(body.optJSONArray("penErrorLists")),
                    bytes(body.optJSONArray("keyInfo"))))
                pen.firmwareVersion = body.optString("firmwareVersion")
                pen.lastSyncDate = now()
                ok(uploads.size)
            }
            path == "Clinic/clinics" -> ok(JSONArray(clinics(me.id)))
            path == "Clinic/getById" -> ok(myClinic(param("id").toInt()))
            path == "Clinic/create" || path == "Clinic/update" -> {
                if (body.optString("name").isBlank() || body.optJSONObject("location") == null) fail(400, "Name and location are required.")
                val id = if (path == "Clinic/update") myClinic(body.optInt("id")).getInt("id") else null
                ok(storeClinic(me.id, id, body))
            }
            path == "Clinic/delete" -> {
                val id = myClinic(body.optInt("id")).getInt("id")
                clinics.remove(id)
                ok(id)
            }
            else -> fail(404, "No such path: $path")
        }
    }
}
