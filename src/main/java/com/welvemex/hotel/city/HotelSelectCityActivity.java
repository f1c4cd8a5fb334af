/*
 * Shows a letter-indexed list of hotel cities with a location row on top, and reports the tapped
 * city to registered observers. City rows come from a local ORMLite table. onCreate reads the
 * table through processCityList. When the table holds nothing beyond the location placeholder,
 * requestCityList fetches the list over Volley, filledData stores it, and the table is read again.
 * Once rows are shown, a location request is sent with mUIHandler, and its reply replaces row 0. A
 * tap looks the name up in mCityIdList to get its code, saves the name, code and a location flag
 * in preferences, calls notifyChange and closes the page.
 */
package com.welvemex.hotel.city;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.CharacterParser;
import com.welvemex.city.ClearEditText;
import com.welvemex.city.SideBar;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.adapter.HotelCityAdapter;
import com.welvemex.hotel.bean.HotelCityResponseBean;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 酒店选择城市页面
 */
public class HotelSelectCityActivity extends BaseActivity {

    private static final String TAG = HotelSelectCityActivity.class.getSimpleName();
    /**
     * Static, so registrations outlive any one instance of this page. registObserver keeps it free
     * of duplicates, and notifyChange walks it in registration order.
     */
    public static ArrayList<NotifyChangeObserver> observers = new ArrayList<NotifyChangeObserver>();
    
    public interface OnCityChoosedListener {

        /**
         * 城市选择事件
         * 
         * @param city 城市对象
         */
        void onCityChoosed(CityBean city);
    }

    private ClearEditText filter_Edtv; // 搜索栏
    private ListView city_Lv;// 列表显示所有城市
    private HotelCityAdapter mAdapter;
    /**
     * Rows in display order: index 0 is the location row, then hot cities, then normal cities, as
     * getCityList reads them. Item clicks index this list by adapter position, so it must stay the
     * list the adapter was last given.
     */
    private List<HotelCityDataEntity> mCityList = new ArrayList<HotelCityDataEntity>();
    private SideBar sideBar;
    private TextView dialog_Tv;
    private ProgressDialog mProgressDialog;
    private LinearLayout back_Llyt;
    private ImageView refresh_Iv;
    
