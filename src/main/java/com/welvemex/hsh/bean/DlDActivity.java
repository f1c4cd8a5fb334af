/*
 * Serializable holder for an activity's name, discount rate, original price and current price, all
 * kept as strings. fromElemList builds one instance per node of an XML NodeList by calling
 * ReflectionFactory.create on that node.
 */
package com.welvemex.hsh.bean;

import com.welvemex.common.util.ReflectionFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class DlDActivity implements Serializable{
	private static final long serialVersionUID = -1200251557162685532L;
	private String active_name;
	private String discount_rate;
	private String cost_price;
	private String curr_price;
	public String getActive_name() {
		return active_name;
	}
	public void setActive_name(String active_name) {
		this.active_name = active_name;
	}
	public String getCost_price() {
		return cost_price;
	}
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public String getCurr_price() {
		return curr_price;
	}
	public void setCurr_price(String curr_price) {
		this.curr_price = curr_price;
	}
	public String getDiscount_rate() {
		return discount_rate;
	}
	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}
	/**
	 * The result follows node order. An empty NodeList gives an empty Vector, and any exception
	 * from create propagates to the caller.
	 */
	public static List<DlDActivity> fromElemList(NodeList ele)
			throws Exception {
		List<DlDActivity> list = new Vector<DlDActivity>();
		for(int i = 0 ; i < ele.getLength() ; i++){
			DlDActivity iele = (DlDActivity)ReflectionFactory.create(ele.item(i), DlDActivity.class);
			list.add(iele);
		}
		return list;
	}
}
