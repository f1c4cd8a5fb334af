// Stand-in for Umeng social's UMServiceFactory: shares go nowhere and end as cancelled.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;

public final class UMServiceFactory {

	/** The code Umeng reports for a share the user did not complete. */
	private static final int CODE_CANCELLED = 40000;

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new CancellingSocialService(descriptor);
	}

	/** Keeps the content; postShare starts, posts nothing, and completes as cancelled. */
	private static final class CancellingSocialService implements UMSocialService {

		private final SocializeEntity entity;
		private final SocializeConfig config = new SocializeConfig();
		private final Handler handler = new Handler(Looper.getMainLooper());
		private SinaShareContent content;

		CancellingSocialService(String descriptor) {
			entity = new SocializeEntity(descriptor);
		}

		@Override
		public void setShareMedia(SinaShareContent content) {
			this.content = content;
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SnsPostListener listener) {
			if (listener == null) {
				return;
			}
			listener.onStart();
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, CODE_CANCELLED, entity);
				}
			});
		}
	}
}
