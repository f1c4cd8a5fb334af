/*
 * Asks the server to send a verification code for a mobile number tied to an id, and reports only
 * whether it worked through VoipVcodeRequestCallBack. Only "sta" is inspected on success, so no
 * "data" object is needed, and a null response produces no callback.
 */
package com.welvemex.common.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.coupon.activity.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestVoipVcode {

	/**
	 * mCallBack must be non-null, since every outcome except a null response calls it.
	 */
	public static void requestVoipVcode(final Context mContext, String id, String mobile, final VoipVcodeRequestCallBack mCallBack) {
		HashMap<String, String> mParams = RequestParamsHelper.getVoipVcode(id, mobile);
		EncryptAndDecryptGetRequest mRequest = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=voip&op=verifyCode", mParams, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response != null){
							      if(response.getString("sta").equals("1")){
								      mCallBack.onVoipVcodeRequestSuccess();
							      }else{
							    	  mCallBack.onVoipVcodeRequestFailed(response.getString("msg"));
							      }
						     }
						} catch (JSONException e) {
							// Reached when "sta" is missing, or when "sta" is not "1" and "msg" is
							// missing.
							mCallBack.onVoipVcodeRequestFailed(mContext.getString(R.string.tips_data_error));
						}
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, whether a timeout or an HTTP failure, is reported with
						// the same network-error text.
						mCallBack.onVoipVcodeRequestFailed(mContext.getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, mContext); 
	}
	
	public interface VoipVcodeRequestCallBack{
		
	    public void onVoipVcodeRequestSuccess();
	    
	    public void onVoipVcodeRequestFailed(String errMsg);
		
	    
	}

}
