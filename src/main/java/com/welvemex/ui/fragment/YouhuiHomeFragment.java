/*
 * Shows a home screen with category icons and a grid of recommended discounts for the current
 * city. onCreateView inflates the layout once, then runs findViewById, setListener and init in
 * that order, because the listeners and the adapter need the views found first. A load starts from
 * init, from pull-to-refresh or from a city change reported through the SelectCityActivity
 * observer, and all three go through requestTopRecommendeDiscount. That method gathers the city id
 * and, for a GPS-chosen city, its coordinates, then sends a GET for the first page, and the parsed
 * list replaces the grid's contents. Category icons open DiscountListActivity, and grid items open
 * DiscountDetailActivity.
 */
package com.welvemex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.pulltorefresh2.PullToRefreshBase;
import com.android.pulltorefresh2.PullToRefreshScrollView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.NetUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.MyGridView;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.DiscountListActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.bean.CouponDetail;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.ToRroductDiscountActivity;
import com.welvemex.ui.adapter.RecommendedDiscountAdapter;
import com.welvemex.ui.bean.RecommendeDiscountBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YouhuiHomeFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = YouhuiHomeFragment.class.getSimpleName();

	/**
	 * Cached across onCreateView calls, so the views, listeners, adapter and first request are set
	 * up only once per fragment instance.
	 */
	private View layoutView;

	/**PullToRefreshScrollView*/
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**ScrollView*/
	private ScrollView myScrollView;
	/**热门优惠*/
	private MyGridView gridview;

	private MainActivity mActivity;
	/**设置分类按钮*/
	private ImageView default_shop_Iv,ktv_Iv,service_Iv,plane_discount_Iv,food_Iv,cut_hair_Iv,todiscount_Iv;

	//-----------------------------------------周边优惠-----------------------------------------------

	/**周边优惠 适配器*/
	private RecommendedDiscountAdapter mTopRecommendedDiscountAdapter;
	/**
	 * Longitude and latitude as strings (x and y); both stay null unless the selected city is the
	 * GPS-located one, and are then passed as null to the params helper.
	 */
	private String x = null;
	private String y = null;
	/**
	 * Re-read from LocationUtil at the start of every load, so a city change is picked up before
	 * the request is built.
	 */
	String citycode = "";
	private CityBean mCityBean;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();
		// On a later call, such as after the view was torn down and rebuilt, the existing
		// hierarchy is reused instead of being inflated again.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_youhuihome, container, false);
			findViewById();
			setListener();
			init();
		}

		// A cached view may still be attached to its previous container; detaching it first avoids
		// the IllegalStateException that Android throws when adding a child that already has a
		// parent.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in init, so later city changes no longer trigger requests
		// from this destroyed fragment.
		SelectCityActivity.unregistObserver(mNotifyChangeObserver);
	}

	@Override
	protected void findViewById() {
		pullToRefreshScrollView = (PullToRefreshScrollView) layoutView.findViewById(R.id.scrollview);
		// The inner ScrollView wrapped by the pull-to-refresh container; scrollViewScrollTo moves
		// it back to the top after each load.
		myScrollView = pullToRefreshScrollView.getRefreshableView();
		//热门优惠
		gridview = (MyGridView) layoutView.findViewById(R.id.gridview);
		//设置分类按钮

		default_shop_Iv = (ImageView)layoutView.findViewById(R.id.default_shop_Iv);
		ktv_Iv = (ImageView)layoutView.findViewById(R.id.ktv_Iv);
		service_Iv = (ImageView)layoutView.findViewById(R.id.service_Iv);
		food_Iv = (ImageView)layoutView.findViewById(R.id.food_Iv);
		plane_discount_Iv = (ImageView)layoutView.findViewById(R.id.plane_discount_Iv);
		cut_hair_Iv = (ImageView)layoutView.findViewById(R.id.cut_hair_Iv);
		todiscount_Iv = (ImageView)layoutView.findViewById(R.id.todiscount_Iv);

	}

	@Override
	protected void setListener() {
		//热门优惠
		pullToRefreshScrollView.setOnRefreshListener(scrollViewOnRefreshListener);
		gridview.setOnItemClickListener(discount_LvOnItemClickListener);
		// Keeps the grid from taking focus, so new data does not move the surrounding scroll
		// position toward it.
		gridview.setFocusable(false);
		
		ktv_Iv.setOnClickListener(this);
		service_Iv.setOnClickListener(this);
		plane_discount_Iv.setOnClickListener(this);
		food_Iv.setOnClickListener(this);
		cut_hair_Iv.setOnClickListener(this);
		default_shop_Iv.setOnClickListener(this);
		// This icon gets its own listener, so its id never reaches onClick and its switch.
		todiscount_Iv.setOnClickListener(toDiscountOnclickListener);
	}

	@Override
	protected void init() {
		mTopRecommendedDiscountAdapter = new RecommendedDiscountAdapter(mActivity);
		gridview.setAdapter(mTopRecommendedDiscountAdapter);
		// The first load is sent before the observer is registered, so only city changes made
		// after this point cause a reload.
		requestTopRecommendeDiscount();
		SelectCityActivity.registObserver(mNotifyChangeObserver);
	}

	/**更改城市的监听*/
	SelectCityActivity.NotifyChangeObserver mNotifyChangeObserver = new SelectCityActivity.NotifyChangeObserver() {
		
		@Override
		public void onChangeCity(String cityId, String cityName) {
			requestTopRecommendeDiscount();
		}
	};
	
	//-----------------------------------------------事件监听-------------------------------------------
	/**ScrollView 下拉刷新监听*/
	PullToRefreshBase.OnRefreshListener scrollViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// When offline, the refresh is ended at once because no response or error callback
			// will arrive to end it.
			if (NetUtils.isNetConnected(getActivity())) {
				requestTopRecommendeDiscount();
			}else{
				pullToRefreshScrollView.onRefreshComplete();
				ToastUtils.showShortToast(getActivity(), "请检查网络状况");
			}
		}
	};


	/**优惠 OnItemClickListener*/
	AdapterView.OnItemClickListener discount_LvOnItemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Only the discount id is copied into the CouponDetail passed to the detail screen
			// under the key "constant_cdd".
			RecommendeDiscountBean discountDetailBean = (RecommendeDiscountBean) parent.getAdapter().getItem(position);
			if (discountDetailBean != null) {
				CouponDetail couponDetailBean = new CouponDetail();
				couponDetailBean.setDiscountId(discountDetailBean.getDiscountId());
				Intent intent = new Intent(mActivity, DiscountDetailActivity.class);
				intent.putExtra("constant_cdd", couponDetailBean);
				startActivity(intent);
			}
		}
	};

	//-------------------------------------------------周边优惠-----------------------------------------
	/**TO ScrollTo*/
	private void scrollViewScrollTo() {
		// A zero delay still defers the scroll to a later pass of the main message loop instead of
		// running it inside the current call.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				myScrollView.scrollTo(0, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 1000);
			}
		}, 0);
	}

	@SuppressLint("HandlerLeak")
	private void requestTopRecommendeDiscount() {
		citycode = LocationUtil.getInstance().getCityId();
		// Cleared on every call, so coordinates from a previous GPS load never leak into a non-GPS
		// request.
		x = null;
		y = null;
		// A detached fragment has no context for preferences or requests, so loading stops here.
		if (getActivity() == null)
			return;

		// 判断当前选择的城市是否为GPS定位的城市
		boolean isGpsCity = PreferencesUtils.getBoolean(getActivity(), "is_gps_city");
		if (isGpsCity) {
			mCityBean = LocationUtil.getInstance().cityBean;
			if (mCityBean != null) {
				x = mCityBean.getLocationBean().getLongitude() + "";
				y = mCityBean.getLocationBean().getLatitude() + "";
				requestTopRecommendeDiscount(citycode, x, y);
			} else {
				// No cached location yet, so the request waits for the asynchronous result
				// delivered to this handler.
				LocationUtil.getInstance().requestLocation(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							// What 18 carries is a CityBean in msg.obj, which supplies the
							// coordinates for the request; on 19 no request is sent and only the
							// refresh indicator is stopped.
							case 18:
								mCityBean = (CityBean) msg.obj;
								x = mCityBean.getLocationBean().getLongitude() + "";
								y = mCityBean.getLocationBean().getLatitude() + "";
								LogUtils.i(TAG, "x " + x + "Y" + y);
								requestTopRecommendeDiscount(citycode, x, y);
								break;
							case 19:
								pullToRefreshScrollView.onRefreshComplete();
								break;
							default:
								break;
						}
					}
				});
			}
		} else {
			requestTopRecommendeDiscount(citycode, x, y);
		}
	}

	private void requestTopRecommendeDiscount(String citycode, String x, String y) {
		// Every load asks for page 1 with 8 items and replaces the grid; nothing here requests
		// further pages.
		int curpage = 1;
		int pageSize = 8;
		requestTopRecommendeDiscount(citycode,x,y,curpage,pageSize);
	}
	/**
	 * 请求服务器发送顶层优惠
	 * @param citycode 城市编号
	 * @param x 经度
	 * @param y 纬度
	 * @param curpage 页码
	 * @param pageSize 当前页的个数
	 */
	private void requestTopRecommendeDiscount(String citycode, String x, String y, int curpage, int pageSize) {
		final HashMap<String, String> params = RequestParamsHelper.getTopRecommendeDiscountParams(citycode,x,y,curpage,pageSize);
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupons.example/?act=api&op=recommendDiscount", params,new  Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				 // Stopped before parsing, so the indicator ends even if the response is null.
				 pullToRefreshScrollView.onRefreshComplete();
				LogUtils.i(TAG, "response:" + response);
				// A null response leaves the grid showing its previous items.
				if(response!=null){
					//解析
					List<RecommendeDiscountBean> topRecommendeDiscountBeanList = RecommendeDiscountBean.parse(response);
					processTopRecommendeDiscount(topRecommendeDiscountBeanList);
				}
			}

		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshScrollView.onRefreshComplete();
				// On failure the grid keeps its previous content and only a toast reports the
				// error.
				ToastUtils.showOnceToast(mActivity, mActivity.getResources().getString(R.string.network_error));
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req,this);

	}
	private void processTopRecommendeDiscount(List<RecommendeDiscountBean> topRecommendeDiscountBeanList) {
		// Clearing and then appending replaces the contents; an empty parsed list empties the
		// grid.
		mTopRecommendedDiscountAdapter.clear();
		mTopRecommendedDiscountAdapter.appendToList(topRecommendeDiscountBeanList);
		pullToRefreshScrollView.onRefreshComplete();
		scrollViewScrollTo();
	}



	@Override
	public void onClick(View v) {
		int key = v.getId();
		String titleName = "";
		// An id that matches no case still opens the list screen, with an empty title and category
		// code "0".
		String categoryCode = "0";
		Intent disIntent = new Intent(mActivity, DiscountListActivity.class);
		switch (key) {
		case R.id.food_Iv:	// 餐饮美食
			titleName = "美食";
			categoryCode = "1";
			break;
			
		case R.id.service_Iv:	//住宿服务
			titleName = "住宿";
			categoryCode = "4";
			break;
		case R.id.default_shop_Iv://默认分类
			titleName = "购物";
			categoryCode = "6";
			break;
		case R.id.cut_hair_Iv://生活服务
			titleName = "生活服务";
			categoryCode = "5";
			break;
		case R.id.plane_discount_Iv://航空机票
			titleName = "旅游出行";
			categoryCode = "3";
			break;
		case R.id.ktv_Iv://KTV
			titleName = "休闲娱乐";
			categoryCode = "2";
			break;
		default:
			break;
		}
		disIntent.putExtra("titleName", titleName);
		disIntent.putExtra("categoryCode", categoryCode);
		startActivity(disIntent);
	}
	
	View.OnClickListener toDiscountOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opened with no extras, unlike the category icons, which pass a title and a code.
			Intent intent = new Intent(mActivity, ToRroductDiscountActivity.class);
			mActivity.startActivity(intent);
		}
	};
}
