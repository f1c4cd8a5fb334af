/*
 * Shows the detail of one gift that can be redeemed for points, and lets the user start redeeming
 * it. init reads giftId and limitNum from the launching intent, sets up the WebView and sends an
 * encrypted GET request. The Volley callbacks post message 1 (parsed bean) or 3 (error) to
 * mHandler. On a good result, initDeataiView copies the bean into fields, fills the views and
 * shows the redeem button. That button forwards those fields to SubmitOrderActivity, or opens
 * LoginActivity when the stored user has a blank username.
 */
package com.welvemex.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.IntegralShopDetailBean;
import com.welvemex.shop.pay.SubmitOrderActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

public class IntegralShopDetailActivity extends BaseActivity {
	private static final String TAG=IntegralShopDetailActivity.class.getSimpleName();
	private LinearLayout goback_rl;
	private Button immediately_cash_Btn;
	private TextView cash_gift_title_Tv;
	private TextView cash_integral_Tv;
	private TextView integral_price_Tv;
	private TextView integral_Tv;
	private TextView freight_Tv;
	private TextView freight_price_Tv;
	private TextView price_Tv;
	private TextView market_price_Tv;
	private TextView counts_Tv;
	private TextView counts_content_Tv;
	private ImageView cash_gift_Iv;
	/**
	 * A WebView despite the name; it renders the gift description, which arrives as HTML.
	 */
	private  WebView gift_introduce_content_Tv;
	private BitmapUtils mBitMapUtils;
	private BitmapDisplayConfig mBigPicDisplayConfig;
	
