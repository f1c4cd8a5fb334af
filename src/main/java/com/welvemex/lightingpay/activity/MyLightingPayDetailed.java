/*
 * Shows the details of one pay order. init takes the "order_id" extra, loads the user from
 * preferences and calls requestPayDetailed. That method sends a GET request through the app's
 * Volley queue and posts the JSON reply (what 1) or a failure (what 3) to the handler. On success
 * the handler fills the store, order and amount views and records the store id, and tapping the
 * store row then opens BusinessDetails for that store. Each amount is shown after a ¥ sign with
 * two decimals.
 */
package com.welvemex.lightingpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MyLightingPayDetailed extends BaseActivity {
	private User user;
	private TextView shop_name;
	private TextView shop_address;
	private TextView order_number;
	private TextView consume_money;
	private TextView favorable_money;
	private TextView handle_money;//消费金额
	private TextView tv_handle_money;//实付款
	private TextView consume_time;
	private ImageView back_Iv;
	private RelativeLayout gotoActivity_LLy;
	/**
	 * Written only by the handler and read only by gotoActivity.
	 */
	private String shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylightingdetail);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_address = (TextView) findViewById(R.id.shop_address);
		order_number = (TextView) findViewById(R.id.order_number);
		consume_money = (TextView) findViewById(R.id.consume_money);
		favorable_money = (TextView) findViewById(R.id.favorable_money);
		handle_money = (TextView) findViewById(R.id.handle_money);
		consume_time = (TextView) findViewById(R.id.consume_time);
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		gotoActivity_LLy=(RelativeLayout) findViewById(R.id.gotoActivity_LLy);
		tv_handle_money=(TextView) findViewById(R.id.tv_handle_money);
	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gotoActivity_LLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoActivity();
			}
		});

	}

	@Override
	protected void init() {
		String id = getIntent().getStringExtra("order_id");
		// The user must be loaded before the request, because requestPayDetailed reads user.id to
		// build the URL.
		user = PreferencesUtils.getUserInfo(this);
		requestPayDetailed(id);
	}

	public void requestPayDetailed(String id) {
		String order_id = id;
		String user_id = user.id;
		String url = "http://api.shop.example/?act=api&op=ddpay_order_detail&order_id="
				+ order_id + "&buyer_id=" + user_id;
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("返回成功后cc==" + response.toString());
				if (null != response) {
					if (null != response) {
						Message mes = new Message();
						mes.obj = response;
						mes.what = 1;
						// Only what and obj are set; the handler takes the reply from obj.
						handler.sendMessage(mes);
					}
				}
				}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// Any sta other than "1" shows msg as a toast and leaves the views unchanged.
					if (sta.equals("1")) {
						System.out.println("到这里了");
						JSONObject object = jsonObject.getJSONObject("data");
						shop_name.setText(object.getString("store_name"));
						shop_address.setText(object.getString("store_address"));
						order_number.setText(object.getString("order_sn"));
						
						// Both amounts arrive as strings. A missing key, or a value
						// Float.parseFloat rejects, throws into the catch, which logs it; views
						// set before that stay filled and shop_id stays null.
						float all = Float.parseFloat(object
								.getString("consume_money"));// 消费
						float handle = Float.parseFloat(object
								.getString("dis_amount"));// 优惠							
						// The original total is the paid amount plus the discount: consume_money
						// "80" and dis_amount "20" show ¥100.00 and ¥20.00, then ¥80.00 in both
						// paid views.
						float favorable = (all +handle);// 消费+优惠:就是部分原价
						String value = String.valueOf(favorable);// 原价
						// "0.00" always prints two decimals and a leading zero, so 0.5 shows as
						// "0.50".
						DecimalFormat decimalFormat = new DecimalFormat("0.00");

						consume_money.setText("¥"+ decimalFormat.format(favorable));
						favorable_money.setText("¥"
								+ decimalFormat.format(handle));
						handle_money.setText("¥"
								+ decimalFormat.format(all));
						tv_handle_money.setText("¥"
								+ decimalFormat.format(all));
						consume_time.setText(object.getString("consume_time"));
						// shop_id is set only after a successful reply, so tapping the store row
						// earlier does nothing.
						shop_id=object.getString("store_id");
					} else {
						ToastUtils.showLongToast(MyLightingPayDetailed.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed request only shows a toast; shop_id stays null, so tapping the store row
			// does nothing.
			case 3:
				ToastUtils.showLongToast(MyLightingPayDetailed.this, "网络请求错误");
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Opens BusinessDetails with the store id under "shopId". It returns at once until a
	 * successful detail reply has set shop_id.
	 */
	private void gotoActivity(){
		if (shop_id == null) {
			return;
		}
		Intent intent=new Intent();
		intent.setClass(MyLightingPayDetailed.this,BusinessDetails.class);
		intent.putExtra("shopId", shop_id);
		startActivity(intent);
	}

}
