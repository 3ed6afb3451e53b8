/*
 * Displays one clinic whose details arrive as intent extras. onCreate reads every extra into
 * fields, fills the text views and asks for the map asynchronously. onMapReady then reads the
 * coordinates and name from those fields to place a fixed, non-scrollable marker view. The three
 * buttons open the clinic URL in a browser, forward the details to CreateClinicStep1Activity for
 * editing, or confirm and call APICalls.deleteClinic behind a progress overlay, closing the screen
 * once the deletion succeeds.
 */
package com.obnotra.dermapen.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obnotra.dermapen.R
import com.obnotra.dermapen.activities.create_clinic.CreateClinicStep1Activity
import com.obnotra.dermapen.databinding.ActivityClinicBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.properties.Delegates

class ClinicActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * USAGE: ClinicActivity requires:
     * INTENT_ClinicID (int, required) serverside ID of clinic
     * INTENT_ClinicName (String, required) Name of clinic
     * INTENT_ClinicAddress (String, required) Address of clinic
     * INTENT_ClinicURL (String, required) URL of clinic
     * INTENT_ClinicCountry (String, required) Country of clinic
     * INTENT_ClinicPhoneNumber (String, required) Phone number of clinic
     * INTENT_ClinicLat (double) Latitude of clinic
     * INTENT_ClinicLon (double) Longitude of clinic
     */

    private lateinit var binding: ActivityClinicBinding
    private lateinit var clinicName: String
    private lateinit var clinicAddress: String
    private lateinit var clinicUrl: String
    private lateinit var clinicCountry: String
    private lateinit var clinicPhoneNumber: String
    /**
     * Delegates.notNull throws if read before assignment, but onCreate always assigns these three,
     * since getIntExtra and getDoubleExtra fall back to their defaults when an extra is absent.
     */
    private var clinicID by Delegates.notNull<Int>()
    private var clinicLat by Delegates.notNull<Double>()
    private var clinicLon by Delegates.notNull<Double>()
    /**
     * Stays null until onMapReady delivers the map instance.
     */
    private var map: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityClinicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get data from intent
        clinicID = intent.getIntExtra("INTENT_ClinicID", -1)
        // The !! makes creation throw a NullPointerException if the launching intent omits any of
        // these string extras.
        clinicName = intent.getStringExtra("INTENT_ClinicName")!!
        clinicAddress = intent.getStringExtra("INTENT_ClinicAddress")!!
        clinicUrl = intent.getStringExtra("INTENT_ClinicURL")!!
        clinicCountry = intent.getStringExtra("INTENT_ClinicCountry")!!
        clinicPhoneNumber = intent.getStringExtra("INTENT_ClinicPhoneNumber")!!
        // A missing coordinate becomes -1.0 instead of failing, so the marker is placed at (-1.0,
        // -1.0) if both are absent.
        clinicLat = intent.getDoubleExtra("INTENT_ClinicLat", -1.0)
        clinicLon = intent.getDoubleExtra("INTENT_ClinicLon", -1.0)

        // Update UI
        binding.clinicNameTextView.text = clinicName
        binding.clinicAddressTextView.text = clinicAddress
        binding.clinicUrlTextView.text = clinicUrl
        binding.clinicPhoneNumberTextView.text = clinicPhoneNumber

        // Setup map
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The callback fires later with this activity as receiver; every field it reads is already
        // assigned above, so the order of these steps matters.
        mapFragment.getMapAsync(this)

        // Set buttons
        binding.viewWebsiteButton.setOnClickListener {
            viewWebsiteButtonClicked()
        }

        binding.editClinicButton.setOnClickListener {
            editClinicButtonClicked()
        }

        binding.deregisterButton.setOnClickListener {
            deregisterButtonClicked()
        }
    }

    /**
     * Runs after onCreate and again each time the activity returns to the foreground, for example
     * after the edit screen is closed.
     */
    override fun onResume() {
        super.onResume()

        // Refresh user details; results are ignored here
        APICalls.getUserDetails(this, { }, { })
    }

    /**
     * Scroll and zoom are both turned off, so the view stays fixed on the clinic marker.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map

        // Restrict user from moving map or zooming in
        map.uiSettings.isScrollGesturesEnabled = false
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isZoomGesturesEnabled = false

        // Create latlng
        val clinicLatLng = LatLng(clinicLat, clinicLon)

        // Set marker at latlng
        val clinicMarkerOptions = MarkerOptions()
        clinicMarkerOptions.position(clinicLatLng)
        clinicMarkerOptions.title(clinicName)
        map.addMarker(clinicMarkerOptions)

        // Move camera
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                clinicLatLng,
                15f
            )
        )
    }

    /**
     * Shows or hides the spinner and the dimmed overlay together, so the two never disagree;
     * INVISIBLE keeps their layout space.
     */
    fun toggleProgressBar(toggleOn: Boolean) {
        if (toggleOn) {
            binding.progressBar.visibility = View.VISIBLE
            binding.dimmedBackground.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.dimmedBackground.visibility = View.INVISIBLE
        }
    }

    private fun viewWebsiteButtonClicked() {
        var uri = Uri.parse(clinicUrl)

        if (uri.scheme == null)
            uri = Uri.parse("https://$clinicUrl")

        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Only the ID, name, country, URL and phone number are forwarded; the address and coordinates
     * are not passed to the edit flow.
     */
    private fun editClinicButtonClicked() {
        val intent = Intent(
            this,
            CreateClinicStep1Activity::class.java
        )
        intent.putExtra("INTENT_ClinicID", clinicID)
        intent.putExtra("INTENT_ClinicName", clinicName)
        intent.putExtra("INTENT_ClinicCountry", clinicCountry)
        intent.putExtra("INTENT_ClinicURL", clinicUrl)
        intent.putExtra("INTENT_ClinicPhoneNumber", clinicPhoneNumber)
        startActivity(intent)
    }

    /**
     * Deletion needs two dialogs: this confirmation, whose cancel button does nothing, and a
     * result dialog shown after the server call.
     */
    private fun deregisterButtonClicked() {
        val builder = AlertDialog.Builder(this)
            .setTitle(getString(R.string.Generics_warning))
            .setMessage(getString(R.string.ClinicView_DeleteDialog_confirmation))
            .setNegativeButton(getString(R.string.Generics_cancel), null)
            .setPositiveButton(getString(R.string.Generics_delete)) { _, _ ->
                toggleProgressBar(true)
                // Both callbacks hide the overlay before showing anything, so the screen is never
                // left dimmed whichever way the call ends.
                APICalls.deleteClinic(this, clinicID,
                    {
                        toggleProgressBar(false)

                        // The OK button on this dialog is the only path that calls finish, so the
                        // activity stays open after a failed deletion.
                        val successDialog = AlertDialog.Builder(this)
                            .setTitle(getString(R.string.ClinicView_successfullyDeletedClinic))
                            .setNegativeButton(getString(R.string.Generics_ok)) { _, _ ->
                                finish()
                            }

                        successDialog.show()

                    },
                    {
                        toggleProgressBar(false)
                        // The failure value from deleteClinic is handed straight to showError.
                        showError(it)
                    })

            }

        builder.show()
    }

}
