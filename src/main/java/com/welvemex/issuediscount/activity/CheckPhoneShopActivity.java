/*
 * Shows the web page passed as the "url" extra in a WebView with JavaScript and DOM storage
 * enabled. A progress dialog opens before the first load and closes when a page finishes or fails.
 * Links open inside the same WebView. The back key walks back through its history before closing
 * the screen, while the on-screen back button closes it at once.
 */
package com.welvemex.issuediscount.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;

/**
 * 查看优惠: the web page of one published discount, from extra "url". Back goes back within the
 * page first.
 */
public class CheckPhoneShopActivity extends BaseActivity {

	private LinearLayout back_Llyt;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone_shop);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// and adds it to the history that onKeyDown steps back through.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs for every page. The dialog from init closes after the first page, and
				// later navigations show no dialog.
				dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismissProgressDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void init() {
		String url = getIntent().getStringExtra("url");
		LogUtils.i(TAG, "url=" + url);
		// Only a missing extra closes the screen at once.
		if (url == null) {
			finish();
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		initProgressDialog();
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is no history left, the default handling below closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Also dismissed here in case the screen closes before any page finished or failed.
		dismissProgressDialog();
		super.onDestroy();
	}
}
