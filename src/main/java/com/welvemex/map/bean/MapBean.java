/*
 * Carries one map point as mutable fields: title and snippet text, a parent category id and name,
 * and a LocationBean holding the position. The parent category id can be set and appears in
 * toString but has no getter here.
 */
package com.welvemex.map.bean;

import com.welvemex.city.bean.LocationBean;

import java.io.Serializable;

/**
 * One point to show on the map (extra "MapBean"): its title, a snippet (the address), the parent
 * category that picks the marker icon, and the location.
 */
public class MapBean implements Serializable {

	/**
	 * Fixed stream version id; incompatible field changes break reading back earlier serialized
	 * points.
	 */
	private static final long serialVersionUID = -2043385542916573309L;

	private String title;
	private String snippet;
	private String parentCategoryId;
	private String parentCategoryName;
	private LocationBean locationBean;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/**
	 * Write-only here: the id is kept and printed but never returned.
	 */
	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public LocationBean getLocationBean() {
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}

	@Override
	public String toString() {
		// The location prints through LocationBean's own toString, and unset fields print as
		// "null".
		return "MapBean [title=" + title + ", snippet=" + snippet + ", parentCategoryId="
				+ parentCategoryId + ", parentCategoryName=" + parentCategoryName
				+ ", locationBean=" + locationBean + "]";
	}
}
