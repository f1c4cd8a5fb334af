// Stand-in for Umeng social's SocializeListeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 is success; 40000 means the share was cancelled. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
