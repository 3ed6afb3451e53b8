/*
 * Runs once per process before any activity starts, initializing the AndroidNetworking client with
 * the application context and planting Timber's debug logging tree.
 */
package com.obnotra.dermapen

import android.app.Application
import com.androidnetworking.AndroidNetworking
import timber.log.Timber

class DermapenApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AndroidNetworking.initialize(applicationContext)
        Timber.plant(Timber.DebugTree())
    }
}
