/*
 * Builds and sends a Weibo share request holding the description followed by the share URL, plus
 * an image taken from the local image cache when one is there. The constructor taking a
 * YiShengHuoDetail alone delegates to the four-argument one, which creates and registers the SDK
 * handle through inintWeibo. The constructor taking an IWeiboShareAPI reuses the caller's handle
 * and skips that setup. setShareImgUrl must be called before sendMessage for an image to be
 * attached, and onResponse turns the returned error code into a toast.
 */
package com.welvemex.common.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.android.xutils.BitmapUtils;
import com.welvemex.common.util.BitmapHelp;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.YiShengHuoDetail;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class ShareSinaWeibo implements IWeiboHandler.Response {
	private static final String TAG = ShareSinaWeibo.class.getSimpleName();
	
	private Context ctx;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private String title;
	private String description;
	private String shareUrl;
	private String shareImgUrl;
	
	private BitmapUtils mBitMapUtils;
	
	public ShareSinaWeibo(Context ctx, YiShengHuoDetail mYiShengHuoDetail) {
		// The link is built from the detail id, so id 42 gives .../favour-detail/0/42.html; the
		// short title becomes the title and the full title the description.
		this(ctx, mYiShengHuoDetail.getShort_title(), mYiShengHuoDetail.getTitle(),
				"http://m.shop.example/favour-detail/0/" + mYiShengHuoDetail.getId() + ".html");
	}
	
	/**
	 * Does not call inintWeibo, so the passed handle must already be registered, and no download
	 * listener is added.
	 */
	public ShareSinaWeibo(Context ctx, YiShengHuoDetail mYiShengHuoDetail, IWeiboShareAPI myWeiboShareAPI) {
			this.ctx = ctx;
			mWeiboShareAPI = myWeiboShareAPI;
			this.title = mYiShengHuoDetail.getShort_title();
			this.description = mYiShengHuoDetail.getTitle();
			this.shareUrl = "http://m.shop.example/favour-detail/0/" + mYiShengHuoDetail.getId() + ".html";
	}
	
	public ShareSinaWeibo(Context context, String title, String description, String shareUrl) {
		this.ctx = context;
		this.title = title;
		this.description = description;
		this.shareUrl = shareUrl;
		inintWeibo();
	}
	
	private void inintWeibo() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ctx, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();  				// 将应用注册到微博客户端		
		
		// The listener is only registered when the Weibo client is missing; it toasts if the user
		// cancels the download prompt.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(ctx, R.string.weibosdk_demo_cancel_download_weibo, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void sendMessage() {
		// 创建微博分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();;
		
		ImageObject imageObj = getImageObj();
		// Without a cached image the request is sent with text only.
		if (imageObj != null)
			weiboMessage.imageObject = imageObj;

		// 创建分享请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds gives each request its own transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		mWeiboShareAPI.sendRequest(request);   	// 发送请求消息到微博，唤起微博分享界面
	}
	
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		String weburl = shareUrl;		
		textObject.text = description + weburl;
		return textObject;
	}
	
	/**
	 * Reads only the disk cache and downloads nothing; returns null when the URL is blank, the
	 * image is not cached, or decoding fails.
	 */
	private ImageObject getImageObj() {
		// Created on first use and reused for later shares.
		if (mBitMapUtils == null)
			mBitMapUtils = BitmapHelp.getBitmapUtils(ctx);
		if (!StringUtils.isBlank(shareImgUrl)) {			
			File bitmapCacheFile = mBitMapUtils.getBitmapFileFromDiskCache(shareImgUrl);
			LogUtils.d(TAG, "shareImgUrl="+shareImgUrl+"\nbitmapCacheFile="+bitmapCacheFile);
			if (bitmapCacheFile != null) {
				ImageObject imageObject = new ImageObject();
				LogUtils.d(TAG, "bitmapCacheFile"+bitmapCacheFile.toString());
				Bitmap bitmap = BitmapFactory.decodeFile(bitmapCacheFile.getAbsolutePath());
				if (bitmap != null) {
					imageObject.setImageObject(bitmap);
					return imageObject;
				}
			}			
		}	
		return null;
	}
	
	
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.actionUrl = shareUrl;
		mediaObject.description = description;		
		return mediaObject;
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 show no toast.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(ctx, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(ctx, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			// On failure the SDK's error message is appended to the localized text.
			Toast.makeText(ctx, ctx.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}
}
