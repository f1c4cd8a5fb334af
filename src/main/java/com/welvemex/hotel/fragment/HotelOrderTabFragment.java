/*
 * Lists the rooms of one hotel for booking inside the hotel detail screen. The host must implement
 * ScrollableFragmentListener (enforced in onAttach) and is also cast to HotelDetailInfoActivity
 * for hotel data, dates and loading-stop messages. getData cancels this fragment's pending
 * requests, fetches the room list and posts the outcome to mHandler as message code 1, 3 or 32.
 * The handler refills mRoomList, the same list object the adapter holds, and swaps the list's
 * empty view through changeGifViewState. A tap on a row opens the room detail screen for a result,
 * and the adapter's book callback opens the order commit screen.
 */
package com.welvemex.hotel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ant.liao.GifView;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ScreenUtil;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.AbsListViewDelegate;
import com.welvemex.common.view.ScrollableFragmentListener;
import com.welvemex.common.view.ScrollableListener;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelDetailInfoActivity;
import com.welvemex.hotel.activity.HotelOrderCommitActivity;
import com.welvemex.hotel.activity.HotelRoomDetailActivity;
import com.welvemex.hotel.adapter.RoomInfoListAdapter;
import com.welvemex.hotel.bean.HotelRoomBean;
import com.welvemex.hotel.bean.HotelRoomListBean;
import com.welvemex.hotel.util.HotelRequestParamsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详情页房间预订列表Fragment
 * 
 */
public class HotelOrderTabFragment extends BaseFragment implements ScrollableListener {

	/** Fragment的标识 */
	protected static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

	public static final String TAG = HotelOrderTabFragment.class.getSimpleName();

	/**
	 * onActivityResult compares this value with the result code, not the request code, so the room
	 * detail screen triggers booking only by finishing with result code 11.
	 */
	public static int REQUEST_CODE_ROOM_INFO = 11;

	/**
	 * Read from the arguments written by newInstance (default 0) and reported to the host on
	 * create and detach.
	 */
	protected int mFragmentIndex;

	/** 委托给AbsListView来处理isViewBeingDragged事件 */
	private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();

	/** Fragment与Activity之间的接口 */
	protected ScrollableFragmentListener mListener;

	private ListView mListView;
	private RoomInfoListAdapter mAdapter;

	private HotelRoomListBean mRoomListBean = new HotelRoomListBean();
	/**
	 * The adapter holds this instance; it is only cleared and refilled, never reassigned, so
	 * notifyDataSetChanged sees the new rooms.
	 */
	private List<HotelRoomBean> mRoomList = new ArrayList<HotelRoomBean>();

	/**
	 * Built without an explicit Looper, so it runs on the thread that created the fragment. Codes:
	 * 1 carries a parsed HotelRoomListBean, 3 means a network error, and 32 carries the server
	 * message or, after a JSON failure, a null obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请求成功
			case 1:
				mRoomListBean = (HotelRoomListBean) msg.obj;
				if (mRoomListBean != null) {
					mRoomList.clear();
					mRoomList.addAll(mRoomListBean.getRoomList());
					mAdapter.notifyDataSetChanged();
					// Once the adapter has rows, the ListView hides its empty view, so the
					// full-tips text shows only for an empty success.
					if (mRoomList.isEmpty()) {
						changeGifViewState(false, getString(R.string.hotel_detail_order_full_tips));
					}
				}
				break;
			// 网络错误
			case 3:
				((HotelDetailInfoActivity) getActivity()).sendHotelStopLoadingMsg(false, true);
				ToastUtils.showShortToast(getActivity(), getString(R.string.network_error));
				changeGifViewState(false, getString(R.string.network_error));
				break;
			// 服务端返回错误，提示返回的信息
			case 32:
				// obj is null when the message came from the JSONException path, so no toast
				// appears there.
				if (msg.obj != null) {
					ToastUtils.showShortToast(getActivity(), msg.obj.toString());
				}

				changeGifViewState(false, getString(R.string.hotel_detail_order_full_tips));
				break;
			}
		}
	};

	/**
	 * 房间信息点击事件
	 */
	private AdapterView.OnItemClickListener mRoomItemOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(getActivity(), HotelRoomDetailActivity.class);
			intent.putExtra("roomInfo", (Serializable) mRoomList.get(position));
			// The detail screen gets the row position only when both the plan status and the room
			// state are 0, otherwise -1; that value comes back in onActivityResult.
			if (mRoomList.get(position).getRoomPlan().getStatus() == 0 && mRoomList.get(position).getRoomState() == 0) {
				intent.putExtra("index", position);
			} else {
				intent.putExtra("index", -1);
			}

