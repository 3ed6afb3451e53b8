package com.obnotra.dermapen.activities

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Styles the first occurrence of link as an underlined link; any tap on the whole TextView runs
 * listener.
 */
fun makeTextClickableWithUnderlinedLink(textView: TextView, link: String, listener: () -> Unit) {
  val string = SpannableString(textView.text)

  val indexOfLink = textView.text.indexOf(link)

  // Throws IllegalStateException when link is not in the text.
  check(indexOfLink != -1) { "link must be contained within text in textView text." }

  val clickableSpan = object : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
      ds.isUnderlineText = true
      ds.color = ds.linkColor
    }

    override fun onClick(widget: View) {
      // do nothing here. handled by the view click listener
    }
  }

  string.setSpan(clickableSpan, indexOfLink, indexOfLink + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

  textView.movementMethod = LinkMovementMethod.getInstance()
  textView.text = string

  // The span's onClick is empty, so this view-wide listener is the only click handler.
  textView.setOnClickListener {
    listener()
  }
}
