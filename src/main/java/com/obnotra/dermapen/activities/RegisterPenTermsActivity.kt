/*
 * Gates pen registration behind terms acceptance. A stored acceptance skips straight to
 * RegisterProductActivity. Otherwise the Next button is enabled only while the checkbox is ticked,
 * and the terms text carries an underlined link that opens the terms document. Accepting stores
 * the flag in DataManager before moving on.
 */
package com.obnotra.dermapen.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityRegisterPenTermsBinding
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity

class RegisterPenTermsActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterPenTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterPenTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // The early return skips all listener and link setup for users who already accepted.
        if (DataManager.sharedInstance.acceptedTermsAndConditions(this)) {
            acceptedTerms()
            return
        }

        setupLinkText()

        val termsOfUseButton = binding.termsOfUseButton
        termsOfUseButton.setOnClickListener {
            // isSelected serves as the toggle state and isChecked mirrors it, so Next tracks
            // whether the box is ticked.
            if (!termsOfUseButton.isSelected) {
                termsOfUseButton.isChecked = true
                termsOfUseButton.isSelected = true
            } else {
                termsOfUseButton.isChecked = false
                termsOfUseButton.isSelected = false
            }
            binding.nextButton.isEnabled = termsOfUseButton.isChecked
        }

        binding.nextButton.setOnClickListener {
            acceptedTerms()
        }
    }

    private fun setupLinkText() {
        // Declare the target text, which contains the word that will be used as a link
        val targetStr = getString(R.string.ReviewAccount_TermsOfUse_part2)

        makeTextClickableWithUnderlinedLink(binding.termsOfUseText, targetStr) {
            viewTerms()
        }
    }

    /**
     * Opens the terms document in whatever app handles ACTION_VIEW for the URI.
     */
    fun viewTerms() {
        val termsURL = "https://agreements.example/public-agreements/Consumer_Terms_Conditions.pdf"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(termsURL))
        startActivity(browserIntent)
    }

    fun acceptedTerms() {
        // Stored first so that later visits take the shortcut in onCreate.
        DataManager.sharedInstance.setAcceptedTermsAndConditions(this, true)
        val intent = Intent(this, RegisterProductActivity::class.java)
        startActivity(intent)
    }
}

/**
 * Styles the first occurrence of link inside the TextView's text as an underlined link. The click
 * is handled by the whole TextView rather than by the span.
 */
fun makeTextClickableWithUnderlinedLink(textView: TextView, link: String, listener: () -> Unit) {
  val string = SpannableString(textView.text)

  val indexOfLink = textView.text.indexOf(link)

  check(indexOfLink != -1) { "link must be contained within text in textView text." }

  val clickableSpan = object : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
      // Only appearance is set here: an underline in the paint's link colour.
      ds.isUnderlineText = true
      ds.color = ds.linkColor
    }

    override fun onClick(widget: View) {
      // do nothing here. handled by the view click listener
    }
  }

  // Exclusive bounds keep text inserted at either edge outside the span.
  string.setSpan(clickableSpan, indexOfLink, indexOfLink + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

  textView.movementMethod = LinkMovementMethod.getInstance()
  textView.text = string

  // Because the listener is on the whole view, a tap anywhere on the text calls listener, not only
  // a tap on the linked words.
  textView.setOnClickListener {
    listener()
  }
}
