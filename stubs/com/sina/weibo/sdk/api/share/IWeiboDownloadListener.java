// Stand-in for the Sina Weibo SDK's IWeiboDownloadListener: told when the user declines to install Weibo.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
