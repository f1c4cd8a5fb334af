/*
 * Plain holder for one ranked shop: id, name, logo, sc_name and shang_quan, all strings. The
 * getters and setters do no checks, so any field may be null until it is set. Being Serializable,
 * a row can be put into an Intent or Bundle.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

/**
 * 商家排行的一行, filled by BusinessListBean.parse
 */
public class BusinessListItemBean implements Serializable {

	private static final long serialVersionUID = 8164023557380129512L;

	private String store_id;
	private String store_name;
	private String store_logo;
	private String sc_name;
	private String shang_quan;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getSc_name() {
		return sc_name;
	}

	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}

	public String getShang_quan() {
		return shang_quan;
	}

	public void setShang_quan(String shang_quan) {
		this.shang_quan = shang_quan;
	}
}
