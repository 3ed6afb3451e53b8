/*
 * Reads this app's own package info from PackageManager with the GET_ACTIVITIES flag and returns
 * its versionCode or its versionName, which may be null.
 */
package com.obnotra.dermapen.utils

import android.content.Context
import android.content.pm.PackageManager

class AppInfo {
    companion object {
        fun versionCode (context: Context): Int {
            return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).versionCode
        }
        fun versionNumber (context: Context): String? {
            return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).versionName
        }
    }

}
