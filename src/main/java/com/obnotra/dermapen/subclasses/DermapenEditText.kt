/*
 * Edit field that, after setupValidation is called, runs validationBlock on each change and shows
 * validationErrorMessage as its error when the block returns false, clearing it when true. Both
 * properties are read at each change, so they can be set before or after setup. A null block
 * leaves the error unchanged, and each setup call adds another listener.
 */
package com.obnotra.dermapen.subclasses

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class DermapenEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    var validationBlock: ((String) -> Boolean)? = null
    var validationErrorMessage: String? = null

    fun setupValidation() {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validationBlock?.let {
                    val isValid = it.invoke(s.toString())
                    error = if (isValid) null else validationErrorMessage
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }
        })
    }
}
