/*
 * Shows a searchable, letter-indexed city list whose first row is reserved for the city found by
 * location, and records the city the user picks. The list comes from the local city table through
 * MovieCityDAO. When that table is empty, it is fetched from the server, written to the table in
 * one transaction, and then read back. After the list is built, a location request reports back
 * through mUIHandler, which overwrites the first row with the located name or a failure text.
 * Picking a row maps its name to a city code through mCityIdList, saves name, code and a
 * located-city flag in preferences, and tells every registered observer before the screen closes.
 */
package com.welvemex.movie.city;

import android.app.ProgressDialog;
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
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.MovieCityDAO;
import com.welvemex.movie.adapter.MovieCityAdapter;
import com.welvemex.movie.bean.MovieCityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 城市选择界面
 */
public class SelectMovieCityActivity extends BaseActivity {
    private static final String TAG = SelectMovieCityActivity.class.getSimpleName();

    /**
     * Static, so it is shared by all instances and holds observers until unregistObserver removes
     * them; notifyChange calls them in registration order.
     */
    public static ArrayList<NotifyChangeObserver> observers = new ArrayList<NotifyChangeObserver>();

    /**
     * 返回按钮
     */
    private LinearLayout back_Llyt;
    /**
     * 消息MSG
     */
    private Handler mUIHandler;
    /**
     * 刷新按钮
     */
    private ImageView refresh_Iv;
    /**
     * 城市列表
     */
    private ListView city_Lv;
    /**
     * 字母选择条
     */
    private MovieSideBar sideBar;
    /**
     * 字母提示框
     */
    private TextView dialog_Tv;
    /**
     * 搜索框
     */
    private MovieClearEditText filter_Edtv;
    private MovieCityAdapter mAdapter;
    private MovieCharacterParser mCharacterParser;
    /**
     * Row 0 is always the location row (placeholder, located name or failure text), followed by
     * the table rows in the order selectData returns them.
     */
    private List<MovieCityBean> mCityList = new ArrayList<MovieCityBean>();
    /**
     * One single-entry map per table row, city key to city name, in the same order as rows 1..n of
     * mCityList; clicks use it to turn a name back into a code.
     */
    private ArrayList<HashMap<String, String>> mCityIdList = new ArrayList<HashMap<String, String>>();
    /**
     * Set when a click on the location row finds a matching code; it decides whether the
     * no-information toast is shown.
     */
    private boolean isHasInformation = false;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location is started only once here and stopped in onDestroy.
        if (!LocationUtil.getInstance().isStarted()) {
            LocationUtil.getInstance().start();
        }
        // Created before processCityList runs, because the location request posts its result to
        // this handler.
        mUIHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Results arriving after the screen has started finishing are dropped, so the
                // adapter is not updated on a closing screen.
                if (!isFinishing()) {
                    // 18: 定位成功, 19: 定位失败
                    if (msg.what == 18) {
                        CityBean cityBean = (CityBean) msg.obj;
                        if (cityBean != null) {
                            String gpsCityName = cityBean.getCityName();
                            processGpsCity(gpsCityName);
                        }
                    } else if (msg.what == 19) {
                        // A failed lookup replaces the placeholder with this text; clicking it
                        // later matches no entry in mCityIdList, so no preference is written.
                        String gpsCityName = "定位失败";
                        processGpsCity(gpsCityName);
                    }
                }
            }
        };
        setContentView(R.layout.activity_select_movie_city);
        // Stretches the window to fill the screen after the layout is set.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Order matters: views must be found before listeners attach to them, and init must create
        // mAdapter before processCityList calls updateListView on it.
        findViewById();
        setListener();
        init();
        processCityList();
    }

    /**
     * 1.从数据库查询城市列表数据<br>
     * 2.1.如果查询数据为null，则请求服务器<br>
     * 2.2.如果查询数据不为null，更新界面数据<br>
     * 2.3.请求GPS定位，更新界面listview第一项数据
     */
    private void processCityList() {
        // Only an empty or null table triggers the network request; the refresh button also comes
        // here, so with a filled table it re-reads the table and asks for location again without
        // contacting the server.
        List<MovieCityBean> mAllCityList = MovieCityDAO.getInstance().selectData();
        if (mAllCityList != null && mAllCityList.size() > 0) {
            mCityList = getCityList();
            mAdapter.updateListView(mCityList);
            LocationUtil.getInstance().requestLocation(mUIHandler);
        } else {
            requestCityList();
        }
    }

    /**
     * 更新GPS定位城市
     */
    private void processGpsCity(String gpsCityName) {
        // Blank names and a list not yet built are ignored, e.g. a location result that arrives
        // before the table is read.
        if (!StringUtils.isBlank(gpsCityName) && mCityList != null && mCityList.size() > 0) {
            // Relies on getCityList having put the location row at index 0; the row is replaced,
            // never added, so the list size stays the same.
            mCityList.remove(0);
            MovieCityBean cityBean = new MovieCityBean();
            cityBean.setCityName(gpsCityName);
            cityBean.setSortLetters("定位城市");
            mCityList.add(0, cityBean);
            mAdapter.updateListView(mCityList);
        }
    }

    @Override
    protected void findViewById() {
        sideBar = (MovieSideBar) findViewById(R.id.sidrbar);
        dialog_Tv = (TextView) findViewById(R.id.dialog_Tv);
        city_Lv = (ListView) findViewById(R.id.city_Lv);
        // The side bar shows the currently touched letter in dialog_Tv.
        sideBar.setTextView(dialog_Tv);

        filter_Edtv = (MovieClearEditText) findViewById(R.id.filter_Edtv);
        back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
        refresh_Iv = (ImageView) findViewById(R.id.refresh_Iv);
    }

    @Override
    protected void setListener() {
        back_Llyt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishSelectMovieCityActivity();
            }
        });
        refresh_Iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                processCityList();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new MovieSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is the section key; -1 means no city
                // under that letter, and the list does not move.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    city_Lv.setSelection(position);
                }
            }
        });
        city_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = ((MovieCityBean) mAdapter.getItem(position)).getCityName();
                // Both checks are needed because a filtered list can put another city at position
                // 0; only the real location row object takes this branch.
                if (position == 0 && mAdapter.getItem(position) == mCityList.get(0)) {
                    // While location is pending or the name is blank, the click does nothing.
                    if (StringUtils.isBlank(cityName) || cityName.equals("定位中请稍后...")) {
                        city_Lv.getChildAt(position).setClickable(false);
                        return;
                    } else {
                        ToastUtils.showOnceToast(getApplicationContext(),
                                ((MovieCityBean) mAdapter.getItem(position)).getCityName());
                        // Scans every map and compares names, so each entry whose name equals
                        // cityName runs the save, notify and finish steps.
                        for (HashMap<String, String> cityIdHash : mCityIdList) {
                            for (Map.Entry<String, String> entry : cityIdHash.entrySet()) {
                                String city = entry.getValue();
                                if (city.equals(cityName)) {
                                    String cityCode = entry.getKey();
                                    isHasInformation = true;
                                    LogUtils.i(TAG, "cityCode:" + cityCode + "  cityName:" + cityName);
                                    PreferencesUtils.putString(getApplicationContext(), "movie_city_name",
                                            cityName);
                                    PreferencesUtils.putString(getApplicationContext(), "movie_city_key",
                                            cityCode);
                                    // Choosing the location row always marks the choice as the
                                    // located city.
                                    PreferencesUtils.putBoolean(getApplicationContext(), "movie_is_gps_city",
                                            true);
                                    notifyChange(cityCode, cityName);
                                    finishSelectMovieCityActivity();

                                }
                            }
                        }
                        if (!isHasInformation) {
                            ToastUtils.showOnceToast(getApplicationContext(), "您选择的城市没有信息，请选择其他城市");
                        }
                    }
                } else {
                    ToastUtils.showOnceToast(getApplicationContext(),
                            ((MovieCityBean) mAdapter.getItem(position)).getCityName());
                    for (HashMap<String, String> cityIdHash : mCityIdList) {
                        for (Map.Entry<String, String> entry : cityIdHash.entrySet()) {
                            String city = entry.getValue();
                            if (city.equals(cityName)) {
                                String cityCode = entry.getKey();
                                LogUtils.i(TAG, "cityCode:" + cityCode + "  cityName:" + cityName);
                                PreferencesUtils.putString(getApplicationContext(), "movie_city_name", cityName);
                                PreferencesUtils.putString(getApplicationContext(), "movie_city_key", cityCode);
                                // movie_is_gps_city is true only when the located city's name
                                // equals the chosen city name.
                                String gps_city_name = PreferencesUtils.getString(getApplicationContext(),
                                        "gps_city_name");
                                // Any other row counts as the located city only when its name
                                // equals the saved gps_city_name preference.
                                if (!StringUtils.isBlank(gps_city_name) && gps_city_name.equals(cityName)) {
                                    PreferencesUtils.putBoolean(getApplicationContext(), "movie_is_gps_city",
                                            true);
                                } else {
                                    PreferencesUtils.putBoolean(getApplicationContext(), "movie_is_gps_city",
                                            false);
                                }
                                // Observers are notified before the screen finishes, with the code
                                // and name just saved.
                                notifyChange(cityCode, cityName);
                                finishSelectMovieCityActivity();
                            }
                        }
                    }
                }
            }
        });
        filter_Edtv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, so the shown list follows each keystroke.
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
        mCharacterParser = MovieCharacterParser.getInstance();
        mAdapter = new MovieCityAdapter(this, mCityList);
        city_Lv.setAdapter(mAdapter);
    }

    /**
     * 获取城市列表
     */
    public void requestCityList() {
        // The dialog is dismissed in both the success and the error listener.
        initProgressDialog();
        EncryptGetRequest req = new EncryptGetRequest("http://api.movieapp.example/?act=movie&op=get_city_list",
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                // A null response or a null parse result leaves the list and dialog state
                // unchanged except for the dismissed dialog.
                if (response != null) {
                    MovieCityBean cityBean = MovieCityBean.parse(response);
                    if (cityBean != null) {
                        // The server data is first written to the table, and the list is then
                        // rebuilt from the table, so both paths show the same source.
                        filledData(cityBean);
                        mCityList = getCityList();
                        mAdapter.updateListView(mCityList);
                        LocationUtil.getInstance().requestLocation(mUIHandler);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "VolleyError: " + error);
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(SelectMovieCityActivity.this, getString(R.string.network_error));
            }
        });
        // The request is queued with this activity as its tag.
        BaseApplication.getInstance().addToRequestQueue(req, this);
        LogUtils.i(TAG, "req.getUrl(): " + req.getUrl());
    }

    /**
     * 城市列表数据存放在数据库缓存表中
     */
    private void filledData(MovieCityBean cityBean) {
        // The outer key is the sort letter and the inner map is city key to city name; an entry
        // with a blank letter, such as "" → {k: name}, is stored under "#".
        LinkedHashMap<String, HashMap<String, String>> cities = cityBean.cities;
        if (cities != null) {
            // The table is created before the transaction begins so the inserts have somewhere to
            // go.
            MovieCityDAO.getInstance().createDabaBase();
            MovieCityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase().beginTransaction();
            for (Map.Entry<String, HashMap<String, String>> entry : cities.entrySet()) {
                for (Map.Entry<String, String> citiesMap : entry.getValue().entrySet()) {
                    MovieCityBean city = new MovieCityBean();
                    city.setCityName(citiesMap.getValue());
                    city.setCitykey(citiesMap.getKey());
                    if (StringUtils.isBlank(entry.getKey())) {
                        city.setSortLetters("#");
                    } else {
                        city.setSortLetters(entry.getKey());
                    }
                    MovieCityDAO.getInstance().insertData(city);
                }
            }
            // Marking success before endTransaction is what commits all inserts together; ending
            // without it would discard them.
            MovieCityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase().setTransactionSuccessful();
            MovieCityDAO.getInstance().getSqLiteDatabase().getSQLiteDatabase().endTransaction();
            MovieCityDAO.getInstance().selectAllData();
        }
    }

    public interface OnCityChoosedListener {
        public void onCityChoosed(CityBean bean);
    }

    public interface NotifyChangeObserver {
        public void onChangeCity(String cityId, String cityName);
    }

    /**
     * Loops by index over the shared list; an exception from one observer is logged and skips the
     * observers after it.
     */
    public static void notifyChange(String cityId, String cityName) {
        try {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).onChangeCity(cityId, cityName);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * 将城市列表ListView的第一个设置为GPS定位对象
     *
     * @return
     */
    private List<MovieCityBean> getCityList() {
        // Rebuilds both lists from the table: with 3 stored cities the result has 4 rows and
        // mCityIdList has 3 maps, row i+1 matching map i.
        List<MovieCityBean> cityList = new ArrayList<MovieCityBean>();
        MovieCityBean current = new MovieCityBean();
        current.setCityName("定位中请稍后...");
        current.setSortLetters("定位城市");
        cityList.add(current);
        List<MovieCityBean> mAllCityList = MovieCityDAO.getInstance().selectData();
        // Cleared first so a refresh does not append a second copy of every city.
        mCityIdList.clear();
        for (MovieCityBean city : mAllCityList) {
            cityList.add(city);
            HashMap<String, String> cityId = new HashMap<String, String>();
            cityId.put(city.getCitykey(), city.getCityName());
            mCityIdList.add(cityId);
        }
        return cityList;
    }

    public static void registObserver(NotifyChangeObserver observer) {
        // contains uses equals, so the same observer is registered once however often this is
        // called.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregistObserver(NotifyChangeObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * After finishing, the key still goes to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelectMovieCityActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishSelectMovieCityActivity() {
        this.finish();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<MovieCityBean> filterDataList = new ArrayList<MovieCityBean>();
        // An empty filter shows mCityList itself, location row included.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = mCityList;
        } else {
            filterDataList.clear();
            for (MovieCityBean cityBean : mCityList) {
                String name = cityBean.getCityName();
                // A city matches when its name contains the text anywhere or the getSelling form
                // of its name starts with it; both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDataList.add(cityBean);
                }
            }
        }
        mAdapter.updateListView(filterDataList);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in onCreate.
        LocationUtil.getInstance().stop();
    }
}
