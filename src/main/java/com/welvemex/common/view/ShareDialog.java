/*
 * Dialog with three share buttons. One posts to the SINA platform through the Umeng social
 * service, and the other two send through ShareWeiXin with scene 0 or 1. Callers store the title,
 * description, link and image url with shareMessage before the user taps a button. onClick reads
 * those fields and then dismisses the dialog. For SINA, setShareContent first builds the text and
 * image. performShare then posts, and on a result code of 200 it asks ApiTools to add score for
 * the stored user.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.xutils.BitmapUtils;
import com.welvemex.common.util.ApiTools;
import com.welvemex.common.util.BitmapHelp;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.weibo.ShareWeiXin;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
	private static final String TAG = ShareDialog.class.getSimpleName();
	/**
	 * A single controller per dialog: setShareContent sets its media and performShare posts
	 * through it, so they must run in that order.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Button sina_Btn, weixin_Btn,weixin_public_Btn;
	private String title;// 微信分享标题
	private String shareUrl;// 分享的url
	private Context ctx;
	private String description;// 微信分享 内容
	private BitmapUtils mBitMapUtils;
	private String shareImgUrl;
	private ShareWeiXin weiXin;

	/**
	 * Sets the sina weibo share content; the image is taken from the disk
	 * cache when available, otherwise from the url.
	 * 
	 * @param content
	 * @param imageUrl
	 */
	private void setShareContent(String content, String imageUrl) {
		UMImage mUMImage = null;
		Bitmap bitmap = null;
		if (mBitMapUtils == null) {
			mBitMapUtils = BitmapHelp.getBitmapUtils(ctx);
		}
		// A blank url leaves mUMImage null, so the post carries text only.
		if (!StringUtils.isBlank(imageUrl)) {
			File bitmapCacheFile = mBitMapUtils.getBitmapFileFromDiskCache(imageUrl);
			if (bitmapCacheFile != null) {
				bitmap = BitmapFactory.decodeFile(bitmapCacheFile.getAbsolutePath());
				LogUtils.i(TAG, "\n bitmapCacheFile=" + bitmapCacheFile);
			}
			// The disk-cached file is used first; if there is no cached file or it fails to
			// decode, the image is built from the url instead.
			if (bitmap != null) {
				mUMImage = new UMImage(ctx, bitmap);
			} else {
				mUMImage = new UMImage(ctx, imageUrl);
				LogUtils.i(TAG, "imageUrl木有缓存:" + mUMImage + "--mUMImage.getThumb():" + mUMImage.getThumb().toString());
			}
		}
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(content);
		if (mUMImage != null) {
			sinaContent.setShareImage(mUMImage);
		}
		mController.setShareMedia(sinaContent);
	}

	public ShareDialog(Context context) {
		super(context);
		this.ctx = context;
	}

	public ShareDialog(Context context, int style) {
		super(context, style);
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hsh_share);
		//设置dialog 参数
		WindowManager m = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a 1920 by 1080 display the dialog is 480 pixels tall and 1026 pixels wide.
		p.height = d.getHeight() * 1 / 4;
		p.width = (int) (d.getWidth() * 0.95);
		getWindow().setAttributes(p); // 设置生效
		setCancelable(true);
		setListener();
	}

	private void setListener() {
		sina_Btn = (Button) findViewById(R.id.sina_Btn);
		weixin_Btn = (Button) findViewById(R.id.weixin_Btn);
		weixin_public_Btn = (Button) findViewById(R.id.weixin_public_Btn);
		sina_Btn.setOnClickListener(this);
		weixin_Btn.setOnClickListener(this);
		weixin_public_Btn.setOnClickListener(this);

	}

	public void shareMessage(String title, String description, String shareUrl, String shareImgUrl) {
		this.title = title;
		this.shareUrl = shareUrl;
		this.description = description;
		this.shareImgUrl = shareImgUrl;
		// Clearing the cached ShareWeiXin makes the next WeiXin share rebuild it with these new
		// values.
		this.weiXin = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_Btn:
			// The text is the description followed directly by the link, with no separator; a null
			// field is written as the text null.
			setShareContent(description + shareUrl, shareImgUrl);
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.weixin_Btn:
			shareWeiXin(0, shareImgUrl);
			break;
		case R.id.weixin_public_Btn:
			shareWeiXin(1, shareImgUrl);
			break;
		default:
			break;
		}
		// The dialog closes right after any share starts, and the SINA completion callback calls
		// dismiss again later.
		dismiss();
	}

	/**
	 * 微信对话和朋友圈分享
	 * 
	 * @param wxscenetimeline
	 *            是否发送到朋友圈。1 是，0 否；
	 */
	private void shareWeiXin(int wxscenetimeline, String shareImgUrl) {
		// Title, description and url are fixed when this object is created. shareMessage
		// clears it, so the next share creates it again with the new item.
		if (weiXin == null) {
			weiXin = new ShareWeiXin(ctx, title, description, shareUrl);
		}
		weiXin.setShareImgUrl(shareImgUrl);
		weiXin.sendMessage(wxscenetimeline);
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.getConfig().setDefaultShareLocation(false);
		mController.postShare(ctx, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				LogUtils.i("888888", "eCode=" + eCode);
				//请求服务器，增加积分
				if(eCode == 200){
					User userInfo = PreferencesUtils.getUserInfo(ctx);
				
					if(userInfo.username !=null && !"".equals(userInfo.username)){
						ApiTools.getScore(userInfo.username, ApiTools.USER_SHARE, ctx, false);
					}
				}
				dismiss();
			}
		});
	}
}
