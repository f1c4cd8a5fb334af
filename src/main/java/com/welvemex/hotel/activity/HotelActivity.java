/*
 * Drives the hotel search home screen: the user picks a city (from the city picker screen or by
 * device location), check-in and check-out dates in a calendar dialog, and an optional keyword,
 * area or district from the search screen, then opens the hotel list with all of these as extras.
 * The city table lives in a local ORMLite database; when it holds no cities, it is fetched with a
 * Volley request and stored, and only then is location requested, so the located name can be
 * mapped to a city code. The city code and name, and the two dates, are shared fields that the
 * click handlers, callbacks and dialog read and write. Dates and the located city are also saved
 * in preferences and read back on later creates and resumes.
 */
package com.welvemex.hotel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelCityResponseBean;
import com.welvemex.hotel.city.HotelCityDBHelper;
import com.welvemex.hotel.city.HotelCityData;
import com.welvemex.hotel.city.HotelCityDataEntity;
import com.welvemex.hotel.city.HotelSelectCityActivity;
import com.welvemex.hotel.util.HotelUtils;
import com.j256.ormlite.dao.Dao;
import com.squareup.timessquare.CalendarPickerView;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 酒店主界面
 */
public class HotelActivity extends BaseActivity implements View.OnClickListener {
	/** 选择城市模块 **/
	private RelativeLayout select_city_Rlyt; // 选择城市模块
	private TextView city_position_Tv; // 城市名称
	private TextView position_Tv; // 当前位置
	/** 日期选择模块 **/
	private TextView date_come_Tv; // 入住到今天的
	private TextView date_come_detail_Tv; // 入住日期明细
	private TextView date_out_detail_Tv; // 离店日期明细
	/**
	 * Its tag holds the night count as an Integer, kept equal to the number shown in the text.
	 */
	private TextView hotel_live_interval_Tv; //住几天
	/** 入住离店 **/
	private RelativeLayout live_in_Rlyt; // 入住时间
	private RelativeLayout leave_out_Rlyt; // 离店时间
	/** 搜索入口模块 **/
	private RelativeLayout search_Rlyt; // 关键字搜索
	private TextView keywords_Tv; // 关键字显示
	/** 搜索按钮 **/
	private Button hotel_seatch_Btn; // 搜索按钮
	/** 跳转 **/
	private LinearLayout goback_llyt; // 返回首页
	
	/**设置的开始日期和结束日期**/
	private String startDate; //设置入住日期
	/**
	 * endDate, like startDate, is a string HotelUtils.getSplitString turns into year, 1-based
	 * month and day, e.g. the parts 5, 3 become month 5 and day 3.
	 */
	private String endDate; //设置结束日期
	
	/**
	 * One dialog and one calendar view serve both the check-in and the check-out rows;
	 * showPickerDialog re-initialises the range on each show.
	 */
	private Dialog mDatePickerDialog; //时间选择器
	/**
	 * Its tag holds the id of the row that opened it, which is how onDatePickerSelected tells
	 * check-in from check-out.
	 */
	private CalendarPickerView mCalendarPickerView; // 日历控件
	
	/**
	 * Request code for HotelSearchActivity, matched in onActivityResult.
	 */
	private static final int Search = 0; //搜索关键字CODE
	private String searchContent; //搜索内容
	/**
	 * This default name and the default code below are replaced in init by saved preferences, and
	 * are what the screen falls back to on a first run.
	 */
	private String cityName = "深圳"; //城市名称
	private String cityId = "20002003"; //城市code
	private String hotelCityAddress; //定位地址
	private String cbdId;//商圈id
	/**
	 * Sent to the list screen under the extra name "areaId".
	 */
	private String countyCode;//县区code

	/**
	 * Rebuilt by getCityList: a location placeholder first, then hot cities, then normal cities.
	 */
	private List<HotelCityDataEntity> mCityList = new ArrayList<HotelCityDataEntity>();
	/**
	 * Code-to-name pairs of normal cities only, one single-entry map per row;
	 * getCityIdFromCityName searches it, and getCityList appends to it on each call.
	 */
	private ArrayList<HashMap<String, String>> mCityIdList = new ArrayList<HashMap<String, String>>(); // 存放城市名称+ID

	
	HotelCityResponseBean hotelCityResponseBean;
	
