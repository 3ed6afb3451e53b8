/*
 * Shows the server's clinics in a list. Tapping one closes this screen and opens product
 * registration with that clinic's id. Each load first fetches the clinic list, then requests each
 * clinic's details separately, and builds the adapter only once every detail answer has arrived.
 * Pull-to-refresh starts a new load, and a counter read by all callbacks makes answers from older
 * loads return early.
 */
package com.obnotra.dermapen.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotra.dermapen.R
import com.obnotra.dermapen.adapters.ClinicAdapter
import com.obnotra.dermapen.databinding.ActivitySelectClinicBinding
import com.obnotra.dermapen.models.Clinic
import com.obnotra.dermapen.models.UsageType
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseActivity
import org.json.JSONObject
import unnamed.OEM

class SelectClinicActivity : BaseActivity(), ClinicAdapter.ClinicAdapterInterface {
    lateinit var binding: ActivitySelectClinicBinding
    lateinit var clinicAdapter: ClinicAdapter
    /**
     * Filled in the order the detail answers arrive, not the server list's order, and emptied at
     * the start of every load.
     */
    var clinics = arrayListOf<Clinic>()

    /**
     * Counts the loads, so the answers of a load that a newer one has replaced are dropped.
     */
    private var loads = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectClinicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.clinicRecyclerView.layoutManager = LinearLayoutManager(this)

        loadClinics()
        binding.swipeRefresh.setOnRefreshListener {
            loadClinics()
        }
    }

    private fun loadClinics() {
        clinics.clear()
        // On the first load no adapter is set yet, so the safe call does nothing.
        binding.clinicRecyclerView.adapter?.notifyDataSetChanged()
        // Each callback captures this number; a refresh during load 1 makes loads 2, so load 1's
        // late answers are ignored.
        val load = ++loads

        APICalls.getClinics(this, {
            if (load != loads) return@getClinics
            if (it.length() == 0 && OEM.usageType == UsageType.CLINIC) {
                // Clinic users must create a clinic before registering a product.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.Generics_error))
                builder.setMessage(getString(R.string.SelectClinic_createClinicBeforeRegisteringProduct))
                builder.setNegativeButton(getString(R.string.Generics_ok)) { _, _ -> finish() }
                builder.show()
                return@getClinics
            }

            // Shared countdown over the detail callbacks; with 3 clinics it reaches 0 only on the
            // third answer, whichever clinic that is.
            var clinicsLeftToParse = it.length()
            // No clinics means no detail answers, so the spinner stops here.
            if (it.length() == 0) binding.swipeRefresh.isRefreshing = false
            for (i in 0 until it.length()) {
                val id = it.getJSONObject(i).getInt("id")
                APICalls.getClinicInfo(this, id, { clinicJSON: JSONObject ->
                    if (load != loads) return@getClinicInfo
                    val clinic: Clinic = Clinic.parseJSON(clinicJSON)
                    clinics.add(clinic)

                    clinicsLeftToParse--
                    if (clinicsLeftToParse <= 0) {
                        clinicAdapter = ClinicAdapter(this, clinics, this)
                        binding.clinicRecyclerView.adapter = clinicAdapter
                        binding.clinicRecyclerView.adapter!!.notifyDataSetChanged()
                        binding.swipeRefresh.isRefreshing = false
                    }
                }, {
                    // The countdown never reaches zero after a failed detail request, so this load
                    // never rebuilds the list.
                    binding.swipeRefresh.isRefreshing = false
                    showError(it)
                })
            }
        }, {
            binding.swipeRefresh.isRefreshing = false
            showError(it)
        })
    }

    override fun clinicWasSelected(clinic: Clinic) {
        val intent = Intent(this, RegisterProductActivity::class.java)
        intent.putExtra("INTENT_ClinicID", clinic.id)
        // Finishing first keeps this screen off the back stack behind registration.
        finish()
        startActivity(intent)
    }
}
