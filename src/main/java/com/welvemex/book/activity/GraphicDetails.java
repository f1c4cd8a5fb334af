/*
 * Shows a web page whose URL comes from the intent, with an optional title taken from the "title"
 * extra. MyWebViewClient reports page progress to handler, and a what of 0 dismisses the progress
 * dialog while any other value shows it. The back key walks back through the WebView history
 * before it closes the screen. On destroy the WebView is hidden and destroyed after a delay, and
 * the dialog is dismissed.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

public class GraphicDetails extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = GraphicDetails.class.getSimpleName();
	private LinearLayout back_Llyt;
	private WebView webView;
	private TextView graphicdetails_topTitle_Tv;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_graphicdetail);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The delay below waits out the zoom controls' timeout, and destroy runs on a local
			// copy because the field is set to null straight after.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			long delay = ViewConfiguration.getZoomControlsTimeout() + 10L;
			// destroy after the zoom controls have timed out; the field is cleared right below
			final WebView destroyingWebView = webView;
			webView.postDelayed(new Runnable() {
				public void run() {
					try {
						// Any exception from destroy is swallowed, so teardown of a view already
						// detached cannot crash the app.
						destroyingWebView.destroy();
					} catch (Exception e) {
					}
				}
			}, delay);
			webView = null;
		}

		// Dismisses any progress dialog still shown by a page that was loading when the screen
		// closed.
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				break;
			default:
				initProgressDialog();
				break;
			}
		}

	};

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout)this.findViewById(R.id.back_Llyt);
		graphicdetails_topTitle_Tv = (TextView)this.findViewById(R.id.graphicdetails_topTitle_Tv);
		webView = (WebView)this.findViewById(R.id.graphicdetails_Webview);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(this);
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	protected void init() {

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// A missing URL closes the screen, but the title below is still set before it goes.
		if (url == null) {
			finish();
		} else {
			initWebView(url);
		}

		if (intent.hasExtra("title")) {
			String title = intent.getStringExtra("title");
			graphicdetails_topTitle_Tv.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ReservationDetail.class);
		finish();
	}

	private void initWebView(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Returns true only when the WebView consumed the key by going back; otherwise it calls
		// finish and returns false.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i(TAG, "shouldOverrideUrlLoading-url:" + url);
			handler.sendEmptyMessage(1);
			// Returning false lets the WebView load the link itself while the dialog is shown for
			// it.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.i(TAG, "onPageStarted-url:" + url);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtils.i(TAG, "onPageFinished-url:" + url);
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			LogUtils.i(TAG, "onReceivedError-url:" + failingUrl);
			// An error also dismisses the dialog, so a failed load never leaves it stuck on
			// screen.
			handler.sendEmptyMessage(0);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

}
