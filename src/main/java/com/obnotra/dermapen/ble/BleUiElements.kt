/*
 * Holds the views that sync results write to; the firmware label is optional.
 */
package com.obnotra.dermapen.ble

import android.view.View
import android.widget.TextView

class BleUiElements(val viewForDiagnostic: View, val firmwareVersionTextView: TextView? = null)
