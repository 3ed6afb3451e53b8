/*
 * Declares the base type for sync outcomes and a helper that replaces a text marker in a string
 * with an inline drawable.
 */
package com.obnotra.dermapen.ble

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

sealed class BleSyncResult

internal const val bleIconToken = ":ble-icon:"

// Replaces the first occurrence of token with the given drawable
fun String.insertIcon(context: Context, token: String, @DrawableRes icon: Int): CharSequence {
    return SpannableString(this).also { ss ->
        val drawable = ResourcesCompat.getDrawable(context.resources, icon, null)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // The token must occur in the string and the icon must resolve to a drawable. Otherwise
        // indexOf yields -1 or drawable!! throws.
        val index = indexOf(token)
        ss.setSpan(ImageSpan(drawable!!, ImageSpan.ALIGN_BOTTOM), index, index + token.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
}
