/*
 * Stateless string checks reached through the companion object. Two of them delegate to Android's
 * Patterns regexes and one scans characters.
 */
package com.obnotra.dermapen.utils

import android.util.Patterns

class StringUtils {
    companion object {
        fun isValidEmailAddress(string: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(string).matches()
        }

        fun containsLetters(string: String): Boolean {
            // Returns true at the first letter found; an empty string gives false.
            return string.any { it.isLetter() }
        }

        /**
         * A web address with or without its scheme, e.g. "www.example.com".
         */
        fun isValidURL(string: String): Boolean {
            return Patterns.WEB_URL.matcher(string).matches()
        }
    }
}
