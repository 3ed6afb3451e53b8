/*
 * Maps each cloud environment to a base address; uri(path) concatenates onto that base, which
 * already ends in a slash.
 */
package com.obnotra.dermapen.networking

enum class Environment(private val uri: String) {
    Prod("https://cloud.example/api/mobile/");

    fun baseURI() : String = uri
    fun uri(path: String) : String = uri + path
    companion object {
        // Selects which cloud environment is used
        fun environment(): Environment = Prod
    }
}
