/*
 * Lets a signed-in user turn gold coins into account balance. init reads the stored user and the
 * gold total passed in the intent, then requests the exchange ratio. Network replies and amount
 * changes from the input field are all posted to one Handler, which stores the ratio, shows what
 * an amount is worth in money, or reports the result of an extraction. The extract button checks
 * the typed amount against the gold total before it sends the request.
 */
package com.welvemex.gold.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币兑换金钱
 */
public class ExtractToBalanceActivity extends BaseActivity {
	/**
	 * Message codes for the handler; amount updates use the literal 269 in both the watcher and
	 * the handler.
	 */
	protected static final int NUM_SUCCESS = 259;
	protected static final int NUM_RATE = 268;
	private LinearLayout goback_rl;
	private EditText et_extract_num;
	private TextView tv_extract_number;
	private TextView tv_extract_get_money;
	private String extract_num;
	private Button btn_gold_extract;
	private String userId;
	private Thread thread;
	private ListView mListView;
	/**
	 * Gold per unit of money; it stays 0 until the ratio reply arrives, and while it is 0 the
	 * money preview is not updated.
	 */
	private float ratio;
	private float goldNum;
	private User userInfo;
	private String gold_total;
	/**
	 * Set when init opens the login screen and cleared in onPause, so the back-to-back init calls
	 * from onCreate and onResume open it only once.
	 */
	private boolean loginShown;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject response;
			String sta;
			String mes;
			switch (msg.what) {
			case NUM_RATE:
				response = (JSONObject) msg.obj;
				try {
					sta = response.getString("sta");
					mes = response.getString("msg");
					if (sta.equals("1")) {
						JSONObject data = response.getJSONObject("data");
						ratio = Float.parseFloat(data.getString("ratio")); // 兑换比例
					} else {
						ToastUtils.showLongToast(getApplicationContext(), mes);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Runs on every text change: the amount is divided by the ratio and shown to two
			// decimals, e.g. 250 gold at a ratio of 100 shows ¥2.50元, and 10 gold at a ratio of 3
			// gives 3.3333333, shown as ¥3.33元.
			case 269:
				float ext_num = (Float) msg.obj;
				if (ratio == 0) {
					break;
				}
				float money = ext_num / ratio;
				// Building the BigDecimal from the float's shortest decimal string makes the
				// formatter round that text, not the float's exact binary value.
				BigDecimal num = new BigDecimal(String.valueOf(money));
				DecimalFormat df = new DecimalFormat("0.00");
				String res = df.format(num);
				tv_extract_get_money.setText("¥"+res+"元");// 计算出可以兑换的金额
				tv_extract_get_money.setTextColor(Color.parseColor("#FF5252"));
				break;
			case NUM_SUCCESS: // 提取
				response = (JSONObject) msg.obj;
				try {
					sta = response.getString("sta");
					mes = response.getString("msg");
					// On success the screen closes; otherwise the server's message is shown and
					// the user can try again.
					if (sta.equals("1")) {
						ToastUtils.showLongToast(getApplicationContext(), "提取成功！");
						finish();
					} else {
						ToastUtils.showLongToast(getApplicationContext(), mes);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			extract_num = et_extract_num.getText().toString().trim();
			if (extract_num.isEmpty() || extract_num == null) // 数量为空按钮不可用
			{
				btn_gold_extract.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_not_to_pay));
				btn_gold_extract.setEnabled(false);
				tv_extract_number.setVisibility(View.INVISIBLE);
				// An empty field is treated as 0, so the parse below still succeeds and the
				// preview drops to ¥0.00元 once the ratio is known.
				extract_num = "0";
			} else {
				btn_gold_extract.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_lighting_to_pay_selector));
				btn_gold_extract.setEnabled(true);
				tv_extract_number.setVisibility(View.VISIBLE);
			}
			float ex_num = Float.parseFloat(extract_num);
			Message mMessage = Message.obtain();
			mMessage.what = 269;
			// The amount travels as a boxed Float, which case 269 unboxes.
			mMessage.obj = ex_num;
			handler.sendMessage(mMessage);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goback_rl:
				finish();
				break;
			case R.id.btn_gold_extract:
				// The limit comes from the gold_total intent extra, not from the server, and is
				// parsed again on each click.
				goldNum = Float.parseFloat(gold_total);
				userId = userInfo.id;
				// Covers a field that was never edited (null), a cleared field ("0" from the
				// watcher) and the text "null".
				if (extract_num == null || extract_num.equals("")|| extract_num.equals("null")||extract_num.equals("0")) {
					ToastUtils.showOnceToast(ExtractToBalanceActivity.this, "没有要提取的金币!");
				} else {
					float extra_num = Float.parseFloat(extract_num);
					System.out.println("6666666()()___"+extra_num+"***"+goldNum);
					// An amount equal to the total is allowed; only a larger amount is rejected,
					// before any request is sent.
					if(extra_num>goldNum){
						ToastUtils.showOnceToast(ExtractToBalanceActivity.this, "您的金币不足！");
					}else{
						requestExtractToBalance(extra_num);
					}
					
				}
				break;

			default:
				break;
			}
		}

		// Sends the user id and the amount built by RequestParamsHelper; a reply reaches the
		// handler as NUM_SUCCESS, and a failure only shows the Volley error message.
		private void requestExtractToBalance(float extra_num) {
			HashMap<String, String> params = RequestParamsHelper
					.goldExtractToBalanceDo(userId, extra_num);
			System.out.println("()()++"+params.toString());
			EncryptGetRequest request = new EncryptGetRequest(
					"https://api.shop.example/?act=gold&op=goldToBalanceDo", params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (null != response) {
								if (null != response) {
									Message mes = new Message();
									mes.obj = response;
									mes.what = NUM_SUCCESS;
									handler.sendMessage(mes);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showOnceToast(
									getApplicationContext(),
									error.getMessage());
						}
					});
			// Inside this listener, this is the click listener itself, whereas getExtractData
			// passes the activity.
			BaseApplication.getInstance().addToRequestQueue(request, this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_to_balance);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		et_extract_num = (EditText) findViewById(R.id.et_extract_num);
		tv_extract_number = (TextView) findViewById(R.id.tv_extract_number);
		tv_extract_get_money = (TextView) findViewById(R.id.tv_extract_get_money);
		btn_gold_extract = (Button) findViewById(R.id.btn_gold_extract);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(onClickListener);
		btn_gold_extract.setOnClickListener(onClickListener);
		et_extract_num.addTextChangedListener(watcher);
	}

	/**
	 * Called from onCreate, onResume and onRestart, so the user is reloaded from preferences and
	 * the ratio is requested again each time the screen comes back.
	 */
	@Override
	protected void init() {
		this.userInfo = PreferencesUtils.getUserInfo(ExtractToBalanceActivity.this);
		gold_total = getIntent().getStringExtra("gold_total");
		et_extract_num.setHint("当前最多可提取"+gold_total+"金币");
		getExtractData();

		// A missing user or a blank id opens LoginActivity; otherwise userId is kept for the
		// extract request.
		if (userInfo == null) {
			if (loginShown) return;
			loginShown = true;
			Intent intent = new Intent(ExtractToBalanceActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else if (StringUtils.isBlank(userInfo.id)) {
			if (loginShown) return;
			loginShown = true;
			Intent intent = new Intent(ExtractToBalanceActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			userId = userInfo.id;
		}
	}

	/**
	 * 获取兑换比例
	 */
	private void getExtractData() {
		// 未登录时无法请求，由 init() 跳转到登录页
		if (userInfo == null) {
			return;
		}
		userId = userInfo.id;
		HashMap<String, String> params = RequestParamsHelper
				.goldExchangeRebate(userId);
		EncryptGetRequest request = new EncryptGetRequest(
				"https://api.shop.example/?act=gold&op=getGoldExchangeRebate", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The handler was created on the main thread, so routing the reply through
						// it as NUM_RATE sets the ratio on that thread.
						if (null != response) {
							if (null != response) {
								Message mes = new Message();
								mes.obj = response;
								mes.what = NUM_RATE;
								handler.sendMessage(mes);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showOnceToast(
								getApplicationContext(),
								error.getMessage());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		init();
	}

	/**
	 * Clearing the flag here lets the next resume open the login screen again if the user is still
	 * not signed in.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		loginShown = false;
	}
}
