// Stand-in for MSAL's IAccount: the signed-in account, of which the app reads only the ID
// token's claims (emails as a net.minidev.json.JSONArray, given_name, family_name, oid, country,
// extension_BelleUserID).
package com.microsoft.identity.client;

import java.util.Map;

/**
 * Only getClaims; MSAL's IAccount also gives the account's id, username, authority and ID token.
 */
public interface IAccount {

    Map<String, ?> getClaims();
}
