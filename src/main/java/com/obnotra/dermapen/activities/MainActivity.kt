/*
 * Hosts the signed-in screen: bottom navigation bound to the nav host's controller, permission
 * requests on start, and a listener for forced logouts. A local broadcast receiver is registered
 * in onCreate and unregistered in onDestroy, so it listens only while this activity exists. When
 * an "ACTION_UnauthorisedResponse" broadcast carries a true "logout" extra, the login flag and
 * token are cleared and LandingActivity is brought to the front.
 */
package com.obnotra.dermapen.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityMainBinding
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity

class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navHostFragment: NavHostFragment



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The Bluetooth result is ignored; the location result goes only to standard output
        // through print.
        requestBluetoothPermission {  }
        requestLocationPermission { print("LocationPermission: $it") }

        // The main_container fragment must be a NavHostFragment, or this cast throws.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.main_container) as NavHostFragment
        binding.bottomNavigationView.setupWithNavController(navHostFragment.navController)
        // hide the clinics tab
        binding.bottomNavigationView.menu.removeItem(R.id.clinics_tab);

        // listen for logouts
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, IntentFilter(
            "ACTION_UnauthorisedResponse"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        super.onDestroy()
    }

    /**
     * Initialised when the activity is constructed, so it already exists when onCreate registers
     * it even though it is declared later.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A missing extra reads as false, so a broadcast without it changes nothing.
            val logout = intent.getBooleanExtra("logout", false);

            if (logout) {
                DataManager.sharedInstance.setIsLoggedIn(this@MainActivity, false)
                DataManager.sharedInstance.setLoginToken(this@MainActivity, null)

                val landingIntent = Intent(this@MainActivity, LandingActivity::class.java)
                // If LandingActivity is already on the back stack, the activities above it are
                // finished and that instance receives the intent; otherwise a new one is started.
                landingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(landingIntent)
            }
        }
    }
}
