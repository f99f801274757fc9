// Stand-in helper shared by the Baidu and Tencent location stand-ins (device location): one fix from the system LocationManager (last known, else one fresh update, 10 s at most) and its address from Geocoder.
package standin

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

object SystemLocation {
    const val OK = 0
    const val NO_PERMISSION = 1
    const val NO_FIX = 2

    fun request(context: Context, looper: Looper, done: (Location?, Address?, Int) -> Unit) {
        val handler = Handler(looper)
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        var answered = false
        fun answer(loc: Location?, code: Int) {
            if (answered) return
            answered = true
            done(loc, loc?.let { address(context, it) }, code)
        }
        try {
            val providers = lm?.getProviders(true).orEmpty()
            val last = providers.mapNotNull { lm?.getLastKnownLocation(it) }.maxByOrNull { it.time }
            val provider = providers.firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
            if (last != null || lm == null || provider == null) {
                handler.post { answer(last, if (last != null) OK else NO_FIX) }
                return
            }
            val listener = LocationListener { answer(it, OK) }
            @Suppress("DEPRECATION")
            lm.requestSingleUpdate(provider, listener, looper)
            handler.postDelayed({ lm.removeUpdates(listener); answer(null, NO_FIX) }, 10_000)
        } catch (e: SecurityException) {
            handler.post { answer(null, NO_PERMISSION) }
        }
    }

    @Suppress("DEPRECATION")
    private fun address(context: Context, loc: Location): Address? =
        if (!Geocoder.isPresent()) null
        else runCatching { Geocoder(context).getFromLocation(loc.latitude, loc.longitude, 1)?.firstOrNull() }.getOrNull()
}
