/*
 * Splash screen that fetches the city list when created, stores it, and then sends the user to the
 * next screen. onCreate opens the CityDAO and MovieCityDAO databases before init() queues the
 * request. The response listener hands parsed data to filledData, which writes it into CityDAO
 * inside one transaction. Success, an empty or unparsable body, and a network error all end in
 * startActivity. That method picks the guide, the main screen or the city picker from saved
 * preferences, then finishes this activity.
 */
package com.welvemex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.city.bean.CityResponseBean;
import com.welvemex.common.db.CityDAO;
import com.welvemex.common.db.CityDataEntity;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.MovieCityDAO;
import com.welvemex.ui.guide.MyGuideStartActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	/**
	 * The navigation Runnable is passed to postDelayed with this delay. At 0 it is still queued on
	 * the main looper and runs after the current callback returns.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 0; // 延迟0毫秒
	/**
	 * Preferences key for the first-run flag. A missing key reads as true, so a fresh install, or
	 * a different key string, shows the guide.
	 */
	private final String firstStart = "firstStart34";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Both databases are initialised before init() queues the request whose response writes
		// through CityDAO.
		CityDAO.getInstance().initSqLiteDatabase();
		MovieCityDAO.getInstance().initSqLiteDatabase();

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		requestCityList();
	}
	
	/**
	 * Only queues the request and returns. Navigation happens later in one of the two listeners,
	 * never in this method.
	 */
	public void requestCityList() {
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.coupon-service.example/?act=city_area&op=getCityList", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Every outcome leads on to the next screen. A null response or a null
						// parse result moves on with the city data already stored.
						if (response == null) {
							startActivity();
							return;
						}
						CityResponseBean cityResponseBean = CityResponseBean.JsonParse(response);
						if (cityResponseBean != null) {
							filledData(cityResponseBean);
						}
						startActivity();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// startActivity only posts the navigation, so this toast is raised before
						// the activity finishes.
						startActivity();
						ToastUtils.showOnceLongToast(
								WelcomeActivity.this,
								getResources().getString(
										R.string.network_error));
						LogUtils.e(TAG, "VolleyError: " + error);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
		LogUtils.i(TAG, "req.getUrl(): " + req.getUrl());
	}

	/**
	 * Decides the target from preferences and posts the switch. Each branch finishes this activity
	 * after starting the next one, so Back does not return to the splash.
	 */
	private void startActivity() {
		boolean isFristStart = PreferencesUtils.getBoolean(
				getApplicationContext(), firstStart, true);

		if (isFristStart) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// The flag is cleared before leaving, so the guide appears on the first launch
					// only, whether or not the city request succeeded.
					PreferencesUtils.putBoolean(WelcomeActivity.this.getApplicationContext(), firstStart,
							false);
					Intent mainIntent = new Intent(WelcomeActivity.this, MyGuideStartActivity.class);
					startActivity(mainIntent);
					WelcomeActivity.this.finish();
				}
			}, SPLASH_DISPLAY_LENGHT);

		} else {
			// 延时处理
			new Handler().postDelayed(new Runnable() {
				public void run() {

					String city_name = PreferencesUtils.getString(
							WelcomeActivity.this, "city_name");
					String city_code = PreferencesUtils.getString(
							WelcomeActivity.this, "city_code");

					// Both the saved name and code must be non-blank. For example, a saved name
					// with a blank code still goes to city selection.
					if ((!StringUtils.isBlank(city_name) && !StringUtils
							.isBlank(city_code))) {

						Intent mainIntent = new Intent(WelcomeActivity.this,MainActivity.class);
						startActivity(mainIntent);
					} else {
						Intent mainIntent = new Intent(WelcomeActivity.this,SelectCityActivity.class);
						// Tells SelectCityActivity that it was opened from the splash screen.
						mainIntent.putExtra("flag", "WelcomeActivity");
						startActivity(mainIntent);
					}
					WelcomeActivity.this.finish();
				}
			}, SPLASH_DISPLAY_LENGHT);
		}
	}

	/**
	 * 将城市数据写入数据库
	 * 
	 * @param cityResponseBean
	 */
	private void filledData(CityResponseBean cityResponseBean) {

		LinkedHashMap<String, HashMap<String, String>> mNotOpenedMap = cityResponseBean.notOpened;
		LinkedHashMap<String, HashMap<String, String>> mCitiesMap = cityResponseBean.cities;
		LinkedHashMap<String, String> mHotCitiesMap = cityResponseBean.hotCities;

		// If either required map is null, the method returns before createDabaBase or any
		// transaction, so nothing is written; the not-opened map is optional.
		if (mCitiesMap == null) {
			return;
		}
		if (mHotCitiesMap == null) {
			return;
		}
		CityDAO.getInstance().createDabaBase();// 创建数据库

		// 开始事务
		CityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase()
				.beginTransaction();

		// 往表里插入数据
		Iterator<Map.Entry<String, HashMap<String, String>>> it = mCitiesMap
				.entrySet().iterator();
		// Outer keys become each row's sort letters, and inner entries map code to name. For
		// example, {"B": {"c1": "Name"}} gives one city_normal row with code c1, name Name and
		// sort letters B.
		while (it.hasNext()) {
			Map.Entry<String, HashMap<String, String>> cities = it.next();

			// 遍历城市
			Iterator<Map.Entry<String, String>> item = cities.getValue().entrySet()
					.iterator();
			while (item.hasNext()) {
				Map.Entry<String, String> city = item.next();
				CityDataEntity cd = new CityDataEntity();
				cd.setCityName(city.getValue());
				cd.setCityCode(city.getKey());
				cd.setType("city_normal");
				cd.setSortLetters(cities.getKey());

				CityDAO.getInstance().insertData(cd);
			}
		}

		// Hot cities are passed to updateData, not insertData, only after every normal city has
		// been inserted, and they get no sort letters.
		Iterator<Map.Entry<String, String>> hotIt = mHotCitiesMap.entrySet().iterator();
		while (hotIt.hasNext()) {
			Map.Entry<String, String> allHotCities = hotIt.next();

			CityDataEntity cd = new CityDataEntity();
			cd.setCityName(allHotCities.getValue());
			cd.setCityCode(allHotCities.getKey());
			cd.setType("city_hot");
			LogUtils.i(TAG, cd.toString());
			CityDAO.getInstance().updateData(cd);

		}

		// Same nested shape as the normal map. Rows are inserted with type not_opened, inside the
		// same transaction.
		if (mNotOpenedMap != null) {
			// 往表里插入数据
			it = mNotOpenedMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, HashMap<String, String>> notOpeneds = it
						.next();

				// 遍历城市
				Iterator<Map.Entry<String, String>> item = notOpeneds.getValue()
						.entrySet().iterator();
				while (item.hasNext()) {
					Map.Entry<String, String> notOpened = item.next();
					CityDataEntity cd = new CityDataEntity();
					cd.setCityName(notOpened.getValue());
					cd.setCityCode(notOpened.getKey());
					cd.setType("not_opened");
					cd.setSortLetters(notOpeneds.getKey());

					CityDAO.getInstance().insertData(cd);
				}
			}
		}

		// 设置事务标志为成功
		CityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase()
				.setTransactionSuccessful();
		// 提交事务
		CityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase()
				.endTransaction();

	}
}
