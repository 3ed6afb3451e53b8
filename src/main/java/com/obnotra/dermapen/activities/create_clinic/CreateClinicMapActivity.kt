/*
 * Lets the user fix a clinic's position on a map before going on to the review step. onCreate
 * reads the clinic's id, name, URL, phone number and GooglePlace from the launching intent, then
 * requests the map asynchronously. onMapReady stores the map and frames the place's viewport once
 * the map has loaded. Dropping a pin takes the map's current center, marks it and writes it into
 * the GooglePlace. The next button forwards everything, but only after a pin has been dropped.
 */
package com.obnotra.dermapen.activities.create_clinic

import android.content.Intent
import android.os.Bundle
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityCreateClinicMapBinding
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.GooglePlace
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

class CreateClinicMapActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivityCreateClinicMapBinding
    
    private lateinit var map: GoogleMap
    private lateinit var googlePlace: GooglePlace
    private lateinit var name: String
    /**
     * Filled from getIntExtra with a default of -1, so after onCreate it holds -1 rather than null
     * when the extra is missing.
     */
    private var id: Int? = null
    /**
     * Stays null until the first pin is dropped, and nextButtonClicked refuses to continue while
     * it is null.
     */
    private var coordinates: LatLng? = null
    private lateinit var phone: String
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCreateClinicMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        id = intent.getIntExtra("INTENT_ClinicID", -1)
        name = intent.getStringExtra("INTENT_ClinicName")!!
        url = intent.getStringExtra("INTENT_ClinicURL")!!
        phone = intent.getStringExtra("INTENT_ClinicPhoneNumber")!!
        googlePlace = intent.getSerializableExtra("INTENT_ClinicGooglePlace") as GooglePlace
        
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        
        // Set values
        binding.subtitleTextView.text = getString(R.string.RegisterClinicView_subtitle, "Dp Home")
        
        // Set listeners
        binding.dropPinButton.setOnClickListener {
            dropPinButtonClicked()
        }

        binding.nextButton.setOnClickListener { 
            nextButtonClicked()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map

        map.uiSettings.isMyLocationButtonEnabled = true
        
        // The my-location layer is switched on only when the permission callback reports a grant.
        requestLocationPermission {
            if (it) {
                map.isMyLocationEnabled = true
            }
        }

        // Waits for the map to finish loading before fitting the viewport's southwest and
        // northeast corners with 10 px padding. Without a viewport the camera is left where it is.
        map.setOnMapLoadedCallback {
            googlePlace.viewPort?.let { viewPort ->
                map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        LatLngBounds(
                            LatLng(
                                viewPort.swLat,
                                viewPort.swLon
                            ),
                            LatLng(
                                viewPort.neLat,
                                viewPort.neLon
                            )
                        ),
                        10
                    )
                )
            }
        }
    }

    private fun nextButtonClicked() {
        if (coordinates == null) {
            showError(getString(R.string.RegisterClinicView_selectLocation))
            return
        }

        val intent = Intent(this, CreateClinicReviewDetailsActivity::class.java)

        intent.putExtra("INTENT_ClinicID", id)
        intent.putExtra("INTENT_ClinicName", name)
        intent.putExtra("INTENT_ClinicPhoneNumber", phone)
        intent.putExtra("INTENT_ClinicURL", url)
        // The GooglePlace passed on already carries the pin's latitude and longitude, which
        // setCoordinates wrote into it.
        intent.putExtra("INTENT_ClinicGooglePlace", googlePlace)

        startActivity(intent)
    }

    private fun dropPinButtonClicked() {
        // The map arrives asynchronously; until then there is no point to drop a pin on.
        if (::map.isInitialized) setCoordinates(map.cameraPosition.target)
    }

    private fun setCoordinates(latLng: LatLng) {
        // Clearing first removes the previous pin, so at most one marker is shown.
        map.clear()
        coordinates = latLng

        // The shared GooglePlace is updated in place, and this is how the chosen position reaches
        // the next screen.
        googlePlace.lat = latLng.latitude
        googlePlace.lon = latLng.longitude

        // Shows five decimals, so a latitude of 48.8566140 appears as 48.85661.
        binding.coordinatesValueTextView.text = "${String.format("%.5f", latLng.latitude)}, ${String.format("%.5f", latLng.longitude)}"

        map.addMarker(MarkerOptions().position(latLng))
        // Jumps to the new pin at zoom level 15 without animating.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }
}
