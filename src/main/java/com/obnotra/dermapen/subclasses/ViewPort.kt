/*
 * Serializable immutable value of four Double coordinates with value-based equality.
 */
package com.obnotra.dermapen.subclasses

import java.io.Serializable

data class ViewPort(
    val neLat: Double, val neLon: Double, val swLat: Double, val swLon: Double
): Serializable
