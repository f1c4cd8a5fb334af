/*
 * Shows the booking form for one room plan passed in the launching intent, lets the user pick 1 to
 * 6 rooms and an arrival window, and submits the order. onCreate binds views, wires listeners,
 * then reads the intent extras; init finishes the activity when the room or hotel bean is missing.
 * Room count and arrival choice feed getIsAssure, whose result toggles the guarantee row and
 * blocks submission until HotelCardEditActivity returns guarantee data through onActivityResult.
 * Submission builds a CommitOrderbean, sends it as an EncryptGetRequest on the application request
 * queue, and on success opens HotelOrderResultActivity and finishes.
 */
package com.welvemex.hotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.config.Constant;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.CommonClickUtils;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.RegexUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.MySpinner;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.adapter.RoomPriceDetailAdapter;
import com.welvemex.hotel.bean.CommitOrderbean;
import com.welvemex.hotel.bean.EnsureInfoBean;
import com.welvemex.hotel.bean.HotelCommitReplyBean;
import com.welvemex.hotel.bean.HotelDetailBean;
import com.welvemex.hotel.bean.HotelRoomBean;
import com.welvemex.hotel.bean.HotelRoomCardRule;
import com.welvemex.hotel.bean.HotelRoomDailyPrice;
import com.welvemex.hotel.bean.HotelRoomPlanBean;
import com.welvemex.ui.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店预订界面
 * 
 * @ClassName: HotelOrderCommitActivity
 * @Description: 酒店预订界面
 */
