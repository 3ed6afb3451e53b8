package com.obnotra.dermapen.networking

import android.content.Context
import com.obnotra.dermapen.utils.ArrayListUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONException

/**
 * This is an abstraction of the APICalls object which provides suspending functions
 * for use in coroutines instead of callbacks.
 */
class DermapenCloudApi(private val context: Context) {
    /**
     * Must be set through setKeyInfo before getSettings, getBlacklist, getNewFirmware or
     * postSyncData run, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var keyInfo: ArrayList<UByte>

    fun setKeyInfo(keyInfo: ArrayList<UByte>) {
        // Keeps the caller's list itself, so later changes to that list reach later requests.
        this.keyInfo = keyInfo
    }

    /**
     * Gets the settings of the dermapen device
     */
    suspend fun getSettings(serialNumber: String) : ArrayList<UByte>  = suspendCancellableCoroutine { continuation ->
        APICalls.getSettings(context, serialNumber, keyInfo, onSuccessJsonEncrypt(continuation), onError(continuation))
    }

    suspend fun getBlacklist(): ArrayList<UByte> = suspendCancellableCoroutine { continuation ->
        APICalls.getBlacklist(context, keyInfo, onSuccessJsonEncrypt(continuation), onError(continuation))
    }

    /**
     * Checks if a new version is available
     */
    suspend fun isNewVersionAvailable(currentVersion: String): Boolean = suspendCancellableCoroutine { continuation ->
        APICalls.isNewVersionAvailable(context, currentVersion, continuation::resume, onError(continuation))
    }

    /**
     * Get the new firmware from the Dermapen Cloud API
     */
    suspend fun getNewFirmware(currentVersion: String): ArrayList<UByte> = suspendCancellableCoroutine { continuation ->
        APICalls.getNewFirmware(context, keyInfo, currentVersion, onSuccessJsonEncrypt(continuation), onError(continuation))
    }

    /**
     * Send syncing data back to the Dermapen Cloud
     */
    suspend fun postSyncData(oemId: String, serialNumber: String , firmwareVersion: String, softwareVersion: String,
                             usageList: ArrayList<UByte>, errorList: ArrayList<UByte>)  {

        // The type argument is needed because the success callback resumes with Unit and nothing
        // is returned.
        suspendCancellableCoroutine<Unit> { continuation ->
            APICalls.saveSyncData(context, oemId, serialNumber, firmwareVersion, softwareVersion,
                                  usageList, errorList, keyInfo, { continuation.resume(Unit) }, onError(continuation))
        }
    }

    /**
     * Update app device information
     */
    suspend fun postDeviceInfo(oemId: String, appVersion: String, osVersion: String, deviceModel: String) {

        suspendCancellableCoroutine<Unit> { continuation ->
            APICalls.updateDeviceInfo(context, oemId, appVersion, osVersion, deviceModel,
                { continuation.resume(Unit) }, onError(continuation))
        }
    }

    /**
     * Registers the given pen. An error message containing "400" is reported
     * as [PenAlreadyRegisteredException].
     */
    @Throws(JSONException::class)
    suspend fun registerPen(deviceName: String, serialNumber: String, clinicId: Int = -1) {
        suspendCancellableCoroutine<Unit> { continuation ->
            APICalls.registerPen(context, deviceName, serialNumber, clinicId,
                { continuation.resume(Unit) }) { msg: String ->
                    if (msg.contains("400"))
                        // Any message containing "400" anywhere matches, not only a status code.
                        continuation.cancel(PenAlreadyRegisteredException(msg))
                    else
                        continuation.cancel(DermapenCloudException(msg))
                }
        }
    }
    /**
     * Onerror handler generator that simply cancels the coroutine
     * with the error message.
     */
    private fun <T> onError(continuation: CancellableContinuation<T>): (String) -> Unit {
        // Cancelling with a cause makes the suspended caller throw that cause instead of
        // returning.
        return { msg: String -> continuation.cancel(DermapenCloudException(msg)) }
    }

    /**
     * Onsuccess handler generator that resumes the continuation.
     * This is used for encrypted data where the cloud returns json which
     * we then have to convert to an ArrayList<UByte>.
     */
    private fun onSuccessJsonEncrypt(continuation: CancellableContinuation<ArrayList<UByte>>)
            : (JSONArray) -> Unit
    {
        // The whole JSON array is converted before the continuation is resumed.
        return { jsonArray: JSONArray ->
            val list = ArrayListUtils.jsonArrayToUByteArrayList(jsonArray)
            continuation.resume(list)
        }
    }
}
