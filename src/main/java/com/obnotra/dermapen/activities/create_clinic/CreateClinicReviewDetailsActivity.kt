/*
 * Shows a read-only summary of a clinic passed in through intent extras, pins its location on a
 * fixed map, and sends it to the server once the terms checkbox is ticked. onCreate reads the
 * extras into the fields and wires the buttons. onMapReady later reads the same googlePlace and
 * name. The create button picks APICalls.createClinic or APICalls.updateClinic from the id extra.
 * A progress overlay covers the screen while the call runs, and on success a dialog's OK button
 * returns to MainActivity.
 */
package com.obnotra.dermapen.activities.create_clinic

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obnotra.dermapen.R
import com.obnotra.dermapen.activities.MainActivity
import com.obnotra.dermapen.databinding.ActivityCreateClinicReviewDetailsBinding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.GooglePlace
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class CreateClinicReviewDetailsActivity : BaseActivity(), OnMapReadyCallback {
    private lateinit var binding: ActivityCreateClinicReviewDetailsBinding

    /**
     * Set from getIntExtra with a default of -1, so after onCreate it is never null; -1 stands for
     * "no clinic ID supplied".
     */
    private var id: Int? = null
    private lateinit var name: String
    private lateinit var url: String
    private lateinit var phone: String
    private lateinit var googlePlace: GooglePlace

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateClinicReviewDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        id = intent.getIntExtra("INTENT_ClinicID", -1)
        // The !! makes onCreate throw if any of these string extras is absent, so the caller must
        // supply name, URL and phone.
        name = intent.getStringExtra("INTENT_ClinicName")!!
        url = intent.getStringExtra("INTENT_ClinicURL")!!
        phone = intent.getStringExtra("INTENT_ClinicPhoneNumber")!!
        // A missing extra, or one of another type, makes this cast throw.
        googlePlace = intent.getSerializableExtra("INTENT_ClinicGooglePlace") as GooglePlace

        binding.clinicNameTextView.text = name
        binding.clinicAddressTextView.text = googlePlace.formattedAddress()
        binding.clinicUrlTextView.text = url
        binding.clinicPhoneNumberTextView.text = phone

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map callback arrives later, so the fields it reads have already been assigned above.
        mapFragment.getMapAsync(this)

        binding.subtitleTextView.text = getString(R.string.RegisterClinicView_subtitle, "Dp Home")
        binding.previousButton.setOnClickListener { previousButtonClicked() }
        binding.createClinicButton.setOnClickListener { createClinicButtonClicked() }
        binding.openTermsOfUseButton.setOnClickListener { termsOfUseButtonClicked() }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // With scroll and zoom disabled, the map acts as a static preview of the pin.
        googleMap.uiSettings.isScrollGesturesEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.uiSettings.isZoomGesturesEnabled = false

        // Unlike createClinic and updateClinic, which substitute 0.0, a null coordinate here
        // throws.
        val clinicLatLng = LatLng(googlePlace.lat!!, googlePlace.lon!!)

        val markerOptions = MarkerOptions()
        markerOptions.position(clinicLatLng)
        markerOptions.title(name)
        googleMap.addMarker(markerOptions)
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(clinicLatLng, 15.0f))
    }

    private fun createClinicButtonClicked() {
        // No network call is made until the user has agreed to the terms.
        if (!binding.termsOfUseButton.isChecked) {
            showError(getString(R.string.RegisterClinicView_pleaseAgreeToTerms))
            return
        }

        // The overlay is hidden again only inside the success and error callbacks of createClinic
        // or updateClinic.
        toggleProgressBar(true)

        // For example, with no ID extra the value is -1 and a new clinic is created, while an
        // extra of 42 calls updateClinic(42).
        if (id == null || id == -1) {
            createClinic()
        } else {
            updateClinic(id!!)
        }
    }

    private fun termsOfUseButtonClicked() {
        // This request shows no progress overlay, and failures go straight to showError.
        APICalls.getTermsOfUseURL(this, fun (url: String) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(browserIntent)
        }, fun (error: String) {
            showError(error)
        })
    }

    private fun toggleProgressBar(show: Boolean) {
        if (show) {
            binding.progressBar.visibility = View.VISIBLE
            binding.dimmedBackground.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.dimmedBackground.visibility = View.INVISIBLE
        }
    }

    private fun previousButtonClicked() {
        finish()
    }

    private fun createClinic() {
        // Null place fields are sent as empty strings and null coordinates as 0.0, so the request
        // always carries every field.
        val state = googlePlace.state ?: ""
        val postCode = googlePlace.postCode ?: ""
        val fullAddress = googlePlace.formattedAddress()
        val lat = googlePlace.lat ?: 0.0
        val lon = googlePlace.lon ?: 0.0
        val country = googlePlace.country ?: ""
        val town = googlePlace.town ?: ""

        APICalls.createClinic(this, name, url, phone, state, postCode, fullAddress, lat, lon, country, town, fun() {
            toggleProgressBar(false)

            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.RegisterClinicView_successfullyCreatedClinic))
            builder.setNegativeButton(getString(R.string.Generics_ok)) { _, _ ->
                val intent = Intent(this, MainActivity::class.java)
                // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is reused,
                // and the activities above it, this one included, are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            builder.show()
        }, fun (errorMessage: String) {
            toggleProgressBar(false)
            showError(errorMessage)
        })
    }

    /**
     * Sends the same fields as createClinic plus the clinic ID, and on success shows the same
     * "created" title.
     */
    private fun updateClinic(id: Int) {
        val state = googlePlace.state ?: ""
        val postCode = googlePlace.postCode ?: ""
        val fullAddress = googlePlace.formattedAddress()
        val lat = googlePlace.lat ?: 0.0
        val lon = googlePlace.lon ?: 0.0
        val country = googlePlace.country ?: ""
        val town = googlePlace.town ?: ""

        APICalls.updateClinic(this, id, name, url, phone, state, postCode, fullAddress, lat, lon, country, town, fun() {
            toggleProgressBar(false)

            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.RegisterClinicView_successfullyCreatedClinic))
            // OK is the only button. Dismissing the dialog any other way leaves the user on this
            // screen.
            builder.setNegativeButton(getString(R.string.Generics_ok)) { _, _ ->
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            builder.show()
        }, fun (errorMessage: String) {
            toggleProgressBar(false)
            showError(errorMessage)
        })
    }
}
