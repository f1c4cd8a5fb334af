/*
 * One page of orders: total is the overall count as text and data holds this reply's orders; both
 * stay null when their keys are missing.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * data of a my-orders reply: {"total":"12","data":[order,...]}
 */
public class MyOrderData implements Serializable {

	private static final long serialVersionUID = 2969327715861574300L;

	private String total;
	private List<MyOrderBean> data;

	public String getTotal() {
		return total;
	}

	public List<MyOrderBean> getData() {
		return data;
	}
}
