/*
 * Keeps one shared object that tracks the device position with the Baidu location client and turns
 * coordinates into a city name and street address through the Baidu geocoder web service. regist
 * starts the client. Each valid fix is written into location and passed to the observer, and then
 * reverseGeoCode is called. That call sets cityName and address and, once a city is found, stops
 * the client through destoryMap. The city getters try the in-memory field first, then saved
 * preferences read through the public mContext, then fixed defaults. reverseGeoCode(double,
 * double) fills and saves the separate detail-page city name and id.
 */
package com.welvemex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.db.CityDAO;
import com.welvemex.common.https.toolbox.EncryptGetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度地图工具类
 */
public class MapUtil {

	private String TAG = MapUtil.class.getSimpleName();

	/**
	 * Created and started by regist, stopped by destoryMap, and set to null only by
	 * exitDestoryMap.
	 */
	public LocationClient mLocClient;

	public String range;

	public Context mContext;

	AlertDialog d;

	public String address;
	public boolean cityCanceled = false;
	/**
	 * One instance is created on the first fix and then reused, so its lat and lon are overwritten
	 * on every later fix.
	 */
	public static class LatAndLon {
		public double lat;
		public double lon;

		public double getLatitude() {
			return lat;
		}

		public double getLongitude() {
			return lon;
		}
	}

	/**
	 * Created on the first call to getInStance and then returned by every later call.
	 */
	public static MapUtil mapUtil;

	public boolean isFirstLoc = true;

	/**
	 * Set by the geocoder response in reverseGeoCode, or loaded from the "gps_city" preference by
	 * getGpsCity.
	 */
	public String cityName;

	public String cityId;

	/**
	 * Filled by reverseGeoCode(double, double) together with detailCityId, and saved to the
	 * preferences under "detail_city" and "detail_city_id".
	 */
	public String detailCityName;

	public String detailCityId;

	public LatAndLon location;



	/**
	 * Lazily creates the shared instance; callers must still assign mContext before using the
	 * preference-backed getters.
	 */
	public static MapUtil getInStance() {
		if (mapUtil == null) {
			mapUtil = new MapUtil();
		}
		return mapUtil;
	}

	/**
	 * 得到当前城市名称
	 * 
	 * @return
	 */
	public String cityName() {
		// Returns only the in-memory value and does not read preferences, so it is null until a
		// geocode or getGpsCity has filled it.
		if (cityName != null) {
			return cityName;

		} else {
			return null;
		}
	}

	public String cityId() {

		if (cityId != null) {
			return cityId;

		} else {
			return null;
		}
	}

	/**
	 * 城市名称
	 * 
	 * @return
	 */
	public String getCity() {
		// An empty or missing "city_name" preference falls back to a fixed default name.
		String city = PreferencesUtils.getString(mContext,
				"city_name");
		if (StringUtils.isEmpty(city)) {
			city = "北京";
		}
		return city;
	}

	/**
	 * 城市ID
	 * 
	 * @return
	 */
	public String getCityId() {
		String cityId = PreferencesUtils.getString(mContext,
				"city_id");
		if (StringUtils.isEmpty(cityId)) {
			cityId = "101120103";
		}
		return cityId;
	}


	/**
	 * list page gps get city name, falls back to the saved city
	 */
	public String getGpsCity() {
		// The lookup order is field, then the "gps_city" preference, then getCity. The preference
		// value is cached into cityName even when it is empty, but the getCity fallback is not
		// cached, so the next call reads the preferences again.
		if (StringUtils.isEmpty(cityName)) {

			cityName = PreferencesUtils.getString(mContext,
					"gps_city");
			if (StringUtils.isEmpty(cityName)) {
				return getCity();
			}
		}
		return cityName;

	}

	/**
	 * list page gps get city id, falls back to the saved city id
	 */
	public String getGpsCityId() {
		// Same order as getGpsCity, using cityId, the "gps_city_id" preference, and then
		// getCityId.
		if (StringUtils.isEmpty(cityId)) {

			cityId = PreferencesUtils.getString(mContext,
					"gps_city_id");
			if (StringUtils.isEmpty(cityId)) {
				return this.getCityId();
			}
		}
		return cityId;

	}

