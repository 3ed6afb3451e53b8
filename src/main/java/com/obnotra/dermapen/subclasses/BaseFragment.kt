package com.obnotra.dermapen.subclasses

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

open  class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    //
    // for intent easy usage
    //

    internal fun start(activity: Class<*>) {
        // requireActivity throws IllegalStateException when the fragment is not attached. The same
        // holds for requireContext in showAlert below; showError shows nothing then.
        val intent = Intent(requireActivity(), activity)
        startActivity(intent)
    }

    //
    // Alert (with ok button)
    //

    internal fun showAlert(title: String, message: String) {
        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setTitle(title)
        alertBuilder.setMessage(message)
        alertBuilder.setNegativeButton("OK", null)
        alertBuilder.show()
    }

    internal fun showError(error: String) {
        // A request's error can arrive after the fragment has left its screen.
        val alertBuilder = AlertDialog.Builder(context ?: return)
        alertBuilder.setTitle("Error")
        alertBuilder.setMessage(error)
        alertBuilder.setNegativeButton("OK", null)
        alertBuilder.show()
    }

    internal fun requireBaseActivity(): BaseActivity {
        // Throws ClassCastException if the host activity does not extend BaseActivity.
        return requireActivity() as BaseActivity
    }
}
