package com.obnotra.dermapen.networking

/**
 * This exception is thrown when an error is reported for any of the
 * [DermapenCloudApi] methods.
 */
class DermapenCloudException(msg: String): Exception(msg)
