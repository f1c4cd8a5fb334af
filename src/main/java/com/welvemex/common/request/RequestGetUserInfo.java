/*
 * Fetches the current user's profile from the server and merges it into the User record kept in
 * preferences. requestUserInfo builds the parameters, queues an encrypted GET request on the
 * application-wide queue and returns at once, so the outcome arrives later in one of the two
 * Volley listeners. On a response whose "sta" is "1", the stored User is loaded, each recognised
 * key under "data" overwrites its field, the record is saved back, and only then is the caller's
 * listener told. Every other outcome shows a toast and leaves the stored User and the listener
 * untouched.
 */
package com.welvemex.common.request;

import android.app.Activity;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetUserInfo {
	protected static final String TAG = "TAG";

	/**
	 * Called only after the merged profile has been saved, so a listener can read the fresh values
	 * from preferences right away; it is never called on failure.
	 */
	public interface CusHttpRequestListener {
		public void responseSuccess();
	}

	/**
	 * The listener may be null; context is used for both preferences and toasts, so it must still
	 * be usable when the response arrives.
	 */
	public static void requestUserInfo(final Activity context, String user_id,
			final CusHttpRequestListener httpRequest) {

		HashMap<String, String> params = RequestParamsHelper
				.getUserInfo(user_id);

		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"https://api.shop.example/?act=users&op=getUserInfo", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							LogUtils.d(TAG, "返回成功response::"
									+ response.toString());
							try {
								
								// "sta" is read as a string and compared with "1"; a missing "sta"
								// throws JSONException, which is caught below, so nothing is shown
								// and the listener is not called.
								String key = response.getString("sta");
								LogUtils.d(TAG, "key的值是:" + key);
								Message.obtain();
								if (key.equals("1")) {

									// Starts from the stored User so that fields the server leaves
									// out of "data" keep their saved values instead of being
									// cleared.
									User userInfos = PreferencesUtils
											.getUserInfo(context);

									// org.json throws JSONException when "data" is absent, so that
									// case ends in the catch block with no save and no callback.
									JSONObject jsonObject = response
											.getJSONObject("data");
									if (jsonObject != null) {
										Iterator<String> iterator = jsonObject
												.keys();
										while (iterator.hasNext()) {
											String keyName = iterator.next();
											String value = jsonObject
													.getString(keyName);
											// Keys are matched case-insensitively, so "userid" and
											// "USERID" both fill id; keys not in this chain are
											// skipped.
											if (keyName
													.equalsIgnoreCase("userId")) {

												userInfos.id = value;

											} else if (keyName
													.equalsIgnoreCase("userName")) {
												userInfos.username = value;

											} else if (keyName
													.equalsIgnoreCase("nickName")) {
												userInfos.nickname = value;
												LogUtils.e("TAG","nickname=="+userInfos.nickname);
											} else if (keyName
													.equalsIgnoreCase("sex")) {
												userInfos.sex = value;

											} else if (keyName
													.equalsIgnoreCase("thothName")) {
												// The server key "thothName" feeds the realname
												// field.
												userInfos.realname = value;

											} else if (keyName
													.equalsIgnoreCase("email")) {
												userInfos.email = value;

											} else if (keyName
													.equalsIgnoreCase("tel")) {
												userInfos.tel = value;

											} else if (keyName
													.equalsIgnoreCase("avatar")) {
												// A blank avatar leaves the stored face unchanged.
												// Otherwise the "?v=" suffix is dropped: "a.png?v=3"
												// becomes "a.png", and a value without "?v=" is kept
												// whole because split then returns a single element.
												if (!StringUtils
														.isBlank(value)) {
													userInfos.face = value
															.split("\\?v=")[0];
												}
												
											} else if (keyName
													.equalsIgnoreCase("balance")) {
												userInfos.money = value;

											} else if (keyName
													.equalsIgnoreCase("can_with_cash")){
												userInfos.can_with_cash=value;
											}else if (keyName
													.equalsIgnoreCase("points")) {
												userInfos.score = value;

											} else if (keyName
													.equalsIgnoreCase("pointsRules")) {
												userInfos.pointsRules = value;

											} else if (keyName
													.equalsIgnoreCase("redCount")) {
												userInfos.redCount = value;

											} else if (keyName
													.equalsIgnoreCase("referrer")) {
												userInfos.referrer=value;
												
											}else if (keyName
													.equalsIgnoreCase("partner")) {
												userInfos.partner=value;
												
											}else if (keyName
													.equalsIgnoreCase("gold_total")) {
												userInfos.gold_total=value;
												
											}

										}

										// Saved once after the loop, so a key that throws part-way
										// through leaves preferences as they were.
										PreferencesUtils.saveUserInfo(context,
												userInfos);

										if (httpRequest != null) {
											httpRequest.responseSuccess();
										}

									}
								} else {
									// A missing "msg" here also throws JSONException and is
									// swallowed by the catch, so no toast appears.
									ToastUtils.showOnceToast(context,
											response.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {

							ToastUtils.showOnceToast(context,
									context.getString(R.string.network_error));

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.d(TAG, "走错屋的通道");
						ToastUtils.showOnceToast(context,
								context.getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, context);
	}
}
