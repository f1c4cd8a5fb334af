/*
 * Shares a web page link to WeChat with a title, a description and an optional thumbnail taken
 * from the local image cache. The constructor creates and registers the API handle. sendMessage
 * first checks that the client is installed and otherwise shows InstallTipsDialog, whose OK button
 * opens the WeChat download page. A cached thumbnail is attached and then shrunk by
 * compressBmpFromBmp until it fits. setShareImgUrl must be called before sendMessage for a
 * thumbnail to be included.
 */
package com.welvemex.common.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.xutils.BitmapUtils;
import com.welvemex.common.util.BitmapHelp;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareWeiXin {
	private static final String TAG = ShareWeiXin.class.getSimpleName();
	private Context ctx;
	private IWXAPI api;
	private String shareUrl;
	private String title;
	private String description;
	
	private String shareImgUrl;
	private BitmapUtils mBitMapUtils;


	public ShareWeiXin(Context ctx, String title, String description, String shareUrl) {
		this.ctx = ctx;
		this.shareUrl = shareUrl;
		this.title = title;
		this.description = description;

		api = WXAPIFactory.createWXAPI(ctx, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * The argument is copied into req.scene unchanged, so the caller picks the target scene.
	 */
	public void sendMessage(int wxscenetimeline) {
		if (!api.isWXAppInstalled()) {
			showInstallTipsDialog();
			// Returning here sends nothing; the user has to share again after installing.
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		
		Bitmap thumb = getBitmapCache(shareImgUrl);
		if (thumb != null) {
			msg.setThumbImage(thumb);
			compressBmpFromBmp(thumb, msg);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = wxscenetimeline;
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// With "webpage" this gives "webpage" followed by the current milliseconds.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/**
	 * Returns null for a blank URL or an uncached image; decodeFile may also yield null for an
	 * unreadable file.
	 */
	private Bitmap getBitmapCache(String shareImgUrl) {
		if (mBitMapUtils == null)
			mBitMapUtils = BitmapHelp.getBitmapUtils(ctx);
		if (!StringUtils.isBlank(shareImgUrl)) {			
			File bitmapCacheFile = mBitMapUtils.getBitmapFileFromDiskCache(shareImgUrl);
			LogUtils.i(TAG, "shareImgUrl="+shareImgUrl+"\n bitmapCacheFile="+bitmapCacheFile);
			LogUtils.i(TAG, "shareImgUrl="+shareImgUrl);
			if (bitmapCacheFile != null) {
				Bitmap shareico = BitmapFactory.decodeFile(bitmapCacheFile.getAbsolutePath());		
				LogUtils.i(TAG, "Bitmap="+shareico);
				return shareico;
			}			
		}	
		return null;
	}
	
	
	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}
	
	
	private void showInstallTipsDialog() {
		InstallTipsDialog dialog = new InstallTipsDialog(ctx, R.style.UserinfoDialog);
		dialog.setSaveInfoListener(new InstallTipsDialog.SaveInofListener() {

			@Override
			public void saveInfo(String userInfo) {
				LogUtils.d(TAG, "没有安装微信哦.........");
				
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(intent);
			}
		});
		// Set before show() so that initView applies them when the dialog is created.
		dialog.setTitle("提示信息");
		dialog.setMessage("您尚未安装微信,是否现在下载安装呢?");				
		
		dialog.show();
	}
	

	/**
	 * Expects msg.thumbData already set by setThumbImage. Each outer pass lowers JPEG quality by
	 * 10 (90, 80, ... 10), then halves the image and starts again at 90, until the thumbnail is at
	 * most 32768 bytes.
	 */
	private void compressBmpFromBmp(Bitmap image, WXMediaMessage msg) {
		// Starts at 100 so the first pass lowers it to 90 before encoding.
		int options = 100;
		int inOptions=100;
		LogUtils.i(TAG, "解压前thumbData.length;="+msg.thumbData.length);
		// 微信分享时，要求缩略图必须小于32k。
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The size checked is the thumbData that setThumbImage produced from the last decoded
		// bitmap, not the JPEG bytes in baos.
		while(msg.thumbData.length > 32768) {			
			baos.reset(); // 重置baos即清空baos			
			if (options <= 10) {
				// Math.max keeps each side at least 1 pixel, so a 1x1 image does not scale to
				// zero; a 400x300 image becomes 200x150.
				image = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 2), Math.max(1, image.getHeight() / 2), true);
				options = 100;
			}
			options = options - 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			
			inOptions=100;
			// 压缩到不超过1M
			while(baos.toByteArray().length/1024 > 1024) {
				baos.reset(); // 重置baos即清空baos
				inOptions = inOptions - 10;
				image.compress(Bitmap.CompressFormat.JPEG, inOptions, baos);
				
			}
			
			// Decoding back to a Bitmap is needed because setThumbImage takes a bitmap and
			// re-encodes it itself.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);
			msg.setThumbImage(bitmap); 
			
			LogUtils.i(TAG, "压缩后thumbData.length;="+msg.thumbData.length);
			
		}
		  
	}
}
