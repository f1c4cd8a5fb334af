/*
 * Share dialog whose link and picture come from the server instead of from the caller.
 * showRequestDialog puts up a progress dialog, fills title and content into a new ShareContent,
 * and sends the user id through EncryptGetRequest. Only a reply with sta "1" stores downloadUrl
 * and imageUrl and posts SUCCESS to mHandler, which then calls show(). Error replies and parse
 * failures dismiss the progress dialog and post FAILED, which the handler ignores, so the dialog
 * stays hidden. Besides the five share buttons, two more open the reward rule screen and the
 * reward detail screen.
 */
package com.welvemex.distribution.sharedialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.activity.CommonRuleActivity;
import com.welvemex.distribution.activity.RewardDetailActivity;
import com.welvemex.distribution.common.BaseShareDialog;
import com.welvemex.distribution.common.ShareContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendDialog extends BaseShareDialog implements
        View.OnClickListener
{
    private TextView reward_rule_Tv, my_reward_Tv;
    private ShareContent mShareContent;
    private ProgressDialog mProgressDialog;
    /**
     * Kept because the dialog needs a context for toasts, the progress dialog and starting
     * activities.
     */
    private final Context mContext;
    /**
     * Message codes posted to mHandler; only SUCCESS has a case there.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    public RecommendDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
    }

    public RecommendDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    public void setLayoutID()
    {
        setContentView(R.layout.dialog_recommend_share);
    }

    @Override
    public void findView()
    {
        sina_Tv = (TextView) findViewById(R.id.sina_Tv);
        weixin_Tv = (TextView) findViewById(R.id.weixin_Tv);
        circle_Tv = (TextView) findViewById(R.id.circle_Tv);
        qq_Tv = (TextView) findViewById(R.id.qq_Tv);
        qzone_Tv = (TextView) findViewById(R.id.qzone_Tv);

        reward_rule_Tv = (TextView) findViewById(R.id.reward_rule_Tv);
        my_reward_Tv = (TextView) findViewById(R.id.my_reward_Tv);
    }

    @Override
    public void setListener()
    {
        sina_Tv.setOnClickListener(this);
        weixin_Tv.setOnClickListener(this);
        circle_Tv.setOnClickListener(this);
        reward_rule_Tv.setOnClickListener(this);
        my_reward_Tv.setOnClickListener(this);
        qq_Tv.setOnClickListener(this);
        qzone_Tv.setOnClickListener(this);
    }

    @Override
    protected ShareContent initShareContent()
    {
        return mShareContent;
    }

    /**
     * Does not show the dialog by itself; showing waits for a successful reply.
     */
    public void showRequestDialog(String userId, String title, String content)
    {
        requestShareContent(userId, title, content);
    }

    /**
     * Returns at once, before the reply arrives, so the returned object has only title and content
     * set; the url and picture fields are filled later on the same object.
     */
    private ShareContent requestShareContent(final String userId,
            final String title, final String content)
    {
        showProgressDialog("请求中...");
        // Each request replaces the object, and the listeners write into whichever object the
        // field holds when the reply lands.
        mShareContent = new ShareContent();
        mShareContent.setContent(content);
        mShareContent.setTitle(title);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        EncryptGetRequest req = new EncryptGetRequest(
                "http://api.coupon-service.example/?act=api&op=shareApkDownloadLink", params,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        dismissProgressDialog();
                        if (response != null)
                        {
                            try
                            {
                                String sta = response.getString("sta");
                                // sta is compared as a string, so only exactly "1" counts as
                                // success.
                                if ("1".equals(sta))
                                {
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    String url = data.getString("downloadUrl");
                                    String picUrl = data.getString("imageUrl");
                                    mShareContent.setUrl(url);
                                    mShareContent.setPicUrl(picUrl);
                                    mHandler.sendEmptyMessage(SUCCESS);
                                }
                                else
                                {
                                    String msg = response.getString("msg");
                                    // With org.json, getString throws when msg is absent, so a
                                    // reply without msg goes to the catch below instead of
                                    // skipping the toast.
                                    if (msg != null)
                                        ToastUtils.showOnceToast(mContext, msg);
                                    mHandler.sendEmptyMessage(FAILED);
                                }
                            }
                            catch (JSONException e)
                            {
                                // A missing sta, data, downloadUrl or imageUrl ends here. A toast
                                // is shown and the dialog never appears.
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(FAILED);
                                ToastUtils.showOnceToast(mContext,
                                        mContext.getResources().getString(R.string.network_error));
                            }
                        }
                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On any network or server error the progress dialog is closed before
                        // FAILED is posted and the network-error toast is shown.
                        dismissProgressDialog();
                        mHandler.sendEmptyMessage(FAILED);
                        ToastUtils.showOnceToast(mContext,
                                mContext.getResources().getString(R.string.network_error));
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(req, mContext);
        return mShareContent;
    }

    /**
     * A Handler created with no Looper argument binds to the thread that builds this dialog, so
     * show() runs on that thread.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SUCCESS:
                    // FAILED has no case and falls through, leaving the dialog unshown.
                    show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Same order as the share buttons: close first, then act, so the rule and reward screens
        // open with the dialog already gone.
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
            case R.id.reward_rule_Tv:
                Intent rule = new Intent(mContext, CommonRuleActivity.class);
                // The extra RuleType with value RewardRule is passed to CommonRuleActivity.
                rule.putExtra("RuleType", "RewardRule");
                mContext.startActivity(rule);
                break;
            case R.id.my_reward_Tv:
                Intent intent = new Intent(mContext, RewardDetailActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    private void showProgressDialog(String message)
    {
        // Created once on first use and reused by later requests, with only its message changed.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    private void dismissProgressDialog()
    {
        // Guards both the case where no progress dialog was ever made and the case where it is
        // already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }
}
