/*
 * Reads a services response whose data object maps service types to service names. parse turns
 * each key/value pair into one instance, with the key as the type and the value as the name, and
 * returns a separate wrapper instance that holds them in its list. sta and msg are static, so they
 * reflect only the latest parse.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ServiceListBean implements Serializable {

	/*
	 * 我的服务列表
	 */

	private static final long serialVersionUID = 8383092326999155424L;
	public static String sta;// 0-获取失败,1-获取成功
	public static String msg;// 1代表调用成功,0代表调用失败,

	private String serviceType;// 服务类型
	private String serviceName;// 服务名称

	/**
	 * Only the wrapper returned by parse has this list set. The entries inside it leave it null.
	 */
	private List<ServiceListBean> list;

	/**
	 * sta and msg are cleared first, so a failure before they are read leaves them null instead of
	 * keeping a previous response's values. The wrapper is never null. Its list stays null if data
	 * is missing or if anything throws during the loop, because setList runs only after every pair
	 * is read. For example, {"a":"x","b":"y"} yields two entries: (a, x) and (b, y).
	 */
	public static ServiceListBean parse(JSONObject result) {
		ServiceListBean  selectCityBean=new ServiceListBean();
		sta = null;
		msg = null;
		try {
			sta = result.getString("sta");
			msg = result.getString("msg");
			JSONObject data = result.getJSONObject("data");
			List<ServiceListBean> mList = new ArrayList<ServiceListBean>();
			ServiceListBean service = null;
			@SuppressWarnings("unchecked")
			Iterator<String> keys =  data.keys();
			while(keys.hasNext()) {
				service =  new ServiceListBean();
				String key = keys.next();  
				String value = data.getString(key);//根据key获取value值 
				
				service.setServiceType(key);
				service.setServiceName(value);
				mList.add(service);
			}
			selectCityBean.setList(mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectCityBean;
	}

	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		ServiceListBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		ServiceListBean.msg = msg;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public List<ServiceListBean> getList() {
		return list;
	}

	public void setList(List<ServiceListBean> list) {
		this.list = list;
	}

	

	@Override
	public String toString() {
		return "ServiceListBean [serviceType=" + serviceType + ", serviceName="
				+ serviceName + "]";
	}

	
}
