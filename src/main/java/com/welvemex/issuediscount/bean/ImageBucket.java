/*
 * Groups one folder's images with the folder name and image count.
 */
package com.welvemex.issuediscount.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;//文件夹下图片数量
	public String bucketName;//文件夹名称
	public List<ImageItem> imageList;//此文件夹下的所有图片
	
}
