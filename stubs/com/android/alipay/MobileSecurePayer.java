// Stand-in for the Alipay mobile secure pay helpers' MobileSecurePayer: every payment ends unpaid.
package com.android.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * No Alipay service here: pay() accepts the order and answers, through the caller's handler, as
 * Alipay does when the user cancels (resultStatus 6001). Nothing is paid.
 */
public class MobileSecurePayer {

	private static final String RESULT_USER_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	public boolean pay(String orderInfo, final Handler callback, final int what, Activity activity) {
		if (callback == null) {
			return false;
		}
		callback.post(new Runnable() {
			@Override
			public void run() {
				Message msg = callback.obtainMessage(what, RESULT_USER_CANCELLED);
				callback.sendMessage(msg);
			}
		});
		return true;
	}
}
