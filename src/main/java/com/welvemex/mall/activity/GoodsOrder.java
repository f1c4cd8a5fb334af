/*
 * Confirms a single-item order before payment. init reads the product's image, name, price, count,
 * spec and store from the launching Intent, fills the views, computes the rounded total and starts
 * RequestAddress. Address and order responses arrive on Volley callbacks and are forwarded as
 * Message codes to mHandler, which updates the address panel or opens PayStoreOrderActivity. The
 * static address_id is shared by the handler, onActivityResult and the order button, which refuses
 * to submit while it is empty. Choosing or editing an address in MyDiZhiActivity comes back
 * through onActivityResult, either with the chosen address or by rerunning init.
 */
package com.welvemex.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.dizhi.activity.MyDiZhiActivity;
import com.welvemex.dizhi.bean.MyAddressBean;
import com.welvemex.storeorder.activity.PayStoreOrderActivity;
import com.welvemex.ui.bean.User;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class GoodsOrder extends BaseActivity {

	private ImageView good_img;
	private TextView good_name_tv;
	private TextView good_rule_tv;
	private TextView good_price_tv;
	private TextView good_total_price_tv;
	private ImageView back_Iv;
	private RelativeLayout address_rly;
	private RelativeLayout no_address_Rly;
	private Button order_bt;
	private TextView address_tv;
	private TextView tel_tv;
	private TextView good_total_tv;
	private TextView name_tv;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// msg.obj is the raw server response from requesOrder; a missing "sta", "msg",
				// "data" or "order_id" key throws JSONException, which is only printed, so nothing
				// happens on screen.
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						JSONObject object = jsonObject.getJSONObject("data");
						Intent intent = new Intent(GoodsOrder.this, PayStoreOrderActivity.class);
						intent.putExtra("order_id", object.getString("order_id"));
						intent.putExtra("store_name", store_name);
						// The amount passed on is the locally computed goods_total_price, not a
						// value returned by the server.
						intent.putExtra("order_amount", goods_total_price + "");
						startActivity(intent);
					} else {
						Toast.makeText(GoodsOrder.this, mes, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 3:
				address_rly.setVisibility(View.GONE);
				no_address_Rly.setVisibility(View.VISIBLE);
				ToastUtils.showOnceToast(getApplicationContext(), "网络请求错误错误");
				break;
			case 24:
				
				// Picks the default address, or the first one: a non-default entry shows index 0
				// and the loop goes on, and a later default entry overwrites it and breaks. For [A
				// non-default, B default], A is shown first and then replaced by B. A one-element
				// list always takes the first branch.
				for (int i = 0; i < address_List.size(); i++) {
					MyAddressBean addressBean = address_List.get(i);
					if (addressBean.getIs_default().equals("1") || address_List.size() == 1) {
						address_rly.setVisibility(View.VISIBLE);
						no_address_Rly.setVisibility(View.GONE);
						name_tv.setText("收件人：" + addressBean.getTrue_name());
						tel_tv.setText(addressBean.getTel_phone());
						address_tv.setText(addressBean.getAddress());
						address_id = addressBean.getId();
						break;

					} else {
						address_rly.setVisibility(View.VISIBLE);
						no_address_Rly.setVisibility(View.GONE);
						MyAddressBean bean = address_List.get(0);
						name_tv.setText("收件人：" + bean.getTrue_name());
						tel_tv.setText(bean.getTel_phone());
						address_tv.setText(bean.getAddress());
						address_id = bean.getId();
					}

				}
				break;
			case 32:
				// Status was not "1": the server's message from MyAddressBean.msg is shown and the
				// empty-address panel offers to add one.
				address_rly.setVisibility(View.GONE);
				no_address_Rly.setVisibility(View.VISIBLE);
				Toast.makeText(GoodsOrder.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 34:
				// The server succeeded but returned no addresses, so only the empty-address panel
				// is shown.
				address_rly.setVisibility(View.GONE);
				no_address_Rly.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};
	private BitmapDisplayConfig setBitmapDisplayConfig;
	private User user;
	private String spec_detail_id;

	/**
	 * The quantity as received in the Intent; it is sent unchanged as the order count.
	 */
	private String goods_total;

	private float goods_total_price;

	private String store_name;

	private TextView store_name_tv;

	private BitmapUtils bitmapUtils;
	/**
	 * Static, so a value set by an earlier instance of this screen survives until init clears it.
	 */
	private static String address_id = "";
	/**
	 * Replaced on each address response by MyAddressBean.parse and read by handler case 24; the
	 * handler only runs after it has been assigned.
	 */
	private List<MyAddressBean> address_List = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_goods_order);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		good_img = (ImageView) findViewById(R.id.good_img);
		good_name_tv = (TextView) findViewById(R.id.good_name_tv);
		good_rule_tv = (TextView) findViewById(R.id.good_rule_tv);
		good_price_tv = (TextView) findViewById(R.id.good_price_tv);
		good_total_tv = (TextView) findViewById(R.id.good_total_tv);
		good_total_price_tv = (TextView) findViewById(R.id.good_total_price_tv);
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		address_rly = (RelativeLayout) findViewById(R.id.address_rly);
		no_address_Rly = (RelativeLayout) findViewById(R.id.no_address_Rly);
		order_bt = (Button) findViewById(R.id.order_bt);
		store_name_tv = (TextView) findViewById(R.id.store_name_tv);

	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(onClickListener);
		order_bt.setOnClickListener(onClickListener);
		address_rly.setOnClickListener(onClickListener);
		no_address_Rly.setOnClickListener(onClickListener);
	}

	@Override
	protected void init() {
		user = PreferencesUtils.getUserInfo(this);
		bitmapUtils = new BitmapUtils(this);
		setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(this);
		Intent intent = getIntent();
		String image = intent.getStringExtra("good_image");
		spec_detail_id = intent.getStringExtra("specdetailid");

		if (!StringUtils.isBlank(image)) {
			bitmapUtils.display(good_img, image, setBitmapDisplayConfig);
		}
		good_name_tv.setText(intent.getStringExtra("good_name"));
		good_price_tv.setText(intent.getStringExtra("good_price"));
		goods_total = intent.getStringExtra("good_total");
		good_total_tv.setText("x" + intent.getStringExtra("good_total"));

		// A missing or non-numeric "good_price" or "good_total" extra throws here and stops init.
		float each_price = Float.parseFloat(intent.getStringExtra("good_price"));
		int count = Integer.parseInt(intent.getStringExtra("good_total"));
		// The product is a float and 4 is BigDecimal.ROUND_HALF_UP, so the total is rounded
		// half-up to two decimals; price "9.99" with count 3 gives 29.97.
		goods_total_price = new BigDecimal(count * each_price).setScale(2, 4).floatValue();
		good_total_price_tv.setText(goods_total_price + "");
		String rule = intent.getStringExtra("good_rule");
		if (!StringUtils.isBlank(rule)) {
			// Spec values arrive joined by '_' and are shown joined by ','.
			String rules = rule.replace('_', ',');
			good_rule_tv.setText(rules);
		} else {
			good_rule_tv.setVisibility(View.INVISIBLE);
		}

		store_name = intent.getStringExtra("store_name");
		store_name_tv.setText(store_name);

		// The address request is asynchronous and its response is delivered only after init
		// returns, so the reset below runs first and cannot erase the id that handler case 24
		// sets.
		RequestAddress();
		if (address_id != "") {
			address_id = "";
		}

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_Iv:
				finish();
				break;
			case R.id.address_rly:
				Intent dizhi_intent = new Intent(GoodsOrder.this, MyDiZhiActivity.class);
				// Both address panels open the same picker with request code 124; onActivityResult
				// branches only on the result code.
				startActivityForResult(dizhi_intent, 124);
				break;
			case R.id.no_address_Rly:
				Intent dizhi_intent1 = new Intent(GoodsOrder.this, MyDiZhiActivity.class);
				startActivityForResult(dizhi_intent1, 124);
				break;

			case R.id.order_bt:
				// address_id stays empty until an address is loaded or chosen, so no order can be
				// sent without one.
				if (address_id.equals("")) {

					Toast.makeText(GoodsOrder.this, "请先填写收货地址！", Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog("请稍等...");
					requesOrder();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * RESULT_CODE carries the picked address in extras; RESULT_CODE2 reruns init, which reads the
	 * original Intent again and refetches the address list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == MyDiZhiActivity.RESULT_CODE) {
			String true_name = data.getStringExtra("true_name");
			String tel_phone = data.getStringExtra("tel_phone");
			String address = data.getStringExtra("address");
			String addressIdString = data.getStringExtra("addressId");
			// A blank id shows the empty-address panel and leaves address_id empty, which keeps
			// the order button blocked.
			if (StringUtils.isBlank(addressIdString)) {
				no_address_Rly.setVisibility(View.VISIBLE);
				address_rly.setVisibility(View.GONE);
			} else {
				no_address_Rly.setVisibility(View.GONE);
				address_rly.setVisibility(View.VISIBLE);
			}
			name_tv.setText("收件人：" + data.getStringExtra("true_name"));
			tel_tv.setText(data.getStringExtra("tel_phone"));
			address_tv.setText(data.getStringExtra("address"));
			address_id = StringUtils.isBlank(addressIdString) ? "" : addressIdString;
		} else if (resultCode == MyDiZhiActivity.RESULT_CODE2) {
			init();
		}
	}

	/**
	 * 请求确认订单
	 */
	public void requesOrder() {
		// Sends the username, spec id, quantity and address id; the progress dialog shown by the
		// order button is dismissed in both callbacks.
		HashMap<String, String> params = RequestParamsHelper.GetGoodsOrder(user.username, spec_detail_id, goods_total,
				address_id);
		System.out.println("确认下单=params=" + params.toString());
		System.out.println("确认下单=url=http://mall.example/phone_api/index.php?act=order&op=addOrder");
		JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest(
				"http://mall.example/phone_api/index.php?act=order&op=addOrder", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						// A null response sends no message, so the user sees only the dialog
						// close.
						if (null != response) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = 1;
							mHandler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(getApplicationContext(), "网络请求错误错误");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, GoodsOrder.this);
	}

	/**
	 * 获取收件人联系地址
	 */
	private void RequestAddress() {
		// The list is requested for the stored user's username; user is read in init before this
		// call.
		HashMap<String, String> params = RequestParamsHelper.getStoreAddressListParams(user.username);
		initProgressDialog();
		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.example/phone_api/index.php?act=address&op=addressList", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (null != response) {
							address_List = MyAddressBean.parse(response);
							Message m = Message.obtain();
							// MyAddressBean.parse also sets the static sta and msg fields, so they
							// must be read after the parse line.
							if (MyAddressBean.sta.equals("1")) {
								// Status "1" with a non-empty list goes to code 24 and with an
								// empty list to code 34; other statuses go to code 32 with the
								// server message.
								m.what = 24;
								if (address_List.size() > 0) {
									MyAddressBean bean = address_List.get(0);
								} else {
									m.what = 34;
								}
								m.obj = address_List;
								mHandler.sendMessage(m);
							} else {
								String errorMsg = MyAddressBean.msg;
								m.obj = errorMsg;
								m.what = 32;
								mHandler.sendMessage(m);
							}
						} else {
							// A null response and a network error both end in code 3, which hides
							// the address and shows a network error toast.
							mHandler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						mHandler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, GoodsOrder.this);
	}
}
