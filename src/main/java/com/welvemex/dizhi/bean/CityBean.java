package com.welvemex.dizhi.bean;

import java.io.Serializable;

/**
 * A province, city or district of the mall address picker (id and name, from the "data" array
 * of act=address&op=getAreaByPid). Travels in a Bundle.
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = -1460393787553317211L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CityBean [id=" + id + ", name=" + name + "]";
	}
}
