/*
 * Shows one hotel's detail screen: it takes the hotel list bean passed in the launching intent and
 * builds a two-tab pager (rooms to order, hotel details) whose tab strip stays pinned while the
 * page scrolls. It then restores the stay dates from preferences or resets them to today and
 * tomorrow. Next it asks the order fragment for the room list and sends an encrypted GET for the
 * hotel info. Network callbacks post messages to mHandler, which fills the header views and passes
 * the parsed bean to the detail fragment. One shared calendar dialog edits either date; each pick
 * keeps the stay between 1 and 28 nights, saves both dates and reloads only the room list.
 */
package com.welvemex.hotel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ScreenUtil;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.StoreDeatailBigPhoto;
import com.welvemex.hotel.bean.HotelDetailBean;
import com.welvemex.hotel.bean.HotelDetailPhotoBean;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.hotel.fragment.HotelDetailTabFragment;
import com.welvemex.hotel.fragment.HotelOrderTabFragment;
import com.welvemex.hotel.util.HotelRequestParamsHelper;
import com.welvemex.hotel.util.HotelUtils;
import com.welvemex.hotel.view.FixViewPager;
import com.welvemex.hotel.view.PagerSlidingTabStrip;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.likebamboo.stickyscrollview.StickyScrollView;
import com.likebamboo.stickyscrollview.StickyScrollViewCallbacks;
import com.likebamboo.stickyscrollview.StickyScrollViewGlobalLayoutListener;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详情页面
 */
