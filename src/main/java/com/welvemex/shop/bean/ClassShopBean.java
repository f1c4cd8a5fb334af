package com.welvemex.shop.bean;

import java.io.Serializable;

/**
 * A merchant-list filter choice: shown name and the card type id sent with the search.
 */
public class ClassShopBean implements Serializable {

	private static final long serialVersionUID = 5112983325702467418L;

	private String name;
	private String id;

	public ClassShopBean(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
