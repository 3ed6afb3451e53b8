// Stand-in for navigation-ui-ktx's BottomNavigationView.setupWithNavController extension (that
// artifact is not served here): it hands on to navigation-ui's NavigationUI.setupWithNavController.
package androidx.navigation.ui

import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.setupWithNavController(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}
