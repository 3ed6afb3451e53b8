/*
 * Maps usage types to and from strings; CLINIC is written as "Medical", and parsing ignores case,
 * treating any unrecognised text as CLINIC.
 */
package com.obnotra.dermapen.models

enum class UsageType {
    CONSUMER,
    CLINIC;

    fun rawValue() : String {
        return when (this) {
            CONSUMER -> "Consumer"
            CLINIC -> "Medical"
        }
    }

    companion object {
        fun rawValue(str: String) : UsageType {
            return when (str.uppercase()) {
                "CONSUMER" -> CONSUMER
                "MEDICAL" -> CLINIC
                else -> CLINIC
            }
        }
    }
}
