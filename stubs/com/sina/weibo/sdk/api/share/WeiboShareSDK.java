// Stand-in for the Sina Weibo SDK's WeiboShareSDK: the Weibo app is never installed here.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * The IWeiboShareAPI handed out acts as on a phone without the Weibo app: nothing is sent, no
 * result ever comes back, and the offer to install Weibo counts as declined.
 */
public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NotInstalledWeiboShareAPI();
	}

	private static final class NotInstalledWeiboShareAPI implements IWeiboShareAPI {

		private IWeiboDownloadListener mDownloadListener;

		@Override
		public boolean registerApp() {
			return false;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			mDownloadListener = listener;
		}

		/** Weibo is missing; the download offer is taken as declined, so the listener hears onCancel. */
		@Override
		public boolean checkEnvironment(boolean showDownloadDialog) {
			if (showDownloadDialog && mDownloadListener != null) {
				mDownloadListener.onCancel();
			}
			return false;
		}

		@Override
		public boolean sendRequest(BaseRequest request) {
			return false;
		}

		/** No Weibo app, so no intent ever carries its answer. */
		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}
	}
}
