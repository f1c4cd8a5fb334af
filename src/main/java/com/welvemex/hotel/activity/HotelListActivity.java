/*
 * Shows a paged, filterable hotel search list. Three header buttons open full-screen drop-down
 * popups: sort order, price/star, and a combined distance-and-brand filter. The popups, the search
 * screen's result and the city-change observer each write the filter fields and then start a
 * pull-down refresh. That refresh leads into requestHotelDate with type 6 for a reload, while
 * reaching the list end sends type 7 for the next page. Responses come back as Messages to
 * mHandler, which clears or appends adapter rows and sets whether more pages exist. A stored flag
 * (isGpsCity) changes the sort-code offset, the combined popup's layout and whether coordinates
 * are sent.
 */
package com.welvemex.hotel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.adapter.DistancePopAdapter;
import com.welvemex.hotel.adapter.HotelListAdapter;
import com.welvemex.hotel.bean.HotelBrandBean;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.hotel.city.HotelSelectCityActivity;
import com.welvemex.hotel.util.HotelRequestParamsHelper;
import com.welvemex.hotel.util.HotelUtils;
import com.welvemex.hotel.view.HotelSynPopupView;
import com.welvemex.ui.bean.CatalogChildBean;
import com.welvemex.ui.bean.CatalogParentBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Routes header, search and city-button taps through the shared onClick switch.
 */
