/*
 * Robolectric tests of location and address picking, with the device position set through the
 * shadow of the system LocationManager. The first test calls the page's JavaScript bridge as a
 * page would. It reads the answers from the WebView's last loaded URL, the app config and toasts,
 * then follows the map picker that is opened for result back into the page. The second test drives
 * the map picker alone: its nearby list, camera moves, keyword search and the result or cancel it
 * returns.
 */
package com.xs.wfm.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.PoiInfo
import com.xs.wfm.ui.agent.small.map.AddressListAdapter
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import com.xscashier.zs.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddressPickerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared by hostAt and the first test, which switch the GPS provider off and on through it.
     */
    private val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * Depth-first: returns the view itself if it is a WebView, otherwise the first hit among a
     * group's children in order, or null.
     */
    private fun find(v: android.view.View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * Enables GPS and gives it this last known fix, which is the position the next location
     * request can find.
     */
    private fun hostAt(lat: Double, lng: Double) {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 })
    }

    /**
     * Strips the javascript:localInfoCallBack('…') wrapper from the last loaded URL and parses the
     * rest as JSON; a URL of any other shape leaves text that makes JSONObject throw.
     */
    private fun callback(web: WebView) = shadowOf(web).lastLoadedUrl.removePrefix("javascript:localInfoCallBack('").removeSuffix("')").let(::JSONObject)

    @Test
    fun theHostLocationReachesTheAppAndThePageAndThePickedAddressToo() {
        val page = AndroidHost.launch(Intent(app, WfmWebviewActivity::class.java).putExtra("url", "https://localhost/x")) as WfmWebviewActivity
        val web = find(page.findViewById(R.id.llContainer))!!
        val bridge = shadowOf(web).getJavascriptInterface("android") as WfmAndroidInterface
        // With GPS off, the request ends in the location-not-open toast instead of a callback.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        bridge.getLatitudeInfo()
        AndroidHost.settle(1)
        assertEquals(app.getString(R.string.rationale_location_not_open), ShadowToast.getTextOfLatestToast())

        // With permissions granted and a fix at 30.24247, 120.14878, the latitude lands in the app
        // config and the page gets the longitude as the string 120.14878.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        hostAt(30.24247, 120.14878)
        bridge.getLatitudeInfo()
        assertTrue(AndroidHost.settle(3) { shadowOf(web).lastLoadedUrl.startsWith("javascript:localInfoCallBack") })
        assertEquals(30.24247, XsConstant.AppConfig.mLocation.getLatitude()!!, 1e-9)
        assertEquals("120.14878", callback(web).getJSONObject("location").getString("lng"))
        // asked twice before a fix comes: one answer, and a listener may leave as it hears it
        var heard = 0
        val locations = com.talnevel.loclib.LocationManager.getInstance()
        bridge.getLatitudeInfo()
        bridge.getLatitudeInfo()
        // The first listener removes itself inside its own onSuccess, and this must not disturb
        // delivery to the second; heard counts only the second, so 1 means the two requests
        // brought one answer.
        listOf(false, true).forEach { leaves ->
            locations.addLocationListener(object : ULocationResultListener {
                override fun onSuccess(platform: LocationPlatform?, result: ULocationResult?) {
                    if (leaves) locations.removeLocationListener(this) else heard++
                }
                override fun onError(platform: LocationPlatform?, code: Int, message: String?) {}
                override fun Diagnostic(locType: Int, diagnosticType: Int, message: String?) {}
            })
        }
        AndroidHost.settle(2)
        assertEquals(1, heard)

        // getLocalInfo opens the map picker for result with request code 2056, passing the host
        // latitude as an extra.
        bridge.getLocalInfo()
        assertTrue(AndroidHost.settle(3) { shadowOf(page).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(UenChooseAddressActivityTencent::class.java.name, pick.intent.component?.className)
        assertEquals(2056, pick.requestCode)
        assertEquals(30.24247, pick.intent.getDoubleExtra("latitude", 0.0), 1e-9)
        // A cancelled pick still answers the page with the host location. An OK pick answers with
        // the returned province, city, district and address, and its longitude goes under the key
        // longtitude as spelled.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertTrue(shadowOf(web).lastLoadedUrl.contains("120.14878"))
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("province", "浙江省").putExtra("city", "杭州市")
            .putExtra("district", "西湖区").putExtra("address", "龙井路1号").putExtra("latitude", 30.2).putExtra("longtitude", 120.1))
        callback(web).let { assertEquals(listOf("浙江省", "杭州市", "西湖区", "龙井路1号"), listOf("province", "city", "district", "address").map(it::getString)) }
    }

    @Test
    fun theMapListsNearbyPlacesFollowsTheCameraSearchesAndReturnsThePick() {
        // The place name passed as city_name is expected as the first nearby row once the list
        // settles.
        val picker = AndroidHost.launch(Intent(app, UenChooseAddressActivityTencent::class.java)
            .putExtra("latitude", 30.24247).putExtra("longtitude", 120.14878).putExtra("city", "杭州市")
            .putExtra("address", "浙江省杭州市西湖区龙井路1号").putExtra("city_name", "西湖风景名胜区")) as UenChooseAddressActivityTencent
        val nearby = picker.findViewById<RecyclerView>(R.id.poi_list)
        fun first() = (nearby.adapter as AddressListAdapter?)?.mPoiInfos?.firstOrNull()?.name
        assertTrue(AndroidHost.settle(3) { first() == "西湖风景名胜区" })
        // Measuring and laying out by hand creates the view holders, so row 1 can be looked up.
        nearby.measure(0, 0); nearby.layout(0, 0, 1080, 1920)
        val row = nearby.findViewHolderForAdapterPosition(1)!!.itemView
        val shown = mutableListOf<String?>()
        // Records the first name at each full data change, so the list updates caused by the drags
        // can be counted.
        nearby.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { shown += first() }
        })
        // two quick drags: only the places of where the map stops are listed, the place passed in selected again
        val map = picker.findViewById<MapView>(R.id.mMapView).map
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(23.1064, 113.3245)))
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(30.2430, 120.1490)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("西湖风景名胜区"), shown)
        row.performClick() // tapped while the rows wait to be laid out again: it has no position
        assertFalse(picker.isFinishing)
        // A move that is allowed to settle does replace the list, here with 外滩 first.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(31.2402, 121.4906)))
        assertTrue(AndroidHost.settle(3) { first() == "外滩" })

        // Typing a query fills the separate search list; tapping the first of its two hits
        // finishes the picker with RESULT_OK and the place name, province, city and district as
        // extras.
        picker.findViewById<EditText>(R.id.inputEt).setText("广州")
        val found = picker.findViewById<RecyclerView>(R.id.poiList)
        assertTrue(AndroidHost.settle(3) { found.adapter!!.itemCount == 2 })
        found.measure(0, 0); found.layout(0, 0, 1080, 1920)
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(AndroidHost.settle(3) { picker.isFinishing })
        shadowOf(picker).resultIntent.let {
            assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
            assertEquals(listOf("广州塔", "广东省", "广州市", "海珠区"), listOf("city_name", "province", "city", "district").map(it::getStringExtra))
        }

        // Opened with no extras and then cancelled, the picker returns RESULT_CANCELED and no
        // result intent.
        val cancelled = AndroidHost.launch(Intent(app, UenChooseAddressActivityTencent::class.java)) as UenChooseAddressActivityTencent
        cancelled.findViewById<android.view.View>(R.id.cancelAddress).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertNull(shadowOf(cancelled).resultIntent)
    }
}
