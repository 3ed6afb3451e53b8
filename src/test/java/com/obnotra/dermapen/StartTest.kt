/*
 * Checks that the activity the manifest launcher starts is LandingActivity and that, after setup,
 * it shows b2cLoginButton and hides loginButton.
 */
package com.obnotra.dermapen

import android.app.Activity
import android.content.Intent
import android.view.View
import com.obnotra.dermapen.activities.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun manifestLauncherShowsB2CSignIn() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DermapenApplication)
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity the manifest declares, and
        // the !! fails the test if there is none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, postCreate, resume and visible, so the visibilities checked
        // are the ones after onResume.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        assertTrue(activity is LandingActivity)
        val b2c = activity.findViewById<View>(R.id.b2cLoginButton)!!
        assertEquals(View.VISIBLE, b2c.visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.loginButton)!!.visibility)
    }
}
