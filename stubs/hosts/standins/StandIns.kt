// Starts the stand-ins for every outside host the app calls (its cloud, Microsoft's token endpoint
// and Graph, Google's Places and Geocoding web APIs), each with fresh data, and points the app's
// networking at them. Stand-in plumbing, not the app's code.
package standins

import android.content.Context
import com.androidnetworking.AndroidNetworking

object StandIns {
    /** Starts every host stand-in with no data and hands AndroidNetworking the loopback client. */
    fun start(app: Context) {
        CloudStandIn.start()
        MicrosoftStandIn.start()
        // Google's Places and Geocoding stand-in is started on the next line.
        PlacesStandIn.start()

        AndroidNetworking.initialize(app, LoopbackHosts.client)
    }
}
