/*
 * Base dialog that shares one piece of content in several ways: to the Sina platform through the
 * Umeng social service, to QQ and Qzone through QQShareManager, and to WeChat through ShareWeiXin.
 * It can also copy the content's URL to the clipboard. Subclasses provide the layout, the views,
 * the click listeners and the content. Each action calls initShareContent again, so the content
 * reflects the subclass's state at click time.
 */
package com.welvemex.distribution.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.weibo.ShareWeiXin;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

public abstract class BaseShareDialog extends Dialog {

    private final QQShareManager manager;
    protected TextView weixin_Tv, circle_Tv, qq_Tv, qzone_Tv, sina_Tv;
    private final Context mContext;
    /**
     * 新浪分享
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private ShareContent mShareContent;
    /**
     * 微信分享
     */
    private ShareWeiXin mWeixin;

    public BaseShareDialog(Context context) {
        super(context);
        manager = QQShareManager.getInstance(context);
        mContext = context;
    }

    public BaseShareDialog(Context context, int theme) {
        super(context, theme);
        manager = QQShareManager.getInstance(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setLayoutID();
        findView();
        setListener();
    }

    protected void sinaShare() {
        mShareContent = initShareContent();
        LogUtils.v("Share", mShareContent.toString());
        // 设置分享内容
        SinaShareContent sinacontent = new SinaShareContent();
        // The Sina text is the title followed directly by the URL, with no separator; the picture
        // URL becomes the share image.
        sinacontent.setShareContent(mShareContent.getTitle()+mShareContent.getUrl());
        sinacontent.setShareImage(new UMImage(mContext,mShareContent.getPicUrl()));
        mController.setShareMedia(sinacontent);

        postShare(SHARE_MEDIA.SINA);
    }

    protected void qqShare() {
        mShareContent = initShareContent();
        // mContext is cast to Activity, so the dialog must be built with an Activity context.
        // qqShare passes 1 and qzoneShare passes 2 as the last argument.
        manager.shareByQQ((Activity) mContext, mShareContent, 1);
    }

    protected void qzoneShare() {
        mShareContent = initShareContent();
        manager.shareByQQ((Activity) mContext, mShareContent, 2);
    }

    protected void weixinShare(int wxscenetimeline) {
        mShareContent = initShareContent();
        // ShareWeiXin is built on each share from the current title, content and URL.
        mWeixin = new ShareWeiXin(mContext,
                mShareContent.getTitle(),
                mShareContent.getContent(),
                mShareContent.getUrl());
        // A null picture URL shares no image.
        if(mShareContent.getPicUrl()!=null){
            mWeixin.setShareImgUrl(mShareContent.getPicUrl());
        }
        // The scene argument from the caller is passed through unchanged.
        mWeixin.sendMessage(wxscenetimeline);
    }

    protected void copyData() {
        mShareContent = initShareContent();
        ClipboardManager clipboard = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the URL is copied, not the title or the content.
        clipboard.setText(mShareContent.getUrl());
        ToastUtils.showOnceToast(mContext, "已经复制到粘贴板");
    }

    private void postShare(SHARE_MEDIA media) {
        // Turns off location attachment and Umeng's own toast, so only the toasts below are shown.
        mController.getConfig().setDefaultShareLocation(false);
        mController.getConfig().closeToast();
        mController.postShare(mContext, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                // 200 shows success, and -101 and 40000 map to the two messages below. Any other
                // code shows a toast with an empty string.
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    if (eCode == 40000) {
                        eMsg = "取消分享";
                    }
                    ToastUtils.showOnceToast(mContext, eMsg);
                }
            }
        });
    }


    /**
     * Called from onCreate right after setLayoutID, to bind view fields such as weixin_Tv.
     */
    public abstract void findView();

    public abstract void setLayoutID();

    public abstract void setListener();

    /**
     * Called at the start of every share or copy action. Its result must not be null, because its
     * getters are called right away.
     */
    protected abstract ShareContent initShareContent();
}
