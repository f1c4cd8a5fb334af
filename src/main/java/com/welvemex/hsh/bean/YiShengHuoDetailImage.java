package com.welvemex.hsh.bean;

import java.io.Serializable;

//图文
public class YiShengHuoDetailImage implements Serializable {
	/**
	 * One image entry of an offer's image block. The fields are public because YiShengHuoDetail's
	 * parser assigns them directly, so the setters are not the only write path.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is the image block's overall "count", repeated on each entry. It is not an index or a
	 * per-image number.
	 */
	public String detailsImgCount;
	public String detailsImgId;
	public String image_url;
	public String smallPic;
	public String bigPic;

	/**
	 * @return the detailsImgCount
	 */
	public String getDetailsImgCount() {
		return detailsImgCount;
	}

	/**
	 * @param detailsImgCount
	 *            the detailsImgCount to set
	 */
	public void setDetailsImgCount(String detailsImgCount) {
		this.detailsImgCount = detailsImgCount;
	}

	/**
	 * @return the detailsImgId
	 */
	public String getDetailsImgId() {
		return detailsImgId;
	}

	/**
	 * @param detailsImgId
	 *            the detailsImgId to set
	 */
	public void setDetailsImgId(String detailsImgId) {
		this.detailsImgId = detailsImgId;
	}

	/**
	 * @return the image_url
	 */
	public String getImage_url() {
		return image_url;
	}

	/**
	 * @param image_url the image_url to set
	 */
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * @return the smallPic
	 */
	public String getSmallPic() {
		return smallPic;
	}

	/**
	 * @param smallPic
	 *            the smallPic to set
	 */
	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	/**
	 * @return the bigPic
	 */
	public String getBigPic() {
		return bigPic;
	}

	/**
	 * @param bigPic
	 *            the bigPic to set
	 */
	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	@Override
	public String toString() {
		// This includes every field of the class.
		return "YiShengHuoDetailImage [detailsImgCount=" + detailsImgCount
				+ ", detailsImgId=" + detailsImgId + ", image_url=" + image_url
				+ ", smallPic=" + smallPic + ", bigPic=" + bigPic + "]";
	}

}
