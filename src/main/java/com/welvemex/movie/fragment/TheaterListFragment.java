/*
 * Loads the cinemas for the current city, attaches to each one a distance from the device's last
 * known location, and shows them in a pull-to-refresh list with two popup filters (type and area).
 * A pull-down refresh calls requestTheaterListData. A successful response goes through
 * getTheaterDistance, then processTheaterList, then initTypeAndArea, which rebuilds both popups
 * and enables their buttons. A popup selection arrives as a Handler message and re-filters the
 * stored full list with typeName and areaName together. A city-change observer, registered in init
 * and unregistered in onDestroy, replaces cityCode and starts a new refresh.
 */
package com.welvemex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.CinemaDetailActivity;
import com.welvemex.movie.activity.MovieActivity;
import com.welvemex.movie.adapter.TheaterListAdapter;
import com.welvemex.movie.adapter.TheaterListLeftPopAdapter;
import com.welvemex.movie.adapter.TheaterListRightPopAdapter;
import com.welvemex.movie.bean.TheaterAddDistanceBean;
import com.welvemex.movie.bean.TheaterListBean;
import com.welvemex.movie.city.SelectMovieCityActivity;
import com.welvemex.movie.util.ComparatorDistance;
import com.welvemex.movie.util.DensityUtil;
import com.welvemex.movie.util.MovieUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** 影院列表 */
public class TheaterListFragment extends BaseFragment {
	/**
	 * Root view cached for the fragment's lifetime, so the views, listeners and first refresh are
	 * set up only once even if onCreateView runs again.
	 */
	private View layoutView;
	private Activity mActivity;

	private PopupWindow rightPopupWindow = null;
	private PopupWindow leftPopupWindow = null;
	private LinearLayout type_Llyt;
	private LinearLayout area_Llyt;
	private TextView area_Tv;
	private TextView type_Tv;
	private ListView mListView;

	private TheaterListRightPopAdapter optionsRightAdapter = null;
	private TheaterListLeftPopAdapter optionsLeftAdapter = null;
	private ListView leftListView;
	private ListView rightListView;
	/**
	 * Backing list for the type popup; a selIndex from the left Handler indexes into it.
	 */
	private List<String> mTypeList = new ArrayList<String>();
	/**
	 * Backing list for the area popup, built from the last successful response; a selIndex from
	 * the right Handler indexes into it.
	 */
	private List<String> mSelectAreaList = new ArrayList<String>();
	private List<TheaterListBean> theaterlist = new ArrayList<TheaterListBean>();
	/**
	 * Full, sorted, distance-annotated result of the last successful load; every filter starts
	 * from it, so filter choices replace each other instead of stacking.
	 */
	private List<TheaterAddDistanceBean> list = new ArrayList<TheaterAddDistanceBean>();
	private PullToRefreshListView mPullToRefreshListView;
	private TheaterListAdapter mAdapter;
	/**
	 * Sent unchanged with every request; nothing here reassigns it.
	 */
	private String type = "0";
	CityBean mCityBean;
	// 城市编号
	private String cityCode = null;

	// 电影编号
	private String filmNo = null;

