/*
 * Wraps the Baidu LocationClient behind ULocationHelper to get one position fix, in high-accuracy
 * mode with GPS and address lookup. startLocation registers a fresh MyLocationListener bound to
 * the caller's listener and starts the client. Each callback either asks again when both
 * coordinates are zero, or reports success for location types 61, 66 and 161 and an error with a
 * type text for any other type. It then calls stopLocation to unregister and stop. Diagnostic
 * messages from the SDK are turned into readable hints and passed to the caller's Diagnostic
 * method.
 */
package com.talnevel.loclib;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @description: 百度定位工具类
 */

public class BDLocationHelper implements ULocationHelper {

	private Context context;

	//声明LocationClient类对象
	public LocationClient locationClient = null;
	//声明定位回调监听器
	public BDAbstractLocationListener listener = null;

	public BDLocationHelper(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		// The application context is used, so the client does not refer to the possibly
		// shorter-lived context passed to the constructor.
		locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式为高精度
		locationOption.setIsNeedAddress(true); //需要地址信息
		locationOption.setNeedDeviceDirect(false);//不需要设备方向结果
		locationOption.setIgnoreKillProcess(true); //stop的时候不杀死定位进程
		locationOption.setOpenGps(true); //使用gps
		locationClient.setLocOption(locationOption);
	}

	@Override
	public void startLocation(ULocationResultListener resultListener) {
		if (null == locationClient) {
			init();
		}
		//设置定位回调监听
		listener = new MyLocationListener(resultListener);
		// Each call registers a new listener and overwrites the field, so stopLocation unregisters
		// only the listener from the latest call.
		locationClient.registerLocationListener(listener);
		//开始定位
		locationClient.start();
	}

	@Override
	public void stopLocation() {
		//停止定位; a helper already stopped has no listener to unregister
		if (null != locationClient && null != listener) {
			locationClient.unRegisterLocationListener(listener);
			locationClient.stop();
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
		// Maps Baidu location types to the text used as locTypeDesc and, on failure, as the
		// message passed to onError; an unlisted type, for example 63 is listed but 64 is not,
		// gives the unknown-type text.
		switch (locType) {
			case 161:
				desc = "网络定位结果";
				break;
			case 66:
				desc = "离线定位结果";
				break;
			case 63:
				desc = "网络异常";
				break;
			case 505:
				desc = "AK不存在或者非法";
				break;
			case 167:
				desc = "服务端定位失败";
				break;
			case 62:
				desc = "定位失败";
				break;
			case 67:
				desc = "离线定位失败";
				break;
			case 61:
				desc = "GPS定位结果";
				break;
			case 162:
				desc = "请求串密文解析失败";
				break;
			default:
				desc = "未知返回类型";
		}
		return desc;
	}

	/**
	 * Description: 定位监听
	 */
	public class MyLocationListener extends BDAbstractLocationListener {

		private ULocationResultListener result;

		public MyLocationListener(ULocationResultListener resultListener) {
			result = resultListener;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			double lon = location.getLongitude();
			double lat = location.getLatitude();
			//如果经纬度均为0度，说明定位失败，执行重新定位
			if (lat == 0.0 && lon == 0.0) {
				// The listener stays registered and stopLocation is not called, so the next
				// callback comes back through this method; a fix of lat 0.0, lon 0.0 loops here,
				// while lat 0.0 with lon 116.4 goes on to the type check.
				locationClient.requestLocation();
				return;
			}
			// Only the types described as GPS, offline and network results count as success; every
			// other type, such as 62 or 167, goes to onError with the type itself as the error
			// code.
			if (location.getLocType() == 61 ||
					location.getLocType() == 66 ||
					location.getLocType() == 161) {
				ULocationResult resultBean = new ULocationResult();
				resultBean.setLocType(location.getLocType());
				resultBean.setLatitude(lat);
				resultBean.setLongitude(lon);
				resultBean.setLocTypeDesc(getDescByLocType(location.getLocType()));
				resultBean.setProvince(location.getProvince());
				resultBean.setCity(location.getCity());
				resultBean.setCounty(location.getDistrict());
				resultBean.setTown(location.getStreet());
				resultBean.setAddress(location.getAddrStr());
				// Besides the address parts, this helper also fills the area code, city code and
				// country code.
				resultBean.setAdCode(location.getAdCode());
				resultBean.setCityCode(location.getCityCode());
				resultBean.setCountryCode(location.getCountryCode());
				result.onSuccess(LocationPlatform.BAIDU, resultBean);
			} else {
				result.onError(LocationPlatform.BAIDU, location.getLocType(), getDescByLocType(location.getLocType()));
			}
			//定位到位置信息后，停止定位
			stopLocation();
		}

		@Override
		public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
			super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
			// Builds a hint from the location type and diagnostic type; a pair that is not listed,
			// such as type 161 with diagnostic 3, leaves only the prefix text.
			StringBuffer sb = new StringBuffer(256);
			sb.append("诊断结果: ");
			if (locType == 161) {
				if (diagnosticType == 1) {
					sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好");
					sb.append("\n" + diagnosticMessage);
				} else if (diagnosticType == 2) {
					sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好");
					sb.append("\n" + diagnosticMessage);
				}
			} else if (locType == 67) {
				if (diagnosticType == 3) {
					sb.append("定位失败，请您检查您的网络状态");
					sb.append("\n" + diagnosticMessage);
				}
			} else if (locType == 62) {
				if (diagnosticType == 4) {
					sb.append("定位失败，无法获取任何有效定位依据");
					sb.append("\n" + diagnosticMessage);
				} else if (diagnosticType == 5) {
					sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
					sb.append(diagnosticMessage);
				} else if (diagnosticType == 6) {
					sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试");
					sb.append("\n" + diagnosticMessage);
				} else if (diagnosticType == 7) {
					sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
					sb.append("\n" + diagnosticMessage);
				} else if (diagnosticType == 9) {
					sb.append("定位失败，无法获取任何有效定位依据");
					sb.append("\n" + diagnosticMessage);
				}
			} else if (locType == 167) {
				if (diagnosticType == 8) {
					sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
					sb.append("\n" + diagnosticMessage);
				}
			}

			// The caller's Diagnostic method is called for every diagnostic, even when no hint was
			// added, and this callback neither stops the client nor unregisters the listener.
			result.Diagnostic(locType, diagnosticType, sb.toString());
		}
	}
}