    private Dao<HotelCityData, Integer> hotelCityDao;
    private CharacterParser mCharacterParser;
    /**
     * One single-entry map per normal city, from code to name, rebuilt by getCityList. Clicks
     * search it by name to recover the code, so a hot city resolves only when the same name also
     * exists as a normal city.
     */
    private ArrayList<HashMap<String, String>> mCityIdList = new ArrayList<HashMap<String, String>>();
    /**
     * Set when a tap on the location row finds a matching normal city.
     */
    private boolean isHasInformation = false;
    private String flag = "";
    /**
     * Opened lazily by getHotelCityDBHelper and closed in onDestroy.
     */
    private HotelCityDBHelper mHotelCityDBHelper = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the shared location service if it is not running yet. processCityList later asks
        // it for a fix through mUIHandler.
        if (!LocationUtil.getInstance().isStarted()) {
            LocationUtil.getInstance().start();
        }
        setContentView(R.layout.activity_select_city);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);

        // Order matters: views must exist before listeners are attached. init must also create the
        // adapter and DAO before processCityList reads the table and updates the adapter.
        findViewById();
        setListener();
        init();
        processCityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Pairs with the lazy open in getHotelCityDBHelper. Nulling the field lets a later call
        // open a new helper.
        if (mHotelCityDBHelper != null) {
            mHotelCityDBHelper.close();
            mHotelCityDBHelper = null;
        }
    }

    @Override
    protected void findViewById() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog_Tv = (TextView) findViewById(R.id.dialog_Tv);
        sideBar.setTextView(dialog_Tv);
        city_Lv = (ListView) findViewById(R.id.city_Lv);
        filter_Edtv = (ClearEditText) findViewById(R.id.filter_Edtv);
        back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
        refresh_Iv = (ImageView) findViewById(R.id.refresh_Iv);
    }

    @Override
    protected void setListener() {
        back_Llyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh_Iv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Re-reads the table first. The network is used only when the table has no city
                // rows.
                processCityList();
            }
        });
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    city_Lv.setSelection(position);
                }
            }
        });
        
        city_Lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String cityName = mCityList.get(position).getCityName();
                // Row 0 is the location row, whose name comes from the location service rather
                // than the table.
                if (position == 0) {
                    // Nothing can be chosen while the placeholder text or an empty name is shown.
                    if (StringUtils.isBlank(cityName)
                            || cityName.equals("定位中请稍后...")) {
                        city_Lv.getChildAt(position).setClickable(false);
                        return;
                    }
                    ToastUtils.showOnceToast(getApplicationContext(),
                            ((HotelCityDataEntity) mAdapter.getItem(position)).getCityName());
                    // The last character is dropped before matching, so a 3-character located name
                    // is compared on its first 2 against normal city names. With no match nothing
                    // is saved and the page stays open.
                    cityName = cityName.substring(0, cityName.length() - 1);
                    for (HashMap<String, String> map : mCityIdList) {
                        for (Entry<String, String> entrySet : map.entrySet()) {
                            String value = entrySet.getValue();
                            if (value.equals(cityName)) {
                                String cityCode = entrySet.getKey();
                                isHasInformation = true;
                                LogUtils.i(TAG, "cityCode:" + cityCode + "  cityName:" + cityName);
                                PreferencesUtils
                                        .putString(getApplicationContext(), "hotel_city_name",
                                                cityName);
                                PreferencesUtils
                                        .putString(getApplicationContext(), "hotel_city_key",
                                                cityCode);
                                // Marks the choice as the located city.
                                PreferencesUtils.putBoolean(getApplicationContext(), "hotel_is_gps_city", true);
                                notifyChange(cityCode, cityName);
                                finish();
                            }
                        }
                    }
                    if (!isHasInformation) {
                        return;
                    }
                } else {
                    ToastUtils.showOnceToast(getApplicationContext(),
                            ((HotelCityDataEntity) mAdapter.getItem(position)).getCityName());
                    // Hot and normal rows alike are resolved through mCityIdList by exact name. A
                    // name with no normal-city entry saves nothing and leaves the page open.
                    for (HashMap<String, String> map : mCityIdList) {
                        for (Entry<String, String> entrySet : map.entrySet()) {
                            String value = entrySet.getValue();
                            if (value.equals(cityName)) {
                                String cityCode = entrySet.getKey();
                                LogUtils.i(TAG, "cityCode:" + cityCode + "  cityName:" + cityName);
                                PreferencesUtils
                                        .putString(getApplicationContext(), "hotel_city_name",
                                                cityName);
                                PreferencesUtils
                                        .putString(getApplicationContext(), "hotel_city_key",
                                                cityCode);
                                // The saved located name is trimmed by one character, the same way
                                // as the location row, before the comparison. For example, a
                                // stored "ABC" becomes "AB", so the flag is true only when the
                                // tapped name is "AB".
                                String gpsCity = PreferencesUtils.getString(getApplicationContext(), "gps_city_name");
                                if (!StringUtils.isBlank(gpsCity)) {
                                    gpsCity = gpsCity.substring(0, gpsCity.length() - 1);
                                }
                                if (StringUtils.isBlank(gpsCity) || !gpsCity.equals(cityName)) {
                                    PreferencesUtils.putBoolean(getApplicationContext(), "hotel_is_gps_city", false);
                                } else {
                                    PreferencesUtils.putBoolean(getApplicationContext(), "hotel_is_gps_city", true);
                                }
                                // Observers hear the change before the page closes. The scan
                                // continues after finish, so a name that occurs more than once
                                // saves and notifies once per match.
                                notifyChange(cityCode, cityName);
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        mAdapter = new HotelCityAdapter(this, mCityList);
        city_Lv.setAdapter(mAdapter);
        // If the DAO cannot be obtained, the exception is only printed and hotelCityDao stays null
        // for the later queries.
        try {
			hotelCityDao = getHotelCityDBHelper().getDao();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
    }
    
    
    private void processCityList() {
        // getCityList never returns null and always holds the placeholder, so a size of 1 means
        // the table has no city rows.
        mCityList = getCityList();
        System.out.println("mCityList:" + mCityList);
        if (mCityList == null || mCityList.size() <= 1) {
            requestCityList();
        } else {
            mAdapter.updateListView(mCityList);
            // Location is requested only after rows exist, because processGpsCity replaces index 0
            // and does nothing on an empty list.
            LocationUtil.getInstance().requestLocation(mUIHandler);
        }
    }

    private void processGpsCity(String gpsCity) {
        // Swaps the item at index 0 for the located name or the failure text. A blank name is
        // ignored, so the placeholder stays.
        if (!StringUtils.isBlank(gpsCity) && mCityList != null && mCityList.size() > 0) {
            mCityList.remove(0);
            HotelCityDataEntity cityBean = new HotelCityDataEntity();
            cityBean.setCityName(gpsCity);
            cityBean.setSortLetters("定位城市");
            mCityList.add(0, cityBean);
            mAdapter.updateListView(mCityList);
        }
    }

    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive while the page is finishing are dropped.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 18) { // 定位成功
                // msg.obj carries the located CityBean. A null object leaves the placeholder in
                // place.
                CityBean city = (CityBean) msg.obj;
                if (city != null) {
                    String gpsCity = city.getCityName();
                    processGpsCity(gpsCity);
                }
            } else if (msg.what == 19) { // 定位失败
                String gpsCity = "定位失败";
                processGpsCity(gpsCity);
            }
        }
    };
    
    /**
     * 获取城市列表
     */
    private List<HotelCityDataEntity> getCityList() {
        // Built fresh on each call in display order: placeholder, hot cities, normal cities. The
        // two queries fail independently, so a failed hot-city query still yields the normal rows.
        List<HotelCityDataEntity> cityList = new ArrayList<HotelCityDataEntity>();
        // Cleared so repeated reads do not pile up duplicate name-to-code entries.
        mCityIdList.clear();
        HotelCityDataEntity cityBean = new HotelCityDataEntity();
        cityBean.setCityName("定位中请稍后...");
        cityBean.setSortLetters("定位城市");
        cityList.add(cityBean);
        try {
            List<HotelCityData> mHotCityList = hotelCityDao
                    .queryBuilder().where().eq("type", "city_hot").query();
            for (HotelCityData hotCityData : mHotCityList) {
                LogUtils.i("test", "hotCityData: " + hotCityData.toString());
                cityBean = changeType(hotCityData);
                cityList.add(cityBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            List<HotelCityData> mAllCityList = hotelCityDao
                    .queryBuilder().where().eq("type", "city_normal").query();
            for (HotelCityData citydata : mAllCityList) {
                cityBean = changeType(citydata);
                cityList.add(cityBean);
                
                // Only normal cities feed the lookup that item clicks use.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(cityBean.getCityCode(), cityBean.getCityName());
                mCityIdList.add(hashMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    private HotelCityDataEntity changeType(HotelCityData mHotelCityData) {
        HotelCityDataEntity mHotelCityDataEntity = new HotelCityDataEntity();
        // The stored row id is carried over as the entity's auto value.
        mHotelCityDataEntity.setAuto(mHotelCityData.getId());
        mHotelCityDataEntity.setCityName(mHotelCityData.getCityName());
        mHotelCityDataEntity.setCityCode(mHotelCityData.getCityCode());
        mHotelCityDataEntity.setSortLetters(mHotelCityData.getSortLetters());
        mHotelCityDataEntity.setType(mHotelCityData.getType());
        return mHotelCityDataEntity;
        
    }

    public void requestCityList() {
        // Shows the loading dialog and queues an EncryptGetRequest on the application's queue,
        // tagged with this activity. On success it stores the reply, re-reads the table and asks
        // for location.
        initProgressDialog();
        EncryptGetRequest req = new EncryptGetRequest(
                "http://api.hotel-service.example/?act=hotel&op=getCityList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();
                        // A null body leaves the list unchanged; the dialog was already dismissed
                        // above.
                        if (null == response) {
                            return;
                        }
                        LogUtils.i(TAG, "response:" + response);
                        HotelCityResponseBean hotelCityResponseBean = HotelCityResponseBean.JsonParse(response);
                        // If parsing yields null, nothing is stored and the list keeps what it
                        // had.
                        if (hotelCityResponseBean != null) {
                            filledData(hotelCityResponseBean);
                            mCityList = getCityList();
                            mAdapter.updateListView(mCityList);
                            LocationUtil.getInstance().requestLocation(mUIHandler);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError: " + error);
                        dismissProgressDialog();
                        // On failure the list stays as it was, and the refresh icon can retry.
                        ToastUtils.showOnceLongToast(HotelSelectCityActivity.this,
                                getString(R.string.network_error));
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);
        LogUtils.i(TAG, "req.getUrl(): " + req.getUrl());
    }
    
    /**
     * Writes each city under its index letter as city_normal, then writes hot cities as city_hot
     * under a fixed heading. For example, cities {"B": {"010": "X"}} gives a row named X with code
     * 010, type city_normal and letter B. Nothing is cleared first, so rows are added to what the
     * table already holds. If either map is null, nothing is written.
     */
    private void filledData(HotelCityResponseBean mHotelCityResponseBean) {
        LinkedHashMap<String, HashMap<String, String>> citiesMap = mHotelCityResponseBean.cities;
        LinkedHashMap<String, String>  hotCitiesMap = mHotelCityResponseBean.hotCities;
        if (citiesMap == null || hotCitiesMap == null) {
            return;
        }
        for (Entry<String, HashMap<String, String>> letterEntry : citiesMap.entrySet()) {
            HashMap<String, String> citybean = letterEntry.getValue();
            for (Entry<String, String> cityEntry : citybean.entrySet()) {
                HotelCityDataEntity cityBean = new HotelCityDataEntity();
                cityBean.setCityName(cityEntry.getValue());
                cityBean.setCityCode(cityEntry.getKey());
                cityBean.setType("city_normal");
                cityBean.setSortLetters(letterEntry.getKey());
                // A failed insert is printed and the loop goes on with the next city.
                try {
                    insertData(cityBean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        for (Entry<String, String> cityEntry : hotCitiesMap.entrySet()) {
            HotelCityDataEntity cityBean = new HotelCityDataEntity();
            cityBean.setCityName(cityEntry.getValue());
            cityBean.setCityCode(cityEntry.getKey());
            cityBean.setType("city_hot");
            cityBean.setSortLetters("热门城市");
            LogUtils.i(TAG, cityBean.toString());
            try {
                insertData(cityBean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void initProgressDialog() {
        // Built once and reused across requests.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(getResources().getString(
                    R.string.loading));
        }
        // Not shown while the page is finishing, and never shown twice.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    private HotelCityDBHelper getHotelCityDBHelper() {
        if (mHotelCityDBHelper == null) {
            mHotelCityDBHelper = HotelCityDBHelper.getHotelCityDBHelper(this);
        }
        return mHotelCityDBHelper;
    }
    
    private void insertData(HotelCityDataEntity cityBean) throws SQLException {
        // Only name, code, letter and type are copied; the id is not set here.
        HotelCityData mHotelCityData = new HotelCityData();
        mHotelCityData.cityName = cityBean.getCityName();
        mHotelCityData.cityCode = cityBean.getCityCode();
        mHotelCityData.sortLetters = cityBean.getSortLetters();
        mHotelCityData.type = cityBean.getType();
        hotelCityDao.create(mHotelCityData);
    }
    
    public interface NotifyChangeObserver {

        void onChangeCity(String cityCode,String cityName);
    }
    /**
     * Calls observers in list order on the caller's thread. An exception from one is logged and
     * skips the ones after it.
     */
    public static void notifyChange(String cityCode,String cityName) {

        try {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).onChangeCity(cityCode,cityName);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public static void registObserver(NotifyChangeObserver o) {
        // contains relies on equals, so equal observers are registered only once.
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public static void unregistObserver(NotifyChangeObserver o) {
        if (observers.contains(o)) {
            observers.remove(o);
        }
    }
}
