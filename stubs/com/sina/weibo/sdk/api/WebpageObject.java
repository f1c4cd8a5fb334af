// Stand-in for the Sina Weibo SDK's WebpageObject: a web page card of a Weibo post.
package com.sina.weibo.sdk.api;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
}
