/*
 * Shows the result of a hotel booking: hotel name, room, room count, address, order serial and
 * coordinates come from the launching intent, while money, dates, guests, phone and preservation
 * text come from an order-detail request sent from init. onCreate finds the views, attaches click
 * listeners, then runs init, which closes the screen when no room bean was passed. The response is
 * parsed into a HotelOrdersDetailBean and processOrderDetail copies it into fields and views. The
 * loaded phone is later written to preferences by checkUserId before it opens the orders list or
 * the non-login screen; other clicks open the room detail page or a map of the hotel.
 */
package com.welvemex.hotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelOrdersDetailBean;
import com.welvemex.hotel.bean.HotelRoomBean;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class HotelOrderResultActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used both as the log tag and as the page name reported to the analytics SDK, so renaming it
	 * changes the reported page.
	 */
	public String TAG = HotelOrderResultActivity.class.getSimpleName();
	private RelativeLayout map_Rtly, hotel_name_Rtly;
	private TextView hotelName_Tv, roomName_Tv, roomNum_Tv, hotelAddress_Tv,
			orders_num_Tv, orders_money_Tv, orders_date_Tv, orders_putin_Tv,
			orders_putout_Tv, orders_people_Tv, orders_phone_num_Tv,
			orders_preserving_Tv;
	private ImageView detail_back_Iv;
	private Button check_detail_Btn;
	private String orderNumber = "";
	private String allMoney = "";
	private String prearrangeDate = "";
	private String putInData = "";
	private String putOutData = "";
	private String people = "";
	private String phone = "";
	private String preserving = "";
	String getOrderNumber = "";
	String userId = "";
	String orderSn = "";
	String hotelName = "";
	String roomName = "";
	String roomNum = "";
	String hotelAddress = "";
	/**
	 * Boxed and null until init runs; Bundle.getDouble returns 0.0 for an absent key, so once
	 * extras exist these are never null, though they may be 0.0.
	 */
	Double latitude = null;
	Double longitude = null;
	/**
	 * The room passed in as "roomInfo"; whether it is present decides if the screen stays open,
	 * and it is forwarded as is to the room detail page.
	 */
	private HotelRoomBean mRoomBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_order_result);
		// Views must be found before listeners are attached to them and before init's request can
		// write into them, so these three calls keep this order.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts session and page timing under TAG; onPause ends the same page, so the two must
		// stay paired.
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
	protected void findViewById() {
		map_Rtly = (RelativeLayout) findViewById(R.id.map_Rtly);
		hotel_name_Rtly = (RelativeLayout) findViewById(R.id.hotel_name_Rtly);
		hotelName_Tv = (TextView) findViewById(R.id.hotel_name_Tv);
		roomName_Tv = (TextView) findViewById(R.id.hotel_room_name_Tv);
		roomNum_Tv = (TextView) findViewById(R.id.hotel_room_num_Tv);
		hotelAddress_Tv = (TextView) findViewById(R.id.hotel_address_Tv);
		orders_num_Tv = (TextView) findViewById(R.id.orders_num_Tv);
		orders_money_Tv = (TextView) findViewById(R.id.orders_money_Tv);
		orders_date_Tv = (TextView) findViewById(R.id.orders_date_Tv);
		orders_putin_Tv = (TextView) findViewById(R.id.orders_putin_Tv);
		orders_putout_Tv = (TextView) findViewById(R.id.orders_putout_Tv);
		orders_people_Tv = (TextView) findViewById(R.id.orders_people_Tv);
		orders_phone_num_Tv = (TextView) findViewById(R.id.orders_phone_num_Tv);
		orders_preserving_Tv = (TextView) findViewById(R.id.orders_preserving_Tv);
		detail_back_Iv = (ImageView) findViewById(R.id.detail_back_Iv);
		check_detail_Btn = (Button) findViewById(R.id.submit_Btn);

	}

	@Override
	protected void setListener() {
		detail_back_Iv.setOnClickListener(this);
		hotel_name_Rtly.setOnClickListener(this);
		check_detail_Btn.setOnClickListener(this);
		map_Rtly.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Without extras every string stays "" and mRoomBean stays null, so the check below
		// finishes the activity.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			getOrderNumber = bundle.getString("orderNumber");
			hotelName = bundle.getString("hotelName");
			roomName = bundle.getString("roomName");
			roomNum = bundle.getString("count");
			hotelAddress = bundle.getString("address");
			orderSn = bundle.getString("orderSn");
			latitude = bundle.getDouble("hotelBaiduLat");
			longitude = bundle.getDouble("hotelBaiduLng");
			mRoomBean = (HotelRoomBean) bundle.getSerializable("roomInfo");
		}
		// With no room bean the screen closes at once and no order request is sent.
		if (mRoomBean == null) {
			finish();
		} else {
			// A blank stored id is normalised to "" so userId is never null.
			User user = PreferencesUtils.getUserInfo(getApplicationContext());
			if (!StringUtils.isBlank(user.id)) {
				userId = user.id;
			} else {
				userId = "";
			}
			// The request is sent only for a non-blank order number; otherwise every view keeps
			// its layout text.
			if (!StringUtils.isBlank(getOrderNumber)) {
				requestOrdersDetail(getOrderNumber);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ids match the four views given this listener in setListener; any other id is ignored.
		switch (v.getId()) {
		case R.id.detail_back_Iv:
			finish();
			break;
		case R.id.hotel_name_Rtly:
			goToDetail();
			break;
		case R.id.submit_Btn:
			checkUserId();
			break;
		case R.id.map_Rtly:
			goToMap();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转详情页
	 * */
	public void goToDetail() {
		Intent intent = new Intent(HotelOrderResultActivity.this,
				HotelRoomDetailActivity.class);
		// Sends -1 as "index" together with the room bean received from the intent.
		intent.putExtra("index", -1);
		intent.putExtra("roomInfo", mRoomBean);
		startActivity(intent);
	}

	/**
	 * 去地图
	 * */
	public void goToMap() {
		MapBean map = new MapBean();
		LocationBean location = new LocationBean();
		// Uses the coordinates read in init, which are 0.0 when the intent lacked them.
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		map.setLocationBean(location);
		map.setParentCategoryName("住宿");
		map.setSnippet(hotelAddress);
		map.setTitle(hotelName);
		Intent intent = new Intent(HotelOrderResultActivity.this,
				MapActivity.class);
		intent.putExtra("MapBean", map);
		startActivity(intent);
	}

	/**
	 * 判断是否登录了
	 * */
	public void checkUserId() {
		// Reads the stored user again at click time instead of using userId from init, so a login
		// done after this screen opened is seen here.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		if (StringUtils.isBlank(user.id)) {
			Intent intent = new Intent(HotelOrderResultActivity.this,
					HotelNonLoginActivity.class);
			// phone is "" until the order-detail response has arrived, so an early click stores an
			// empty phone.
			PreferencesUtils.putString(HotelOrderResultActivity.this, "phone",
					phone);
			startActivity(intent);
		} else {
			Intent intent = new Intent(HotelOrderResultActivity.this,
					HotelOrdersActivity.class);
			PreferencesUtils.putString(HotelOrderResultActivity.this, "userId",
					user.id);
			PreferencesUtils.putString(HotelOrderResultActivity.this, "phone",
					phone);
			startActivity(intent);
		}
	}

	private void requestOrdersDetail(String orderNumber) {
		HashMap<String, String> params = RequestParamsHelper
				.getOrderDetailParams(orderNumber);
		// Volley calls both listeners on the main thread, which lets them update views directly.
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.hotel-coupons.example/?act=hotel&op=getOrderDetail",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.i(TAG, "response:" + response);
						// A null response leaves the screen unchanged; no toast is shown in that
						// case.
						if (response != null) {
							HotelOrdersDetailBean hotelOrdersDetailBean = HotelOrdersDetailBean
									.parse(response);
							processOrderDetail(hotelOrdersDetailBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceLongToast(
								HotelOrderResultActivity.this, getResources()
										.getString(R.string.network_error));
					}
				});
		// The request is queued with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	private void processOrderDetail(HotelOrdersDetailBean hotelOrdersDetailBean) {
		// Values are kept in fields as well as shown; phone is later read by checkUserId.
		orderNumber = hotelOrdersDetailBean.getOrderNumber();
		allMoney = hotelOrdersDetailBean.getAllMoney();
		prearrangeDate = hotelOrdersDetailBean.getPrearrangeDate();
		putInData = hotelOrdersDetailBean.getPutInData();
		putOutData = hotelOrdersDetailBean.getPutOutData();
		people = hotelOrdersDetailBean.getPeople();
		phone = hotelOrdersDetailBean.getPhone();
		preserving = hotelOrdersDetailBean.getPreserving();
		// Each view is written only when its value is non-blank, so blank values leave the
		// layout's own text in place. Hotel, room and address values come from the intent; the
		// response only triggers their display.
		if (!StringUtils.isBlank(hotelName)) {
			hotelName_Tv.setText(hotelName);
		}
		if (!StringUtils.isBlank(roomName)) {
			roomName_Tv.setText(roomName);
		}
		if (!StringUtils.isBlank(roomNum)) {
			// Appends the room unit, e.g. "2" shows as "2间".
			roomNum_Tv.setText(roomNum + "间");
		}
		if (!StringUtils.isBlank(hotelAddress)) {
			hotelAddress_Tv.setText(hotelAddress);
		}
		if (!StringUtils.isBlank(orderSn)) {
			// The order number shown is orderSn from the intent, not the value read from the
			// response.
			orders_num_Tv.setText(orderSn);
		}
		if (!StringUtils.isBlank(allMoney)) {
			// Prefixes the yuan sign, e.g. "358" shows as "￥358".
			orders_money_Tv.setText("￥" + allMoney);
		}
		if (!StringUtils.isBlank(prearrangeDate)) {
			orders_date_Tv.setText(prearrangeDate);
		}
		if (!StringUtils.isBlank(putInData)) {
			orders_putin_Tv.setText(putInData);
		}
		if (!StringUtils.isBlank(putOutData)) {
			orders_putout_Tv.setText(putOutData);
		}
		if (!StringUtils.isBlank(people)) {
			orders_people_Tv.setText(people);
		}
		if (!StringUtils.isBlank(phone)) {
			// This masks the middle four characters of an 11-character number, e.g. "13812345678"
			// shows as "138****5678". Characters past index 10 are dropped. A value shorter than
			// 11 characters is shown as it is.
			if (phone.length() >= 11) {
				orders_phone_num_Tv.setText(phone.substring(0, 3) + "****"
						+ phone.substring(7, 11));
			} else {
				orders_phone_num_Tv.setText(phone);
			}
		}
		if (!StringUtils.isBlank(preserving)) {
			orders_preserving_Tv.setText(preserving);
		}
	}
}
