/*
 * Shows the detail page for one local-life deal: the id and location extras from the launching
 * Intent drive a POST request, and the JSON reply is parsed into a YiShengHuoDetail that fills the
 * price and status views, a rotating image gallery, the applicable-store section and a list of
 * notices. The reply fields it caches (id, title, price, stock, mobile detail URL, store list,
 * parent category) are later read by the click handlers for buying, dialing, showing the map,
 * listing stores and sharing. A Timer posts messages to mPicHandler every five seconds so that the
 * gallery advances on the main thread. Buying requires a stored username; otherwise the user is
 * sent to LoginActivity first.
 */
package com.welvemex.hsh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.ActivityManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.view.BounceScrollView;
import com.welvemex.common.view.FlowIndicator;
import com.welvemex.common.view.ShareDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.adapter.YiShengHuoDetailGalleryAdapter;
import com.welvemex.hsh.bean.Item;
import com.welvemex.hsh.bean.NoticeBean;
import com.welvemex.hsh.bean.YiShengHuoDetail;
import com.welvemex.hsh.bean.YiShengHuoDetailEventStore;
import com.welvemex.hsh.bean.YiShengHuoDetailImage;
import com.welvemex.hsh.view.HKGallerySelectedChange;
import com.welvemex.hsh.view.YiShengHuoDetailGallery;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HiShengHuoDetailActivity extends BaseActivity {

	/**
	 * Used both as the log tag and as the page name reported to MobclickAgent in onResume and
	 * onPause.
	 */
	private static final String TAG = HiShengHuoDetailActivity.class
			.getSimpleName();

	private LinearLayout back_Llyt;
	private BounceScrollView scrollView;
	private Button refresh_Button;

	private TextView title_TextView;
	private TextView discountPrice_TextView;// 优惠券的折扣价
	private TextView price_TextView;// 优惠券的原价
	private TextView panicBuying_TextView;// 优惠券立即抢购按钮
	private TextView storeName_TextView;// 优惠券来源
	private TextView storeContent_TextView;// 优惠券描述
	private TextView buyNumber_TextView;// 购买人数
	private ImageView isSupportRefund_ImageView;// 是否支持退款Imageview
	private TextView isSupportRefund_TextView;// 是否支持退款TextView
	private TextView eventDetailsContent_TextView;// 优惠券详情
	private TextView tipsContent_TextView;// 购买提示
	private ImageView eventStoresLine_ImageView;// 适用店铺的line
	private FrameLayout eventStores_FrameLayout;// 适用店铺1个或者多个展示
	private RelativeLayout checkMoreEventStores_RelativeLayout;// 查看多家适用店铺
	private LinearLayout singleEventStore_LinearLayout;// 单个适用店铺
	private TextView eventStoreTile_TextView;// 适用店铺名称
	private TextView eventStoreDistance_TextView;// 适用店铺距离
	private RelativeLayout eventStoreTelephone_RelativeLayout;
	private RelativeLayout eventStoreAddress_RelativeLayout;
	private TextView eventStoreTelephoneNumber_TextView;// 适用店铺电话
	private TextView eventStoreAddress_TextView;// 适用店铺地址
	private TextView checkMoreEventStores_TextView;// 查看多家适用店铺的文案
	private TextView moreEventStoresAddress_TextView;// 多家店铺的文案
	private LinearLayout refresh_Llyt;
	private RelativeLayout refresh_btn_Rlyt;
	private RelativeLayout seeMoreGraphicDetails_RelativeLayout;

	private YiShengHuoDetailGallery gallery;// 轮滚图
	private FlowIndicator flowIndicator;
	private YiShengHuoDetailGalleryAdapter adapter;
	private RelativeLayout nonetLayout;
	private RelativeLayout waitlayout;
	/**
	 * Set from the "isGpsCityId" extra in init. It decides whether coordinates go into the request
	 * and whether a store distance is shown.
	 */
	private boolean isGpsCityId = false;
	/**
	 * One list kept for the life of the activity. processImageView clears and refills it before
	 * building each new adapter.
	 */
	private ArrayList<Item> urlList = new ArrayList<Item>();

	/**
	 * Starts as an empty bean, so the share button can read its id and titles before any reply
	 * arrives. Each successful response replaces it.
	 */
	protected YiShengHuoDetail mYiShengHuoDetail = new YiShengHuoDetail();

	private String shareImgUrl;
	private String locationX;
	private String locationY;
	private ShareDialog shareDialog;
	private ImageButton hsh_share_Button;

	/**
	 * Filled only in onResponse. Until then activity_id and activity_price are null, and the buy
	 * click does nothing.
	 */
	private String activity_id, short_title, activity_price, detailmobile, id,
			stock;
	private String username;
	private String parentCategoryId;
	private String parentCategoryName;
	/**
	 * Holds the "flag" extra and is passed on unchanged as "flag" to ConfirmOrderActivity.
	 */
	private String fromWhere = "";
	/**
	 * Read from the Intent on every resume. In the code shown it is only logged.
	 */
	private boolean addOrderOK; // 用来表示是否下单成功

	/**
	 * Holds the stores from the last reply. The click handlers read element 0, or the whole list
	 * when there are several stores.
	 */
	private List<YiShengHuoDetailEventStore> yiShengHuoDetailEventStoreList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yishenghuodetail);
		// Registers with the app-wide activity stack. The view lookup, listener setup and data
		// load below must run in this order, because setListener uses the fields that findViewById
		// assigns.
		ActivityManager.getAppManager().addActivity(this);
		// 初始化控件
		findViewById();
		// 设置监听
		setListener();
		// 初始化
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		addOrderOK = getIntent().getBooleanExtra("addOrderOK", false);
		LogUtils.i(TAG, "addOrderOK=" + addOrderOK);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		// The timer thread and any queued gallery messages are stopped here, so no rotation
		// message reaches the gallery after the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mPicHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used below to give the gallery 40% of the screen height. For example, 1920 px gives 1920
		// * 40 / 100 = 768 px.
		int height = dm.heightPixels;

		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		scrollView = (BounceScrollView) findViewById(R.id.scrollView);
		refresh_Button = (Button) findViewById(R.id.yishenghuodetail_refresh_Button);

		title_TextView = (TextView) findViewById(R.id.yishenghuodetail_title_TextView);
		discountPrice_TextView = (TextView) findViewById(R.id.yishenghuodetail_discountPrice_TextView);// 优惠券的折扣价
		price_TextView = (TextView) findViewById(R.id.yishenghuodetail_price_TextView);// 优惠券的原价
		panicBuying_TextView = (TextView) findViewById(R.id.yishenghuodetail_panicBuying_TextView);// 优惠券立即抢购按钮
		storeName_TextView = (TextView) findViewById(R.id.yishenghuodetail_storeName_TextView);// 优惠券来源
		storeContent_TextView = (TextView) findViewById(R.id.yishenghuodetail_storeContent_TextView);// 优惠券描述
		buyNumber_TextView = (TextView) findViewById(R.id.yishenghuodetail_buyNumber_TextView);// 购买人数
		isSupportRefund_ImageView = (ImageView) findViewById(R.id.yishenghuodetail_isSupportRefund_ImageView);// 是否支持退款Imageview
		isSupportRefund_TextView = (TextView) findViewById(R.id.yishenghuodetail_isSupportRefund_TextView);// 是否支持退款TextView
		eventDetailsContent_TextView = (TextView) findViewById(R.id.yishenghuodetail_eventDetailsContent_TextView);// 优惠券详情
		tipsContent_TextView = (TextView) findViewById(R.id.yishenghuodetail_tipsContent_TextView);// 购买提示
		eventStoresLine_ImageView = (ImageView) findViewById(R.id.yishenghuodetail_eventStoresLine_ImageView);// 适用店铺的line
		eventStores_FrameLayout = (FrameLayout) findViewById(R.id.yishenghuodetail_eventStores_FrameLayout);// 适用店铺1个或者多个展示
		checkMoreEventStores_RelativeLayout = (RelativeLayout) findViewById(R.id.yishenghuodetail_checkMoreEventStores_RelativeLayout);// 查看多家适用店铺
		singleEventStore_LinearLayout = (LinearLayout) findViewById(R.id.yishenghuodetail_singleEventStore_LinearLayout);// 单个适用店铺
		eventStoreTile_TextView = (TextView) findViewById(R.id.yishenghuodetail_eventStoreTile_TextView);// 适用店铺名称
		eventStoreDistance_TextView = (TextView) findViewById(R.id.yishenghuodetail_eventStoreDistance_TextView);// 适用店铺距离
		eventStoreTelephone_RelativeLayout = (RelativeLayout) findViewById(R.id.yishenghuodetail_eventStoreTelephone_RelativeLayout);
		eventStoreAddress_RelativeLayout = (RelativeLayout) findViewById(R.id.yishenghuodetail_eventStoreAddress_RelativeLayout);
		eventStoreTelephoneNumber_TextView = (TextView) findViewById(R.id.yishenghuodetail_eventStoreTelephoneNumber_TextView);// 适用店铺电话
		eventStoreAddress_TextView = (TextView) findViewById(R.id.yishenghuodetail_eventStoreAddress_TextView);// 适用店铺地址
		checkMoreEventStores_TextView = (TextView) findViewById(R.id.yishenghuodetail_checkMoreEventStores_TextView);// 查看多家适用店铺的文案
		moreEventStoresAddress_TextView = (TextView) findViewById(R.id.yishenghuodetail_moreEventStoresAddress_TextView);// 多家店铺的文案
		refresh_Llyt = (LinearLayout) findViewById(R.id.refresh_Llyt);
		refresh_btn_Rlyt = (RelativeLayout) findViewById(R.id.refresh_btn_Rlyt);
		seeMoreGraphicDetails_RelativeLayout = (RelativeLayout) findViewById(R.id.yishenghuodetail_seeMoreGraphicDetails_RelativeLayout);

		gallery = (YiShengHuoDetailGallery) findViewById(R.id.gallery);// 轮滚图
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height * 40 / 100);
		gallery.setLayoutParams(layoutParams);
		flowIndicator = (FlowIndicator) findViewById(R.id.flowIndicator1);
		nonetLayout = (RelativeLayout) findViewById(R.id.nonetlayout);
		waitlayout = (RelativeLayout) findViewById(R.id.waitlayout);
		// The waiting overlay stays visible until processImageView hides it after a reply, or the
		// error listener hides it.
		waitlayout.setVisibility(View.VISIBLE);
		hsh_share_Button = (ImageButton) findViewById(R.id.hsh_share_Button);
	}

	@Override
	protected void setListener() {
		refresh_btn_Rlyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only the network request; the layout and listeners stay as they are.
				refresh_Llyt.setVisibility(View.GONE);
				init();
			}
		});
		back_Llyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inflates the whole layout again, so every view field is stale until findViewById
				// runs again. setListener must come after that step, because it attaches handlers
				// to the new views.
				setContentView(R.layout.activity_yishenghuodetail);
				// 初始化控件
				findViewById();
				// 设置监听等
				setListener();
				// 设置刷新lay隐藏
				refresh_Llyt.setVisibility(View.GONE);

				init();
			}
		});

		panicBuying_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取用户的用户名，若用户名为空，则先登录再执行购物
				if (activity_id != null && activity_price != null) {
					// Both values come from the last successful reply, so taps before data has
					// loaded are ignored.
					toPanicBuying();
				}
			}
		});
		checkMoreEventStores_RelativeLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list screen is opened only for two or more stores; with exactly one
						// store, its details are shown inline instead.
						if (yiShengHuoDetailEventStoreList != null
								&& yiShengHuoDetailEventStoreList.size() > 1) {
							/**
							 * 跳转到查看更多适用店铺页面
							 */
							Intent intent = new Intent(
									HiShengHuoDetailActivity.this,
									EventStoresListActivity.class);
							// The list is passed as a Serializable extra, together with the GPS
							// flag and the parent category that the target screen receives.
							Serializable list = (Serializable) yiShengHuoDetailEventStoreList;
							intent.putExtra("yiShengHuoDetailEventStoreList",
									list);
							intent.putExtra("isGpsCityId", isGpsCityId);
							intent.putExtra("parentCategoryId",
									parentCategoryId);
							intent.putExtra("parentCategoryName",
									parentCategoryName);
							startActivity(intent);
						}
					}
				});
		eventStoreTelephone_RelativeLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (yiShengHuoDetailEventStoreList != null
								&& yiShengHuoDetailEventStoreList.size() > 0) {
							YiShengHuoDetailEventStore yiShengHuoDetailEventStore = yiShengHuoDetailEventStoreList
									.get(0);
							// The check uses the first store's tel field, but the number dialed is
							// the one processEventStore wrote into the TextView from that same
							// field.
							if (yiShengHuoDetailEventStore.getTel() != null
									&& yiShengHuoDetailEventStore.getTel()
											.trim().length() > 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										HiShengHuoDetailActivity.this);
								builder.setMessage("确定拨打商家电话？");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent dialIntent = new Intent();
												Uri uri = Uri
														.parse("tel:"
																+ eventStoreTelephoneNumber_TextView
																		.getText()
																		.toString()
																		.trim());
												// ACTION_DIAL only opens the dialer with the number
												// filled in; the user still has to place the call.
												dialIntent
														.setAction("android.intent.action.DIAL");
												dialIntent.setData(uri);
												startActivity(dialIntent);
											}
										});
								builder.setNegativeButton("取消", null);
								builder.show();
							}
						}
					}
				});

		eventStoreAddress_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yiShengHuoDetailEventStoreList != null
						&& yiShengHuoDetailEventStoreList.size() > 0) {
					YiShengHuoDetailEventStore yiShengHuoDetailEventStore = yiShengHuoDetailEventStoreList
							.get(0);
					// The store's x is read as longitude and y as latitude below. Both must be
					// non-blank for the map to open.
					String x = yiShengHuoDetailEventStore.getX();
					String y = yiShengHuoDetailEventStore.getY();
					// 根据经纬度去地图中查看位置
					if (!StringUtils.isBlank(x)
							&& !StringUtils.isBlank(y)) {
						/**
						 * 跳转到查看地图页面
						 */
						MapBean mapBean = new MapBean();
						mapBean.setTitle(yiShengHuoDetailEventStore
								.getStoreName());
						mapBean.setParentCategoryId(parentCategoryId);
						mapBean.setParentCategoryName(parentCategoryName);
						mapBean.setSnippet(yiShengHuoDetailEventStore
								.getAddress());
						LocationBean locationBean = new LocationBean();
						// Both strings have to parse as doubles here, before the MapBean is handed
						// to MapActivity.
						double longitude = Double.parseDouble(x);
						double latitude = Double.parseDouble(y);
						locationBean.setLongitude(longitude);
						locationBean.setLatitude(latitude);
						mapBean.setLocationBean(locationBean);
						Intent intent = new Intent(getApplicationContext(),
								MapActivity.class);
						intent.putExtra("MapBean", mapBean);
						startActivity(intent);
					}

				}
			}
		});

		seeMoreGraphicDetails_RelativeLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Has a value only after a reply that includes a mobile detail URL; it is
						// passed to the graphic detail screen as "url".
						if (detailmobile != null && !detailmobile.equals("")) {
							Intent intent = new Intent(
									HiShengHuoDetailActivity.this,
									GraphicDetailsActivity.class);
							intent.putExtra("url", detailmobile);
							startActivity(intent);
						}
					}
				});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (flowIndicator != null) {
					// Keeps the dot indicator in step with the gallery, whether the user swipes or
					// the timer rotates it.
					flowIndicator.setSeletion(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnSelectedChange(new HKGallerySelectedChange() {

			@Override
			public void onSelectedChange(int position) {
				if (adapter != null) {
					// Asks the adapter to load images for the neighbours on each side of the newly
					// selected position.
					adapter.LoadImage(position - 1, position + 1);
				}
			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		hsh_share_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the shared page link from the deal id. The image URL comes from the
				// "shareImgUrl" extra read in init.
				String weburl = "http://m.shop.example/favour-detail/0/"
						+ mYiShengHuoDetail.getId() + ".html";
				shareDialog = new ShareDialog(HiShengHuoDetailActivity.this,
						R.style.ShareDialog);
				shareDialog.shareMessage(mYiShengHuoDetail.getShort_title(),
						mYiShengHuoDetail.getTitle(), weburl, shareImgUrl);
				shareDialog.show();
			}
		});
	}

	// 初始化数据
	@Override
	protected void init() {
		// init can run again from the retry button, so it hides the retry panel and reads every
		// extra again before requesting.
		refresh_Llyt.setVisibility(View.GONE);
		Intent intent = getIntent();

		fromWhere = intent.getStringExtra("flag");
		id = intent.getStringExtra("id");
		shareImgUrl = intent.getStringExtra("shareImgUrl");

		locationX = intent.getStringExtra("locationX");
		locationY = intent.getStringExtra("locationY");
		LogUtils.i(TAG, "locationX=" + locationX + "-----locationY="
				+ locationY);
		isGpsCityId = intent.getBooleanExtra("isGpsCityId", false);
		// Coordinates are sent only for a GPS-based city. Otherwise both are null, and
		// processEventStore hides the distance for the same flag.
		if (isGpsCityId) {
			requestHIShengHuoDetail(id, locationX, locationY);
		} else {
			requestHIShengHuoDetail(id, null, null);
		}
	}

	/**
	 * 发送网络获取数据
	 */
	private void requestHIShengHuoDetail(String id, String locationX,
			String locationY) {

		// The id and the optional coordinates are turned into POST parameters. The reply is
		// delivered on Volley's listener, where the views are touched.
		HashMap<String, String> params = RequestParamsHelper
				.getYiShengHuoDetailParams(HiShengHuoDetailActivity.this, id,
						locationX, locationY);
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest(
				"https://www.shop.example/?r=www/PhoneYshApi/GetActivityInfo", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {

						// The order below matters. The fields are cached first so the click
						// handlers can use them. processEventStore also works out the parent
						// category from mYiShengHuoDetail, which is already assigned at this
						// point. processNotice runs after processView and hides the tips text that
						// processView just set.
						scrollView.setVisibility(View.VISIBLE);
						mYiShengHuoDetail = YiShengHuoDetail
								.jsonParseYiShengHuoDetail(jsonObject);
						activity_id = mYiShengHuoDetail.getId();
						short_title = mYiShengHuoDetail.getShort_title();
						activity_price = mYiShengHuoDetail.getActivity_price();
						stock = mYiShengHuoDetail.getStock();
						detailmobile = mYiShengHuoDetail.getDetailmobile();
						processView(mYiShengHuoDetail);
						processImageView(mYiShengHuoDetail);
						processEventStore(mYiShengHuoDetail);
						processNotice(mYiShengHuoDetail);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError response) {
						// On failure the page shows only the retry panel. Its button calls init
						// again and sends the same request.
						waitlayout.setVisibility(View.GONE);
						refresh_Llyt.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.GONE);
					}
				});

		// The request is queued under this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(post, this);

	}

	/**
	 * 处理View
	 * 
	 * @param yiShengHuoDetail
	 */
	private void processView(YiShengHuoDetail yiShengHuoDetail) {

		String status = yiShengHuoDetail.getStatus();
		String stock = yiShengHuoDetail.getStock();
		// Status wins over stock: "-1" means expired and "0" means frozen. Any other status, or a
		// null one, falls through to the stock check.
		if (status != null && status.equals("-1")) {
			panicBuying_TextView.setEnabled(false);
			panicBuying_TextView.setText("已过期");
			panicBuying_TextView.setBackgroundResource(R.drawable.bt_buy_gray);
		} else if (status != null && status.equals("0")) {
			panicBuying_TextView.setEnabled(false);
			panicBuying_TextView.setText("已冻结");
			panicBuying_TextView.setBackgroundResource(R.drawable.bt_buy_gray);
		} else if (stock != null && !stock.equals("")) {
			int stockCount = Integer.parseInt(stock);
			if (stockCount > 0) {
				panicBuying_TextView.setEnabled(true);
				panicBuying_TextView.setText("立即抢购");
				panicBuying_TextView
						.setBackgroundResource(R.drawable.bt_getcode_selector);
			} else {
				panicBuying_TextView.setEnabled(false);
				panicBuying_TextView.setText("已卖完");
				panicBuying_TextView.setBackgroundResource(R.drawable.bt_buy_gray);
			}

		} else {
			panicBuying_TextView.setEnabled(false);
			panicBuying_TextView.setText("已卖完");
			panicBuying_TextView.setBackgroundResource(R.drawable.bt_buy_gray);
		}

		title_TextView.setText(checkIsNull(yiShengHuoDetail.getShort_title()));
		discountPrice_TextView.setText(checkIsNull(yiShengHuoDetail
				.getActivity_price()));
		price_TextView
				.setText(checkIsNull(yiShengHuoDetail.getMarket_price()));
		storeName_TextView.setText(checkIsNull(yiShengHuoDetail
				.getProvider_name()));
		storeContent_TextView.setText(checkIsNull(yiShengHuoDetail.getTitle()));
		String buyNumber = "";
		// A null count is shown as "0", giving "0人已购买".
		if (yiShengHuoDetail.getVirtual_nums() == null) {
			buyNumber = "0";
		} else {
			buyNumber = yiShengHuoDetail.getVirtual_nums();
		}
		buyNumber_TextView.setText(buyNumber + "人已购买");
		String isSupportRefund = "";
		// Refund is supported only when the field is exactly "1". The icon below is chosen from
		// the label that results.
		if (yiShengHuoDetail.getRefund() != null
				&& yiShengHuoDetail.getRefund().equals("1")) {
			isSupportRefund = "支持退款";
		} else {
			isSupportRefund = "不支持退款";
		}
		isSupportRefund_TextView.setText(isSupportRefund);
		if (isSupportRefund.equals("支持退款")) {
			isSupportRefund_ImageView.setImageResource(R.drawable.icon_tuikuan1);
		} else {
			isSupportRefund_ImageView.setImageResource(R.drawable.icon_tuikuan2);
		}
		// The content and notice fields may contain HTML markup, which is rendered as styled text.
		// Null or empty fields show the "暂无" placeholder.
		eventDetailsContent_TextView.setText(Html
				.fromHtml(checkIsNull(yiShengHuoDetail.getContent())));
		tipsContent_TextView.setText(Html.fromHtml(checkIsNull(yiShengHuoDetail
				.getNotice())));
	}

	/**
	 * 处理轮滚图片
	 * 
	 * @param yiShengHuoDetail
	 */
	private void processImageView(YiShengHuoDetail yiShengHuoDetail) {
		List<YiShengHuoDetailImage> yiShengHuoDetailImageList = yiShengHuoDetail
				.getYiShengHuoDetailImageList();
		// The old images and the running timer are discarded first, so a repeated reply does not
		// leave two timers driving the same gallery.
		urlList.clear();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (yiShengHuoDetailImageList != null
				&& yiShengHuoDetailImageList.size() > 0) {
			for (int i = 0; i < yiShengHuoDetailImageList.size(); i++) {
				Item item = new Item();
				item.imageURL = yiShengHuoDetailImageList.get(i).getImage_url();
				urlList.add(item);
			}
		}
		adapter = new YiShengHuoDetailGalleryAdapter(this, urlList);
		// The indicator is shown only for two or more images. Its count always follows the
		// adapter, even when that count is zero.
		if (yiShengHuoDetailImageList != null
				&& yiShengHuoDetailImageList.size() > 1) {
			flowIndicator.setVisibility(View.VISIBLE);
		} else {
			flowIndicator.setVisibility(View.GONE);
		}
		flowIndicator.setCount(adapter.getCount());

		gallery.setAdapter(adapter);

		// The waiting layout is hidden here after a successful response; the error listener
		// hides it too.
		waitlayout.setVisibility(View.GONE);
		nonetLayout.setVisibility(View.GONE);

		// The timer thread never touches views itself. MyTask only posts messages, and mPicHandler
		// moves the gallery on the main thread.
		mTimer = new Timer();
		// 启动时间任务，先在0毫秒后执行第一次任务，然后每5000毫秒执行一次任务。
		mTimer.scheduleAtFixedRate(new MyTask(), 0, 5000);
	}

	/**
	 * 处理公告信息
	 * 
	 * @param yiShengHuoDetail
	 */
	private void processNotice(YiShengHuoDetail yiShengHuoDetail) {
		List<NoticeBean> yiShengHuoNoticeList = yiShengHuoDetail
				.getYiShengHuoNoticeList();
		// The single tips TextView is hidden, and one inflated view per notice is stacked below it
		// in its place.
		tipsContent_TextView.setVisibility(View.GONE);

		if (yiShengHuoNoticeList != null && yiShengHuoNoticeList.size() > 0) {
			for (int i = 0; i < yiShengHuoNoticeList.size(); i++) {
				NoticeBean mNoticeItem = yiShengHuoNoticeList.get(i);
				addTextView(i, mNoticeItem);
			}
		}

	}

	// 添加公告布局
	private void addTextView(int i, NoticeBean mNoticeItem) {
		// Each notice view is added to the layout that holds the tips TextView, and is positioned
		// relative to that TextView or to the notice before it.
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.yishenghuodetail_tips_RelativeLayout);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The margin is in pixels, because the layout params take raw values.
		layoutParams.leftMargin = 4;
		layoutParams.addRule(RelativeLayout.BELOW,
				R.id.yishenghuodetail_tipsContent_TextView);

		View view = LayoutInflater.from(this).inflate(R.layout.notice_item,
				null);
		// Ids start at 1, so notice i can refer to the view before it by id i.
		view.setId(i + 1);
		// Each notice shows its title with a trailing colon in fake bold, followed by its content.
		TextView noticeTitle = (TextView) view.findViewById(R.id.title);
		TextView noticeContent = (TextView) view.findViewById(R.id.content);
		noticeTitle.setText(mNoticeItem.title + ":");
		noticeTitle.getPaint().setFakeBoldText(true);// 加粗
		noticeContent.setText(mNoticeItem.content);

		// The first notice sits below the hidden tips TextView. Each later one replaces that BELOW
		// rule with the id of the view before it. For example, notices 0, 1 and 2 get ids 1, 2 and
		// 3, and notice 2 is placed below id 2.
		if (i > 0) {

			layoutParams.addRule(RelativeLayout.BELOW, i);
		}
		mainLayout.addView(view, layoutParams);

	}

	// 轮滚图任务类
	private class MyTask extends TimerTask {
		/**
		 * Runs on the Timer thread. The first tick sends message 0 and every later tick sends 16,
		 * so view work happens only on the handler.
		 */
		@Override
		public void run() {
			if (isFrist) {
				isFrist = false;
				mPicHandler.sendEmptyMessage(0);
			} else {
				mPicHandler.sendEmptyMessage(16);
			}
		}
	}

	/**
	 * Only MyTask ever sets this flag, to false on its first tick, and nothing resets it. A timer
	 * created after a new reply therefore starts with message 16, not 0.
	 */
	private boolean isFrist = true;

	/**
	 * The handler is created while the activity is being built, so its messages are handled on the
	 * main thread, where gallery may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler mPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				// 得到当前位置
				int curPos = gallery.getSelectedItemPosition();
				// Advances one position and wraps to 0 after the last one. With 3 images the order
				// is 0, 1, 2, 0.
				if (curPos < adapter.getCount() - 1) {
					curPos++;
				} else {
					curPos = 0;
				}
				gallery.setSelection(curPos, true);
				break;
			default:
				// Message 0, sent on the very first tick, or any other code except 16, jumps to
				// the first image.
				gallery.setSelection(0, true);
				break;
			}
		}
	};
	private Timer mTimer;

	/**
	 * 处理EventStore
	 * 
	 * @param yiShengHuoDetail
	 */
	private void processEventStore(YiShengHuoDetail yiShengHuoDetail) {

		yiShengHuoDetailEventStoreList = yiShengHuoDetail
				.getYiShengHuoDetailEventStoreList();
		LogUtils.i(TAG, "isGpsCityId=" + isGpsCityId);
		// One store shows its name, phone, address and optional distance inline. Two or more show
		// the count and the first store's area name, with a link to the full list. An empty or
		// missing list hides the whole section.
		if (yiShengHuoDetailEventStoreList != null
				&& yiShengHuoDetailEventStoreList.size() > 0) {
			eventStoresLine_ImageView.setVisibility(View.VISIBLE);
			eventStores_FrameLayout.setVisibility(View.VISIBLE);
			if (yiShengHuoDetailEventStoreList.size() == 1) {
				checkMoreEventStores_RelativeLayout.setVisibility(View.GONE);
				singleEventStore_LinearLayout.setVisibility(View.VISIBLE);

				eventStoreTile_TextView
						.setText(checkIsNull(yiShengHuoDetailEventStoreList
								.get(0).getStoreName()));
				if (isGpsCityId) {
					eventStoreDistance_TextView.setVisibility(View.VISIBLE);
					// A null distance is shown as "0公里". Otherwise the server's string is shown as
					// it is.
					eventStoreDistance_TextView
							.setText(yiShengHuoDetailEventStoreList.get(0)
									.getDistance() == null ? "0公里"
									: yiShengHuoDetailEventStoreList.get(0)
											.getDistance());
				} else {
					eventStoreDistance_TextView.setVisibility(View.GONE);
				}
				eventStoreTelephoneNumber_TextView
						.setText(checkIsNull(yiShengHuoDetailEventStoreList
								.get(0).getTel()));
				eventStoreAddress_TextView
						.setText(checkIsNull(yiShengHuoDetailEventStoreList
								.get(0).getAddress()));
			} else {
				checkMoreEventStores_RelativeLayout.setVisibility(View.VISIBLE);
				singleEventStore_LinearLayout.setVisibility(View.GONE);
				// Only the count is written here; for example, 4 stores show "4".
				checkMoreEventStores_TextView.setText(""
						+ yiShengHuoDetailEventStoreList.size());
				moreEventStoresAddress_TextView
						.setText(checkIsNull(yiShengHuoDetailEventStoreList
								.get(0).getArea_name()));
			}
		} else {
			eventStoresLine_ImageView.setVisibility(View.GONE);
			eventStores_FrameLayout.setVisibility(View.GONE);
		}
		// Runs on every reply, so the parent category sent with the store list and the map is
		// ready before those buttons can be tapped.
		processCatergoryIdAndName();
	}

	/**
	 * 根据分类编码的前三位确定父分类的id和名称
	 */
	private void processCatergoryIdAndName() {
		// Reads the shared mYiShengHuoDetail, not a parameter, so it must run after onResponse has
		// assigned it.
		String cat_code = mYiShengHuoDetail.getCat_code();
		if (cat_code != null) {
			// Only the first three characters are used. For example, "10203" gives "102", which
			// maps to the shopping name. A shorter code is used whole.
			if (cat_code.length() >= 3) {
				parentCategoryId = cat_code.substring(0, 3);
			} else {
				parentCategoryId = cat_code;
			}
			// The id must be all digits. Codes not listed leave parentCategoryName as it was,
			// which is null before any match.
			switch (Integer.valueOf(parentCategoryId)) {
			case 101:
				parentCategoryName = "美食";
				break;
			case 102:
				parentCategoryName = "购物";
				break;
			case 103:
				parentCategoryName = "休闲娱乐";
				break;
			case 104:
				parentCategoryName = "住宿";
				break;
			case 105:
				parentCategoryName = "旅游出行";
				break;
			case 108:
				parentCategoryName = "生活服务";
				break;
			default:
				break;
			}
		}
	}

	// 跳转到抢购界面(确认订单类)
	private void toPanicBuying() {
		// 获取用户的用户名，若用户名为空，则先登录再执行购物
		username = getUserName();
		// A blank username means no one is logged in. The dialog leads to LoginActivity, with a
		// marker extra saying it was opened from this screen; cancelling just closes the dialog.
		if (StringUtils.isBlank(username)) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("当前未登录，请登录后购买")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(
									HiShengHuoDetailActivity.this,
									LoginActivity.class);
							intent.putExtra("toHiShengHuoDetailActivity",
									"yes");
							startActivity(intent);
						}
					})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();

		} else {
			// Passes the cached reply fields and the "flag" extra on to ConfirmOrderActivity. The
			// "addOrder" mode is sent with the extra key "addOrEditOrder".
			Intent intent = new Intent(HiShengHuoDetailActivity.this,
					ConfirmOrderActivity.class);
			intent.putExtra("activity_id", activity_id);
			intent.putExtra("short_title", short_title);
			intent.putExtra("activity_price", activity_price);
			intent.putExtra("stock", stock);
			intent.putExtra("addOrEditOrder", "addOrder");
			intent.putExtra("flag", fromWhere);
			startActivity(intent);
		}
	}

	public String getUserName() {
		// The username comes from the user info saved in preferences.
		User user = PreferencesUtils
				.getUserInfo(getApplicationContext());
		return (user.username);
	}

	/**
	 * 判断字符串是否为空并返回对应的字符串
	 */
	private String checkIsNull(String str) {
		// Null and empty strings both become the "暂无" placeholder, so views never show a blank
		// value.
		if (str == null || str.equals("")) {
			return "暂无";
		}
		return str;
	}
}
