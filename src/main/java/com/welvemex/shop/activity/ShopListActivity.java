/*
 * Shows a paged, pull-to-refresh list of shops filtered by area, category and card type, with
 * three drop-down popups above the list for changing those filters. onCreate reads the launch
 * intent and stored preferences into the filter fields, fetches the category tree and the area
 * list, then starts a pull-down that ends in request. Every network reply becomes a Message on
 * UIHandler, which fills or clears the list adapter, shows toasts, or builds a popup once its data
 * exists. The filter fields (cityCode, categoryCode, cardType, distance, mode, searchText) are the
 * shared state that each request reads, and popup selections rewrite them before forcing a new
 * pull-down.
 */
package com.welvemex.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.https.toolbox.NewEncAndDecGet;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ExpandTabViewArea;
import com.welvemex.common.view.ExpandTabViewCity;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelActivity;
import com.welvemex.map.MapActivity;
import com.welvemex.movie.activity.MovieActivity;
import com.welvemex.movie.activity.MovieCityDAO;
import com.welvemex.shop.adapter.ShopListAdapter;
import com.welvemex.shop.bean.ClassShopBean;
import com.welvemex.ui.AttractionsTicketsActivity;
import com.welvemex.ui.adapter.ShopClassAdapter;
import com.welvemex.ui.bean.CatalogChildBean;
import com.welvemex.ui.bean.CatalogParentBean;
import com.welvemex.ui.bean.CatalogResponseData;
import com.welvemex.ui.bean.CityAreaBean;
import com.welvemex.ui.bean.HotCbdBean;
import com.welvemex.ui.bean.ShopListBean;
import com.welvemex.ui.bean.ShopListResponseData;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Serves both as the log tag and as the page name passed to the analytics start and end calls.
	 */
	protected static final String TAG = ShopListActivity.class.getSimpleName();
	
	/**
	 * Message code sent when the area request returns a non-success status; UIHandler toasts the
	 * server text carried in msg.obj.
	 */
	protected static final int AREA_ERROR_MSG = 3001;
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ShopListAdapter mAdapter;
	
	private CityBean mCityBean;

	private TextView area_select_Tv;
	private TextView class_select_Tv;
	private TextView other_factor_select_Tv;
	private TextView top_title_Tv;

	private ImageView area_select_Iv;
	private ImageView class_select_Iv;
	private ImageView other_factor_select_Iv;
	private ImageView back_Iv;
	private ImageView map_Iv;
	
	private LinearLayout area_select_Llyt;
	private LinearLayout class_select_Llyt;
	private LinearLayout other_factor_select_Llyt;
	private LinearLayout select_Llyt;
	private FrameLayout no_vip_shop_data_Fryt;
	
	private ExpandTabViewCity classExpendView;
	private ExpandTabViewArea areaExpendView;

	/**
	 * Replaced wholesale by each successful category response; the category popup is built from
	 * whatever list is held here when it is first opened.
	 */
	private List<CatalogParentBean> catalogDatas = new ArrayList<CatalogParentBean>();
	/**
	 * Cleared and refilled by each area response, after which initDistanceChoose prepends two
	 * groups, so real areas start at index 2.
	 */
	private ArrayList<CityAreaBean> areaDatas = new ArrayList<CityAreaBean>();
	/**
	 * Card-type options for the third popup; each bean's id is copied into cardType when its row
	 * is picked.
	 */
	private ArrayList<ClassShopBean> shopDatas = new ArrayList<ClassShopBean>();
	/**
	 * The class and area popups are built on first use, and the card-type popup is built in init.
	 */
	private PopupWindow classSelectPopupWindow = null;
	private PopupWindow areaSelectPopupWindow = null;
	private PopupWindow otherSelectPopupWindow = null;
	
	/**
	 * Selection indexes handed back to the popups when they are reopened, so the previous choice
	 * stays highlighted.
	 */
	private int catalogPosition = 0;
	private int secondCatalogPosition = 0;
	private int classShopPosition = 0;
	private int areaPosition = 0;
	
	/**
	 * Overwritten by every shop-list response only to test for emptiness; UIHandler parses its own
	 * rows from the raw JSON in msg.obj.
	 */
	private List<ShopListBean> list = new ArrayList<ShopListBean>();
	/**
	 * Replaced by the intent's categoryCode when present, and set to an empty string when the user
	 * picks the "全部" category.
	 */
	private String categoryCode = "9999";
	private String cityCode = null;
	/**
	 * Longitude and latitude as strings; they stay empty until a location is known and are only
	 * sent when the is_gps_city preference is true.
	 */
	private String locationX = "";
	private String locationY = "";
	/**
	 * Stays true until a non-empty list arrives; while true, tapping that tab re-sends the request
	 * instead of opening a popup.
	 */
	private boolean isFirstGetCatalog = true;
	private boolean isFirstGetAreaData = true;
	/**
	 * Decides whether the "最新合作" card option and the range list are built, and whether the first
	 * area group holds distances or the whole city.
	 */
	private boolean isGpsCity = true;
	private String parentcategoryCode = "";
	
	/**
	 * 距离（1km、2km、5km、10km、全城）
	 */
	private String distance = "100000";
	
	/**
	 * "search" switches request to keyword search with the filter bar hidden; any click on this
	 * screen clears it.
	 */
	private String mode = "";
	private String searchText = null;
	/**
	 * 商家的类型：0 全部，allCard VIP刷卡，ddpay 闪店付，goods 在线预订，discount 特惠，cooperation 最新合作
	 */
	private String cardType ="0";
	private String catalogName;
	private ArrayList<String> mSelectRangeList;
	/**
	 * Area code passed in by the launcher; when present it replaces the stored city code and
	 * preselects the matching hot-district entry.
	 */
	private String hot_area_code;
	
	/**
	 * Hot business districts cached in preferences; requstHotCBD appends to this list when the
	 * cache was empty.
	 */
	private List<HotCbdBean> hotChild;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		/**
		 * 判断是否是定位的城市
		 */
		isGpsCity = PreferencesUtils.getBoolean(getApplicationContext(), "is_gps_city");
		// Views must be bound before setListener and init touch them, and initListView runs last
		// so mAdapter exists before its automatic pull-down fires.
		findViewById();
		setListener();
		init();
		requeseCatalog();
		initAreaData();
		initListView();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with onPageEnd in onPause so the analytics library can time this page.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(TAG);		
	}

	@Override
	protected void findViewById() {

		area_select_Iv = (ImageView) findViewById(R.id.area_select_Iv);
		other_factor_select_Iv = (ImageView) findViewById(R.id.other_factor_select_Iv);
		class_select_Iv = (ImageView) findViewById(R.id.class_select_Iv);
		area_select_Tv = (TextView) findViewById(R.id.area_select_Tv);
		no_vip_shop_data_Fryt = (FrameLayout) findViewById(R.id.no_vip_shop_data_Fryt);
		other_factor_select_Tv = (TextView) findViewById(R.id.other_factor_select_Tv);
		class_select_Tv = (TextView) findViewById(R.id.class_select_Tv);
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		other_factor_select_Llyt = (LinearLayout) findViewById(R.id.other_factor_select_Llyt);
		class_select_Llyt = (LinearLayout) findViewById(R.id.class_select_Llyt);
		area_select_Llyt = (LinearLayout) findViewById(R.id.area_select_Llyt);
		select_Llyt = (LinearLayout) findViewById(R.id.select_Llyt);
		top_title_Tv = (TextView) findViewById(R.id.top_title_Tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		map_Iv = (ImageView) findViewById(R.id.map_Iv);
		// Pull-up loading is off and scroll loading is on, so onPullUpToRefresh fires when the
		// list is scrolled to its end rather than dragged.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		
	}

	@Override
	protected void setListener() {

		back_Iv.setOnClickListener(this);
		map_Iv.setOnClickListener(this);
		area_select_Llyt.setOnClickListener(this);
		class_select_Llyt.setOnClickListener(this);
		other_factor_select_Llyt.setOnClickListener(this);
		
		// The listeners are attached to the inner ListView for taps and to the wrapper for refresh
		// events.
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		
	}

	@Override
	protected void init() {

		// initIntentPara must run first because it sets cardType, which initOtherPopWindow uses to
		// highlight the current option.
		initIntentPara();
		initOtherPopWindow();
		// Like the automatic pull-down from initListView, this is a type 6 request, so whichever
		// response arrives last replaces the list. Volley delivers the response on the main thread
		// after onCreate returns, and by then mAdapter exists.
		request(6,1);
		
	}

	/**
	 * Copies optional intent extras over the field defaults and sets the initial tab labels; a
	 * blank extra leaves the default in place.
	 */
	private void initIntentPara() {

		hotChild = PreferencesUtils.getHotCbd(ShopListActivity.this);
		// An empty cache triggers a download whose response is appended into this same hotChild
		// list.
		if (hotChild.size() <= 0 ) {
			requstHotCBD();
		}
		Intent intent = getIntent();
		hot_area_code = intent.getStringExtra("area_code");
		String area_name = intent.getStringExtra("area_name");
		LogUtils.i(TAG, "hot_area_code="+hot_area_code+"---area_name="+area_name);
		
		// An area code from the intent wins over the stored city code, so the first requests are
		// limited to that area.
		if (!StringUtils.isBlank(hot_area_code)) {
			cityCode = hot_area_code;
		} else {
			cityCode = PreferencesUtils.getString(this, "city_code");
		}
		if (!StringUtils.isBlank(area_name)) {
			area_select_Tv.setText(area_name);
		}else{
			area_select_Tv.setText("全城");
		}
		String cardName = intent.getStringExtra("cardName");
		String cardTypepara = intent.getStringExtra("cardType");
		String categoryCodeParam = intent.getStringExtra("categoryCode");
		String parentCode = intent.getStringExtra("parentcategoryCode");
		catalogName = intent.getStringExtra("catalogName");
		LogUtils.i(TAG, "cardName:"+cardName+"-catalogName:"+catalogName);
		if(!StringUtils.isBlank(categoryCodeParam)) {
			categoryCode = categoryCodeParam;
		}
		if(!StringUtils.isBlank(cardName)) {
			other_factor_select_Tv.setText(cardName);
		}
		if (!StringUtils.isBlank(cardTypepara)) {
			cardType =cardTypepara;
		}
		if (!StringUtils.isBlank(parentCode)) {
			parentcategoryCode = parentCode;
		}
		if (!StringUtils.isBlank(catalogName)) {
			// The "更多" entry is shown as "全部分类" rather than under its own name.
			if ("更多".equals(catalogName)) {
				class_select_Tv.setText("全部分类");
			}else{
				class_select_Tv.setText(catalogName);
			}
			
		}
		mode = intent.getStringExtra("mode");
		if (StringUtils.isBlank(mode)) {
			mode = "all";
		}
		
		searchText = intent.getStringExtra("searchText");
		// Blank search text is normalised to null so the search request sends null instead of an
		// empty keyword.
		if (StringUtils.isBlank(searchText)) {
			searchText = null;
		}
	}

	/**
	 * Builds the card-type popup; choosing a row stores that option's id in cardType and forces a
	 * pull-down, which reloads page one with the new type.
	 */
	private void initOtherPopWindow() {

		if(cardType.equals("ddpay")){
			other_factor_select_Tv.setText("闪店付");
		}
		
		View popupView = getLayoutInflater().inflate(R.layout.popupwindow_options, null);
		ListView select_Lv = (ListView) popupView.findViewById(R.id.pop_lv);
		
		ClassShopBean bean = new ClassShopBean("全部商家", "0");
		ClassShopBean bean3 = new ClassShopBean("好店VIP刷卡", "allCard");
		ClassShopBean bean4 = new ClassShopBean("闪店付", "ddpay");
		ClassShopBean bean5 = new ClassShopBean("在线预订", "goods");
		ClassShopBean bean6 = new ClassShopBean("好店特惠", "discount");
		shopDatas.add(bean);
		shopDatas.add(bean3);
		shopDatas.add(bean4);
		shopDatas.add(bean5);
		shopDatas.add(bean6);
		if (isGpsCity) {
			ClassShopBean bean2 = new ClassShopBean("最新合作", "cooperation");
			shopDatas.add(bean2);
		}
		// The two colour resources are handed to the adapter together with the option list.
		adapter = new ShopClassAdapter(this, shopDatas, R.color.fff0f0f0, R.color.white);
		//判断当前的分类位置
		locatPosition();
		adapter.setSelectedPosition(classShopPosition);
		select_Lv.setAdapter(adapter);
		adapter.setOnItemClickListener(new ShopClassAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position, String name) {
				
				otherSelectPopupWindow.dismiss();
				classShopPosition = position;
				other_factor_select_Tv.setText(name);
				cardType = shopDatas.get(position).getId();
				LogUtils.i(TAG, "cardType="+cardType);
				mPullToRefreshListView.doPullRefreshing(true, 0);
			}
			
		});
		
		// Full-screen and focusable; a background drawable is set so touches outside the content
		// can dismiss it.
		otherSelectPopupWindow = new PopupWindow(popupView, mScreenWidth, mScreenHeight, true);
		
		//设置Popwindow缩进
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Indents the option list by a tenth of the screen width, e.g. 108 px on a 1080 px wide
		// screen.
		layoutParam.setMargins(mScreenWidth / 10, 0, 0, 0);
		select_Lv.setLayoutParams(layoutParam);
		otherSelectPopupWindow.setOutsideTouchable(true);
		otherSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Any touch on the popup's root view dismisses it; returning false lets the touch continue
		// to be handled.
		popupView.setOnTouchListener(new View.OnTouchListener() {// 用户点击外部关闭PopupWindow

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				otherSelectPopupWindow.dismiss();
				return false;
			}
		});

		otherSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Reverses the arrow and label animation that was started when the popup opened.
				setAnimation(other_factor_select_Iv, other_factor_select_Tv, false);
			}
		});

	}
	private ShopClassAdapter adapter;
	
	/**
	 * Finds the option whose id equals cardType; the last match wins, and with no match the
	 * position stays at its current value, 0 on first use. Example: cardType "ddpay" gives index
	 * 2.
	 */
	private void locatPosition() {

		int size = shopDatas.size();
		for (int i=0; i<size;i++) {
			String id = shopDatas.get(i).getId();
			if (cardType.equals(id)) {
				classShopPosition = i;
			}
		}
		
	}

	/**
	 * Binds the adapter, then schedules a pull-down 300 ms later, which reaches request(6, 1)
	 * through requestAroundBookLocation.
	 */
	private void initListView() {

		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new ShopListAdapter(this);
		mListView.setAdapter(mAdapter);
		// 自动刷新
		mPullToRefreshListView.doPullRefreshing(true, 300);
		
	}

	/**
	 * 初始化 城区数据
	 */
	private void initAreaData() {

		if(isGpsCity){
			String[] banks = getResources().getStringArray(R.array.select_range);  
			mSelectRangeList = new ArrayList<String>();  
			for(int i=0;i<banks.length;i++){  
			  mSelectRangeList.add(banks[i]);  
			}  
		}
		requestAreaData(LocationUtil.getInstance().getCityId());
		
	}

	/**
	 * Opens the shop detail screen with the tapped row's id, distance, rating and parent category
	 * id and name.
	 */
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ShopListBean shop = (ShopListBean) ((Adapter) adapterView.getAdapter()).getItem(
					position);
			if (shop != null) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),BusinessDetails.class);
				intent.putExtra("shopId", shop.getShopId());
				intent.putExtra("distance",shop.getDistance());
				intent.putExtra("parentCategoryId", shop.getParentCategory().getId());
				intent.putExtra("ratingBar", shop.getStore_desccredit());
				intent.putExtra("parentCategoryName", shop.getParentCategory().getName());
				startActivity(intent);
			}
		}
	};

	/**
	 * A pull-down reloads page one through the location step, and a pull-up appends the next page
	 * directly.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Scrolls back to the first row before reloading, but only when rows are present.
			if (null != mAdapter && mAdapter.getCount() > 0 && null != mPullToRefreshListView ) {
				mPullToRefreshListView.getRefreshableView().setSelection(0);
			}
			// 下拉刷新
			requestAroundBookLocation();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pages hold ten rows, so the next page follows from the row count; e.g. 20 rows
			// loaded gives page 3.
			int currentPage = mAdapter.getCount()/10 + 1;
			request(7, currentPage);
		}
	};

	/**
	 * 获取定位坐标后请求第一页数据
	 */
	@SuppressLint("HandlerLeak")
	private void requestAroundBookLocation() {
		
		mCityBean = LocationUtil.getInstance().cityBean;
		if (mCityBean != null) {
			locationX = mCityBean.getLocationBean().getLongitude()+"";
			locationY = mCityBean.getLocationBean().getLatitude()+"";
			LogUtils.i(TAG,"x " + locationX + "Y"+locationY);
			request(6,1);
		} else {
			LocationUtil.getInstance().requestLocation(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 18: // 定位成功
						mCityBean = (CityBean) msg.obj;
						locationX = mCityBean.getLocationBean().getLongitude()+"";
						locationY = mCityBean.getLocationBean().getLatitude()+"";
						LogUtils.d(TAG,"x " + locationX + "Y"+locationY);
						request(6,1);
						break;

					case 19: // 定位网络异常
						if (mCityBean != null) {
							locationX = mCityBean.getLocationBean().getLongitude()+"";
							locationY = mCityBean.getLocationBean().getLatitude()+"";
							LogUtils.d(TAG,"x " + locationX + "Y"+locationY);
							request(6,1);
						} else {
							UIHandler.sendEmptyMessage(3);
						}
						break;

					default:
						UIHandler.sendEmptyMessage(3);
						break;
					}

				}
			});
		}
	}

	/**
	 * Type 6 marks a first-page load that replaces the list, and type 7 a pull-up whose rows are
	 * appended. Search mode sends only city, page, keyword and card type. Otherwise location and
	 * distance go out only when the is_gps_city preference is true. Every outcome is posted to
	 * UIHandler.
	 */
	private void request(final int rueqestType, final int pageIndex) {
		
		if (mode.equals("search")) {
			select_Llyt.setVisibility(View.GONE);
			top_title_Tv.setText("当前搜索:"+searchText);
			PreferencesUtils.getBoolean(getApplicationContext(), "is_gps_city",false);
			HashMap<String, String> params = RequestParamsHelper.getShopList(cityCode,null, null, null, 10 + "", pageIndex + "", searchText,null,cardType);
			NewEncAndDecGet reqGet = new NewEncAndDecGet("http://api.shop.example/?act=api&op=storeSearch", params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								// A "1" status with rows posts code 1 with the total in arg1 and
								// the raw JSON in obj; "1" with no rows posts 34; any other status
								// posts 32 with the server text; a null or unparsable reply posts
								// 3.
								ShopListResponseData responseData = ShopListResponseData.parseShopListResponseData(response);
								if (responseData != null) {
									Message msg = Message.obtain();
									msg.arg2 = rueqestType;
									list = responseData.getData().getBase();
									String errorMsg = responseData.getMsg();
									if ("1".equals(responseData.getSta())) {
										if (list.size() > 0) {
											msg.what = 1;
											msg.arg1 = Integer.valueOf(responseData.getData().getTotal());
											msg.arg2 = rueqestType;
											msg.obj = response;
										} else if (list.size() == 0) {
											msg.what = 34;
										}
									} else {
										msg.obj = errorMsg;
										msg.what = 32;
									}
									UIHandler.sendMessage(msg);
								} else {
									UIHandler.sendEmptyMessage(3);
								}
							} else {
								UIHandler.sendEmptyMessage(3);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.e(TAG, "VolleyError: " + error);
							UIHandler.sendEmptyMessage(3);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(reqGet, this);
		}else{
			// This local reads the preference afresh and shadows the field of the same name for
			// the rest of the branch.
			boolean isGpsCity = PreferencesUtils.getBoolean(getApplicationContext(), "is_gps_city",false);
		HashMap<String, String> params;
		if (isGpsCity) {
			params = RequestParamsHelper.getShopList(cityCode, locationX,locationY, categoryCode, 10 + "", pageIndex + "", null,distance,cardType);
		}else{
			params = RequestParamsHelper.getShopList(cityCode, null,null, categoryCode, 10 + "", pageIndex + "", null,null,cardType);
		}
		System.out.println("点击以后获取。。。。的类型值为=cardType="+cardType);
		System.out.println("获取商家的。122223。params="+params.toString());
		System.out.println("获取商家的。122223。url=http://api.shop.example/?act=api&op=storeSearch");
		
		LogUtils.i(TAG, "最后传入的参数是cityCode===="+cityCode+"--categoryCode:"+categoryCode+"--cardType:"+cardType);
		EncryptGetRequest reqGet = new EncryptGetRequest("http://api.shop.example/?act=api&op=storeSearch", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							ShopListResponseData responseData = ShopListResponseData.parseShopListResponseData(response);
							if (responseData != null) {
								Message msg = Message.obtain();
								msg.arg2 = rueqestType;
								list = responseData.getData().getBase();
								String errorMsg = responseData.getMsg();
								if ("1".equals(responseData.getSta())) {
									if (list.size() > 0) {
										msg.what = 1;
										msg.arg1 = Integer.valueOf(responseData.getData().getTotal());
										msg.arg2 = rueqestType;
										msg.obj = response;
									} else if (list.size() == 0) {
										msg.what = 34;
									}
								} else {
									msg.obj = errorMsg;
									msg.what = 32;
								}
								UIHandler.sendMessage(msg);
							} else {
								UIHandler.sendEmptyMessage(3);
							}
						} else {
							UIHandler.sendEmptyMessage(3);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						UIHandler.sendEmptyMessage(3);
					}
				});
		// The activity is passed along with the request, as in every other request in this class.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
		}
	}

	/**
	 * Fetches the category tree for the located city. Success with data posts code 41 so UIHandler
	 * can locate the launch category; failures only toast, which leaves the list's refresh state
	 * alone.
	 */
	private void requeseCatalog() {

		HashMap<String, String> params = RequestParamsHelper
				.getCityCategoryData(LocationUtil.getInstance().getCityId());
		EncryptGetRequest reqGet = new EncryptGetRequest("http://api.shop.example/?act=api&op=classList", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							CatalogResponseData responseData = CatalogResponseData.pareCatalogData(response);
							if (responseData != null) {
								Message msg = Message.obtain();
								if ("1".equals(responseData
										.getSta())) { // 成功
									catalogDatas = responseData.getData().getBase();
									if (catalogDatas != null && catalogDatas.size() > 0) {
										isFirstGetCatalog = false;
										msg.what = 41;
									} else {
										msg.what = 0; // ignored by UIHandler; a later tap requests the catalog again
									}
								} else {
									String errorMsg = responseData.getMsg();
									msg.obj = errorMsg;
									msg.what = 32;
								}
								UIHandler.sendMessage(msg);
							} else {
								UIHandler.sendEmptyMessage(3);
							}
						} else {
							UIHandler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceLongToast(ShopListActivity.this, getResources()
								.getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}


/**
 * 请求城区数据
 * @param cityKey
 */
	private void requestAreaData(String cityKey) {
		
		HashMap<String, String> params = RequestParamsHelper
				.getCityAreaData(cityKey);
		EncryptGetRequest reqGet = new EncryptGetRequest("http://api.shop.example/?act=city_area&op=getCityArea", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
						if (response != null) {
								Message msg = Message.obtain();
								String sta = response.getString("sta");
								if("1".equals(sta)) { // 成功
									JSONObject data = response.getJSONObject("data");
									JSONObject areaList = data.getJSONObject("areaList");
									if (areaList != null) {
										Iterator<String> iterator = areaList.keys();
										// Clearing first keeps a repeated request, such as one
										// sent from a tap on the area tab, from duplicating
										// entries.
										areaDatas.clear();
										while(iterator.hasNext()) {
											String areaId = iterator.next();
											String areaName = areaList.getString(areaId);
											PreferencesUtils.putString(ShopListActivity.this, areaId, areaName);
											CityAreaBean cityAreaBean = new CityAreaBean();
											cityAreaBean.setAreaId(areaId);
											cityAreaBean.setAreaName(areaName);
											areaDatas.add(cityAreaBean);
											if (areaDatas.size() > 0) {
												isFirstGetAreaData = false;
											}
										}
										initDistanceChoose();
										msg.what = 48;
									} else {
										// The message keeps what 0 in this branch and is still
										// sent; UIHandler has no case for 0 and ignores it.
										ToastUtils.showOnceToast(ShopListActivity.this, "获取地区数据错误.");
									}
								} else {
									String errorMsg = response.getString("msg");
									msg.obj = errorMsg;
									msg.what = AREA_ERROR_MSG;
								}
								UIHandler.sendMessage(msg);
							} else {
								UIHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceLongToast(ShopListActivity.this, getResources()
								.getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	/**
	 * 在地区列表前添加热门商圈和附近距离（或全城）选项
	 */
	private void initDistanceChoose() {

		processHotCbd();
		CityAreaBean cityAreaBean2 = new CityAreaBean();
		// For GPS cities each child's code is a radius in metres that becomes the distance filter
		// when picked; e.g. "5km" sends "5000".
		if (isGpsCity) {
			cityAreaBean2.setAreaId("0");
			cityAreaBean2.setAreaName("附近");
			List<HotCbdBean> child = new ArrayList<HotCbdBean>();
			HotCbdBean bean1km = new HotCbdBean();
			bean1km.setArea_name("1km");  
			bean1km.setArea_code("1000"); 
			child.add(bean1km);
			HotCbdBean bean2km = new HotCbdBean();
			bean2km.setArea_name("2km");  
			bean2km.setArea_code("2000"); 
			child.add(bean2km);
			HotCbdBean bean5km = new HotCbdBean();
			bean5km.setArea_name("5km");  
			bean5km.setArea_code("5000"); 
			child.add(bean5km);
			HotCbdBean bean10km = new HotCbdBean();
			bean10km.setArea_name("10km");  
			bean10km.setArea_code("10000"); 
			child.add(bean10km);
			HotCbdBean bean1w = new HotCbdBean();
			bean1w.setArea_name("全城");  
			bean1w.setArea_code("100000"); 
			child.add(bean1w);
			cityAreaBean2.setChild(child);
		}else{
			cityAreaBean2.setAreaId(LocationUtil.getInstance().getCityId());
			cityAreaBean2.setAreaName("全城");
			List<HotCbdBean> child = new ArrayList<HotCbdBean>();
			HotCbdBean bean1km = new HotCbdBean();
			bean1km.setArea_name("");  
			bean1km.setArea_code("0000"); 
			child.add(bean1km);
			cityAreaBean2.setChild(child);
		}
		areaDatas.add(0,cityAreaBean2);
	}

	@Override
	public void onClick(View v) {
		
		// Every tap, even back or map, leaves search mode; leaving search mode resets the card type
		// to "0" before the switch runs. The next refresh then uses the filter bar settings.
		top_title_Tv.setText("商家列表");
		if ("search".equals(mode)) {
			cardType = "0";
		}
		mode = "";
		searchText = null;
		switch (v.getId()) {
		case R.id.back_Iv:
			finish();
			break;
		case R.id.map_Iv:
			Intent intent = new Intent(this,MapActivity.class);
			startActivity(intent);
			
			break;
			
		// Until area data has loaded, a tap only re-requests it; the popup then appears through
		// message 48. Later taps toggle the existing popup and restore its selection.
		case R.id.area_select_Llyt:
			if (isFirstGetAreaData) {
				requestAreaData(LocationUtil.getInstance().getCityId());
			}else{
				if (areaSelectPopupWindow != null) {
					//判断是否显示
					if (areaSelectPopupWindow.isShowing()) {
						areaSelectPopupWindow.dismiss();
					} else {
						if (areaExpendView != null) {
							areaExpendView.setDefaultPosition(areaPosition);
						}
							areaSelectPopupWindow.showAsDropDown(select_Llyt, 0, 0);
						//popWindown设置动画
						setAnimation(area_select_Iv, area_select_Tv,true);
					}
				} else {
					initAreaPop();
				}
			}
			

			break;
			
		// Same pattern for categories: request while none have loaded, otherwise toggle or build
		// the popup.
		case R.id.class_select_Llyt:

			if (isFirstGetCatalog) {
				requeseCatalog();
			} else {
				if (classSelectPopupWindow != null) {
					if (classSelectPopupWindow.isShowing()) {
						classSelectPopupWindow.dismiss();
					} else {
						if (classExpendView != null) {
							classExpendView.setDefaultPosition(catalogPosition);
						}
						classSelectPopupWindow.showAsDropDown(select_Llyt, 0, 0);
						//popWindown设置动画
						setAnimation(class_select_Iv, class_select_Tv,true);
					}
				} else {
					initCatalogPop();
				}
			}
			break;

		// This popup is built during onCreate, so the null check only guards the toggle.
		case R.id.other_factor_select_Llyt:
			if (otherSelectPopupWindow != null) {
				if (otherSelectPopupWindow.isShowing()) {
					otherSelectPopupWindow.dismiss();
				} else {
					otherSelectPopupWindow.showAsDropDown(select_Llyt, 0, 0);
					setAnimation(other_factor_select_Iv, other_factor_select_Tv, true);
				}
			}

			break;
		}
	}
	
	//Handler处理
	
	@SuppressLint("HandlerLeak")
	private Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 41: // 分类数据获取成功

				// Scans the loaded categories to match the intent's codes; the category popup
				// itself is built only on a tap.
				bianLiCatalogData();
				break;
			case AREA_ERROR_MSG:
				String areaErrorMsg = (String) msg.obj;
				if (!StringUtils.isEmpty(areaErrorMsg)) {
					ToastUtils.showOnceToast(ShopListActivity.this, areaErrorMsg);
				}
				break;
			case 48: // 地区数据获取成功
				// A second area response builds a new popup and replaces the stored reference.
				initAreaPop();
				break;
			case 32: // 服务器返回错误信息

				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				
				String errorMsg = (String) msg.obj;
				if (!StringUtils.isEmpty(errorMsg)) {
					ToastUtils.showOnceToast(ShopListActivity.this, errorMsg);
				}
				break;

			case 3: // 网络错误
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setNetworkError();
				break;

			// Rows are parsed again from the raw JSON. A type-6 reply clears first, so a new
			// filter replaces the list, and more data is reported only when the total exceeds both
			// 10 and the rows shown. Example: total 25 stays true after 10 and 20 rows and turns
			// false at 25; a total of 8 is false at once.
			case 1: // 商家列表获取成功
				
				boolean hasMoreData = true;
				JSONObject objs = (JSONObject) msg.obj;
				List<ShopListBean> list = ShopListBean.parseToAll(objs);
				if(msg.arg2 == 6) {
					mAdapter.clear();
				}
				if (msg.arg1 > 0) {
					mAdapter.appendToList(list);
					if(msg.arg1 > 10 && msg.arg1 > mAdapter.getCount()) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
				} else {
					hasMoreData = false;
				}
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setHasMoreData(hasMoreData);

				// Hides the card-specific empty view that case 34 may have shown.
				if(no_vip_shop_data_Fryt.isShown()){
					no_vip_shop_data_Fryt.setVisibility(View.GONE);
				}
				break;
			case 34: // 没有数据
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				// An empty pull-up keeps the rows shown.
				if (msg.arg2 == 7) {
					mPullToRefreshListView.setHasMoreData(false);
					break;
				}
				// A first-page reply with no rows empties the list; for "allCard" a dedicated
				// empty view is shown, and for other types the pull-to-refresh view's own empty
				// state.
				mAdapter.clear();
				mPullToRefreshListView.setHasMoreData(false);
					if (cardType.equals("allCard")) {
						no_vip_shop_data_Fryt.setVisibility(View.VISIBLE);
					}else{
						no_vip_shop_data_Fryt.setVisibility(View.GONE);
						mPullToRefreshListView.setNotNavilableData();
					}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 初始化分类选择弹窗
	 */
	private void initCatalogPop() {
		
		classExpendView = new ExpandTabViewCity(this, catalogDatas);
		setExpandListener(classExpendView);
		locatSelectPosition();
		
		// Content area sized to 9/10 width and 2/3 height; on a 1080 by 1920 screen that is 972 by
		// 1280 px.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mScreenWidth * 9 / 10,mScreenHeight * 2 / 3);
		classSelectPopupWindow = new PopupWindow(classExpendView, mScreenWidth, mScreenHeight, true);
		classSelectPopupWindow.setOutsideTouchable(true);
		classSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		classSelectPopupWindow.showAsDropDown(select_Llyt, 0, 0);
		setAnimation(class_select_Iv, class_select_Tv,true);
		// Sizing is applied after showAsDropDown, once the popup holds the view.
		classExpendView.content_Llyt2.setLayoutParams(layoutParam);
		classExpendView.content_Llyt.setOnTouchListener(new View.OnTouchListener() {// 用户点击外部关闭PopupWindow

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						classSelectPopupWindow.dismiss();
						return false;
					}
				});
		
		classSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAnimation(class_select_Iv, class_select_Tv, false);
			}
		});

	}
	/**
	 * 定位选择的position
	 */
	private void locatSelectPosition() {

		classExpendView.setDefaultPosition(catalogPosition);
		classExpendView.setSecondSelectPosition(secondCatalogPosition);
		
	}

	
	/**
	 * 遍历分类数据，定位传入分类的位置
	 */
	private void bianLiCatalogData() {

		int len = catalogDatas.size();
		for (int i=0;i<len;i++) {
			CatalogParentBean mCatalogParentBean = catalogDatas.get(i);
			if (mCatalogParentBean == null) {
				break;
			}
			String id = mCatalogParentBean.getCategoreId();
			if (id != null) {
				if (parentcategoryCode.equals(id)) {
					catalogPosition = i+1;
					catalogName = catalogDatas.get(i).getCategoreName();
					List<CatalogChildBean> chidList = mCatalogParentBean.getChild();
					if (chidList != null && chidList.size() > 0) {
						int sLen = chidList.size();
						for (int j=0;j<sLen;j++) {
							CatalogChildBean mCatalogChildBean = chidList.get(j);
							String secondID = mCatalogChildBean.getCategoreId();
							if (categoryCode.equals(secondID)) {
								secondCatalogPosition = j+1;
								if ("2".equals(parentcategoryCode)&&"休闲娱乐".equals(catalogName)) {
									secondCatalogPosition ++;
								}
								catalogName = mCatalogChildBean.getCategoreName();
								class_select_Tv.setText(catalogName);
								return;
							} else {
								
								if (j+1 == sLen) {
									if (!categoryCode.equals(secondID)) {
										LogUtils.i(TAG, "找不到，刷新");
										categoryCode = catalogDatas.get(i).getCategoreId();
										class_select_Tv.setText(catalogName);
										mPullToRefreshListView.doPullRefreshing(true, 0);
									}
								}
							}
						}
					} else {
						return;
					}
				}
			}
		}
	}

	/**
	 * 设置展开监听回调
	 */
	private void setExpandListener(ExpandTabViewCity expendView) {
		
		expendView.setOnSelectListener(new ExpandTabViewCity.OnSelectListener() {
			
			@Override
			public void getValue(String categoryId, String showCategoreName) {
				
				classSelectPopupWindow.dismiss();
				
				if ("全部".equals(categoryId)) {
					categoryCode = "";
					catalogPosition = 0;
					class_select_Tv.setText("全部分类");
					// Ends any refresh still showing before starting the new pull-down.
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();
					mPullToRefreshListView.doPullRefreshing(true, 0);
				} else {
					
					
					if (categoryId.equals("-2")) {
						
						String cityName = PreferencesUtils.getString(ShopListActivity.this, "city_name");
						// This local shadows the field, so the list's city filter is unchanged;
						// the stored city name is mapped to a code through the movie city table
						// and both are saved under movie keys for the next screen.
						String cityCode = MovieCityDAO.getInstance().getCityCodeByName(cityName);
						PreferencesUtils.putString(ShopListActivity.this, "movie_city_name", cityName);
						PreferencesUtils.putString(ShopListActivity.this, "movie_city_key", cityCode);
						Intent intent = new Intent(ShopListActivity.this, MovieActivity.class);
						startActivity(intent);
						
					} else if (categoryId.equals("-3")) {
						
						try {
							Intent intent = new Intent(ShopListActivity.this, AttractionsTicketsActivity.class);
							String city_code = PreferencesUtils.getString(ShopListActivity.this, "city_code");
							// The inner link is URL-encoded as UTF-8, which every Java platform
							// supports, so the catch only satisfies the checked exception.
							String url = "http://m.shop.example/index.php?act=index&redirect=1&area_code=" + city_code + "&ref=" + URLEncoder.encode("http://m.shop.example/index.php?act=search&op=trip", "UTF-8");
							intent.putExtra("url", url);
							startActivity(intent);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if (categoryId.equals("-4")) {
						Intent intent = new Intent(ShopListActivity.this, HotelActivity.class);
						startActivity(intent);
						
					} else {
						
						class_select_Tv.setText(showCategoreName);
						if (showCategoreName != null && categoryId != null) {
							for (int i = 0; i < catalogDatas.size(); i++) {
								
								// Index 0 is skipped. A "全部" child matches its parent by id and
								// stops; otherwise the last parent holding a child with that
								// display name sets catalogPosition.
								if (i != 0) {
									CatalogParentBean catalogParentBean = catalogDatas.get(i);
									if ("全部".equals(showCategoreName)) {
										String id = catalogParentBean.getCategoreId();
										if (id.equals(categoryId)) {
											class_select_Tv.setText(catalogParentBean.getCategoreName().trim());
											catalogPosition = i;
											break;
										}
									}
									List<CatalogChildBean> child = catalogParentBean.getChild();
									for (CatalogChildBean catalogChildBean : child) {
										String categoreName = catalogChildBean.getCategoreName();
										if (categoreName.equals(showCategoreName)) {
											catalogPosition = i;
										}
									}

								}
							}
						}

						// 更改分类id
						categoryCode = categoryId;

						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.doPullRefreshing(true, 0);
					}

					LogUtils.i(TAG, "当前的分类id是==" + categoryCode + "childCatalogName==" + showCategoreName+"    catalogPosition = "+catalogPosition);
				}

			}
		});
	}

	/**
	 * 区域Tab选项卡
	 */
	private void initAreaPop() {
		
		areaExpendView = new ExpandTabViewArea(this, areaDatas);
		if (!StringUtils.isBlank(hot_area_code)) {
				areaPosition = 1;
			areaExpendView.setDefaultPosition(areaPosition);
			int len = hotChild.size();
			for (int i=0;i<len;i++) {
				String code = hotChild.get(i).getArea_code();
				if (code.equals(hot_area_code)) {
					LogUtils.i(TAG, "i=:"+i);
					areaExpendView.setSecondPosition(i);
					break;
				}
			}
		}else{
			areaExpendView.setDefaultPosition(areaPosition);
		}
		setListenerForView(areaExpendView);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mScreenWidth * 9 / 10,mScreenHeight * 2 / 3);
		areaSelectPopupWindow = new PopupWindow(areaExpendView, mScreenWidth, mScreenHeight, true);
		areaSelectPopupWindow.setOutsideTouchable(true);
		areaSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		areaExpendView.content_Llyt2.setLayoutParams(layoutParam);
		areaExpendView.content_Llyt.setOnTouchListener(new View.OnTouchListener() {// 用户点击外部关闭PopupWindow

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				areaSelectPopupWindow.dismiss();
				return false;
			}
		});
		
		areaSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAnimation(area_select_Iv, area_select_Tv, false);
			}
		});
		
	}
	
	/**
	 * A first-level pick makes the area id the city filter, clears distance and records its index.
	 * A second-level pick of type 0 uses the hot-district code as city filter with group 1. Any
	 * other type keeps the radius as distance, resets the city to the located city id and selects
	 * group 0. Each pick ends in a pull-down refresh.
	 */
	private void setListenerForView(ExpandTabViewArea areaExpendView){
		
		areaExpendView.setOnSelectListener(new ExpandTabViewArea.OnSelectListener() {
			
			@Override
			public void getValue(String textID, String textName) {
				
				LogUtils.i(TAG, "getValue-textName="+textName);
				areaSelectPopupWindow.dismiss();
				area_select_Tv.setText(textName);
				
				int size = areaDatas.size();
				for (int i = 0; i < size; i++) {
					CityAreaBean mCityAreaBean = areaDatas.get(i);
					String id = mCityAreaBean.getAreaId();
					if (textID.equals(id)) {
						
						areaPosition = i;
						LogUtils.i(TAG, "areaExpendView.setOnSelectListen-areaPosition=:" + areaPosition);
						break;
					}
				}
				
				cityCode = textID;
				distance = "";
				mPullToRefreshListView.doPullRefreshing(true, 0);
			}

		});
		
		areaExpendView.setOnSecondItemSelectListener(new ExpandTabViewArea.OnSecondItemSelectListener() {
			
			@Override
			public void getSecondItemValue(String textID, String textName, int type) {
				
				areaSelectPopupWindow.dismiss();
				area_select_Tv.setText(textName);
				if (type == 0) {
					areaPosition = 1;
					distance = "";
					cityCode = textID;
				} else {
					areaPosition = 0;
					distance = textID;
					cityCode = LocationUtil.getInstance().getCityId();
					LogUtils.i(TAG, "type="+type+"---cityCode:"+cityCode);
				}
				mPullToRefreshListView.doPullRefreshing(true, 0);
			}
		});
		
	}
	
	/**
	 * Reloads hot districts from preferences on each call, so entries saved by requstHotCBD appear
	 * the next time area data is processed.
	 */
	private void processHotCbd(){
		hotChild = PreferencesUtils.getHotCbd(ShopListActivity.this);
		CityAreaBean hotAreaBean = new CityAreaBean();
		hotAreaBean.setAreaId("-1");
		hotAreaBean.setAreaName("热门商圈");
		hotAreaBean.setChild(hotChild);
		areaDatas.add(0,hotAreaBean);
	}
	
	/**
	 * Fetches hot districts for the located city, sending "20" as the second argument; on success
	 * the list is saved to preferences and appended to hotChild. The progress dialog is dismissed
	 * on both success and error.
	 */
	private void requstHotCBD(){
		HashMap<String, String> params;
		
		params = RequestParamsHelper
					.getHotCBD(LocationUtil.getInstance().getCityId(), "20");
		
		JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
				"http://api.shop.example/?act=store&op=getHotCBD", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							List<HotCbdBean> list = HotCbdBean.parse(response);
							if (list != null) {
								PreferencesUtils.putHotCbd(ShopListActivity.this,list);
								hotChild.addAll(list);
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(ShopListActivity.this, getResources()
								.getString(R.string.network_error));

					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

}
