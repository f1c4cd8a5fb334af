/*
 * Runs the login screen: the typed account and password are checked for blanks, then sent as a
 * login request on the shared request queue. On success the reply's fields are saved as the stored
 * user before loginSuccess picks where to go from the launching intent's extras. The button stays
 * disabled and a progress dialog shows from the start of a request until a reply, an error or the
 * offline check ends it.
 */
package com.welvemex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.Urls;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.NetUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.OrderManageActivity2;
import com.welvemex.issuediscount.activity.IProductDiscountActivity;
import com.welvemex.more.ChangePasswordActivity;
import com.welvemex.movie.activity.MyMovieTicketActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: logs in with the account (user name or phone) and password, saves the User with its
 * token and password, then goes where the caller's extra says:
 * "voip" -> RESULT_OK; "toPeonyAirActivity" -> result 5 with result=success;
 * "BoundPhoneNumberActivity", "ChangePasswordActivity", "toIProductDiscountActivity",
 * "toPanicBuying" (+ "commodityId"), "toOrderManageActivity", "toUserInfo" -> that screen;
 * any other caller gets back its own screen.
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private LinearLayout goback_rl;
	private EditText userName_Edtv, password_Edtv;
	private Button login_Btn;
	private TextView register_Tv, forget_password_Tv;

	/**
	 * Set by doLogin just before each request; saveUserInfo reads them once the reply comes, so
	 * they hold the latest attempt's values.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Views must be bound first, since setListener and init use the fields findViewById fills.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		userName_Edtv = (EditText) findViewById(R.id.userName_Edtv);
		password_Edtv = (EditText) findViewById(R.id.password_Edtv);
		login_Btn = (Button) findViewById(R.id.login_Btn);
		register_Tv = (TextView) findViewById(R.id.register_Tv);
		forget_password_Tv = (TextView) findViewById(R.id.forget_password_Tv);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		login_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLogin();
			}
		});

		// RegisterActivity's back button opens a new login screen, so this one closes.
		register_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Unlike registering, this screen stays open under the password recovery screen.
		forget_password_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// the last account is offered again
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		// A stored phone number wins over the stored user name; with both blank the field stays
		// empty.
		if (!StringUtils.isBlank(user.tel)) {
			userName_Edtv.setText(user.tel);
		} else if (!StringUtils.isBlank(user.username)) {
			userName_Edtv.setText(user.username);
		}
	}

	private void doLogin() {
		// Both are trimmed, so input of only spaces counts as blank and the saved password has no
		// outer spaces.
		username = userName_Edtv.getText().toString().trim();
		password = password_Edtv.getText().toString().trim();
		if (StringUtils.isBlank(username)) {
			ToastUtils.showOnceToast(this, "请输入用户名或手机号码！");
			return;
		}
		if (StringUtils.isBlank(password)) {
			ToastUtils.showOnceToast(this, "密码不能为空！");
			return;
		}
		requestLogin();
	}

	/**
	 * 登录请求 (act=login&op=login)
	 */
	private void requestLogin() {
		// Disabling the button first keeps a second tap from sending a duplicate request while
		// this one runs.
		login_Btn.setEnabled(false);
		showProgressDialog("登录中...");
		// The request goes out when either check reports a connection; only with both false does
		// it undo the button and dialog changes and show the network settings prompt.
		if (!NetUtils.isNetConnected(LoginActivity.this) && !NetUtils.isWifiConnected(getApplicationContext())) {
			login_Btn.setEnabled(true);
			dismissProgressDialog();
			NetUtils.openNet(LoginActivity.this, getString(R.string.net_info), getString(R.string.null_net_conn_pl_check));
			return;
		}
		HashMap<String, String> params = RequestParamsHelper.getLoginParams(username, password);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(Urls.LOGIN_URL, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						login_Btn.setEnabled(true);
						dismissProgressDialog();
						// Every reply path re-enables the button; a null reply, or one without sta
						// (getString throws, caught below), ends with no message shown.
						if (response != null) {
							try {
								String sta = response.getString("sta");
								if ("1".equals(sta)) {
									// The user is saved before loginSuccess so any screen it opens
									// already finds the logged-in user; a missing data object
									// throws and skips both.
									saveUserInfo(response.getJSONObject("data"));
									ToastUtils.showOnceToast(getApplicationContext(), "登录成功");
									loginSuccess();
								} else {
									// optString gives "" for a missing msg, so a blank or absent
									// message falls back to the generic failure text.
									String msg = response.optString("msg");
									ToastUtils.showOnceToast(LoginActivity.this,
											StringUtils.isBlank(msg) ? "登录失败" : msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors restore the button and dialog like a reply
						// does, then show the generic network error.
						LogUtils.e(TAG, "VolleyError: " + error);
						login_Btn.setEnabled(true);
						dismissProgressDialog();
						ToastUtils.showOnceToast(LoginActivity.this, getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, LoginActivity.this);
	}

	/**
	 * 保存登录用户: the reply's fields (keys as users/getUserInfo names them) plus the token, and
	 * the password typed here, which PeonyAirActivity re-uses to renew the token.
	 */
	private void saveUserInfo(JSONObject data) throws JSONException {
		// The typed account and password seed the user; a userName in the reply replaces the typed
		// name, while the password is kept as typed.
		User user = new User();
		user.username = username;
		user.password = password;
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getString turns any value into text, so a numeric balance of 12.5 is stored as
			// "12.5"; keys match ignoring case and unknown keys are skipped.
			String value = data.getString(key);
			if (key.equalsIgnoreCase("userId")) {
				user.id = value;
			} else if (key.equalsIgnoreCase("userName")) {
				user.username = value;
			} else if (key.equalsIgnoreCase("token")) {
				user.token = value;
			} else if (key.equalsIgnoreCase("nickName")) {
				user.nickname = value;
			} else if (key.equalsIgnoreCase("sex")) {
				user.sex = value;
			} else if (key.equalsIgnoreCase("thothName")) {
				user.realname = value;
			} else if (key.equalsIgnoreCase("email")) {
				user.email = value;
			} else if (key.equalsIgnoreCase("tel")) {
				user.tel = value;
			} else if (key.equalsIgnoreCase("avatar")) {
				if (!StringUtils.isBlank(value)) {
					// Only the part before the first "?v=" is kept, so "a.jpg?v=3" becomes
					// "a.jpg"; a blank avatar leaves face unset.
					user.face = value.split("\\?v=")[0];
				}
			} else if (key.equalsIgnoreCase("balance")) {
				user.money = value;
			} else if (key.equalsIgnoreCase("can_with_cash")) {
				user.can_with_cash = value;
			} else if (key.equalsIgnoreCase("points")) {
				user.score = value;
			} else if (key.equalsIgnoreCase("pointsRules")) {
				user.pointsRules = value;
			} else if (key.equalsIgnoreCase("redCount")) {
				user.redCount = value;
			} else if (key.equalsIgnoreCase("referrer")) {
				user.referrer = value;
			} else if (key.equalsIgnoreCase("partner")) {
				user.partner = value;
			} else if (key.equalsIgnoreCase("gold_total")) {
				user.gold_total = value;
			} else if (key.equalsIgnoreCase("grade")) {
				user.grade = value;
			} else if (key.equalsIgnoreCase("gradeValue")) {
				user.gradeValue = value;
			} else if (key.equalsIgnoreCase("isSetPayPwd")) {
				user.isSetPayPwd = value;
			}
		}
		LogUtils.i(TAG, user.toString());
		PreferencesUtils.saveUserInfo(LoginActivity.this, user);
	}

	/**
	 * 登录成功后按调用者的标记跳转
	 */
	private void loginSuccess() {
		Intent from = getIntent();
		// The extras are tested in this order and only the first match acts; voip accepts any
		// non-blank value, the others need exactly "yes".
		if (!StringUtils.isBlank(from.getStringExtra("voip"))) {
			// The result-only branches start nothing; the caller receives the result when finish
			// below closes this screen.
			setResult(RESULT_OK);
		} else if ("yes".equals(from.getStringExtra("toPeonyAirActivity"))) {
			Intent data = new Intent();
			data.putExtra("result", "success");
			setResult(5, data);
		} else if ("yes".equals(from.getStringExtra("BoundPhoneNumberActivity"))) {
			startActivity(new Intent(this, BoundPhoneNumberActivity.class));
		} else if ("yes".equals(from.getStringExtra("ChangePasswordActivity"))) {
			startActivity(new Intent(this, ChangePasswordActivity.class));
		} else if ("yes".equals(from.getStringExtra("toIProductDiscountActivity"))) {
			startActivity(new Intent(this, IProductDiscountActivity.class));
		} else if ("yes".equals(from.getStringExtra("toPanicBuying"))) {
			// The detail screen under this one is opened again with the same goods, now logged in.
			Intent intent = new Intent(this, ReservationDetail.class);
			intent.putExtra("commodityId", from.getStringExtra("commodityId"));
			// With CLEAR_TOP, when a detail screen is already in the task, the screens above it,
			// this one included, are closed so the user lands back on the detail screen rather
			// than on login.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if ("yes".equals(from.getStringExtra("toOrderManageActivity"))) {
			startActivity(new Intent(this, OrderManageActivity2.class));
		} else if ("yes".equals(from.getStringExtra("toUserInfo"))) {
			startActivity(new Intent(this, MyMovieTicketActivity.class));
		}
		// finish runs on every path, including when no extra matched, so the caller's own screen
		// shows again.
		finish();
	}
}
