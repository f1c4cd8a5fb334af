/*
 * Shows the web page passed in the "url" intent extra inside a WebView, hands "tel" links to the
 * dialer, and closes itself when navigation comes back to the starting URL or to one fixed URL.
 * onCreate calls findViewById, setListener and init in that order, so the views and the
 * WebViewClient exist before init loads the page. initWebView and the client callbacks post
 * messages to one Handler: 1 calls initProgressDialog before a load, and 0 calls
 * dismissProgressDialog when a page finishes or fails. init sets first_url once,
 * shouldOverrideUrlLoading updates current_url on each followed link, and onKeyDown compares the
 * two to decide what Back does.
 */
package com.welvemex.ui;

import android.content.Intent;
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
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.config.Constant;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

public class AttractionsMiserCardActivity extends BaseActivity{

	private LinearLayout back_Llyt;
	private WebView  webView;
	
	/**
	 * current_url holds the last non-tel URL seen by shouldOverrideUrlLoading and stays null until
	 * the first link is followed.
	 */
	private String url, current_url;
	private String first_url;
	private String TAG = AttractionsMiserCardActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attractions_tickets);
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
	protected void findViewById() {
		this.back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		this.webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void setListener() {
		this.back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title_TextView)).setText("会员卡");
		this.url = this.getIntent().getStringExtra("url");
		this.first_url = this.url;
		// If the extra is missing, the activity finishes without loading anything, so first_url is
		// null only in that case.
		if(this.url == null){
			finish();
		}else{
			initWebView(this.url);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initWebView(String urlString){
		// The dialog is shown before the settings and the load; onPageFinished or onReceivedError
		// posts 0 to dismiss it.
		handler.sendEmptyMessage(1);
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);  
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one, and
        // goes to the network only when none is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true); 
        webView.setHorizontalScrollbarOverlay(true);  
    	String userAgent = webView.getSettings().getUserAgentString();
    	// The Constant.USERAGENT suffix is appended to the default user agent rather than
    	// replacing it.
    	webView.getSettings().setUserAgentString(userAgent+Constant.USERAGENT);

		webView.loadUrl(urlString);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			// When the WebView has history, Back is consumed. On the starting page it only posts
			// 1. On any other page, including while current_url is still null, it steps back one
			// page. With no history, the activity finishes and false is returned.
			if(webView != null && webView.canGoBack()){
				if(first_url.equals(current_url)){
					handler.sendEmptyMessage(1);
				}else{
					webView.goBack(); 
					
				}
				return true;
			}
			finish();
		}
		return false;
	}

	private class MyWebViewClient extends WebViewClient{
		 @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 LogUtils.i(TAG, "shouldOverrideUrlLoading-url:"+url);
			// Any URL that begins with "tel", for example "tel:123", opens the dialer with that
			// URI; returning true keeps the WebView from loading it.
			if(url.startsWith("tel")){
				boolean flag = false;

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				flag = true;
				return flag;
			}else{
				handler.sendEmptyMessage(1);
				current_url = url;
				// Reaching the start URL or the fixed URL closes the screen, and the dialog is
				// dismissed first so it is not left behind. Returning false still lets the WebView
				// start loading the URL.
				if(first_url.equals(url) || url.equals("http://m.shop.example/")){
					handler.sendEmptyMessage(0);
	    			finish();
				}
				return false;
			}
			
			
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			handler.sendEmptyMessage(1);
			LogUtils.i(TAG, "onPageStarted-url:"+url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtils.i(TAG, "onPageFinished-url:"+url);
			handler .sendEmptyMessage(0);
		}
		 
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogUtils.i(TAG, "onReceivedError-url:"+failingUrl);
			handler.sendEmptyMessage(0);
			
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	 }

	 /**
	  * The Handler is created while the activity is constructed, so it runs on the main thread's
	  * looper. A what of 0 dismisses the dialog, and every other value shows it.
	  */
	 private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // webview.onpagefinished
					dismissProgressDialog();
					break;
				default:
					initProgressDialog();
					break;
				}
			}
		};
	 
	 @Override
	 protected void onDestroy() {
	 	super.onDestroy();
	 	
	 	if (webView != null) {
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setVisibility(View.GONE);
				// destroy only after the zoom controls have timed out
				long timeout = ViewConfiguration.getZoomControlsTimeout() + 10L;
				// A final local copy lets the delayed Runnable reach the WebView after the field
				// is set to null below. The null field makes later onKeyDown calls skip the
				// history check.
				final WebView destroyedWebView = webView;
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							destroyedWebView.destroy();
						} catch (Exception e) {
						}
					}
				}, timeout);
				webView = null;
			}
	 	
	 	// Posts 0 so that any progress dialog still showing is dismissed as the activity is
	 	// destroyed.
	 	this.handler.sendEmptyMessage(0);
	 }
}
