// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is never installed here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * The IWXAPI handed out acts as on a phone without WeChat: it is not installed, nothing is sent
 * (sendReq answers false, so no share and no payment is made), and the pay result screen is told
 * that the user cancelled.
 */
public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NotInstalledWXAPI();
	}

	private static final class NotInstalledWXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		/** Any pay result screen opened here learns that nothing was paid: the user cancelled (-2). */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = -2;
			resp.errStr = "WeChat is not installed";
			handler.onResp(resp);
			return true;
		}
	}
}
