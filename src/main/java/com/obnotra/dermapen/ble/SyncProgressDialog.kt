/*
 * Shows a non-cancellable dialog that reports BLE sync progress with a status message and either
 * an indeterminate spinner or a percentage bar. The views are looked up once from the inflated
 * layout in init. Each update() call shows the dialog if it is hidden and sets the message from
 * the update's msgRes. It uses the bar and percentage when the update is UpdatingFirmware and the
 * spinner for anything else.
 */
package com.obnotra.dermapen.ble

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.obnotra.dermapen.R

class SyncProgressDialog(private val activity : AppCompatActivity){

    private val dialog: AlertDialog
    private val progressText: TextView
    private val percentText: TextView
    private val firmwareProgress: ProgressBar
    private val spinner: ProgressBar

    init{
        val builder = AlertDialog.Builder(activity)
        val view = activity.layoutInflater.inflate(R.layout.progress_dialog,null)
        progressText = view.findViewById(R.id.progressStatusTextView)
        percentText = view.findViewById(R.id.percentTextView)
        firmwareProgress = view.findViewById(R.id.firmwareProgressBar)
        spinner = view.findViewById(R.id.progressBar)

        builder.setView(view)
        // this dialog cannot be cancelled.
        builder.setCancelable(false)

        dialog = builder.create()
    }

    fun update(update: BleProgressUpdate){

        // An update with no msgRes leaves the status text empty.
        val msg = (update.msgRes)?.let { activity.getString(it) } ?: ""
        val progress : Float? = (update as? UpdatingFirmware)?.progress

        // log the status and any firmware progress
        Log.i("BLE", "$msg${if (progress != null) " progress: ${progress}" else ""}")

        // Because of this check, update() can be called without a prior show().
        if(!dialog.isShowing) {
            dialog.show()
        }

        progressText.text = msg

        if(progress != null){

            spinner.visibility = View.GONE

            // progress is a fraction; 0.375 becomes 37, since toInt truncates.
            val percentComplete = (progress * 100).toInt()

            firmwareProgress.visibility = View.VISIBLE
            percentText.visibility = View.VISIBLE

            // set firmware progress to the new percentage complete
            firmwareProgress.progress = percentComplete
            percentText.text = activity.getString(R.string.raw_percent,percentComplete)
        }else{
            // otherwise, show the spinner
            firmwareProgress.visibility = View.GONE
            // Any non-firmware update hides the bar and percentage and shows the spinner again.
            percentText.visibility = View.GONE

            spinner.visibility = View.VISIBLE
        }
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }


}
