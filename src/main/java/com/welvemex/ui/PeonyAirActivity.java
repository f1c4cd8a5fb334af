/*
 * Shows a web page inside a native screen with a back bar and a fixed title, loading the url
 * passed in the Intent with the stored user token appended. A WebViewClient reads the act and op
 * query parameters of each url the page navigates to. Some combinations close the screen,
 * login/index either opens the login screen for a result or re-requests a token in the background,
 * and all other urls are recorded in current_url. When a new token arrives, it is stored on the
 * shared User, appended to current_url, persisted, and the page is reloaded with its history and
 * cache cleared. A Handler shows or hides the progress dialog in step with page start, finish and
 * error events.
 */
package com.welvemex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.config.Constant;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借宿Activity：在WebView中加载传入的url
 */
public class PeonyAirActivity extends BaseActivity {
	private WebView webView;
	private String url;
	private final String TAG=PeonyAirActivity.class.getSimpleName(); ;
	/**
	 * Last url let through by the client, plus any token appended by reloadURL; both the back key
	 * and reloadURL work from it.
	 */
	private String current_url;
	/**
	 * Loaded from preferences in init and again when a login url is intercepted; saveUserInfo
	 * changes its token and writes it back.
	 */
	private User user;
	/**
	 * True only when the "flag" extra is exactly "HomeFragment"; decides whether member/snsindex
	 * opens the personal center before closing.
	 */
	private boolean isComeFromHome=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attractions_tickets);
		findViewById();
		setListener();
		// findViewById must run before setListener and init because both use webView, and init is
		// last because it starts the load.
		init();	

	}

	@Override
	protected void findViewById() {
		webView=(WebView)findViewById(R.id.webView);
	}

	@Override
	protected void setListener() {
		webView.setWebViewClient(new MyWebViewClient());
		findViewById(R.id.back_Llyt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_TextView)).setText("机票订单");
	}

	@Override
	protected void init() {

		// 获品项的键值对对象
		Intent intent = getIntent();
		url=intent.getStringExtra("url");
		String flag=intent.getStringExtra("flag");
		LogUtils.i(TAG, "flag="+flag);
		
		if(!StringUtils.isBlank(flag)){
			if("HomeFragment".equals(flag))
				isComeFromHome=true;
		}
		
		user = PreferencesUtils.getUserInfo(PeonyAirActivity.this);
		if (user != null && !StringUtils.isBlank(user.token)) {
			// Joined with "&", so the incoming url is expected to already carry a query, e.g.
			// "…?act=x&op=y" becomes "…?act=x&op=y&token=abc".
			url += "&token=" + user.token;
		}
		
		current_url = url;
		
		// Without a url extra the screen closes without loading anything.
		if (url != null) {
			initWebView(url);
		} else {
			finish();
		}
		
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView(String url) {

		// Shows the progress dialog before loading; onPageFinished or onReceivedError later sends
		// 0 to hide it.
		handler.sendEmptyMessage(1);

		// 让WebView能够执行javaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setAppCacheEnabled(true);
		// Cached copies are preferred over the network, which is why reloadURL clears the cache
		// before loading the url with a fresh token.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 设置webview 水平滚动条是否覆盖在内容之上
		webView.setHorizontalScrollbarOverlay(true);
		String userAgent = webView.getSettings().getUserAgentString();
		// Keeps the default agent string and adds the app's own suffix from Constant.USERAGENT.
		webView.getSettings().setUserAgentString(userAgent + Constant.USERAGENT);

		webView.loadUrl(url);

	}

	private class MyWebViewClient extends WebViewClient {

		

		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true stops the WebView from loading the url itself; the three closing
			// branches and the login-screen branch keep true, while the login and ordinary
			// branches set false.
			boolean isOverrideUrl = true;
			LogUtils.i(TAG, "shouldOverrideUrlLoading-url:" + url);

			handler.sendEmptyMessage(1);
			HashMap<String, String> hm = parseResult(url);
			String action = hm.get("act");
			String op = hm.get("op");

			LogUtils.i(TAG, "action=" + action + "---op=" + op);

			// A url with neither act nor op, such as a plain page link, closes the screen.
			if (StringUtils.isBlank(action)&&StringUtils.isBlank(op)) {
				finish();
			} else if ("member".equals(action) && "snsindex".equals(op)) {
				if(isComeFromHome){
					Intent intent = new Intent(PeonyAirActivity.this, PersonalCenterInfoActivity.class);
					startActivity(intent);
				}
				finish();
			} else if ("area".equals(action) && "area".equals(op)) {
				finish();
			} else if (!StringUtils.isBlank(action) && "login".equals(action)) {

				// Reread from preferences so the id and loginType checks see the latest saved
				// login.
				user = PreferencesUtils.getUserInfo(PeonyAirActivity.this);
				LogUtils.i(TAG, "用户token=" + (StringUtils.isBlank(user.token) ? "" : "***") + "---user.id=" + user.id);
				if (!StringUtils.isBlank(op) && "index".equals(op)) {

					// With no stored id, the login screen is opened with request code 2 and the
					// url is not loaded; onActivityResult picks up the result.
					if (StringUtils.isBlank(user.id)) {

						Intent intent = new Intent(PeonyAirActivity.this, LoginActivity.class);
						intent.putExtra("toPeonyAirActivity", "yes");// 跳转到本界面
						startActivityForResult(intent, 2);
						return isOverrideUrl;

					} else if (!StringUtils.isBlank(user.id)) {
						 // With a stored id the token is treated as expired: a blank loginType
						 // means a password login, otherwise a third-party login with the stored
						 // openid and nickname.
						 LogUtils.i(TAG, "token失效");
						 String loginType=user.loginType;
						 if(StringUtils.isBlank(loginType)){
							 requestLogin();
						 }else{
							 requestThirdLogin(loginType, user.openid, user.thirdNickname); 
						 }
					}
				}
				// The WebView still loads the login url while the background request runs;
				// reloadURL replaces that page once a token arrives.
				isOverrideUrl = false;
			} else {

				// Only urls reaching this branch update current_url, so later token reloads and
				// back-key checks start from the last ordinary page.
				current_url = url;
				LogUtils.i(TAG, "current_url=" + current_url);
				isOverrideUrl = false;
			}

			return isOverrideUrl;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		handler.sendEmptyMessage(1);
		
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			handler.sendEmptyMessage(0);
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			handler.sendEmptyMessage(0);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	
	
	
	/**
	 * 解析url query
	 * @param urlString
	 *            url
	 * @return HashMap<String,String> url query的键值对对象
	 */
	private HashMap<String, String> parseResult(String urlString) {

		// Takes the text after the first '?', or the whole string when there is none (indexOf
		// gives -1, substring(0)). Pairs without a value are dropped, "a=b=c" keeps only "b", and
		// a repeated key keeps its last value.
		String[] array = urlString.substring(urlString.indexOf('?') + 1).split("&");
		HashMap<String, String> hashMap = new HashMap<String, String>();

		for (String single : array) {
			String[] keyValue = single.split("=");
			if (keyValue.length > 1) {
				hashMap.put(keyValue[0], keyValue[1]);
			}
		}

		return hashMap;
	}
	
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 hides the dialog; any other value, 1 in this class, shows it.
			switch (msg.what) {
			case  0:
				dismissProgressDialog();
				break;
			default:
				initProgressDialog();
				break;
			}
		}
	};
	
	/**
	 * 账号后台登录请求token
	 */
	protected void requestLogin() {	
		// Logs in again with the username and password stored on the User.
		HashMap<String, String> params = RequestParamsHelper.getLoginParams(user.username, user.password);
		// 请求接口地址
		String url = "https://api.shop.example/?act=login&op=login";

		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						
					processBackGroundLoginCallBack(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// A failed request is only logged, so the page stays on the login url.
						LogUtils.e(TAG, "VolleyError: " + error);

					}
				});
		BaseApplication.getInstance().addToRequestQueue(req,PeonyAirActivity.this);
	
	}
	
	/**
	 * 第三方登录账号后台操作请求tkoen
	 * @param loginType
	 * @param openid
	 * @param thirdNickname
	 */
	private void requestThirdLogin(String loginType,String openid,String thirdNickname){
		LogUtils.i(TAG, "第三方登录账号后台操作请求tkoen");
		
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getThirdLoginParams("android", loginType, openid, thirdNickname);
		
		// 请求接口地址
		String url = "https://api.shop.example/?act=login&op=CommunityLogin";

		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
					
					processBackGroundLoginCallBack(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);

					}
				});
		BaseApplication.getInstance().addToRequestQueue(req,PeonyAirActivity.this);
	
	}
	
	
	/**
	 * 处理后台登录
	 * @param response
	 */
	private void processBackGroundLoginCallBack(final JSONObject response){
		if(response!=null){
			try {
				String sta = response.getString("sta");

				// Only sta "1" saves the data object; "0" and other values change nothing, and a
				// missing "sta" throws JSONException, which is caught and printed.
				if (!StringUtils.isBlank(sta) && sta.equals("1")) {		
					
					JSONObject jsonObject = response.getJSONObject("data");
					saveUserInfo(jsonObject);
					
				} else if (!StringUtils.isBlank(sta)&& sta.equals("0")) {
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 保存用户信息
	 * @param response
	 * @throws JSONException 
	 */
	private void saveUserInfo(JSONObject response) throws JSONException {
		// Walks every key of the data object but keeps only "token", compared case-insensitively;
		// if none is present the existing user.token is used for the reload.
		String value = null, key;
		if (response != null) {
			Iterator<String> keysItr = response.keys();
			while (keysItr.hasNext()) {
				key = keysItr.next();
				value = response.getString(key);

				if (key.equalsIgnoreCase("token")) {
					user.token = value;
					LogUtils.i(TAG, "后台请求toekn=***");
				}
			}
			// The page is reloaded with the token first, then the updated User is written to
			// preferences.
			reloadURL(user.token);
			PreferencesUtils.saveUserInfo(this, user);
		}
	}
	
	
	/**
	 * 加载URL
	 * @param token
	 */
	private void reloadURL(String token){
		
		// The result becomes the new current_url, so later reloads and back-key checks see the
		// token-bearing url.
		String url = current_url + "&token=" + token;
		LogUtils.i(TAG, "reloadURL");
		current_url=url;
		 if (webView != null) {
			// Clearing history keeps the back key from returning to pages from before the login,
			// and clearing the cache forces a fresh fetch despite LOAD_CACHE_ELSE_NETWORK.
			webView.clearHistory(); 		
		 webView.clearCache(true); 
			 
		 webView.loadUrl(current_url);

		 }
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			HashMap<String, String> hm = parseResult(current_url);
			 String op = hm.get("op");
			
			// A current page with op=index closes the screen at once instead of walking back
			// through WebView history.
			if (!StringUtils.isBlank(op)&&"index".equals(op)) {
				 finish();
				return true;
			} else if (webView != null && webView.canGoBack()) {
				
				LogUtils.i(TAG, "能回退webView.canGoBack()0--" + webView.canGoBack()  );
				// 返回前一个页面
				webView.goBack();
				return true; // 已处理
			}else{
				LogUtils.i(TAG, "借宿Activityfinish()");
				// After finish the event still goes to super.onKeyDown below.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			// Destruction waits for the zoom-controls timeout plus 10 ms, so it runs only after
			// the built-in zoom controls have timed out.
			long delayTime = ViewConfiguration.getZoomControlsTimeout() + 10;
			// 字段随后置空，延时任务需持有自身引用
			final WebView destroyedView = webView;
			webView.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						CookieManager cookieManager = CookieManager.getInstance();
						// CookieManager is process-wide, so this clears cookies for every WebView
						// in the app, not just this page.
						cookieManager.removeAllCookie();
						destroyedView.destroy();
					} catch (Exception e) {
					}
				}
			}, delayTime);

			// Clearing the field makes the webView null checks in reloadURL and onKeyDown skip the
			// destroyed view.
			webView = null;

		}

		// Hides any progress dialog still showing when the screen goes away.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * @param requestCode
	 *            int 对应startActivityForResult函数里面传入的一个整形变量，用户辨别接收到的数据是来自哪个Activity
	 * @param resultCode
	 *            int 对应setResult函数里面传入的一个整形变量，用于标识结果返回代码
	 * @param data
	 *            Intent 承载数据的对象
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtils.i(TAG, "requestCode:" + requestCode);
		
		// Request code 2 matches the login launch; result code 5 together with a "success" extra
		// triggers a reload using the token the login screen saved to preferences.
		if (requestCode==2&&resultCode == 5) {
			String result = data.getStringExtra("result");
			if(result!=null&&result.equals("success")){
				User user = PreferencesUtils.getUserInfo(this);
				if (user != null && !StringUtils.isBlank(user.token)) {
					reloadURL(user.token);
				}
			}
			LogUtils.i(TAG, "result:" + result);	
		}
	}
}
