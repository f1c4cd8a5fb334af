/*
 * Shows a web page named by the "url" extra and turns taps on chosen site links into native
 * screens instead of page loads. init reads the location and the stored city code, starts a
 * category-list request whose result feeds the store and discount title lookups, then sets up and
 * loads the WebView. MyWebViewClient.shouldOverrideUrlLoading checks each tapped URL against fixed
 * prefixes or exact addresses, cuts an id out of it and starts the matching activity, returning
 * true when the WebView must not load it. Page start and finish post messages 1 and 0 to the
 * handler, which shows or hides the progress dialog. A red-packet share link sends a WeChat
 * timeline share and sets isredPackage, so onResume reloads the first page on return.
 */
package com.welvemex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.config.Constant;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.SupportScrollEventWebView;
import com.welvemex.common.weibo.InstallTipsDialog;
import com.welvemex.common.weibo.ShareWeiXin;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.DiscountListActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelActivity;
import com.welvemex.hotel.activity.HotelDetailInfoActivity;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.movie.activity.MovieActivity;
import com.welvemex.movie.activity.MovieCityDAO;
import com.welvemex.movie.activity.MovieDetailActivity;
import com.welvemex.movie.bean.FilmBean;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.bean.ClassifyBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SpecialActivity extends BaseActivity {

    /**
     * Serves both as the log tag and as the page name passed to MobclickAgent in onResume and
     * onPause.
     */
    private final String TAG = SpecialActivity.class.getSimpleName();
    private LinearLayout back_Llyt;
    private SupportScrollEventWebView webView;
    private String url;
    /**
     * Last URL seen by shouldOverrideUrlLoading, including ones sent to native screens; onKeyDown
     * compares it with first_url.
     */
    private String current_url;
    /**
     * Copy of the intent URL, used by onKeyDown to decide when back should close the screen and by
     * onResume to reload after a share.
     */
    private String first_url;
    /**
     * Stays 0 when LocationUtil has no city bean; both coordinates are passed to BusinessDetails
     * for shop links.
     */
    private double mLongitude;
    private double mLatitude;
    private CityBean mCityBean;
    private String cityCode;
	private TextView title_TextView;
	private ImageView top_line_ImageView;
	/**
	 * Starts empty and is replaced only when requestClassifyDetail succeeds, so until then
	 * getClassifyNameFromList finds no match.
	 */
	private List<ClassifyBean> mClassifyBeanList = new ArrayList<ClassifyBean>();
	/**
	 * Set after a share attempt only when WeChat is installed, and cleared by the first onResume
	 * that sees it.
	 */
	private boolean isredPackage = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuan_ti);
		// Views must be found before setListener uses them, and setListener must run before init
		// so the WebViewClient is already set when init loads the page; otherwise page start and
		// finish would not drive the progress dialog.
		findViewById();
		setListener();
		init();
	}

    @Override
    protected void onResume() {
        super.onResume();
	    // Returning from the WeChat share reloads the first page once, then clears the flag so
	    // later resumes leave the page alone.
	    if (isredPackage) {
		    if(!StringUtils.isBlank(first_url)&&webView != null){
			    webView.loadUrl(first_url);
		    }
		    isredPackage = false;
	    }
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG); // 统计页面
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
        webView = (SupportScrollEventWebView) findViewById(R.id.webView);
        title_TextView = (TextView) findViewById(R.id.title_TextView);
        top_line_ImageView = (ImageView) findViewById(R.id.top_line_ImageView);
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
        // A missing extra makes url null and finishes the screen below, though the category
        // request has already been sent.
        url = getIntent().getStringExtra("url");
	    mCityBean = LocationUtil.getInstance().cityBean;
	    if (mCityBean != null) {
		    mLongitude = mCityBean.getLocationBean().getLongitude();
		    mLatitude = mCityBean.getLocationBean().getLatitude();
	    }
	    // The given code is used only when no "city_code" preference is stored.
	    cityCode = PreferencesUtils.getString(this,"city_code","101120103");//DEFAULT_CITY_CODE
	    requestClassifyDetail(cityCode);
	    first_url = url;
        if (url == null) {
            finish();
        } else {
            initWebView(url);
        }
    }

    @SuppressWarnings("deprecation")
	private void initWebView(String url) {
        // What 1 makes the handler show the progress dialog, and onPageFinished or onReceivedError
        // later sends 0 to dismiss it.
        handler.sendEmptyMessage(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.setHorizontalScrollbarOverlay(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // The agent becomes the WebView's default string followed by Constant.USERAGENT;
        // String.valueOf turns a null default into the text "null".
        webView.getSettings().setUserAgentString(new StringBuilder(String.valueOf(userAgent)).append(Constant.USERAGENT).toString());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through WebView history only while there is history and the last intercepted
        // URL differs from the first one; otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack() && !first_url.equals(current_url)) {
                webView.goBack();
                return true;
            }
            finish();
        }
        // Returns false for every other key and after finish, without calling super.onKeyDown, so
        // only a WebView step back counts as handled.
        return false;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = false;
            LogUtils.i(TAG, "shouldOverrideUrlLoading-url:" + url);
            // Recorded before routing, so a URL that opens a native screen still becomes
            // current_url.
            current_url = url;
            LogUtils.i("test", "onPageStarted-url:" + url);

            if (url.startsWith("http://m.coupon-app.example/shop-detail")) {
                // The id is the text between the last "/" and the last "."; for example, a path
                // ending in /123.html yields 123.
                String shopId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                Intent intent = new Intent(SpecialActivity.this, BusinessDetails.class);
                intent.putExtra("shopId", shopId);
                intent.putExtra("mLongitude", mLongitude);
                intent.putExtra("mLatitude", mLatitude);
                startActivity(intent);
                flag = true;
            } else if (url.startsWith("http://m.coupon-app.example/discount-detail")) {
                Intent intent = new Intent(SpecialActivity.this, DiscountDetailActivity.class);
                String specialDisId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                intent.putExtra("specialDisId", specialDisId);
                startActivity(intent);
                flag = true;
            } else if (url.startsWith("http://m.coupon-app.example/goods")) {
                String commodityId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

                Intent intent = new Intent(SpecialActivity.this, ReservationDetail.class);
                intent.putExtra("commodityId", commodityId);
                // ReservationDetail gets a single space as its distance value.
                intent.putExtra("distance", " ");
                startActivity(intent);
                flag = true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=movie&op=film")) {
                // The native movie screen opens only after requestFilmDetail's response arrives;
                // the URL load is still cancelled now.
                startActivityMovieDetail(url);
                flag = true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=hotel&op=hotel_info")) {
                startActivityHotelDetail(url);
                flag = true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=show_store&op=tripshow")) {
                // 景点详情留给 WebView 自己加载
            } else if (url.equals("http://m.coupon-app.example/index.php?act=member&op=snsindex")) {
                // 个人中心
                Intent intent = new Intent(SpecialActivity.this, PersonalCenterInfoActivity.class);
                startActivity(intent);
                return true;
            } else if (url.equals("http://m.coupon-app.example/index.php?act=hotel")) {
                // 酒店页面
                Intent intent = new Intent(SpecialActivity.this, HotelActivity.class);
                startActivity(intent);
                return true;
            } else if (url.equals("http://m.coupon-app.example/index.php?act=movie")) {
                // 电影页面
                String cityName;
                String cityCode;
                // The stored city name and its movie city code are saved under the movie_city_*
                // keys; processFilmDetail later reads movie_city_key as the area number.
                cityName = PreferencesUtils.getString(SpecialActivity.this, "city_name");
                cityCode = MovieCityDAO.getInstance().getCityCodeByName(cityName);
                PreferencesUtils.putString(SpecialActivity.this, "movie_city_name", cityName);
                PreferencesUtils.putString(SpecialActivity.this, "movie_city_key", cityCode);
                Intent intent = new Intent(SpecialActivity.this, MovieActivity.class);
                startActivity(intent);
                return true;
            } else if (url.equals("http://m.coupon-app.example/index.php?act=search&op=trip")) {
                // 旅游
                Intent intent = new Intent(SpecialActivity.this, AttractionsTicketsActivity.class);
                String city_code = PreferencesUtils.getString(SpecialActivity.this, "city_code");
                String mAttractionsUrl = null;
                try {
                    // Builds a redirect URL from the stored city code, with the trip search
                    // address URL-encoded as ref; UTF-8 is a charset every Java runtime must
                    // support, so the catch block is not expected to run.
                    mAttractionsUrl = "http://m.coupon-app.example/index.php?act=index&redirect=1&area_code="
                            + city_code + "&ref=" + URLEncoder.encode("http://m.coupon-app.example/index.php?act=search&op=trip", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("url", mAttractionsUrl);
                startActivity(intent);
                return true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=search&op=store")) { // 商户

                // The category code is whatever follows the last "="; a URL ending in =3 yields 3.
                String categoryCode = url.substring(url.lastIndexOf("=") + 1);
                Intent intent = new Intent(SpecialActivity.this, ShopListActivity.class);
                // Codes 1 to 6 get fixed names, and any other code is looked up in the fetched
                // category list.
                intent.putExtra("catalogName", getClassifyNameFromId(categoryCode).getCategoreName());
                intent.putExtra("categoryCode", categoryCode);
                // The same code is sent as both the category and the parent category.
                intent.putExtra("parentcategoryCode", categoryCode);
                startActivity(intent);

                return true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=search&op=discount")) { // 优惠

                String categoryCode = url.substring(url.lastIndexOf("=") + 1);
                ClassifyBean mClassifyBean =  getClassifyNameFromId(categoryCode);
                Intent intent = new Intent(SpecialActivity.this, DiscountListActivity.class);
                intent.putExtra("titleName", mClassifyBean.getCategoreName());
                intent.putExtra("categoryCode", categoryCode);
                startActivity(intent);
                return true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=search&op=goods")) { // 预定

                String categoreId = url.substring(url.lastIndexOf("=") + 1);
                LogUtils.i("test", "categoreId: " + categoreId);

                Intent intent = new Intent(SpecialActivity.this, SearchActivity.class);
                intent.putExtra("categoreId", categoreId);
                startActivity(intent);

                return true;
            } else if (url.equals("http://m.coupon-app.example/")) {
                // The bare site root closes this screen instead of loading a home page in it.
                finish();
                return true;
            } else if(url.equals("http://m.coupon-app.example/index.php?act=aboutus&op=phone&backurl=http%3A%2F%2Fm.coupon-app.example%2Findex.php%3Fact%3Dreward%26op%3Dspring")){
	            // This exact phone page address, whose backurl points to the reward page, also
	            // just closes the screen.
	            finish();
	            return true;
            } else if (url.startsWith("http://m.coupon-app.example/index.php?act=reward&op=share&shareUrl")) {
	            // 活动码取最后一个 "=" 之后的部分，分享地址取 "shareUrl=" 与最后一个 "&" 之间的部分
	            String actCode   = url.substring(url.lastIndexOf("=") + 1);
	            LogUtils.i("test", "actCode: " + actCode);

	            // Adding 9 skips "shareUrl" and its "=", so for a URL ending in shareUrl=X&code=7
	            // the share URL is X and actCode is 7.
	            String shareUrl   = url.substring(url.indexOf("shareUrl") + 9, url.lastIndexOf("&"));
	            LogUtils.i("test", "shareUrl: " + shareUrl);

	            shareWeiXin(shareUrl,actCode);
	            // shareWeiXin has just created api, so the flag is true only when WeChat is
	            // present and the share was sent.
	            isredPackage = api.isWXAppInstalled();
	            return true;
            }

            // Prefix routes that opened a screen set flag true; the trip page and unmatched URLs
            // leave it false and load in the WebView.
            return flag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, including redirects and in-page links, shows the dialog again.
            handler.sendEmptyMessage(1);
            LogUtils.i(TAG, "onPageStarted-url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i(TAG, "onPageFinished-url:" + url);
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.i(TAG, "onReceivedError-url:" + failingUrl);
            // Load errors also send 0, so a failed page does not leave the dialog showing.
            handler.sendEmptyMessage(0);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Zoom controls are switched on and the view hidden; destruction waits until the zoom
            // controls timeout plus 10 ms has passed.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long delayTime = ViewConfiguration.getZoomControlsTimeout() + 10;
            // The final local keeps a reference for the delayed Runnable because the field is set
            // to null right after posting it.
            final SupportScrollEventWebView destroyedWebView = webView;
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Any exception from destroy is caught and dropped.
                        destroyedWebView.destroy();
                    } catch (Exception e) {
                    }
                }
            }, delayTime);
            // Clearing the field lets the null checks in onResume and onKeyDown skip a destroyed
            // view.
            webView = null;
        }
        // Closes a progress dialog that may still be open when the screen ends.
        handler.sendEmptyMessage(0);
    }

    /**
     * The no-argument Handler is tied to the thread that creates the activity; what 0 hides the
     * progress dialog and any other value shows it.
     */
    private final Handler handler = new Handler() {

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

    private void startActivityHotelDetail(String url) {
        // Splits on "&" and takes the third piece, keeping what follows its first "="; for a URL
        // ending in act=hotel&op=hotel_info&x=88 the hotel id is 88.
        String[] urlStrArray = url.split("&");
        LogUtils.i("test", "urlStrArray: " + urlStrArray[2]);
        String hotelId = urlStrArray[2].substring(urlStrArray[2].indexOf("=") + 1);
        HotelListBean mHotelListBean = new HotelListBean();
        mHotelListBean.setId(hotelId);
        LogUtils.i("test", "hotelId: " + hotelId);
        // The bean carries only the id and a fixed "hotel details" label as its name;
        // HotelDetailInfoActivity receives it serialized under "hotelBean".
        mHotelListBean.setName("酒店详情");

        // 酒店详情
        Intent intent = new Intent(this, HotelDetailInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("hotelBean", mHotelListBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startActivityMovieDetail(String url) {
        // The film id is the text after the last "=".
        String filmId = url.substring(url.lastIndexOf("=") + 1);
        // 请求网络,加载界面
        requestFilmDetail(filmId);

    }

    private  void requestFilmDetail(final String filmNo) {
        String isParater = "1";

        // The film number and the fixed value "1" are turned into request parameters by
        // RequestParamsHelper.getFilmDetailParams.
        HashMap<String, String> params = RequestParamsHelper.getFilmDetailParams(filmNo, isParater);
        LogUtils.i("test", "params: " + params.toString());
        EncryptGetRequest req = new EncryptGetRequest("http://api.coupon-app.example/?act=movie&op=get_film_detail", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtils.i(TAG, "response:" + response);
                LogUtils.i("test", "response:" + response);

                if (null != response) {
                    FilmBean filmBean = FilmBean.parseFilmDetail(response);
                    // Only a non-null response is parsed and passed on to open the detail screen.
                    processFilmDetail(filmBean,filmNo);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the progress dialog and shows the network error toast.
                dismissProgressDialog();
                LogUtils.e(TAG, "VolleyError: " + error);
                ToastUtils.showOnceLongToast(SpecialActivity.this, getResources().getString(R.string.network_error));
            }
        });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    // 处理电影信息
    private void processFilmDetail(FilmBean filmBean,String filmNo) {

        // Copies the parsed film fields one by one into extras for MovieDetailActivity.
        String frontImg = filmBean.getFrontImg();
        String filmName = filmBean.getFilmName();
        String averageDegree = filmBean.getAverageDegree();

        String directors = filmBean.getDirectors();
        String mainActors = filmBean.getMainActors();
        String duration = filmBean.getDuration();
        String language = filmBean.getLanguage();
        filmBean.getFilmDesc();
        // 从首选项中取出城市码  movie_city_key
        String cityCode = PreferencesUtils.getString(this,"movie_city_key");

        Intent intent = new Intent(this, MovieDetailActivity.class);
        intent.putExtra("movieName", filmName);
        intent.putExtra("score", averageDegree);
        intent.putExtra("director", directors);
        intent.putExtra("mainPerformer", mainActors);
        intent.putExtra("time", duration);
        intent.putExtra("language", language);
        intent.putExtra("frontImg",frontImg);
        intent.putExtra("filmNo",filmNo);

        intent.putExtra("areaNo",cityCode);

        startActivity(intent);

    }


	/**
	 * Ids 1 to 6 map to fixed names (food, leisure and entertainment, travel, lodging, life
	 * services, shopping). For any other id the bean is replaced by the one from
	 * getClassifyNameFromList, so the id and parent id set here are lost in that case.
	 */
	private ClassifyBean getClassifyNameFromId(String id) {
		ClassifyBean mClassifyBean = new ClassifyBean();
		String titleName = "";
		mClassifyBean.setCategoreId(id);
		mClassifyBean.setParentId(id);
		if("1".equalsIgnoreCase(id)){
			titleName = "美食";
		}else if("2".equalsIgnoreCase(id)){
			titleName = "休闲娱乐";
		}else if("3".equalsIgnoreCase(id)){
			titleName = "旅游出行";
		}else if("4".equalsIgnoreCase(id)){
			titleName = "住宿";
		}else if("5".equalsIgnoreCase(id)){
			titleName = "生活服务";
		}else if("6".equalsIgnoreCase(id)){
			titleName = "购物";
		}

		mClassifyBean.setCategoreName(titleName);

		// An empty name means none of the fixed ids matched.
		if("".equalsIgnoreCase(titleName)){
			mClassifyBean = getClassifyNameFromList(id);
		}

		return mClassifyBean;
	}



	/**
	 * Replaces mClassifyBeanList only when the response's "sta" field is "1"; a missing field or a
	 * parse error is printed and the list stays as it was.
	 */
	private void requestClassifyDetail(String cityCode) {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("cityCode", cityCode);
		LogUtils.i("test", "requestClassifyDetail params: " + params.toString());

		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon-app.example/?act=api&op=classList",params,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (null != response && "1".equalsIgnoreCase(response.getString("sta"))) {
						mClassifyBeanList = ClassifyBean.parse(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failure hides the progress dialog and shows the network error toast.
				dismissProgressDialog();
				LogUtils.e(TAG, "VolleyError: " + error);
				ToastUtils.showOnceLongToast(SpecialActivity.this, getResources().getString(R.string.network_error));
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req,this);
	}

	/**
	 * Scans the whole list, so with duplicate ids the last match wins; with no match it returns a
	 * fresh ClassifyBean.
	 */
	private ClassifyBean getClassifyNameFromList(String id) {
		ClassifyBean mClassifyBean = new ClassifyBean();
		int length = mClassifyBeanList.size();

		for(int i =0; i < length; i++) {

			if(id.equalsIgnoreCase(mClassifyBeanList.get(i).getCategoreId())) {
				mClassifyBean = mClassifyBeanList.get(i);
			}
		}
		return mClassifyBean;
	}

	/**
	 * Width and height, in pixels, of the share thumbnail.
	 */
	private static final int THUMB_SIZE = 150;
	private ShareWeiXin weiXin;
	/**
	 * Created in shareWeiXin and read afterwards in shouldOverrideUrlLoading to set isredPackage.
	 */
	private IWXAPI api;


	/**
	 * With WeChat missing, shows the install dialog and sends nothing. Otherwise sends a webpage
	 * message to the timeline scene with a fixed title, a blank description and a 150-pixel
	 * thumbnail taken from a drawable. The transaction string carries the action code.
	 */
	private void shareWeiXin(String shareUrl,String actCode) {
		String title = "优惠汇红包满天飞#优惠汇迎新年送红包啦，百万红包全部白拿，吃喝玩乐购，全享低折扣！别再犹豫，猛戳来抢！";
		final String description = " ";

		api = WXAPIFactory.createWXAPI(SpecialActivity.this,"YOUR_WEIXIN_APP_ID");
		if (!api.isWXAppInstalled()) {
			showInstallTipsDialog();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_redpacket_noused);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		msg.setThumbImage(thumbBmp);
		// The scaled copy is already attached as the thumbnail when the decoded source bitmap is
		// recycled.
		bmp.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "redPacketActionCode="+actCode;
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

	}

	/**
	 * Confirming the dialog opens the WeChat download page through an ACTION_VIEW intent.
	 */
	private void showInstallTipsDialog() {
		InstallTipsDialog dialog = new InstallTipsDialog(
				SpecialActivity.this, R.style.UserinfoDialog);
		dialog.setSaveInfoListener(new InstallTipsDialog.SaveInofListener() {
			@Override
			public void saveInfo(String userInfo) {
				LogUtils.d(TAG,"没有安装微信哦.........");
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		dialog.setTitle("提示信息");
		dialog.setMessage("您尚未安装微信,是否现在下载安装呢?");
		dialog.show();
	}
}
