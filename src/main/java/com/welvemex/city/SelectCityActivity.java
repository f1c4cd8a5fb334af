/*
 * Shows a searchable, sectioned list of cities and saves the one the user picks. The list is built
 * from the local city database: a location row first, then history (skipped in the welcome flow),
 * hot cities, and all cities. If the database is empty, the list is first fetched from the network
 * and written to the database in one transaction. Once the list is shown, a location request runs,
 * and its handler replaces the location row. A tap resolves the tapped name to a code through
 * mCityIdList, writes the choice to preferences, notifies the static observers, and then finishes.
 */
package com.welvemex.city;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.adapter.CityAdapter;
import com.welvemex.city.bean.CityBean;
import com.welvemex.city.bean.CityResponseBean;
import com.welvemex.common.db.CityDAO;
import com.welvemex.common.db.CityDataEntity;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the analytics page name passed in onResume and onPause.
     */
    private static final String TAG = SelectCityActivity.class.getSimpleName();
    private SideBar sideBar;
    private TextView dialog_Tv;
    private ClearEditText filter_Edtv;
    /**
     * The full, unfiltered list. After getCityList builds it, index 0 is the location row;
     * processGpsCity and the click handler both depend on that position.
     */
    private List<CityDataEntity> mCityList = new ArrayList<CityDataEntity>();
    /**
     * Each element maps one city code to its name. A tapped row is turned back into a code by
     * scanning this list for an equal name, so a row whose name is not here cannot be saved.
     */
    private ArrayList<HashMap<String, String>> mCityIdList = new ArrayList<HashMap<String, String>>();
    private CharacterParser mCharacterParser;
    private ListView city_Lv;
    private CityAdapter mAdapter;
    private ImageView refresh_Iv;
    private LinearLayout back_Llyt;
    private ProgressDialog mProgressDialog;
    /**
     * Set only when a pick from the location row finds a matching code; it decides whether the
     * no-information toast is shown.
     */
    private boolean isHasInformation = false;
    /**
     * Read from the intent extra. The value "WelcomeActivity" hides the back button, drops the
     * history section, and makes finishing go on to MainActivity once a city is stored.
     */
    private String flag = "";
    /**
     * Shared by every instance because it is static. An observer stays referenced here until
     * unregistObserver removes it.
     */
    public static ArrayList<NotifyChangeObserver> observers = new ArrayList<NotifyChangeObserver>();

    /**
     * The order matters: views must be found before listeners are set. init creates mAdapter,
     * which processCityList then fills through updateListView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        // Makes the window fill the screen in both directions, whatever size the theme would
        // otherwise give it.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        findViewById();
        setListener();
        init();
        processCityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause so that analytics records the time spent on this page.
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
    protected void findViewById() {
        sideBar = (SideBar)findViewById(R.id.sidrbar);
        dialog_Tv = (TextView)findViewById(R.id.dialog_Tv);
        // The side bar shows the letter under the finger in this text view while it is touched.
        sideBar.setTextView(dialog_Tv);
        city_Lv = (ListView)findViewById(R.id.city_Lv);
        filter_Edtv = (ClearEditText)findViewById(R.id.filter_Edtv);
        back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
        refresh_Iv = (ImageView)findViewById(R.id.refresh_Iv);
    }

    @Override
    protected void setListener() {
        back_Llyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishSelectCityActivity();
            }
        });

        refresh_Iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the same decision as on start. A full database is only re-read; the
                // network is used only when the database has no cities.
                processCityList();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row's section starts with that letter, so the list stays where it
                // is.
                if (position != -1) {
                    city_Lv.setSelection(position);
                }

            }
        });

        city_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current list, which may be a filtered one. The
                // position therefore indexes what is on screen, not mCityList.
                String cityName = ((CityDataEntity)mAdapter.getItem(position)).getCityName();
                // The location row is mCityList's first entry, also in a filtered list. While it
                // shows the placeholder text from getCityList, or is blank, it only disables itself
                // and saves nothing. The string must match the placeholder exactly.
                if (mAdapter.getItem(position) == mCityList.get(0)) {
                    if (StringUtils.isBlank(cityName) || cityName.equals("定位中请稍后...")) {
                        city_Lv.getChildAt(position).setClickable(false);
                    }
                    else {
                        ToastUtils.showOnceToast(getApplicationContext(),
                                ((CityDataEntity)mAdapter.getItem(position)).getCityName());
                        // 获取cityCode
                        for (HashMap<String, String> map : mCityIdList) {
                            // A located name must equal a stored city name exactly. For example,
                            // if location returns a name absent from the database, nothing matches
                            // and the toast below appears.
                            Set<Entry<String, String>> entrySet = map.entrySet();
                            for (Entry<String, String> entry : entrySet) {
                                String cityName_get = entry.getValue();
                                if (cityName_get.equals(cityName)) {
                                    String cityCode = entry.getKey();
                                    isHasInformation = true;
                                    LogUtils.i(TAG, "cityCode:" + cityCode + "  cityName:" + cityName);
                                    // city_name and city_code are the keys
                                    // finishSelectCityActivity reads back to decide whether the
                                    // welcome flow can continue.
                                    PreferencesUtils.putString(getApplicationContext(), "city_name", cityName);
                                    PreferencesUtils.putString(getApplicationContext(), "city_code", cityCode);
                                    // A pick from the location row is always flagged as a located city.
                                    PreferencesUtils.putBoolean(getApplicationContext(), "is_gps_city", true); // 标识选择的是GPS定位的城市
                                    // Adds the pick under the key that getCityList reads to build
                                    // the history section.
                                    PreferencesUtils.putJson(getApplicationContext(), "history_city_name", cityName,
                                            cityCode);
                                    // Observers are told before the activity closes, so they
                                    // receive the new code and name first.
                                    notifyChange(cityCode, cityName);
                                    finishSelectCityActivity();
                                }
                            }
                        }
                        if (!isHasInformation) {
                            ToastUtils.showOnceToast(getApplicationContext(), "您选择的城市没有信息，请选择其他城市");
                        }
                    }
                }
                else {
                    // Covers history, hot and regular rows; all of them are resolved to a code by
                    // name in the same way.
                    ToastUtils.showOnceToast(getApplicationContext(),
                            ((CityDataEntity)mAdapter.getItem(position)).getCityName());
                    // 获取cityCode
                    for (HashMap<String, String> map : mCityIdList) {
                        Set<Entry<String, String>> entrySet = map.entrySet();
                        for (Entry<String, String> entry : entrySet) {
                            String cityName_get = entry.getValue();
                            if (cityName_get.equals(cityName)) {
                                String cityCode = entry.getKey();
                                LogUtils.i(TAG, "cityCode:" + cityCode + "  cityName:" + cityName);
                                PreferencesUtils.putString(getApplicationContext(), "city_name", cityName);
                                PreferencesUtils.putString(getApplicationContext(), "city_code", cityCode);
                                // is_gps_city is true only when the picked name equals the stored
                                // located name. For example, if the located city is "A" and "A" is
                                // tapped in the hot section, the flag is still true.
                                String gps_city_name = PreferencesUtils.getString(getApplicationContext(),
                                        "gps_city_name");
                                if (!StringUtils.isBlank(gps_city_name) && gps_city_name.equals(cityName)) {
                                    PreferencesUtils.putBoolean(getApplicationContext(), "is_gps_city", true);
                                }
                                else {
                                    PreferencesUtils.putBoolean(getApplicationContext(), "is_gps_city", false);
                                }
                                PreferencesUtils.putJson(getApplicationContext(), "history_city_name", cityName,
                                        cityCode);
                                notifyChange(cityCode, cityName);
                                finishSelectCityActivity();
                            }
                        }
                    }
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        filter_Edtv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void init() {
        // The extra may be absent; the isBlank check runs before equals, so a missing flag means
        // the normal flow.
        flag = getIntent().getStringExtra("flag");
        if (!StringUtils.isBlank(flag) && flag.equals("WelcomeActivity")) {
            back_Llyt.setVisibility(View.GONE);
        }
        else {
            back_Llyt.setVisibility(View.VISIBLE);
        }
        mCharacterParser = CharacterParser.getInstance();
        // The adapter starts with the empty field list; later updateListView calls swap in the
        // built or filtered lists.
        mAdapter = new CityAdapter(this, mCityList);
        city_Lv.setAdapter(mAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishSelectCityActivity so the welcome flow can move on to
        // MainActivity; the key event is still handed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelectCityActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 完成选择城市界面
     */
    private void finishSelectCityActivity() {
        LogUtils.i(TAG, "flag=" + flag);
        // In the welcome flow, MainActivity starts and every tracked activity closes only when
        // both a name and a code are stored; otherwise only this screen closes.
        if (!StringUtils.isBlank(flag) && flag.equals("WelcomeActivity")) {
            String cityName = PreferencesUtils.getString(SelectCityActivity.this, "city_name");
            String cityCode = PreferencesUtils.getString(SelectCityActivity.this, "city_code");
            LogUtils.i(TAG, "cityName=" + cityName + "---cityCode=" + cityCode);
            if (!StringUtils.isBlank(cityName) && !StringUtils.isBlank(cityCode)) {
                Intent mIntent = new Intent(SelectCityActivity.this, MainActivity.class);
                startActivity(mIntent);
                AppManager.getAppManager().finishAllActivity();
            }
        }
        AppManager.getAppManager().finishActivity(SelectCityActivity.this);
    }

    /**
     * 判断是否需要从网络请求城市列表数据
     */
    private void processCityList() {
        // 判断数据库有没有存储过城市列表，有则先从数据库中读取，否则从网络请求
        List<CityDataEntity> mAllCityList = CityDAO.getInstance().selectData();
        // A null or empty result from the database sends the request to the network instead.
        if (mAllCityList != null && mAllCityList.size() > 0) {
            // getCityList queries the database again, because it needs the hot and all-city sets
            // separately.
            mCityList = getCityList(); //排序好的城市列表数据
            mAdapter.updateListView(mCityList);

            // 调用定位接口请求定位
            LocationUtil.getInstance().requestLocation(mUIHandler);
        }
        else {
            // 网络请求数据
            requestCityList();
        }
    }

    /**
     * 处理定位城市——更新GPS定位的城市内容
     * 
     * @param cityName
     */
    private void processGpsCity(String cityName) {
        // There is nothing to replace in an empty list, and a blank located name leaves the
        // placeholder as it is.
        if (StringUtils.isBlank(cityName) || mCityList == null || mCityList.size() <= 0)
            return;
        // Removing and then inserting at index 0 keeps the list length the same and replaces only
        // the location row.
        mCityList.remove(0);
        CityDataEntity mCityBean = new CityDataEntity();
        mCityBean.setCityName(cityName);
        // Uses the same section label as the placeholder, so the row stays under the location
        // header.
        mCityBean.setSortLetters("定位城市");
        mCityList.add(0, mCityBean);
        mAdapter.updateListView(mCityList);
    }

    /**
     * 从数据库中读取排序好的城市列表
     */
    private List<CityDataEntity> getCityList() {
        // This local list shadows the field; callers assign the returned list to mCityList
        // themselves.
        List<CityDataEntity> mCityList = new ArrayList<CityDataEntity>();
        // 添加定位城市
        CityDataEntity gpsCity = new CityDataEntity();
        gpsCity.setCityName("定位中请稍后...");
        gpsCity.setSortLetters("定位城市");
        mCityList.add(gpsCity);
        // 添加历史搜索城市
        if (StringUtils.isBlank(flag) || !flag.equals("WelcomeActivity")) {
            final List<CityDataEntity> mHistoryList = PreferencesUtils.getHoitoryCity(getApplicationContext(),
                    "history_city_name");
            // Walks backwards, so the most recently stored entry comes first. For example, stored
            // entries A, B, C appear as C, B, A.
            for (int i = mHistoryList.size() - 1; i >= 0; i--) {
                CityDataEntity mCityBean = new CityDataEntity();
                mCityBean.setCityName(mHistoryList.get(i).getCityName());
                mCityBean.setSortLetters("历史搜索");
                mCityList.add(mCityBean);
            }
        }
        // 添加热门城市
        List<CityDataEntity> mHotCityList = CityDAO.getInstance().selectData("city_hot");
        for (CityDataEntity city : mHotCityList) {
            city.setSortLetters("热门城市");
            mCityList.add(city);
        }

        // 添加所有城市
        List<CityDataEntity> mAllCityList = CityDAO.getInstance().selectData();
        // Cleared first, because refresh and the network callback can both call this again;
        // without it, the code-to-name entries would pile up.
        mCityIdList.clear();
        for (CityDataEntity city : mAllCityList) {
            mCityList.add(city);
            // Each map holds a single code-to-name pair. The list is rebuilt on every call.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(city.getCityCode(), city.getCityName());
            mCityIdList.add(hashMap);
        }
        return mCityList;
    }

    /**
     * 根据输入框输入值的改变来过滤数据
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<CityDataEntity> mCityNames = new ArrayList<CityDataEntity>();
        // An empty filter passes mCityList itself back to the adapter, restoring every section.
        if (TextUtils.isEmpty(filterStr)) {
            mCityNames = mCityList;
        }
        else {
            mCityNames.clear();
            for (CityDataEntity city : mCityList) {
                String name = city.getCityName();
                // A row matches if the text occurs anywhere in its name, or if the spelling from
                // CharacterParser starts with it. Both tests are case-sensitive. For example, "北"
                // matches "北京" through the name test. The location and history rows are filtered
                // too.
                if (name.indexOf(filterStr.toString()) != -1
                        || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
                    mCityNames.add(city);
                }
            }
        }
        mAdapter.updateListView(mCityNames);
    }

    /**
     * 网络请求城市列表
     */
    public void requestCityList() {
        // The dialog is shown before the request; the success and error callbacks each dismiss it.
        initProgressDialog();
        EncryptGetRequest req = new EncryptGetRequest("http://api.cityguide.example/?act=city_area&op=getCityList",
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                // A null response, or one that does not parse, leaves the list unchanged and
                // starts no location request.
                if (response != null) {
                    LogUtils.i(TAG, "response:" + response);
                    CityResponseBean mCityResponseBean = CityResponseBean.JsonParse(response);
                    if (mCityResponseBean != null) {
                        // The database has to be written first, because getCityList builds the
                        // list by reading it back.
                        filledData(mCityResponseBean);
                        mCityList = getCityList(); //排序好的城市列表数据
                        mAdapter.updateListView(mCityList);

                        // 调用定位接口请求定位
                        LocationUtil.getInstance().requestLocation(mUIHandler);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, "VolleyError: " + volleyError);
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(SelectCityActivity.this, getString(R.string.network_error));

            }
        });

        BaseApplication.getInstance().addToRequestQueue(req, this);
        LogUtils.i(TAG, "req.getUrl(): " + req.getUrl());
    }

    /**
     * 网络请求数据回调后填充城市表
     * 
     * @param mCityResponseBean 即将加入到数据库当中的城市数据Bean
     */
    private void filledData(CityResponseBean mCityResponseBean) {
        // In each nested map, the outer key is the section letter and the inner map holds
        // code-to-name pairs.
        LinkedHashMap<String, HashMap<String, String>> notOpenedMap = mCityResponseBean.notOpened;
        LinkedHashMap<String, HashMap<String, String>> citiesMap = mCityResponseBean.cities;
        LinkedHashMap<String, String> hotCitiesMap = mCityResponseBean.hotCities;

        // Without cities or hot cities nothing is written, so the database stays empty.
        if (citiesMap == null || hotCitiesMap == null) {
            return;
        }
        // 开启事物
        CityDAO.getInstance().createDabaBase();
        // All inserts and updates below belong to one transaction and are committed together.
        CityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase().beginTransaction();

        // 填充开通城市信息
        Iterator<Entry<String, HashMap<String, String>>> iterator = citiesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, HashMap<String, String>> entry = iterator.next();
            Iterator<Entry<String, String>> mIterator = entry.getValue().entrySet().iterator();
            while (mIterator.hasNext()) {
                Entry<String, String> entry2 = mIterator.next();
                CityDataEntity mCityBean = new CityDataEntity();
                mCityBean.setCityName(entry2.getValue());
                mCityBean.setCityCode(entry2.getKey());
                mCityBean.setType("city_normal");
                // The outer key becomes the row's section, which the side bar and the headers use.
                mCityBean.setSortLetters(entry.getKey());
                CityDAO.getInstance().insertData(mCityBean);
            }
        }

        // 填充热门城市
        Iterator<Entry<String, String>> it = hotCitiesMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            CityDataEntity mCityBean = new CityDataEntity();
            mCityBean.setCityName(entry.getValue());
            mCityBean.setCityCode(entry.getKey());
            mCityBean.setType("city_hot");
            LogUtils.i(TAG, mCityBean.toString());
            // Runs after the opened cities are inserted; each hot city is passed to updateData
            // with its code, name and the hot type.
            CityDAO.getInstance().updateData(mCityBean);
        }

        // 填充未开通城市信息
        Iterator<Entry<String, HashMap<String, String>>> notIterator = notOpenedMap.entrySet().iterator();
        while (notIterator.hasNext()) {
            Entry<String, HashMap<String, String>> entry = notIterator.next();
            Iterator<Entry<String, String>> mIterator = entry.getValue().entrySet().iterator();
            while (mIterator.hasNext()) {
                Entry<String, String> entry2 = mIterator.next();
                CityDataEntity mCityBean = new CityDataEntity();
                mCityBean.setCityName(entry2.getValue());
                mCityBean.setCityCode(entry2.getKey());
                mCityBean.setType("not_opened");
                mCityBean.setSortLetters(entry.getKey());
                CityDAO.getInstance().insertData(mCityBean);
            }
        }

        // 提交事物
        CityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase().setTransactionSuccessful();
        CityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase().endTransaction();
    };

    /**
     * The dialog is created once and reused. Showing it is skipped while the activity is finishing
     * or if it is already up.
     */
    public void initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
        }
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // 18: 定位成功, 19: 定位失败
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 18) {
                CityBean city = (CityBean)msg.obj;
                // A success message without a city object changes nothing, and the row keeps its
                // placeholder.
                if (city != null) {
                    String gpsCityName = city.getCityName();
                    processGpsCity(gpsCityName);
                }
            } else if (msg.what == 19) {
                // The failure text is not the placeholder the click handler checks for. Tapping it
                // therefore runs the name lookup, which shows the no-information toast unless a
                // city has that exact name.
                String gpsCityName = "定位失败";
                processGpsCity(gpsCityName);
            }
        };
    };

    /**
     * 向关注这个Activity的Observer发送消息
     * 
     * @param cityCode
     * @param cityName
     */
    public static void notifyChange(String cityCode, String cityName) {
        // An exception from one observer is logged and skips every observer after it in the list.
        try {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).onChangeCity(cityCode, cityName);
            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * 注册观察者
     * 
     * @param observer
     */
    public static void registObserver(NotifyChangeObserver observer) {
        // Registering the same observer twice has no effect.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 退订观察者
     * 
     * @param observer
     */
    public static void unregistObserver(NotifyChangeObserver observer) {
        // Removing an observer that was never registered is a no-op.
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * 回调的Interface
     */
    public interface OnCityChoosedListener {

        public void onCityChoosed(CityBean cityBean);
    }

    /**
     * Callbacks run synchronously on the thread calling notifyChange; in this file that is the UI
     * thread, from the list click handler.
     */
    public interface NotifyChangeObserver {
        /**
         * 切换城市后需要进行的
         * 
         * @param cityCode 新的城市的城市Code
         * @param cityName 新的城市的城市的名称
         */
        public void onChangeCity(String cityCode, String cityName);
    }
}
