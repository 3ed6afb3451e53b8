package com.obnotra.dermapen.ble

import android.content.Context
import androidx.annotation.StringRes
import com.obnotra.dermapen.R

/**
 * messageRes is null only for Generic, so callers need their own message for that case.
 */
enum class SyncFailure(@StringRes val titleRes: Int, @StringRes val messageRes: Int?
) {
    /**
     * Pairing with the pen failed.
     */
    PairingDeclined(
        titleRes = R.string.UserErrorMessage_Sync_pairingError_title,
        messageRes = R.string.UserErrorMessage_Sync_pairingError_description
    ),
    /**
     * An error was thrown and the pen didn't accept a write instruction.
     */
    DeviceCommLayerError(
        titleRes = R.string.UserErrorMessage_Sync_logicError_title,
        messageRes = R.string.UserErrorMessage_Sync_logicError_description
    ),
    /**
     * Bluetooth must be enabled
     */
    BleDisabled(
        titleRes = R.string.UserErrorMessage_Sync_bluetoothOffError_title,
        messageRes = R.string.UserErrorMessage_Sync_bluetoothOffError_description
    ),
    /**
     * Bluetooth must be authorized in order to operate. Prompt the user.
     */
    BleUnauthorized(
        titleRes = R.string.UserErrorMessage_Sync_bluetoothAuthorizationError_title,
        messageRes = R.string.UserErrorMessage_Sync_bluetoothAuthorizationError_description
    ),
    /**
     * No dermapen was found before the scan timed out.
     */
    ScanTimeOut(
        titleRes = R.string.UserErrorMessage_Sync_connectTimeOutError_title,
        messageRes = R.string.UserErrorMessage_Sync_connectTimeOutError_description
    ),
    /**
     * If we DO find the pen, but it disconnects and can't reconnect, we
     * estimate that it is out of range of the phone.  Or otherwise not available.
     */
    OutOfRange(
        titleRes = R.string.UserErrorMessage_Sync_connectionLostError_title,
        messageRes = R.string.UserErrorMessage_Sync_connectionLostError_description
    ),
    /**
     * Basically this is a network connection failure
     */
    CloudFailure(
        titleRes = R.string.UserErrorMessage_Cloud_internet_title,
        messageRes = R.string.UserErrorMessage_Cloud_internet_description
    ),
    /**
     * To go to the cloud the user must enter credentials.
     */
    AuthenticationError(
        titleRes = R.string.UserErrorMessage_Cloud_authentication_title,
        messageRes = R.string.UserErrorMessage_Cloud_authentication_description
    ),
    /**
     * The pen is already registered to another account.
     */
    PenAlreadyRegistered(
        titleRes = R.string.UserErrorMessage_Cloud_alreadyRegistered_title,
        messageRes = R.string.UserErrorMessage_Cloud_alreadyRegistered_description
    ),

    /**
     * this is for custom exceptions not known ahead of time
     */
    Generic(titleRes = R.string.Errors_generic, messageRes = null),
    ;

    /**
     * Always succeeds, because every entry supplies a titleRes.
     */
    fun title(context: Context):String = context.getString(titleRes)

    /**
     * Returns the description, throwing if this failure has none.
     */
    fun description(context: Context): CharSequence {
        // Throws for Generic, which has no messageRes; use descriptionOrNull when the failure may
        // be Generic.
        return descriptionOrNull(context)?: throw IllegalStateException("Unexpected null value for description of $this")
    }

    /**
     * Returns null only when messageRes is null.
     */
    fun descriptionOrNull(context: Context):CharSequence?{
        return if (messageRes != null) {
            val baseString = context.getString(messageRes)
            // The ":ble-icon:" placeholder is replaced by the Bluetooth drawable. Strings without
            // it are returned unchanged.
            if (baseString.contains(bleIconToken)) {
                baseString.insertIcon(context, bleIconToken, R.drawable.baseline_bluetooth_22)
            } else {
                baseString
            }
        } else null
    }

}
