/*
 * Process-wide singleton that starts a location request and fans the result out to every
 * registered ULocationResultListener. When mock mode is on and a mock address has been set,
 * startLocation hands the stored ULocationResult to each listener at once. Otherwise it replaces
 * any current helper with a new BDLocationHelper and wraps the listeners in one forwarding
 * callback that logs and relays success and error, while diagnostic text is shown as a Toast. init
 * must run first, since the Baidu helper and the Toast both use the stored context.
 */
package com.talnevel.loclib;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 定位服务管理类
 */

public final class LocationManager {

	private static final String TAG = "LocationManager";

	private Context context;

	//定位结果回调列表
	private List<ULocationResultListener> listeners = new ArrayList<>();

	private boolean isMockLocationEnable = false;

	/**
	 * Null until setMockAddress is called; while null, startLocation uses real location even with
	 * mock mode on.
	 */
	private ULocationResult mockResult = null;

	private LocationPlatform currentPlatform = null;

	/**
	 * Kept so the next real start can stop the previous helper before building a new one.
	 */
	private ULocationHelper locationHelper = null;

	private LocationManager() {
	}

	public void init(Context context) {
		this.context = context;
		// Clearing drops every listener registered before, so listeners have to be added after
		// init.
		listeners.clear();
	}

	//注册定位结果回调
	public void addLocationListener(ULocationResultListener listener) {
		// Duplicates are not checked: a listener added twice gets each result twice, and one
		// remove call takes out only its first entry.
		listeners.add(listener);
	}

	//移除定位结果回调
	public void removeLocationListener(ULocationResultListener listener) {
		listeners.remove(listener);
	}

	public static LocationManager getInstance() {
		// The holder class is loaded on the first call, so the instance is created lazily, and
		// class initialization makes that creation happen once.
		return LocationInstance.instance;
	}

	/**
	 * Description 返回是否启用mock定位
	 */
	public boolean isMockLocationEnable() {
		return isMockLocationEnable;
	}

	/**
	 * Description 设置是否启用mock定位
	 *
	 * @param enable
	 */
	public void setMockLocationEnable(boolean enable) {
		this.isMockLocationEnable = enable;
	}

	/**
	 * Description 设置mock定位结果
	 *
	 * @param province 省
	 * @param city     市
	 * @param county   区/县
	 * @param town     街道
	 * @param address  地址名称
	 */
	public void setMockAddress(String province, String city, String county,
	                           String town, String address) {
		// Only the address parts are set; coordinates, type and codes stay as a new
		// ULocationResult has them.
		mockResult = new ULocationResult();
		mockResult.setProvince(province);
		mockResult.setCity(city);
		mockResult.setCounty(county);
		mockResult.setTown(town);
		mockResult.setAddress(address);
	}

	/**
	 * Description 获取mock定位地区结果
	 */
	public String getMockArea() {
		if (null != mockResult) {
			// Joins the parts with no separator, and a null part is appended as the text "null",
			// so "A", "B", "C" and a null town give "ABCnull".
			return mockResult.getProvince() + mockResult.getCity() +
					mockResult.getCounty() + mockResult.getTown();
		}
		return null;
	}

	/**
	 * Description 获取mock定位地址
	 */
	public String getMockAddress() {
		if (null != mockResult) {
			return mockResult.getAddress();
		}
		return null;
	}

	/**
	 * Description 根据isMockLocationEnable状态，选择mock定位或真实定位
	 */
	public void startLocation() {
		//选择Mock数据定位
		if (isMockLocationEnable && null != mockResult) {
			Log.d(TAG, "[startWithPlatform]:" + LocationPlatform.MOCK.getName());
			Log.d(TAG, "[startWithPlatform]" + mockResult.toString());
			if (!listeners.isEmpty()) {
				// Iterating a copy lets a listener add or remove listeners during its callback
				// without a ConcurrentModificationException.
				for (ULocationResultListener listener : new ArrayList<>(listeners)) {
					listener.onSuccess(LocationPlatform.MOCK, mockResult);
				}
			}
		} else {
			//真实定位
			currentPlatform = LocationPlatform.BAIDU;
			// Real location always uses Baidu, and every call builds a new helper and client; the one
			// of an earlier call is stopped first, so it delivers no second result.
			if (null != locationHelper) {
				locationHelper.stopLocation();
			}
			locationHelper = new BDLocationHelper(context);
			startWithPlatform(locationHelper);
		}
	}

	/**
	 * Description 根据指定定位工具定位
	 *
	 * @param helper
	 */
	private void startWithPlatform(ULocationHelper helper) {
		// The callback reads the listeners field when the result arrives, so a listener added
		// after startLocation but before delivery still receives it.
		helper.startLocation(new ULocationResultListener() {
			@Override
			public void onSuccess(LocationPlatform platform, ULocationResult result) {
				Log.d(TAG, "[startWithPlatform]:" + platform.getName() + " " + result.getLocTypeDesc());
				Log.d(TAG, "[startWithPlatform]" + result.toString());
				if (!listeners.isEmpty()) {
					for (ULocationResultListener listener : new ArrayList<>(listeners)) {
						listener.onSuccess(platform, result);
					}
				}
			}

			@Override
			public void onError(LocationPlatform platform, int code, String message) {
				Log.e(TAG, "[startWithPlatform]:" + platform.getName());
				Log.e(TAG, "[startWithPlatform] code = " + code + " " + message);
				for (ULocationResultListener listener : new ArrayList<>(listeners)) {
					listener.onError(platform, code, message);
				}
			}

			@Override
			public void Diagnostic(int locType, int diagnoticType, String diagnoticMessage) {
				// Diagnostics are not passed to registered listeners; they are only shown to the
				// user on the stored context.
				Toast.makeText(context, diagnoticMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	private static class LocationInstance {
		private static final LocationManager instance = new LocationManager();
	}
}
