/*
 * Lets the user type text and share it to Weibo through the Weibo share SDK, showing a title
 * passed in the launching intent. onCreate binds the views, attaches click listeners, reads the
 * intent extras and then creates and registers the share API object. Pressing the share button
 * checks the Weibo environment and sends a text-only multi message. The Weibo client reports the
 * outcome through onResponse, which shows a toast for each known status code.
 */
package com.welvemex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * @Description:分享
 *
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener,IWeiboHandler.Response{

	/**返回*/
	private LinearLayout back_Llyt;
	/**输入内容*/
	private EditText saysth_Et;
	/**分享图片*/
	private ImageView shareImage_Iv;
	/**分享标题*/
	private TextView shareTitle_Tv;
	/**分享*/
	private Button share_Btn;
	/**分享标题*/
	private String title;
	/**id*/
	private String id;
	/**微博*/
	private IWeiboShareAPI mWeiboShareAPI = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs, or every view lookup would return null.
		this.setContentView(R.layout.activity_share);
		findViewById();
		setListener();
		init();
		// mWeiboShareAPI stays null until this call, and the share click handler dereferences it.
		inintWeibo(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		saysth_Et = (EditText) findViewById(R.id.saysth_Et);
		shareImage_Iv = (ImageView) findViewById(R.id.shareImage_Iv);
		shareTitle_Tv = (TextView) findViewById(R.id.shareTitle_Tv);
		share_Btn = (Button) findViewById(R.id.share_Btn);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(this);
		share_Btn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Intent it = getIntent();
		// In this file id is only logged; title is the extra that reaches the screen.
		id = it.getStringExtra("id");
		title = it.getStringExtra("title");
		// A missing or empty title leaves the TextView with whatever text the layout gives it.
		if (!TextUtils.isEmpty(title)) {
			shareTitle_Tv.setText(title);
		}
		LogUtils.d(TAG, "title=="+title+"   id=="+id);
	}

	private void inintWeibo(Bundle savedInstanceState){
		//实例化
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// The app is registered with the Weibo client before any request is sent from onClick.
		mWeiboShareAPI.registerApp();

		// Without the Weibo client installed, a download listener is attached so that cancelling
		// the download prompt shows a short toast.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(ShareActivity.this, R.string.weibosdk_demo_cancel_download_weibo,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		// The launching intent is handed to handleWeiboResponse only when the activity is
		// re-created with saved state, and the SDK reports back through onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(this.getIntent(), ShareActivity.this);
		}      
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_Llyt:
			//关闭
			LogUtils.d(TAG, "aaaaaaaaaaa.........................");
			ShareActivity.this.finish();
			break;
		case R.id.share_Btn:
			//分享
			try {
				// A false result sends nothing, while a thrown WeiboShareException is caught below
				// and its message shown in a long toast.
				if (mWeiboShareAPI.checkEnvironment(true)) {
					sendMessage();
				}
			} catch (WeiboShareException e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	//用weiboSDK发送文字到微博
	private void sendMessage() {

		//WeiboMultiMessage消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Only the text object is filled, so the image view's content is never part of the shared
		// message.
		weiboMessage.textObject = getTextObj();
		
        // 创建发送消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;          

        // 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request); 		
	}

	/**
	 * 创建 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObj = new TextObject();
		// The input is trimmed, so text of only spaces becomes an empty string, and nothing here
		// stops an empty share.
		textObj.text = saysth_Et.getText().toString().trim();
		return textObj;
	}

	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResp 微博响应数据对象
	 * @see {@link IWeiboHandler.Response}
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 get a toast; for 2 the SDK's errMsg is appended to the failure
		// text, and any other code is ignored.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			Toast.makeText(this, 
					getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
