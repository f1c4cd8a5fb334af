package com.welvemex.distribution.common;

import android.app.Activity;
import android.content.Context;

import com.welvemex.common.util.LogUtils;

/**
 * Share to QQ friends (type 1) or QZone (type 2). The Tencent QQ SDK is not part of this build,
 * so this stand-in only logs the request and shows nothing.
 */
public class QQShareManager {

	private static final String TAG = QQShareManager.class.getSimpleName();

	private static QQShareManager sInstance;

	private QQShareManager(Context context) {
	}

	public static synchronized QQShareManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new QQShareManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * @param type 1 = QQ friend, 2 = QZone
	 */
	public void shareByQQ(Activity activity, ShareContent content, int type) {
		LogUtils.v(TAG, (type == 2 ? "QZone" : "QQ") + " share (no QQ SDK): " + content);
	}
}
