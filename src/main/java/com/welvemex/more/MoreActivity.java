/*
 * Builds the "more" settings screen: it binds each row's view, attaches one click listener per
 * row, and in onResume re-reads the stored user so that the phone label, the pay-password labels
 * and the two flags show the current account state. The account rows first look for a stored user
 * id and send anyone without one to the login screen with a "toMoreFragment" extra. Otherwise they
 * choose the next screen from the flags that onResume set. The version row shows a progress dialog
 * and queues a GET request, then compares the server's version code with the installed one to
 * offer a download through UpdateService.
 */
package com.welvemex.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.AppInfoUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.AttractionsMiserCardActivity;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.CheckVersionResBean;
import com.welvemex.ui.bean.User;
import com.welvemex.update.UpdateService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 更多界面
 */

public class MoreActivity extends BaseActivity {
	/**
	 * Used both as the log tag and as the page name passed to the analytics page start and end
	 * calls, so those paired calls always report the same name.
	 */
	private String TAG = MoreActivity.class.getSimpleName();
	// 绑定新手机Tv
	private TextView binding_new_number_Tv;
	
	private TextView phone_number_Tv;
	// 绑定新手机号
	private RelativeLayout binding_new_number_Rlyt;
	// 修改密码
	private RelativeLayout change_password_Rlyt;
	// 关于
	private RelativeLayout about_dld_Rlyt;
	// 商家加盟
	private RelativeLayout merchants_jion_Rlyt;
	// 吝啬会员卡
	private RelativeLayout membership_card_Rlyt;
	// 建议反馈
	private RelativeLayout feedback_Rlyt;
	// 推荐评价
	private RelativeLayout recommended_rating_Rlyt;
	// 版本更新
	private RelativeLayout version_update_Rlyt;
	// 新版本更新
	private ImageView icon_update_Iv;
	// 返回键
	private LinearLayout back_Llyt;
	// 设置支付密码
	private RelativeLayout set_pay_password_Rlyt;
	// 设置／修改支付密码提示
	private TextView set_change_paypwd_Tv;
	// 取消进度
	private ProgressDialog mProgressDialog;
	/**
	 * Status label for the pay password; onResume hides it once the stored user reports that a
	 * password is set.
	 */
	private TextView isSetPaypwd_Tv;
	//是否已经绑定新的手机号码
	private boolean isChangedPhoneNubmer;
	//是否已经设置支付密码
	private boolean isSetPayPassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_more);
		// The order matters: setListener and init both dereference the view fields that this call
		// fills, so running either first would throw on a null view.
		findViewById();
		setListener();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面

		// Read again on every resume, so returning from the phone-binding or pay-password screens,
		// which update the stored user, refreshes the labels and flags.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());

		if (StringUtils.isBlank(user.tel)) {
			binding_new_number_Tv.setVisibility(View.GONE);
			phone_number_Tv.setText(getResources().getString(R.string.binding_number));
			isChangedPhoneNubmer = false;
		} else {
			// The stored number is passed through replaceSubString before display; the raw value
			// stays in the stored user.
			String tel = replaceSubString(user.tel);
			binding_new_number_Tv.setVisibility(View.VISIBLE);
			phone_number_Tv.setText(tel);
			isChangedPhoneNubmer = true;
		}
		
		// A value other than "0" or "1" changes neither the flag nor the labels, so they keep
		// their state from an earlier resume, or false on first entry.
		if("0".equals(user.isSetPayPwd)){//0:没设置密码
			isSetPayPassword = false;
			isSetPaypwd_Tv.setText("未设置");
			set_change_paypwd_Tv.setText(getResources().getString(R.string.set_pay_password));
		}else if("1".equals(user.isSetPayPwd)){//1:设置过密码
			isSetPayPassword = true;
			// Only the "1" branch changes this label's visibility, and the "0" branch only sets
			// its text, so once hidden it stays hidden for the life of this instance.
			isSetPaypwd_Tv.setVisibility(View.GONE);
			set_change_paypwd_Tv.setText(getResources().getString(R.string.change_pay_password));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {

		phone_number_Tv = (TextView) findViewById(R.id.phone_number_Tv);
		// 绑定新手机Tv
		binding_new_number_Tv = (TextView) findViewById(R.id.binding_new_number_Tv);
		// 绑定新手机号
		binding_new_number_Rlyt = (RelativeLayout) findViewById(R.id.binding_new_number_Rlyt);
		// 修改密码
		change_password_Rlyt = (RelativeLayout) findViewById(R.id.change_password_Rlyt);
		// 关于
		about_dld_Rlyt = (RelativeLayout) findViewById(R.id.about_dld_Rlyt);
		// 商家加盟
		merchants_jion_Rlyt = (RelativeLayout) findViewById(R.id.merchants_jion_Rlyt);
		// 吝啬会员卡
		membership_card_Rlyt = (RelativeLayout) findViewById(R.id.membership_card_Rlyt);
		// 建议反馈
		feedback_Rlyt = (RelativeLayout) findViewById(R.id.feedback_Rlyt);
		// 推荐评价
		recommended_rating_Rlyt = (RelativeLayout) findViewById(R.id.recommended_rating_Rlyt);
		// 版本更新
		version_update_Rlyt = (RelativeLayout) findViewById(R.id.version_update_Rlyt);
		// 新版本更新
		icon_update_Iv = (ImageView) findViewById(R.id.icon_update_Iv);
		// 返回键
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		//设置支付密码
		set_pay_password_Rlyt = (RelativeLayout) findViewById(R.id.set_pay_password_Rlyt);
		//设置／修改支付密码提示
		set_change_paypwd_Tv = (TextView) findViewById(R.id.set_change_paypwd_Tv);
		isSetPaypwd_Tv = (TextView) findViewById(R.id.isSetPaypwd_Tv);
	}

	@Override
	protected void setListener() {

		binding_new_number_Rlyt.setOnClickListener(binding_new_number_RlytOnClickListener);
		change_password_Rlyt.setOnClickListener(change_password_RlytOnClickListener);
		about_dld_Rlyt.setOnClickListener(about_dld_RlytOnClickListener);
		merchants_jion_Rlyt.setOnClickListener(merchants_jion_RlytOnClickListener);
		membership_card_Rlyt.setOnClickListener(membership_card_RlytOnClickListener);
		feedback_Rlyt.setOnClickListener(feedback_RlytOnClickListener);
		recommended_rating_Rlyt.setOnClickListener(recommended_rating_RlytOnClickListener);
		version_update_Rlyt.setOnClickListener(version_update_RlytOnClickListener);
		back_Llyt.setOnClickListener(back_LlytOnClickListener);
		set_pay_password_Rlyt.setOnClickListener(set_pay_password_RlytOnClickListener);
	}

	@Override
	protected void init() {
		// 获取是否有更新信息
		boolean isUpdate = PreferencesUtils.getBoolean(this, "isVersionUpdates");
		LogUtils.i(TAG, "isUpdate:" + isUpdate);
		// The flag is read once from preferences in onCreate, not on resume, so the update icon
		// shows the value stored when the screen was created.
		if (isUpdate) {
			LogUtils.i(TAG, "icon_update:" + isUpdate);
			icon_update_Iv.setVisibility(View.VISIBLE);
			icon_update_Iv.setImageResource(R.drawable.icon_update);
		} else {
			LogUtils.i(TAG, "icon_arrows_selector:" + isUpdate);
			icon_update_Iv.setVisibility(View.GONE);
		}

	}

	/**
	 * 返回键事件
	 */
	View.OnClickListener back_LlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 绑定新手机号码
	 */
	View.OnClickListener binding_new_number_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Login is checked against the freshly stored user; the bound-or-not choice below
			// instead uses the flag from the last onResume.
			User user = PreferencesUtils.getUserInfo(MoreActivity.this);
			if (user == null || StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
				intent.putExtra("toMoreFragment", "yes");
				startActivity(intent);
			} else {
				// 判断是已经绑定过，跳转不同的界面
				if (isChangedPhoneNubmer) {
					Intent intent = new Intent(MoreActivity.this, CheckChangePhoneCodeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MoreActivity.this, BoundPhoneNumberActivity.class);
					// Adds a "ConfirmOrder" extra with value "1" that the binding screen reads.
					intent.putExtra("ConfirmOrder", "1");
					startActivity(intent);
				}
			}
		}
	};
	/**
	 * 修改登录密码
	 */
	View.OnClickListener change_password_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			User user = PreferencesUtils.getUserInfo(MoreActivity.this);
			if (user == null || StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
				intent.putExtra("toMoreFragment", "yes");
				startActivity(intent);
			} else {
				Intent intent = new Intent(MoreActivity.this, ChangePasswordActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * 设置修改支付密码
	 */
	View.OnClickListener set_pay_password_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			User user = PreferencesUtils.getUserInfo(MoreActivity.this);
			if (user == null || StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
				intent.putExtra("toMoreFragment", "yes");
				startActivity(intent);
			} else {
				// A pay password can only be set or changed once a phone number is stored; without
				// one the user stays here with a toast. The phone is read fresh, but
				// isSetPayPassword comes from the last onResume.
				if(user != null && !StringUtils.isBlank(user.tel)){
					if(isSetPayPassword){
						Intent intent = new Intent(MoreActivity.this, ChangePayPasswordActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(MoreActivity.this, CheckSetPaypwdCodeActivity.class);
						// The code screen gets AuthType "SetPayPassWord" so that it knows which
						// flow started it.
						intent.putExtra("AuthType", "SetPayPassWord");
						startActivity(intent);
					}
				}else{
					ToastUtils.showOnceToast(MoreActivity.this, "请您先绑定手机");
					
				}
			}
		}
	};
	/**
	 * 关于
	 */
	View.OnClickListener about_dld_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this, AboutDldActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * 商家加盟
	 */
	View.OnClickListener merchants_jion_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this, MerchantsJoinActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * 吝啬会员卡
	 */
	View.OnClickListener membership_card_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				Intent intent = new Intent(MoreActivity.this, AttractionsMiserCardActivity.class);
				// The page address is URL-encoded and appended to itself as the ref query value.
				String static_url = "http://m.deals.example/index.php" + "?act=cheapskate";
				String url = "http://m.deals.example/index.php" + "?act=cheapskate&" + "ref="
						+ URLEncoder.encode(static_url, "UTF-8");
				intent.putExtra("url", url);
				startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 建议反馈
	 */
	View.OnClickListener feedback_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(MoreActivity.this, FeedbackActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * 推荐评价
	 */
	View.OnClickListener recommended_rating_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String packageNames = AppInfoUtil.getPackageName(getApplicationContext());
			// A market: scheme URI built from this app's own package name opens its store listing.
			String url = "market://details?id=" + packageNames;
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);

			// A handler is checked for first because startActivity throws
			// ActivityNotFoundException when no activity resolves the intent.
			if (isIntentAvailable(i)) {
				startActivity(i);
			} else {
				ToastUtils.showShortToast(MoreActivity.this, "没有安装应用市场");
			}

		}
	};
	/**
	 * 版本更新
	 */
	View.OnClickListener version_update_RlytOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			requestAppVersion();
		}

	};

	/**
	 * 请求最新版本信息
	 */
	private void requestAppVersion() {
		// The dialog is shown before the request is queued; both the response path and the error
		// path dismiss it.
		initProgressDialog();
		EncryptGetRequest req = new EncryptGetRequest("http://api.deals.example/?act=api&op=checkAndroidVersion",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						// A null response only dismisses the dialog, and no message is shown.
						if (response != null) {
							CheckVersionResBean mCheckVersionResBean = CheckVersionResBean.parse(response);
							LogUtils.i(TAG, mCheckVersionResBean.toString());
							processCheckVersion(mCheckVersionResBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(MoreActivity.this,
								getResources().getString(R.string.network_error));
					}
				});
		// The request runs on the application's shared queue, and Volley delivers both callbacks
		// on the main thread, which allows the UI calls inside them.
		BaseApplication.getInstance().addToRequestQueue(req);
		LogUtils.i(TAG, req.getUrl());
	}

	/**
	 * 版本升级解析方法
	 */
	private void processCheckVersion(CheckVersionResBean mCheckVersionResBean) {
		// 获取当前版本
		int now_version = AppInfoUtil.getVersionCode(this);
		// 获取网络版本
		String version = mCheckVersionResBean.getVersion();
		// A blank version string does nothing at all: no dialog and no toast.
		if (!StringUtils.isBlank(version)) {
			// The server value is compared as an integer version code; for example, installed 12
			// against "13" gives 12 < 13 and opens the update dialog, while "12" shows the
			// up-to-date toast.
			int net_version = Integer.parseInt(version);
			if (now_version < net_version) {
				initAlertDialog(mCheckVersionResBean);

			} else {
				String versionName = AppInfoUtil.getVersionName(this);
				ToastUtils.showOnceToast(this, "当前版本为" + versionName + ",已是最新版本!");
			}
		}
	}

	/**
	 * AlertDialog
	 */
	private void initAlertDialog(final CheckVersionResBean mCheckVersionResBean) {
		// The dialog shows the server's note; the confirm button passes the server's download url
		// to UpdateService, and cancel only closes.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("版本更新提示").setMessage(mCheckVersionResBean.getNote())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("url", mCheckVersionResBean.getUrl());
						intent.setClass(MoreActivity.this, UpdateService.class);
						startService(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// The response can arrive after the user has left, and showing a dialog for a finishing
		// activity can fail with a window error.
		if (!isFinishing()) {
			dialog.show();
		}

	}

	// 判断跳转第三方市场是否存在
	public boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
		// ones startActivity can launch with this implicit intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * 初始化 ProgressDialog
	 */
	@Override
	public void initProgressDialog() {
		// Created once and reused for later requests, so repeated taps do not build new dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(MoreActivity.this);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
		}
		// The isShowing check prevents a second show on quick repeated taps, and isFinishing
		// prevents showing on an activity that is closing.
		if (!isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		// Works before any dialog has been created and when the dialog is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
