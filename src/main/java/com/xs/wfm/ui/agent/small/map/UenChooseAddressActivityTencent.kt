/*
 * Lets the user pick an address on a Tencent map. The screen opens at coordinates from the intent,
 * lists points of interest around the map centre, and offers keyword suggestions through
 * SearchTextWatcher. Every coordinate change is written to latitudeTem/longtitudeTem and passed to
 * relocate, which wraps the pair in a TencentLocation and hands it to onLocationChanged; that
 * method can move the camera and reverse-geocode the point into the nearby list. Picking a
 * suggestion, confirming, or tapping a nearby row ends in relocateAddress. It looks the chosen
 * point up once more for province, city and district, returns everything with RESULT_OK and
 * finishes. Each lifecycle callback is forwarded to mMapView.
 */
package com.xs.wfm.ui.agent.small.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentPoi
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.template.ext.hideKeyboard
import com.xs.template.utils.KLog
import com.xs.wfm.base.XsConstant.AddressEntity
import com.xs.wfm.bean.PoiInfo
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import kotlinx.android.synthetic.main.activity_choose_address_tencent.*

class UenChooseAddressActivityTencent : UenBaseActivity(), AddressListAdapter.MyOnItemClickListener {

    /**
     * base--> onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //实现沉浸式
        setFullScreen(true)
        super.onCreate(savedInstanceState)
    }

    // Adapter for nearby points (poi_list). It is created by the first applied reverse-geocode and
    // read by confirmAddress, so it stays null until that result arrives.
    private var mPoiItemAdapter: AddressListAdapter? = null
    // Suggestion adapter, public so that SearchTextWatcher and SearchResponseListener can replace
    // its rows.
    var mSearchListAdapter: SearchListAdapter? = null
    private var mTencentMap: TencentMap? = null
    // latitude/longtitude hold the coordinates the screen was opened with and also pick the
    // preselected nearby row. latitudeTem/longtitudeTem hold the point currently being resolved,
    // taken from the map centre, a search hit or the originals.
    var latitude = 0.0
    var latitudeTem = 0.0
    var longtitude = 0.0
    var longtitudeTem = 0.0
    var selectType: Int = 0
    // Address and name from the intent, compared with each nearby point to find the preselected
    // row.
    var address = ""
    var name = ""

    override fun bindLayout(): Int = R.layout.activity_choose_address_tencent

    /**
     * RecyclerView相关
     */
    private fun initRecyclerView() {
        // poi_list shows nearby points; its adapter is attached later, when the first
        // reverse-geocode result arrives.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        poi_list?.layoutManager = linearLayoutManager
        poi_list?.addOnScrollListener(RecyclerViewScrollListener())


        val searchLayoutManager = LinearLayoutManager(this)
        searchLayoutManager.orientation = LinearLayoutManager.VERTICAL
        poiList?.layoutManager = searchLayoutManager
        // poiList holds keyword suggestions. Its adapter is created here so that the search
        // classes can fill it as soon as typing starts.
        mSearchListAdapter = SearchListAdapter()
        mSearchListAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                view?.hideKeyboard()

                // Selecting a suggestion returns it straight away through relocateAddress, without
                // moving the map or refreshing the nearby list; a null item yields an empty
                // address and 0.0, 0.0.
                val itemSuggestInfo = mSearchListAdapter?.getItemSuggestInfo(position)
                KLog.d(TAG, "$itemSuggestInfo")
                //根据选中的item重新定位
                this@UenChooseAddressActivityTencent.relocateAddress(
                    itemSuggestInfo?.address ?: "",
                    itemSuggestInfo?.latitude ?: 0.0,
                    itemSuggestInfo?.longtitude ?: 0.0,
                    itemSuggestInfo?.key ?: ""
                )
            }
        })
        poiList?.adapter = mSearchListAdapter
        poiList?.addOnScrollListener(SuggestionScrollListener())
        //防止顶部展示view被子ViewGroup层级霸占，这里设置层级bringToFront
        rlAddressSave.bringToFront()
    }


    /**
     * base--> initView
     */
    override fun initView() {
        hideTitle()
        UltimateBarX.get(this).fitWindow(true).transparent().applyStatusBar()
        UltimateBarX.get(this).fitWindow(false).colorRes(com.talnevel.zxing.R.color.white)
            .applyNavigationBar()

        //RecyclerView
        initRecyclerView()
        //edit
        inputEt?.addTextChangedListener(SearchTextWatcher(this))
        inputEt?.setOnEditorActionListener(SearchEditorActionListener())
        confirmAddress.click {
            confirmAddress()
        }
        cancelAddress.click {
            finish()
        }

        // Missing extras default to 0.0 and 0. The temporary pair starts equal to the originals,
        // so the first relocate resolves the opening point.
        latitude = intent.getDoubleExtra(AddressEntity.LATITUDE, 0.0)
        longtitude = intent.getDoubleExtra(AddressEntity.LONGTITUDE, 0.0)
        selectType = intent.getIntExtra(SELECTADDRESS, 0)
        latitudeTem = latitude
        longtitudeTem = longtitude

        address = intent?.getStringExtra(AddressEntity.ADDRESS) ?: ""
        name = intent?.getStringExtra(AddressEntity.CITY_NAME) ?: ""
        KLog.d(
            TAG,
            "latitude=$latitude,longtitude=$longtitude,address=$address,name=$name"
        )
        // Zoom is set before relocate(true, true), which centres the camera on the opening point
        // and requests its nearby list.
        mTencentMap = mMapView?.map
        val cameraUpdate = CameraUpdateFactory.zoomTo(15f)
        mTencentMap?.moveCamera(cameraUpdate)
        relocate(true, true)
        mTencentMap?.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {

            }

            override fun onCameraChangeFinished(p0: CameraPosition?) {
                // mStatusChangeByItemClick starts true, so the first finished camera move is
                // skipped. The flag is cleared here and set nowhere else in this class, so every
                // later move reaches relocate.
                if (mStatusChangeByItemClick) {
                    //当点击item时地图也会触发这里的回调函数，所以要阻止一次，否则每一
                    //次点击都会再次定位(导致列表刷新、自动选中第一条数据、数据的经纬度变化、地图中心改变)
                    mStatusChangeByItemClick = false
                    return
                }
                if (p0?.target?.latitude != null) {
                    KLog.d(TAG, "${p0.target}")
                    // The new centre becomes the point to resolve; the camera is not moved again,
                    // since it is already there.
                    latitudeTem = p0.target.latitude
                    longtitudeTem = p0.target.longitude
                    relocate(false, true)
                }
            }
        })

    }


    // Read and cleared in onCameraChangeFinished.
    private var mStatusChangeByItemClick = true

    // moveMap recentres the camera on latitudeTem/longtitudeTem, and updateList reverse-geocodes
    // that point into the nearby list. Most getters of the object passed on return empty or zero
    // values. onLocationChanged reads latitude and longitude from it, plus name and address for
    // logging.
    fun relocate(moveMap: Boolean, updateList: Boolean) {
        onLocationChanged(moveMap, updateList, object : TencentLocation {
            override fun getTime(): Long {
                return 0
            }

            override fun isMockGps(): Int {
                return 0
            }

            override fun getGPSRssi(): Int {
                return 0
            }

            override fun getCoordinateType(): Int {
                return 0
            }

            override fun getadCode(): String {
                return ""
            }

            override fun getDistrict(): String {
                return ""
            }

            override fun getAreaStat(): Int {
                return 0
            }

            override fun getBearing(): Float {
                return 0.0f
            }

            override fun getSpeed(): Float {
                return 0.0f
            }

            // These getters read the fields when called; onLocationChanged calls them
            // synchronously, so they see the values set just before relocate.
            override fun getLatitude(): Double {
                return latitudeTem
            }

            override fun getLongitude(): Double {
                return longtitudeTem
            }

            override fun getAltitude(): Double {
                return 0.0
            }

            override fun getProvince(): String {
                return ""
            }

            override fun getAccuracy(): Float {
                return 0.0f
            }

            override fun getPoiList(): MutableList<TencentPoi> {
                return ArrayList()
            }

            override fun getDirection(): Double {
                return 0.0
            }

            override fun getCity(): String {
                return ""
            }

            override fun getName(): String {
                return ""
            }

            override fun getIndoorBuildingFloor(): String {
                return ""
            }

            override fun getTown(): String {
                return ""
            }

            override fun getIndoorLocationType(): Int {
                return 0
            }

            override fun getNationCode(): Int {
                return 0
            }

            override fun getIndoorBuildingId(): String {
                return ""
            }

            override fun getCityPhoneCode(): String {
                return ""
            }

            override fun getStreet(): String {
                return ""
            }

            override fun getCityCode(): String {
                return ""
            }

            override fun getAddress(): String {
                return ""
            }

            override fun getSourceProvider(): String {
                return ""
            }

            override fun getNation(): String {
                return ""
            }

            override fun getExtra(): Bundle {
                return Bundle()
            }

            override fun getVillage(): String {
                return ""
            }

            override fun getFakeReason(): Int {
                TODO("Not yet implemented")
            }

            override fun getFakeProbability(): Float {
                TODO("Not yet implemented")
            }

            override fun getProvider(): String {
                return ""
            }

            override fun getElapsedRealtime(): Long {
                return 0
            }

            override fun getStreetNo(): String {
                return ""
            }

        }, 0, "")
    }

    fun onLocationChanged(
        moveMap: Boolean,
        updateList: Boolean,
        location: TencentLocation,
        error: Int,
        reason: String
    ) {   //定位回调监听
        // relocate always passes error 0 and an empty reason; the guard also drops the work once
        // the activity is finishing or destroyed.
        if (error == TencentLocation.ERROR_OK && !isFinishing() && !isDestroyed()) {
            // The point is captured here so that the async callback can compare it with the
            // temporary fields and detect newer requests.
            val currentLatLng = LatLng(location.latitude, location.longitude)
            if (moveMap) {
                //设置当前地图的中心点位置
                val cameraUpdate = CameraUpdateFactory.newLatLng(currentLatLng)
                mTencentMap?.moveCamera(cameraUpdate)
            }
            if (updateList) {
                //拖动地图回调这里
                KLog.d(TAG, "updateList->" + " name:" + location.name + " address:" + location.address)
                val searchService = TencentSearch(this)
                //设置逆地址解析请求参数，根据传入的坐标点信息发起逆地址解析请求
                val param = Geo2AddressParam(currentLatLng).getPoi(true)
                searchService.geo2address(param, object : HttpResponseListener<BaseObject> {
                    override fun onSuccess(i: Int, baseObject: BaseObject?) {
                        if (baseObject == null) {
                            return
                        }
                        val obj = baseObject as Geo2AddressResultObject
                        // Stale responses are dropped. If the map moved from A to B before A's
                        // answer came, latitudeTem now holds B's value, so A's result fails this
                        // exact Double comparison and only B's result is shown.
                        if (latitudeTem == currentLatLng.latitude && longtitudeTem == currentLatLng.longitude) {
                            //进行定位拖动回调时搜索自己赋值给全局变量
                            KLog.d(
                                TAG,
                                "obj.result.address = ${obj.result.address},obj.result.ad_info.latLng = ${obj.result.ad_info.latLng}"
                            )
                            obj.result.pois?.forEach {
                                KLog.d(
                                    TAG,
                                    "for it.address=${it.address},it.latLng${it.latLng},it?.title=${it?.title}"
                                )
                            }

                            val addressList = mutableListOf<PoiInfo>()
                            // Index of the nearby point that equals the opening point in latitude,
                            // longitude, address and title. It is -1 when none matches, and if
                            // several match, the last one wins.
                            var mCurSelectPosTem = -1
                            obj.result.pois?.forEachIndexed { index, it ->
                                addressList.add(
                                    PoiInfo(
                                        address = it.address,
                                        name = it.title,
                                        latitude = it.latLng.latitude,
                                        longtitude = it.latLng.longitude
                                    )
                                )
                                if (it?.latLng?.latitude == latitude && it?.latLng?.longitude == longtitude && it?.address == address && it?.title == name) {
                                    mCurSelectPosTem = index
                                    KLog.d(TAG, "mCurSelectPosTem = $mCurSelectPosTem")
                                }
                            }

                            // The first applied result creates and attaches the adapter and
                            // registers this activity for row clicks; later results reuse it. In
                            // both paths the selection index is set before the rows are handed
                            // over.
                            if (mPoiItemAdapter == null) {
                                mPoiItemAdapter = AddressListAdapter(this@UenChooseAddressActivityTencent, addressList)
                                mPoiItemAdapter?.mCurSelectPos = mCurSelectPosTem
                                poi_list?.adapter = mPoiItemAdapter
                                mPoiItemAdapter?.setOnItemClickListener(this@UenChooseAddressActivityTencent)
                                KLog.d(TAG, "mPoiItemAdapter = null")
                            } else {
                                mPoiItemAdapter?.mCurSelectPos = mCurSelectPosTem
                                mPoiItemAdapter?.updateData(addressList)
                                KLog.d(TAG, "mPoiItemAdapter != null")
                            }

                            // Repeated after each update so that the top bar stays above the list;
                            // the status bar colour is applied again each time.
                            rlAddressSave.bringToFront()
                            ImmersionBar.with(this@UenChooseAddressActivityTencent)
                                .statusBarColor(R.color.c75000000).autoDarkModeEnable(true)
                                .init()
                        }
                    }

                    // A failed lookup leaves the current nearby list unchanged.
                    override fun onFailure(arg0: Int, arg1: String?, arg2: Throwable?) {
                    }
                })
            }
        }
    }


    /**
     *地图相关操作
     */
    override fun onResume() {
        // Each lifecycle callback reaches mMapView before the base class runs.
        mMapView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mMapView?.onPause()
        super.onPause()
    }

    /**
     *地图相关操作
     */
    override fun onDestroy() {
        mMapView?.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        mMapView?.onStart()
        super.onStart()
    }

    override fun onStop() {
        mMapView?.onStop()
        super.onStop()
    }

    /**
     * 确认选择
     */
    private fun confirmAddress() {
        // Copied to a local val so that the smart cast after the null check holds.
        val poiItemAdaper = mPoiItemAdapter
        if (poiItemAdaper?.mPoiInfos == null) return
        if (poiItemAdaper.mPoiInfos.size > 0) {
            // With no preselected row (-1), the first nearby point is taken. An empty or missing
            // list does nothing, so the screen stays open.
            val mCurSelectPos = if (poiItemAdaper.mCurSelectPos == -1) 0 else poiItemAdaper.mCurSelectPos
            val poiInfo = poiItemAdaper.mPoiInfos[mCurSelectPos]
            KLog.d(TAG, "$poiInfo")
            this@UenChooseAddressActivityTencent.relocateAddress(
                poiInfo?.address ?: "",
                poiInfo?.latitude ?: 0.0,
                poiInfo?.longtitude ?: 0.0,
                poiInfo?.name ?: ""
            )
        }
    }

    // position is ignored. confirmAddress uses the adapter's mCurSelectPos, so the returned point
    // is whatever the adapter holds as selected at that moment.
    override fun onItemClick(position: Int, poiInfo: PoiInfo?) {
        if (poiInfo == null) {
            return
        }
        KLog.d(TAG, "$poiInfo")
        confirmAddress()
    }

    /**
     * 点击item逆地址解析
     */
    private fun relocateAddress(address: String, latitude: Double, longtitude: Double, name: String) {
        // The lookup is used only for province, city and district; address, name and coordinates
        // are returned exactly as passed in.
        val currentLatLng = LatLng(latitude, longtitude)
        val searchService = TencentSearch(this)
        //设置逆地址解析请求参数，根据传入的坐标点信息发起逆地址解析请求
        val param = Geo2AddressParam(currentLatLng)
        searchService.geo2address(param, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(p0: Int, baseObject: BaseObject?) {
                if (baseObject == null) {
                    return
                }
                val obj = baseObject as Geo2AddressResultObject?
                //通过逆地址请求结果更新地址信息
                val provinceStr = obj?.result?.address_component?.province
                val cityStr = obj?.result?.address_component?.city
                val districtStr = obj?.result?.address_component?.district
                val intent = Intent()
                // CITY_NAME carries the chosen point's name, the same key initView reads name
                // from.
                intent.putExtra(AddressEntity.CITY_NAME, name)
                intent.putExtra(AddressEntity.PROVINCE, provinceStr)
                intent.putExtra(AddressEntity.CITY, cityStr)
                intent.putExtra(AddressEntity.DISTRICT, districtStr)
                intent.putExtra(AddressEntity.LATITUDE, latitude)
                intent.putExtra(AddressEntity.LONGTITUDE, longtitude)
                intent.putExtra(AddressEntity.ADDRESS, address)
                // The screen closes only after a successful lookup; a null body returns early and
                // leaves it open.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Failure is only logged; the screen stays open so that the user can pick again.
            override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
                KLog.d(TAG, "p0=$p0,p1=$p1")
            }
        })
    }


    companion object {
        /**
         * Intent key for an int read into selectType, 0 when absent.
         */
        const val SELECTADDRESS = "SELECTADDRESS"
    }

}
