// Stand-in for Microsoft's side of the B2C sign-in: the identity platform's token endpoint
// (login.microsoftonline.com POST {tenant}/oauth2/v2.0/token, client credentials grant), Microsoft
// Graph (graph.microsoft.com PATCH v1.0/users/{id}, recording extension values) and the B2C
// tenant's users, whose sign-in access tokens the cloud stand-in accepts. Written from the app's
// callers (APICalls.getApplicationToken, editADUser, AdAuthenticationCallback's claims).
package standins

import com.microsoft.identity.client.PublicClientApplication
import com.obnotra.dermapen.B2C_CLIENT_ID
import com.obnotra.dermapen.B2C_CLIENT_SECRET
import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import java.net.URLDecoder
import java.util.UUID

object MicrosoftStandIn {
    /** The token endpoint's host. */
    const val LOGIN_HOST = "login.microsoftonline.com"
    /** Graph's host. */
    const val GRAPH_HOST = "graph.microsoft.com"

    /** A user of the B2C tenant; [accessToken] is what a sign-in of this user hands the app. */
    class B2CUser(val objectId: String, val email: String, val givenName: String, val familyName: String,
                  val country: String, val accessToken: String)

    private val clients = HashMap<String, String>()
    private val appTokens = HashSet<String>()
    private val users = LinkedHashMap<String, B2CUser>()
    private val extensions = HashMap<String, MutableMap<String, String>>()

    /** Forgets all data (keeping the app's registration) and serves both hosts anew. */
    fun start() {
        reset()
        LoopbackHosts.serve(LOGIN_HOST, ::handle)
        LoopbackHosts.serve(GRAPH_HOST, ::handle)
    }

    /** Forgets users, tokens and extensions; the app's client id and secret stay registered. */
    @Synchronized fun reset() {
        clients.clear(); appTokens.clear(); users.clear(); extensions.clear()
        clients[B2C_CLIENT_ID] = B2C_CLIENT_SECRET
    }

    /** Adds a B2C user; [belleUserId] records the cloud account id as its belleUserId extension. */
    @Synchronized fun addB2CUser(email: String, givenName: String = "Jane", familyName: String = "Doe",
                                 country: String = "Australia", belleUserId: Int? = null): B2CUser {
        val user = B2CUser(UUID.randomUUID().toString(), email, givenName, familyName, country, "b2c-" + UUID.randomUUID())
        users[user.objectId] = user
        if (belleUserId != null) extensions.getOrPut(user.objectId) { HashMap() }["extension_belleUserId"] = belleUserId.toString()
        return user
    }

    /** The B2C user a sign-in access token belongs to, or null. */
    @Synchronized fun b2cUserByToken(accessToken: String): B2CUser? = users.values.find { it.accessToken == accessToken }

    /** The extension values recorded for the object id (Graph PATCH keys starting "extension_"). */
    @Synchronized fun extensions(objectId: String): Map<String, String> = extensions[objectId]?.toMap() ?: emptyMap()

    /**
     * Makes the MSAL stand-in's next sign-ins complete as [user], with the ID-token claims B2C
     * gives: emails, given_name, family_name, oid, country, and extension_BelleUserID when a
     * belleUserId extension is recorded for the user.
     */
    fun giveSignIn(user: B2CUser) {
        val claims = mutableMapOf<String, Any>("emails" to net.minidev.json.JSONArray().apply { add(user.email) },
            "given_name" to user.givenName, "family_name" to user.familyName, "oid" to user.objectId, "country" to user.country)
        extensions(user.objectId).entries.find { it.key.endsWith("belleUserId", true) }?.let { claims["extension_BelleUserID"] = it.value }
        PublicClientApplication.giveSignIn(user.accessToken, claims)
    }

    private fun handle(ex: HttpExchange) {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val (code, body) = synchronized(this) {
            val path = ex.requestURI.path
            val graphUser = Regex("/v1.0/users/([^/]+)").matchEntire(path)?.groupValues?.get(1)
            when {
                // Any tenant segment is accepted here, and only the client credentials grant with
                // the id and secret in the form body, while the real endpoint checks the tenant
                // and also serves other grants.
                ex.requestMethod == "POST" && path.endsWith("/oauth2/v2.0/token") -> {
                    val form = text.split('&').filter { it.contains('=') }.associate {
                        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
                    }
                    if (form["grant_type"] != "client_credentials") 400 to error("unsupported_grant_type")
                    else if (clients[form["client_id"]] == null || clients[form["client_id"]] != form["client_secret"]) 401 to error("invalid_client")
                    else if (form["scope"] != "https://$GRAPH_HOST/.default") 400 to error("invalid_scope")
                    else {
                        val token = "app-" + UUID.randomUUID()
                        appTokens.add(token)
                        // The token here is an opaque random string that stays valid for the rest
                        // of the run whatever expires_in says, where Microsoft issues a signed JWT
                        // that lapses after about an hour.
                        200 to JSONObject().put("token_type", "Bearer").put("expires_in", 3599).put("access_token", token).toString()
                    }
                }
                ex.requestMethod == "PATCH" && graphUser != null -> {
                    val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
                    if (bearer !in appTokens) 401 to error("InvalidAuthenticationToken")
                    else if (graphUser !in users) 404 to error("Request_ResourceNotFound")
                    else {
                        val json = JSONObject(text)
                        val values = extensions.getOrPut(graphUser) { HashMap() }
                        // Only extension_ keys are kept, each read as a string; other properties
                        // in the body are ignored here, where Graph would update them on the user
                        // as well.
                        json.keys().forEach { if (it.startsWith("extension_")) values[it] = json.getString(it) }
                        204 to ""
                    }
                }
                else -> 404 to error("NotFound: $path")
            }
        }
        LoopbackHosts.respond(ex, code, body)
    }

    /**
     * Graph reports errors as an error object with code and message; here both hosts answer in
     * this flat form, the code repeated as its description.
     */
    private fun error(code: String) = JSONObject().put("error", code).put("error_description", code).toString()
}
