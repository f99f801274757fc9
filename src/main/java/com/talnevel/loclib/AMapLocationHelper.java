/*
 * Wraps the AMap location client behind ULocationHelper to get one position fix and hand it to a
 * ULocationResultListener. The constructor builds the client with address lookup on, a single fix
 * and mock positions refused. startLocation attaches a MyLocationListener bound to the caller's
 * listener and starts the client. When the callback arrives, a zero error code becomes a
 * ULocationResult with coordinates, type, type text and address parts; any other code goes to
 * onError. In both cases stopLocation then detaches the listener and stops the client.
 */
package com.talnevel.loclib;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * @description: 高德地图定位工具类
 */

public class AMapLocationHelper implements ULocationHelper {

	private Context context;

	//声明AMapLocationClient类对象
	public AMapLocationClient locationClient = null;
	//声明定位回调监听器
	public AMapLocationListener listener = null;

	public AMapLocationHelper(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		// The application context is used, so the long-lived client does not refer to a
		// shorter-lived context such as the one passed in.
		locationClient = new AMapLocationClient(context.getApplicationContext());
		//初始化定位参数
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		//设置返回地址信息
		locationOption.setNeedAddress(true);
		//设置只定位一次
		locationOption.setOnceLocation(true);
		//设置不允许模拟位置
		locationOption.setMockEnable(false);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
	}

	@Override
	public void startLocation(ULocationResultListener resultListener) {
		if (null == locationClient) {
			init();
		}
		// If the client is already running, the call does nothing and this resultListener is never
		// called; the listener from the earlier call still gets the result.
		if (!locationClient.isStarted()) {
			listener = new MyLocationListener(resultListener);
			//设置定位回调监听
			locationClient.setLocationListener(listener);
			locationClient.startLocation();
		}
	}

	@Override
	public void stopLocation() {
		//停止定位
		if (null != locationClient) {
			locationClient.setLocationListener(null);
			locationClient.stopLocation();
		}
		listener = null;
	}

	/**
	 * 根据定位结果返回定位信息的字符串
	 *
	 * @param locType
	 * @return
	 */
	private String getDescByLocType(int locType) {
		String desc = "";
		// Maps the SDK location type to the text stored as locTypeDesc; 0 gives the failure text
		// and any unlisted code, such as 3, gives the unknown-type text.
		switch (locType) {
			case 1:
				desc = "GPS定位结果";
				break;
			case 4:
				desc = "缓存定位结果";
				break;
			case 2:
				desc = "前次定位结果";
				break;
			case 5:
				desc = "Wifi定位结果";
				break;
			case 6:
				desc = "基站定位结果";
				break;
			case 8:
				desc = "离线定位结果";
				break;
			case 9:
				desc = "最后位置缓存";
				break;
			case 0:
				desc = "定位失败";
				break;
			default:
				desc = "未知返回类型";
		}
		return desc;
	}

	/**
	 * Description: 定位监听
	 */
	public class MyLocationListener implements AMapLocationListener {

		private ULocationResultListener result;

		public MyLocationListener(ULocationResultListener resultListener) {
			result = resultListener;
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location is ignored and the client is left running.
			if (location != null) {
				// Only error code 0 builds a result; any other code skips the result object and
				// passes the code and getErrorInfo text to onError.
				if (location.getErrorCode() == 0) {
					ULocationResult resultBean = new ULocationResult();
					double lon = location.getLongitude();
					double lat = location.getLatitude();
					resultBean.setLocType(location.getLocationType());
					resultBean.setLatitude(lat);
					resultBean.setLongitude(lon);
					resultBean.setLocTypeDesc(getDescByLocType(location.getLocationType()));
					resultBean.setProvince(location.getProvince());
					resultBean.setCity(location.getCity());
					resultBean.setCounty(location.getDistrict());
					resultBean.setTown(location.getStreet());
					resultBean.setAddress(location.getAddress());

					result.onSuccess(LocationPlatform.AMAP, resultBean);
				} else {
					result.onError(LocationPlatform.AMAP, location.getErrorCode(), location.getErrorInfo());
				}
				//定位到位置信息后，停止定位
				stopLocation();
			}
		}
	}
}