	/**
	 * Current filter values, applied together on every popup selection and reset to these defaults
	 * after each successful load.
	 */
	String typeName = "全部类型";
	String areaName = "全部地区";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init so the observer stops receiving city changes for a
		// destroyed fragment.
		SelectMovieCityActivity.unregistObserver(mNotifyChangeObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_theater_list,
					container, false);
			findViewById();
			setListener();
			init();
			initListView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		// A reused root may still be attached to the container of an earlier view; adding a view
		// that already has a parent throws, so it is detached first.
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	protected void findViewById() {
		type_Llyt = (LinearLayout) layoutView.findViewById(R.id.type_Llyt);
		area_Llyt = (LinearLayout) layoutView.findViewById(R.id.area_Llyt);
		area_Tv = (TextView) layoutView.findViewById(R.id.area_Tv);
		type_Tv = (TextView) layoutView.findViewById(R.id.type_Tv);

		mPullToRefreshListView = (PullToRefreshListView) layoutView
				.findViewById(R.id.listView);
		// The list loads nothing more on scroll: onPullUpToRefresh is empty and processTheaterList
		// clears the more-data flag after every load.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		area_Llyt.setOnClickListener(area_Llytlistener);
		type_Llyt.setOnClickListener(type_Llytlistener);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				listViewOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener); // 下拉刷新
	}

	@Override
	protected void init() {
		SelectMovieCityActivity.registObserver(mNotifyChangeObserver);
		cityCode = PreferencesUtils.getString(mActivity, "movie_city_key");
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getString("filmNo") != null) {
			filmNo = bundle.getString("filmNo");
		}
		// The filter buttons stay inert until initTypeAndArea has built the popups from a
		// successful response.
		type_Llyt.setClickable(false);
		area_Llyt.setClickable(false);
	}

	private void initListView() {
		cityCode = PreferencesUtils.getString(mActivity, "movie_city_key");
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new TheaterListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// Starts the first load: the pull refresh calls onPullDownToRefresh, which requests data
		// for cityCode.
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	private void initAreaPop() {
		Handler popRightWindowhandler = getRightPopWindowHandler();
		LogUtils.d("TheaterListFragment", "popWindowhandler==="
				+ popRightWindowhandler);
		int width = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// The popup covers the full screen width and the screen height minus 45 dp converted to
		// pixels by DensityUtil.
		int h = DensityUtil.dip2px(mActivity, 45);
		View rightPopupView = mActivity.getLayoutInflater().inflate(
				R.layout.popupwindow_movie_area, null);
		rightListView = (ListView) rightPopupView.findViewById(R.id.pop_lv);
		optionsRightAdapter = new TheaterListRightPopAdapter(mActivity,
				popRightWindowhandler, mSelectAreaList);
		rightListView.setAdapter(optionsRightAdapter);
		rightPopupWindow = new PopupWindow(rightPopupView, width, height - h, true);
		rightPopupWindow.setAnimationStyle(R.style.TheaterListPopupWindowAnimation);
		rightPopupWindow.setOutsideTouchable(true);
		// Android's PopupWindow needs a background drawable for outside touches to dismiss it on
		// older platform versions.
		rightPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		rightPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				area_Llyt.setSelected(false);
			}
		});
		optionsRightAdapter.setSelectedPosition(0);
		rightPopupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only an ACTION_UP on the popup's root view above the list's bottom edge
				// dismisses the popup; every touch reaching the root is consumed either way.
				int height = rightListView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						LogUtils.d("TheaterListFragment", "y < height===");
						rightPopupWindow.dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initTypePop() {
		Handler popLeftWindowhandler = getLeftPopWindowHandler();
		LogUtils.d("TheaterListFragment", "popWindowhandler==="
				+ popLeftWindowhandler);
		int width = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int h = DensityUtil.dip2px(mActivity, 45);
		View leftPopupView = mActivity.getLayoutInflater().inflate(
				R.layout.popupwindow_movie_type, null);
		leftListView = (ListView) leftPopupView.findViewById(R.id.pop_lv);
		optionsLeftAdapter = new TheaterListLeftPopAdapter(mActivity,
				popLeftWindowhandler, mTypeList);
		leftListView.setAdapter(optionsLeftAdapter);
		leftPopupWindow = new PopupWindow(leftPopupView, width,
				height - h, true);
		leftPopupWindow.setAnimationStyle(R.style.TheaterListPopupWindowAnimation);
		leftPopupWindow.setOutsideTouchable(true);
		leftPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		optionsLeftAdapter.setSelectedPosition(0);
		leftPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				type_Llyt.setSelected(false);
			}
		});

		leftPopupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = leftListView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						LogUtils.d("TheaterListFragment", "y < height===");
						leftPopupWindow.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 选择右弹出框返回
	 * 
	 * @return
	 */
	private Handler getRightPopWindowHandler() {
		// Each message with what 1 carries the chosen row index under selIndex; other message
		// codes are ignored.
		return (new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:
					int selIndex = data.getInt("selIndex");
					// The index must be within mSelectAreaList; the area name shown and used for
					// filtering is the list entry itself.
					areaName = mSelectAreaList.get(selIndex);
					area_Tv.setText(areaName);
					rightPopupWindow.dismiss();
					// Filters the full list, not the currently shown one, with the new area and
					// the type already chosen.
					List<TheaterAddDistanceBean> arealist = MovieUtils
							.getTheaterList(mActivity, list, typeName, areaName);
					processTheaterList(arealist);
					break;
				}
			}
		});
	}

	/**
	 * 选择左弹出框返回
	 * 
	 * @return
	 */
	private Handler getLeftPopWindowHandler() {
		return (new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:
					int selIndex = data.getInt("selIndex");
					leftPopupWindow.dismiss();
					// Same flow as the area handler: the index picks from mTypeList and the full
					// list is filtered with both current names.
					typeName = mTypeList.get(selIndex);
					type_Tv.setText(typeName);
					List<TheaterAddDistanceBean> arealist = MovieUtils
							.getTheaterList(mActivity, list, typeName, areaName);
					processTheaterList(arealist);
					break;
				}
			}
		});
	}

	/**
	 * Sends a GET through EncryptGetRequest to a fixed endpoint with the parameters built by
	 * RequestParamsHelper; Volley delivers both callbacks on the main thread, so they update views
	 * directly.
	 */
	private void requestTheaterListData(String areaNo, String filmNo, String type) {
		HashMap<String, String> params = RequestParamsHelper.getTheaterListData(
				areaNo, filmNo, type);
		String url = "http://api.movie-host.example/?act=movie&op=get_city_cinema";
		EncryptGetRequest reqGet = new EncryptGetRequest(url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG, "response:" + response);
						if (response != null) {
							try {
								// The value is discarded, but a missing "msg" key throws a
								// JSONException and lands in the catch block, which empties the
								// list.
								response.getString("msg");
								String sta = response.getString("sta");
								// Only a status of exactly "1" counts as success; any other status
								// shows the no-data state.
								if (!StringUtils.isBlank(sta)
										&& sta.equals("1")) {
									//正确结果处理
									List<TheaterListBean> mTheaterListBean = TheaterListBean.parse(response);
									// getTheaterDistance refills and returns this same list
									// object, so the field keeps the full result used by later
									// filtering.
									list = getTheaterDistance(mTheaterListBean);
									processTheaterList(list);
									// Runs after the list is shown; it resets both filters to
									// their defaults, which matches the unfiltered list just
									// displayed.
									initTypeAndArea(mTheaterListBean);
								} else {
									mAdapter.clear();
									mPullToRefreshListView.onPullDownRefreshComplete();
									mPullToRefreshListView
											.onPullUpRefreshComplete();
									mPullToRefreshListView.setNotNavilableData();
								}
							} catch (Exception e) {
								e.printStackTrace();
								mAdapter.clear();
								mPullToRefreshListView.onPullDownRefreshComplete();
								mPullToRefreshListView
										.onPullUpRefreshComplete();
								mPullToRefreshListView.setNotNavilableData();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						mAdapter.clear();
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						// A transport failure shows the network-error state, unlike a bad status,
						// which shows the no-data state.
						mPullToRefreshListView.setNetworkError();
						ToastUtils.showOnceLongToast(mActivity, mActivity
								.getResources().getString(
										R.string.network_error));
					}
				});
		// The request is queued with this fragment passed alongside it.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	/**
	 * 处理返回结果列表
	 * 
	 * @param theaterListBean
	 */
	private void processTheaterList(List<TheaterAddDistanceBean> theaterListBean) {

		// The adapter is cleared first, so an empty or null list leaves an empty screen with the
		// refresh indicators stopped.
		mAdapter.clear();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		if (theaterListBean != null && theaterListBean.size() > 0) {
			mAdapter.appendToList(theaterListBean);
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
		// Every load returns the whole list at once, so there is never a further page.
		mPullToRefreshListView.setHasMoreData(false);
	}
	/**
	 * 处理影院类型块&地区
	 */
	private void initTypeAndArea(List<TheaterListBean> theaterListBean) {
		if (mTypeList != null || mSelectAreaList != null) {
			mTypeList.clear();
			mSelectAreaList.clear();
		}
		typeName = "全部类型";
		areaName = "全部地区";
		area_Tv.setText(areaName);
		type_Tv.setText(typeName);
		// Both lists are replaced by new objects here, and the popups built below receive these
		// new lists.
		mTypeList = MovieUtils.getTypeList(mActivity);
		mSelectAreaList = MovieUtils.getStringList(theaterListBean);
		initAreaPop();
		initTypePop();
		type_Llyt.setClickable(true);
		area_Llyt.setClickable(true);
	}

	/**
	 * 获取离您最近影院列表
	 * 
	 * @param mTheaterList
	 * @return
	 */
	private List<TheaterAddDistanceBean> getTheaterDistance(
			List<TheaterListBean> mTheaterList) {
		// Reuses and clears the list field, so the field and the return value are the same object.
		list.clear();
		Iterator iter = mTheaterList.iterator();
		mCityBean = LocationUtil.getInstance().cityBean;
		String lat, lng;
		// Without a location, both coordinates stay 0, so distances are measured from latitude 0,
		// longitude 0.
		double mylat = 0;
		double mylng = 0;

		if (mCityBean != null && mCityBean.getLocationBean() != null) {
			lat = new StringBuilder(String.valueOf(mCityBean.getLocationBean()
					.getLatitude())).toString();
			lng = new StringBuilder(String.valueOf(mCityBean.getLocationBean()
					.getLongitude())).toString();
			if (!StringUtils.isBlank(lat) && !StringUtils.isBlank(lng)) {
				mylat = Double.parseDouble(lat);
				mylng = Double.parseDouble(lng);
			}
		}
		while (iter.hasNext()) {
			TheaterListBean mTheaterListItem = (TheaterListBean) iter.next();
			// Each cinema's coordinate string must hold "latitude,longitude"; a string without a
			// comma or with non-numeric parts throws, aborting the whole response.
			String locationdis = StringUtils.checkIsNull(mTheaterListItem
					.getLatLng());
			String[] temp = locationdis.split(",");
			String x = temp[0];
			String y = temp[1];
			double locationlat = Double.parseDouble(x);
			double locationlng = Double.parseDouble(y);
			double shortdis = MovieUtils.getShortDistance(locationlat,
					locationlng, mylat, mylng);
			String distance;
			// Distances under 1000 are truncated to whole metres, e.g. 850.7 gives "850米"; larger
			// ones are divided by 1000 and formatted with one decimal, e.g. 12345 gives "12.3公里".
			if (shortdis < 1000) {
				int i = (int) shortdis;
				distance = new StringBuilder(String.valueOf(String.valueOf(i)))
						.append("米").toString();
			} else {
				DecimalFormat df = new DecimalFormat(".#");
				double j = shortdis / 1000;
				distance = new StringBuilder(String.valueOf(df.format(j)))
						.append("公里").toString();
			}
			TheaterAddDistanceBean mTheaterAddDistanceBean = new TheaterAddDistanceBean();
			mTheaterAddDistanceBean.setTheaterBean(mTheaterListItem);
			mTheaterAddDistanceBean.setDistanceStr(distance);
			mTheaterAddDistanceBean.setDistance(shortdis);
			list.add(mTheaterAddDistanceBean);
		}

		// Sorted in place, so the field holds the sorted order as well.
		ComparatorDistance comparator = new ComparatorDistance();
		Collections.sort(list, comparator);
		return list;
	}

	View.OnClickListener area_Llytlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first click after the popup is missing only builds it; a second click shows it.
			if (rightPopupWindow != null) {
				if (rightPopupWindow.isShowing()) {
					rightPopupWindow.dismiss(); // 关闭
				} else {
					area_Llyt.setSelected(true);
					int[] location = new int[2];
					area_Llyt.getLocationOnScreen(location);
					// Shows the popup with its top placed one popup height above the button's
					// screen position; e.g. a button at y 1800 and a 1785-pixel popup give y 15.
					rightPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
							location[0], location[1]
									- rightPopupWindow.getHeight());

				}
				return;
			} else {
				initAreaPop();
			}

		}
	};

	View.OnClickListener type_Llytlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same toggle as the area button: it builds the popup if missing, otherwise closes it
			// or shows it one popup height above the button.
			if (leftPopupWindow != null) {
				if (leftPopupWindow.isShowing()) {
					leftPopupWindow.dismiss(); // 关闭
				} else {
					type_Llyt.setSelected(true);
					int[] location = new int[2];
					type_Llyt.getLocationOnScreen(location);
					leftPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
							location[0], location[1]
									- leftPopupWindow.getHeight());
				}
				return;
			} else {
				initTypePop();
			}
		}
	};

	/**
	 * item点击事件
	 */
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Items come from the adapter, so each is a TheaterAddDistanceBean from the last shown
			// list.
			TheaterAddDistanceBean theaterAddDistanceBean = (TheaterAddDistanceBean) parent
					.getAdapter().getItem(position);

			TheaterListBean theaterListBean;

			if (theaterAddDistanceBean != null) {
				theaterListBean = theaterAddDistanceBean.getTheaterBean();
				if (theaterListBean != null) {
					Intent intent = new Intent(mActivity,
							CinemaDetailActivity.class);
					intent.putExtra("areaNo", theaterListBean.getAreaNo());
					intent.putExtra("cinemaNo", theaterListBean.getCinemaNo());
					// The sell flag is passed on as a string via concatenation.
					intent.putExtra("sellFlag", "" + theaterListBean.getSellFlag());
					// filmNo is set only when the fragment arguments supplied one, so the detail
					// screen gets it only in that case.
					if (!StringUtils.isBlank(filmNo)) {
						intent.putExtra("filmNo", filmNo);
					}
					startActivity(intent);
				}
			}
		}
	};

	/** 下拉刷新监听 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Every pull-down reloads the whole list for the current cityCode; the filters are
			// reset when it succeeds.
			requestTheaterListData(cityCode, filmNo, type);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	SelectMovieCityActivity.NotifyChangeObserver mNotifyChangeObserver = new SelectMovieCityActivity.NotifyChangeObserver() {
		@Override
		public void onChangeCity(String cityId, String cityName) {
			LogUtils.i(TAG, "cityId:" + cityId + "    cityName:" + cityName);
			// The host is identified by its simple class name; other hosts get no city-name
			// update.
			if (mActivity.getClass().getSimpleName().equals("MovieActivity")) {
				((MovieActivity) mActivity).processSelectCityName(cityName);
			}
			// Choosing the city already loaded does nothing; a different city stops any running
			// refresh indicators and starts a new pull refresh with the new cityCode.
			if (cityId.equals(cityCode)) {
			} else {
				cityCode = cityId;
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.doPullRefreshing(true, 300);
			}
		}
	};

}
