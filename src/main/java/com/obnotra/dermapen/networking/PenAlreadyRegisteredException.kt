/*
 * Signals a pen registration error whose message contains "400", raised by registerPen.
 */
package com.obnotra.dermapen.networking

class PenAlreadyRegisteredException(msg: String): Exception(msg)
