package com.welvemex.book.bean;

import java.io.Serializable;

/**
 * 红包: a red packet, from the usable-bonus list or an order's bonus_info. status "3" means the order
 * was paid with it.
 */
public class BonusBean implements Serializable {

	private static final long serialVersionUID = 7261845512236070219L;

	private String id;
	private String price;
	private String status;
	/** 使用截止时间 */
	private String use_end_time;
	/** 使用说明 */
	private String useDesc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUse_end_time(String use_end_time) {
		this.use_end_time = use_end_time;
	}

	public void setUseDesc(String useDesc) {
		this.useDesc = useDesc;
	}
}
