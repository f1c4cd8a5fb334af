/*
 * Shows a two-column, pull-to-refresh grid of discount entries loaded page by page from the
 * server. When a shopId extra is given, the grid lists that one shop. Otherwise it lists the whole
 * city, filtered by category, by area or distance, and by sort order. onCreate wires the views and
 * listeners, then initPara chooses shop mode or filter mode. Each filter popup's handler writes
 * its choice into fields such as categoryCode, cityId, distance and sortType, then starts a
 * pull-down refresh. The refresh callbacks pass those fields to requesDiscountInfo, whose response
 * replaces or extends the adapter list and switches the grid between pull-down-only and both
 * directions.
 */
package com.welvemex.coupon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pulltorefresh2.PullToRefreshBase;
import com.android.pulltorefresh2.PullToRefreshGridView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ExpandTabViewArea;
import com.welvemex.coupon.adapter.YouhuiAdapter2;
import com.welvemex.coupon.bean.CouponDetail;
import com.welvemex.hsh.bean.CategoryResBean;
import com.welvemex.ui.adapter.YouhuiCategoryPopAdapter;
import com.welvemex.ui.bean.CityAreaBean;
import com.welvemex.ui.bean.HotCbdBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折列表
 */
@SuppressLint("HandlerLeak")
public class DiscountListActivity extends BaseActivity {
	private static final String TAG = DiscountListActivity.class.getName();
	// 上拉listView刷新
	private PullToRefreshGridView mPullToRefreshGridView;
	private YouhuiAdapter2 mAdapter = null;
	private GridView mGridView;

	/**
	 * Default category; initPara overwrites it with the intent extra, which may be null. "100" is
	 * also the default that the category handler compares against in preferences and that
	 * onDestroy writes back.
	 */
	private String categoryCode = "100";
	private String cityId = "";

	/**
	 * Page size sent with each list request. It is also the divisor that turns the adapter count
	 * into the next page number, and a returned page smaller than this is taken as the last one.
	 */
	private int pageSize = 20;
	// 以下为选择菜单的参数
	private PopupWindow mCategoryPopupWindow = null;
	private YouhuiCategoryPopAdapter mCategoryPopAdapter = null;
	private YouhuiCategoryPopAdapter mOtherChoosePopAdapter = null;
	/**
	 * Options in the category popup, replaced wholesale by the server list in processCategoryData.
	 */
	private ArrayList<CategoryResBean> mCategoryList = new ArrayList<CategoryResBean>();
	/**
	 * Options in the sort popup; the id of the picked entry becomes sortType.
	 */
	private ArrayList<CategoryResBean> mOtherList = new ArrayList<CategoryResBean>();

	private boolean isGpsCity = true;// 当前城市是否为GPS定位的城市，默认为是
	private ArrayList<CityAreaBean> areaDatas = new ArrayList<CityAreaBean>();
	private List<HotCbdBean> hotChild;
	private String sortType = "2";// 最新发布排序
	/**
	 * Longitude and latitude as strings, filled from the located CityBean in pullDownRefresh; both
	 * stay null until a location is known.
	 */
	private String locationX = null;
	private String locationY = null;
	/**
	 * Distance filter sent with list requests. Picking an area sets it to null, so the request is
	 * narrowed by the area id stored in cityId instead.
	 */
	private String distance = "100000";
	private CityBean mCityBean;
	// 类目选择
	private LinearLayout other_factor_select_Llyt, class_select_Llyt,
			area_select_Llyt, select_Llyt;
	private ImageView back_Iv;

	private ImageView area_select_Iv, other_factor_select_Iv, class_select_Iv;
	private TextView area_select_Tv, other_factor_select_Tv, class_select_Tv;
	private ListView select_category_Lv;
	/**
	 * areaPosition indexes areaDatas and is restored into the area view each time that popup
	 * opens. otherPosition is only read here, so the sort popup always opens with its first entry
	 * selected.
	 */
	private int catalogPosition, areaPosition, otherPosition;// 分类默认位置

	private TextView noDataTextView, netErrorTextView;
	/**
	 * Size of the last non-empty page, compared with pageSize to decide whether more pages may
	 * exist.
	 */
	private int realDataSize;

