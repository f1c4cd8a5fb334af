/*
 * Shows and edits the logged-in user's profile. It loads the cached User from preferences, fills
 * the rows, then refreshes the cache from the server. Nickname and sex edits go through dialogs
 * into requestUpdateUserInfo. Every server result is posted to mUIhandler, which updates the views
 * and saves userInfos back to preferences. The field being edited is shared through modifiedField:
 * onClick sets it, then both the request builder and the handler read it. The avatar flow chains
 * gallery or camera, then crop, then a Base64 string, a saved file and an upload on a worker
 * thread.
 */
package com.welvemex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.HttpUserUpload;
import com.welvemex.common.util.ApiTools;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.CircleImageView;
import com.welvemex.common.view.UserInfoDialog;
import com.welvemex.common.view.UserInfoSexDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.integralshop.activity.MemberGrowIntroduce;
import com.welvemex.more.ChangePasswordActivity;
import com.welvemex.more.ChangePayPasswordActivity;
import com.welvemex.more.CheckChangePhoneCodeActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.shop.activity.AddressManageActivity;
import com.welvemex.ui.bean.LoginOutResBean;
import com.welvemex.ui.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most rows; the password and pay-password rows use their own
 * listener fields instead.
 */
public class UserInfoActivity extends BaseActivity implements
		OnClickListener {
	private ImageView goback_rl;
	private TextView username_tv, user_nickname_tv, user_sex_tv,
			user_email_tv, phone_number_Tv, binding_new_number_Tv,
			user_address_content_Tv, user_address2_Tv, isSetPaypwd_Tv,
			set_change_paypwd_Tv,level_value_Tv;
	private RelativeLayout username_rl, nickname_rl, sex_rl,
			email_rl, address_rl, change_password_Rlyt, more_Rlyt,
			binding_new_number_Rlyt, set_pay_password_Rlyt,level_Rlyt;
	private Button exit_Btn;
	/**
	 * Assigned in init from preferences before any request reads it; network callbacks overwrite
	 * its fields in place and mUIhandler persists the result.
	 */
	private User userInfos;
	/**
	 * Holds "nickName", "sex" or "email"; it must be set before a dialog opens, because both the
	 * update request and the success handler branch on it.
	 */
	private String modifiedField;
	private ImageView level_Iv;
	public static final int UPDATE_USERINFO_SUCCESS = 20001;
	/**
	 * Result code returned with a "nickname" extra whenever the screen is left by the back arrow
	 * or the back key.
	 */
	public static final int RESULT_CODE = 128;// 返回码
	public static final int RESULT_WRONG_CODE = 0;
	/**
	 * Derived from isSetPayPwd: "0" gives false and "1" gives true; any other value leaves the
	 * previous value. It picks between the change flow and the set-with-code flow.
	 */
	private boolean isSetPayPassword;

	private CircleImageView user_img;
	/**
	 * Static and recreated by each init call that finds a non-null face.
	 */
	public static BitmapUtils bitmapUtils;
	/**
	 * Replaced with the Base64 PNG of each newly cropped avatar in getImageToView.
	 */
	public static String user_head_string = "";// 保存用户头像的Base64字符串
	private String[] items = { "选择本地图片", "拍照" };
	/**
	 * These three request codes tell apart the gallery, camera and crop results in
	 * onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Camera output target, later replaced by the file saveMyBitmap writes; uploadFile sends
	 * whatever file it points to when the thread runs.
	 */
	private File image_file;
	/**
	 * 网络数据加载
	 */
	private Handler mUIhandler = new Handler() {

		// Dismisses the progress dialog for every message, including what values no case matches.
		// It then dispatches: 1 fills the fetched profile, 3 is a network or parse failure,
		// UPDATE_USERINFO_SUCCESS applies an edit, and 32 shows the server's msg.
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1: // 返回数据成功
				username_tv.setText(StringUtils.nullStrToEmpty(userInfos.username));
				user_nickname_tv.setText(StringUtils.nullStrToEmpty(userInfos.nickname));
				// Sex codes map "1" to male and "2" to female; anything else, including null,
				// shows the undisclosed label.
				if ("1".equals(userInfos.sex)) {
					user_sex_tv.setText("男");
				} else if ("2".equals(userInfos.sex)) {
					user_sex_tv.setText("女");
				} else {
					user_sex_tv.setText("保密");
				}
				user_email_tv.setText(StringUtils.nullStrToEmpty(userInfos.email));
				LogUtils.i(TAG, userInfos.toString());
				// Saved so that setUserInfo and other screens reading preferences see the
				// refreshed fields.
				PreferencesUtils.saveUserInfo(UserInfoActivity.this,
						userInfos);
				break;
			case 3: // 网络错误
				ToastUtils.showOnceToast(UserInfoActivity.this,
						getString(R.string.network_error));
				break;
			case UPDATE_USERINFO_SUCCESS: // 解析更新数据成功
				String content = (String) msg.obj;
				// With no field recorded or no value, nothing is changed or saved.
				if (modifiedField == null || content == null) {
					break;
				}
				// content is the value the user submitted, carried through the request closure, so
				// the screen shows the input rather than a server echo.
				if (modifiedField.equals("nickName")) {
					userInfos.nickname = content;
					user_nickname_tv.setText(StringUtils.nullStrToEmpty(userInfos.nickname));
					// Calls ApiTools.getScore with the nickname type after a nickname save, and
					// with the sex type after a sex save.
					ApiTools.getScore(userInfos.username, ApiTools.MEMBER_NICKNAME,
							UserInfoActivity.this,false);

				}
				if (modifiedField.equals("sex")) {
					userInfos.sex = content;
					if ("1".equals(userInfos.sex)) {
						user_sex_tv.setText("男");
					} else if ("2".equals(userInfos.sex)) {
						user_sex_tv.setText("女");
					} else {
						user_sex_tv.setText("保密");
					}
					ApiTools.getScore(userInfos.username, ApiTools.MEMBER_SEX,
							UserInfoActivity.this,false);
				}
				if (modifiedField.equals("email")) {
					userInfos.email = content;
					user_email_tv.setText(StringUtils.nullStrToEmpty(userInfos.email));
				}
				PreferencesUtils.saveUserInfo(UserInfoActivity.this,
						userInfos);
				break;
			// Server-reported failure; obj carries the response's msg text.
			case 32:
				String errorMsg = (String) msg.obj;
				if (errorMsg != null) {
					ToastUtils.showShortToast(UserInfoActivity.this, errorMsg);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before setListener and init because both use the view fields, and
		// init assigns userInfos before requestUserInfo reads its username.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		findViewById();
		setListener();
		init();
		requestUserInfo(userInfos.username);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads phone, address and level from preferences, since screens opened from here can
		// change them; the pay-password state still comes from the in-memory userInfos.
		setUserInfo();
		if ("0".equals(userInfos.isSetPayPwd)) {
			isSetPayPassword = false;
			isSetPaypwd_Tv.setText("未设置");
			set_change_paypwd_Tv.setText(getResources().getString(
					R.string.set_pay_password));
		} else if ("1".equals(userInfos.isSetPayPwd)) {
			isSetPayPassword = true;
			isSetPaypwd_Tv.setVisibility(View.GONE);
			set_change_paypwd_Tv.setText(getResources().getString(
					R.string.change_pay_password));
		}
	}

	@Override
	protected void findViewById() {
		goback_rl = (ImageView) findViewById(R.id.goback_rl);
		username_tv = (TextView) findViewById(R.id.username_tv);
		user_nickname_tv = (TextView) findViewById(R.id.user_nickname_tv);
		level_value_Tv = (TextView) findViewById(R.id.level_value_Tv);
		user_sex_tv = (TextView) findViewById(R.id.user_sex_tv);
		user_email_tv = (TextView) findViewById(R.id.user_email_tv);
		level_Iv = (ImageView) findViewById(R.id.level_Iv);
		username_rl = (RelativeLayout) findViewById(R.id.username_rl);
		nickname_rl = (RelativeLayout) findViewById(R.id.nickname_rl);
		level_Rlyt = (RelativeLayout) findViewById(R.id.level_Rlyt);
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		email_rl = (RelativeLayout) findViewById(R.id.email_rl);
		more_Rlyt = (RelativeLayout) findViewById(R.id.more_Rlyt);
		phone_number_Tv = (TextView) findViewById(R.id.phone_number_Tv);
		binding_new_number_Tv = (TextView) findViewById(R.id.binding_new_number_Tv);
		binding_new_number_Rlyt = (RelativeLayout) findViewById(R.id.binding_new_number_Rlyt);
		user_address_content_Tv = (TextView) findViewById(R.id.user_address_content_Tv);
		user_address2_Tv = (TextView) findViewById(R.id.user_address2_Tv);
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		exit_Btn = (Button) findViewById(R.id.exit_Btn);
		change_password_Rlyt = (RelativeLayout) findViewById(R.id.change_password_Rlyt);
		set_pay_password_Rlyt = (RelativeLayout) findViewById(R.id.set_pay_password_Rlyt);

		set_change_paypwd_Tv = (TextView) findViewById(R.id.set_change_paypwd_Tv);
		isSetPaypwd_Tv = (TextView) findViewById(R.id.isSetPaypwd_Tv);
		// The avatar view is looked up by user_head_img, which is the id onClick matches to open
		// the avatar chooser.
		user_img = (CircleImageView) findViewById(R.id.user_head_img);

	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(this);
		username_rl.setOnClickListener(this);
		nickname_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		email_rl.setOnClickListener(this);
		more_Rlyt.setOnClickListener(this);
		binding_new_number_Rlyt.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		level_Rlyt.setOnClickListener(this);
		exit_Btn.setOnClickListener(this);
		user_img.setOnClickListener(this);
		// These two rows skip the shared onClick and use dedicated listeners that first re-check
		// the stored login.
		change_password_Rlyt
				.setOnClickListener(change_password_RlytOnClickListener);
		set_pay_password_Rlyt
				.setOnClickListener(set_pay_password_RlytOnClickListener);
	}

	@Override
	protected void init() {
		userInfos= PreferencesUtils.getUserInfo(this);
		setUserInfo();// 设置手机号、地址和等级信息
		// Same pay-password branching as onResume; "0" shows the not-set label with set wording,
		// and "1" hides the label and shows change wording.
		if ("0".equals(userInfos.isSetPayPwd)) {//未设置支付密码，接口返回0
			isSetPayPassword = false;
			isSetPaypwd_Tv.setText("未设置");
			set_change_paypwd_Tv.setText(getResources().getString(
					R.string.set_pay_password));
		} else if ("1".equals(userInfos.isSetPayPwd)) {//设置过支付密码
			isSetPayPassword = true;
			isSetPaypwd_Tv.setVisibility(View.GONE);
			set_change_paypwd_Tv.setText(getResources().getString(
					R.string.change_pay_password));
		}
		// The avatar loads only when face is non-null. requestUserInfo stores face without its
		// "?v=" suffix, and it is URL-decoded here before display.
		if (userInfos.face != null) {
			String imgUrl=URLDecoder.decode(userInfos.face);
			LogUtils.i(TAG,"userInfos.face;="+userInfos.face+"----解密后的imgUrl="+imgUrl);
			bitmapUtils = new BitmapUtils(UserInfoActivity.this);
			// 加载中显示的图片
			bitmapUtils.configDefaultLoadingImage(R.drawable.bg_user_face);
			// 加载失败显示的图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_user_face);
			// 缓存时候图片的类型，默认是ARGB_8888，使用RGB_565会比使用ARGB_8888少消耗2倍的内存
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(user_img,
					imgUrl);
		}
	}

	OnClickListener change_password_RlytOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the user from preferences at click time rather than userInfos; a null user or
			// blank id means logged out and opens login with the toMoreFragment flag.
			User user = PreferencesUtils.getUserInfo(UserInfoActivity.this);
			if (user == null || StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(UserInfoActivity.this,
						LoginActivity.class);
				intent.putExtra("toMoreFragment", "yes");
				startActivity(intent);
			} else {
				Intent intent = new Intent(UserInfoActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			}
		}
	};
	OnClickListener set_pay_password_RlytOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Gates in order: logged in, then a bound phone, then the change flow or the
			// code-verified set flow depending on isSetPayPassword.
			User user = PreferencesUtils.getUserInfo(UserInfoActivity.this);
			if (user == null || StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(UserInfoActivity.this,
						LoginActivity.class);
				intent.putExtra("toMoreFragment", "yes");
				startActivity(intent);
			} else {
				if (user == null || StringUtils.isBlank(user.tel)) {
					ToastUtils.showOnceToast(UserInfoActivity.this, "请您先绑定手机");
				} else {
					if (isSetPayPassword) {
						Intent intent = new Intent(UserInfoActivity.this,
								ChangePayPasswordActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(UserInfoActivity.this,
								CheckSetPaypwdCodeActivity.class);
						// Marks the verification screen's purpose as setting a pay password.
						intent.putExtra("AuthType", "SetPayPassWord");
						startActivity(intent);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback_rl:
			// Same exit path as the back key in onKeyDown, so the caller receives the possibly
			// edited nickname either way.
			Intent intentBack = new Intent();
			intentBack.putExtra("nickname", userInfos.nickname);// 回传数据好让UserCenterFragment刷新显示用户昵称
			setResult(RESULT_CODE, intentBack);
			finish();
			break;
		case R.id.exit_Btn:
			requestLogout();// 请求退出登录
			break;
		case R.id.user_head_img:
			showDialog();
			break;
		case R.id.nickname_rl:
			// Set before the dialog because its save callback sends the request, and that request
			// reads modifiedField.
			modifiedField = "nickName";
			showUserInfoDialog(
					getResources().getString(R.string.modify_nickName),
					userInfos.nickname);
			break;
		case R.id.sex_rl:
			modifiedField = "sex";
			showUserSexDialog(userInfos.sex);
			break;
		case R.id.binding_new_number_Rlyt:
			// Not logged in leads to login; no bound phone leads to binding a number; otherwise a
			// code check comes before changing the number.
			User user = PreferencesUtils.getUserInfo(UserInfoActivity.this);
			if (user == null || StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(UserInfoActivity.this,
						LoginActivity.class);
				intent.putExtra("toMoreFragment", "yes");
				startActivity(intent);
			} else {
				if(StringUtils.isBlank(user.tel)){
					Intent intent = new Intent(this,BoundPhoneNumberActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(UserInfoActivity.this,
							CheckChangePhoneCodeActivity.class);
					startActivity(intent);
				}
			}
			break;
			
		case R.id.address_rl:
			Intent intent2 = new Intent();
			intent2.setClass(UserInfoActivity.this,
					AddressManageActivity.class);
			startActivity(intent2);
			break;
		case R.id.level_Rlyt:
			Intent intent3 = new Intent();
			intent3.setClass(UserInfoActivity.this,
					MemberGrowIntroduce.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示修改性别对话框
	 * 
	 * @param mesage
	 */
	private void showUserSexDialog(String mesage) {
		// The selected value from the dialog goes straight to requestUpdateUserInfo, which relies
		// on modifiedField being "sex" from onClick.
		final UserInfoSexDialog userInfoSexDialog = new UserInfoSexDialog(
				UserInfoActivity.this, R.style.UserinfoDialog, mesage);
		userInfoSexDialog
				.setSaveSexListener(new UserInfoSexDialog.SaveSexListener() {
					@Override
					public void saveInfo(String getSexValue) {
						LogUtils.i(TAG, "当前选中的性别是====" + getSexValue);
						requestUpdateUserInfo(getSexValue);
					}
				});
		userInfoSexDialog.setTitle("修改性别");
		userInfoSexDialog.setMessage(userInfos.sex);
		userInfoSexDialog.show();
	}

	/**
	 * 显示修改用户信息对话框
	 * 
	 * @param title
	 * @param msg
	 */
	private void showUserInfoDialog(String title, String msg) {
		UserInfoDialog dialog = new UserInfoDialog(UserInfoActivity.this,
				R.style.UserinfoDialog);
		dialog.setSaveInfoListener(new UserInfoDialog.SaveInofListener() {
			@Override
			public void saveInfo(String userInfo) {
				if (!StringUtils.isBlank(userInfo)) {
					if (modifiedField.equals("email")
							&& !userInfo.matches("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+")) {
						ToastUtils.showShortToast(UserInfoActivity.this, "邮箱的格式不对");
						return;
					}
				}
				requestUpdateUserInfo(userInfo);
			}
		});
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * 网络请求用户信息
	 * 
	 */
	protected void requestUserInfo(String userName) {
		// Shows the progress dialog up front; mUIhandler dismisses it when any result message
		// arrives.
		initProgressDialog();
		if (!StringUtils.isBlank(userName)) {
			// Params use userInfos.username rather than the userName argument; onCreate passes
			// that same value.
			HashMap<String, String> params = RequestParamsHelper
					.getUserInfo(userInfos.username);

			System.out.println("用得到登录=="+ params.toString());
			System.out.println("用得到登录=="+"http://api.dld.example/?act=users&op=getUserInfo");
			// The Volley request carries the params, and its success listener receives the parsed
			// JSONObject.
			EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
					"http://api.dld.example/?act=users&op=getUserInfo", params,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtils.d(TAG, "返回成功response::"
										+ response.toString());
								try {
									// A missing sta throws JSONException, reported as a network
									// error. "1" is success and "0" is failure with msg. Any other
									// value sends a message with what 0, which only dismisses the
									// dialog.
									String key = response.getString("sta");
									LogUtils.d(TAG, "key的值是:" + key);
									Message msg = Message.obtain();
									if (key.equals("1")) {// 成功
										// org.json throws JSONException when data is missing or
										// not an object, so that case also becomes message 3.
										JSONObject jsonObject = response
												.getJSONObject("data");
										if (jsonObject != null) {
											Iterator<String> iterator = jsonObject
													.keys();
											// Keys match case-insensitively, unknown keys are
											// ignored, and fields absent from data keep their
											// cached values; thothName fills realname.
											while (iterator.hasNext()) {
												String keyName = iterator
														.next();
												String value = jsonObject
														.getString(keyName);
												if (keyName
														.equalsIgnoreCase("userId")) {
													userInfos.id= value;
												} else if (keyName
														.equalsIgnoreCase("userName")) {
													userInfos.username = value;
												} else if (keyName
														.equalsIgnoreCase("nickName")) {
													userInfos.nickname = value;
												} else if (keyName
														.equalsIgnoreCase("sex")) {
													userInfos.sex = value;
												} else if (keyName
														.equalsIgnoreCase("thothName")) {
													userInfos.realname = value;
												} else if (keyName
														.equalsIgnoreCase("email")) {
													userInfos.email = value;
												} else if (keyName
														.equalsIgnoreCase("tel")) {
													userInfos.tel = value;
												} else if (keyName
														.equalsIgnoreCase("avatar")) {
													if(!StringUtils.isBlank(value)){
														// Strips the version query: "a.jpg?v=17" becomes
														// face "a.jpg". A blank avatar leaves the cached
														// face unchanged.
														String[] avatar=value.split("\\?v=");
														userInfos.face = avatar[0];
													}
												} else if (keyName
														.equalsIgnoreCase("balance")) {
													userInfos.money= value;
												} else if (keyName
														.equalsIgnoreCase("points")) {
													userInfos.score= value;
												}else if (keyName
														.equalsIgnoreCase("pointsRules")) {
													userInfos.pointsRules= value;
												}
											}
											msg.what = 1;
										} else {
											msg.what = 3;
										}
									} else if (key.equals("0")) {// 失败
										String errorMsg = response
												.getString("msg");
										msg.obj = errorMsg;
										msg.what = 32;
									}
									// Posted rather than applied inline, so success and every
									// failure path update the views through the same handler.
									mUIhandler.sendMessage(msg);
								} catch (JSONException e) {
									// 解析异常
									e.printStackTrace();
									mUIhandler.sendEmptyMessage(3);
								}
							} else {
								mUIhandler.sendEmptyMessage(3);
							}
						}
					}, new ErrorListener() {
						/**
						 * 错误监听
						 */
						@Override
						public void onErrorResponse(VolleyError error) {
							mUIhandler.sendEmptyMessage(3);
						}
					});
			// 将请求加入全局队列中
			BaseApplication.getInstance().addToRequestQueue(req, this);
		} else {
			// A blank username cannot be fetched, so the user is sent to login and this screen
			// closes.
			ToastUtils.showLongToast(UserInfoActivity.this, "用户信息有错误,请重新登录.");
			Intent intent = new Intent(UserInfoActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 网络请求更新用户信息
	 * 
	 * @param content
	 */
	protected void requestUpdateUserInfo(final String content) {
		// content is captured final and returned as msg.obj on success; modifiedField is read now
		// to build the params.
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper
				.getModifiedUserinfo(modifiedField, content, userInfos.username);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"http://api.dld.example/?act=users&op=updateUserInfo", params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							LogUtils.d(TAG, "返回成功response::"
									+ response.toString());
							try {
								String key = response.getString("sta");
								LogUtils.d(TAG, "key的值是:" + key);
								Message msg = Message.obtain();
								if (key.equals("1")) {// 成功
									msg.obj = content;
									msg.what = UPDATE_USERINFO_SUCCESS;
								} else if (key.equals("0")) {// 失败
									String errorMsg = response.getString("msg");
									msg.obj = errorMsg;
									msg.what = 32;
								}
								mUIhandler.sendMessage(msg);
							} catch (JSONException e) {
								// 解析异常
								e.printStackTrace();
								mUIhandler.sendEmptyMessage(3);
							}
						} else {
							mUIhandler.sendEmptyMessage(3);
						}
					}
				}, new ErrorListener() {
					/**
					 * 错误监听
					 */
					@Override
					public void onErrorResponse(VolleyError error) {
						mUIhandler.sendEmptyMessage(3);
					}
				});
		// 将请求加入全局队列中
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 监听手机物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) returns the nickname and finishes, consuming
		// the event; other keys and repeats go to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intentBack = new Intent();
			intentBack.putExtra("nickname", userInfos.nickname);
			setResult(RESULT_CODE, intentBack);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 用户信息
	 */
	private void setUserInfo() {
		// Reads a fresh User from preferences instead of userInfos, so values saved by other
		// screens appear.
		User user = PreferencesUtils.getUserInfo(this);
		if (StringUtils.isBlank(user.tel)) {
			binding_new_number_Tv.setVisibility(View.GONE);
			phone_number_Tv.setText(getResources().getString(
					R.string.binding_number));
		} else {
			String tel=replaceSubString(user.tel);
			System.out.println("tel======"+tel.toString());
			binding_new_number_Tv.setVisibility(View.VISIBLE);
			phone_number_Tv.setText(tel);
		}

		// With an address, the row shows name, phone, location and full address; String.valueOf
		// renders a null trueName as "null".
		if (user.fullAddress != null && !user.fullAddress.equals("")
				) {
			user_address2_Tv.setText("去更改");
			user_address_content_Tv.setText(new StringBuilder(String.valueOf(user.trueName)).append("    ").append(user.phoneNumber).append("\n")
					.append(user.location).append(user.fullAddress).toString());
		} else {
			user_address2_Tv.setText("未填写   去填写");
			user_address_content_Tv.setText("");
		}
		if(user.gradeValue!=null){
			level_value_Tv.setText(new StringBuilder(getString(R.string.user_grade_value)).append(user.gradeValue).toString());
		}
		LogUtils.i("test", "grade: "+user.grade);
		// Grades 1 to 5 pick a star icon and other numbers leave the icon unchanged; a non-numeric
		// grade makes parseInt throw NumberFormatException.
		if (user.grade != null && !"".equals(user.grade)) {
			switch (Integer.parseInt(user.grade)) {
			case 1:
				level_Iv.setImageResource(R.drawable.icon_one_star);
				break;
			case 2:
				level_Iv.setImageResource(R.drawable.icon_two_star);
				break;
			case 3:
				level_Iv.setImageResource(R.drawable.icon_three_star);
				break;
			case 4:
				level_Iv.setImageResource(R.drawable.icon_four_star);
				break;
			case 5:
				level_Iv.setImageResource(R.drawable.icon_five_star);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 网络请求退出登陆
	 */
	protected void requestLogout() {
		initProgressDialog();
		// Logout sends only the stored token. This request bypasses mUIhandler, so both listeners
		// dismiss the progress dialog themselves.
		HashMap<String, String> params = RequestParamsHelper.getLogoutParams(userInfos.token);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"http://api.dld.example/?act=member&op=logout", params, new Listener<JSONObject>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							LoginOutResBean mLoginOutResBean = LoginOutResBean
									.parse(response);
							// Only sta "1" logs out. Any other value just leaves the dialog
							// dismissed, with no message.
							if (mLoginOutResBean.getSta() != null
									&& mLoginOutResBean.getSta().equals("1")) {
								// Closes every activity except MainActivity, then clears the
								// stored user, resets the "setCurrendIndex" preference to 0 and
								// sets "isResume" to true before opening login.
								AppManager.getAppManager().finishAllActivityExcept(
										MainActivity.class);
								User userInfo = PreferencesUtils.getUserInfo(UserInfoActivity.this);
								LogUtils.i(TAG,userInfo.toString());
								PreferencesUtils.removeUserInfo(UserInfoActivity.this);
								PreferencesUtils.putInt(UserInfoActivity.this, "setCurrendIndex", 0);
								PreferencesUtils.putBoolean(UserInfoActivity.this, "isResume", true);// 是否刷新主页界面
								userInfo = PreferencesUtils.getUserInfo(UserInfoActivity.this);
								Intent intent = new Intent(UserInfoActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
								ToastUtils.showShortToast(UserInfoActivity.this,
										"退出登录");
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						ToastUtils.showOnceToast(UserInfoActivity.this,
								getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 opens a content picker for images, and index 1 opens the camera;
						// both return through onActivityResult.
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 用户点击了从照相机获取
							if (new Tools()
									.hasSdcard()) {
								try {
									image_file = createImageFile();
									intentFromCapture
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(image_file));
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtils.showShortToast(UserInfoActivity.this, "无法创建照片文件");
									return;
								}
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are skipped. Gallery and camera results go to cropping, and the crop
		// result goes to getImageToView, so each step starts the next for a result.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (new Tools().hasSdcard()) {
					// Crops the file set as EXTRA_OUTPUT when the camera was launched.
					startPhotoZoom(Uri.fromFile(image_file));
				} else {
					Toast.makeText(UserInfoActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);

				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 320x320 with return-data true, so the bitmap comes back in
		// the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框的x比例
		intent.putExtra("aspectY", 1);// 裁剪框的y比例
		intent.putExtra("outputX", 320);// 裁剪后的图片x分辨率
		intent.putExtra("outputY", 320);// 裁剪后的图片y分辨率
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void getImageToView(Intent data) {

		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap comes from the "data" extra; BitmapToString also saves it to a
			// file and starts the upload.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			user_head_string = BitmapToString(photo);
			user_img.setImageDrawable(drawable);

		}
	}

	/**
	 * 将bitmap图片转换成字符串 通过Base64将图片转换成String类型
	 * 
	 * @param bitmap
	 * @return
	 */
	private String BitmapToString(Bitmap bitmap) {
		// The quality of 100 has no effect for PNG, which is lossless. Base64.DEFAULT breaks the
		// output into lines. The string is returned after saveMyBitmap has already started the
		// upload thread.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String string = Base64.encodeToString(baos.toByteArray(),
				Base64.DEFAULT);
		saveMyBitmap(bitmap);
		return string;
	}

	public void saveMyBitmap(Bitmap mBitmap) {

		try {

			// Each save makes a new timestamped file and points image_file at it, replacing the
			// camera file reference.
			image_file = createImageFile();

			FileOutputStream fOut = new FileOutputStream(image_file);

			// PNG bytes are written even though createImageFile gives the file a .jpeg suffix.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();

			fOut.close();

			// Runs only after the stream is closed, so the worker reads a complete file; any
			// earlier exception is printed and skips the upload.
			uploadFile();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public class Tools {
		/**
		 * Returns true only for MEDIA_MOUNTED; a read-only mount counts as no storage.
		 */
		public boolean hasSdcard() {
			// 判断SDCard存在的话
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Handles only upload results: 1 shows a success toast and 3 shows the text in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				ToastUtils.showLongToast(UserInfoActivity.this, msg.obj.toString());
				break;
			case 1:
				ToastUtils.showLongToast(UserInfoActivity.this, "上传成功");
				break;

			}
		}
	};

	private void uploadFile() {
		// One-element arrays let the anonymous thread assign values to these captured locals.
		final String[] msg = { "" };

		final String[] sta = { "" };

		// The upload runs on a plain thread to stay off the main thread, and its results reach the
		// UI only through handler.
		new Thread() {
			public void run() {

				String userId = userInfos.id;
				String type = "logo";

				// userId comes from userInfos.id, which requestUserInfo may have refreshed; the id
				// and the fixed type go in the query string.
				String UploadSrc = "http://api.dld.example/?act=member&op=avatarUpload"
						+ "&userId=" + userId + "&type=" + type;

				String response = HttpUserUpload.uploadFile(UploadSrc,
						image_file.getPath().toString());// 参数已经封装到URL中

				try {
					// A null or non-JSON response, or a missing msg or sta, lands in the catch,
					// which reports the upload as failed.
					JSONObject jsonObject = new JSONObject(response.toString());
					System.out.println("返回的JSon数据为：");
					msg[0] = jsonObject.getString("msg");
					sta[0] = jsonObject.getString("sta");
					Message mess = new Message();
					if (sta[0].equals("1")) {
						mess.what = 1;
						handler.sendMessage(mess);
					} else {
						mess.what = 3;
						mess.obj = msg[0];
						handler.sendMessage(mess);
					}

				} catch (Exception e) {

					e.printStackTrace();
					Message mess = new Message();
					mess.what = 3;
					mess.obj = "上传失败";
					handler.sendMessage(mess);

				}

			}
		}.start();

	}

	/**
	 * Static and independent of the activity; it is used for both camera output and saved avatars.
	 */
	public static File createImageFile() throws IOException {

		// 根据时间戳创建文件名

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		// The prefix has the form "JPEG_<date>_<time>_"; createTempFile appends random digits and
		// ".jpeg", so two calls in the same second still get distinct files.
		String imageFileName = "JPEG_" + timeStamp + "_";

		// 获取SD卡路径

		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File tmpDirFile = storageDir;

		// mkdir creates only the last directory level; if the parent is missing it returns false,
		// and createTempFile then throws IOException.
		if (!tmpDirFile.exists()) {

			tmpDirFile.mkdir();

		}

		// 创建临时文件

		File imageFile = File.createTempFile(imageFileName, /* 前缀 */
		".jpeg", /* 后缀 */
		storageDir /* 文件夹 */
		);
		return imageFile;

	}

}
