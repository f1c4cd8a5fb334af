/*
 * Runs a hotel detail screen: a collapsible header with the hotel's name, score, address, photo
 * and stay dates sits above a two-tab pager for room ordering and details. On creation it reads
 * the hotel from the intent, drops stale tab fragments, restores or resets the stay dates from
 * preferences, then starts the room-list reload and the detail request together. The detail
 * response reaches a weak-referenced handler as a Message, which fills the header and the detail
 * tab. The spinning reload icon stops once both load flags are set through
 * sendHotelStopLoadingMsg. Drags reported by the touch layout go through ViewPagerHeaderHelper to
 * onMove and onMoveEnded, which slide the header and pager as one.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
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
import com.welvemex.common.view.ScrollableFragmentListener;
import com.welvemex.common.view.ScrollableListener;
import com.welvemex.common.view.TouchCallbackLayout;
import com.welvemex.common.view.ViewPagerHeaderHelper;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.StoreDeatailBigPhoto;
import com.welvemex.hotel.bean.HotelDetailBean;
import com.welvemex.hotel.bean.HotelDetailPhotoBean;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.hotel.fragment.HotelDetailTabFragment;
import com.welvemex.hotel.fragment.HotelOrderTabFragment;
import com.welvemex.hotel.util.HotelRequestParamsHelper;
import com.welvemex.hotel.util.HotelUtils;
import com.welvemex.hotel.view.PagerSlidingTabStrip;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.squareup.timessquare.CalendarPickerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the touch-layout, scrollable-fragment and header-helper callbacks, so this activity
 * decides how a vertical drag moves the header. It is also the click listener for every tappable
 * header area.
 */