public class HotelDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Tag for this activity's log output.
	 */
	public static final String TAG = HotelDetailActivity.class.getSimpleName();

	/**
	 * Message code that asks mHandler to hide the progress dialog; the handler also switches on
	 * literal codes 1 (detail parsed), 3 (network failure) and 32 (message to toast).
	 */
	public static final int HANDLER_MSG_DISMISS_LOADING = 0x15F0;
	private View mBackBtn;
	private ImageView mReloadBtn;
	private RelativeLayout mTopbar;
	private RelativeLayout mHotelPhotoRL;
	private RelativeLayout mHotelStartDateRL;
	private RelativeLayout mHotelEndDateRL;
	private LinearLayout mHotelLocationLL;

	private ImageView mHotelPhoto;
	private TextView mHotelNameTv;
	private TextView mHotelScoreTv;
	private TextView mHotelCommentTv;
	private TextView mHotelLocationTv;
	private TextView mHotelCountDateTv;
	private TextView mHotelStartDateTv;
	private TextView mHotelEndDateTv;

	private StickyScrollView mHotelScrollView;

	private View mPlaceholderView;

	private PagerSlidingTabStrip mTabs;
	private FixViewPager mViewPager;
	private LinearLayout mTopLayout;

	private BitmapUtils mBitMapUtils;
	/**
	 * Hotel passed in the "hotelBean" extra; init stops and the activity finishes when it is
	 * absent.
	 */
	private HotelListBean mHotelListBean;
	private StickyScrollViewCallbacks mCallbacks;

	private HotelOrderTabFragment mOrderTabFragment;
	private HotelDetailTabFragment mDetailTabFragment;

	/**
	 * Stays null until a successful detail response; the location and photo clicks do nothing
	 * while it is null, and getHotelBean returns it.
	 */
	private HotelDetailBean mHotelDetailBean;

	/**
	 * Reset to false by each reLoadAllData and set to true by sendHotelInfoDoneMsg; the dismiss
	 * message only hides the dialog while it is true.
	 */
	private boolean isHotelDetailDone;

	/**
	 * One dialog and one picker are reused for both dates; the picker's tag records which date row
	 * opened it.
	 */
	private Dialog mDatePickerDialog;

	private CalendarPickerView mCalendarPickerView;
	/**
	 * Index 0 holds the order tab and index 1 the detail tab, matching the title order in
	 * TabPagerAdapter.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detail);
		// Views must be looked up before setListener and init use them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBackBtn = findViewById(R.id.back_Llyt);
		mReloadBtn = (ImageView) findViewById(R.id.icon_reload);
		mTopbar = (RelativeLayout) findViewById(R.id.topbar);
		mHotelPhotoRL = (RelativeLayout) findViewById(R.id.hotel_info_photo);
		mHotelStartDateRL = (RelativeLayout) findViewById(R.id.hotel_date_start_rl);
		mHotelEndDateRL = (RelativeLayout) findViewById(R.id.hotel_date_end_rl);
		mHotelLocationLL = (LinearLayout) findViewById(R.id.hotel_detail_location);
		mTopLayout = (LinearLayout) findViewById(R.id.top_info_detail_ll);
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (FixViewPager) findViewById(R.id.pager);

		mHotelNameTv = (TextView) findViewById(R.id.hotel_info_name);
		mHotelScoreTv = (TextView) findViewById(R.id.hotel_info_score);
		mHotelCommentTv = (TextView) findViewById(R.id.hotel_comment);
		mHotelLocationTv = (TextView) findViewById(R.id.hotel_detail_location_content);
		mHotelCountDateTv = (TextView) findViewById(R.id.hotel_date_count);
		mHotelStartDateTv = (TextView) findViewById(R.id.hotel_date_start);
		mHotelEndDateTv = (TextView) findViewById(R.id.hotel_date_end);
		mHotelPhoto = (ImageView) findViewById(R.id.hotel_photo);

		mHotelScrollView = (StickyScrollView) findViewById(R.id.ScrollView);
		mPlaceholderView = findViewById(R.id.placeholder);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mReloadBtn.setOnClickListener(this);
		mHotelLocationLL.setOnClickListener(this);
		mHotelPhotoRL.setOnClickListener(this);
		mHotelStartDateRL.setOnClickListener(this);
		mHotelEndDateRL.setOnClickListener(this);

		// keeps the tab strip pinned at the top while scrolling
		mCallbacks = new StickyScrollViewCallbacks(mTabs, mPlaceholderView,
				mHotelScrollView);
		mHotelScrollView.addCallbacks(mCallbacks);

		// A global layout listener runs after each layout pass, so the sticky callbacks are also
		// informed after layout, not only on scroll.
		mHotelScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new StickyScrollViewGlobalLayoutListener(mCallbacks));
	}

	private void initIntent() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			mHotelListBean = (HotelListBean) getIntent().getExtras()
					.getSerializable("hotelBean");
		}

		// finish() does not end the caller's code, so init checks the bean again before going on.
		if (mHotelListBean == null) {
			ToastUtils.showShortToast(getApplicationContext(), "参数错误");
			finish();
			return;
		}
	}

	@Override
	protected void init() {
		initIntent();
		if (mHotelListBean == null) {
			return;
		}
		initDatePickerDialog();
		mBitMapUtils = new BitmapUtils(this);
		mBitMapUtils
				.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils
				.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mOrderTabFragment = HotelOrderTabFragment.newInstance();
		mDetailTabFragment = HotelDetailTabFragment.newInstance();
		
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().remove(mOrderTabFragment).remove(mDetailTabFragment).commit();
		
		mFragmentList.clear();
		mFragmentList.add(mOrderTabFragment);
		mFragmentList.add(mDetailTabFragment);

		mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				mFragmentList));
		ScreenUtil.Screen screen = ScreenUtil.getScreenPix(this);

		// Gives the pager the screen height minus the top bar, the tab strip and 2dp; e.g. 1920px
		// minus 144px minus 120px minus 6px (2dp at density 3) is 1650px.
		int viewpageH = screen.heightPixels
				- getResources().getDimensionPixelOffset(R.dimen.top_layout_height)
				- getResources().getDimensionPixelOffset(R.dimen.hotel_detail_tab_height)
				- ScreenUtil.Dp2Px(getApplicationContext(), 2f);
		setViewPagerHeight(viewpageH);

		mTabs.setViewPager(mViewPager);
		mTabs.setShouldExpand(true);

		mHotelNameTv.setText(mHotelListBean.getName());

		// The flag defaults to true, so the first open shows today and tomorrow;
		// onDatePickerSelected sets it to false so later opens reuse the saved dates.
		boolean isReOpen = PreferencesUtils.getBoolean(getApplicationContext(),
				"IS_REOPEN", true);

		if (isReOpen) {
			resetDateToToday();
		} else {
			String mStartTime = PreferencesUtils.getString(
					getApplicationContext(),
					"HOTEL_START_DATE");
			String mEndTime = PreferencesUtils
					.getString(getApplicationContext(),
							"HOTEL_END_DATE");
			// Both saved dates must be present and the start must not be before today. Otherwise
			// the dates fall back to today and tomorrow.
			if (mStartTime != null && mEndTime != null
					&& HotelUtils.getDateCount(HotelUtils.getCurrentDateFormatString(), mStartTime) >= 0) {

				mHotelStartDateTv.setText(mStartTime);
				mHotelEndDateTv.setText(mEndTime);

				// Nights between the saved dates; kept as the text view's tag so getTimeCount can
				// return the number alone.
				int count = HotelUtils.getDateCount(mStartTime, mEndTime);

				mHotelCountDateTv.setText(String.format(
						getString(R.string.hotel_order_date_count), count));
				mHotelCountDateTv.setTag(count);
			} else {
				resetDateToToday();
			}

		}
		reLoadAllData();
	}

	/**
	 * Default stay of one night, today to tomorrow, with the count tag set to match.
	 */
	private void resetDateToToday() {
		String nowDate = HotelUtils.getCurrentDateFormatString();
		String nextOneDay = HotelUtils.getNextDayDateFormatString();
		mHotelStartDateTv.setText(nowDate);
		mHotelEndDateTv.setText(nextOneDay);
		mHotelCountDateTv.setText(String.format(
				getString(R.string.hotel_order_date_count), 1));
		mHotelCountDateTv.setTag(1);
	}

	private void reLoadHotelDetail() {
		String url = "http://api.coupon.example/?act=hotel&op=getHotelInfo";
		HashMap<String, String> params = HotelRequestParamsHelper
				.getHotelDetailParams(mHotelListBean.getId());
		EncryptGetRequest reqGet = new EncryptGetRequest(url, params,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Called first, so the dismiss message is already posted even if parsing below
					// throws.
					sendHotelInfoDoneMsg();
					if (response != null) {
						Message msg = Message.obtain();
						String sta = response.getString("sta");
						// A "sta" of "1" means success and "data" is parsed into the bean; any
						// other value sends the server's "msg" text as code 32 to be toasted.
						if ("1".equals(sta)) {
							JSONObject data = response.getJSONObject("data");
							msg.what = 1;
							HotelDetailBean bean = HotelDetailBean
									.parseHotelDetailBean(data);
							msg.obj = bean;
						} else {
							String errorMsg = response.getString("msg");
							msg.what = 32;
							msg.obj = errorMsg.toString();
							LogUtils.d(TAG, msg.obj.toString());
						}
						mHandler.sendMessage(msg);

					} else {
						LogUtils.d(TAG, "response == null");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure becomes a code 32 message with a generic reload prompt.
					mHandler.obtainMessage(32, "数据加载错误,请刷新重试!").sendToTarget();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				// Code 3 marks the load as done and shows the network error toast on the handler's
				// thread.
				mHandler.sendEmptyMessage(3);
			}
		});
		// The request is tagged with this activity, which lets cancelAll(this) in reLoadAllData
		// drop it.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	private void reLoadAllData() {
		showProgressDialog(getString(R.string.wait), true);

		// Drops any requests still pending under this activity's tag before both loads start
		// again, so late responses from an earlier load are not handled.
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);

		isHotelDetailDone = false;

		// Room list and hotel detail load independently; the room load shows the progress dialog
		// again.
		reloadRoomListData();
		reLoadHotelDetail();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			onBackPressed();
		} else if (v == mReloadBtn) {
			reLoadAllData();
		} else if (v == mHotelLocationLL) {
			if (mHotelDetailBean == null) {
				return;
			}
			MapBean map = new MapBean();
			LocationBean location = new LocationBean();

			// The map gets the hotel's Baidu latitude and longitude together with its name and
			// address.
			location.setLatitude(mHotelDetailBean.getHotelBaiduLat());
			location.setLongitude(mHotelDetailBean.getHotelBaiduLng());

			map.setLocationBean(location);
			map.setParentCategoryName("住宿");
			map.setSnippet(mHotelDetailBean.getHotelAddress());
			map.setTitle(mHotelDetailBean.getHotelName());

			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("MapBean", map);

			startActivity(intent);
		} else if (v == mHotelPhotoRL) {
			// Opens the big-photo viewer with the 500-size URL of every extra photo, starting at
			// the first one.
			if (mHotelDetailBean != null
					&& mHotelDetailBean.getHotelMorePhotoList().size() > 0) {
				Intent intent = new Intent(getApplicationContext(),
						StoreDeatailBigPhoto.class);
				ArrayList<String> al = new ArrayList<String>();
				for (HotelDetailPhotoBean s : mHotelDetailBean
						.getHotelMorePhotoList()) {
					al.add(s.getPhoto500());
				}
				intent.putStringArrayListExtra("bigimagelist", al);
				intent.putExtra("position", 0);
				startActivity(intent);
			}

		} else if (v == mHotelStartDateRL) {
			// The split parts are used as year, month and day; the month is 1-based, as
			// showPickerDialog subtracts one from it.
			String[] s = HotelUtils.getSplitString(mHotelStartDateTv.getText()
					.toString());

			// isLeave false: the check-in date is being edited.
			showPickerDialog(mHotelStartDateRL.getId(),
					Integer.parseInt(s[0]), //
					Integer.parseInt(s[1]), //
					Integer.parseInt(s[2]), //
					false);

		} else if (v == mHotelEndDateRL) {
			String[] s = HotelUtils.getSplitString(mHotelEndDateTv.getText()
					.toString());

			showPickerDialog(mHotelEndDateRL.getId(),
					Integer.parseInt(s[0]), //
					Integer.parseInt(s[1]), //
					Integer.parseInt(s[2]), true);

		}
	}

	private void initDatePickerDialog() {

		final Calendar maxCal = Calendar.getInstance();
		// The range set here (today to tomorrow) is only a placeholder; showPickerDialog calls
		// init again with the real range before each show.
		maxCal.add(Calendar.DATE, 1);

		mCalendarPickerView = (CalendarPickerView) getLayoutInflater().inflate(
				R.layout.dialog, null, false);
		mCalendarPickerView.init(new Date(), maxCal.getTime())
				.withSelectedDate(new Date());

		mDatePickerDialog = new Dialog(this, R.style.popup_dialog_anim);
		mDatePickerDialog.setContentView(mCalendarPickerView);
		mDatePickerDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						mCalendarPickerView.fixDialogDimens();
					}
				});
		mCalendarPickerView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
					@Override
					public void onDateSelected(Date date) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);

						// Calendar.MONTH is zero-based and is passed on unchanged;
						// onDatePickerSelected adds one where a 1-based month is needed.
						onDatePickerSelected(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH));
						// Closes the dialog right after a pick.
						mDatePickerDialog.dismiss();
					}

					@Override
					public void onDateUnselected(Date date) {

					}
				});

	}

	/**
	 * @param id
	 * @param year
	 * @param month
	 * @param day
	 * @param isLeave
	 */
	private void showPickerDialog(int id, int year, int month, int day,
			boolean isLeave) {
		Date mStartDate;
		Date mEndDate;

		// Check-out range starts the day after the current check-in and ends 56 days after today;
		// check-in range runs from today to 55 days after today.
		if (isLeave) {
			String[] r = HotelUtils.getSplitString(mHotelStartDateTv.getText()
					.toString());
			Calendar cl2 = Calendar.getInstance();
			cl2.set(Integer.parseInt(r[0]), Integer.parseInt(r[1]) - 1,
					Integer.parseInt(r[2]));
			cl2.add(Calendar.DATE, 1);
			cl2.clear(Calendar.HOUR);
			cl2.clear(Calendar.MINUTE);
			cl2.clear(Calendar.SECOND);
			mStartDate = cl2.getTime();

			Calendar cl3 = Calendar.getInstance();
			cl3.add(Calendar.DATE, 56);
			cl3.clear(Calendar.HOUR);
			cl3.clear(Calendar.MINUTE);
			cl3.clear(Calendar.SECOND);
			mEndDate = cl3.getTime();
		} else {
			Calendar cl1 = Calendar.getInstance();
			cl1.clear(Calendar.HOUR);
			cl1.clear(Calendar.MINUTE);
			cl1.clear(Calendar.SECOND);
			mStartDate = cl1.getTime();

			Calendar cl2 = Calendar.getInstance();
			cl2.add(Calendar.DATE, 55);
			cl2.clear(Calendar.HOUR);
			cl2.clear(Calendar.MINUTE);
			cl2.clear(Calendar.SECOND);
			mEndDate = cl2.getTime();

		}

		Calendar c = Calendar.getInstance();
		// The shown month is 1-based, hence minus one; the time is zeroed so the date can be
		// compared with the range start.
		c.set(year, month - 1, day, 0, 0, 0);
		// A date before the range start is replaced by the start; e.g. opening check-out when it
		// shows the check-in day selects the day after instead.
		Date selected = c.getTime().before(mStartDate) ? mStartDate : c.getTime();
		mCalendarPickerView.init(mStartDate, mEndDate).withSelectedDate(
				selected);
		// Lets onDatePickerSelected tell which row the pick belongs to.
		mCalendarPickerView.setTag(id);
		mDatePickerDialog.show();

	}

	/**
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	private void onDatePickerSelected(int year, int monthOfYear, int dayOfMonth) {

		// Writes the pick into the row that opened the picker, then recomputes the nights and
		// clamps them. Under 1, check-out becomes the day after check-in. Over 28, the other end
		// is moved so exactly 28 nights remain.
		String result = HotelUtils.getCurrentDateFormatString(year,
				monthOfYear, dayOfMonth);

		// Marks that the user has chosen dates, so the next init restores them instead of
		// resetting.
		PreferencesUtils.putBoolean(getApplicationContext(),
				"IS_REOPEN", false);

		if ((Integer.parseInt(mCalendarPickerView.getTag().toString())) == mHotelEndDateRL
				.getId()) {
			mHotelEndDateTv.setText(result);
		} else if ((Integer.parseInt(mCalendarPickerView.getTag().toString())) == mHotelStartDateRL
				.getId()) {
			mHotelStartDateTv.setText(result);

		}

		int count = HotelUtils.getDateCount(mHotelStartDateTv.getText()
				.toString(), mHotelEndDateTv.getText().toString());

		if (count < 1) {

			// Holds the check-in date when the stay is under one night; used only if check-out was
			// edited.
			String[] r = HotelUtils.getSplitString(mHotelStartDateTv.getText()
					.toString());
			if ((Integer.parseInt(mCalendarPickerView.getTag().toString())) == mHotelEndDateRL
					.getId()) {

				mHotelEndDateTv
						.setText(HotelUtils.getNextDayDateFormatString(
								Integer.parseInt(r[0]),
								Integer.parseInt(r[1]),
								Integer.parseInt(r[2])));
			} else if ((Integer.parseInt(mCalendarPickerView.getTag()
					.toString())) == mHotelStartDateRL.getId()) {
				// monthOfYear is zero-based, so one is added to match the 1-based month this
				// helper gets at the line above.
				mHotelEndDateTv.setText(HotelUtils
						.getNextDayDateFormatString(year, monthOfYear + 1,
								dayOfMonth));
			}

			ToastUtils.showOnceLongToast(getApplicationContext(), "离店日期应在入住日期之后");
			count = 1;
			mHotelCountDateTv.setText(String.format(
					getString(R.string.hotel_order_date_count), count));

			mHotelCountDateTv.setTag(count);
		} else if (count > 28) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "每次最多只能订房28天");

			if ((Integer.parseInt(mCalendarPickerView.getTag().toString())) == mHotelEndDateRL
					.getId()) {
				String[] r = HotelUtils.getSplitString(mHotelStartDateTv
						.getText().toString());

				Calendar cl = Calendar.getInstance();
				// Month from the text is 1-based, so minus one for Calendar; Calendar.MONTH read
				// back below is zero-based, as the picker callback passes it.
				cl.set(Integer.parseInt(r[0]), Integer.parseInt(r[1]) - 1,
						Integer.parseInt(r[2]), 0, 0, 0);
				cl.add(Calendar.DAY_OF_MONTH, 28);

				mHotelEndDateTv.setText(HotelUtils.getCurrentDateFormatString(
						cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DATE)));

			} else if ((Integer.parseInt(mCalendarPickerView.getTag()
					.toString())) == mHotelStartDateRL.getId()) {
				String[] r = HotelUtils.getSplitString(mHotelEndDateTv
						.getText().toString());

				Calendar cl = Calendar.getInstance();
				cl.set(Integer.parseInt(r[0]), Integer.parseInt(r[1]) - 1,
						Integer.parseInt(r[2]), 0, 0, 0);
				cl.add(Calendar.DAY_OF_MONTH, -28);

				mHotelStartDateTv.setText(HotelUtils.getCurrentDateFormatString(
						cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DATE)));
			}
			count = 28;
			mHotelCountDateTv.setText(String.format(
					getString(R.string.hotel_order_date_count), count));

			mHotelCountDateTv.setTag(count);
		} else {
			mHotelCountDateTv.setText(String.format(
					getString(R.string.hotel_order_date_count), count));
			mHotelCountDateTv.setTag(count);
		}

		// Both dates are saved after clamping, so the stored pair is always the one shown.
		PreferencesUtils.putString(getApplicationContext(),
				"HOTEL_START_DATE",
				mHotelStartDateTv.getText().toString());

		PreferencesUtils.putString(getApplicationContext(),
				"HOTEL_END_DATE",
				mHotelEndDateTv.getText().toString());

		// Only the room list depends on the dates; the hotel detail is not reloaded.
		reloadRoomListData();

	}

	private void reloadRoomListData() {
		// The shown dates are put through HotelUtils.getParamString before being sent to the order
		// fragment.
		String startDate = HotelUtils.getParamString(mHotelStartDateTv
				.getText().toString());
		String endDate = HotelUtils.getParamString(mHotelEndDateTv.getText()
				.toString());

		showProgressDialog(getString(R.string.wait), true);
		// The order fragment loads rooms for this hotel and date range.
		mOrderTabFragment.reloadData(mHotelListBean.getId(), startDate, endDate);
	}

	public class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Titles come from string resources, and their count (two) sets the number of pages, so
		 * the fragment list needs at least two entries.
		 */
		private String[] mTabArray = { getString(R.string.hotel_tab_order),
				getString(R.string.hotel_tab_detail) };

		private ArrayList<Fragment> fragmentsList;

		public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabArray[position];
		}

		@Override
		public int getCount() {
			return mTabArray.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the shared list's fragment at that position.
			return fragmentsList.get(position);

		}

	}

	public void setViewPagerHeight(int viewpageH) {
		// Rewrites the pager's current layout params with the new height and sets them back on the
		// pager.
		ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
		layoutParams.height = viewpageH;
		mViewPager.setLayoutParams(layoutParams);
	}

	/**
	 * Created with the activity on the main thread, so network callbacks reach the views through
	 * it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_DISMISS_LOADING:
				// Hides the dialog only once the detail load has been marked as done.
				if (isHotelDetailDone) {
					dismissProgressDialog();
				}
				break;
			case 1:
				mHotelDetailBean = (HotelDetailBean) msg.obj;
				// The parser may return null, which is reported instead of filling the views.
				if (mHotelDetailBean == null) {
					ToastUtils.showShortToast(getApplicationContext(),
							"数据加载错误,请刷新重试!");
					break;

				}
				mHotelNameTv.setText(mHotelDetailBean.getHotelName());
				mHotelScoreTv.setText(String.format(
						getString(R.string.hotel_info_score),
						mHotelDetailBean.getHotelScoreRate()));
				mHotelCommentTv.setText(String.format(
						getString(R.string.hotel_info_conmment),
						mHotelDetailBean.getHotelScore()));
				mHotelLocationTv.setText(mHotelDetailBean.getHotelAddress());

				// The loading and failure placeholder images configured in init apply here.
				mBitMapUtils.display(mHotelPhoto,
						mHotelDetailBean.getHotelImageUrl());

				// Passes the parsed bean to the detail tab.
				mDetailTabFragment.reloadData(mHotelDetailBean);
				break;
			case 3:
				sendHotelInfoDoneMsg();
				ToastUtils.showShortToast(getApplicationContext(),
						getString(R.string.network_error));
				break;
			case 32:
				if (msg.obj != null) {
					ToastUtils.showShortToast(getApplicationContext(),
							msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public HotelDetailBean getHotelBean() {
		return mHotelDetailBean;
	}

	public String getComeTime() {
		return mHotelStartDateTv.getText().toString();
	}

	public String getEndTime() {
		return mHotelEndDateTv.getText().toString();
	}

	public String getTimeCount() {
		// The nights count from the tag as text, e.g. "3".
		return mHotelCountDateTv.getTag().toString();
	}

	/**
	 * Marks the detail load as finished, then asks the handler to hide the progress dialog.
	 */
	public void sendHotelInfoDoneMsg() {
		isHotelDetailDone = true;
		mHandler.sendEmptyMessage(HANDLER_MSG_DISMISS_LOADING);
	}
}
