package com.welvemex.hsh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;

/**
 * 网页支付 (Alipay WAP, bank WAP): loads extra "url". When the page goes to extra "callbackurl",
 * the screen finishes with RESULT_OK and extra "result" = "success" or "failure", read from the
 * callback's query (result=success, is_success=T or the bank's v_pstatus=20 mean paid). Leaving
 * the page by back is a failure.
 */
public class PayWebViewActivity extends BaseActivity {

	private WebView webView;
	private LinearLayout back_Llyt;

	private String url;
	private String callbackurl;
	/** 支付方式 */
	private String pay_code;
	/** the result has been handed back once */
	private boolean resultSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_webview);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		webView = (WebView) findViewById(R.id.pay_WebView);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(false);
			}
		});
		webView.setWebViewClient(new PayWebViewClient());
	}

	@Override
	protected void init() {
		url = getIntent().getStringExtra("url");
		callbackurl = getIntent().getStringExtra("callbackurl");
		pay_code = getIntent().getStringExtra("pay_code");
		LogUtils.i(TAG, "pay_code:" + pay_code + " url:" + url + " callbackurl:" + callbackurl);
		if (StringUtils.isBlank(url)) {
			finishWithResult(false);
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		initProgressDialog();
		webView.loadUrl(url);
	}

	/**
	 * True when the url is the callback page (the same address, any query).
	 */
	private boolean isCallback(String pageUrl) {
		if (StringUtils.isBlank(callbackurl) || pageUrl == null) {
			return false;
		}
		String base = callbackurl;
		int q = base.indexOf('?');
		if (q >= 0) {
			base = base.substring(0, q);
		}
		return pageUrl.startsWith(base);
	}

	/**
	 * Reads the payment result from the callback url's query.
	 */
	private boolean isPaid(String pageUrl) {
		Uri uri = Uri.parse(pageUrl);
		return "success".equalsIgnoreCase(uri.getQueryParameter("result"))
				|| "T".equals(uri.getQueryParameter("is_success"))
				|| "20".equals(uri.getQueryParameter("v_pstatus"));
	}

	/**
	 * Hands "success" or "failure" back to the paying screen (request code 2) and closes.
	 */
	private void finishWithResult(boolean success) {
		if (resultSent) {
			return;
		}
		resultSent = true;
		dismissProgressDialog();
		Intent data = new Intent();
		data.putExtra("result", success ? "success" : "failure");
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Checks a page the web view goes to; returns true when it was the callback.
	 */
	private boolean checkCallback(String pageUrl) {
		if (isCallback(pageUrl)) {
			finishWithResult(isPaid(pageUrl));
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	private class PayWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i(TAG, "shouldOverrideUrlLoading-url:" + url);
			if (checkCallback(url)) {
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.i(TAG, "onPageStarted-url:" + url);
			// A redirect to the callback may not pass through shouldOverrideUrlLoading.
			if (checkCallback(url)) {
				view.stopLoading();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			dismissProgressDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