@SuppressWarnings("unused")
public class HotelDetailInfoActivity extends BaseFragmentActivity implements TouchCallbackLayout.TouchEventListener,
        ScrollableFragmentListener, ViewPagerHeaderHelper.OnViewPagerTouchListener,
        View.OnClickListener {

    public static final String TAG = HotelDetailInfoActivity.class.getSimpleName();

    /**
     * Message codes for mHandler. Three other literal codes are also used: 1 carries a parsed
     * detail bean, 3 reports a network error, and 32 carries text to toast.
     */
    public static final int HANDLER_MSG_STOP_LOADING = 5616;
    public static final int HANDLER_MSG_REQUEST_FAILED = 5617;
    public static final int HANDLER_MSG_REQUEST_ERROR = 5618;

    private View mBackBtn;
    private ImageView mReloadBtn;
    private RelativeLayout mHotelPhotoRL;
    private RelativeLayout mHotelStartDateRL;
    private RelativeLayout mHotelEndDateRL;
    private LinearLayout mHotelLocationLL;


    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private LinearLayout mHeaderLayout;

    /**
     * The tab fragments in pager order: the order tab at index 0 and the detail tab at index 1.
     * TabPagerAdapter serves them by position.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private TextView mHotelNameTv;
    private TextView mHotelScoreTv;
    private TextView mHotelCommentTv;
    private TextView mHotelLocationTv;


    private TextView mHotelCountDateTv;
    private TextView mHotelStartDateTv;
    private TextView mHotelEndDateTv;
    private ImageView mHotelPhoto;

    private Dialog mDatePickerDialog;
    private CalendarPickerView mCalendarPickerView;

    private BitmapUtils mBitMapUtils;


    private HotelOrderTabFragment mOrderTabFragment;
    private HotelDetailTabFragment mDetailTabFragment;


    private int mTouchSlop;
    /**
     * Pixel height of the collapsible header: three dimens plus 1.5dp. It is also the pager's
     * translationY while the header is fully expanded.
     */
    private int mHeaderHeight;
    private int mTabHeight;

    /**
     * Fling-based header animation durations are multiplied by this damping factor, then capped at
     * DEFAULT_DURATION milliseconds.
     */
    private static final float DEFAULT_DAMPING = 1.5f;
    private static final long DEFAULT_DURATION = 300;

    private Interpolator mInterpolator = new DecelerateInterpolator();

    private ViewPagerHeaderHelper mViewPagerHeaderHelper;


    private TouchCallbackLayout mTouchCallbackLayout;

    /**
     * Scroll listeners of the attached tab fragments, keyed by pager position. onFragmentAttached
     * fills it and onFragmentDetached removes entries.
     */
    private SparseArrayCompat<ScrollableListener> mScrollableListenerArrays =
            new SparseArrayCompat<ScrollableListener>();

    /**
     * Titles come from two string resources, so getCount is always 2. The fragment list must hold
     * at least two fragments, in the same order as the titles.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private String[] mTabArray;


        private ArrayList<Fragment> fragmentsList;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            mTabArray = new String[]{HotelDetailInfoActivity.this.getString(R.string.hotel_tab_order),
                    HotelDetailInfoActivity.this.getString(R.string.hotel_tab_detail)};
        }

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mTabArray = new String[]{HotelDetailInfoActivity.this.getString(R.string.hotel_tab_order),
                    HotelDetailInfoActivity.this.getString(R.string.hotel_tab_detail)};
            fragmentsList = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabArray[position];
        }

        @Override
        public int getCount() {
            return mTabArray.length;
        }

        /**
         * Returns the prebuilt fragment at this position rather than creating a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners are attached, and init runs last because it uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_detail_info);
        findViewById();
        setListener();
        init();
    }


    @Override
    protected void findViewById() {

        this.mBackBtn = findViewById(R.id.back_Llyt);
        mTouchCallbackLayout = (TouchCallbackLayout) findViewById(R.id.layout);
        mReloadBtn = (ImageView) findViewById(R.id.icon_reload);

        mHotelPhotoRL = (RelativeLayout) findViewById(R.id.hotel_info_photo);
        mHotelStartDateRL = (RelativeLayout) findViewById(R.id.hotel_date_start_rl);
        mHotelEndDateRL = (RelativeLayout) findViewById(R.id.hotel_date_end_rl);

        mHotelLocationLL = (LinearLayout) findViewById(R.id.hotel_detail_location);


        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mHeaderLayout = (LinearLayout) findViewById(R.id.header);

        mHotelNameTv = (TextView) findViewById(R.id.hotel_info_name);
        mHotelScoreTv = (TextView) findViewById(R.id.hotel_info_score);
        mHotelCommentTv = (TextView) findViewById(R.id.hotel_comment);
        mHotelLocationTv = (TextView) findViewById(R.id.hotel_detail_location_content);


        mHotelCountDateTv = (TextView) findViewById(R.id.hotel_date_count);
        mHotelStartDateTv = (TextView) findViewById(R.id.hotel_date_start);
        mHotelEndDateTv = (TextView) findViewById(R.id.hotel_date_end);

        mHotelPhoto = (ImageView) findViewById(R.id.hotel_photo);

    }


    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        mReloadBtn.setOnClickListener(this);

        mHotelLocationLL.setOnClickListener(this);
        mHotelPhotoRL.setOnClickListener(this);
        mHotelStartDateRL.setOnClickListener(this);
        mHotelEndDateRL.setOnClickListener(this);
    }


    private HotelDetailBean mHotelDetailBean;
    private HotelListBean mHotelListBean;
    private String hotelId;

    /**
     * "hotelBean" is required and "hotelId" is optional. When the bean is missing, the method
     * toasts and finishes, and init checks the same field to stop early.
     */
    private void initIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mHotelListBean = (HotelListBean) getIntent().getExtras().getSerializable("hotelBean");
            hotelId = getIntent().getExtras().getString("hotelId");
        }
        if (mHotelListBean == null) {
            ToastUtils.showShortToast(getApplicationContext(), "参数错误");
            finish();
            return;
        }

    }


    @Override
    protected void init() {
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // The tab height plus 4dp. Added to mHeaderHeight, it is passed to the helper's intercept
        // call in onLayoutInterceptTouchEvent.
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.hotel_detail_tab_height) + ScreenUtil.Dp2Px(
                getApplicationContext(), 4.0f);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.hotel_detail_top_info_height) +
                getResources().getDimensionPixelSize(R.dimen.hotel_detail_top_location_height) +
                getResources().getDimensionPixelSize(R.dimen.hotel_detail_top_date_height) +
                ScreenUtil.Dp2Px(getApplicationContext(), 1.5f);

        // This activity implements the helper's OnViewPagerTouchListener, so onMove and
        // onMoveEnded below respond to its drags.
        mViewPagerHeaderHelper = new ViewPagerHeaderHelper(this, this);

        mTouchCallbackLayout.setTouchEventListener(this);
        initIntent();
        // the activity is finishing when no hotel was passed in
        if (mHotelListBean == null) {
            return;
        }
        initDatePickerDialog();
        // The placeholder image shows while loading and on failure. RGB_565 stores each pixel in 2
        // bytes.
        mBitMapUtils = new BitmapUtils(this);
        mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);


        // The newInstance arguments 0 and 1 match the positions these fragments take in the pager.
        mOrderTabFragment = HotelOrderTabFragment.newInstance(0);
        mDetailTabFragment = HotelDetailTabFragment.newInstance(1);
        mFragmentList.clear();
        // 清除fragment 的缓存

        FragmentTransaction clearTransaction = getSupportFragmentManager().beginTransaction();
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>". When the activity is recreated, it finds old fragments under those tags
        // and reuses them. Removing them here makes the adapter attach the new instances instead.
        for (int i = 0; i < 2; i++) {
            Fragment cached = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.pager + ":" + i);
            if (cached != null) {
                clearTransaction.remove(cached);
            }
        }
        clearTransaction.remove(mOrderTabFragment).remove(mDetailTabFragment)
                .commit();
        // Runs the removals immediately, so the adapter's tag lookup in setAdapter no longer finds
        // the old fragments.
        getSupportFragmentManager().executePendingTransactions();

        mFragmentList.add(mOrderTabFragment);
        mFragmentList.add(mDetailTabFragment);

        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mTabs.setViewPager(mViewPager);
        mTabs.setShouldExpand(true);
        // The pager starts below the expanded header, the same position headerExpand restores.
        ViewCompat.setTranslationY(mViewPager, mHeaderHeight);


        // The list bean's name is shown until handler case 1 replaces it with the name from the
        // detail response.
        mHotelNameTv.setText(mHotelListBean.getName());

        // IS_REOPEN defaults to true and becomes false after the user picks a date in
        // onDatePickerSelected. Saved dates are therefore only considered after a pick.
        boolean isReOpen = PreferencesUtils.getBoolean(getApplicationContext(), "IS_REOPEN", true);
        if (isReOpen) {
            resetDateToToday();
        } else {
            String savedStartDate = PreferencesUtils.getString(getApplicationContext(), "HOTEL_START_DATE");
            String savedEndDate = PreferencesUtils.getString(getApplicationContext(), "HOTEL_END_DATE");
            // The saved pair is used only when both dates are present and the start is not before
            // today. Otherwise it falls back to tonight to tomorrow.
            if (savedStartDate != null && savedEndDate != null
                    && HotelUtils.getDateCount(HotelUtils.getCurrentDateFormatString(), savedStartDate) >= 0) {
                mHotelStartDateTv.setText(savedStartDate);
                mHotelEndDateTv.setText(savedEndDate);
                int count = HotelUtils.getDateCount(savedStartDate, savedEndDate);
                mHotelCountDateTv.setText(String.format(getString(R.string.hotel_order_date_count), count));
                // The tag holds the night count as an Integer, and getTimeCount reads it back.
                // Every place that sets the count text also sets this tag.
                mHotelCountDateTv.setTag(count);
            } else {
                resetDateToToday();
            }
        }

        reLoadAllData();

    }

    /**
     * Sets tonight to tomorrow, a stay of one night.
     */
    private void resetDateToToday() {
        mHotelStartDateTv.setText(HotelUtils.getCurrentDateFormatString());
        mHotelEndDateTv.setText(HotelUtils.getNextDayDateFormatString());
        mHotelCountDateTv.setText(String.format(getString(R.string.hotel_order_date_count), 1));
        mHotelCountDateTv.setTag(1);
    }


    /**
     * True starts a new endless rotation around the icon's centre, 500ms per turn. False lowers
     * the repeat count of the running animation to 1, so it ends at the close of a turn instead of
     * jumping back mid-rotation.
     */
    private void changeReloadAnimation(boolean startOrStop) {
        if (startOrStop) {
            Animation mProgressAnim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mProgressAnim.setInterpolator(this, android.R.anim.linear_interpolator);
            mProgressAnim.setRepeatCount(Animation.INFINITE);
            mProgressAnim.setDuration(500);
            mReloadBtn.startAnimation(mProgressAnim);
        } else {
            if (mReloadBtn.getAnimation() != null) {
                mReloadBtn.getAnimation().setRepeatCount(1);
            }
        }
    }

    private void reLoadHotelDetail() {
        // 重新拉取酒店详情数据
        if (hotelId != null) {
            // The optional intent id overrides the bean's id. Both this request and later
            // room-list reloads, which read getId, then use it.
            mHotelListBean.setId(hotelId);
        }
        changeReloadAnimation(true);
        HashMap<String, String> params = HotelRequestParamsHelper.getHotelDetailParams(mHotelListBean.getId());
        EncryptGetRequest reqGet = new EncryptGetRequest("http://api.hotelapp.example/?act=hotel&op=getHotelInfo",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any response, successful or not, marks the detail load done, so the icon can
                // stop once the room list is also done.
                sendHotelStopLoadingMsg(true, false);
                try {
                    if (response != null) {
                        Message msg = Message.obtain();
                        String sta = response.getString("sta");
                        // A "sta" of "1" means success: "data" is parsed and sent as message 1.
                        // Otherwise the server's "msg" is sent under HANDLER_MSG_REQUEST_FAILED,
                        // and the handler toasts it.
                        if ("1".equals(sta)) {
                            JSONObject data = response.getJSONObject("data");
                            msg.what = 1;
                            msg.obj = HotelDetailBean.parseHotelDetailBean(data);
                        } else {
                            String errorMsg = response.getString("msg");
                            msg.what = HANDLER_MSG_REQUEST_FAILED;
                            msg.obj = errorMsg.toString();
                            LogUtils.d(TAG, errorMsg.toString());
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(HANDLER_MSG_REQUEST_ERROR);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(HANDLER_MSG_REQUEST_ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "VolleyError: " + error);
                // Network failures use code 3. The handler then marks the detail load done and
                // toasts a network error.
                mHandler.sendEmptyMessage(3);
            }
        });
        // The request is queued with this activity, the same object reLoadAllData passes to
        // cancelAll.
        BaseApplication.getInstance().addToRequestQueue(reqGet, this);
    }


    /**
     * Both flags are reset by reLoadAllData and set only through sendHotelStopLoadingMsg. The
     * stop-loading message stops the icon only when both are true.
     */
    private boolean isInfoLoadDone;
    private boolean isRoomLoadDone;

    private void reLoadAllData() {
        isInfoLoadDone = false;
        isRoomLoadDone = false;
        // Cancels requests still queued under this activity before new ones start, so a reload
        // does not also process answers from the previous round.
        BaseApplication.getInstance().getRequestQueue().cancelAll(this);
        reloadRoomListData();
        reLoadHotelDetail();

    }


    @Override
    public void onClick(View v) {
        // Each clickable area is matched by identity against the fields bound in findViewById.
        if (v == mBackBtn) {
            this.onBackPressed();
        } else if (v == mReloadBtn) {
            reLoadAllData();
        } else if (v == mHotelLocationLL) {
            // 酒店位置
            if (mHotelDetailBean == null) {
                // The map needs coordinates from the detail response, so taps before it arrives
                // are ignored.
                return;
            }
            MapBean map = new MapBean();
            LocationBean location = new LocationBean();
            location.setLatitude(mHotelDetailBean.getHotelBaiduLat());
            location.setLongitude(mHotelDetailBean.getHotelBaiduLng());
            map.setLocationBean(location);
            map.setParentCategoryName("住宿");
            map.setSnippet(mHotelDetailBean.getHotelAddress());
            map.setTitle(mHotelDetailBean.getHotelName());
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("MapBean", map);
            startActivity(intent);
        } else if (v == mHotelPhotoRL) { // 跳转大图视图
            if (mHotelDetailBean == null) {
                return;
            }
            // Opens the big-photo viewer at the first image, using each photo's 500-size URL. With
            // no photos the tap does nothing.
            if (mHotelDetailBean.getHotelMorePhotoList().size() > 0) {
                Intent intent = new Intent(getApplicationContext(), StoreDeatailBigPhoto.class);
                ArrayList<String> imgList = new ArrayList<>();
                for (HotelDetailPhotoBean photoBean : mHotelDetailBean.getHotelMorePhotoList()) {
                    imgList.add(photoBean.getPhoto500());
                }
                intent.putStringArrayListExtra("bigimagelist", imgList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        } else if (v == mHotelStartDateRL) {
            // The displayed date is split into year, month and day. The month is 1-based here,
            // since showPickerDialog subtracts 1. isLeave is false for check-in and true for
            // check-out.
            String[] splitDate = HotelUtils.getSplitString(mHotelStartDateTv.getText().toString());
            showPickerDialog(mHotelStartDateRL.getId(), Integer.parseInt(splitDate[0]),
                    Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[2]), false);
        } else if (v == mHotelEndDateRL) {
            String[] splitDate = HotelUtils.getSplitString(mHotelEndDateTv.getText().toString());
            showPickerDialog(mHotelEndDateRL.getId(), Integer.parseInt(splitDate[0]),
                    Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[2]), true);
        }
    }


    /**
     * The picker view and dialog are built once and reused. The initial range of today to tomorrow
     * is replaced by showPickerDialog before every show.
     */
    private void initDatePickerDialog() {
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_MONTH, 1);

        mCalendarPickerView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog, null, false);
        mCalendarPickerView.init(new Date(), maxCal.getTime())
                .withSelectedDate(new Date())
        ;

        mDatePickerDialog = new Dialog(this, R.style.popup_dialog_anim);
        mDatePickerDialog.setContentView(mCalendarPickerView);
        mDatePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Resizes the calendar once the dialog window exists.
                mCalendarPickerView.fixDialogDimens();
            }
        });


        mCalendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateUnselected(Date date) {

            }

            @Override
            public void onDateSelected(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is 0-based and is passed as is. onDatePickerSelected relies on
                // that.
                onDatePickerSelected(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // One tap both applies the date and closes the dialog.
                mDatePickerDialog.dismiss();
            }
        });
    }


    /**
     * month is 1-based. Check-out allows the day after the current check-in up to today plus 56
     * days. Check-in allows today up to today plus 55 days, so a one-night stay starting on the
     * last allowed check-in day still fits.
     */
    private void showPickerDialog(int id, int year, int month, int day, boolean isLeave) {
        Date minDate;
        Date maxDate;
        if (isLeave) {
            String[] splitDate = HotelUtils.getSplitString(mHotelStartDateTv.getText().toString());
            Calendar minCal = Calendar.getInstance();
            minCal.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]) - 1,
                    Integer.parseInt(splitDate[2]));
            // The check-out minimum is one day after the displayed check-in date.
            minCal.add(Calendar.DAY_OF_MONTH, 1);
            minCal.clear(Calendar.HOUR);
            minCal.clear(Calendar.MINUTE);
            minCal.clear(Calendar.SECOND);
            minDate = minCal.getTime();

            Calendar maxCal = Calendar.getInstance();
            maxCal.add(Calendar.DAY_OF_MONTH, 56);
            maxCal.clear(Calendar.HOUR);
            maxCal.clear(Calendar.MINUTE);
            maxCal.clear(Calendar.SECOND);

            maxDate = maxCal.getTime();

        } else {
            Calendar minCal = Calendar.getInstance();
            minCal.clear(Calendar.HOUR);
            minCal.clear(Calendar.MINUTE);
            minCal.clear(Calendar.SECOND);
            minDate = minCal.getTime();

            Calendar maxCal = Calendar.getInstance();
            maxCal.add(Calendar.DAY_OF_MONTH, 55);
            maxCal.clear(Calendar.HOUR);
            maxCal.clear(Calendar.MINUTE);
            maxCal.clear(Calendar.SECOND);
            maxDate = maxCal.getTime();
        }
        Calendar calendar = Calendar.getInstance();
        // Converts the 1-based month to Calendar's 0-based field, at midnight, to preselect the
        // shown date.
        calendar.set(year, month - 1, day, 0, 0, 0);
        mCalendarPickerView.init(minDate, maxDate).withSelectedDate(calendar.getTime());
        // The tapped row's view id is stored as the tag, so onDatePickerSelected knows which field
        // the picked date belongs to.
        mCalendarPickerView.setTag(id);


        mDatePickerDialog.show();
    }


    /**
     * monthOfYear is 0-based. After writing the picked date, it checks the night count. Below 1,
     * check-out becomes the day after check-in. Above 28, the other date is moved to make exactly
     * 28 nights. For example, with check-in on day D, picking day D+30 as check-out gives 30, so
     * check-out becomes D+28 and the count shows 28.
     */
    private void onDatePickerSelected(int year, int monthOfYear, int dayOfMonth) {
        String result = HotelUtils.getCurrentDateFormatString(year, monthOfYear, dayOfMonth);

        // Marks that the user chose dates, so init restores the saved pair next time instead of
        // resetting to today.
        PreferencesUtils.putBoolean(getApplicationContext(), "IS_REOPEN", false);
        if (Integer.parseInt(mCalendarPickerView.getTag().toString()) == mHotelEndDateRL.getId()) {
            // 离店
            mHotelEndDateTv.setText(result);
        } else if (Integer.parseInt(mCalendarPickerView.getTag().toString()) == mHotelStartDateRL.getId()) {
            mHotelStartDateTv.setText(result);
        }
        // 判断日期是否有效
        int count = HotelUtils.getDateCount(mHotelStartDateTv.getText().toString(),
                mHotelEndDateTv.getText().toString());
        // Catches check-out on or before check-in, including the two dates being equal.
        if (count < 1) {
            String[] splitDate = HotelUtils.getSplitString(mHotelStartDateTv.getText().toString());
            if (Integer.parseInt(mCalendarPickerView.getTag().toString()) == mHotelEndDateRL.getId()) {
                mHotelEndDateTv.setText(HotelUtils.getNextDayDateFormatString(Integer.parseInt(splitDate[0]),
                        Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[2])));
            } else if (Integer.parseInt(mCalendarPickerView.getTag().toString()) == mHotelStartDateRL.getId()) {
                // monthOfYear + 1 because this overload takes a 1-based month, like the split
                // strings used just above.
                mHotelEndDateTv.setText(HotelUtils.getNextDayDateFormatString(year, monthOfYear + 1, dayOfMonth));
            }
            ToastUtils.showOnceLongToast(getApplicationContext(), "离店日期应在入住日期之后");
            mHotelCountDateTv.setText(String.format(getString(R.string.hotel_order_date_count), 1));
            mHotelCountDateTv.setTag(1);
        } else if (count > 28) {
            ToastUtils.showOnceLongToast(getApplicationContext(), "每次最多只能订房28天");
            if (Integer.parseInt(mCalendarPickerView.getTag().toString()) == mHotelEndDateRL.getId()) {
                String[] splitDate = HotelUtils.getSplitString(mHotelStartDateTv.getText().toString());
                Calendar tempCal = Calendar.getInstance();
                tempCal.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]) - 1,
                        Integer.parseInt(splitDate[2]), 0, 0, 0);
                tempCal.add(Calendar.DAY_OF_MONTH, 28);
                // This overload takes Calendar's 0-based month, so tempCal's fields pass straight
                // through.
                mHotelEndDateTv.setText(HotelUtils.getCurrentDateFormatString(tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH)));
            } else if (Integer.parseInt(mCalendarPickerView.getTag().toString()) == mHotelStartDateRL.getId()) {
                String[] splitDate = HotelUtils.getSplitString(mHotelEndDateTv.getText().toString());
                Calendar tempCal = Calendar.getInstance();
                tempCal.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]) - 1,
                        Integer.parseInt(splitDate[2]), 0, 0, 0);
                // When check-in was edited, check-in is moved to 28 days before check-out, keeping
                // the check-out the user already had.
                tempCal.add(Calendar.DAY_OF_MONTH, -28);
                mHotelStartDateTv.setText(HotelUtils.getCurrentDateFormatString(tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH)));
            }
            mHotelCountDateTv.setText(String.format(getString(R.string.hotel_order_date_count), 28));
            mHotelCountDateTv.setTag(28);
        } else {
            mHotelCountDateTv.setText(String.format(getString(R.string.hotel_order_date_count), count));
            mHotelCountDateTv.setTag(count);
        }
        // Both dates are saved only after validation. init restores them only if the start is not
        // before today.
        PreferencesUtils.putString(getApplicationContext(), "HOTEL_START_DATE",
                mHotelStartDateTv.getText().toString());
        PreferencesUtils.putString(getApplicationContext(), "HOTEL_END_DATE",
                mHotelEndDateTv.getText().toString());
        // Only rooms depend on the dates, so the detail is not refetched.
        reloadRoomListData();
    }

    /**
     * Starts the spinner and asks the order tab to load rooms for the hotel id and the converted
     * dates. The room-list flag is set only through the public sendHotelStopLoadingMsg with a true
     * second argument. This class itself always passes false there.
     */
    private void reloadRoomListData() {
        String startDate = HotelUtils.getParamString(mHotelStartDateTv.getText().toString());
        String endDate = HotelUtils.getParamString(mHotelEndDateTv.getText().toString());
        changeReloadAnimation(true);
        mOrderTabFragment.reloadData(mHotelListBean.getId(), startDate, endDate);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive.
     * Messages arriving after the activity is collected are dropped.
     */
    @SuppressWarnings("deprecation")
    static class HotelDetailInfoHandler extends Handler {

        WeakReference<HotelDetailInfoActivity> mActivity;

        HotelDetailInfoHandler(HotelDetailInfoActivity activity) {
            mActivity = new WeakReference<HotelDetailInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HotelDetailInfoActivity theActivity = mActivity.get();
            if (theActivity != null) {
                switch (msg.what) {
                    case 1:
                        // Storing the bean enables the location and photo taps and getHotelBean. A
                        // null bean means parsing gave nothing, so the method toasts and leaves
                        // the views untouched.
                        theActivity.mHotelDetailBean = (HotelDetailBean) msg.obj;
                        if (theActivity.mHotelDetailBean == null) {
                            ToastUtils.showShortToast(theActivity, "数据加载错误,请刷新重试!");
                            return;
                        }
                        theActivity.mHotelNameTv.setText(theActivity.mHotelDetailBean.getHotelName());
                        theActivity.mHotelScoreTv.setText(String.format(theActivity.getString(R.string
                                .hotel_info_score), theActivity.mHotelDetailBean.getHotelScoreRate()));
                        theActivity.mHotelCommentTv.setText(String.format(theActivity.getString(R
                                        .string.hotel_info_conmment),
                                theActivity.mHotelDetailBean.getHotelScore()));
                        theActivity.mHotelLocationTv.setText(theActivity.mHotelDetailBean.getHotelAddress());
                        theActivity.mBitMapUtils.display(theActivity.mHotelPhoto,
                                theActivity.mHotelDetailBean.getHotelImageUrl());

                        // The detail tab is filled from the same bean the header uses.
                        theActivity.mDetailTabFragment.reloadData(theActivity.mHotelDetailBean);
                        break;
                    case 3:
                        theActivity.sendHotelStopLoadingMsg(true, false);
                        ToastUtils.showShortToast(theActivity, theActivity.getString(R.string.network_error));
                        break;
                    case HANDLER_MSG_REQUEST_FAILED:
                        if (msg.obj != null) {
                            ToastUtils.showShortToast(theActivity, msg.obj.toString());
                        }
                        break;
                    case 32:
                        if (msg.obj != null) {
                            ToastUtils.showShortToast(theActivity, msg.obj.toString());
                        }
                        break;
                    case HANDLER_MSG_STOP_LOADING:
                        // Only the first of the two completions to arrive leaves the icon
                        // spinning. The second one stops it.
                        if (theActivity.isRoomLoadDone && theActivity.isInfoLoadDone) {
                            theActivity.changeReloadAnimation(false);
                        }
                        break;
                    case HANDLER_MSG_REQUEST_ERROR:
                        LogUtils.d(TAG, "response == null");
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Created when the activity is constructed on the main thread. It binds to that thread's
     * looper, so handleMessage can touch views.
     */
    HotelDetailInfoHandler mHandler = new HotelDetailInfoHandler(this);


    /**
     * Flags only ever become true here, and a false argument leaves a flag unchanged. Stopping is
     * posted through the handler rather than done directly.
     */
    public void sendHotelStopLoadingMsg(boolean isDetailInfoDone, boolean isRoomListDone) {
        if (isDetailInfoDone) {
            isInfoLoadDone = true;
        }
        if (isRoomListDone) {
            isRoomLoadDone = true;
        }
        mHandler.sendEmptyMessage(HANDLER_MSG_STOP_LOADING);
    }


    /**
     * Sets the pager's layout height in pixels.
     */
    public void setViewPagerHeight(int height) {
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = height;
        mViewPager.setLayoutParams(params);
    }

    @SuppressWarnings("deprecation")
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

    /**
     * Returns the night count stored as the tag, for example "3" for three nights.
     */
    public String getTimeCount() {
        return mHotelCountDateTv.getTag().toString();
    }


    /**
     * The header and pager move as a pair, so the pager's top stays at the header's bottom.
     * Expanded means the header is at 0 and the pager at mHeaderHeight. Folded means the header is
     * at -mHeaderHeight and the pager at 0. A duration of 0 jumps there at once. The helper is
     * told the new state.
     */
    private void headerExpand(long duration) {
        ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(duration).setInterpolator(mInterpolator).start();
        ViewCompat.animate(mViewPager).translationY(mHeaderHeight).setDuration(duration).setInterpolator(mInterpolator)
                .start();
        mViewPagerHeaderHelper.setHeaderExpand(true);
    }

    private void headerFold(long duration) {
        ViewCompat.animate(mHeaderLayout).translationY(-mHeaderHeight).setDuration(duration).setInterpolator(
                mInterpolator).start();
        ViewCompat.animate(mViewPager).translationY(0).setDuration(duration).setInterpolator(mInterpolator).start();
        mViewPagerHeaderHelper.setHeaderExpand(false);
    }

    /**
     * Asks the listener stored at the current pager index whether that tab's content is being
     * dragged.
     */
    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        return mScrollableListenerArrays.valueAt(mViewPager.getCurrentItem()).isViewBeingDragged(event);
    }

    @Override
    public void onMoveStarted(float eventY) {
    }

    /**
     * Adds the drag delta to the header's offset and clamps it to the folded and expanded ends.
     * For example, with mHeaderHeight 300 and the header at -100, a delta of -50 puts the header
     * at -150 and the pager at 150. A delta of +150 would reach 50, so the header fully expands.
     */
    @Override
    public void onMove(float eventY, float yDx) {
        float headerTranslationY = ViewCompat.getTranslationY(mHeaderLayout) + yDx;
        if (headerTranslationY >= 0) {
            headerExpand(0);
        } else if (headerTranslationY <= -mHeaderHeight) {
            headerFold(0);
        } else {
            ViewCompat.animate(mHeaderLayout).translationY(headerTranslationY).setDuration(0).start();
            ViewCompat.animate(mViewPager).translationY(mHeaderHeight + headerTranslationY).setDuration(0).start();
        }
    }

    @Override
    public void onMoveEnded(boolean isFling, float flingVelocityY) {
        float headerY = ViewCompat.getTranslationY(mHeaderLayout);
        // A header already resting at either end is left alone.
        if (headerY != 0f && headerY != -mHeaderHeight) {
            // A negative initial-minus-last difference means the finger moved down by more than
            // the slop, so the header expands. A difference above the slop means it moved up, so
            // the header folds. Within the slop, the header snaps to the nearer end. For example,
            // with mHeaderHeight 300, -120 is above -150 and expands.
            if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() < -mTouchSlop) {
                headerExpand(headerMoveDuration(true, headerY, isFling, flingVelocityY));
            } else if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() > mTouchSlop) {
                headerFold(headerMoveDuration(false, headerY, isFling, flingVelocityY));
            } else if (headerY > -mHeaderHeight / 2f) {
                headerExpand(headerMoveDuration(true, headerY, isFling, flingVelocityY));
            } else {
                headerFold(headerMoveDuration(false, headerY, isFling, flingVelocityY));
            }
        }
    }

    /**
     * For a fling, the duration is the remaining distance divided by the speed in px/ms, times
     * 1.5, capped at 300ms. For example, with height 300, current -100 and a velocity of 2000
     * px/s, expanding covers 200px at 2 px/ms: 100ms × 1.5 = 150ms. Folding covers 100px: 75ms. A
     * zero velocity gives infinity, which the cap turns into 300.
     */
    private long headerMoveDuration(boolean isExpand, float currentHeaderY, boolean isFling, float velocityY) {
        long defaultDuration = DEFAULT_DURATION;
        if (isFling) {
            defaultDuration = (long) (DEFAULT_DAMPING * ((isExpand ? Math.abs(mHeaderHeight) - Math.abs(currentHeaderY) :
                    Math.abs(currentHeaderY)) / (Math.abs(velocityY) / 1000f)));
            if (defaultDuration > DEFAULT_DURATION) {
                defaultDuration = DEFAULT_DURATION;
            }
        }
        return defaultDuration;
    }

    /**
     * Registrations are keyed by the position the fragment reports, and a later one replaces an
     * earlier one at the same position.
     */
    @Override
    public void onFragmentAttached(ScrollableListener listener, int position) {
        mScrollableListenerArrays.put(position, listener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener fragment, int position) {
        mScrollableListenerArrays.remove(position);
    }

    @Override
    public boolean onLayoutInterceptTouchEvent(MotionEvent ev) {
        // The helper receives the combined header and tab height along with the event.
        return mViewPagerHeaderHelper.onLayoutInterceptTouchEvent(ev, mTabHeight + mHeaderHeight);
    }

    @Override
    public boolean onLayoutTouchEvent(MotionEvent ev) {
        return mViewPagerHeaderHelper.onLayoutTouchEvent(ev);
    }
}
