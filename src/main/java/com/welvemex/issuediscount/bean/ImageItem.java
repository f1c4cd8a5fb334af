/*
 * Describes one image by ID, thumbnail and full-size paths, plus selection state.
 */
package com.welvemex.issuediscount.bean;

import java.io.Serializable;

public class ImageItem implements Serializable{
	// 图片ID
	public String imageId;
	// 缩略图
	public String thumbnailPath;
	// 原图
	public String imagePath;
	// 是否选中
	public boolean isSelected = false;
}
