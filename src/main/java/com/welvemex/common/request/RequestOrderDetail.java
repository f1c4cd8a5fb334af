/*
 * Requests the detail of one paid order and hands the parsed PayedOrderDetailBean to a
 * requestSucessListener. Both Volley listeners first dismiss the calling BaseActivity's progress
 * dialog, so the caller is expected to have shown one. A bean with sta 1 goes to responseSuccess.
 * A server error, a parse exception or a network error calls netWorkError and shows a toast, while
 * a null bean or a null response shows a toast only.
 */
package com.welvemex.common.request;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.PayedOrderDetailBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestOrderDetail {

	protected static final String TAG = RequestOrderDetail.class
			.getSimpleName();

	/**
	 * context must be a BaseActivity, because both listeners cast it to one; httpRequest may be
	 * null.
	 */
	public static void requestOrderDetail(final Activity context,
			String user_id, String id,
			final requestSucessListener httpRequest) {
		HashMap<String, String> params = RequestParamsHelper
				.getNewbookPayedOrderDetailParams(user_id, id);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"https://api.shop.example/?act=order&op=orderDetail", params,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						((BaseActivity) context).dismissProgressDialog();
						if (response != null) {
							try {
								PayedOrderDetailBean orderDetailBean = PayedOrderDetailBean
										.parserJason(response);
								// parserJason signals failure with null; this path shows a
								// parse-error toast but does not call the listener, so a caller
								// waiting on it gets no callback.
								if(orderDetailBean==null)
								{
									ToastUtils.showOnceToast(context,
							                    context.getString(R.string.response_json_parser_error));
								}else{
									if (orderDetailBean.getSta() == 1) {
									
										if (httpRequest != null) {
											httpRequest
													.responseSuccess(orderDetailBean);
										}
									} else {
										// The listener is told before the toast; the server's
										// "msg" is shown when non-blank, otherwise the generic
										// network-error text.
										if (httpRequest != null) {
											httpRequest.netWorkError();
										}
										String errorMsg = orderDetailBean
												.getMsg();
										
										if (!StringUtils.isBlank(errorMsg)) {
											ToastUtils.showOnceToast(context,
													errorMsg);
										} else {
											ToastUtils
													.showOnceToast(
															context,
															context.getString(R.string.network_error));
										}
									}
								}
								
							} catch (Exception e) {
								// Catches any exception, including one thrown from inside
								// responseSuccess, which then also triggers netWorkError.
								e.printStackTrace();
								if (httpRequest != null) {
									httpRequest.netWorkError();
								}
								ToastUtils.showOnceToast(context,
										context.getString(R.string.response_json_parser_error));
							}

						} else {
							// A null response shows a toast without notifying the listener.
							ToastUtils.showOnceToast(context,
									context.getString(R.string.network_error));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((BaseActivity) context).dismissProgressDialog();
						ToastUtils.showOnceToast(context,
								context.getString(R.string.network_error));
						if (httpRequest != null) {
							httpRequest.netWorkError();
						}
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, context);

	}

}
