/*
 * Registers a mobile number and verification code for VOIP under an id, and returns the account's
 * mobile, client number and client password through VoipRegisterCallBack. The request runs
 * asynchronously on the application-wide queue. A "sta" of "1" with a complete "data" object leads
 * to success. Server, parse and network failures each lead to onVoipRegisterFailed with a message,
 * and a null response leads to no callback.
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

public class RequestVoipRegister {

	/**
	 * mCallBack is not null-checked, so it must be non-null.
	 */
	public static void requestVoipRegister(final Context mContext, String id, String mobile,
														  String vcode, final VoipRegisterCallBack mCallBack) {
		HashMap<String, String> mParams = RequestParamsHelper.getVoipRegister(id, mobile, vcode);
		EncryptAndDecryptGetRequest mRequest = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=voip&op=regHjt", mParams, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response != null){
							      if(response.getString("sta").equals("1")){
								      JSONObject jsonObject = response.getJSONObject("data");
								      if(jsonObject == null){
								    	  mCallBack.onVoipRegisterFailed(mContext.getString(R.string.tips_data_error));
								      }else{
								    	  // The three keys are read before the callback runs, so a
								    	  // missing one reports failure with the data-error text
								    	  // instead.
								    	  mCallBack.onVoipRegisterSuccess(jsonObject.getString("mobile"), jsonObject.getString("clientNumber"),
								    			  						jsonObject.getString("clientPwd"));
								      }
							      }else{
							    	  // The server's "msg" is passed on as it is; if it is
							    	  // missing, the catch reports the data-error text.
							    	  mCallBack.onVoipRegisterFailed(response.getString("msg"));
							      }
						     }
						} catch (JSONException e) {
							mCallBack.onVoipRegisterFailed(mContext.getString(R.string.tips_data_error));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCallBack.onVoipRegisterFailed(mContext.getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, mContext); 
	}
	
	public interface VoipRegisterCallBack{
		
	    public void onVoipRegisterSuccess(String mobile, String clientNumber, String clientPwd);
	    
	    public void onVoipRegisterFailed(String errMsg);
		
	    
	}

}
