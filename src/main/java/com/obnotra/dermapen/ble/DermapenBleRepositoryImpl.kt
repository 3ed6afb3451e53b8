/*
 * Syncs one pen over BLE and returns a BleSyncResult. It connects, reads the key to trigger
 * pairing and reads the pen's identity. It can register the pen, then fetches settings and the
 * blacklist from the cloud. After that it either installs newer firmware and runs the whole sync
 * once more, or writes the lists to the pen and uploads its usage and error data. Progress goes
 * out through one state flow, and the lateinit fields filled early in connectAndSync are read
 * later by justFinishSync. Any throwable is turned into a Failure by routeToFailureResult.
 */
package com.obnotra.dermapen.ble

import android.os.Build

import com.obnotra.dermapen.networking.DermapenCloudApi
import com.obnotra.dermapen.networking.DermapenCloudException
import com.obnotra.dermapen.networking.PenAlreadyRegisteredException
import com.punchthrough.bluetooth.DeviceNotConnectedException

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect

import timber.log.Timber

import unnamed.OEM

class DermapenBleRepositoryImpl(
    private val dermapenBle: DermapenConnectionManager,
    private val coroutineScope: CoroutineScope,
    private val cloudApi: DermapenCloudApi,
    private val appVersionName: String,
) :
    DermapenBleRepository {

    /**
     * Starts as Disconnected; as a StateFlow it keeps only the latest value, so emit never
     * suspends here and tryEmit always succeeds.
     */
    private val _progress = MutableStateFlow<BleProgressUpdate>(Disconnected)
    override val bleProgressUpdates: Flow<BleProgressUpdate> = _progress


    /**
     * Filled at the start of every sync and read later by justFinishSync; reading it before the
     * first sync fills it throws.
     */
    private lateinit var serialNumber: String
    override val firmwareVersion: String?
        get() = _firmwareVersion
    private lateinit var softwareVersion: String
    /**
     * Set from the pen on each sync and read with !! in three places, so it must be filled before
     * the cloud version check, firmware fetch or upload.
     */
    private var _firmwareVersion: String? = null
    private lateinit var settings: ArrayList<UByte>
    private lateinit var blacklist: ArrayList<UByte>
    // Set once a firmware update is tried, so the sync repeated after it updates no more.
    private var alreadyTriedUpdatingFirmware = false

    override suspend fun connectAndSync(registrationInfo: Int?): BleSyncResult {
        try {
            // Try to connect (calls subscribe)
            Timber.w("BLE:  Connecting to Device")
            // firmwareUpdatePath sets Verifying before it calls this again, so the screen keeps
            // showing verification instead of dropping back to Connecting.
            if (_progress.value != Verifying){
                // don't override the verify stage if it's already underway.
                _progress.emit(Connecting)
            }
            dermapenBle.connectAndSubscribe()

            // Try to Read the key, to trigger pairing if neccessary
            _progress.emit(Syncing)
            // The first read is where pairing happens, so both a timeout and any other BLE error
            // map to PairingDeclined; only the diagnostic text tells them apart.
            try {
                val key = dermapenBle.getKeyInfo()
                cloudApi.setKeyInfo(key)
                Timber.i("BLE: keyInfo = $key")
            } catch (t:BleTimeoutException){
                return Failure(
                    SyncFailure.PairingDeclined,
                    msgDiagnostic="Timed out on first read.  Likely a pairing dialog was not acknowledged within timeout (20 seconds)."
                )
            } catch (t:DermapenBleException) {
                return Failure(
                    SyncFailure.PairingDeclined,
                    msgDiagnostic="BleException on first read, not timeout. Likely pairing was declined."
                )
            }
            serialNumber = dermapenBle.getSerialNumber()
            val deviceName = dermapenBle.getDeviceName()
            _firmwareVersion = dermapenBle.getFirmwareVersion()
            softwareVersion = dermapenBle.getSoftwareVersion()
            Timber.w("BLE: serialNumber = $serialNumber")
            Timber.w("BLE: deviceName = $deviceName")
            Timber.w("BLE: firmwareVersion = $firmwareVersion")
            Timber.i("BLE: softwareVersion = $softwareVersion")
            // Null skips registration; a registration error such as PenAlreadyRegisteredException
            // falls to the outer catch.
            if (registrationInfo != null){
                cloudApi.registerPen(deviceName, serialNumber, registrationInfo)

            }
            settings = cloudApi.getSettings(serialNumber)
            blacklist = cloudApi.getBlacklist()
            Timber.i("BLE: Got settings file from cloud, length ${settings.size}")
            Timber.i("BLE: Got blacklist file from cloud, length ${blacklist.size}")


            val isNewVersionAvailable = cloudApi.isNewVersionAvailable(firmwareVersion!!)
            // After one update the repeated sync goes straight to justFinishSync even if the cloud
            // still reports a newer version; the flag is never cleared in this class.
            if (isNewVersionAvailable && !alreadyTriedUpdatingFirmware) {
                return firmwareUpdatePath()
            }
            return justFinishSync()
        } catch (t:Throwable){
            return routeToFailureResult(t)

        }

    }

    /**
     * The first matching type wins. Anything unmatched becomes Generic. A cancelled caller, its
     * screen gone, gets no Failure to show: the pen is let go and the cancellation goes on.
     */
    private suspend fun routeToFailureResult(t: Throwable): Failure {
        // The disconnect must come first, because ensureActive throws CancellationException and
        // nothing after it would run.
        if (!coroutineContext.isActive) dermapenBle.cancelAndDisconnect()
        coroutineContext.ensureActive()
        if (t is DermapenCloudException){
            return Failure(
                SyncFailure.CloudFailure,
                msgDiagnostic = "Error: ${t.message}"
            )
        } else if (t is PenAlreadyRegisteredException){
            return Failure(
                SyncFailure.PenAlreadyRegistered,
                msgDiagnostic = "Error: ${t.message}"
            )
        } else if (t is DeviceNotConnectedException){
            return Failure(
                SyncFailure.OutOfRange,
                msgDiagnostic = "Error: ${t.message}"
            )
        } else if (t is DermapenBleException){
            return Failure(
                SyncFailure.DeviceCommLayerError,
                msgDiagnostic = "Error: ${t.message}"
            )
        } else {
            // Only this branch also hands over localizedMessage as a positional argument.
            return Failure(SyncFailure.Generic, t.localizedMessage, msgDiagnostic = "Error: ${t.message}")
        }
    }

    private suspend fun firmwareUpdatePath(): BleSyncResult {
        // Set before anything can fail, so a failed update is not retried by this instance.
        alreadyTriedUpdatingFirmware = true
        var job: Job? = null
        try{
            // first get file from the cloud
            _progress.emit(UpdatingFirmware(null))
            val newFirmware = cloudApi.getNewFirmware(_firmwareVersion!!)
            _progress.emit(UpdatingFirmware(0f))

            //then install it on the device
            job = coroutineScope.launch{
                dermapenBle.progressUpdates().collect{
                    _progress.tryEmit(UpdatingFirmware(it))
                }
            }
            Timber.i("BLE: Got firmware image from cloud, length ${newFirmware.size}")
            Timber.i("BLE: ")
            Timber.i("BLE: Updating firmware...")
            Timber.i("BLE: ")
            dermapenBle.updateFirmware(newFirmware)
            Timber.i("BLE: ")
            Timber.i("BLE: DONE updating firmware...")
            Timber.i("BLE: ")
            job.cancel()
            _progress.emit(Verifying)

            // Drops the link, waits a fixed 2000 ms, then reruns the full sync, which reads the
            // firmware version again from the pen.
            dermapenBle.cancelAndDisconnect()
            delay(2000)
            // Firmware is updated, repeat the ble sync task.
            val syncAfter = connectAndSync()
            // connectAndSync turns its own errors into Failure, so that result is passed on
            // unchanged; success falls through to SyncComplete.
            if (syncAfter is Failure){
                return syncAfter
            }

        } catch (t:Exception){
            Timber.i("BLE: Inside general catch")
            job?.cancel()
            return routeToFailureResult(t)
        }
        return SyncComplete
    }

    override fun disconnect() {
        dermapenBle.cancelAndDisconnect()
    }


    @Throws(DermapenBleException::class)
    private suspend fun justFinishSync(): BleSyncResult{
        _progress.emit(Syncing)

        // read usage and error lists, write blacklist and settings, then upload sync and device data
        val usageList = dermapenBle.getUsageList()
        val errorList = dermapenBle.getErrorList()
        Timber.i("Read usageList file, of size ${usageList.size}")
        Timber.i("Read errorList file, of size ${errorList.size}")
        // The lists read above are taken before the blacklist and settings are written to the pen.
        dermapenBle.writeBlackList(blacklist)
        dermapenBle.writeSettings(settings)
        Timber.i("Finished writing black list and settings.")
        val osVersion = Build.VERSION.RELEASE
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"

        cloudApi.postSyncData(OEM.id, serialNumber, _firmwareVersion!!, softwareVersion, usageList, errorList)
        cloudApi.postDeviceInfo(OEM.id, appVersionName, osVersion!!, deviceName)
        // The disconnect happens only on this success path; on errors routeToFailureResult
        // disconnects only when the caller was cancelled.
        dermapenBle.cancelAndDisconnect()
        return SyncComplete
    }

}