public class HotelListActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout goback_llyt;
	private LinearLayout distance_sort_Llyt ,price_star_Llyt,global_select_Llyt;
	private TextView hotel_address;
	private TextView distance_sort_Tv,price_star_Tv,global_select_Tv;
	private ImageView distance_sort_Iv,price_star_Iv,global_select_Iv;
	private Button hotel_address_Btn;
	private ImageView icon_search_Iv;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Replaced by each successful parse in requestHotelDate and handed to mHandler as msg.obj.
	 */
	private List<HotelListBean> mHotelList = new ArrayList<HotelListBean>();
	private HotelListAdapter mAdapter;
	/**
	 * Request code for the search screen; onActivityResult matches it to read the returned
	 * filters.
	 */
	private static final int Search		= 0 ;
	private PopupWindow distancePopupWindow,priceStarPopupWindow,synPopupWindow;
	private DistancePopAdapter distancePopAdapter = null;
	/**
	 * Rows of the sort popup. In non-GPS mode the first row is dropped, so a row index is one
	 * lower than in GPS mode; the sort handler offsets by +2 instead of +1 to make up for it.
	 */
	private List<String>distancePopList=new ArrayList<String>();
	/**
	 * Parent entries of the combined popup, rebuilt by initSynDate. In non-GPS mode this field is
	 * reassigned to a two-parent list.
	 */
	private List<CatalogParentBean> mSynSelectList=new ArrayList<CatalogParentBean>();
	private List<CatalogParentBean> mPriceStarList=new ArrayList<CatalogParentBean>();
	
	/**
	 * Brands from the getChain request; brand child id n in the combined popup maps to index n-1
	 * here, because child 0 is the "不限" row.
	 */
	private List<HotelBrandBean> mHotelBrandList=new ArrayList<HotelBrandBean>();
	
	/**
	 * Indexed directly by the distance child id chosen in the combined popup.
	 */
	private List<String> mDistanceList=new ArrayList<String>();
	
	/**
	 * Request filters read by requestHotelDate on every call; null means that filter has no
	 * choice.
	 */
	private String cityCode;//城市编号
	private String searchContent;//关键字
	private String price;//价格
	private String star;//星级
	private String hotelCityName;
	private String hotelCityAddress;
	private String facilityServicesId;//设施服务id
	private String distance;//距离
	private String brandId;//酒店品牌
	private String sortType;//排序类型
	/**
	 * Sent only in GPS mode when a location is known; initCityParams clears them in non-GPS mode.
	 */
	private String longitude ,latitude;
	private String cbdId;//商圈id
	private String countyCode;//区县编号countyCode
	
	private HotelSynPopupView synExpendView,priceStarExpendView;
	/**
	 * Mirrors the "hotel_is_gps_city" preference at the last initCityParams call and decides the
	 * popup layouts and sort offsets.
	 */
	private boolean isGpsCity = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_list);
		// Views are looked up first, because setListener and init both use them; init comes last
		// since it starts the first refresh.
		findViewById();
		setListener();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session and page tracking, paired with the calls in onPause.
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
	protected void onDestroy(){
		super.onDestroy();
		// Undoes the registObserver call made in init, so city changes stop being delivered to
		// this activity.
		HotelSelectCityActivity.unregistObserver(mNotifyChangeObserver);
	}
	@Override
	protected void findViewById() {
		goback_llyt = (LinearLayout) findViewById(R.id.goback_llyt);
		distance_sort_Llyt = (LinearLayout) findViewById(R.id.distance_sort_Llyt);
		price_star_Llyt = (LinearLayout) findViewById(R.id.price_star_Llyt);
		global_select_Llyt = (LinearLayout) findViewById(R.id.global_select_Llyt);
		hotel_address = (TextView) findViewById(R.id.hotel_address);
		distance_sort_Tv = (TextView) findViewById(R.id.distance_sort_Tv);
		distance_sort_Iv = (ImageView) findViewById(R.id.distance_sort_Iv);
		price_star_Tv = (TextView) findViewById(R.id.price_star_Tv);
		price_star_Iv = (ImageView) findViewById(R.id.price_star_Iv);
		global_select_Tv = (TextView) findViewById(R.id.global_select_Tv);
		global_select_Iv = (ImageView) findViewById(R.id.global_select_Iv);
		
		hotel_address_Btn = (Button) findViewById(R.id.hotel_address_btn);
		icon_search_Iv = (ImageView) findViewById(R.id.icon_search_Iv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullToRefreshListView.getListView().setDividerHeight(0);
		// Further pages are loaded by scrolling to the end rather than by a pull-up gesture; both
		// paths arrive in onPullUpToRefresh.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
	}
	/**
	 * Builds the sort popup from distancePopList. The preset selection here is 0 in GPS mode and 2
	 * otherwise, but initCityParams overrides it right after (0 or 1).
	 */
	private void initDistancePop(){
		Handler DistancepopWindowhandler=this.getDistancePopWindowHandler();
		View ll_popup = this.getLayoutInflater().inflate(R.layout.popupwindow_hotel_price, null);
		final ListView distance_Lv=(ListView) ll_popup.findViewById(R.id.pop_lv);
		distancePopAdapter = new DistancePopAdapter(this ,DistancepopWindowhandler,distancePopList);
		if(PreferencesUtils.getBoolean(HotelListActivity.this,"hotel_is_gps_city",false)){
			distancePopAdapter.setSelectedPosition(0);
		}else{
			distancePopAdapter.setSelectedPosition(2);
		}
		distance_Lv.setAdapter(distancePopAdapter);
		// Full-screen and focusable, so the popup takes all touches until it is dismissed.
		distancePopupWindow = new PopupWindow(ll_popup, mScreenWidth, mScreenHeight, true);
		distancePopupWindow.setOutsideTouchable(true);
		 
		// A background drawable is needed for outside touches to dismiss a PopupWindow on older
		// Android versions.
		distancePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Undoes the highlight that changePopupBtnStu applied when the popup was opened.
		distancePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// popwindow隐藏事件监听
					@Override
					public void onDismiss() {
						distance_sort_Tv.setTextColor(getResources().getColor(R.color.hotel_text_color5));
						distance_sort_Iv.setSelected(false);
					}
				});
		// The popup fills the screen, so a finger lifted below the list's bottom edge counts as a
		// tap outside and closes it. Returning true consumes every touch on the root view.
		ll_popup.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = distance_Lv.getBottom();
				int y=(int) event.getY(); 
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						distancePopupWindow.dismiss();
					  }
				 }
				return true;
			}
		});
	}
	/**
	 * Receives what 1 with "selIndex" from DistancePopAdapter and turns the row index into
	 * sortType. For example, in GPS mode row 0 gives "1"; in non-GPS mode row 0 gives "2" and row
	 * 1 gives "3". These match the defaults that initCityParams pairs with selected positions 0
	 * and 1.
	 */
	private Handler getDistancePopWindowHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData(); 
				switch(msg.what){
				case 1:
					int otherChoosePosition=data.getInt("selIndex");
					distancePopupWindow.dismiss();
					if(isGpsCity){
						sortType=String.valueOf(otherChoosePosition+1);
					}else{
						sortType=String.valueOf(otherChoosePosition+2);
					}
					// Ends any pending refresh state, then starts a pull-down refresh. That is the
					// path into requestHotelDate(6, 0, 10) with the new sort type.
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();
					mPullToRefreshListView.doPullRefreshing(true, 0);
					break;
				}
			}
		};
	}
	
	
	
	/**
	 * Builds the price/star popup from mPriceStarList, which initPriceStarDate must fill
	 * beforehand.
	 */
	private void initPriceStarPop(){
		priceStarExpendView = new HotelSynPopupView(this ,mPriceStarList);
		setPriceExpandListener(priceStarExpendView);
		priceStarPopupWindow = new PopupWindow(priceStarExpendView, mScreenWidth, mScreenHeight, true);
		priceStarPopupWindow.setOutsideTouchable(true);
		priceStarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		priceStarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// popwindow隐藏事件监听
					@Override
					public void onDismiss() {
						price_star_Tv.setTextColor(getResources().getColor(R.color.hotel_text_color5));
						price_star_Iv.setSelected(false);
					}
				});
		// A touch on the content area closes the popup. Returning false lets the touch continue to
		// other handlers.
		priceStarExpendView.content_Rlyt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				priceStarPopupWindow.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * parentId "0" clears both filters. Otherwise mSelectArray[1] holds the price row and
	 * mSelectArray[2] the star row. Row -1 or 0 clears the filter, and rows 1 to 4 map to fixed
	 * request codes; for example, star row 3 becomes "4". A row above 4 leaves the previous value
	 * in place.
	 */
	private void setPriceExpandListener(HotelSynPopupView expendView){
		expendView
		.setOnSelectListener(new HotelSynPopupView.OnSelectListener() {
			@Override
			public void getValue(String parentId, String childId, String[] mSelectArray) {
				//parentid 0:不限,1：价格，2：星级
				LogUtils.i(TAG, "ExpandTabViewCity.OnSelectListener111--getValue");
				priceStarPopupWindow.dismiss();
				if ("0".equalsIgnoreCase(parentId)) {// "不限"
					price = null;
					star=null;
				} else {
					if("-1".equalsIgnoreCase(mSelectArray[1])||"0".equalsIgnoreCase(mSelectArray[1])){
						price = null;
					}else if("1".equalsIgnoreCase(mSelectArray[1])){
						price = "2";
					}else if("2".equalsIgnoreCase(mSelectArray[1])){
						price ="5";
					}else if("3".equalsIgnoreCase(mSelectArray[1])){
						price ="8";
					}else if("4".equalsIgnoreCase(mSelectArray[1])){
						price ="9";
					}
					if("-1".equalsIgnoreCase(mSelectArray[2])||"0".equalsIgnoreCase(mSelectArray[2])){
						star=null;
					}else if("1".equalsIgnoreCase(mSelectArray[2])){
						star = "2";
					}else if("2".equalsIgnoreCase(mSelectArray[2])){
						star ="3";
					}else if("3".equalsIgnoreCase(mSelectArray[2])){
						star ="4";
					}else if("4".equalsIgnoreCase(mSelectArray[2])){
						star ="5";
					}
				}
				// Same refresh sequence as the sort handler, so page 0 is fetched with the new
				// price and star values.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.doPullRefreshing(true, 0);
				
				
			}
		});
	}
	/**
	 * Creates a new popup on each call. Because initSynDate calls this method, every brand-list
	 * success or city change replaces synPopupWindow with a fresh one.
	 */
	private void initSynPop(){
		
		synExpendView = new HotelSynPopupView(this ,mSynSelectList);
		setSynExpandListener(synExpendView);
		synPopupWindow = new PopupWindow(synExpendView, mScreenWidth, mScreenHeight, true);
		synPopupWindow.setOutsideTouchable(true);
		synPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		synPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// popwindow隐藏事件监听
					@Override
					public void onDismiss() {
						global_select_Tv.setTextColor(getResources().getColor(R.color.hotel_text_color5));
						global_select_Iv.setSelected(false);
					}
				});
		synExpendView.content_Rlyt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				synPopupWindow.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * In non-GPS mode the combined popup has no distance section, so mSelectArray[1] is the brand
	 * row and distance is cleared. In GPS mode [1] is the distance row and [2] is the brand row.
	 */
	private void setSynExpandListener(HotelSynPopupView expendView){
		
		expendView
		.setOnSelectListener(new HotelSynPopupView.OnSelectListener() {
			@Override
			public void getValue(String parentId, String childId, String[] mSelectArray) {
					if ("0".equalsIgnoreCase(parentId)) {// "不限"
						distance = null;
						brandId = null;
					} else {
						int brand=-1;
						if(!isGpsCity){
							distance = null;
							brand=Integer.parseInt(mSelectArray[1]);
						}else{
							int distanceId=Integer.parseInt(mSelectArray[1]);
							// Row -1 or 0 means no distance limit; a positive row indexes
							// mDistanceList directly, matching the child ids 0..n-1 built in
							// initSynDate.
							if(distanceId==-1||distanceId==0){
								distance = null;
							}else if(distanceId > 0){
								distance=HotelUtils.getDistanceFromString(mDistanceList.get(distanceId)); 
							}
							brand=Integer.parseInt(mSelectArray[2]);
						}
						// For example, brand row 3 selects mHotelBrandList.get(2). Picking a brand
						// also sets the keyword to the current city name.
						if(brand==-1||brand==0){
							brandId=null;
						}else if(brand > 0){
							brandId=mHotelBrandList.get(brand-1).getBrandId();
							searchContent=hotelCityName;
						}
					}
				LogUtils.i(TAG, "ExpandTabViewCity.OnSelectListener111--getValue");
				synPopupWindow.dismiss();
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.doPullRefreshing(true, 0);
				
			}
		});
	}
	
	@Override
	protected void setListener() {
		goback_llyt.setOnClickListener(this);
		distance_sort_Llyt.setOnClickListener(this);
		price_star_Llyt.setOnClickListener(this);
		global_select_Llyt.setOnClickListener(this);
		hotel_address_Btn.setOnClickListener(this);
		icon_search_Iv.setOnClickListener(this);
		
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
	}
	
	/**
	 * Both directions end in requestHotelDate. The first argument tells mHandler whether to clear
	 * the rows (6) or append to them (7).
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//下拉刷新
			if(mAdapter!=null&&mAdapter.getCount()>0&&mPullToRefreshListView!= null){
				mPullToRefreshListView.getRefreshableView().setSelection(0);
			}
			requestHotelDate(6,0,10);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//上拉加载更多
			int pageIndex = (mAdapter.getCount()/10)+1;
			LogUtils.e(TAG, "----------"+pageIndex);
			requestHotelDate(7,pageIndex,10);
		}
	};
	/**
	 * Applies the stored GPS-city flag. Both branches set a default sortType, rebuild the sort
	 * popup and the combined data, and then force the sort popup's selection to agree with that
	 * default.
	 */
	private void initCityParams(){
		if(PreferencesUtils.getBoolean(HotelListActivity.this,"hotel_is_gps_city",false)){
			isGpsCity=true;
			// Shows the stored GPS address, falling back to the city name when none is stored.
			hotelCityAddress=PreferencesUtils.getString(this, "gps_city_address", hotelCityName);
			hotel_address.setText(hotelCityAddress);
			distancePopList=HotelUtils.getDistancePopList(this);
			sortType="1";
			initDistancePop();
			initSynDate();
			distancePopAdapter.setSelectedPosition(0);
		}else{
			// The non-GPS branch reuses the list filled in init. The size check removes the first
			// row only once, even when a city change calls this method again.
			if(distancePopList.size()==3){
				distancePopList.remove(0);
			}
			hotel_address.setText(hotelCityName);
			isGpsCity=false;
			sortType="3";
			initDistancePop();
			initSynDate();
			distancePopAdapter.setSelectedPosition(1);
		}
		// Coordinates come from the last known location. If none is known, longitude and latitude
		// keep their earlier values, such as those from the intent.
		CityBean mCityBean=LocationUtil.getInstance().cityBean;
		if(mCityBean!=null&&mCityBean.getLocationBean()!=null){
			String gpsCityName=mCityBean.getCityName();
			gpsCityName.substring(0, gpsCityName.length()-1);
			if(PreferencesUtils.getBoolean(HotelListActivity.this,"hotel_is_gps_city",false)){
				latitude=mCityBean.getLocationBean().getLatitude()+"";
				longitude=mCityBean.getLocationBean().getLongitude()+"";
				String hotelCityAddress=PreferencesUtils.getString(this, "gps_city_address", hotelCityName);
				hotel_address.setText(hotelCityAddress);
			}else{
				longitude=null;
				latitude=null;
			}
		
		}
	}
	@Override
	protected void init() {
		// Registered first so a city change made from this screen reaches mNotifyChangeObserver.
		HotelSelectCityActivity.registObserver(mNotifyChangeObserver);
		Intent intent = getIntent();
		mDistanceList=HotelUtils.getHotelDistanceList(this);
		cityCode = intent.getStringExtra("cityId");
		searchContent = intent.getStringExtra("keyword");
		hotelCityName = intent.getStringExtra("cityName");
		
		// A missing business-area or district extra leaves the filter null.
		if(intent.getStringExtra("cbdId")!=null){
			cbdId = intent.getStringExtra("cbdId");
		}else{
			cbdId = null;
		}
		if(intent.getStringExtra("areaId")!=null){
			countyCode = intent.getStringExtra("areaId");
		}else{
			countyCode = null;
		}
		
		if(hotelCityName!=null)hotel_address.setText(hotelCityName);
		// Intent coordinates may later be replaced or cleared by initCityParams.
		longitude= intent.getStringExtra("longitude");
		latitude=intent.getStringExtra("latitude");
		distancePopList=HotelUtils.getDistancePopList(this);
		// Price/star data must exist before initPriceStarPop builds the popup from it.
		initPriceStarDate();
		// Asynchronous; on success it rebuilds the combined popup with brands. initCityParams
		// below builds that popup earlier using whatever brand list exists at that moment.
		requestBrandList();
		initDistancePop();
		initPriceStarPop();
		initCityParams();
		
		// The adapter is attached before the first refresh, because mHandler appends to it.
		mAdapter=new HotelListAdapter(this);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}
	/**
	 * 请求获取酒店列表信息
	 * @param rueqestType	请求方式
	 * @param page		页数
	 * @param pageSize	每页显示数量
	 */
	private void requestHotelDate(final int rueqestType,int page,int pageSize){
		// Every filter field is read at call time, so changes made before a refresh start apply to
		// that request.
		HashMap<String, String> params = HotelRequestParamsHelper.getHotelListParams(
				searchContent, sortType, price, star, distance,
				brandId, facilityServicesId, cityCode, cbdId, countyCode,
				longitude, latitude, page + "", pageSize + "");
		EncryptGetRequest reqGet2 = new EncryptGetRequest(
				"http://api.hotel-app.example/?act=hotel&op=searchHotel", params,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
				
					try{
					if(response!=null){
						Message msg=Message.obtain();
						// Records the request type so mHandler can tell a reload (6) from a
						// load-more (7).
						msg.arg2 = rueqestType;
						// 返回时判断状态
						LogUtils.i("test", "response: "+response.toString());
						String resultInfo = response.getString("msg");
						// Only "1" with rows goes to case 1. "1" with no rows, "0", or any other
						// status all end in case 34, which clears the list unless it was a load-more.
						if ("1".equals(response.getString("sta"))) {//请求成功
							JSONObject js = response.getJSONObject("data");
							// A missing key or a non-numeric "total" throws into the catch below,
							// and then no message is posted for this response.
							mHotelList=com.welvemex.hotel.bean.HotelListBean.parse(js);
							int totalNum=Integer.parseInt(js.getString("total"));
							if(mHotelList.size()>0){
								msg.what = 1;
								// The server's total row count, which mHandler compares with the
								// adapter's row count.
								msg.arg1 = totalNum;
								msg.arg2 = rueqestType;
								msg.obj = mHotelList;
							}else if(mHotelList.size()==0){
								msg.what =34;
								
							}
						}else if("0".equals(response.getString("sta"))){
							msg.what=34;
						} else {
							msg.obj=resultInfo;
							msg.what=34;
						}
						mHandler.sendMessage(msg);
					}
				 }catch(Exception e){
					 e.printStackTrace();
				 }
				}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						// Any transport error is reported as what 3.
						mHandler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(reqGet2, this);
	}
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The tapped position is used directly as an index into the adapter's list, and the
			// bean is passed to the detail screen as a Serializable extra.
			final HotelListBean mHotelListBean = mAdapter
					.getList().get(position);
			Intent intent = new Intent(HotelListActivity.this ,
					HotelDetailInfoActivity.class);			
			Bundle bundle = new Bundle();
			bundle.putSerializable("hotelBean",
					mHotelListBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	/**
	 * Created on the main thread while the activity is constructed, so every case here runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://成功
				List<HotelListBean> listBeans = (List<HotelListBean>) msg.obj;
				boolean hasMoreData = true;
				// A reload drops the old rows before the new page is appended.
				if (msg.arg2 == 6) {//下拉刷新
					mAdapter.clear();
				}
				if (msg.arg1 > 0) {
					mAdapter.appendToList(listBeans);
					// For example, with a total of 25 the third page brings the count to 25, which
					// stops further loading; with a total of 8 the first page already stops it.
					if (msg.arg1 < 10//总数小于10条
							|| msg.arg1 <= mAdapter.getCount()) {
						hasMoreData = false;
					}
				} else {
					hasMoreData = false;
				}
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setHasMoreData(hasMoreData);
				break;
			case 34:// 刷新无数据
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setHasMoreData(false);
				// An empty load-more keeps the rows already shown; any other empty result clears
				// them and shows the no-data state.
				if (msg.arg2 != 7) {
					mAdapter.clear();
					// 设置暂无数据状态
					mPullToRefreshListView.setNotNavilableData();
				}
				break;
			case 3://请求错误
				// Existing rows are kept and only the error state is shown.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				// 设置网络错误状态
				mPullToRefreshListView.setNetworkError();
				break;
			case 32:
				// Shows the server message as a toast when it is not empty.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				String resultInfo = (String) msg.obj;
				if(!StringUtils.isEmpty(resultInfo)) {
					ToastUtils.showOnceToast(getApplicationContext(), resultInfo);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback_llyt:
			finish();
			break;
		// Opens the search screen for a result. It passes the city name as the keyword, and
		// onActivityResult reads the screen's reply.
		case R.id.icon_search_Iv:
			
			Intent intent=new Intent(HotelListActivity.this ,HotelSearchActivity.class);
			String content="HotelListAcitivity";
			intent.putExtra("from",content );
			intent.putExtra("cityId", cityCode);
			intent.putExtra("keyword", hotelCityName);
			startActivityForResult(intent, Search);
			break;
		case R.id.distance_sort_Llyt:
			// Each filter header is highlighted first and then toggles its popup. If the popup is
			// missing, this tap only creates it without showing it.
			changePopupBtnStu(R.id.distance_sort_Llyt);
			if (null != distancePopupWindow) {
				if (distancePopupWindow.isShowing()) {
					distancePopupWindow.dismiss();
				} else {
					distancePopupWindow.showAsDropDown(distance_sort_Llyt,0, 0);
				}
			} else {
				initDistancePop();
			}
			break;
			case R.id.price_star_Llyt:
			changePopupBtnStu(R.id.price_star_Llyt);
			if (null != priceStarPopupWindow) {
				if (priceStarPopupWindow.isShowing()) {
					priceStarPopupWindow.dismiss();
				} else {
					priceStarPopupWindow.showAsDropDown(price_star_Llyt,0, 0);
				}
			} else {
				initPriceStarPop();
			}
			break;
			case R.id.global_select_Llyt:
			changePopupBtnStu(R.id.global_select_Llyt);
			if (null != synPopupWindow) {
				if (synPopupWindow.isShowing()) {
					synPopupWindow.dismiss();
				} else {
					synPopupWindow.showAsDropDown(global_select_Llyt,0, 0);
				}
			} else {
				// The combined popup is created by the brand request's success path, so it appears
				// on a later tap.
				requestBrandList();
			}
			break;
		case R.id.hotel_address_btn:
			// Started without a result; the chosen city arrives through mNotifyChangeObserver.
			Intent city=new Intent(HotelListActivity.this ,HotelSelectCityActivity.class);
			startActivity(city);
			break;
		default:
			break;
		}
	}
	/**
	 * Parent i gets id i, so parent 0 is the "不限" choice that clears both filters. Only parent 1
	 * (price rows) and parent 2 (star rows) get children, with child id j and parentId i.
	 */
	private void initPriceStarDate(){
		mPriceStarList.clear();
		List<String> mPriceStarParentList=HotelUtils.getHotelPriceStarList(this);
		List<String> mPriceList=HotelUtils.getHotelPriceList(this);
		List<String> mStarList=HotelUtils.getHotelStarList(this);
		int mPriceStarParentListLength=mPriceStarParentList.size();
		int mPriceListLength=mPriceList.size();
		int mStarListLength=mStarList.size();
		for(int i=0;i<mPriceStarParentListLength;i++){
			CatalogParentBean mCatalogParentBean=new CatalogParentBean();
			mCatalogParentBean.setCategoreId(i+"");
			mCatalogParentBean.setCategoreName(mPriceStarParentList.get(i));
			
			List<CatalogChildBean> mCatalogChildList=new ArrayList<CatalogChildBean>();
			
			if(i==1){
				for(int j=0;j<mPriceListLength;j++){
					CatalogChildBean mCatalogChildBean=new CatalogChildBean();
					mCatalogChildBean.setCategoreId(j+"");
					mCatalogChildBean.setCategoreName(mPriceList.get(j));
					mCatalogChildBean.setParentId(i+"");
					
					mCatalogChildList.add(mCatalogChildBean);
				 }
			}else if(i==2){
				for(int j=0;j<mStarListLength;j++){
					CatalogChildBean mCatalogChildBean=new CatalogChildBean();
					mCatalogChildBean.setCategoreId(j+"");
					mCatalogChildBean.setCategoreName(mStarList.get(j));
					mCatalogChildBean.setParentId(i+"");
					mCatalogChildList.add(mCatalogChildBean);
				 }
			}
			mCatalogParentBean.setChild(mCatalogChildList);
			mPriceStarList.add(mCatalogParentBean);
		}
	}
	/**
	 * Marks a header red and selects its arrow; each popup's dismiss listener undoes this.
	 */
	private void changePopupBtnStu(int id) {
		switch (id) {
		case R.id.distance_sort_Llyt:
			distance_sort_Tv.setTextColor(getResources().getColor(R.color.red));
			distance_sort_Iv.setSelected(true);
			break;
		case R.id.price_star_Llyt:
			price_star_Tv.setTextColor(getResources().getColor(R.color.red));
			price_star_Iv.setSelected(true);
			break;
		case R.id.global_select_Llyt:
			global_select_Tv.setTextColor(getResources().getColor(R.color.red));
			global_select_Iv.setSelected(true);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sends no parameters. Only status "1" replaces the brand list and rebuilds the combined
	 * popup; errors are ignored, so the popup keeps its previous brand rows.
	 */
	private void requestBrandList(){
		HashMap<String, String> paramter = new HashMap<String, String>();
		EncryptGetRequest get = new EncryptGetRequest(
				"http://api.hotel-app.example/?act=hotel&op=getChain", paramter,new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								
								response.getString("msg");
								if ("1".equals(response.getString("sta"))) {//请求成功
									mHotelBrandList = HotelBrandBean.parse(response);
									initSynDate();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
							
						
					}
				}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		BaseApplication.getInstance().addToRequestQueue(get, this);
    }
	
	/**
	 * Parent 1 gets one child per distance row (ids 0..n-1). Parent 2 gets a "不限" child with id 0
	 * followed by one child per brand with ids m+1.
	 */
	private void initSynDate(){
		mSynSelectList.clear();
		List<String> mSynList=HotelUtils.getHotelSynList(this);
		List<String> mDistanceList=HotelUtils.getHotelDistanceList(this);
		int mSynListLength=mSynList.size();
		int mDistanceListLength=mDistanceList.size();
		for(int i=0;i<mSynListLength;i++){
			
			CatalogParentBean mCatalogParentBean=new CatalogParentBean();
			mCatalogParentBean.setCategoreId(i+"");
			mCatalogParentBean.setCategoreName(mSynList.get(i));
			List<CatalogChildBean> mCatalogChildList=new ArrayList<CatalogChildBean>();
			if(i==1){
				for(int j=0;j<mDistanceListLength;j++){
					CatalogChildBean mCatalogChildBean=new CatalogChildBean();
					mCatalogChildBean.setCategoreId(j+"");
					mCatalogChildBean.setCategoreName(mDistanceList.get(j));
					mCatalogChildBean.setParentId(i+"");
					mCatalogChildList.add(mCatalogChildBean);
				 }
			}else if(i==2){
				if(mHotelBrandList!=null){
					CatalogChildBean firstCatalogChildBean=new CatalogChildBean();
					firstCatalogChildBean.setCategoreId("0");
					firstCatalogChildBean.setCategoreName("不限");
					// Brand children get parentId "1" in non-GPS mode, because below the distance
					// parent is dropped and the brand parent is renumbered to "1".
					if(!isGpsCity){
						firstCatalogChildBean.setParentId((i-1)+"");
					}else{
						firstCatalogChildBean.setParentId((i)+"");
					}
					mCatalogChildList.add(firstCatalogChildBean);
					int mHotelBrandLength=mHotelBrandList.size();
					for(int m=0;m<mHotelBrandLength;m++){
						CatalogChildBean mCatalogChildBean=new CatalogChildBean();
						mCatalogChildBean.setCategoreId(m+1+"");
						mCatalogChildBean.setCategoreName(mHotelBrandList.get(m).getBrandName());
						if(!isGpsCity){
							mCatalogChildBean.setParentId("1");
						}else{
							mCatalogChildBean.setParentId("2");
						}
						mCatalogChildList.add(mCatalogChildBean);
					}
				 }
			}
			mCatalogParentBean.setChild(mCatalogChildList);
			mSynSelectList.add(mCatalogParentBean);
		}
		// Keeps only parents 0 and 2, so this step needs at least three parents. For example, with
		// brands [A, B] the result is [parent 0, parent "1" with children 不限, A, B], and the
		// listener then reads the brand row from mSelectArray[1].
		if(!isGpsCity){
			List<CatalogParentBean> tempSynSelectList = new ArrayList<CatalogParentBean>();
			tempSynSelectList.add(mSynSelectList.get(0));
			tempSynSelectList.add(mSynSelectList.get(2));
			tempSynSelectList.get(1).setCategoreId("1");
			mSynSelectList=tempSynSelectList;
		}
		// Rebuilds the combined popup from the list just built.
		initSynPop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// resultCode is not checked: any returned data refreshes the list. A new keyword clears
		// the brand filter, and absent business-area or district values clear those filters.
		case Search:
			if(data != null){
				if(data.getExtras().getString("searchContent")!=null){
					searchContent = data.getExtras().getString("searchContent");
					brandId=null;
				}
				if(data.getExtras().getString("cbdId")!=null){
					cbdId = data.getExtras().getString("cbdId");
				}else{
					cbdId = null;
				}
				if(data.getExtras().getString("areaId")!=null){
					countyCode = data.getExtras().getString("areaId");
				}else{
					countyCode = null;
				}
				
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.doPullRefreshing(true, 0);
			}
			break;
		default:
			break;
		}
	}
	
	//酒店选择城市监听事件
	HotelSelectCityActivity.NotifyChangeObserver mNotifyChangeObserver = new HotelSelectCityActivity.NotifyChangeObserver() {
        @Override
        public void onChangeCity(String cityId, String cityName) {
        	LogUtils.i(TAG, "cityId:"+cityId+"    cityName:"+cityName);
        	cityCode = cityId;
        	searchContent = cityName;
        	hotelCityName=cityName;
        	initCityParams();
        	
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
			mPullToRefreshListView.doPullRefreshing(true, 0);
        }
		
	};
}
