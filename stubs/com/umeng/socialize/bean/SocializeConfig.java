// Stand-in for Umeng social's SocializeConfig.
package com.umeng.socialize.bean;

/** Kept settings only: the stand-in service shares nothing and shows no toast of its own. */
public class SocializeConfig {

	private boolean defaultShareLocation = true;
	private boolean showToast = true;

	public void setDefaultShareLocation(boolean defaultShareLocation) {
		this.defaultShareLocation = defaultShareLocation;
	}

	public void closeToast() {
		showToast = false;
	}
}
