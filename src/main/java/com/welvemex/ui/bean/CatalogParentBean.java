/*
 * Plain serializable holder for a first-level category with its id, its name and its list of
 * second-level CatalogChildBean entries.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.List;

//一级分类
public class CatalogParentBean implements Serializable{

	private static final long serialVersionUID = -7839507791628367993L;
	
	private String categoreId;
	
	private String categoreName;
	
	/**
	 * Null until setChild is called; the getter returns this same list, so changes made through it
	 * show in the bean.
	 */
	private List<CatalogChildBean> child;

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

	public List<CatalogChildBean> getChild() {
		return child;
	}

	public void setChild(List<CatalogChildBean> child) {
		this.child = child;
	}

}
