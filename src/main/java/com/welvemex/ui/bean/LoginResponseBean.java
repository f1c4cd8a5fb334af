/*
 * Parses a login response into public fields. A key of 1 selects the success branch, which reads
 * businessOrStores, provider_id, userId and userName; any other key re-reads keyMain as an object
 * and tries to pull a username out of it. A null input or a failure returns the bean with whatever
 * was set so far.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginResponseBean implements Serializable {

	private static final long serialVersionUID = -4000777883488053992L;

	public String key;
	public String keyMain;
	public String userId;
	public String provider_id;
	public String userName;
	public String businessOrStores;

	public static LoginResponseBean parse(JSONObject object) {
		LoginResponseBean mLoginResponseBean = new LoginResponseBean();
		if(null!=object){
			try {
				mLoginResponseBean.setKey(object.getString("key"));
				mLoginResponseBean.setKeyMain(object.getString("keyMain"));
				if (null != mLoginResponseBean.key
						&& mLoginResponseBean.getKey().equals("1")) {
					mLoginResponseBean
							.setBusinessOrStores(object
									.getString("businessOrStores"));
					mLoginResponseBean.setProvider_id(object.getString("provider_id"));
					mLoginResponseBean.setUserId(object.getString("userId"));
					mLoginResponseBean.setUserName(object.getString("userName"));
				} else {
					// On this branch keyMain is read again as an object; if it is plain text this
					// throws, the catch logs it and the string stored above stays.
					JSONObject keySaltObject = object.getJSONObject("keyMain");
					if(null!=keySaltObject){
						if(keySaltObject.has("username")){
							// Keeps the text between the first and second double quote: a username
							// value of ["abc"] splits into [, abc and ], giving abc; with no
							// quote, index 1 throws and keyMain keeps its earlier value.
							mLoginResponseBean.setKeyMain(keySaltObject.getString("username").split("\"")[1]);
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return mLoginResponseBean;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyMain() {
		return keyMain;
	}

	public void setKeyMain(String keyMain) {
		this.keyMain = keyMain;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(String provider_id) {
		this.provider_id = provider_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBusinessOrStores() {
		return businessOrStores;
	}

	public void setBusinessOrStores(String businessOrStores) {
		this.businessOrStores = businessOrStores;
	}

	@Override
	public String toString() {
		return "LoginResponseBean [key=" + key + ", keyMain=" + keyMain
				+ ", userId=" + userId + ", provider_id=" + provider_id
				+ ", userName=" + userName + ", businessOrStores="
				+ businessOrStores + "]";
	}
}
