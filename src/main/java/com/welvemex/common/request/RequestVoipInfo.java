/*
 * Fetches VOIP account details for an id and reports them through VoipInfoRequestCallBack. The
 * request is queued on the application-wide queue and the method returns at once. Exactly one
 * callback follows for any non-null response or network error, while a null response produces
 * none. Success needs "sta" equal to "1" and every expected key present under "data".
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

public class RequestVoipInfo {

	/**
	 * mCallBack is not null-checked, so it must be non-null.
	 */
	public static void requestVoipInfo(final Context mContext, String id, final VoipInfoRequestCallBack mCallBack) {
		HashMap<String, String> mParams = RequestParamsHelper.getVoipInfo(id);
		EncryptAndDecryptGetRequest mRequest = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=voip&op=voipInfo", mParams, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response != null){
							      if(response.getString("sta").equals("1")){
								      JSONObject jsonObject = response.getJSONObject("data");
								      if(jsonObject == null){
								    	  mCallBack.onVoipInfoRequestFailed(mContext.getString(R.string.tips_data_error));
								      }else{
								    	  boolean isActive;
								    	  // Any value other than "0" counts as active: "1" or "2"
								    	  // give true, "0" gives false; a missing "isActive"
								    	  // throws and ends in onVoipInfoRequestFailed.
								    	  if(jsonObject.getString("isActive")!=null && !jsonObject.getString("isActive").equals("0")){
									    	  isActive = true;
									      }else{
									    	  isActive = false;
									      }
								    	  
								      // All six getString arguments are evaluated before the call,
								      // so a single missing key sends control to the catch and the
								      // success callback is never reached.
								      mCallBack.onVoipInfoRequestSuccess(isActive, jsonObject.getString("clientNumber"), jsonObject.getString("clientPwd"),
								    		  									jsonObject.getString("mobile"), jsonObject.getString("appId"),
								    		  									jsonObject.getString("appKey"), jsonObject.getString("accountSid"));
								    	
								      }
							      }else{
							    	  mCallBack.onVoipInfoRequestFailed(response.getString("msg"));
							      }
						     }
						} catch (JSONException e) {
							// Any JSON error, including a missing "sta" or "msg", is reported with
							// the generic data-error text.
							mCallBack.onVoipInfoRequestFailed(mContext.getString(R.string.tips_data_error));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCallBack.onVoipInfoRequestFailed(mContext.getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, mContext); 
	}
	
	public interface VoipInfoRequestCallBack{
		
	    public void onVoipInfoRequestSuccess(boolean isActive, String clientNumber,
	    									String clientPwd, String mobile, 
	    									String appId, String appKey,
	    									String accountSid);
	    
	    public void onVoipInfoRequestFailed(String errMsg);
		
	    
	}

}