	/**
	 * These fields are set by initDeataiView from the server response and read by the redeem click
	 * handler, so they stay null until a detail load has succeeded.
	 */
	private String title;
	private String integral;
	private String price;
	private String stock;
	private String freight;
	private String giftInfo;
	private String image;
	/**
	 * giftId and limitNum come from the launching intent in init; limitNum is only passed on to
	 * the order screen.
	 */
	private String giftId;
	private String limitNum;
	private String freightcharge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must be bound before listeners are attached, and init runs last
		// because it configures the WebView and starts the request.
		setContentView(R.layout.activity_integral_shop_detail);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		goback_rl=(LinearLayout)findViewById(R.id.goback_Llyt);
		immediately_cash_Btn=(Button)findViewById(R.id.immediately_cash_Btn);
		cash_gift_title_Tv=(TextView)findViewById(R.id.cash_gift_title_Tv);
		cash_integral_Tv=(TextView)findViewById(R.id.cash_integral_Tv);
		integral_price_Tv=(TextView)findViewById(R.id.integral_price_Tv);
		integral_Tv=(TextView)findViewById(R.id.integral_Tv);
		freight_Tv=(TextView)findViewById(R.id.freight_Tv);
		freight_price_Tv=(TextView)findViewById(R.id.freight_price_Tv);
		price_Tv=(TextView)findViewById(R.id.price_Tv);
		market_price_Tv=(TextView)findViewById(R.id.market_price_Tv);
		counts_Tv=(TextView)findViewById(R.id.counts_Tv);
		counts_content_Tv=(TextView)findViewById(R.id.counts_content_Tv);
		cash_gift_Iv=(ImageView)findViewById(R.id.cash_gift_Iv);
		gift_introduce_content_Tv=(WebView)findViewById(R.id.gift_introduce_content_Tv);
	}
	
	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		immediately_cash_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User userInfos = PreferencesUtils.getUserInfo(IntegralShopDetailActivity.this);
				// A blank stored username is treated as "not logged in", so the user is sent to
				// log in instead of to the order screen.
				if(StringUtils.isBlank(userInfos.username)){
					Intent intent = new Intent(IntegralShopDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					// The order screen receives stock under the key "count" and the value of
					// getIsGabalnara under "freight".
					intent.putExtra("title", title);
					intent.putExtra("integral", integral);
					intent.putExtra("freight", freight);
					intent.putExtra("count", stock);
					intent.putExtra("limitNum", limitNum);
					intent.putExtra("giftId", giftId);
					intent.putExtra("freightcharge", freightcharge);
					intent.setClass(IntegralShopDetailActivity.this, SubmitOrderActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void init() {
		giftId=getIntent().getStringExtra("giftId");
		limitNum=getIntent().getStringExtra("limitNum");
		// The description is shown with JavaScript off and without cache. Pinch zoom stays on, but
		// the on-screen zoom buttons are hidden.
		gift_introduce_content_Tv.getSettings().setJavaScriptEnabled(false);
		gift_introduce_content_Tv.getSettings().setLoadsImagesAutomatically(true);
		gift_introduce_content_Tv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		gift_introduce_content_Tv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		gift_introduce_content_Tv.setHorizontalScrollBarEnabled(false);
		gift_introduce_content_Tv.setVerticalScrollBarEnabled(false);
		gift_introduce_content_Tv.getSettings().setSupportZoom(true);
		gift_introduce_content_Tv.getSettings().setBuiltInZoomControls(true);
		gift_introduce_content_Tv.getSettings().setDisplayZoomControls(false);

		// The request is sent once per onCreate; the page content appears only after the handler
		// gets message 1.
		httpRequest(giftId);
	}
	// 1: detail loaded, 3: network error
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				IntegralShopDetailBean integralShopDetailBean=(IntegralShopDetailBean)msg.obj;
				// Success needs a non-null bean, sta equal to "1" and an empty msg. sta and msg
				// are read statically from the bean class, so they hold whatever the last parse
				// set. Any other case toasts that msg.
				if(integralShopDetailBean!=null&&IntegralShopDetailBean.sta.equals("1")&&IntegralShopDetailBean.msg.equals("")){
					initDeataiView(integralShopDetailBean);
				}else{
					ToastUtils.showOnceToast(getApplicationContext(), IntegralShopDetailBean.msg);
				}
				break;
			case 3:
				ToastUtils.showOnceToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
				break;
			default:
				break;
			}
		};
	};
	private void httpRequest(String giftId) {
		HashMap<String, String> params = RequestParamsHelper.getShopDetailParams(giftId);
		EncryptGetRequest req =new EncryptGetRequest("http://api.shop.example/?act=points&op=getGiftDetail", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A null response posts nothing, so the screen stays unfilled with no toast.
				if (response != null) {
					LogUtils.i(TAG, "response  "+response);
					IntegralShopDetailBean integralShopDetailBean=IntegralShopDetailBean.parse(response);
					Message mMessage=Message.obtain();
					mMessage.what=1;
					mMessage.obj=integralShopDetailBean;
					mHandler.sendMessage(mMessage);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				mHandler.sendEmptyMessage(3);
			}
		});
		// The request is queued through the application singleton, with this activity passed along
		// with it.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	
	/**
	 * BitmapUtils is created on first use and reused later. The default drawable is shown both
	 * while the image loads and if it fails.
	 */
	private void loadImgList(
			String imgUrl, ImageView iv) {
		if (mBitMapUtils == null) {
			mBitMapUtils = new BitmapUtils(getApplicationContext());
		}
		mBitMapUtils.configDefaultLoadingImage(R.drawable.icon_dld_default);
		mBitMapUtils
				.configDefaultLoadFailedImage(R.drawable.icon_dld_default);
		mBigPicDisplayConfig = new BitmapDisplayConfig();
		mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		mBigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(getApplicationContext()));
		mBitMapUtils.display(iv, imgUrl);
	}
	private void initDeataiView(IntegralShopDetailBean bean) {
		title=bean.getTitle();
		image=bean.getImage();
		integral=bean.getIntegral();
		price=bean.getPrice();
		stock=bean.getStock();
		// freight is the raw string from getIsGabalnara; it decides the freight label below and is
		// also sent to the order screen.
		freight=bean.getIsGabalnara();
		giftInfo=bean.getGiftInfo();
		freightcharge=bean.getFreightcharge();
		loadImgList(image, cash_gift_Iv);
		cash_gift_title_Tv.setText(StringUtils.checkIsNull(title));
		cash_integral_Tv.setText("兑换积分：");
		integral_price_Tv.setText(StringUtils.checkIsNull(integral));
		integral_Tv.setText("积分");
		freight_Tv.setText("运费：");
		// A value of "0" shows the free-shipping label "包邮". Any other value is shown with the
		// currency unit, e.g. "12" becomes "12元".
		if(freight.equals("0")){
			freight_price_Tv.setText("包邮");
		}else{
		freight_price_Tv.setText(freight + "元");
		}
		price_Tv.setText("市场价格：");
		market_price_Tv.setText(StringUtils.checkIsNull(price) + "元");
		
		// The strike-through marks the market price as a reference next to the points price.
		market_price_Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		counts_Tv.setText("剩余数量：");
		counts_content_Tv.setText(StringUtils.checkIsNull(stock) + "个");
		
		// The HTML is passed with the charset in the MIME type and a null encoding, so it is
		// treated as plain, not base64, data.
		gift_introduce_content_Tv.loadData(giftInfo, "text/html; charset=UTF-8", null);;
		
		// The redeem button is made visible only here, after every field it forwards has been
		// filled.
		immediately_cash_Btn.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is hidden first. It is destroyed only after the zoom-controls timeout plus 10
		// ms, so any built-in zoom controls have timed out before the WebView goes away.
		// Exceptions from destroy are ignored.
		if (gift_introduce_content_Tv != null) {  
		    gift_introduce_content_Tv.getSettings().setBuiltInZoomControls(true);  
		    gift_introduce_content_Tv.setVisibility(View.GONE);  
		   long timeout = ViewConfiguration.getZoomControlsTimeout() + 10;  
		   // the field is cleared below, so the delayed task keeps its own reference
		   final WebView webView = gift_introduce_content_Tv;
		   gift_introduce_content_Tv.postDelayed(new Runnable() {  
		               @Override  
		              public void run() {  
		                  try {  
		                       webView.destroy();
		           } catch (Exception e) {  
		            }  
		           }  
		   }, timeout);  
		   // The field is cleared so no later code in this activity uses the WebView while its
		   // destroy is pending.
		   gift_introduce_content_Tv = null;  
		}
	}

	
}
