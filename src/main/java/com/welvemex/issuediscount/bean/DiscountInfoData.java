/*
 * Holds the discount payload that Gson fills by field name: total as text and base as the list of
 * DiscountInfoDataBean items, both printed by toString.
 */
package com.welvemex.issuediscount.bean;

import java.io.Serializable;
import java.util.List;

public class DiscountInfoData implements Serializable{
	private String total;
	private List<DiscountInfoDataBean> base;
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<DiscountInfoDataBean> getBase() {
		return base;
	}
	public void setBase(List<DiscountInfoDataBean> base) {
		this.base = base;
	}
	@Override
	public String toString() {
		return "DiscountInfoData [total=" + total + ", base=" + base + "]";
	}
	
}
