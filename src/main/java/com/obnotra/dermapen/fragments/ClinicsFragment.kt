/*
 * Shows the user's clinics in a pull-to-refresh list. Each resume or swipe first fetches the
 * clinic ids, then fetches every clinic's details separately. The adapter is built once the count
 * of parsed details reaches the number of ids. A load counter drops answers from a load that a
 * newer one has replaced. The menu opens clinic creation, and tapping a row starts the clinic
 * screen with that clinic's fields as extras.
 */
package com.obnotra.dermapen.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotra.dermapen.R
import com.obnotra.dermapen.activities.ClinicActivity
import com.obnotra.dermapen.activities.create_clinic.CreateClinicStep1Activity
import com.obnotra.dermapen.adapters.ClinicAdapter
import com.obnotra.dermapen.databinding.FragmentClinicsBinding
import com.obnotra.dermapen.models.Clinic
import com.obnotra.dermapen.networking.APICalls
import com.obnotra.dermapen.subclasses.BaseFragment

class ClinicsFragment : BaseFragment(), ClinicAdapter.ClinicAdapterInterface {
    private var _binding: FragmentClinicsBinding? = null
    /**
     * Reading this throws while _binding is still null, that is, before onCreateView has run.
     */
    private val binding get() = _binding!!

    lateinit var clinicAdapter: ClinicAdapter

    /**
     * Cleared at the start of every load and refilled as detail answers come in, in the order they
     * arrive rather than the order of the ids.
     */
    val clinics: ArrayList<Clinic> = arrayListOf()

    /**
     * Counts the loads, so the answers of a load that a newer one has replaced are dropped.
     */
    private var loads = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentClinicsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the create-clinic item never
        // appears.
        setHasOptionsMenu(true)
        binding.clinicRecyclerView.layoutManager = LinearLayoutManager(requireContext())


        // A swipe runs the same load as onResume, and the spinner is stopped only by the load's
        // callbacks.
        binding.swipeRefresh.setOnRefreshListener {
            loadClinics()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume refreshes the list when the user comes back from another screen,
        // for example after creating a clinic.
        loadClinics()

        // Set title bar
        activity?.title = getString(R.string.MainTabBar_Tabs_Clinics_title)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.clinics_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.create_clinic -> {
                start(CreateClinicStep1Activity::class.java)
            }
        }
        // Every item, create_clinic included, falls through to the base handler, so the base class
        // decides the return value.
        return super.onOptionsItemSelected(item)
    }

    private fun loadClinics() {
        // The list is emptied even when no request follows, so a detached fragment is left showing
        // nothing.
        clinics.clear()
        binding.clinicRecyclerView.adapter?.notifyDataSetChanged()

        val activity = activity ?: return
        // For example, with loads at 2 this load takes 3. If a swipe starts load 4 before the
        // answers arrive, every callback of load 3 sees 3 != 4 and returns.
        val load = ++loads

        APICalls.getClinics(activity, {  ids ->
            if (load != loads) return@getClinics
            // The captured counter goes down once per parsed detail. With 3 ids it goes 3, 2, 1,
            // 0, and the third answer builds the adapter.
            var clinicsLeftToParse = ids.length()
            // No clinics means no detail answers, so the spinner stops here.
            if (ids.length() == 0) binding.swipeRefresh.isRefreshing = false
            for (index in 0 until ids.length()) {
                val id = ids.getJSONObject(index).getInt("id")

                APICalls.getClinicInfo(activity, id, { info ->
                    if (load != loads) return@getClinicInfo
                    val clinic = Clinic.parseJSON(info)
                    clinics.add(clinic)

                    clinicsLeftToParse -= 1

                    // A new adapter is made from the filled list only once per load, when the last
                    // detail has been parsed.
                    if (clinicsLeftToParse <= 0 && binding.clinicRecyclerView != null) {
                        clinicAdapter = ClinicAdapter(activity, clinics, this)
                        binding.clinicRecyclerView.adapter = clinicAdapter
                        clinicAdapter.notifyDataSetChanged()
                        binding.swipeRefresh.isRefreshing = false
                    }
                }, {
                    // A failed detail request stops the spinner and reports the message through
                    // BaseFragment's showError.
                    binding.swipeRefresh.isRefreshing = false
                    showError(it)
                })
            }
        }, {
            binding.swipeRefresh.isRefreshing = false
            showError(it)
        })
    }

    // Adapter interface function
    override fun clinicWasSelected(clinic: Clinic) {
        // The extras are keyed by these exact strings, so the code that reads them in the clinic
        // screen must use the same keys.
        val intent = Intent(requireActivity(), ClinicActivity::class.java)
        intent.putExtra("INTENT_ClinicID", clinic.id)
        intent.putExtra("INTENT_ClinicName", clinic.name)
        intent.putExtra("INTENT_ClinicCountry", clinic.country)
        intent.putExtra("INTENT_ClinicAddress", clinic.address)
        intent.putExtra("INTENT_ClinicPhoneNumber", clinic.phoneNumber)
        intent.putExtra("INTENT_ClinicURL", clinic.url)
        intent.putExtra("INTENT_ClinicLat", clinic.lat)
        intent.putExtra("INTENT_ClinicLon", clinic.lon)
        startActivity(intent)
    }
}
