/*
 * Share dialog for a title, text and link that the caller already has, offering the five share
 * buttons plus a copy button. showShareDialog fills a new ShareContent and then calls show(), and
 * initShareContent hands that same object to BaseShareDialog, so the content has to be set before
 * the dialog appears. Each tap closes the dialog first and then runs the matching share or copy
 * action from the base class.
 */
package com.welvemex.distribution.sharedialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.common.BaseShareDialog;
import com.welvemex.distribution.common.ShareContent;

public class DistributionDialog extends BaseShareDialog implements View.OnClickListener
{
    private TextView copy_Tv;

    private ShareContent mShareContent;

    public DistributionDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public DistributionDialog(Context context)
    {
        super(context);
    }

    @Override
    public void setLayoutID()
    {
        setContentView(R.layout.dialog_distribution_share);
    }

    @Override
    public void findView()
    {
        // Apart from copy_Tv, these fields are not declared in this class and come from
        // BaseShareDialog.
        sina_Tv = (TextView) findViewById(R.id.sina_Tv);
        weixin_Tv = (TextView) findViewById(R.id.weixin_Tv);
        circle_Tv = (TextView) findViewById(R.id.circle_Tv);
        copy_Tv = (TextView) findViewById(R.id.copy_Tv);
        qq_Tv = (TextView) findViewById(R.id.qq_Tv);
        qzone_Tv = (TextView) findViewById(R.id.qzone_Tv);
    }

    @Override
    public void setListener()
    {
        sina_Tv.setOnClickListener(this);
        weixin_Tv.setOnClickListener(this);
        circle_Tv.setOnClickListener(this);
        copy_Tv.setOnClickListener(this);
        qq_Tv.setOnClickListener(this);
        qzone_Tv.setOnClickListener(this);
    }

    @Override
    protected ShareContent initShareContent()
    {
        // Returns null until showShareDialog has run at least once.
        return mShareContent;
    }

    public void showShareDialog(String title, String content, String shareUrl)
    {
        // A new object on each call, so values from an earlier share are not carried over.
        mShareContent = new ShareContent();
        mShareContent.setContent(content);
        mShareContent.setTitle(title);
        mShareContent.setUrl(shareUrl);
        show();
    }

    @Override
    public void onClick(View v)
    {
        // Closing comes before the switch, so the dialog is gone even when the id matches no case.
        if (isShowing())
            dismiss();
        switch (v.getId())
        {
            case R.id.sina_Tv:
                sinaShare();
                break;
            case R.id.weixin_Tv:
                // 参数0代表朋友
                weixinShare(0);
                break;
            case R.id.circle_Tv:
                // 参数1代表朋友圈
                weixinShare(1);
                break;
            case R.id.qq_Tv:
                qqShare();
                break;
            case R.id.qzone_Tv:
                qzoneShare();
                break;
            case R.id.copy_Tv:
                copyData();
                break;
        }
    }
}
