/*
 * Exposes build-flavour values as properties initialised once, when the object is first accessed.
 */
package unnamed

import android.content.Context
import com.obnotra.dermapen.BuildConfig
import com.obnotra.dermapen.R
import com.obnotra.dermapen.models.UsageType

/**
 * The values of this build's flavour, read from BuildConfig.
 */
object OEM {
    val id: String = BuildConfig.OEM_ID
    val usageType: UsageType = UsageType.rawValue(BuildConfig.OEM_USAGE_TYPE)
    val b2cLoginEnabled: Boolean = BuildConfig.OEM_B2C_LOGIN_ENABLED
    /**
     * appName is the flavour name itself, not a string resource.
     */
    val appName: String = BuildConfig.FLAVOR

    fun getValidSKUs(): Array<String>? {
        return BuildConfig.OEM_VALID_SKUS
    }

    /**
     * The raw resource holding the MSAL configuration of the B2C sign-in.
     */
    fun msalFileID(context: Context): Int {
        // The context argument is not read; every call returns the same resource id.
        return R.raw.auth_config_b2c
    }
}