	/**
	 * Both flags start true and are cleared only by a successful, non-empty category or area
	 * response. While a flag is set, tapping that filter re-requests the data instead of opening a
	 * popup.
	 */
	private boolean isFirstGetCatalog = true;
	private boolean isFirstGetAreaData = true;

	/**
	 * A non-blank value switches the screen to a single-shop list with the filter bar hidden and
	 * no paging.
	 */
	private String shopId;
	private PopupWindow areaSelectPopupWindow;
	private ExpandTabViewArea areaExpendView;
	private PopupWindow otherSelectPopupWindow;

	protected ArrayList<View> mViewArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_layout);
		// Read before initPara because init and pullDownRefresh branch on it.
		isGpsCity = PreferencesUtils.getBoolean(getApplicationContext(),
				"is_gps_city");
		findViewById();
		setListener();
		// Runs last because it can start a refresh that needs the views and listeners set up
		// above.
		initPara();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	private void initPara() {
		this.cityId = PreferencesUtils.getString(this, "city_code");
		Intent intent = getIntent();
		this.shopId = intent.getStringExtra("shopId");
		this.categoryCode = intent.getStringExtra("categoryCode");
		// Stored so the category handler can tell whether a later pick differs from the current
		// category.
		if (!StringUtils.isBlank(categoryCode)) {
			PreferencesUtils.putString(this, "YCategory_key", this.categoryCode);
		}
		if (StringUtils.isBlank(shopId)) {
			init();
			requestCityAreaAndCategory();
			hotChild = PreferencesUtils.getHotCbd(this);
			// The hot business-district list is requested only when the cached list exists but is
			// empty; a null cache skips the request.
			if (null != hotChild && hotChild.size() <= 0) {
				requstHotCBD();
			}

			String titleName = intent.getStringExtra("titleName");
			if (!StringUtils.isBlank(titleName)) {
				class_select_Tv.setText(titleName);
			}
		} else {
			// Shop mode hides every filter and skips the area, category and sort setup done by
			// init.
			this.select_Llyt.setVisibility(View.GONE);
			initAdapterAndView();
			// 本店优惠列表
			mPullToRefreshGridView.doPullDownRefreshing();
		}
	}

	@Override
	protected void findViewById() {
		area_select_Iv = (ImageView) findViewById(R.id.area_select_Iv);
		other_factor_select_Iv = (ImageView) findViewById(R.id.other_factor_select_Iv);
		class_select_Iv = (ImageView) findViewById(R.id.class_select_Iv);
		area_select_Tv = (TextView) findViewById(R.id.area_select_Tv);
		other_factor_select_Tv = (TextView) findViewById(R.id.other_factor_select_Tv);
		class_select_Tv = (TextView) findViewById(R.id.class_select_Tv);
		TextView top_title_Tv = (TextView) findViewById(R.id.top_title_Tv);
		top_title_Tv.setText("打折列表");
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		other_factor_select_Llyt = (LinearLayout) findViewById(R.id.other_factor_select_Llyt);
		class_select_Llyt = (LinearLayout) findViewById(R.id.class_select_Llyt);
		area_select_Llyt = (LinearLayout) findViewById(R.id.area_select_Llyt);
		select_Llyt = ((LinearLayout) findViewById(R.id.select_Llyt));
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.discount_GridView);
	}

	@Override
	protected void setListener() {
		mPullToRefreshGridView.getRefreshableView().setOnItemClickListener(
				listViewOnItemClickListener);

		mPullToRefreshGridView.getFooterLayout().setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_hint_ready));
		mPullToRefreshGridView.getFooterLayout().setPullLabel(
				getString(R.string.pull_up_load_more_data));

		// Pull-down reloads page 1; pull-up loads the next page.
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 下拉刷新数据
						pullDownRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 上拉加载数据
						pullUpRequestData();
					}
				});
		class_select_Llyt.setOnClickListener(catalog_IbtnOnClickListener);
		area_select_Llyt.setOnClickListener(area_RlytOnClickListener);
		other_factor_select_Llyt.setOnClickListener(other_RlytOnClickListener);
		back_Iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		initAdapterAndView();
		if (isGpsCity) {
			// 当前城市为GPS定位的城市
			distance = "100000";
			// "1" is the id of the "离我最近" entry that initOtherChooseData adds first for GPS
			// cities, so the sort label and the request agree.
			sortType = "1";// 区域切换默认为离我最近
		}
		area_select_Tv.setText("全城");
		initOtherPop();
		// 本网站最新优惠列表
		mPullToRefreshGridView.doPullDownRefreshing();
	}

	private void initAdapterAndView() {
		noDataTextView = new TextView(this);
		noDataTextView.setGravity(Gravity.CENTER);
		noDataTextView.setText("暂无数据");
		netErrorTextView = new TextView(this);
		netErrorTextView.setGravity(Gravity.CENTER);
		netErrorTextView.setText("网络错误，请检查网络");

		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setNumColumns(2);
		mGridView.setHorizontalSpacing(8);
		mGridView.setVerticalSpacing(8);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new YouhuiAdapter2(this);
		mGridView.setAdapter(mAdapter);
	}

	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// The clicked position indexes the adapter's list directly, and the whole CouponDetail
			// goes to the detail screen under "constant_cdd".
			CouponDetail cdd = mAdapter.getList().get(position);
			Intent it = new Intent(view.getContext(),
					DiscountDetailActivity.class);
			it.putExtra("constant_cdd", cdd);
			startActivity(it);
		}
	};

	/**
	 * 选择打折分类
	 */
	View.OnClickListener catalog_IbtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap before the data has arrived starts the request. The response builds the popup
			// but does not open it, so the user must tap again to see it.
			if (isFirstGetCatalog) {
				requestCityAreaAndCategory();
			} else {
				if (mCategoryPopupWindow != null) {
					if (mCategoryPopupWindow.isShowing()) {
						mCategoryPopupWindow.dismiss();
					} else {
						mCategoryPopupWindow.showAsDropDown(select_Llyt, 0, 0);
						setAnimation(class_select_Iv, class_select_Tv, true);
					}
				} else {
					// Builds the popup from the loaded list without showing it.
					initSelectCategoryPop();
				}
			}
		}
	};

	/**
	 * 列表区域选择
	 */
	View.OnClickListener area_RlytOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isFirstGetAreaData) {
				requestCityAreaAndCategory();
			} else {
				if (areaSelectPopupWindow != null) {
					if (areaSelectPopupWindow.isShowing()) {
						areaSelectPopupWindow.dismiss();
					} else {
						if (areaExpendView != null) {
							// Restores the last picked area so the menu reopens on it.
							areaExpendView.setDefaultPosition(areaPosition);
						}
						areaSelectPopupWindow.showAsDropDown(select_Llyt, 0, 0);
						setAnimation(area_select_Iv, area_select_Tv, true);
					}
				} else {
					initSelectmAreaPop();
				}
			}

		}
	};

	/**
	 * 其它条件（最新发布、折扣最低）
	 */
	View.OnClickListener other_RlytOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is built only by init, so it stays null in shop mode and taps do nothing.
			if (otherSelectPopupWindow != null) {
				if (otherSelectPopupWindow.isShowing()) {
					otherSelectPopupWindow.dismiss();
				} else {
					otherSelectPopupWindow.showAsDropDown(select_Llyt, 0, 0);
					setAnimation(other_factor_select_Iv, other_factor_select_Tv,
							true);
				}
			}
		}
	};

	private Handler UIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 48 is sent by the area response once areaDatas is filled; code 3 comes from a
			// failed location request or a null area response.
			switch (msg.what) {
			case 48:
				// Must run before the popup is built, because it prepends the distance and
				// hot-district entries the area view reads.
				initDistanceChoose();
				initSelectmAreaPop();
				break;
			case 3:
				ToastUtils.showShortToast(DiscountListActivity.this, "定位失败");
				break;
			default:
				break;
			}
		};
	};

	private void initOtherPop() {
		initOtherChooseData();
		Handler OtherpopWindowhandler = getOtherPopWindowHandler();
		View popupView = getLayoutInflater().inflate(
				R.layout.popupwindow_options, null);
		final ListView select_other_Lv = (ListView) popupView
				.findViewById(R.id.pop_lv);
		mOtherChoosePopAdapter = new YouhuiCategoryPopAdapter(this,
				OtherpopWindowhandler, mOtherList);

		mOtherChoosePopAdapter.setSelectedPosition(otherPosition);
		select_other_Lv.setAdapter(mOtherChoosePopAdapter);
		otherSelectPopupWindow = new PopupWindow(popupView, mScreenWidth,
				mScreenHeight, true);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 1080-pixel screen width gives the list a 108-pixel left inset.
		layoutParam.setMargins(mScreenWidth / 10, 0, 0, 0);

		select_other_Lv.setLayoutParams(layoutParam);
		otherSelectPopupWindow.setOutsideTouchable(true);
		otherSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A finger lifted below the list's bottom edge closes the popup; returning true consumes
		// every touch on the backdrop.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = select_other_Lv.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y > height) {
					otherSelectPopupWindow.dismiss();
				}
				return true;
			}
		});
		otherSelectPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Resets the arrow and label that setAnimation changed when the popup
						// opened.
						setAnimation(other_factor_select_Iv,
								other_factor_select_Tv, false);
					}
				});

	}

	private void initOtherChooseData() {
		// Rereads the same preference as onCreate into a local variable that shadows the field.
		boolean isGpsCity = PreferencesUtils.getBoolean(
				getApplicationContext(), "is_gps_city");
		CategoryResBean bean2 = new CategoryResBean("2", "最新发布");
		CategoryResBean bean3 = new CategoryResBean("3", "折扣最低");
		// GPS cities get the ids 1, 2, 3 labelled "离我最近"; other cities get 2, 3 labelled "最新发布".
		// Index 0 therefore maps to a different sort id depending on the flag.
		if (isGpsCity) {
			CategoryResBean bean1 = new CategoryResBean("1", "离我最近");
			mOtherList.add(bean1);
			other_factor_select_Tv.setText(bean1.getCategoreName());
		} else {
			other_factor_select_Tv.setText(bean2.getCategoreName());
		}
		mOtherList.add(bean2);
		mOtherList.add(bean3);

	}

	@SuppressLint("HandlerLeak")
	private Handler getOtherPopWindowHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:
					// selIndex comes from the adapter's message and indexes mOtherList.
					int otherChoosePosition = data.getInt("selIndex");
					otherSelectPopupWindow.dismiss();
					String category_name = mOtherList.get(otherChoosePosition)
							.getCategoreName();
					String category_value = mOtherList.get(otherChoosePosition)
							.getCategoreId();
					LogUtils.i(TAG, "category_name=" + category_name
							+ ";category_value" + "=" + category_value);
					// Sent as the sort parameter by the next list request.
					sortType = category_value;
					// 更新提示框中应该显示的内容
					other_factor_select_Tv.setText(category_name);
					mPullToRefreshGridView.doPullDownRefreshing();// 刷新列表
					break;
				default:
					break;
				}

			}
		};
	}

	private void requestCityAreaAndCategory() {
		// Re-reads the stored city code, which discards any area id that an earlier area pick put
		// into cityId.
		cityId = PreferencesUtils.getString(this, "city_code");
		PreferencesUtils.putString(this, "YCityArea_key", cityId);
		HashMap<String, String> paramter2 = new HashMap<String, String>();
		paramter2.put("cityCode", cityId);
		// Two independent requests are queued; their responses may arrive in either order.
		EncryptGetRequest request = new EncryptGetRequest(
				"http://api.coupon.example/?act=api&op=classList", paramter2,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						List<CategoryResBean> listData = CategoryResBean
								.jsonNewParse(response);
						// An empty parse leaves isFirstGetCatalog set, so the next category tap
						// retries.
						if (listData.size() > 0) {
							processCategoryData(listData);
							isFirstGetCatalog = false;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.i("Request", "requestCityAreaAndCategory onErrorResponse ----1");
					}
				});
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("cityKey", cityId);
		EncryptGetRequest getCityArea = new EncryptGetRequest(
				"http://api.coupon.example/?act=city_area&op=getCityArea", paramter,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null) {
								Message msg = Message.obtain();
								String sta = response.getString("sta");
								if ("1".equals(sta)) {
									JSONObject areaList = response.getJSONObject(
											"data").getJSONObject("areaList");
									if (null != areaList) {
										Iterator<String> iterator = areaList
												.keys();
										// areaDatas is cleared only when an areaList object is
										// present, so the previous entries survive a bad response.
										areaDatas.clear();
										while (iterator.hasNext()) {
											String areaId = iterator.next();
											String areaName = areaList
													.getString(areaId);
											// Each area id is also saved as a preference key
											// mapped to its name.
											PreferencesUtils.putString(
													DiscountListActivity.this, areaId,
													areaName);
											CityAreaBean cityAreaBean = new CityAreaBean();
											cityAreaBean.setAreaId(areaId);
											cityAreaBean.setAreaName(areaName);
											areaDatas.add(cityAreaBean);
											if (areaDatas.size() > 0) {
												isFirstGetAreaData = false;
											}
										}
										msg.what = 48;
									} else {
										ToastUtils
												.showOnceToast(DiscountListActivity.this,
														"获取地区数据错误.");
									}
									// When areaList is null, msg.what stays 0, which UIHandler
									// ignores.
									UIHandler.sendMessage(msg);
								} else {
									String errorMsg = response
											.getString("msg");
									// The server message is attached as obj, but UIHandler only
									// switches on what, which is 0 here.
									msg.obj = errorMsg;
									UIHandler.sendMessage(msg);
								}
							} else {
								// A null response is reported with code 3, which shows the "定位失败"
								// toast.
								UIHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.i("Request", "requestCityAreaAndCategory onErrorResponse ----2");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
		BaseApplication.getInstance().addToRequestQueue(getCityArea, this);
	}

	private void pullUpRequestData() {
		LogUtils.i(TAG, "pullUpRequestData()()");
		// With 40 items loaded the next page is 40 / 20 + 1 = 3; with 25 items it is 2; with none
		// it is 1, which falls into the else branch.
		int pageIndex = mAdapter.getCount() / pageSize + 1;
		LogUtils.i(TAG, "pageIndex=" + pageIndex + "--");
		if (pageIndex > 1 && StringUtils.isBlank(shopId)) {
			// Type 3 makes initAndProcessListView append to the adapter; pull-down calls pass page
			// 1 and type 2, which replaces the list.
			requesDiscountInfo(cityId, null, categoryCode, pageSize, locationX,
					locationY, distance, pageIndex, 3);
		} else {
			// 重新设置模式为仅支持下拉刷新
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshGridView.onRefreshComplete();
		}
	}

	@SuppressLint("HandlerLeak")
	private void pullDownRefresh() {
		LogUtils.i(TAG, "pullDownRefresh()");
		if (isGpsCity) {
			// A location already held by LocationUtil is used first; otherwise a fresh location is
			// requested.
			mCityBean = LocationUtil.getInstance().cityBean;
			if (mCityBean != null) {
				locationX = mCityBean.getLocationBean().getLongitude() + "";
				locationY = mCityBean.getLocationBean().getLatitude() + "";
				requesDiscountInfo(cityId, null, categoryCode, pageSize,
						locationX, locationY, distance, 1, 2);
			} else {
				LocationUtil.getInstance().requestLocation(new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// Code 18 carries the located CityBean in obj; code 3 is forwarded so the
						// failure toast is shown.
						case 18:
							mCityBean = (CityBean) msg.obj;
							locationX = mCityBean.getLocationBean()
									.getLongitude() + "";
							locationY = mCityBean.getLocationBean()
									.getLatitude() + "";
							LogUtils.i(TAG, "x " + locationX + "Y" + locationY);
							requesDiscountInfo(cityId, null, categoryCode,
									pageSize, locationX, locationY, distance,
									1, 2);
							break;
						case 3:
							UIHandler.sendEmptyMessage(3);
							break;
						default:
							break;
						}
					};
				});
			}
		} else {
			// Non-GPS cities send a null distance, and locationX/Y are whatever was last stored,
			// possibly null.
			requesDiscountInfo(cityId, null, categoryCode, pageSize, locationX,
					locationY, null, 1, 2);
		}
	}

	/**
	 * 请求列表数据
	 */
	private void requesDiscountInfo(String cityId, String areaCode,
			String categoryCode, int pageSize, String x, String y,
			String distance, final int currentPage, final int type) {
		HashMap<String, String> params = null;
		String url = "";
		// Filter mode builds the full parameter set, including sortType from the field. Shop mode
		// sends only shopId, so the page, category and location arguments are not used.
		if(StringUtils.isBlank(shopId)){
			params = RequestParamsHelper.getDiscountInfoParams2(cityId, categoryCode,
					pageSize, x, y, distance, currentPage,this.sortType);
			url = "http://api.coupon.example/?act=api&op=discountList";
		}else{
			params = new HashMap<String,String>();
			params.put("shopId", this.shopId);
			url = "http://api.coupon.example/?act=api&op=shopDiscount";
		}
		EncryptGetRequest post = new EncryptGetRequest(
				url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ArrayList<CouponDetail> listData = CouponDetail.paserJason(response);
						// The refresh indicator is stopped before the result is processed, for
						// both empty and non-empty pages.
						mPullToRefreshGridView.onRefreshComplete();
						if (listData.size() > 0) {
							initAndProcessListView(type, listData);
						} else {
							// An empty first page clears the grid and shows "暂无数据". An empty later
							// page keeps the items already shown. Both cases switch to pull-down
							// only, so load-more stops.
							if (currentPage == 1) {
								mAdapter.clear();
								mPullToRefreshGridView.setEmptyView(null);
								mPullToRefreshGridView.setEmptyView(noDataTextView);
							}
							mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.i(TAG, error.toString());
						// On failure the grid shows the network-error text and load-more is
						// disabled until a later pull-down succeeds.
						mPullToRefreshGridView.setEmptyView(null);
						mPullToRefreshGridView.setEmptyView(netErrorTextView);
						mPullToRefreshGridView.onRefreshComplete();
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				});
		// Called with the same object passed as the tag to addToRequestQueue, just before the new
		// request is queued.
		BaseApplication.getInstance().cancelPendingRequests(this);
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	private void initAndProcessListView(int type, ArrayList<CouponDetail> listData) {
		realDataSize = listData.size();
		switch (type) {
		// 下拉刷新
		case 2:
			mAdapter.clear();
			mAdapter.appendToList(listData);
			if (realDataSize < pageSize) {
				// 重新设置模式为仅支持下拉刷新
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// 重新设置模式为同时支持上拉和下拉刷新
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mPullToRefreshGridView.onRefreshComplete();
			break;
		// 加载更多
		case 3:
			mAdapter.appendToList(listData);
			if (realDataSize < pageSize) {
				// 重新设置模式为仅支持下拉刷新
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// 重新设置模式为同时支持上拉和下拉刷新
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mPullToRefreshGridView.onRefreshComplete();
			break;
		default:
			break;
		}

	}

	private void processCategoryData(List<CategoryResBean> listData) {
		// The cast requires jsonNewParse to return an ArrayList, otherwise it throws
		// ClassCastException.
		this.mCategoryList = (ArrayList<CategoryResBean>) listData;
		initSelectCategoryPop();
	}

	private void initSelectmAreaPop() {
		// After initDistanceChoose, areaDatas holds the distance or "全城" entry at index 0, "热门商圈"
		// at index 1, then the server's areas.
		this.areaExpendView = new ExpandTabViewArea(this, areaDatas);

		this.areaExpendView.setDefaultPosition(areaPosition);
		setListenerForView(this.areaExpendView);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				mScreenWidth * 9 / 10, mScreenHeight * 2 / 3);
		areaSelectPopupWindow = new PopupWindow(areaExpendView, mScreenWidth,
				mScreenHeight, true);
		areaSelectPopupWindow.setOutsideTouchable(true);
		areaSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.areaExpendView.content_Llyt2.setLayoutParams(layoutParam);
		// Any touch on the outer content area closes the popup; returning false lets the event
		// carry on.
		areaExpendView.content_Llyt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				areaSelectPopupWindow.dismiss();
				return false;
			}
		});

		areaSelectPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setAnimation(area_select_Iv, area_select_Tv, false);
					}
				});
	}

	/**
	 * 给区域选择菜单设置一级和二级选项的监听
	 * @param areaExpendView
	 *            ExpandTabViewArea
	 */
	private void setListenerForView(ExpandTabViewArea areaExpendView) {
		areaExpendView.setOnSelectListener(new ExpandTabViewArea.OnSelectListener() {
			@Override
			public void getValue(String textID,String textName) {
				CityAreaBean mCityAreaBean;
				areaSelectPopupWindow.dismiss();
				area_select_Tv.setText(textName);
				String id;
				// A linear search records the picked area's index; when no id matches,
				// areaPosition keeps its old value.
				for (int i = 0, size = areaDatas.size(); i < size; i++) {
					mCityAreaBean = areaDatas.get(i);
					id = mCityAreaBean.getAreaId();
					if (textID.equals(id)) {
						areaPosition = i;
						LogUtils.i(TAG,
								"areaExpendView.setOnSelectListen-areaPosition=:"
										+ areaPosition);
						break;
					}
				}
				// The area id replaces the city code as the request's city parameter, and distance
				// is dropped.
				cityId = textID;
				distance = null;
				mPullToRefreshGridView.doPullDownRefreshing();// 刷新列表
			}
		});

		areaExpendView.setOnSecondItemSelectListener(new ExpandTabViewArea.OnSecondItemSelectListener() {

			@Override
			public void getSecondItemValue(String textID, String textName,
					int position) {
				areaSelectPopupWindow.dismiss();
				area_select_Tv.setText(textName);
				// At position 0 the id becomes cityId with no distance, and areaPosition is set to
				// 1, the "热门商圈" index. Any other position treats the id as the distance, restores
				// the stored city code and sets areaPosition to 0, the distance entry.
				if (position == 0) {
					areaPosition = 1;
					distance = null;
					cityId = textID;
				} else {
					areaPosition = 0;
					distance = textID;
					cityId = PreferencesUtils.getString(DiscountListActivity.this, "city_code");
				}
				mPullToRefreshGridView.doPullDownRefreshing();// 刷新列表
			}
		});
	}

	/**
	 * 打折分类选择
	 */
	private void initSelectCategoryPop() {
		Handler popWindowhandler = getCategoryPopWindowHandler();
		View popupView = getLayoutInflater().inflate(
				R.layout.popupwindow_options, null);
		select_category_Lv = (ListView) popupView
				.findViewById(R.id.pop_lv);
		mCategoryPopAdapter = new YouhuiCategoryPopAdapter(this, popWindowhandler,
				mCategoryList);
		// Must come after the adapter is created, because it calls setSelectedPosition on it.
		locatSelectPosition();
		select_category_Lv.setAdapter(mCategoryPopAdapter);
		mCategoryPopupWindow = new PopupWindow(popupView, mScreenWidth,
				mScreenHeight, true);
		// 选项容器布局设置
		int hight = mScreenHeight * 2 / 3;
		if (mCategoryList.size() <= 7) {
			hight = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				mScreenWidth * 9 / 10, hight);
		select_category_Lv.setLayoutParams(layoutParam);
		mCategoryPopupWindow.setOutsideTouchable(true);
		mCategoryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = select_category_Lv.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y > height) {
					mCategoryPopupWindow.dismiss();
				}
				return true;
			}
		});
		mCategoryPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setAnimation(class_select_Iv, class_select_Tv, false);
					}
				});
	}

	/**
	 * Stops at the first null entry, and the last matching index wins. With no match,
	 * catalogPosition and the adapter's selection stay unchanged.
	 */
	private void locatSelectPosition() {
		int len = mCategoryList.size();
		CategoryResBean mCatalogParentBean;
		String id;
		for (int i = 0; i < len; i++) {
			mCatalogParentBean = mCategoryList.get(i);
			if (mCatalogParentBean == null) {
				break;
			}
			id = mCatalogParentBean.getCategoreId();
			if (id != null && id.equals(categoryCode)) {
				catalogPosition = i;
				mCategoryPopAdapter.setSelectedPosition(catalogPosition);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler getCategoryPopWindowHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:
					// selIndex indexes mCategoryList and is kept as the current category position.
					catalogPosition = data.getInt("selIndex");
					mCategoryPopupWindow.dismiss();
					String category_name = mCategoryList
							.get(catalogPosition).getCategoreName();
					String category_value = mCategoryList
							.get(catalogPosition).getCategoreId();
					LogUtils.i(TAG, "category_name=" + category_name
							+ ";category_value" + "=" + category_value);

					// Category ids longer than four characters that contain a comma are treated as comma-separated.
					// Only the part before the first comma becomes the category code, so
					// "1001,1002" becomes "1001".
					if (category_value.length() > 4 && category_value.indexOf(",") >= 0) {
						category_value = category_value.substring(0,
								category_value.indexOf(","));
					}

					// Only a category different from the stored key (default "100") updates the
					// label, the preference and the list. Re-picking the current category just
					// closes the popup.
					if (!category_value.equals(PreferencesUtils.getString(
							DiscountListActivity.this, "YCategory_key", "100"))) {
						if (category_name != null && class_select_Tv != null) {
							class_select_Tv.setText(category_name.trim());
						}
						categoryCode = category_value;
						PreferencesUtils.putString(DiscountListActivity.this,
								"YCategory_key", category_value);
						mPullToRefreshGridView.doPullDownRefreshing();// 刷新列表
					}

					break;
				default:
					break;
				}

			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().cancelPendingRequests(this);// 离开界面销毁网络请求
		// Resets the stored category so the next screen compares against the default again.
		PreferencesUtils.putString(this, "YCategory_key", "100");
	}
	
	/**
	 * processHotCbd inserts "热门商圈" at index 0. The entry built here is then inserted at index 0
	 * too, pushing the hot entry to index 1.
	 */
	private void initDistanceChoose() {
		this.processHotCbd();
		CityAreaBean cityAreaBean2 = new CityAreaBean();
		if (isGpsCity) {
			// GPS cities get a "附近" entry whose child codes are used as the distance when picked;
			// "全城" carries the same "100000" that init sets.
			cityAreaBean2.setAreaId("0");
			cityAreaBean2.setAreaName("附近");
			List<HotCbdBean> child = new ArrayList<HotCbdBean>();
			HotCbdBean bean1 = new HotCbdBean();
			bean1.setArea_name("1km");
			bean1.setArea_code("1000");
			child.add(bean1);
			HotCbdBean bean2 = new HotCbdBean();
			bean2.setArea_name("2km");
			bean2.setArea_code("2000");
			child.add(bean2);
			HotCbdBean bean5 = new HotCbdBean();
			bean5.setArea_name("5km");
			bean5.setArea_code("5000");
			child.add(bean5);
			HotCbdBean bean10 = new HotCbdBean();
			bean10.setArea_name("10km");
			bean10.setArea_code("10000");
			child.add(bean10);
			HotCbdBean bean1w = new HotCbdBean();
			bean1w.setArea_name("全城");
			bean1w.setArea_code("100000");
			child.add(bean1w);
			cityAreaBean2.setChild(child);
		} else {
			// Other cities get a "全城" entry whose id is the current city code.
			cityAreaBean2.setAreaId(cityId);
			cityAreaBean2.setAreaName("全城");
			List<HotCbdBean> child = new ArrayList<HotCbdBean>();
			HotCbdBean bean2 = new HotCbdBean();
			bean2.setArea_name("");
			bean2.setArea_code("0000");
			child.add(bean2);
			cityAreaBean2.setChild(child);
		}
		this.areaDatas.add(0, cityAreaBean2);
	}
	
	private void processHotCbd() {
		CityAreaBean hotAreaBean = new CityAreaBean();
		hotAreaBean.setAreaId("-1");
		hotAreaBean.setAreaName("热门商圈");
		// With no cached list, the hot entry has no children.
		if (null != hotChild) {
			hotAreaBean.setChild(hotChild);
		}
		this.areaDatas.add(0, hotAreaBean);
	}

	private void requstHotCBD() {
		HashMap<String, String> params = RequestParamsHelper
				.getHotCBD(cityId, "20");
		JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
				"http://api.coupon.example/?act=store&op=getHotCBD", params,
				new Response.Listener<JSONObject>() { // 请求成功
					@Override
					public void onResponse(JSONObject response) {
						// The progress dialog is dismissed on both success and failure.
						dismissProgressDialog();
						if (response != null) {
							// 解析数据
							List<HotCbdBean> list = HotCbdBean
									.parse(response);
							if (null != list) {
								PreferencesUtils.putHotCbd(
										DiscountListActivity.this, list);
								// Appends into the cached list; this request runs only when
								// hotChild is non-null, so addAll has a list to fill.
								hotChild.addAll(list);
							}
						}
					}
				}, new Response.ErrorListener() { // 请求失败
					@Override
					public void onErrorResponse(VolleyError error) {
						com.welvemex.common.util.LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(
								DiscountListActivity.this,
								getResources().getString(
										R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

}
