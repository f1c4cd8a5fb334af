/*
 * Shows a detail page from the "url" extra, either as a web page or as raw HTML. A string that
 * starts with one of the site's fixed prefixes, or that isSiteUrl accepts, is loaded as a URL with
 * JavaScript and zoom turned on. Any other string is rendered as HTML markup. MyWebViewClient
 * posts message 1 when a load starts and message 0 when it finishes or fails, and the handler
 * shows or hides a progress dialog to match. onDestroy hides the WebView and waits for the zoom
 * controls timeout before destroying it.
 */
package com.welvemex.hsh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 图文详情界面，展示网络url
 */
@SuppressLint("SetJavaScriptEnabled")
public class GraphicDetailsActivity extends Activity {

	private LinearLayout back_Llyt;
	private WebView webView;

	private String urlStr;

	private ProgressDialog dialog;

	/**
	 * Page name for the analytics start and end calls, and the log tag.
	 */
	private String TAG = GraphicDetailsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphicdetails);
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
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			// 等缩放控件超时隐藏后再执行destroy操作
			long delayTime = ViewConfiguration.getZoomControlsTimeout() + 10;
			// A local copy is kept because the field is cleared right after; exceptions thrown by
			// destroy are swallowed.
			final WebView destroyedView = webView;
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						destroyedView.destroy();
					} catch (Exception e) {
					}
				}
			}, delayTime);
			webView = null;
		}
		// Closes any dialog still showing so it does not outlive the activity.
		dismissProgressDialog();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and consumes the key. When there is no history it
		// finishes. It returns false without calling super, for Back and for every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	private void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		webView = (WebView) findViewById(R.id.graphicdetails_Webview);

	}

	private void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Set before init() loads anything, so the first page's callbacks reach the handler.
		webView.setWebViewClient(new MyWebViewClient());
	}

	private void init() {
		urlStr = getIntent().getStringExtra("url");
		// With no "url" extra there is nothing to show, so the activity closes.
		if (urlStr == null) {
			finish();
		} else {
			LogUtils.d(TAG, "urlStr==" + urlStr);
			// 站内链接按网页加载，否则按html内容加载
			if (urlStr.startsWith("http://m.shop.example/") || urlStr.startsWith("http://www.shop.example/?") || urlStr.startsWith("http://api.shop.example/?") || isSiteUrl(urlStr)) {
				initWebView(urlStr);
			} else {
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.loadDataWithBaseURL(null, urlStr, "text/html", "utf-8", null);
			}
		}
	}

	/**
	 * Accepts only http or https, compared case-insensitively. The host must be the site domain
	 * itself or end in a dot plus that domain, so a host that only shares the trailing text
	 * without the dot is rejected. A missing scheme or host, or any backslash, returns false.
	 */
	private boolean isSiteUrl(String url) {
		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null || url.indexOf('\\') >= 0) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		if (!scheme.equals("http") && !scheme.equals("https")) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("shop.example") || host.endsWith(".shop.example");
	}

	@SuppressLint("HandlerLeak")
	private void initWebView(String urlStr) {
		// JavaScript and no-cache loading are set only on the URL path, not for HTML strings.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);// 需要显示出缩放控件的时候一定要加上这句代码
		webView.setHorizontalScrollbarOverlay(true);
		webView.loadUrl(urlStr);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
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

	/**
	 * The dialog is created once and then reused. It is not shown while finishing or when already
	 * showing, so repeated start messages never stack dialogs.
	 */
	private void initProgressDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请求中,请稍候...");
		}
		if (isFinishing() || dialog.isShowing()) {
			return;
		}
		dialog.show();
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the link itself while the progress dialog
			// appears.
			handler.sendEmptyMessage(1);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			handler.sendEmptyMessage(0);
		}

		// 加载网络失败时会回调这个方法
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Failures also dismiss the dialog so that it does not stay up after a failed load.
			handler.sendEmptyMessage(0);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
