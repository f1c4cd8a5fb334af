/*
 * Receives WeChat payment callbacks and sends the user on to the next screen. onCreate and
 * onNewIntent each pass the current intent to the WeChat API, which then calls back onResp on this
 * activity. A successful response opens the order screen chosen by the "weChat" preference string
 * and closes this activity. The two error codes instead show a dialog, and its button closes the
 * activity.
 */
package com.welvemex.coupon.activity.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.lightingpay.activity.MyLightingPay;
import com.welvemex.storeorder.activity.MyStoreOrderActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private AlertDialog bindingDialog = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // The SDK reads the launching intent and calls this activity's onReq or onResp as the
        // handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest callback when the
		// running activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Incoming requests are ignored; only responses drive this screen.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Only responses of type 5 are handled; any other type is logged above and then ignored.
		if(resp.getType() == 5) {
			if(resp.errCode == 0) {
				String weChat = PreferencesUtils.getString(getApplicationContext(), "weChat");
				// A blank or unrecognised preference value matches no branch, so the activity
				// stays open on the pay_result layout.
				if(!StringUtils.isBlank(weChat) && weChat.equals("store")) {
					Intent intent = new Intent(this, MyStoreOrderActivity.class);
					startActivity(intent);
					finish();
				} else if(!StringUtils.isBlank(weChat) && weChat.equals("lighting")) {
					Intent intent = new Intent(this,MyLightingPay.class);
					startActivity(intent);
					finish();
				} else if(!StringUtils.isBlank(weChat) && weChat.equals("book")) {
					Intent intent = new Intent(this, MyOrderActivity.class);
					startActivity(intent);
					finish();
				}
			} else if(resp.errCode == -1) {
				bindingDialog = new AlertDialog.Builder(this).create();
				bindingDialog.show();
				// The custom layout is set on the dialog window after show(), and the button is
				// then looked up inside that layout.
				bindingDialog.getWindow().setContentView(R.layout.dialog_wechatpay_error);
				bindingDialog.getWindow().findViewById(R.id.dialog_wechat_ok_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// finish() closes the activity behind the dialog, and dismiss() then
						// removes the dialog itself.
						finish();
						bindingDialog.dismiss();
					}
				});
			} else if(resp.errCode == -2) {
				bindingDialog = new AlertDialog.Builder(this).create();
				bindingDialog.show();
				bindingDialog.getWindow().setContentView(R.layout.dialog_wechatpay_cancel);
				bindingDialog.getWindow().findViewById(R.id.dialog_wechat_cancel_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						bindingDialog.dismiss();
					}
				});
			}
		}
	}
}
