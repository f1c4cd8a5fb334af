/*
 * Turns a confirm-exchange JSON response into a bean that holds the server's msg and sta strings
 * and, when sta is "1", the accountIntegral value read from its data object.
 */
package com.welvemex.shop.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfrimOrderBean implements Serializable {

	/**
	 * 功能描述：确认兑换的bean
	 */
	private static final long serialVersionUID = 5375737621674761203L;
	
	private String		accountIntegral;
	private String		msg;
	private String		sta;
	
	/**
	 * Always returns a bean, never null; for
	 * {"msg":"ok","sta":"1","data":{"accountIntegral":"120"}} it yields accountIntegral "120". A
	 * missing key throws inside the try, is printed and swallowed, and the bean keeps whatever was
	 * set before that point.
	 */
	public static ConfrimOrderBean parse(JSONObject response){
		ConfrimOrderBean orderBean = new ConfrimOrderBean();
		if(response!=null){
			try {
				String msg=response.getString("msg");
				orderBean.setMsg(msg);
				String sta = response.getString("sta");
				orderBean.setSta(sta);
				if(orderBean.getSta().equals("1")){
					JSONObject obj= response.getJSONObject("data");
					if(obj!=null){
						String accountIntegral = obj.getString("accountIntegral");
						orderBean.setAccountIntegral(accountIntegral);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orderBean;
	}

	
	public String getAccountIntegral() {
		return accountIntegral;
	}


	public void setAccountIntegral(String accountIntegral) {
		this.accountIntegral = accountIntegral;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public String getSta() {
		return sta;
	}


	public void setSta(String sta) {
		this.sta = sta;
	}

	@Override
	public String toString() {
		return "ConfrimOrderBean [msg=" + msg + ", sta=" + sta
				+ ", accountIntegral=" + accountIntegral + "]";
	}
	
	

}