			startActivityForResult(intent, REQUEST_CODE_ROOM_INFO);

		}
	};

	/**
	 * 使用工厂方法实例化一个带参数的Fragment
	 * 
	 * @param index Fragment的标识
	 */
	public static HotelOrderTabFragment newInstance(int index) {
		HotelOrderTabFragment fragment = new HotelOrderTabFragment();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_FRAGMENT_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mFragmentIndex = args.getInt(BUNDLE_FRAGMENT_INDEX, 0);
		}

		// onAttach runs before onCreate, so mListener is normally set here.
		if (mListener != null) {
			mListener.onFragmentAttached(this, mFragmentIndex);
		}

	}

	/**
	 * 保存父Activity作为滚动监听
	 * 
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast fails at attach time rather than later, with a message naming the host
			// activity.
			mListener = (ScrollableFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ScrollableFragmentListener");
		}
	}

	/**
	 * 将所有参照过的Activity和Fragment设为空
	 */
	@Override
	public void onDetach() {
		// The host is told before the reference is cleared.
		if (mListener != null) {
			mListener.onFragmentDetached(this, mFragmentIndex);
		}
		super.onDetach();
		mListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hotel_detail_tab_order, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViewById must run first, because setListener sets the adapter on mListView.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) getView().findViewById(R.id.root);
		// The list starts with a loading empty view until the handler replaces it.
		changeGifViewState(true, getString(R.string.hotel_detail_order_loading_tips));
	}

	/**
	 * 改变GifView状态，加载数据还是无数据
	 * 
	 * @param isLoading
	 *            判断是否为无数据状态
	 * @param text
	 *            改变后的文字提示
	 */
	public void changeGifViewState(boolean isLoading, String text) {
		// The previous empty view is removed from the parent first, so repeated calls do not stack
		// several empty views.
		if (mListView.getEmptyView() != null) {
			((ViewGroup) mListView.getParent()).removeView(mListView.getEmptyView());
			mListView.setEmptyView(null);
		}

		// 为listview 添加 emtyView
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.hotel_room_list_null_data, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		GifView mEmptyGif = (GifView) emptyView.findViewById(R.id.gifImage);
		ImageView mEmtyImageView = (ImageView) emptyView.findViewById(R.id.image);

		if (isLoading) {
			mEmtyImageView.setVisibility(View.GONE);
			mEmptyGif.setVisibility(View.VISIBLE);
			mEmptyGif.setGifImage(R.drawable.hotel_loading);
			mEmptyGif.setGifImageType(GifView.GifImageType.COVER);
		} else {
			mEmptyGif.setVisibility(View.GONE);
			mEmtyImageView.setVisibility(View.VISIBLE);
			mEmtyImageView.setImageResource(R.drawable.img_look);

		}

		TextView mEmptyTv = (TextView) emptyView.findViewById(R.id.text);
		mEmptyTv.setText(text);
		// Left GONE on purpose: setEmptyView shows it only while the adapter has no items.
		emptyView.setVisibility(View.GONE);

		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}

	@Override
	protected void setListener() {
		// The adapter's book callback refuses to continue while the host has no hotel bean loaded,
		// e.g. before its own data arrives.
		mAdapter = new RoomInfoListAdapter(getActivity(), mRoomList);
		mAdapter.setClickListener(new RoomInfoListAdapter.ItemClickListener() {
			@Override
			public void onClick(int index) {
				if (((HotelDetailInfoActivity) getActivity()).getHotelBean() == null) {
					ToastUtils.showShortToast(getActivity(), "数据加载错误,请刷新重试!");
					return;
				}

				Intent intent = new Intent(getActivity(), HotelOrderCommitActivity.class);
				intent.putExtra("roomInfo", (Serializable) mRoomList.get(index));
				intent.putExtra("hotelInfo", ((HotelDetailInfoActivity) getActivity()).getHotelBean());
				intent.putExtra("comeTime", ((HotelDetailInfoActivity) getActivity()).getComeTime());
				intent.putExtra("endTime", ((HotelDetailInfoActivity) getActivity()).getEndTime());
				intent.putExtra("timeCount", ((HotelDetailInfoActivity) getActivity()).getTimeCount());
				startActivity(intent);

			}
		});
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(mRoomItemOnItemClickListener);
	}

	@Override
	protected void init() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == REQUEST_CODE_ROOM_INFO) {
			// The index returned by the detail screen goes to the same book callback as the list's
			// button.
			mAdapter.getClickListener().onClick(data.getExtras().getInt("index"));
		}
	}

	/**
	 * 重新加载数据
	 */
	public void getData(String hotelId, String beginDate, String endDate) {

		// Old rooms vanish at once instead of staying until the response arrives.
		mRoomList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		// Drops pending requests tagged with this fragment, so an older room list cannot arrive
		// after the new one.
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);

		HashMap<String, String> params = HotelRequestParamsHelper.getHotelRoomListParams(hotelId, beginDate, endDate);
		EncryptGetRequest reqGet = new EncryptGetRequest("https://api.hotel-app.example/?act=hotel&op=getRoomInfo", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						((HotelDetailInfoActivity) getActivity()).sendHotelStopLoadingMsg(false, true);
						try {
							if (response != null) {

								Message msg = Message.obtain();

								String sta = response.getString("sta");

								if ("1".equals(sta)) {
									JSONObject data = response.getJSONObject("data");
									msg.what = 1;
									msg.obj = HotelRoomListBean.parse(data);

								} else {

									String message = response.getString("msg");
									msg.what = 32;
									msg.obj = message.toString();
									LogUtils.d(TAG, message.toString());

								}

								// Results go through the handler rather than touching views in the
								// callback.
								mHandler.sendMessage(msg);
							} else {
								LogUtils.d(TAG, "response == null");
							}
						} catch (JSONException e) {
							LogUtils.d(TAG, "JSONException: " + e);
							// A missing key or bad JSON ends in the same full-tips state as a
							// server error, but without a toast.
							mHandler.sendEmptyMessage(32);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);

						mHandler.sendEmptyMessage(3);
						((HotelDetailInfoActivity) getActivity()).sendHotelStopLoadingMsg(false, true);

					}
				});

		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	/**
	 * Estimates the list height by assuming every row is 100dp, plus one divider between each pair
	 * of rows. Example: 3 rows, Dp2Px giving 200 px, divider 1 px → 600 + 2 = 602. It returns 0
	 * when no adapter is set.
	 */
	public int getListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mListView.getAdapter();

		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;

		totalHeight += ScreenUtil.Dp2Px(getActivity(), 100.0F) * listAdapter.getCount();

		// 分割线
		totalHeight += mListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);

		return totalHeight;
	}

	public void reloadData(String id, String beginDate, String endDate) {

		getData(id, beginDate, endDate);
	}

	@Override
	public boolean isViewBeingDragged(final MotionEvent event) {
		return mAbsListViewDelegate.isViewBeingDragged(event, mListView);
	}

}
