package com.welvemex.issuediscount.bean;

import java.io.Serializable;

/**
 * The "data" of an image upload (act=discount&op=image_upload), filled by Gson: the stored file's
 * name, sent later with the discount, and the image's name.
 */
public class StoreUploadDataBean implements Serializable {

	private static final long serialVersionUID = -1371645310935683437L;

	private String file_name;
	private String img_name;

	public String getFile_name() {
		return file_name;
	}

	public String getImg_name() {
		return img_name;
	}
}
