package com.obnotra.dermapen.ble

import android.content.Context

/**
 * Represents a failure of some kind.
 *  @param failure describes the cause of the failure
 * @param userFriendlyMsg indispensable if failure is Generic, but worthwhile for other values of
 * [failure]
 * @param msgDiagnostic optional, for developer reasons
 */
data class Failure(
    val failure: SyncFailure,
    val userFriendlyMsg:String? = null,
    val msgDiagnostic:String? = null
) :BleSyncResult(){

    fun title(context: Context) = failure.title(context)


    /**
     * Prefers the failure's own resource text, then userFriendlyMsg, then a fixed fallback.
     * Generic has no resource, so its userFriendlyMsg is what gets shown.
     */
    fun description(context: Context): CharSequence {
        return failure.descriptionOrNull(context)?:
            userFriendlyMsg?: "No further detail."
    }

}
