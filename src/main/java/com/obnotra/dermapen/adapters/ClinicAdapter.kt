/*
 * Shows clinics in a RecyclerView, one row per clinic with its name as the title and its address
 * as the subtitle. Taps are reported through ClinicAdapterInterface. The adapter inflates
 * row_clinic and creates a ClinicHolder for each row. onBindViewHolder then passes the clinic at
 * that position to the holder, which stores it so that a later tap reports whichever clinic the
 * row is showing at that moment.
 */
package com.obnotra.dermapen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnotra.dermapen.R
import com.obnotra.dermapen.models.Clinic

class ClinicAdapter(private val context: Context, private val clinics: ArrayList<Clinic>, private val clinicAdapterInterface: ClinicAdapterInterface): RecyclerView.Adapter<ClinicAdapter.ClinicHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_clinic, parent, false)
        return ClinicHolder(context, view, clinicAdapterInterface)
    }

    override fun getItemCount() = clinics.size

    override fun onBindViewHolder(holder: ClinicHolder, position: Int) {
        clinics[position].apply { holder.bindClinic(this) }
    }

    class ClinicHolder(private val context: Context, private val view: View, private val clinicAdapterInterface: ClinicAdapterInterface) : RecyclerView.ViewHolder(view), View.OnClickListener  {

        /**
         * Null until the first bind, so a tap on an unbound row reports nothing.
         */
        private var clinic: Clinic? = null

        init {
            // Registered once per holder; a recycled row keeps this listener and only swaps the
            // stored clinic.
            view.setOnClickListener(this)
        }

        fun bindClinic(clinic: Clinic) {
            this.clinic = clinic
            view.apply {
                this.findViewById<TextView>(R.id.titleTextView).text = clinic.name
                this.findViewById<TextView>(R.id.subtitleTextView).text = clinic.address
            }
        }

        override fun onClick(v: View?) {
            clinic?.apply {
                clinicAdapterInterface.clinicWasSelected(this)
            }
        }

    }

    interface ClinicAdapterInterface {
        fun clinicWasSelected(clinic: Clinic)
    }
}
