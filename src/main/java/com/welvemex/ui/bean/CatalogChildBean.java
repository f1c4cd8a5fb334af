/*
 * Plain serializable holder for a second-level category: parent id, id and name, filled only
 * through setters.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

//二级分类
public class CatalogChildBean implements Serializable {

	private static final long serialVersionUID = -912536257391534574L;

	/**
	 * Held as a String like the other ids; nothing in this class validates it.
	 */
	private String parentId;
	
	private String categoreId;
	
	private String categoreName;

	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getCategoreId() {
		return categoreId;
	}
	public void setCategoreId(String categoreId) {
		this.categoreId = categoreId;
	}
	public String getCategoreName() {
		return categoreName;
	}
	public void setCategoreName(String categoreName) {
		this.categoreName = categoreName;
	}

	/**
	 * Prints id and name before parentId, not in declaration order.
	 */
	@Override
	public String toString() {
		return "CatalogChildBean [categoreId=" + categoreId + ", categoreName="
				+ categoreName + ", parentId=" + parentId + "]";
	}
	
	
}