	private HotelCityDBHelper mHotelCityDBHelper = null;
	private Dao<HotelCityData, Integer> hotelCityDao;
	
	/**
	 * Receives location results from LocationUtil; message 18 carries a CityBean, message 19 only
	 * changes the label.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 18) {//定位成功
				CityBean mCityBean = (CityBean) msg.obj;
				if(mCityBean != null){
					cityName = mCityBean.getCityName();
					// Drops the last character of the located name before the lookup, so a
					// three-character name keeps its first two.
					cityName=cityName.substring(0, cityName.length()-1);
					// If no normal city matches the trimmed name, the default code comes back.
					cityId = getCityIdFromCityName(cityName);
					// Shows the address LocationUtil has just stored.
					hotelCityAddress = PreferencesUtils.getString(getApplicationContext(), "gps_city_address", cityName);
					city_position_Tv.setText(hotelCityAddress);
					// Saving name, code and the location flag lets init restore this city and show
					// the address on the next create.
					PreferencesUtils.putString(getApplicationContext(), "hotel_city_name", cityName);
					PreferencesUtils.putString(getApplicationContext(), "hotel_city_key", cityId);
					PreferencesUtils.putBoolean(getApplicationContext(), "hotel_is_gps_city", true);
				}
			}else if(msg.what == 19){//定位失败
				city_position_Tv.setText("定位失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel);

		// Order matters: init needs the views found here, and processCityList needs the DAO that
		// init opens.
		findViewById();
		setListener();
		init();
		processCityList();
	}


	@Override
	protected void onResume() {
		// The dates are re-evaluated on every resume, so a check-in that has fallen into the past
		// while the screen was away is reset.
		super.onResume();
		/**设置开始日期，结束日期**/
		initDate();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so the city picker stops calling back into a
		// destroyed screen.
		HotelSelectCityActivity.unregistObserver(mNotifyChangeObserver);
	}

	@Override
	protected void findViewById() {
		goback_llyt = (LinearLayout) findViewById(R.id.goback_llyt);
		select_city_Rlyt = (RelativeLayout) findViewById(R.id.select_city_Rlyt);
		position_Tv = (TextView) findViewById(R.id.position_Tv);
		date_come_Tv = (TextView) findViewById(R.id.date_come_Tv);
		keywords_Tv = (TextView) findViewById(R.id.keywords_Tv);
		city_position_Tv = (TextView) findViewById(R.id.city_position_Tv);
		date_come_detail_Tv = (TextView) findViewById(R.id.date_come_detail_Tv);
		date_out_detail_Tv = (TextView) findViewById(R.id.date_out_detail_Tv);
		hotel_live_interval_Tv = (TextView) findViewById(R.id.hotel_live_interval_Tv);
		live_in_Rlyt = (RelativeLayout) findViewById(R.id.live_in_Rlyt);
		leave_out_Rlyt = (RelativeLayout) findViewById(R.id.leave_out_Rlyt);
		search_Rlyt = (RelativeLayout) findViewById(R.id.search_Rlyt);
		hotel_seatch_Btn = (Button) findViewById(R.id.hotel_seatch_Btn);
	}

	@Override
	protected void setListener() {
		goback_llyt.setOnClickListener(this);
		select_city_Rlyt.setOnClickListener(this);
		position_Tv.setOnClickListener(this);
		live_in_Rlyt.setOnClickListener(this);
		leave_out_Rlyt.setOnClickListener(this);
		search_Rlyt.setOnClickListener(this);
		hotel_seatch_Btn.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: init
	 * @Description: 页面初始化
	 * @throws
	 */
	@Override
	protected void init() {
		HotelSelectCityActivity.registObserver(mNotifyChangeObserver);
	    // Both preference defaults match the field defaults, so a first run shows the same city
	    // either way.
	    cityId=PreferencesUtils.getString(this, "hotel_city_key", "20002003");
	    cityName=PreferencesUtils.getString(this, "hotel_city_name", "深圳");
	    hotelCityAddress=PreferencesUtils.getString(this, "gps_city_address", cityName);
	    
		try {
			// If the DAO cannot be opened, hotelCityDao stays null and the later queries and
			// inserts depend on it.
			hotelCityDao = getHotelCityDBHelper().getDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With the location flag set the label shows the stored address, otherwise just the city
		// name.
		if (PreferencesUtils.getBoolean(this, "hotel_is_gps_city", false)) {
			city_position_Tv.setText(hotelCityAddress);
		}else {
			city_position_Tv.setText(cityName);
		}
		// The dialog is built once here; each tap on a date row re-initialises its range.
		initDatePickerDialog();
	}
	
	private void initDate(){
		
		// IS_REOPEN defaults to true and is only written false in onDatePickerSelected, so saved
		// dates are restored only after the user has picked a date.
		boolean isReOpen = PreferencesUtils.getBoolean(getApplicationContext(), "IS_REOPEN", true);
		if(isReOpen){
			/**设置开始日期默认为当天，结束日期默认为第二天**/
			resetDateToToday();
		}else{
			startDate = PreferencesUtils.getString(getApplicationContext(), "HOTEL_START_DATE");
			endDate = PreferencesUtils.getString(getApplicationContext(), "HOTEL_END_DATE");
			
			// If either stored date is missing, or the check-in has passed, the pair is discarded
			// and reset, so the two labels are never half restored.
			if(startDate != null && endDate != null
					&& HotelUtils.getDateCount(HotelUtils.getCurrentDateFormatString(), startDate) >= 0){
				date_come_detail_Tv.setText(startDate);
				date_out_detail_Tv.setText(endDate);
				
				// Example: a check-in three days before the check-out gives 3, shown as the night
				// count and kept in the tag.
				int date_count = HotelUtils.getDateCount(startDate, endDate);
				hotel_live_interval_Tv.setText("住"+String.format(getString(R.string.hotel_order_date_count), date_count));
				hotel_live_interval_Tv.setTag(date_count);
			}else{
				/**设置开始日期默认为当天，结束日期默认为第二天**/
				resetDateToToday();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback_llyt:// 返回
			finish();
			break;
		case R.id.select_city_Rlyt:// 进入选择城市的界面
			select_city_Rlyt.setFocusable(false);
			Intent intent = new Intent(this, HotelSelectCityActivity.class);
			startActivity(intent);
			break;
		case R.id.position_Tv:
			// Asks for a fresh location; the result arrives in mUIHandler.
			LocationUtil.getInstance().requestLocation(mUIHandler);
			break;
		case R.id.live_in_Rlyt://设置入住日期
			// The month part is 1-based here; showPickerDialog subtracts one before building the
			// Calendar.
			String[] splitDate1 = HotelUtils.getSplitString(startDate);
			showPickerDialog(live_in_Rlyt.getId(), Integer.parseInt(splitDate1[0]), Integer.parseInt(splitDate1[1]), Integer.parseInt(splitDate1[2]),false);
			break;
		case R.id.leave_out_Rlyt://设置离住日期
			// Check-out is read from the label rather than endDate; onDatePickerSelected keeps the
			// two equal.
			String[] splitDate2 = HotelUtils.getSplitString(date_out_detail_Tv.getText().toString());
			showPickerDialog(leave_out_Rlyt.getId(), Integer.parseInt(splitDate2[0]), Integer.parseInt(splitDate2[1]), Integer.parseInt(splitDate2[2]),true);
			break;
		case R.id.search_Rlyt:// 搜索
			select_city_Rlyt.setFocusable(false);
			// The city code and name are handed over, with the name sent as "keyword".
			intent = new Intent(this, HotelSearchActivity.class);
			String content = "HotelAcitivity";
			intent.putExtra("from", content);
			intent.putExtra("cityId", cityId);
			intent.putExtra("keyword", cityName);//获取城市名称
			// The result is read in onActivityResult under the Search request code.
			startActivityForResult(intent, Search);
			break;
		case R.id.hotel_seatch_Btn://查询酒店
			// The list screen gets the city, the keyword (the search text, or the city name when
			// none was chosen) and, only when set, the area and district ids.
			intent = new Intent(this,HotelListActivity.class);
			intent.putExtra("cityId", cityId);// 获取城市code
			intent.putExtra("cityName", cityName);//获取城市名称
		
			if (searchContent != null) {// 跳转时设置其关键字或者是位置
				intent.putExtra("keyword", searchContent);// 搜索关键字
			} else {
				intent.putExtra("keyword",cityName);// 城市名称
			}
			if (cbdId != null) {// 跳转时设置其商圈关键字
				intent.putExtra("cbdId", cbdId);// 商圈id
			}
			
			if (countyCode != null) {// 跳转时设置其县区
				intent.putExtra("areaId", countyCode);// 镇县ID
			}
			startActivity(intent);
			break;
		}
	}
	/**
	 * 
	 * @Title: requestCityList
	 * @Description: 请求城市列表
	 * @throws
	 */
	public void requestCityList(){
		// Volley request for the whole city list; the listener runs after the request queue
		// returns.
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupons.example/?act=hotel&op=getCityList",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The progress dialog is dismissed first, whatever the response holds.
						dismissProgressDialog();
						if (response != null) {
							LogUtils.i(TAG, "response:" + response);
							// A null parse result leaves the database, the list and the location
							// state untouched.
							hotelCityResponseBean = HotelCityResponseBean.JsonParse(response);
							if (hotelCityResponseBean != null) {
								// Order matters: rows must be stored before getCityList reads them
								// back, and that read fills mCityIdList before the location result
								// needs it for the code lookup.
								filledData(hotelCityResponseBean);
								mCityList = getCityList();
								LocationUtil.getInstance().requestLocation(mUIHandler);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
					}
				});
		// The activity is passed along with the request to the application's queue.
		BaseApplication.getInstance().addToRequestQueue(req, this);
		LogUtils.i(TAG, "req.getUrl(): " + req.getUrl());
	}
	/**
	 * 
	 * @Title: filledData
	 * @Description: 对生成的城市列表进行数据填充
	 * @param filledData
	 * @throws
	 */
	private void filledData(HotelCityResponseBean filledData) {
		// cities maps a sort letter to a code-to-name map; hotCities maps a code to a name.
		LinkedHashMap<String,HashMap<String,String>> citiesMap = filledData.cities;
		LinkedHashMap<String,String> hotCitiesMap = filledData.hotCities;
		// If either map is missing, nothing is inserted, not even the map that is present.
		if(citiesMap == null||hotCitiesMap == null){
			return;
		}
		// Each inner entry becomes a normal-city row whose sort letter is the outer key.
		for(Map.Entry<String, HashMap<String, String>> entry : citiesMap.entrySet()){
				for(Map.Entry<String, String> entry_ : entry.getValue().entrySet()){
					HotelCityDataEntity cityBean = new HotelCityDataEntity();
					cityBean.setCityName(entry_.getValue());
					cityBean.setCityCode(entry_.getKey());
					cityBean.setType("city_normal");
					cityBean.setSortLetters(entry.getKey());
					try {
						insertData(cityBean);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// Hot cities are stored as separate rows of type city_hot, so a city in both maps is
			// stored twice.
			for(Map.Entry<String, String> entry : hotCitiesMap.entrySet()){
				HotelCityDataEntity cityBean = new HotelCityDataEntity();
				cityBean.setCityName(entry.getValue());
				cityBean.setCityCode(entry.getKey());
				cityBean.setType("city_hot");
				LogUtils.i(TAG, cityBean.toString());
				// Hot rows get this fixed section name in place of a letter.
				cityBean.setSortLetters("热门城市");
				LogUtils.i(TAG, cityBean.toString());
				try {
					insertData(cityBean);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Always returns at least the placeholder, so a size of one means the database held no cities.
	 */
	private List<HotelCityDataEntity> getCityList() {
		List<HotelCityDataEntity> mCityList = new ArrayList<HotelCityDataEntity>();
		
		// Placeholder shown under the location section until a located city replaces it.
		HotelCityDataEntity cityBean2 = new HotelCityDataEntity();
		cityBean2.setCityName("定位中请稍后...");
		cityBean2.setSortLetters("定位城市");
		mCityList.add(cityBean2);
		
		try {
			// Hot cities come before normal ones; a failed query only logs, and the list goes on
			// with the rows gathered so far.
			List<HotelCityData> mHotCityList = hotelCityDao.queryBuilder().where().eq("type", "city_hot").query();
			for (HotelCityData hotCityData : mHotCityList) {
				LogUtils.i("test", "hotCityData: "+hotCityData.toString());
				HotelCityDataEntity cityBean = changeType(hotCityData);
				cityBean.setSortLetters("热门城市");
				mCityList.add(cityBean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			// Each normal city is also added to mCityIdList; hot cities are never added, so
			// location lookups match normal rows only.
			List<HotelCityData> mAllCityList = hotelCityDao.queryBuilder().where().eq("type", "city_normal").query();
			for (HotelCityData citydata : mAllCityList) {
				HotelCityDataEntity cityBean = changeType(citydata);
				mCityList.add(cityBean);
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(cityBean.getCityCode(), cityBean.getCityName());
				mCityIdList.add(hashMap);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mCityList;
	}
	
	/**
	 * Copies every stored column, including the database id as the entity's auto value.
	 */
	private HotelCityDataEntity changeType(HotelCityData mHotelCityData) {
		HotelCityDataEntity mHotelCityDataEntity = new HotelCityDataEntity();
		mHotelCityDataEntity.setAuto(mHotelCityData.getId());
		mHotelCityDataEntity.setCityName(mHotelCityData.getCityName());
		mHotelCityDataEntity.setCityCode(mHotelCityData.getCityCode());
		mHotelCityDataEntity.setSortLetters(mHotelCityData.getSortLetters());
		mHotelCityDataEntity.setType(mHotelCityData.getType());
		return mHotelCityDataEntity;
	}
	
	/**
	 * 
	 * @Title: getCityIdFromCityName
	 * @Description: 通过城市名称获取城市CODE
	 * @param cityName
	 * @return
	 * @throws
	 */
	private String getCityIdFromCityName(String cityName){
		// Linear search through the pairs; the first name that matches exactly wins, and the
		// labelled break leaves both loops at once.
		String cityId = "20002003";
		Iterator<HashMap<String, String>> iterator = mCityIdList.iterator();
		outer:
		while(iterator.hasNext()){
			HashMap<String, String> hashMap = iterator.next();
			for (Map.Entry<String, String> entry : hashMap.entrySet()) {
				String str = entry.getValue();
				if(str.equals(cityName)){
					cityId = entry.getKey();
					break outer;
				}
			}
		}
		return cityId;
	}
	
	/**
	 * 选择城市后的回调
	 */
	HotelSelectCityActivity.NotifyChangeObserver mNotifyChangeObserver = new HotelSelectCityActivity.NotifyChangeObserver() {

		@Override
		public void onChangeCity(String cityid, String cityname) {
			// Called by HotelSelectCityActivity after the user picks a city; it sets the shared
			// code and name used by both search buttons.
			LogUtils.i(TAG, "cityId:"+cityid+"    cityName:"+cityname);
			cityId = cityid;
			cityName=cityname;
			// The location flag is not cleared here, so after a pick the label can still show the
			// located address instead of the chosen name.
			if(PreferencesUtils.getBoolean(HotelActivity.this, "hotel_is_gps_city", false)){
				city_position_Tv.setText(hotelCityAddress);
			}else{
				city_position_Tv.setText(cityName);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled result leave the earlier search choice unchanged.
		if (requestCode == Search) {
			if (resultCode == RESULT_OK) {
				searchContent = data.getExtras().getString("searchContent");// 获取搜索内容
				// Area and district ids are cleared when absent, so a choice from an earlier
				// search is not sent with a new one.
				if (data.getExtras().getString("cbdId") != null) {// 商圈关键字
					cbdId = data.getExtras().getString("cbdId");// 商圈ID
				} else {
					cbdId = null;
				}
				
				if (data.getExtras().getString("areaId") != null) {// 县区关键字
					countyCode = data.getExtras().getString("areaId");// 镇县ID
				} else {
					countyCode = null;
				}
				// The keyword label shows the raw search text.
				keywords_Tv.setText(searchContent);
			}
		}
	}

	/**
	 * 
	 * @Title: processCityList
	 * @Description: 城市列表加载
	 * @throws
	 */
	private void processCityList() {
		// Reads the stored cities first; the network request is made only when nothing beyond the
		// placeholder came back.
		mCityList = getCityList();
		System.out.println("mCityList:"+mCityList);
		if (mCityList == null) {//列表是空的或者只有1个数据（定位中...）
			requestCityList();
		}else if (mCityList.size() <= 1) {
			requestCityList();
		}
	}


	/**
	 * 
	 * @Title: setComeDay
	 * @Description: 更新当前日期的差距日期
	 * @param comeDayString yyyy-MM-dd (星期n)格式
	 * @throws
	 */
	private void setComeDay(String comeDayString){
		// Days from today to the check-in held in startDate: 0, 1 and 2 get fixed words.
		int count = HotelUtils.getDateCount(HotelUtils.getCurrentDateFormatString(), startDate);
		if(count == 0){
			//设置文字描述
			date_come_Tv.setText("今天");
		}else if(count == 1){
			date_come_Tv.setText("明天");
		}else if(count == 2){
			date_come_Tv.setText("后天");
		}else {
			// For later days the text is split at " (": the part inside the brackets goes to the
			// day label and the date before it to the detail label.
			date_come_Tv.setText(startDate.substring(startDate.indexOf(" (")+2, startDate.length()-1));
			date_come_detail_Tv.setText(startDate.substring(0, startDate.indexOf(" (")));
		}
	
	}
	
	
	/****************************************** 设置入住日期-开始 ***********************************************/
	/**
	 * 
	 * @Title: initDatePickerDialog
	 * @Description: 初始化日期控件选择器，设置CalendarPickerView
	 * @throws
	 */
	private void initDatePickerDialog(){
		// The first range runs from today to tomorrow; showPickerDialog replaces it before the
		// dialog is ever shown.
		Calendar maxCal = Calendar.getInstance();
		maxCal.add(Calendar.DAY_OF_MONTH, 1);
		
		mCalendarPickerView = (CalendarPickerView) getLayoutInflater().inflate(
				R.layout.dialog, null, false);
		
		//可选范围为当天到后一天，默认选中当天
		mCalendarPickerView.init(new Date(), maxCal.getTime()).withSelectedDate(new Date());
		// The calendar view becomes the dialog's whole content.
		mDatePickerDialog = new Dialog(HotelActivity.this, R.style.popup_dialog_anim);
		mDatePickerDialog.setContentView(mCalendarPickerView);
		
		mDatePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				//重置日历控件的大小
				mCalendarPickerView.fixDialogDimens();
			}
		});
		
		mCalendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {
			}
			
			@Override
			public void onDateSelected(Date date) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar.MONTH is 0-based, and onDatePickerSelected expects it that way.
				onDatePickerSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				//回调
				mDatePickerDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * 
	 * @Title: showPickerDialog
	 * @Description: 显示日期选择对话框
	 * @throws
	 */
	private void showPickerDialog(int id , int year, int month, int day,boolean isLeave){
		//设置显示的最小日期和最大日期
		Date minDate;
		Date maxDate;
		
		//如果是显示离开日期则是入住日期的后一天
		if(isLeave){
			// For check-out, the earliest day is the day after check-in and the latest is 56 days
			// from today.
			String[] splitDate = HotelUtils.getSplitString(startDate);
			Calendar minCal = Calendar.getInstance();
			// Month is turned from 1-based to Calendar's 0-based form.
			minCal.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1])-1, Integer.parseInt(splitDate[2]));
			minCal.add(Calendar.DAY_OF_MONTH, 1);
			minCal.clear(Calendar.HOUR);
			minCal.clear(Calendar.MINUTE);
			minCal.clear(Calendar.SECOND);
		    minDate = minCal.getTime();
			Calendar maxCal = Calendar.getInstance();
			maxCal.add(Calendar.DAY_OF_MONTH, 56);
			maxCal.clear(Calendar.HOUR);
			maxCal.clear(Calendar.MINUTE);
			maxCal.clear(Calendar.SECOND);
			maxDate  = maxCal.getTime();
		}else{//如果的入住日期,则最小日期是当前日期，最大日期是后55天
			Calendar minCal = Calendar.getInstance();
			minCal.clear(Calendar.HOUR);
			minCal.clear(Calendar.MINUTE);
			minCal.clear(Calendar.SECOND);
			minDate = minCal.getTime();
			Calendar maxCal = Calendar.getInstance();
			// For check-in, the range runs from today to 55 days ahead, one day short of the
			// check-out limit.
			maxCal.add(Calendar.DAY_OF_MONTH, 55);
			maxCal.clear(Calendar.HOUR);
			maxCal.clear(Calendar.MINUTE);
			maxCal.clear(Calendar.SECOND);
			maxDate  = maxCal.getTime();
		}
		
		//默认选中传入的日期
		Calendar calendar = Calendar.getInstance();
		// Marks the passed date at midnight as selected, again converting the month to 0-based.
		calendar.set(year, month-1, day,0,0,0);
		
		//初始化日期列表,显示年份，日期
		mCalendarPickerView.init(minDate, maxDate).withSelectedDate(calendar.getTime());
		// Records which row opened the dialog for the selection callback.
		mCalendarPickerView.setTag(id);
		//显示日期选择窗口
		mDatePickerDialog.show();
	}
	
	/**
	 * 当日期被选中时： 设置入住日期，检查是否和离开日期相差一天或少于一天
	 * @param dayOfMonth 
	 * @param monthOfYear 
	 * @param year 
	 * 
	 */
	private void onDatePickerSelected(int year, int monthOfYear, int dayOfMonth) {
		// The month arrives 0-based; the three-argument HotelUtils.getCurrentDateFormatString is
		// called with 0-based months throughout this class.
		String result = HotelUtils.getCurrentDateFormatString(year, monthOfYear, dayOfMonth);
		
		// From now on initDate restores the saved dates instead of resetting them.
		PreferencesUtils.putBoolean(getApplicationContext(), "IS_REOPEN", false);
		
		// The tag decides which date and label the new value replaces.
		if(Integer.parseInt(mCalendarPickerView.getTag().toString()) == leave_out_Rlyt.getId()){
			endDate = result;
			date_out_detail_Tv.setText(result);
		}else if(Integer.parseInt(mCalendarPickerView.getTag().toString()) == live_in_Rlyt.getId()){
			startDate = result;
			date_come_detail_Tv.setText(result);
			setComeDay(startDate);
		}
		
		//差距天数 ，如果小于1 则把离开天数设置为开始日期的后一天 , 如果大于28, 则调整为相差28天
		int date_count = HotelUtils.getDateCount(startDate, endDate);

		// Fewer than one night: check-out is moved to the day after check-in, and the count is
		// forced to 1.
		if(date_count < 1){
			String[] splitDate = HotelUtils.getSplitString(startDate);
			if(Integer.parseInt(mCalendarPickerView.getTag().toString()) == leave_out_Rlyt.getId()){
				//离开日期为入住日期的后一天
				endDate = HotelUtils.getNextDayDateFormatString(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[2]));
				// This branch reads check-in from startDate, which gives a 1-based month, so it
				// goes straight to getNextDayDateFormatString.
				date_out_detail_Tv.setText(endDate);
			}else if(Integer.parseInt(mCalendarPickerView.getTag().toString()) == live_in_Rlyt.getId()){
				// Here the picked 0-based month is raised by one, since getNextDayDateFormatString
				// is called with 1-based months in this class.
				endDate = HotelUtils.getNextDayDateFormatString(year, monthOfYear+1, dayOfMonth);
				date_out_detail_Tv.setText(endDate);
			}
			//提示离店日期应在入住日期之后
			ToastUtils.showOnceLongToast(getApplicationContext(), "离店日期应在入住日期之后");
		
			// Both branches above leave exactly one night.
			hotel_live_interval_Tv.setText("住"+String.format(getString(R.string.hotel_order_date_count), 1));
			hotel_live_interval_Tv.setTag(1);
		}else if(date_count > 28){
			//最多28天
			ToastUtils.showOnceLongToast(getApplicationContext(), "每次最多只能订房28天");
			// More than 28 nights: the date just picked is kept and the other end is moved.
			// Example: a check-out 30 days after check-in becomes check-in plus 28.
			if(Integer.parseInt(mCalendarPickerView.getTag().toString()) == leave_out_Rlyt.getId()){
				//离开日期= 入住日期+28天
				String[] splitDate = HotelUtils.getSplitString(startDate);
				Calendar tempCal = Calendar.getInstance();
				tempCal.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1])-1, Integer.parseInt(splitDate[2]),0,0,0);
				tempCal.add(Calendar.DAY_OF_MONTH, 28);
				// tempCal gives a 0-based month, which matches this formatter.
				endDate = HotelUtils.getCurrentDateFormatString(tempCal.get(tempCal.YEAR), tempCal.get(tempCal.MONTH), tempCal.get(tempCal.DAY_OF_MONTH));
				date_out_detail_Tv.setText(endDate);
			}else if(Integer.parseInt(mCalendarPickerView.getTag().toString()) == live_in_Rlyt.getId()){
				//入住日期 = 离开日期-28天
				String[] splitDate = HotelUtils.getSplitString(date_out_detail_Tv.getText().toString());
				// The check-out is read from the label, then moved back 28 days to become the new
				// check-in.
				Calendar tempCal = Calendar.getInstance();
				tempCal.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1])-1, Integer.parseInt(splitDate[2]),0,0,0);

				tempCal.add(Calendar.DAY_OF_MONTH, -28);
				startDate = HotelUtils.getCurrentDateFormatString(tempCal.get(tempCal.YEAR), tempCal.get(tempCal.MONTH), tempCal.get(tempCal.DAY_OF_MONTH));
				date_come_detail_Tv.setText(startDate);
				// The day label is refreshed, since the check-in changed again.
				setComeDay(startDate);
			}
			// Either way the stay is capped at 28 nights.
			hotel_live_interval_Tv.setText("住"+String.format(getString(R.string.hotel_order_date_count), 28));
			hotel_live_interval_Tv.setTag(28);
		}else{
			hotel_live_interval_Tv.setText("住"+String.format(getString(R.string.hotel_order_date_count), date_count));
			hotel_live_interval_Tv.setTag(date_count);
		}
		
		//缓存显示的开始时间和结束日期
		PreferencesUtils.putString(getApplicationContext(), "HOTEL_START_DATE", startDate);
		// Saved so initDate can restore the pair on the next resume, as long as the check-in is
		// not in the past.
		PreferencesUtils.putString(getApplicationContext(), "HOTEL_END_DATE", endDate);
		
	}
	/**
	 * 
	 * @Title: resetDateToToday
	 * @Description: 设置默认入住日期为今天，离开日期为明天
	 * @throws
	 */
	private void resetDateToToday(){
		// Check-in is today and check-out tomorrow, so the count is 1.
		startDate = HotelUtils.getCurrentDateFormatString();
		endDate = HotelUtils.getNextDayDateFormatString();
		date_come_detail_Tv.setText(HotelUtils.getCurrentDateFormatString());
		date_out_detail_Tv.setText(HotelUtils.getNextDayDateFormatString());
		hotel_live_interval_Tv.setText("住"+String.format(getString(R.string.hotel_order_date_count), 1));
		hotel_live_interval_Tv.setTag(1);
	}
	
	
	/**
	 * Created on first use and reused afterwards.
	 */
	private HotelCityDBHelper getHotelCityDBHelper(){
		if (mHotelCityDBHelper == null) {
			mHotelCityDBHelper = HotelCityDBHelper.getHotelCityDBHelper(this);
		}
		return mHotelCityDBHelper;
	}
	
	   /**
	    * 插入城市数据
	    * 
	    * @param cityBean
	    * @throws SQLException
	    */
	   private void insertData(HotelCityDataEntity cityBean) throws SQLException {
		  // Copies the entity's fields into a new database row; the row's id is not set here.
		  HotelCityData mHotelCityData = new HotelCityData();
		  mHotelCityData.setCityName(cityBean.getCityName());
		  mHotelCityData.setCityCode(cityBean.getCityCode());
		  mHotelCityData.setSortLetters(cityBean.getSortLetters());
		  mHotelCityData.setType(cityBean.getType());

		  // Each call creates a new row; existing rows are not replaced.
		  hotelCityDao.create(mHotelCityData);
	   }

}
