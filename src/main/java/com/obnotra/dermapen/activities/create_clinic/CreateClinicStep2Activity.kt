/*
 * Second step of clinic registration: it reads the clinic details from the launching intent, lets
 * the user search for an address, and forwards the details with the chosen place. Typing in the
 * address field requests autosuggested places for the clinic's country and fills the dropdown.
 * Picking a suggestion records it as the selected place, fetches its full details, and shows the
 * formatted address. The next button opens the review screen only once a place has been picked.
 */
package com.obnotra.dermapen.activities.create_clinic

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityCreateClinicStep2Binding
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import com.obnotra.dermapen.subclasses.GooglePlace

class CreateClinicStep2Activity : BaseActivity() {
    private lateinit var binding: ActivityCreateClinicStep2Binding
    private var id: Int? = null
    private lateinit var name: String
    private lateinit var countryCode: String
    private lateinit var url: String
    private lateinit var phone: String
    var selectedPlace: GooglePlace? = null

    var places: ArrayList<GooglePlace> = arrayListOf()
    var addresses: ArrayList<String> = arrayListOf()

    lateinit var addressAdapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateClinicStep2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // Falls back to -1 when the intent carries no clinic ID, so id is never null after this
        // point.
        id = intent.getIntExtra("INTENT_ClinicID", -1)
        // Each !! here throws if the launching activity left out that extra, so every caller must
        // supply name, country code, URL and phone.
        name = intent.getStringExtra("INTENT_ClinicName")!!
        countryCode = intent.getStringExtra("INTENT_CountryCode")!!
        url = intent.getStringExtra("INTENT_ClinicURL")!!
        phone = intent.getStringExtra("INTENT_ClinicPhoneNumber")!!

        addressAdapter = ArrayAdapter(
            this,
            android.R.layout.select_dialog_item,
            addresses,
        );

        binding.addressEditText.setAdapter(addressAdapter)
        // The dropdown only appears after two characters have been typed.
        binding.addressEditText.threshold = 2

        val activity = this
        binding.subtitleTextView.text = getString(R.string.RegisterClinicView_subtitle, "Dp Home")

        // The click position is used as an index into places, so places and the adapter's
        // addresses must stay in the same order and be replaced together.
        binding.addressEditText.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, l ->
                val place = places[position]
                // Set before the fetch, so the next button works once a suggestion is tapped even
                // if fetching details fails.
                selectedPlace = place
                place.fetchInformation(
                    activity,
                    {
                        // Reads selectedPlace rather than place, so if another suggestion is
                        // tapped before this callback runs, the address shown is the latest pick.
                        binding.addressTextView.text = selectedPlace!!.formattedAddress()
                        binding.addressTextView.visibility = View.VISIBLE
                    },
                    {
                        showError(it)
                    })
            }

        binding.addressEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each text change, including a deletion, sends a new suggestion request with the
            // current text and the clinic's country code.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text != null) {
                    APICalls.getPlacesAutoSuggest(
                        activity,
                        text.toString(),
                        countryCode,
                        {
                            // Both lists are swapped for the new results, and a fresh adapter is
                            // attached because the old adapter still holds the previous list.
                            places = it
                            addresses = GooglePlace.strings(it)
                            addressAdapter = ArrayAdapter(
                                activity,
                                android.R.layout.select_dialog_item,
                                addresses,
                            );
                            binding.addressEditText.setAdapter(addressAdapter)
                            addressAdapter.notifyDataSetChanged()
                        },
                        { message ->
                            showError(message)
                        }
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        binding.previousButton.setOnClickListener {
            previousButtonClicked()
        }

        binding.nextButton.setOnClickListener {
            nextButtonClicked()
        }

    }

    private fun nextButtonClicked() {
        // Does nothing until a suggestion has been picked.
        selectedPlace?.let { place ->
            val intent = Intent(this, CreateClinicReviewDetailsActivity::class.java)
            intent.putExtra("INTENT_ClinicID", id)
            intent.putExtra("INTENT_ClinicName", name)
            intent.putExtra("INTENT_ClinicPhoneNumber", phone)
            intent.putExtra("INTENT_ClinicURL", url)
            intent.putExtra("INTENT_ClinicGooglePlace", place)
            startActivity(intent)
        }
    }

    private fun previousButtonClicked() {
        // Closes this step and returns to the screen that opened it, keeping no entered address.
        finish()
    }

    private fun editButtonClicked() {
        // Passes the same clinic extras as the next button, but selectedPlace may still be null
        // here.
        val intent = Intent(this, CreateClinicEditAddressActivity::class.java)
        intent.putExtra("INTENT_ClinicID", id)
        intent.putExtra("INTENT_ClinicName", name)
        intent.putExtra("INTENT_ClinicPhoneNumber", phone)
        intent.putExtra("INTENT_ClinicURL", url)
        intent.putExtra("INTENT_ClinicGooglePlace", selectedPlace)
        startActivity(intent)
    }

}
