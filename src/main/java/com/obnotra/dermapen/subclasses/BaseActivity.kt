/*
 * Gives the app's activities shared helpers: starting other activities, showing alert and error
 * dialogs, and asking for location and Bluetooth runtime permissions. A permission request stores
 * the caller's callback in a field, returns true at once if access is already granted, and
 * otherwise may show a rationale dialog before asking the system. The system's answer arrives in
 * onRequestPermissionsResult, which uses the request code to pick the stored callback. Only one
 * callback of each kind is kept, so a second request made before the first answer replaces the
 * first callback. A subclass that overrides onRequestPermissionsResult must call super for these
 * callbacks to run.
 */
package com.obnotra.dermapen.subclasses

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.obnotra.dermapen.R

open class BaseActivity : AppCompatActivity() {

    /**
     * Both request codes are matched in onRequestPermissionsResult and must stay different so each
     * answer reaches the right callback.
     */
    private val PERMISSIONS_REQUEST_LOCATION = 100
    private val PERMISSIONS_REQUEST_BLUETOOTH = 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    //
    // for intent easy usage
    //

    internal fun start(activity: Class<*>) {
        val intent = Intent(this, activity)
        startActivity(intent)
    }

    internal fun startIntent(intent: Intent) {
        startActivity(intent)
    }

    //
    // Alert (with ok button)
    //

    internal fun showAlert(title: String, message: String) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(title)
        alertBuilder.setMessage(message)
        // A null listener means the button only closes the dialog.
        alertBuilder.setNegativeButton(getString(R.string.Generics_ok), null)
        alertBuilder.show()
    }

    internal fun showError(error: String) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(getString(R.string.Generics_error))
        alertBuilder.setMessage(error)
        alertBuilder.setNegativeButton(getString(R.string.Generics_ok), null)
        alertBuilder.show()
    }

    internal fun showErrorDialog(
        title: String,
        description: CharSequence,
        onDismissListener: (() -> Unit)? = null
    ) {
        // Back or an outside tap cancels the dialog and runs onDismissListener here; the button
        // closes it without cancelling, so the listener runs once on either path.
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setIcon(R.drawable.baseline_error_outline_24)
            .setOnCancelListener {
                onDismissListener?.invoke()
            }

        builder.setNegativeButton(getString(R.string.Generics_dismiss)) { dialog, which ->
            onDismissListener?.invoke()
        }
        builder.show()
    }

    //
    // Permissions
    //

    private var onLocationPermissionCallback: ((Boolean) -> Unit)? = null

    fun hasLocationPermissions(): Boolean {
        return ActivityCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasBluetoothPermissions(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true // No runtime permission required below API 31
        }
        return ActivityCompat.checkSelfPermission(
            this,
            android.Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission(onLocationPermissionCallback: (Boolean) -> Unit) {
        // The callback is stored before any check so that onRequestPermissionsResult can reach it
        // later.
        this.onLocationPermissionCallback = onLocationPermissionCallback
        if (hasLocationPermissions()) {
            onLocationPermissionCallback(true)
        } else {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // This is true when the user has refused before without blocking further prompts.
                // The explanation dialog is shown first, and only its OK button makes the request.
                // If the dialog is cancelled instead, no request is made and the callback is never
                // called.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.LandingView_LocationPermission_title))
                        .setMessage(getString(R.string.LandingView_LocationPermission_message))
                        .setPositiveButton(getString(R.string.Generics_ok)) { _, _ ->
                            requestLocationPermission()
                        }
                        .create()
                        .show()
                } else {
                    requestLocationPermission()
                }
            }
        }
    }

    fun requestBluetoothPermission(onBluetoothPermissionCallback: (Boolean) -> Unit) {
        this.onBluetoothPermissionCallback = onBluetoothPermissionCallback
        // Below API 31 this check is always true, so the callback gets true without any prompt.
        if (hasBluetoothPermissions()) {
            onBluetoothPermissionCallback(true)
        } else {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        android.Manifest.permission.BLUETOOTH_SCAN
                    )
                ) {
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.LandingView_BluetoothPermission_title))
                        .setMessage(getString(R.string.LandingView_BluetoothPermission_message))
                        .setPositiveButton("OK") { _, _ ->
                            requestBluetoothPermission()
                        }
                        .create()
                        .show()
                } else {
                    requestBluetoothPermission()
                }
            }
        }
    }

    private fun requestLocationPermission() {
        // On API 29 (Q) background location is asked for in the same prompt; from API 30 the system
        // ignores a prompt that holds both. Fine location stays first, so grantResults[0] refers to it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ),
                PERMISSIONS_REQUEST_LOCATION
            )
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ),
                PERMISSIONS_REQUEST_LOCATION
            )
        }
    }

    private fun requestBluetoothPermission() {
        // This method is only reached when hasBluetoothPermissions is false, which needs API 31 or
        // later, so the version check always passes here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                ),
                PERMISSIONS_REQUEST_BLUETOOTH
            )
        }
    }

    /**
     * Holds the last callback from requestBluetoothPermission until the system's answer arrives.
     */
    private var onBluetoothPermissionCallback: ((Boolean) -> Unit)? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            // grantResults is empty when the prompt was interrupted, and that counts as a refusal.
            // Fine location is checked again before reporting success.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    onLocationPermissionCallback?.invoke(true)
                } else {
                    onLocationPermissionCallback?.invoke(false)
                }
            } else {
                onLocationPermissionCallback?.invoke(false)
            }
        } else if (requestCode == PERMISSIONS_REQUEST_BLUETOOTH) {
            // Both Bluetooth permissions are needed, to scan and to connect.
            onBluetoothPermissionCallback?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

}
