/*
 * Wraps a Baidu LocationClient in a lazily created singleton that reports the device's city to
 * waiting Handlers. Callers queue a Handler through start or requestLocation. When the listener
 * gets a GPS or network fix, it stores coordinates and city in locationBean and cityBean and saves
 * address, name and code in preferences. It then sends what=18 with the CityBean to each queued
 * Handler, or what=19 on failure. The handler list is static and is cleared after each round, so a
 * Handler must re-register for every fix. The getters read saved cities from preferences with
 * fixed fallbacks.
 */
package com.welvemex.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvemex.base.AppManager;
import com.welvemex.city.bean.CityBean;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.db.CityDAO;

import java.util.ArrayList;

public class LocationUtil {
	private String TAG = LocationUtil.class.getSimpleName();
	
	private static volatile LocationUtil sInstance = null;

	private LocationClient mLocationClient = null;

	public Context mContext;
	
	/**
	 * 地址信息
	 */
	public LocationBean locationBean;
	
	/**
	 * 获取的定位城市信息
	 */
	public CityBean cityBean;

	public static ArrayList<Handler> handlerList = new ArrayList<Handler>();

	/**
	 * Takes its context from the current activity, so the first getInstance call needs an activity
	 * to be current. An exception before the client is built leaves mLocationClient null, which
	 * turns start and requestLocation into no-ops.
	 */
	public LocationUtil() {
		try {
			AppManager.getAppManager();
			mContext = AppManager.currentActivity();
			mLocationClient = new LocationClient(mContext.getApplicationContext());
			BDLocationListener myListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						// Codes 61 and 161 count as success; 0, 167, 63 and 68 count as failure.
						// Any other code leaves the handlers queued for a later callback.
						switch (location.getLocType()) {
						case 61:// gps定位结果
						case 161:// 网络定位结果
							if (locationBean == null) {
								locationBean = new LocationBean();
							}
							locationBean.longitude = location.getLongitude();// 经度
							locationBean.latitude = location.getLatitude(); // 纬度
							String address = location.getAddrStr(); // 地址
							String cityName = location.getCity(); // 城市
							String cityCode = CityDAO.getInstance().getCityCodeByName(cityName);
							LogUtils.i(TAG, "address => " + address
									+ "\nlatitude => " + locationBean.latitude
									+ "   longitude => " + locationBean.longitude
									+ "\ncityName => " + cityName + "  cityCode =>" + cityCode);
							
							// These gps_city_* keys are what getGpsCityName and getGpsCityId read
							// back later.
							PreferencesUtils.putString(mContext,
									"gps_city_address", address);
							PreferencesUtils.putString(mContext,
									"gps_city_name", cityName);
							PreferencesUtils.putString(mContext,
									"gps_city_code", cityCode);
							
							CityBean mCityBean = new CityBean();
							mCityBean.setCityName(cityName);
							mCityBean.setCityCode(cityCode);
							mCityBean.setLocationBean(locationBean);
							// cityBean is replaced by a new object on each fix, while locationBean
							// is reused and updated in place.
							cityBean = mCityBean;
							
							locationSuccess(); // 定位成功
							break;
						case 0:
						case 167:// 服务端网络定位失败
						case 63:// 网络不通导致定位失败，请检查网络是否通畅
						case 68:// 离线定位失败
							locationFail();// 定位失败
							break;
						default:
							// 其他定位结果不做处理
							break;
						}
					} else {
						locationFail();// 定位失败
					}
				}
			};
			mLocationClient.registerLocationListener(myListener); // 注册监听函数

			LocationClientOption option = new LocationClientOption();
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setOpenGps(true); // 打开gps
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");// 设置坐标类型
			// Periodic fixes every 300000 ms, that is five minutes.
			option.setScanSpan(1000 * 300); // 设置定位间隔（毫秒）
			mLocationClient.setLocOption(option);
		} catch (Exception e) {
			locationFail();// 定位失败
			LogUtils.e(TAG, e.getMessage());
		}

	}

	/**
	 * Double-checked locking on a volatile field creates a single instance even under concurrent
	 * first calls.
	 */
	public static LocationUtil getInstance() {
		if (sInstance == null) {
			synchronized (LocationUtil.class) {
				if (sInstance == null) {
					sInstance = new LocationUtil();
				}
			}
		}

		return sInstance;
	}
	
	/**
	 * 获取市名称
	 * @return
	 */
	public String getCityName() {
		// A blank city_name falls back to a fixed default city.
		String cityName = PreferencesUtils.getString(mContext.getApplicationContext(),
				"city_name");
		if (StringUtils.isBlank(cityName)) {
			cityName = "深圳市";
		}
		
		return cityName;
	}

	/**
	 * 获取市id
	 * @return
	 */
	public String getCityId() {
		String cityCode = PreferencesUtils.getString(mContext.getApplicationContext(),"city_code");
		if (StringUtils.isBlank(cityCode)) {
			cityCode = "101120103";
		}
		
		return cityCode;
	}
	
	/**
	 * 获取GPS定位市名称
	 * @return
	 */
	public String getGpsCityName() {
		// Prefers the GPS-saved name, then city_name, then the fixed default from getCityName.
		String cityName = PreferencesUtils.getString(mContext.getApplicationContext(),
				"gps_city_name");
		if (StringUtils.isBlank(cityName)) {
			cityName = getCityName();
		}
		
		return cityName;
	}

	/**
	 * 获取GPS定位市Code
	 * @return
	 */
	public String getGpsCityId() {
		String cityCode = PreferencesUtils.getString(mContext.getApplicationContext(),
				"gps_city_code");
		if (StringUtils.isBlank(cityCode)) {
			cityCode = getCityId();
		}
		
		return cityCode;
	}
	
	private void locationSuccess() {
		LogUtils.i(TAG, "百度定位成功...");
		// Each queued Handler gets what=18 with cityBean as obj. Clearing afterwards means a later
		// periodic fix reaches only newly registered Handlers.
		for (int i = 0; i < handlerList.size(); i++) {
			Handler handler = handlerList.get(i);
			if (handler != null && handlerList.contains(handler)) {
				Message msg = handler.obtainMessage();
				msg.what = 18;
				msg.obj = cityBean;
				handler.sendMessage(msg);
			}
		}
		handlerList.clear();
	}

	private void locationFail() {
		LogUtils.i(TAG, "百度定位失败...");
		
		for (int i = 0; i < handlerList.size(); i++) {
			Handler handler = handlerList.get(i);
			if (handler != null && handlerList.contains(handler)) {
				Message msg = handler.obtainMessage();
				// Failure messages carry no obj, only what=19.
				msg.what = 19;
				handler.sendMessage(msg);
			}
		}
		handlerList.clear();
	}

	/**
	 * A Handler passed repeatedly is queued only once; it is notified on the next success or
	 * failure callback.
	 */
	public void start(Handler handler) {
		if (!handlerList.contains(handler)) {
			handlerList.add(handler);
		}
		start();
	}

	public void start() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void stop() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			// Queued handlers are dropped only when the client was actually running.
			handlerList.clear();
		}
	}

	public void requestLocation(Handler handler) {
		if (!handlerList.contains(handler)) {
			handlerList.add(handler);
		}
		requestLocation();
	}

	/**
	 * When the client is not running, this starts it instead of sending a request.
	 */
	public void requestLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			start();
		}
	}

	/**
	 * Reports false when the client was never built.
	 */
	public boolean isStarted() {
		boolean flag = false;
		if (mLocationClient != null) {
			flag = mLocationClient.isStarted();
		}
		return flag;
	}

}