	/**
	 * detail page gps get city name
	 */
	public String getDetailCity() {
		// Unlike getGpsCity, this does not fall back to the saved list city; it returns fixed
		// defaults that are not stored in the field.
		if (StringUtils.isEmpty(detailCityName)) {
			detailCityName = PreferencesUtils.getString(mContext,
					"detail_city");
			if (StringUtils.isEmpty(detailCityName)) {
				return "北京";
			}
		}
		return detailCityName;

	}

	/**
	 * detail page gps get city id
	 */
	public String getDetailCityId() {
		if (StringUtils.isEmpty(detailCityId)) {

			detailCityId = PreferencesUtils.getString(mContext,
					"detail_city_id");
			if (StringUtils.isEmpty(detailCityId)) {
				return "101120103";
			}
		}
		return detailCityId;

	}

	/**
	 * 是否已获取到地理位置
	 * 
	 * @return
	 */
	public boolean isInited() {
		// True after the first valid fix, because the listener is the only code here that creates
		// location.
		return location != null;
	}


	/**
	 * Nothing changes while a client is already running. A second call then keeps the first call's
	 * listener, so the new observer and activity are never notified.
	 */
	public void regist(final LocationObserver observer,
			final Activity activity) {
		try {
			LocationClientOption option;
			// 1.创建定位监听器
			BDLocationListener location_listener = new BDLocationListener() {
				public void onReceiveLocation(BDLocation bdLocation) {
					// A null fix, or coordinates equal to Double.MIN_VALUE, counts as invalid. In
					// that case, if the client is running, another fix is requested instead of
					// notifying the observer.
					if ((bdLocation == null)
							|| (bdLocation.getLatitude() == Double.MIN_VALUE)
							|| (bdLocation.getLongitude() == Double.MIN_VALUE)) {
						if ((mLocClient != null) && mLocClient.isStarted()) {
							mLocClient.requestLocation();
						}

					} else {

						try {
							if (location == null) {
								location = new LatAndLon();
							}
							location.lat = bdLocation.getLatitude();
							location.lon = bdLocation.getLongitude();
							LogUtils.i(TAG,"**************   MapUtil.location.lat   " + location.lat + "   MapUtil.location.lon" + location.lon);
							// The observer gets the coordinates before geocoding starts.
							// reverseGeoCode reads location.lat and location.lon, so those fields
							// must be written first.
							observer.onLocationChanged(location);
							reverseGeoCode(null, activity, observer);

						} catch (Exception e) {
							// Any exception from the observer or from building the request is
							// reported through onFailed and logged.
							observer.onFailed();
							LogUtils.e(TAG, e.getMessage());
						}
					}

				}

				public void onReceivePoi(BDLocation poiLocation) {
					LogUtils.v(TAG, "onReceivePoi   poiLocation:" + poiLocation);
				}
			};

			if ((this.mLocClient == null) || !this.mLocClient.isStarted()) {
				// 2.创建定位客户端，实现定位SDK回调
				this.mLocClient = new LocationClient(
						activity.getApplicationContext());
				// 注册定位监听器
				this.mLocClient.registerLocationListener(location_listener);
				option = new LocationClientOption();
				// 3.设置LocationClientOption参数
				option.setOpenGps(true); // 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				// With a 5000 ms interval, fixes keep arriving until the client is stopped, and
				// each valid fix sends another geocode request.
				option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
				mLocClient.setLocOption(option); // 将参数设置给定位服务
				// 4.启动定位SDK
				mLocClient.start();
			}

		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
	}

	/**
	 * Stops the client but keeps the object. Because isStarted is then false, a later regist
	 * builds a new client.
	 */
	public void destoryMap() {
		if ((this.mLocClient != null) && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	/**
	 * Clears mLocClient only when it was running, so a client that is already stopped stays
	 * referenced.
	 */
	public void exitDestoryMap() {
		if ((this.mLocClient != null) && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient = null;
		}
	}

	/**
	 * 逆地理编码，解析当前位置的城市和地址
	 */
	public void reverseGeoCode(Handler handler, final Activity activity,
			final LocationObserver ob) {
		// The URL puts latitude before longitude and reads the shared location, so this must only
		// run after a fix has set location.
		String url = "http://api.map.baidu.com/geocoder?output=json&location="
				+ location.lat + "," + location.lon
				+ "&key=YOUR_BAIDU_MAP_KEY";// location中是所需要解析的经纬度。
		EncryptGetRequest req = new EncryptGetRequest(url,

		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// 对返回的json进行解析并对address进行赋值
				try {
					// A null response produces no observer callback at all.
					if (response != null) {
						JSONObject jSONObject = response
								.getJSONObject("result");
						JSONObject object = jSONObject
								.getJSONObject("addressComponent");
						// getJSONObject and getString throw JSONException when a key is missing,
						// which leads to onFailed below.
						cityName = object.getString("city");

						// Drops the first three characters of the formatted address. For example,
						// "ABCdef" becomes "def", a value of exactly three characters becomes "",
						// and a shorter value is kept whole.
						if ((jSONObject.getString("formatted_address").length() >= 3)) {
							address = jSONObject.getString("formatted_address")
									.substring(3,
											jSONObject
													.getString("formatted_address")
													.length());
						} else {
							address = jSONObject
									.getString("formatted_address");
						}
						LogUtils.v(TAG,
								"********************** gps  change  address  "
										+ address);
						LogUtils.v(TAG,
								"********************** gps  change  cityName  "
										+ cityName);
						// A city stops further location updates after notifying the observer;
						// otherwise the observer receives null and updates continue.
						if (cityName != null) {

							ob.onCityChanged(cityName);
							destoryMap();

						} else {
							ob.onCityChanged(null);
						}
					}
				} catch (JSONException e) {
					// JSON errors are printed and reported to the observer as onFailed.
					e.printStackTrace();
					ob.onFailed();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged; the observer gets no onFailed call here.
				LogUtils.e(TAG, "VolleyError: " + error);
			}
		});
		// The request is queued with this object as its second argument.
		BaseApplication.getInstance().addToRequestQueue(req, this);

	}

	/**
	 * The URL is built as lat,lon even though lon is the first parameter. The method returns the
	 * detailCityId held when it is called, and the response replaces it later.
	 */
	public String reverseGeoCode(double lon, double lat) {
		String url = "http://api.map.baidu.com/geocoder?output=json&location="
				+ lat + "," + lon + "&key=YOUR_BAIDU_MAP_KEY";// location中是所需要解析的经纬度。
		EncryptGetRequest req = new EncryptGetRequest(url,

		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// 对返回的json进行解析并保存城市
				if (response != null) {
					try {
						JSONObject jSONObject = response
								.getJSONObject("result");
						JSONObject object = jSONObject
								.getJSONObject("addressComponent");
						// Each value is saved right after it is set, so a failure in the
						// city-table lookup leaves the new name saved alongside the old id.
						detailCityName = object.getString("city");
						PreferencesUtils.putString(mContext,
								"detail_city",
								detailCityName);
						// The id of the resolved city comes from the city table, so name and id agree.
						detailCityId = CityDAO.getInstance().getCityCodeByName(detailCityName);
						PreferencesUtils.putString(mContext,
								"detail_city_id", detailCityId);

					} catch (Exception e) {

						// Any exception, including a missing JSON key, is only logged.
						LogUtils.e(TAG, "", e);
					}

				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
		return detailCityId;

	}

	/**
	 * For each valid fix, onLocationChanged fires first; onCityChanged follows when the geocode
	 * response parses, and onFailed fires on exceptions.
	 */
	public interface LocationObserver {

		public void onCityChanged(String city);

		public void onLocationChanged(LatAndLon location);

		public void onFailed();
	}

}
