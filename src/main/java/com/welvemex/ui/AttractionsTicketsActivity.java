/*
 * Shows the page from the "url" intent extra in a WebView under a fixed title, and closes when a
 * followed link points back to the starting URL or to one fixed URL. onCreate calls findViewById,
 * setListener and init in that order, so the title view, the back button and the WebViewClient are
 * ready before init loads the page. Loading callbacks post to a shared Handler: 1 calls
 * initProgressDialog and 0 calls dismissProgressDialog. The URL the activity started with and the
 * latest followed URL are kept in first_url and current_url, and onKeyDown uses them to choose
 * between going back in the page history and doing nothing.
 */
package com.welvemex.ui;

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
import com.welvemex.common.config.Constant;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.PayWebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class AttractionsTicketsActivity extends BaseActivity{

	private WebView  webView;
	private LinearLayout back_Llyt;

	private TextView title_TextView;
	
	/**
	 * current_url is null until the first followed link and afterwards holds the most recent one.
	 */
	private String url,current_url;
	private String first_url;
	private String TAG = AttractionsTicketsActivity.class.getSimpleName();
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
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		webView = (WebView) findViewById(R.id.webView);
		title_TextView = (TextView) findViewById(R.id.title_TextView);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	protected void init() {
		title_TextView.setText("旅游门票");
		url = this.getIntent().getStringExtra("url");
		first_url = url;
		// A missing extra finishes the activity before any load, so first_url is non-null whenever
		// a page is shown.
		if(url == null){
			finish();
		}else{
			initWebView(url);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void initWebView(String urlString){
		// Shows the dialog before configuring the WebView; it stays up until onPageFinished or
		// onReceivedError posts 0.
		handler.sendEmptyMessage(1);
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);  
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and fetches from
        // the network only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true); 
        webView.setHorizontalScrollbarOverlay(true);  
    	String userAgent = webView.getSettings().getUserAgentString();
    	// Keeps the default user agent and adds the Constant.USERAGENT suffix.
    	webView.getSettings().setUserAgentString(userAgent+Constant.USERAGENT);

		webView.loadUrl(urlString);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			// When history exists, Back is consumed. On the start page it just posts 1. Otherwise,
			// including while current_url is still null, it goes back one page. Without history
			// the activity finishes and false is returned.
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
		return  false;
	}

	private class MyWebViewClient extends WebViewClient{
		 @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 LogUtils.i(PayWebViewActivity.class.getSimpleName(), "shouldOverrideUrlLoading-url:"+url);
			handler.sendEmptyMessage(1);
			// Every followed link is recorded, and a progress message is posted before the check
			// below.
			current_url = url;
			// For example, following a link equal to first_url dismisses the dialog and finishes
			// the activity. Returning false still lets the WebView load the link.
			if(first_url.equals(url) || url.equals("http://m.shop.example/")){
				handler.sendEmptyMessage(0);
				finish();
			}
			return false;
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
	  * Because the Handler is constructed on the main thread, its looper runs the dialog calls
	  * there. A what of 0 dismisses the dialog, and any other value shows it.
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
				// is set to null below. The null field makes onKeyDown skip the history check.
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
	 	
	 	// Posts 0 so that any dialog still showing is dismissed when the activity is destroyed.
	 	this.handler.sendEmptyMessage(0);
	 }
}
