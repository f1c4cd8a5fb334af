/*
 * Reads and writes one private SharedPreferences file through typed get/put wrappers. It also
 * stores JSON through Gson for the logged-in User, the HotCbdBean list and per-key recent-city
 * histories. Every write uses commit, which blocks until saved and returns whether it worked. The
 * JSON readers fall back to an empty User or list when the key is missing, blank or unparsable, so
 * they never return null. putJson reads a history through getHoitoryCity, edits it, and writes it
 * back under the same key.
 */
package com.welvemex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvemex.common.db.CityDataEntity;
import com.welvemex.ui.bean.HotCbdBean;
import com.welvemex.ui.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences工具类, 所有数据存在同一个文件里
 */
public class PreferencesUtils {

	/** 文件名 **/
	public static final String PREFERENCE_NAME = "welvemex_coupon";

	/** 登录用户信息(JSON) **/
	private static final String KEY_USER_INFO = "user_info";
	/** 热门商圈列表(JSON) **/
	private static final String KEY_HOT_CBD = "hot_cbd";
	/** 历史城市最多保存条数 **/
	private static final int MAX_HISTORY_CITY = 3;

	private PreferencesUtils() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/** 没有该key时返回null **/
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** 没有该key时返回false **/
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	/** 保存登录用户 **/
	public static boolean saveUserInfo(Context context, User user) {
		return putString(context, KEY_USER_INFO, new Gson().toJson(user));
	}

	/** 取登录用户, 未登录时返回各字段为null的User, 不返回null **/
	public static User getUserInfo(Context context) {
		String json = getString(context, KEY_USER_INFO);
		User user = null;
		// Blank text and Gson errors both end in a fresh User, so a corrupt value yields the same
		// result as a missing one.
		if (!StringUtils.isBlank(json)) {
			try {
				user = new Gson().fromJson(json, User.class);
			} catch (Exception e) {
				LogUtils.e("PreferencesUtils", "用户信息解析失败", e);
			}
		}
		return user == null ? new User() : user;
	}

	/** 退出登录: 删除保存的用户 **/
	public static boolean removeUserInfo(Context context) {
		return getPreferences(context).edit().remove(KEY_USER_INFO).commit();
	}

	/** 保存热门商圈 **/
	public static boolean putHotCbd(Context context, List<HotCbdBean> list) {
		return putString(context, KEY_HOT_CBD, new Gson().toJson(list));
	}

	/** 取热门商圈, 没有时返回空列表 **/
	public static List<HotCbdBean> getHotCbd(Context context) {
		String json = getString(context, KEY_HOT_CBD);
		List<HotCbdBean> list = null;
		if (!StringUtils.isBlank(json)) {
			try {
				// The anonymous TypeToken subclass captures List<HotCbdBean>, so Gson builds real
				// HotCbdBean elements instead of generic maps.
				list = new Gson().fromJson(json, new TypeToken<List<HotCbdBean>>() {}.getType());
			} catch (Exception e) {
				LogUtils.e("PreferencesUtils", "热门商圈解析失败", e);
			}
		}
		// Gson returns null for the JSON text null, and that case also becomes an empty list here.
		return list == null ? new ArrayList<HotCbdBean>() : list;
	}

	/**
	 * 把选中的城市加到key下的历史列表末尾(同名的先去掉), 只留最近MAX_HISTORY_CITY条
	 */
	public static boolean putJson(Context context, String key, String cityName, String cityCode) {
		List<CityDataEntity> list = getHoitoryCity(context, key);
		// Walking backwards lets remove(i) drop every entry with the same name without skipping
		// the element that shifts into slot i; a null cityName removes nothing.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (cityName != null && cityName.equals(list.get(i).getCityName())) {
				list.remove(i);
			}
		}
		CityDataEntity city = new CityDataEntity();
		city.setCityName(cityName);
		city.setCityCode(cityCode);
		// Example: from history [A, C, B], picking C gives [A, B, C]; picking D then gives [A, B,
		// C, D], trimmed from the front to [B, C, D].
		list.add(city);
		while (list.size() > MAX_HISTORY_CITY) {
			list.remove(0);
		}
		// The whole list is rewritten under key, replacing the previous JSON.
		return putString(context, key, new Gson().toJson(list));
	}

	/** 取key下的历史城市, 最早的在前; 没有时返回空列表 **/
	public static List<CityDataEntity> getHoitoryCity(Context context, String key) {
		String json = getString(context, key);
		List<CityDataEntity> list = null;
		if (!StringUtils.isBlank(json)) {
			try {
				list = new Gson().fromJson(json, new TypeToken<List<CityDataEntity>>() {}.getType());
			} catch (Exception e) {
				LogUtils.e("PreferencesUtils", "历史城市解析失败", e);
			}
		}
		return list == null ? new ArrayList<CityDataEntity>() : list;
	}
}
