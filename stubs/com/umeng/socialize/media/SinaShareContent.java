// Stand-in for Umeng social's SinaShareContent: text and picture of a Sina Weibo share.
package com.umeng.socialize.media;

public class SinaShareContent {

	private String shareContent;
	private UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
