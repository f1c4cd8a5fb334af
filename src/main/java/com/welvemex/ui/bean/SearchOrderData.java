/*
 * One page of goods search results: total as text and the rows in base, both null when their keys
 * are missing.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * data of a goods search reply: {"total":"..","base":[goods,...]}
 */
public class SearchOrderData implements Serializable {

	private static final long serialVersionUID = -3651029960172440185L;

	private String total;
	private List<SearchOrderBean> base;

	public String getTotal() {
		return total;
	}

	public List<SearchOrderBean> getBase() {
		return base;
	}

	/**
	 * base is printed through the list's own toString, which calls toString on each
	 * SearchOrderBean.
	 */
	@Override
	public String toString() {
		return "SearchOrderData [total=" + total + ", base=" + base + "]";
	}
}
