/*
 * Shows one hotel order in full, fetched by the order number passed in the intent, with the status
 * label built from the intent's orderStatus rather than from the response. onCreate finds the
 * views, wires the back control and runs init, which sends the order-detail request only when a
 * non-blank order number is present. The response is parsed into a HotelOrdersDetailBean, and
 * processOrderDetail copies its values into fields and writes each non-blank one into its view,
 * leaving the layout text in place for blank ones.
 */
package com.welvemex.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelOrdersDetailBean;
import com.welvemex.hotel.util.HotelUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class HotelOrdersDetailActivity extends BaseActivity {
	private final String TAG = HotelOrdersDetailActivity.class.getSimpleName();
	private RelativeLayout order_vouchMoney_Rlyt;
	private TextView order_statues_Tv, orders_num_Tv, orders_money_Tv,
			orders_date_Tv, orders_putin_Tv, orders_putout_Tv,
			orders_people_Tv, orders_phone_num_Tv, orders_preserving_Tv,
			orders_vouchMoney_Tv;
	/**
	 * The back control is a LinearLayout; a click on it finishes the activity.
	 */
	private LinearLayout detail_back_Iv;
	private String orderNumber = "", allMoney = "", prearrangeDate = "",
			putInData = "", putOutData = "", people = "", phone = "",
			preserving = "", vouchMoney = "", orderSn = "";
	/**
	 * orderNum receives the status label returned by HotelUtils for orderStatus.
	 */
	String orderNum = "", getOrderNumber = "", orderStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_orders_detail);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		order_vouchMoney_Rlyt = (RelativeLayout) findViewById(R.id.order_vouchMoney_Rlyt);
		order_statues_Tv = (TextView) findViewById(R.id.order_statues_Tv);
		orders_num_Tv = (TextView) findViewById(R.id.orders_num_Tv);
		orders_money_Tv = (TextView) findViewById(R.id.orders_money_Tv);
		orders_date_Tv = (TextView) findViewById(R.id.orders_date_Tv);
		orders_putin_Tv = (TextView) findViewById(R.id.orders_putin_Tv);
		orders_putout_Tv = (TextView) findViewById(R.id.orders_putout_Tv);
		orders_people_Tv = (TextView) findViewById(R.id.orders_people_Tv);
		orders_phone_num_Tv = (TextView) findViewById(R.id.orders_phone_num_Tv);
		orders_preserving_Tv = (TextView) findViewById(R.id.orders_preserving_Tv);
		orders_vouchMoney_Tv = (TextView) findViewById(R.id.orders_vouchMoney_Tv);
		detail_back_Iv = (LinearLayout) findViewById(R.id.detail_back_Iv);

	}

	@Override
	protected void setListener() {
		detail_back_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// Without extras getOrderNumber stays "" and no request is sent, so the layout text
		// remains.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			getOrderNumber = bundle.getString("orderNumber");
			orderStatus = bundle.getString("orderStatus");
		}
		if (!StringUtils.isBlank(getOrderNumber)) {
			requestOrdersDetail(getOrderNumber);
		}
	}

	private void requestOrdersDetail(String orderNumber) {
		HashMap<String, String> params = RequestParamsHelper
				.getOrderDetailParams(orderNumber);
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.hotel-coupons.example/?act=hotel&op=getOrderDetail",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.i(TAG, "response:" + response);
						// A null response leaves the screen unchanged.
						if (response != null) {
							HotelOrdersDetailBean hotelOrdersDetailBean = HotelOrdersDetailBean
									.parse(response);
							processOrderDetail(hotelOrdersDetailBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure a long toast with the network error text is shown
						// and no view is changed.
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceLongToast(
								HotelOrdersDetailActivity.this,
								getResources().getString(
										R.string.network_error));
					}
				});
		// The request is queued with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	private void processOrderDetail(HotelOrdersDetailBean hotelOrdersDetailBean) {
		orderNumber = hotelOrdersDetailBean.getOrderNumber();
		allMoney = hotelOrdersDetailBean.getAllMoney();
		prearrangeDate = hotelOrdersDetailBean.getPrearrangeDate();
		putInData = hotelOrdersDetailBean.getPutInData();
		putOutData = hotelOrdersDetailBean.getPutOutData();
		people = hotelOrdersDetailBean.getPeople();
		phone = hotelOrdersDetailBean.getPhone();
		preserving = hotelOrdersDetailBean.getPreserving();
		vouchMoney = hotelOrdersDetailBean.getVouchMoney();
		orderSn = hotelOrdersDetailBean.getOrderSn();

		// The status comes from the intent's orderStatus, converted to display text by HotelUtils;
		// a blank result leaves the status view as laid out.
		orderNum = HotelUtils.getHotelListStatus(HotelOrdersDetailActivity.this, orderStatus);	
		if (!StringUtils.isBlank(orderNum)) {
			order_statues_Tv.setText(orderNum);
		}
		if (!StringUtils.isBlank(orderSn)) {
			// Unlike the booking result screen, the order serial shown here comes from the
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
			// shows as "138****5678". A value shorter than 11 characters is shown as it is.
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
		// vouchMoney is shown only when non-blank, formatted the same way, e.g. "100" shows as
		// "￥100".
		if (!StringUtils.isBlank(vouchMoney)) {
			orders_vouchMoney_Tv.setText("￥" + vouchMoney);
		}
	}
}
