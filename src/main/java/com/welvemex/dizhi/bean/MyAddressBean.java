package com.welvemex.dizhi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A mall delivery address (act=address&op=addressList). The reply: sta, msg, total and a "data"
 * array whose items have id, true_name, tel_phone, area_info (province city district), address
 * (street), is_default ("1" = default) and zip_code. sta, msg and total are static: every parse
 * overwrites them.
 */
public class MyAddressBean {

	public static String sta;
	public static String msg;
	public static int total;

	private String id;
	private String true_name;
	private String tel_phone;
	private String address;
	private String is_default;
	private String zip_code;

	/**
	 * Never returns null. sta is "" when the reply has none.
	 */
	public static List<MyAddressBean> parse(JSONObject response) {
		List<MyAddressBean> list = new ArrayList<MyAddressBean>();
		sta = response.optString("sta");
		msg = response.optString("msg");
		JSONArray array = response.optJSONArray("data");
		total = response.optInt("total", array == null ? 0 : array.length());
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			MyAddressBean bean = new MyAddressBean();
			bean.id = item.optString("id");
			bean.true_name = item.optString("true_name");
			bean.tel_phone = item.optString("tel_phone");
			bean.is_default = item.optString("is_default");
			bean.zip_code = item.optString("zip_code");
			// The screens split the full address at its first space into area and street, so
			// the area part is joined without spaces and one space goes before the street.
			String area = item.optString("area_info").replace(" ", "");
			bean.address = area + " " + item.optString("address");
			list.add(bean);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	/**
	 * "<area> <street>", with exactly one space between the two parts.
	 */
	public String getAddress() {
		return address;
	}

	public String getIs_default() {
		return is_default;
	}

	public String getZip_code() {
		return zip_code;
	}
}
