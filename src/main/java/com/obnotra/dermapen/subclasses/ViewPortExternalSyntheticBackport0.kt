/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.obnotra.dermapen.subclasses

internal class ViewPortExternalSyntheticBackport0
