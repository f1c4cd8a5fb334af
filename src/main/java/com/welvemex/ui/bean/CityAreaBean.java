/*
 * One first-level choice of the area filter: an id, a display name and the HotCbdBean second-level
 * choices under it. The getters and setters do no checks, so child may be null or empty.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区域筛选的一级项 (a district, "附近" or "热门商圈") with its second-level choices
 */
public class CityAreaBean implements Serializable {

	private static final long serialVersionUID = 6151906402862279458L;

	private String areaId;
	private String areaName;
	private List<HotCbdBean> child;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<HotCbdBean> getChild() {
		return child;
	}

	public void setChild(List<HotCbdBean> child) {
		this.child = child;
	}
}
