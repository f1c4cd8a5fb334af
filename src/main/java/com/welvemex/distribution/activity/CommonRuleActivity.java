/*
 * Shows a rules web page inside a scroll-aware WebView, either commission rules or reward rules
 * depending on the RuleType extra. A single Handler carries three message codes: 1 shows the
 * progress dialog, 0 dismisses it and 2 finishes the activity. The WebViewClient and the lifecycle
 * methods post these codes instead of calling the dialog methods directly. Navigating away from
 * the chosen rule URL closes the screen. On destroy the WebView is hidden and destroyed after a
 * short delay.
 */
package com.welvemex.distribution.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.config.Constant;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.view.SupportScrollEventWebView;
import com.welvemex.coupon.activity.R;

public class CommonRuleActivity extends BaseActivity {
  private SupportScrollEventWebView mWebView;
  private TextView back_Tv;
  private String current_url,RuleType;
  private static final String Commission_url = "http://m.shop.example/index.php?act=distribution&op=rules";
  private static final String Reward_url = "http://m.shop.example/index.php?act=distribution&op=rwdrules";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_commission_rule);
  	findViewById();
  	setListener();
  	init();
  }
	@Override
	protected void findViewById() {
	  mWebView = (SupportScrollEventWebView)findViewById(R.id.commission_rule_Wv);
	  back_Tv = (TextView)findViewById(R.id.back_Tv) ;
	}

	@SuppressLint("NewApi")
  @Override
	protected void setListener() {
		mWebView.setWebViewClient(new MyWebViewClient());  //设置WebViewClient
		back_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		if(getIntent() != null){
			RuleType = getIntent().getStringExtra("RuleType");
		}
		// Each known RuleType maps to its fixed URL, and the same pairing is checked again in
		// shouldOverrideUrlLoading.
		if("CommissionRule".equals(RuleType)){
			current_url = Commission_url;
		}else if("RewardRule".equals(RuleType)){
			current_url = Reward_url;
		}
		
		initWebView(current_url);
		LogUtils.v("RULE", "current_url======>"+current_url);
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.v("RULE", "shouldOverrideUrlLoading" +url);
			// leaving the rule page closes the activity
			if (!Commission_url.equals(url)&&"CommissionRule".equals(RuleType)||
					!Reward_url.equals(url)&& "RewardRule".equals(RuleType)) {
				// && binds tighter than ||, so the test reads as (not the commission URL while
				// showing commission rules) or (not the reward URL while showing reward rules).
				// For example, a link to the reward page from the commission page matches and
				// posts 2.
				handler.sendEmptyMessage(2);
			}
			// The default WebViewClient result is returned, so the WebView still starts loading
			// the new URL while the finish message waits in the queue.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start shows the dialog again; onPageFinished or onReceivedError posts 0 to
			// hide it.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			handler.sendEmptyMessage(0);
		}
	}

	@SuppressLint("NewApi")
	private void initWebView(String current_url) {
		// The dialog is requested before any settings are applied, so it already shows before the
		// first onPageStarted callback.
		handler.sendEmptyMessage(1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setAppCacheEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and only goes to the
		// network when nothing is cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setHorizontalScrollbarOverlay(true);
		String userAgent = mWebView.getSettings().getUserAgentString();
		// Constant.USERAGENT is appended to the default agent string rather than replacing it.
		mWebView.getSettings().setUserAgentString(userAgent + Constant.USERAGENT);
		mWebView.loadUrl(current_url);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null){
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVisibility(View.GONE);
			// Destruction is deferred by the zoom controls timeout plus 10 ms after the view is
			// hidden and built-in zoom controls are switched on.
			long timeout = ViewConfiguration.getZoomControlsTimeout()+ 10;
			// A final local copy is captured because mWebView is set to null right after the post;
			// any exception thrown by destroy is swallowed.
			final SupportScrollEventWebView webView = mWebView;
			  mWebView.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						webView.destroy();
					} catch (Exception e) {
					}
				}
			}, timeout);
			mWebView = null;
		}
		// Posting 0 here dismisses a dialog left open by a load that never finished.
		handler.sendEmptyMessage(0);
	}

	/**
	 * The Handler is created without an explicit Looper, so it binds to the thread constructing
	 * the activity and runs these cases there.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				break;
			case 1:
				initProgressDialog();
				break;
			case 2:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