public class HotelOrderCommitActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = HotelOrderCommitActivity.class.getSimpleName();

    /**
     * Room-count picker; its selected position plus one becomes RoomNum.
     */
    private MySpinner mHotelRoomCountSp;

    /**
     * Arrival picker with two entries: the guarantee rule's time window at position 0 and an
     * "other" entry at position 1.
     */
    private MySpinner mHotelArriveTimeSp;

    /**
     * Lists each night's price in the popup grid; created in initOrderInfoPopupwindow from the
     * plan's daily prices.
     */
    private RoomPriceDetailAdapter mRoomPriceDetailAdapter;

    // 价格详情底部弹窗、底部弹窗
    private PopupWindow price_detail_window;

    // 底部弹窗视图
    private View window_commitorder;

    /**
     * Grid inside the popup view that shows each night's price.
     */
    private GridView roomprice_detail_Gv;

    /**
     * The popup's own detail label; clicking it dismisses the popup.
     */
    private TextView window_show_detail_Tv;

    /**
     * The popup's total price label, refreshed from RoomNum every time the popup is shown.
     */
    private TextView window_hotel_order_price_Tv;

    /**
     * The popup's submit button; onClick validates and sends the order exactly as for mCommitBtn,
     * then also dismisses the popup.
     */
    private Button window_order_commit_Btn;

    private View mBackBtn;

    private TextView mHotelNameTv;

    private TextView mHotelStartDateTv;

    private TextView mHotelEndDateTv;

    private TextView mHotelDateCountTv;

    /**
     * Room passed in as "roomInfo"; its room plan supplies the price, the guarantee rule, the plan
     * id and the daily prices.
     */
    private HotelRoomBean mRoomBean;

    /**
     * Hotel passed in as "hotelInfo"; supplies the hotel id for the order and the name, address
     * and coordinates handed to the result screen.
     */
    private HotelDetailBean mHotelDetailBean;

    private TextView mHotelRoomNameTv;

    private TextView mHotelRoomInfoOneTv;

    private TextView mHotelRoomInfoTwoTv;

    /**
     * Labels for 1 to 6 rooms, indexed by spinner position.
     */
    private ArrayList<String> roomNumList;

    private ArrayList<String> arriveTimeList;

    /**
     * Rooms booked, 1 to 6; multiplies the per-room total price and is sent as the room count.
     */
    private int RoomNum = 1;

    private TextView mHotelPrivoderTv;

    private TextView mHotelPriceTv;

    private TextView mHotelPriceDetailTv;

    // 订房信息
    private RelativeLayout mHotelRoomInfoRL;

    // 担保信息
    private RelativeLayout mHotelDanBaoRL;

    // 提交按钮
    private Button mCommitBtn;

    // 是否担保
    private boolean isAssure;
    
    // 是否准时到达
    private boolean isIntime;

    // 担保信息对象
    private EnsureInfoBean mEnsureInfoBean;

    // 用户是否填写担保信息
    private boolean isWriteEnsureInfo;

    // 酒店担保规则
    private HotelRoomCardRule mHotelRoomCardRule;

    /**
     * Static arrival text, shown in place of the arrival picker when no guarantee is needed or the
     * rule has no complete time window.
     */
    private TextView arrive_time_Tv;

    // 提交的Bean值
    private CommitOrderbean mCommitOrderbean;

    private EditText mHotelOrderPersonTv;

    private EditText mHotelOrderMobileTv;

    /**
     * Request code for the guarantee editor; onActivityResult accepts results only for this same
     * value 1.
     */
    private static final int requestCode = 1;

    /**
     * Root layout height, captured before every draw and used as the price popup's height.
     */
    private int activityheight;

    /**
     * Room plan taken from mRoomBean; the popup is built only when this is non-null.
     */
    private HotelRoomPlanBean mSingleRoomBean;

    /**
     * Hotel id sent with the order, taken from the hotel bean.
     */
    private String dldHotelId;

    private String roomId;

    private String planId;

    /**
     * Check-in date in dash-separated form, produced by formatDateTime from comeTime.
     */
    private String comeDate;

    private String leaveDate;

    /**
     * Nights count parsed from timeCount, shown in the header.
     */
    private int dateCount;

    /**
     * Raw check-in string from the intent; formatted for the request by formatDateTime and for
     * display by getDateTime.
     */
    private String comeTime;

    private String endTime;

    /**
     * Nights count as received in the extras; initData parses it with Integer.parseInt.
     */
    private String timeCount;

    // 订单号
    private String orderUuid = java.util.UUID.randomUUID().toString();

    /**
     * Latest arrival time sent with the order: the rule's start time for the window entry,
     * otherwise 14:00.
     */
    private String lastComeTime;

    private RelativeLayout parent_Rlyt;

    /**
     * Banner showing the plan's card description; initData hides it when the description is blank.
     */
    private RelativeLayout ensure_info_Rlyt;

    private TextView ensure_info_Tv;
    
    /**
     * The order matters: listeners need the views found first, and init fills those views and may
     * finish the activity when extras are missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order_commit);
        findViewById();
        setListener();
        init();
    }

    protected void findViewById() {
        parent_Rlyt = (RelativeLayout) findViewById(R.id.parent_Rlyt);
        // Runs before every draw, so activityheight follows layout changes; the popup is created
        // only on the first pass where mSingleRoomBean is set, using the height measured at that
        // moment.
        parent_Rlyt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                activityheight = parent_Rlyt.getMeasuredHeight();
                if (price_detail_window == null) {
                    initOrderInfoPopupwindow(mSingleRoomBean);
                }
                // Returning true lets the draw go ahead.
                return true;
            }
        });
        ensure_info_Tv = (TextView) findViewById(R.id.danbao_info_Tv);
        ensure_info_Rlyt = (RelativeLayout) findViewById(R.id.hotel_order_commit_danbao_tips_layout);
        arrive_time_Tv = (TextView) findViewById(R.id.arrive_time_Tv);
        mBackBtn = findViewById(R.id.back_Llyt);
        mHotelNameTv = (TextView) findViewById(R.id.hotel_name);
        mHotelStartDateTv = (TextView) findViewById(R.id.hotel_start);
        mHotelEndDateTv = (TextView) findViewById(R.id.hotel_end);
        mHotelDateCountTv = (TextView) findViewById(R.id.hotel_date_count);
        mHotelRoomNameTv = (TextView) findViewById(R.id.room_name);
        mHotelRoomInfoOneTv = (TextView) findViewById(R.id.room_info_one);
        mHotelRoomInfoTwoTv = (TextView) findViewById(R.id.room_info_two);

        mHotelRoomCountSp = (MySpinner) findViewById(R.id.room_count);
        mHotelArriveTimeSp = (MySpinner) findViewById(R.id.arrive_time);
        mHotelPrivoderTv = (TextView) findViewById(R.id.privoder);
        mHotelPriceTv = (TextView) findViewById(R.id.hotel_order_price);
        mHotelPriceDetailTv = (TextView) findViewById(R.id.show_detail);
        mHotelOrderPersonTv = (EditText) findViewById(R.id.order_person);
        mHotelOrderMobileTv = (EditText) findViewById(R.id.mobile);
        mHotelRoomInfoRL = (RelativeLayout) findViewById(R.id.room_info);
        mHotelDanBaoRL = (RelativeLayout) findViewById(R.id.hotel_order_commit_danbao_layout);
        mCommitBtn = (Button) findViewById(R.id.order_commit);

        // The popup content is inflated once here, so setListener can attach clicks to its views
        // before the popup itself exists.
        window_commitorder = getLayoutInflater().inflate(R.layout.popupwindow_ordercommit, null);
        roomprice_detail_Gv = (GridView) window_commitorder.findViewById(R.id.roomprice_detail_Gv);
        window_show_detail_Tv = (TextView) window_commitorder.findViewById(R.id.show_detail);
        window_hotel_order_price_Tv = (TextView) window_commitorder.findViewById(R.id.hotel_order_price);
        window_order_commit_Btn = (Button) window_commitorder.findViewById(R.id.order_commit);
    }

    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        mHotelPriceDetailTv.setOnClickListener(this);
        mHotelRoomInfoRL.setOnClickListener(this);
        mHotelDanBaoRL.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        window_order_commit_Btn.setOnClickListener(this);
        window_show_detail_Tv.setOnClickListener(this);
        // A new room count recomputes the guarantee, since the rule can require one above a room
        // threshold, and rescales the price: per-room total 300 at position 2 gives RoomNum 3 and
        // ￥900.
        mHotelRoomCountSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mHotelRoomCountSp.setText(roomNumList.get(position));
                RoomNum = position + 1;
                isAssure = getIsAssure(mHotelRoomCardRule, RoomNum,isIntime);
                showEnsureView(mHotelDanBaoRL, isAssure);
                String price = mRoomBean.getRoomPlan().getTotalPirce();
                Log.v(TAG, "===mRoomBean.getRoomPlan().getTotalPirce()====" + price);
                if (!StringUtils.isBlank(price)) {
                    int totalprice = Integer.parseInt(price);
                    mHotelPriceTv.setText("￥" + RoomNum * totalprice);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Position 0 marks an in-window arrival, which getIsAssure counts as needing a guarantee,
        // and sends the window start as last arrival time; the "other" entry clears that flag and
        // sends 14:00.
        mHotelArriveTimeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    isIntime = true;
                    // With no rule, lastComeTime keeps its previous value.
                    if (mHotelRoomCardRule != null) {
                        lastComeTime = mHotelRoomCardRule.getStartTime();
                    }
                } else {
                    isIntime = false;
                    lastComeTime = "14:00";
                }
                isAssure = getIsAssure(mHotelRoomCardRule, RoomNum,isIntime);
                showEnsureView(mHotelDanBaoRL, isAssure);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 初始化Spinner数据
     * 
     * @Title: HotelOrderCommitActivity
     * @Description: 初始化Spinner数据
     * @param mHotelRoomCardRule
     */
    private void initSpinnerData(HotelRoomCardRule mHotelRoomCardRule) {
        // The guarantee row and arrival picker show only when a guarantee is needed; otherwise the
        // static arrival text takes the picker's place.
        showEnsureView(mHotelDanBaoRL, isAssure);
        showEnsureView(mHotelArriveTimeSp, isAssure);
        showEnsureView(arrive_time_Tv, !isAssure);
        // 房间数量
        roomNumList = new ArrayList<String>();
        // Offers 1 to 6 rooms; the loop stops before 7.
        for (int i = 1; i < 7; i++) {
            roomNumList.add(i + "间");
        }
        mHotelRoomCountSp.setData(roomNumList);
        // 到店时间
        arriveTimeList = new ArrayList<String>();
        // Entry 0 joins the rule's start and end time with a dash; entry 1 is the fallback choice.
        arriveTimeList.add(mHotelRoomCardRule.getStartTime() + "-" + mHotelRoomCardRule.getEndTime());
        arriveTimeList.add("其他");
        mHotelArriveTimeSp.setData(arriveTimeList);
        mHotelArriveTimeSp.setText(arriveTimeList.get(0));
        // Without both window ends the picker is hidden even when a guarantee is needed, and 14:00
        // becomes the last arrival time.
        if (!StringUtils.isBlank(mHotelRoomCardRule.getStartTime()) && !StringUtils.isBlank(mHotelRoomCardRule.getEndTime())) {
            lastComeTime = mHotelRoomCardRule.getStartTime();
        } else {
            showEnsureView(mHotelArriveTimeSp, false);
            showEnsureView(arrive_time_Tv, true);
            lastComeTime = "14:00";
        }
    }

    protected void init() {
        // Expects roomInfo and hotelInfo beans plus comeTime, endTime and timeCount strings;
        // without both beans the activity finishes and shows nothing.
        if (getIntent().getExtras() != null) {
            mRoomBean = (HotelRoomBean) getIntent().getExtras().getSerializable("roomInfo");
            mHotelDetailBean = (HotelDetailBean) getIntent().getExtras().getSerializable("hotelInfo");
            comeTime = getIntent().getExtras().getString("comeTime");
            endTime = getIntent().getExtras().getString("endTime");
            timeCount = getIntent().getExtras().getString("timeCount");
        }
        if (mRoomBean != null && mHotelDetailBean != null) {
            mSingleRoomBean = mRoomBean.getRoomPlan();
            LogUtils.v(TAG, "mRoomBean" + mRoomBean.toString());
            LogUtils.v(TAG, "mHotelDetailBean" + mHotelDetailBean.toString());
            initData();
            // Receives the rule that initData loads, so initData must run first.
            initSpinnerData(mHotelRoomCardRule);
        } else {
            finish();
        }

    }

    private void initData() {
        // The rule is read before anything else because isAssure and isIntime depend on it; a rule
        // with a start time begins in the in-window state that matches spinner position 0.
        mHotelRoomCardRule = mRoomBean.getRoomPlan().getCardRule();
        LogUtils.v(TAG, mHotelRoomCardRule.toString());
        if (!StringUtils.isBlank(mHotelRoomCardRule.getStartTime())) {
            isAssure = getIsAssure(mHotelRoomCardRule, RoomNum, true);
            isIntime = true;
        } else {
            isAssure = getIsAssure(mHotelRoomCardRule, RoomNum, false);
            isIntime = false;
        }
        // timeCount must hold an integer string for this parse to succeed.
        dateCount = Integer.parseInt(timeCount);
        comeDate = formatDateTime(comeTime);
        leaveDate = formatDateTime(endTime);
        dldHotelId = mHotelDetailBean.getHotelId();
        roomId = mRoomBean.getRoomId();
        planId = mRoomBean.getRoomPlan().getPlanId();
        // Area, plan name and bed type are joined with backspace characters between them.
        String roomInfo = mRoomBean.getRoomArea() + "平米" + "\b" + mRoomBean.getRoomPlan().getPlanName()
                + "\b" + mRoomBean.getRoomBed();
        mHotelNameTv.setText(mHotelDetailBean.getHotelName());
        mHotelRoomNameTv.setText(mRoomBean.getRoomName());
        mHotelStartDateTv.setText("入住：" + getDateTime(comeTime));
        mHotelEndDateTv.setText("离开：" + getDateTime(endTime));
        mHotelDateCountTv.setText("共" + dateCount + "晚");
        mHotelRoomInfoOneTv.setText(roomInfo);
        mHotelRoomInfoTwoTv.setText(mRoomBean.getRoomNotes());

        // Initial price for one room; the room-count listener recomputes it on each selection.
        if (!StringUtils.isBlank(mRoomBean.getRoomPlan().getTotalPirce())) {
            int totalprice = Integer.parseInt(mRoomBean.getRoomPlan().getTotalPirce());
            mHotelPriceTv.setText("￥" + RoomNum * totalprice);
        }

        mHotelPrivoderTv.setText("去哪儿网");
        // The card description banner appears only when the plan carries non-blank text.
        if (StringUtils.isBlank(mRoomBean.getRoomPlan().getCardDesc())) {
            ensure_info_Rlyt.setVisibility(View.GONE);
        } else {
            ensure_info_Rlyt.setVisibility(View.VISIBLE);
            ensure_info_Tv.setText(mRoomBean.getRoomPlan().getCardDesc());
        }
    }

    /**
     * 根据担保规则、房间数量和到店时间判断是否需要担保
     * 
     * @param mHotelRoomCardRule
     * @param RoomNum
     * @param isIntime
     * @return
     */
    private boolean getIsAssure(HotelRoomCardRule mHotelRoomCardRule, int RoomNum, boolean isIntime) {
        // Returns false for a missing rule or status and for any status other than "1". With
        // status "1" a guarantee is needed when noRule is "1", when rooms is non-zero and RoomNum
        // exceeds it, or when arrival is in the window. Example: rooms 2 and RoomNum 3 gives true
        // even for the "other" arrival; rooms 0 skips the count test.
        boolean judge = false;
        if (mHotelRoomCardRule == null) {
            return judge;
        }
        if (mHotelRoomCardRule.getStatus() == null) {
            return judge;
        }
        if ("1".equals(mHotelRoomCardRule.getStatus())) {
            if ("1".equals(mHotelRoomCardRule.getNoRule())) {
                judge = true;
            } else if (mHotelRoomCardRule.getRooms() != 0 && RoomNum > mHotelRoomCardRule.getRooms()) {
                judge = true;
            } else if(isIntime){
                judge = true;
            }
        }
        LogUtils.v(TAG, "====getIsAssure====" + judge);
        return judge;
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows free their layout space.
     */
    private void showEnsureView(View view, boolean isShowing) {
        if (isShowing) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only result code 1 for request code 1 with data; the parameter shadows the field of
     * the same name. The stored bean is sent back to the editor next time and marks guarantee info
     * as filled, which unblocks submission.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "=========onActivityResult============");
        if (1 == resultCode && 1 == requestCode && data != null) {
            mEnsureInfoBean = (EnsureInfoBean) data.getExtras().getSerializable("EnsureInfoBean");
            isWriteEnsureInfo = true;
        }
    }

    public void onClick(View v) {
        if (v == mBackBtn) {
            onBackPressed();
        } else if (v == mHotelRoomCountSp || v == mHotelArriveTimeSp) {
        } else if (v == mHotelPriceDetailTv) {
            showOrderInfoPopupWindow();
        } else if (v == window_show_detail_Tv) {
            dismissOrderInfoPopupwindow();
        } else if (v == mHotelRoomInfoRL) {
            // Opens room details with the current room bean and index -1.
            Intent intent = new Intent(this, HotelRoomDetailActivity.class);
            intent.putExtra("index", -1);
            intent.putExtra("roomInfo", mRoomBean);
            startActivity(intent);
        } else if (v == mHotelDanBaoRL) {
            // Ignores a rapid second tap so the guarantee editor is not launched twice.
            if (CommonClickUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(this, HotelCardEditActivity.class);
            if (mEnsureInfoBean != null) {
                intent.putExtra("EnsureInfoBean", mEnsureInfoBean);
            }
            startActivityForResult(intent, requestCode);
        } else if (v == mCommitBtn || v == window_order_commit_Btn) {
            // 人名
            String guestName = mHotelOrderPersonTv.getText().toString().trim();
            // 手机号码
            String guestMobile = mHotelOrderMobileTv.getText().toString().trim();
            // Checks stop at the first failure, in this order: name, mobile present, mobile
            // format, then guarantee info when one is required.
            if (StringUtils.isBlank(guestName)) {
                ToastUtils.showOnceToast(this, "入住人名不能为空");
                return;
            } else if (StringUtils.isBlank(guestMobile)) {
                ToastUtils.showOnceToast(this, "入住人手机号码不能为空");
                return;
            } else if (!RegexUtils.checkMobile(guestMobile)) {
                ToastUtils.showOnceToast(this, "输入手机号码不合法");
                return;
            } else if (!isWriteEnsureInfo && isAssure) {
                ToastUtils.showOnceToast(this, "请填写担保信息");
                return;
            }
            mCommitOrderbean = getCommitOrderbean(guestName, guestMobile);
            httpCommitOrder();
            // The request runs asynchronously, so the popup closes right after sending, before any
            // response.
            if (v == window_order_commit_Btn) {
                dismissOrderInfoPopupwindow();
            }
        }
    }

    /**
     * 
     * 
     * @Title: HotelOrderCommitActivity
     * @Description: 请求参数
     * @param guestMobile
     * @param guestName
     * 
     * @return
     */
    private CommitOrderbean getCommitOrderbean(String guestName, String guestMobile) {
        // Copies ids and dates captured in initData and the spinner state; orderUuid is fixed per
        // activity instance, so repeated submits send the same value.
        CommitOrderbean bean = new CommitOrderbean();
        bean.setOrderFrom("2");
        bean.setDldHotelId(dldHotelId);
        bean.setPlanId(planId);
        bean.setRoomId(roomId);
        bean.setRoomNum(RoomNum + "");
        bean.setGuestName(guestName);
        bean.setGuestMobile(guestMobile);
        bean.setComeDate(comeDate);
        bean.setLeaveDate(leaveDate);
        bean.setOrderUuid(orderUuid);
        bean.setLastComeTime(lastComeTime);
        // userId stays unset when no user is stored.
        User user = PreferencesUtils.getUserInfo(getApplicationContext());
        if (user != null) {
            bean.setUserId(user.id);
        }
        return bean;
    }

    /**
     * 
     * @Title: HotelOrderCommitActivity
     * @Description: 提交订单
     */
    private void httpCommitOrder() {
        // The progress dialog is closed in both the success and the error callback.
        showProgressDialog("订单提交中...", true);
        HashMap<String, String> params = null;
        // The parameter set depends on whether guarantee data was ever returned, not on the
        // current isAssure, so data entered earlier is still sent after the choices change.
        if (mEnsureInfoBean == null) {
            params = RequestParamsHelper.getCommitOrderWithoutEnsureParams(mCommitOrderbean);
        } else {
            params = RequestParamsHelper.getCommitOrderWithEnsureParams(mCommitOrderbean, mEnsureInfoBean);
        }
        EncryptGetRequest request = new EncryptGetRequest("https://api.hotelbooking.example/?act=hotel&op=newOrder", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.v(TAG, response.toString());
                        dismissProgressDialog();
                        if (response != null) {
                            HotelCommitReplyBean bean = HotelCommitReplyBean
                                    .parseHotelCommitReplyBean(response);
                            // Status "1" opens the result screen with order id, serial, hotel and
                            // room details, room count and guarantee flag, then finishes this form
                            // so back does not return to it.
                            if (bean.getSta().equals("1")) {
                                String orderId = bean.getOrderId();
                                String orderSn = bean.getOrderSn();
                                Intent intent = new Intent(HotelOrderCommitActivity.this,
                                        HotelOrderResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderNumber", orderId);
                                bundle.putString("orderSn", orderSn);
                                bundle.putString("hotelName", mHotelDetailBean.getHotelName());
                                bundle.putString("roomName", mRoomBean.getRoomName());
                                bundle.putString("count", RoomNum + "");
                                bundle.putString("address", mHotelDetailBean.getHotelAddress());
                                bundle.putDouble("hotelBaiduLng", mHotelDetailBean.getHotelBaiduLng());
                                bundle.putDouble("hotelBaiduLat", mHotelDetailBean.getHotelBaiduLat());
                                bundle.putBoolean("isAssure", isAssure);
                                bundle.putSerializable("roomInfo", mRoomBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                                LogUtils.v(TAG, "orderId=>" + orderId + "====== orderSn==>"
                                        + orderSn);
                            } else {
                                // Any other status shows the server message and leaves the form
                                // open for another try.
                                String msg = bean.getMsg();
                                LogUtils.v(TAG, msg);
                                ToastUtils.showOnceToast(HotelOrderCommitActivity.this, msg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only close the dialog and log; the form stays open for another
                        // submit.
                        dismissProgressDialog();
                        LogUtils.v(TAG, error.getMessage());
                    }
                });
        // Hands the request to the application-wide request queue.
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

    /**
     * 
     * @Title: HotelOrderCommitActivity
     * @Description: 初始化价格详情底部弹出框
     * @param singleRoomBean
     */
    private void initOrderInfoPopupwindow(HotelRoomPlanBean singleRoomBean) {
        // A null plan leaves price_detail_window null, so the next pre-draw pass or show call
        // tries again. The popup spans the screen width and the measured activity height.
        if (singleRoomBean != null) {
            price_detail_window = new PopupWindow(window_commitorder, Constant.mScreenWidth, activityheight);
            price_detail_window.setOutsideTouchable(true);
            List<HotelRoomDailyPrice> dateList = singleRoomBean.getDailyPrices();
            mRoomPriceDetailAdapter = new RoomPriceDetailAdapter(this, dateList);
            roomprice_detail_Gv.setAdapter(mRoomPriceDetailAdapter);
        }
    }

    /**
     * 
     * @Title: HotelOrderCommitActivity
     * @Description: 显示价格详情底部弹出框
     */
    private void showOrderInfoPopupWindow() {
        // Builds the popup here if the pre-draw pass has not yet done so, refreshes the total for
        // the current RoomNum, and anchors it at the bottom center of the root layout.
        if (mSingleRoomBean != null) {
            if (price_detail_window == null) {
                initOrderInfoPopupwindow(mSingleRoomBean);
            }

            if (!StringUtils.isBlank(mSingleRoomBean.getTotalPirce())) {
                int price = Integer.parseInt(mSingleRoomBean.getTotalPirce());
                window_hotel_order_price_Tv.setText("￥" + RoomNum * price);
            }
            price_detail_window.showAtLocation(parent_Rlyt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 
     * @Title: HotelOrderCommitActivity
     * @Description: 取消显示价格详情底部弹出框
     */
    private void dismissOrderInfoPopupwindow() {
        // Does nothing when the popup was never created or is already hidden.
        if (price_detail_window != null && price_detail_window.isShowing()) {
            price_detail_window.dismiss();
        }
    }
	
	/**
	 * Keeps the first 10 characters and turns slashes into dashes, so "yyyy/MM/dd HH:mm" becomes
	 * "yyyy-MM-dd"; input shorter than 10 characters throws StringIndexOutOfBoundsException.
	 */
	public String formatDateTime(String datetime){
		return datetime.substring(0, 10).replace("/", "-");
	}
	
	/**
	 * Takes the month from positions 5-6 and the day from 8-9 of the same layout, so "yyyy/MM/dd"
	 * gives "MM月dd日".
	 */
	private String getDateTime(String datetime){
		return datetime.substring(5, 7) + "月" + datetime.substring(8, 10) + "日";
	}
}
