/*
 * Shows a paged, pull-to-refresh list of local life activities that can be filtered by a category
 * tab and a city-area tab. onCreate reads the saved city choice, wires the views and listeners,
 * and builds the two filter panels. init then either reuses a known location or requests one
 * before starting a pull-down refresh, while the category and area lists are fetched separately
 * and loaded into the left and right panels. Every list load goes through
 * requestHiShengHuoActivties with a type code (2 pull-down, 3 load-more, 4 filter change), and
 * initAndProcessListView uses that code to decide whether adapter rows are replaced or appended.
 * The chosen category and area are kept in preferences, so picking the value already stored sends
 * no request.
 */
package com.welvemex.hsh.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.bean.CityBean;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.expandtabview.ExpandTabView;
import com.welvemex.common.view.expandtabview.ViewLeft;
import com.welvemex.common.view.expandtabview.ViewRight;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.adapter.HiShenghuoAdapter;
import com.welvemex.hsh.bean.AreaResBean;
import com.welvemex.hsh.bean.CategoryResBean;
import com.welvemex.hsh.bean.YiShengHuoDetail;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HiShengHuoActivity extends BaseActivity {
	private static final String TAG = "HiShengHuoActivity";
	
	/**
	 * 活动列表
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private HiShenghuoAdapter mAdapter;
	
	/** 视图标题左上右,顶部*/
	private ExpandTabView expandTabView;
	/** 左	分类信息*/
	private ViewLeft mViewLeft;
	/** 右	地区信息*/
	private ViewRight mViewRight;
	/** 顶部视图集合 */
	private ArrayList<View> mViewArray;
	
	/**生活邻界集合信息
	 */
	private List<YiShengHuoDetail> list=new ArrayList<YiShengHuoDetail>();
	/**
	 * Static, so the values outlive this instance and are shared by every instance of the
	 * activity; onCreate overwrites them from preferences and init overwrites them again with the
	 * located city.
	 */
	private static String cityId = "";
	private static String cityName = "";
	/** 默认为分类所有*/
	private String categoryCode = "100";
	/**
	 * Used as the request page size, to compute the next page index and to detect the last page
	 * when a response has fewer rows.
	 */
	private int pageSize = 20;
	/** 生活邻界城市区域名 */
	private String[] itemCityName = new String[] {};
	/** 生活邻界城市区域Id */
	private String[] itemsCityId = new String[] {};
	/** 分类名*/
	private String[] itemsName = new String[] {};
	/** 分类Id*/
	private String[] itemsId = new String[] {};
	/** 城市区域名list集合 */
	private List<String> city_area_name_list;
	/** 分类list名集合 */
	private List<String> category_name_list;
	
	private ImageView orderManagement_ImageView;
	private LinearLayout back_Llyt;
	private LinearLayout orderManagement_Llyt;
	
	///////////定位信息//////////
	/** 标志定位成功 */
	private boolean isLocatOK = false;
	private LocationBean mLocationBean;
	/**经纬度*/
	private String locationX;
	private String locationY;
	/** 是否定位城市  ,true定位城市，false不定位城市*/
	private boolean isGpsCityId = false;

	/**登陆的用户名*/
	private String username;
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yishenghuo);
		
		// Seeding "HiCityArea_key" with the stored city code means that choosing an area whose
		// value equals that code later sends no request.
		isGpsCityId = PreferencesUtils.getBoolean(getApplicationContext(), "is_gps_city");
		cityId = PreferencesUtils.getString(getApplicationContext(), "city_code");
		cityName = PreferencesUtils.getString(getApplicationContext(), "city_name");
		PreferencesUtils.putString(this, "HiCityArea_key", cityId);
		
		// setListener runs before init so the refresh listener is in place when init starts the
		// first pull-down refresh; initExpandTabView must also run before the category and area
		// responses arrive, because those fill mViewLeft and mViewRight.
		findViewById();
		setListener();
		initExpandTabView();
		init();
		requestCityAreaAndCategory();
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
	protected void findViewById(){
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// The pull-up gesture is off; more rows load when the list is scrolled to its end instead.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		orderManagement_Llyt = (LinearLayout) findViewById(R.id.orderManagement_Llyt);
		orderManagement_ImageView = (ImageView) findViewById(R.id.orderManagement_ImageView);
		expandTabView = (ExpandTabView) findViewById(R.id.expandTabView);
	}
	@Override
	protected void setListener(){
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		orderManagement_Llyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toOrderManage();
			}
		});
		
	}
	
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			YiShengHuoDetail yiShengHuoDetail = (YiShengHuoDetail) parent.getAdapter().getItem(position);
			// Only a non-null item opens the detail screen, with its id, image URL and the
			// location flag.
			if(yiShengHuoDetail!=null){
				Intent intent = new Intent(HiShengHuoActivity.this,HiShengHuoDetailActivity.class);
				intent.putExtra("isGpsCityId", isGpsCityId);
				intent.putExtra("id", yiShengHuoDetail.getId());
				intent.putExtra("shareImgUrl", yiShengHuoDetail.getImgUrl());
				if((locationX!=null)&&locationY!=null){//当前城市为定位城市
					intent.putExtra("locationX", locationX);
					intent.putExtra("locationY", locationY);
				}
				HiShengHuoActivity.this.startActivity(intent);
			}
		}
	};
	
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// When a located city is chosen but no location has succeeded yet, a pull-down
			// restarts location through init, which also recreates the adapter, and re-fetches
			// both filter lists.
			if(!isLocatOK&&isGpsCityId){//若是正在定位，再次下拉刷新作处理
				init();
				requestCityAreaAndCategory();
			}
			
			// The current cityId goes in as both the city and the area code, and the request asks
			// for page 1 with type 2, so the result replaces the list.
			requestHiShengHuoActivties(cityId, cityId,categoryCode, locationX, locationY, pageSize, 1,2);
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Integer division gives the next page, for example 40 rows gives page 3 and 25 rows
			// gives page 2; an empty adapter gives 1, which ends loading instead of requesting
			// again.
			int pageIndex = (mAdapter.getCount()/pageSize)+1;
			LogUtils.i("Request", "// 加载更多时+mAdapter.getCount()="+mAdapter.getCount()+"---pageIndex="+pageIndex);
			if(pageIndex>1){
				requestHiShengHuoActivties(cityId, cityId,categoryCode, locationX, locationY, pageSize, pageIndex,3);
			}else{
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setHasMoreData(false);
				return;
			}
		}
	};
	
	/**请求城市区域和分类*/
	private void requestCityAreaAndCategory(){
		LogUtils.i("Request", "HiShengHuoActivity--isGpsCityId ="+isGpsCityId);
		requestCategory();
		requestCityArear();
	}
	
	private void requestCategory(){
		// Resetting the stored category to "100" before fetching means that the first choice of
		// any other category always triggers a request.
		PreferencesUtils.putString(this, "HiCategory_key", "100");
		// 更新分类
		JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://www.shop.example/?r=www/PhoneApi/catlist",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CategoryResBean mCategoryResBean = new CategoryResBean();
						List<HashMap<String, String>> listData = mCategoryResBean.jsonParse(response);
						// Only a non-empty parse updates the left panel; the error listener does
						// nothing, so on failure the panel keeps its previous arrays.
						if (listData.size() > 0) {
							processCategoryData(listData);
						}
					}
		}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
		});

		BaseApplication.getInstance().addToRequestQueue(request,this);
	}
	
	private void requestCityArear(){
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("citycode", cityId);
		
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest(
				"http://www.shop.example/?r=www/PhoneApi/arealist",paramter, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The parser receives the current city id and name; its result can be
						// null, which the next line checks before filling the right panel.
						List<HashMap<String,String>> listData =new AreaResBean(cityId,cityName).jsonParse(response);
						if (listData != null&&listData.size()>0) {
							processCityAreaData(listData);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}
	
	/**
	 * Each map entry's key becomes an area display name and its value an area id, which is the
	 * opposite of processCategoryData. Names and ids are appended in the same loop, so index i of
	 * both arrays describes the same entry.
	 */
	private void processCityAreaData(List<HashMap<String,String>> listData) {
		
		List<String> listValue=new ArrayList<String>();
		List<String>listKey = new ArrayList<String>();
		String category_key,category_value;
		
		for(HashMap<String, String> hashMap:listData){
			for(Map.Entry<String, String> entry:hashMap.entrySet()){
				category_value =entry.getValue();
				category_key=entry.getKey();
				listValue.add(category_value);
				listKey.add(category_key);
			}
		}
		city_area_name_list = listKey;
		
		itemCityName = new String[city_area_name_list.size()];
		for(int i=0;i<city_area_name_list.size();i++){
			itemCityName[i] = city_area_name_list.get(i);
		}
		
		int len = listValue.size();
		itemsCityId = new String[len];
		for(int i=0;i<len;i++){
			itemsCityId[i] = listValue.get(i);
		}
		mViewRight.setAdapter(this,itemsCityId,itemCityName);
	}
	
	
	
	@Override
	protected void init() {
		// A new adapter is made on every call, so each call to init also empties the visible list.
		mAdapter = new HiShenghuoAdapter(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		// When the located city is used, a cached result is applied at once; otherwise the handler
		// below waits for the location result while a progress dialog is shown.
		if(isGpsCityId){//定位城市：已有定位结果则直接使用，否则重新定位
			CityBean mCityBean = LocationUtil.getInstance().cityBean;
			if(mCityBean!=null){
				isLocatOK = true;
				dismissProgressDialog2();
				mLocationBean = mCityBean.getLocationBean();
				cityId = mCityBean.getCityCode();
				cityName = mCityBean.getCityName();
				// Longitude goes into X and latitude into Y, both turned into strings by
				// concatenation.
				locationX = mLocationBean.getLongitude()+"";
				locationY = mLocationBean.getLatitude()+"";
				mPullToRefreshListView.doPullRefreshing(true, 0);
			}else{
				initProgressDialog(R.string.locationing_pl_wait);//定位中，请稍后...
				// The handler is created on the calling thread, which is the main thread here, so
				// its branches may touch views directly.
				LocationUtil.getInstance().requestLocation(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {

						case 18:// 定位成功
							isLocatOK = true;
							dismissProgressDialog2();
							CityBean mCityBean = LocationUtil.getInstance().cityBean;
							mLocationBean = mCityBean.getLocationBean();
							cityId = mCityBean.getCityCode();
							cityName = mCityBean.getCityName();
							locationX = mLocationBean.getLongitude()+"";
							locationY = mLocationBean.getLatitude()+"";
							mPullToRefreshListView.doPullRefreshing(true, 0);
							break;
						case 19:// 定位失败
							isLocatOK = false;
							dismissProgressDialog2();
							ToastUtils.showShortToast(HiShengHuoActivity.this,"定位失败");
							// On failure both refresh indicators are ended and the list shows its
							// network-error state; no list request is sent in this branch.
							mPullToRefreshListView.onPullDownRefreshComplete();
							mPullToRefreshListView.onPullUpRefreshComplete();
							mPullToRefreshListView.setNetworkError();
							break;
						default:
							break;
						}
					}
				});
			}
		}else{//当前城市不是定位城市，不需要定位
			// A city that is not located never sends coordinates, so they are cleared before the
			// first refresh.
			locationX = null;
			locationY = null;
			mPullToRefreshListView.doPullRefreshing(true, 0);
		}
	}
	
	
	private void requestHiShengHuoActivties(String cityCode,String areaCode,String categoryCode,String x,String y,int pageSize,final int currentPage,final int type){
		// Even when callers pass coordinates, they are dropped unless the located city is in use.
		if(!isGpsCityId){
			x = null;
			y = null;
		}
		HashMap<String, String> params = RequestParamsHelper.getHiShengHuoListParams(cityCode,areaCode, categoryCode,x,y, pageSize, currentPage);
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest(
				"http://www.shop.example/?r=www/PhoneYshApi/GetActivityList", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog2();
						YiShengHuoDetail mYiShengHuoDetail = new YiShengHuoDetail();
						// The response replaces the list field itself, and initAndProcessListView
						// reads that field rather than taking the rows as a parameter.
						list = mYiShengHuoDetail.jsonParseYiShengHuoList(response);
						LogUtils.i("HiShengHuoActivity", "list.size="+list.size()+"////////");
						if(list.size()>0){
							LogUtils.i("HiShengHuoActivity", list.get(0).toString());
							initAndProcessListView(type,list.size());
						}else{
							// An empty first page clears the adapter and shows the no-data state;
							// an empty later page only marks the end of the data.
							if(currentPage==1){
								mAdapter.clear();
								mPullToRefreshListView.onPullDownRefreshComplete();
								mPullToRefreshListView.onPullUpRefreshComplete();
								mPullToRefreshListView.setNotNavilableData();
							}else{
								mPullToRefreshListView.onPullDownRefreshComplete();
								mPullToRefreshListView.onPullUpRefreshComplete();
								mPullToRefreshListView.setHasMoreData(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.i("Request", "// onErrorResponse"); 
						dismissProgressDialog2();
						// Any failure empties the adapter, including a failed load-more, so rows
						// that were already loaded are also cleared.
						mAdapter.clear();
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setNetworkError();
					}
				});

		BaseApplication.getInstance().addToRequestQueue(post, this);
	}
	
	/**
	 * Types 2 and 4 replace the rows and end both indicators, while type 3 appends and ends only
	 * the pull-up indicator. In every case a short page closes loading: with pageSize 20, a
	 * response of 20 rows keeps loading on and one of 13 turns it off. Any other type leaves the
	 * list unchanged.
	 */
	private void initAndProcessListView(int type ,int size){
		switch (type) {
		case 2:// 下拉刷新
			LogUtils.i(TAG, "initAndProcessListView,type ="+"下拉刷新");
			mAdapter.clear();
			mAdapter.appendToList(list);
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
			if(size<pageSize){
				mPullToRefreshListView.setHasMoreData(false);
			}
			break;
		case 3:// 上拉加载更多
			LogUtils.i(TAG, "initAndProcessListView,type ="+"上拉更多");
			mAdapter.appendToList(list);
			mPullToRefreshListView.onPullUpRefreshComplete();
			if(size<pageSize){
				mPullToRefreshListView.setHasMoreData(false);
			}
			break;
		case 4:// 扩展选项卡下啦刷新
			LogUtils.i(TAG, "initAndProcessListView,type ="+"4");
			mAdapter.clear();
			mAdapter.appendToList(list);
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
			if(size<pageSize){
				mPullToRefreshListView.setHasMoreData(false);
			}
			break;
		default:
			break;
		}
	}
	
	
	//////////////////////初始化扩展选项卡/////////////////
	/**
	 * 初始化扩展菜单
	 * */
	private void initExpandTabView() {
		// The order in mViewArray defines each tab's position as found by getPositon, so index 0
		// is the category panel and 1 the area panel, matching the titles added below.
		mViewArray = null;
		mViewArray = new ArrayList<View>();
		mViewLeft = new ViewLeft(this);
		mViewRight = new ViewRight(this);
		mViewArray.add(mViewLeft);
		mViewArray.add(mViewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("分类");
		mTextArray.add("地区");
		expandTabView.setValue(mTextArray, mViewArray);
		
		
		mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String category_value, String showText) {
				onRefresh(mViewLeft, showText,category_value);
			}
		});
		
		mViewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String showText,String cityArea_value) {
				onRefresh2(mViewRight,showText,cityArea_value);
			}
		});
	}
	private void onRefresh(View view, String showText,String category_value) {
		LogUtils.i("HiShengHuoActivity", "onRefresh");
		// The open panel is closed first, whether or not the choice changes anything.
		expandTabView.onPressBack();
		int position = getPositon(view);
		// Nothing happens when the tab already shows the chosen text or the view is not one of the
		// panels.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
			// Values longer than 4 characters that contain a comma keep only the part before the
			// first comma, so "123,45" becomes "123".
			if(category_value.length()>4 && category_value.indexOf(",")>=0){
				category_value = category_value.substring(0, category_value.indexOf(","));
			}
			// A request is sent only when the value differs from the stored category, which
			// defaults to "100"; the dialog shown here is dismissed by either response listener.
			if(!category_value.equals(PreferencesUtils.getString(this, "HiCategory_key","100"))){
				categoryCode = category_value;
				initProgressDialog(R.string.requesting_pl_wait);
				PreferencesUtils.putString(this, "HiCategory_key", category_value);
				requestHiShengHuoActivties(cityId, cityId, categoryCode, locationX, locationY, pageSize, 1,4);
			}
		}
	}

	private void onRefresh2(View view, String showText,String cityArea_value) {
		
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
			
			// The stored area falls back to "false" when none exists, so any real area value
			// counts as a change.
			if(!cityArea_value.equals(PreferencesUtils.getString(this,"HiCityArea_key", "false"))){
				// Changing the static cityId also changes the city and area used by later
				// pull-down and load-more requests.
				cityId = cityArea_value;
				
				initProgressDialog(R.string.requesting_pl_wait);
				PreferencesUtils.putString(this, "HiCityArea_key", cityArea_value);
				requestHiShengHuoActivties(cityId, cityId, categoryCode, locationX, locationY, pageSize, 1,4);
			}
		}
	}
	/**
	 * Panels are matched by reference; -1 means the view is not a panel, and both callers then
	 * skip the update.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	////////////end///////////////////////////////////////////////////////////////
	
	/**		城市区域和分类相关代码
	 * 处理分类数据
	 * */
	private void processCategoryData(List<HashMap<String, String>> listData) {
		
		List<String> listValue=new ArrayList<String>();
		List<String>listKey = new ArrayList<String>();
		String category_key,category_value;
		
		for(HashMap<String, String> hashMap:listData){
			for(Map.Entry<String, String> entry:hashMap.entrySet()){
				category_value =entry.getValue();
				category_key=entry.getKey();
				listValue.add(category_value);
				listKey.add(category_key);
			}
		}
		
		category_name_list = listValue;
		itemsName = new String[category_name_list.size()];
		for(int i=0;i<category_name_list.size();i++){
			itemsName[i] = category_name_list.get(i);
		}
		int len = listKey.size();
		itemsId = new String[len];
		for(int i=0;i<len;i++){
			itemsId[i] = listKey.get(i);
		}
		mViewLeft.setAdapter(this, itemsName, itemsId);
	}
	
	
	private void toOrderManage(){
		username = getUserName();
		// With a blank user name, a dialog offers the login screen, which is told through the
		// "toOrderManageActivity" extra where to go next; cancelling does nothing.
		if(StringUtils.isBlank(username)){
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示").setMessage("当前未登陆，请登陆后同步")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					Intent intent = new Intent();
					intent.setClass(HiShengHuoActivity.this, LoginActivity.class);
					intent.putExtra("toOrderManageActivity", "yes");
					HiShengHuoActivity.this.startActivity(intent);
				}
			}).setNeutralButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {}
			}).create();
			alertDialog.show();
		}else{
			Intent intent = new Intent(HiShengHuoActivity.this,OrderManageActivity2.class);
			HiShengHuoActivity.this.startActivity(intent);
		}
	}
	/**
	 * 获取用户名
	 */
	public String getUserName() {
		// The stored user is dereferenced directly, so this depends on getUserInfo returning an
		// object.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		return user.username;
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so its window is not leaked.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
		// The stored category goes back to "100" so the next visit starts from the default
		// category.
		PreferencesUtils.putString(this, "HiCategory_key", "100");
	}
	/**
	 * One dialog is reused for every wait; its message is reset on each call, and it is not shown
	 * while finishing or when already visible.
	 */
	private void initProgressDialog(int strId) {
		if(mDialog == null){
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(this.getString(strId));
		}
		mDialog.setMessage(this.getString(strId));
		if (!this.isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	 private void dismissProgressDialog2() {
        // Dismissal is skipped while the activity is finishing; onDestroy handles that case
        // itself.
        if ((!isFinishing()) && (mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
        }
    }
	 
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back first closes an open filter panel; only when onPressBack reports that none was
	        // open does the activity finish, and the key is consumed either way.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	            if (!expandTabView.onPressBack()) {
	                finish();
	            }
	            return true;

	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	 
}
