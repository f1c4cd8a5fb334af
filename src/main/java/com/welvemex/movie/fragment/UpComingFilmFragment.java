/*
 * Shows a pull-to-refresh list of upcoming films for one city on a pager page, loads that list
 * from a server, and opens a detail screen when an item is tapped. onCreateView builds the view
 * only once. On that first pass it wires the listeners, registers for city changes and sends the
 * first request. requestHotMovieData posts a GET request, and its response handler sets
 * hasMoreData and passes the parsed beans to processHotMovieList, which replaces the adapter
 * contents and ends the refresh indicators. A city change stores the new cityCode and starts a
 * fresh pull refresh, and the two buttons move the host activity's pager to page 0 or 1.
 */
package com.welvemex.movie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.FilmDetailActivity;
import com.welvemex.movie.adapter.HotFilmListAdapter;
import com.welvemex.movie.bean.MovieListBean;
import com.welvemex.movie.city.SelectMovieCityActivity;
import com.welvemex.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpComingFilmFragment extends BaseFragment {

	// 电影列表
	private View layoutView;
	private RelativeLayout movie_list_Rlyt;
	private Button hot_film_Btn, upcoming_Btn;
	private ViewPager viewpager;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private HotFilmListAdapter mAdapter;

	private MainActivity mActivity;

	// 当前城市编号
	private String cityCode = "440300";

	// 页面高度
	private int activityHeight;
	// 该页面请求状态、服务器数据、实体
	private ArrayList<MovieListBean> hotMovieData = new ArrayList<MovieListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init; the observer is held through a static method of the
		// city activity, so leaving it registered would keep calling into this destroyed fragment.
		SelectMovieCityActivity.unregistObserver(mNotifyChangeObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mActivity = ((MainActivity) getActivity());

		// The inflated view is kept across onCreateView calls, so lookups, listeners, observer
		// registration and the first request run only the first time.
		if (null == layoutView) {
			layoutView = inflater.inflate(R.layout.fragment_movie_list,
					container, false);
			findViewById();
			setListener();
			init();

			// 得到ListView
			initListView();

			// 请求数据
			requestHotMovieData(cityCode);

			// 得到页面高度;
			final View activityView = layoutView
					.findViewById(R.id.movie_list_Llyt);
			ViewTreeObserver vto = activityView.getViewTreeObserver();
			// The listener is never removed, so activityHeight is refreshed before every draw;
			// returning true lets each draw go ahead.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					activityHeight = activityView.getMeasuredHeight();
					return true;
				}
			});

		}
		// A reused view may still be attached to the container from an earlier creation, and a
		// View with a parent cannot be added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	protected void findViewById() {
		movie_list_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.movie_list_Rlyt);
		hot_film_Btn = (Button) layoutView.findViewById(R.id.hot_film_Btn);
		upcoming_Btn = (Button) layoutView.findViewById(R.id.upcoming_Btn);
		mPullToRefreshListView = (PullToRefreshListView) layoutView
				.findViewById(R.id.listView);
		// Loading is driven by scrolling to the list end rather than by a pull-up gesture.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		// The hot film and upcoming buttons turn the pager that holds this page.
		viewpager = (ViewPager) getActivity().findViewById(R.id.movie_container_Viewpager);
	}

	@Override
	protected void setListener() {
		hot_film_Btn.setOnClickListener(movie_listOnClickListener);
		upcoming_Btn.setOnClickListener(movie_listOnClickListener);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				listViewOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);

	}

	@Override
	protected void init() {
		SelectMovieCityActivity.registObserver(mNotifyChangeObserver);
	}

	// 得到文字按钮
	View.OnClickListener movie_listOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hot_film_Btn:
				viewpager.setCurrentItem(0);
				break;
			case R.id.upcoming_Btn:
				viewpager.setCurrentItem(1);
				break;
			}
		}
	};

	SelectMovieCityActivity.NotifyChangeObserver mNotifyChangeObserver = new SelectMovieCityActivity.NotifyChangeObserver() {

		@Override
		public void onChangeCity(String cityId, String cityName) {
			LogUtils.i(TAG, "cityId:" + cityId + "    cityName:" + cityName);
			// Picking the same city again is ignored. Otherwise cityCode is updated first, because
			// every later requestHotMovieData call reads this field.
			if (!cityId.equals(cityCode)) {
				cityCode = cityId;
				if (mPullToRefreshListView != null) {
					// Any refresh already in progress is ended before a new one starts for the new
					// city.
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();

					// 切换城市重新请求数据
					mPullToRefreshListView.doPullRefreshing(true, 300);
				}
			}
		}
	};

	/**
	 * 
	 * 得到ListView
	 */
	private void initListView() {
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new HotFilmListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// This starts a pull refresh with a 300 ms delay, separate from the direct request that
		// onCreateView makes right after this method.
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The item is read through the clicked view's adapter, not mAdapter, so position is
			// resolved by the adapter that the ListView actually reports.
			MovieListBean movieListBean = (MovieListBean) (parent.getAdapter())
					.getItem(position);
			if (movieListBean != null) {
				Intent intent = new Intent(mActivity, FilmDetailActivity.class);
				intent.putExtra("filmNo", movieListBean.getFilmNo());
				// The detail screen receives the film number and the fixed type value 35.
				intent.putExtra("type", 35);
				startActivity(intent);
			}
		}
	};

	/**
	 * 下拉刷新监听
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Jumps back to the first row only when the list has items, then asks again for the
			// current city.
			if (mAdapter != null && mAdapter.getCount() > 0
					&& mPullToRefreshListView != null) {
				final ListView listView = mPullToRefreshListView
						.getRefreshableView();
				listView.setSelection(0);
			}
			requestHotMovieData(cityCode);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Assumes pages of ten items, for example 25 items loaded gives 25 / 10 + 1 = 3. The
			// page number is only logged here.
			int page = mAdapter.getCount() / 10 + 1;
			LogUtils.e(TAG, "----------" + page);
		}
	};

	/**
	 * Set by the response handler before processHotMovieList runs, which then hands it to the list
	 * so it can show whether more data remains.
	 */
	boolean hasMoreData = true;

	/**
	 * 
	 * 请求即将上映电影列表
	 * 
	 * @param areaNo
	 *            区域编号
	 */
	private void requestHotMovieData(String areaNo) {

		HashMap<String, String> params = RequestParamsHelper
				.getHotFilmData(areaNo);

		EncryptGetRequest reqGet = new EncryptGetRequest("http://api.movies.example/?act=movie&op=get_upcomming_film",//
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							if (response != null) {
								List<MovieListBean> hotMovieBeanList = MovieListBean
										.parse(response);
								if (hotMovieBeanList != null) {
									String sta = response.getString("sta");
									int length = response.getJSONArray("data")
											.length();
									if ("1".equals(sta)) {
										if (length > 0) {// 有数据
											// The adapter count here is the number of items before
											// this response replaces them. For example, 25 items
											// with 10 shown gives true, 8 items gives false, and
											// 25 items with 25 already shown gives false.
											if (length <= 10
													|| length <= mAdapter
															.getCount())// 没有不到十条以及刷出所有数据的情况
												hasMoreData = false;
											else
												// 还能刷出数据的情况
												hasMoreData = true;
										} else {// 后台没有推荐数据
											if (length == 0) {
												hasMoreData = false;
											}
										}
										// Called only when sta is "1", including when the data
										// array is empty, so an empty response clears the list.
										processHotMovieList(hotMovieBeanList);
									} else if ("0".equals(sta)) {// 接口请求异常
										ToastUtils
												.showOnceLongToast(
														mActivity,
														mActivity
																.getResources()
																.getString(
																		R.string.network_error));
										mPullToRefreshListView.onPullDownRefreshComplete();
										mPullToRefreshListView.onPullUpRefreshComplete();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showOnceLongToast(mActivity, mActivity
									.getResources().getString(R.string.network_error));
							mPullToRefreshListView.onPullDownRefreshComplete();
							mPullToRefreshListView.onPullUpRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Covers network and HTTP failures reported by Volley, which never reach
						// onResponse.
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils
								.showOnceLongToast(
										mActivity,
										mActivity.getResources().getString(
												R.string.network_error));
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
					}
				});
		// The request is tagged with this fragment when it is queued.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);

	}

	/**
	 * 
	 * 处理电影数据
	 * 
	 * @param hotMovieBeanList
	 *            电影实体列表
	 */
	private void processHotMovieList(List<MovieListBean> hotMovieBeanList) {
		// Each response holds the whole list, so the old items are cleared and the new ones added
		// rather than appended.
		mAdapter.clear();
		mAdapter.appendToList(hotMovieBeanList);
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		// Runs after both indicators are completed, using the value the response handler just
		// computed.
		mPullToRefreshListView.setHasMoreData(hasMoreData);

	}

}
