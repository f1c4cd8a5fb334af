/*
 * Shows the detail screen of one bookable item. On every resume it reads the item id and related
 * extras from the launching Intent, requests the item details, and checks whether the stored user
 * has favorited the item. The detail response is handed as a bean through one Handler to the main
 * thread. There it fills shared fields (price, stock, phone, coordinates, store id) and the views,
 * then builds an image gallery that a Timer advances every five seconds through a second Handler.
 * Click listeners read those shared fields to open the store, map, dialer, web details, share
 * dialog or order confirmation, so they hold real values only after the first successful response.
 * A third Handler switches the favorite icons from the add, remove and status-check responses.
 */
package com.welvemex.book.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.ReservationDetailBean;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.Item;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.AlwaysGetYScrollView;
import com.welvemex.common.view.BusinessDetailGalleryAdapter;
import com.welvemex.common.view.BusinessDetaillGallery;
import com.welvemex.common.view.HKGallerySelectedChange;
import com.welvemex.common.view.LineIndicator;
import com.welvemex.common.view.ShareDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 预定详情页面
 */
public class ReservationDetail extends BaseActivity implements AlwaysGetYScrollView.OnScrollListener{
	/** 日志标志 **/
	private static final String TAG = ReservationDetail.class.getSimpleName();

	/** 顶部导航条 **/
	private ImageView back_Iv, share_Iv;

	/** 网络异常布局 **/
	private LinearLayout refresh_Llyt;

	/** ScrollView **/
	private AlwaysGetYScrollView business_Scrw;

	/** 刷新按钮 **/
	private RelativeLayout refresh_btn_Rlyt;

	/** 标题；购买人数; 是否支持退款 **/
	private TextView reservationdetail_title_Tv, reservationdetail_buy_number_Tv, reservationdetail_support_sefund_Tv;
	/** 活动简介 **/
	private TextView reservationdetail_introductions_content_Tv;

	/** 定价；原价 **/
	private TextView resveration_activity_prices_Tv,resveration_original_prices_Tv;

	/** 店铺地址 **/
	private TextView reservationdetail_addres_Tv;
	
	/** 支持红包标签 **/
	private TextView isSupportRed_Tv;

	/** 店铺名字 **/
	private TextView reservationdetail_shopname_Tv;

	/** 立即预定 **/
	private Button immediately_resveration_Btn;

	/** 查看图文详情 **/
	private RelativeLayout reservationdetail_check_details_Rlyt;

	/** 底部布局 **/
	private RelativeLayout businessdetail_bottom_Rlyt;

	/** 店铺电话 **/
	private ImageView reservationdetail_telephone_Iv;

	/** 店铺地址 **/
	private RelativeLayout reservationdetail_addres_Rlyt;

	/** 店铺名字 **/
	private RelativeLayout reservationdetail_shopname_Rlyt;

	/** 活动简介 **/
	private RelativeLayout reservationdetail_introductions_Rlyt;

	/** 滚动图片布局 **/
	private FrameLayout gallery_Fryt;
	/** 收藏按钮 **/
	private ImageView collect_img,cancel_collect_img;

	/** 等待布局 **/
	private RelativeLayout wait_Llyt;

	/** 分屏 **/
	private BusinessDetaillGallery gallery;

	/** PointView **/
	private LineIndicator lineIndicator;

	/** 网络异常布局 **/
	private RelativeLayout nonetLayout;

	/**
	 * Stored user, reloaded from preferences on each init(); a null id is treated as not logged
	 * in, and the id is sent with every favorite request.
	 */
	private User userinfo;

	/** 图片List **/
	private ArrayList<Item> urlList = new ArrayList<Item>();
	/**
	 * Rebuilt on every detail response; the gallery selection listener and the auto-advance
	 * handler both read its count.
	 */
	private BusinessDetailGalleryAdapter mGallyAdapter;

	/** 预定参数 **/
	private String shopId, commodityId, agentId, specId;
	/** 短标题 **/
	private String short_title;
	/** 活动价格 **/
	private String activity_price;
	/** 图文详情web跳转链接 **/
	private String glsUrl;
	/** 电话号码 **/
	private String tel;
	/** 距离 **/
	private String distance;
	/** 库存 **/
	private String stock;
	/** 经纬度 **/
	private double mLatitude, mLongitude;
	/** 预定静态图片轮播相关 **/
	private boolean isFrist = true;
	/**
	 * Drives the image auto-advance from a background thread; at most one is kept, because each
	 * new one replaces and cancels the old.
	 */
	private Timer mTimer;
	/** 父分类Id **/
	private String parentCategoryId;
	/** 父分类名字 **/
	private String parentCategoryName;
	/** 分享标题 **/
	private String title;
	
	/** 承载控件的高度 **/
	private int galleryLayoutHeight;
	/**
	 * 分享对话框
	 */
	private ShareDialog shareDialog;
	
	/**
	 * 用户名
	 */
	private String username;
	
	/**
	 * 红包赠送
	 */
	private String gold_give;
	/**
	 * Two of these views show the gallery position as "current" and "total".
	 */
	private TextView tv_gold_send,tv_gold_send2,tv_gold_send3,number_tv,number_sum_tv;
	
	/**
	 * Copied from the detail response and passed unchanged to the order confirmation screen,
	 * together with max_date.
	 */
	private int isScenery = 0;
	private String max_date = "";
	
	/**
	 * 分享图片的url
	 */
	private String shareImgUrl;
	/**
	 * 标志位，判断承载控件的高度是否测量完成
	 */
	private boolean isGetHeightFinish = false;
	/**
	 * 分享布局的高度
	 */
	private int shareLayoutHeight;

	/**
	 * Receives the parsed detail bean on the main thread, so all view updates and field
	 * assignments happen there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 130:
				// The bean comes from ReservationDetailBean.parse in httpRequest, sent under what
				// 130.
				ReservationDetailBean reservationDetailBean = (ReservationDetailBean) msg.obj;
				LogUtils.v("RedPacket", reservationDetailBean.toString());
				if(reservationDetailBean!=null){
					// A load counts as successful only when sta is "1" and msg is empty. Any other
					// combination goes to the toast branch below.
					if (reservationDetailBean.getSta().equals("1")&&reservationDetailBean.getMsg().equals("")) {
					
					/** 图文详情web跳转链接 **/
					glsUrl = reservationDetailBean.getGlsUrl();

					/** 电话号码 **/
					tel = reservationDetailBean.getTel();

					/** 经纬度 **/
					mLongitude = reservationDetailBean.getX();
					// The server's x is stored as longitude and y as latitude. A value of 0.0 in
					// either one later hides the map action.
					mLatitude = reservationDetailBean.getY();

					shopId = reservationDetailBean.getBelongStoreId();
					short_title = reservationDetailBean.getTitle();
					activity_price = reservationDetailBean.getPrice();
					stock = reservationDetailBean.getStorage();
					specId = reservationDetailBean.getSpecId();
					agentId = reservationDetailBean.getAgentId();
					isScenery = reservationDetailBean.getIsScenery();
					max_date = reservationDetailBean.getMax_date();

					// Must run after the field assignments above, because initReservationDetail
					// reads tel, mLongitude and mLatitude from the fields rather than from the
					// bean.
					initReservationDetail(reservationDetailBean);
					reservationDetailImageView(reservationDetailBean);
					
					} else {
						// Shows the server's msg. The screen closes only for that one exact
						// message; for any other failure it stays open with whatever was shown
						// before.
						ToastUtils.showOnceToast(getApplicationContext(), reservationDetailBean.getMsg());
						if(reservationDetailBean.getMsg().equals("异常数据！")){
							finish();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Runs gallery moves on the main thread, because MyTask fires on the Timer's own thread, where
	 * views must not be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler mPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x10:
				// Advances one image and wraps to the first. With 3 images, positions go 0→1→2→0,
				// since at position 2 the test 2 < 3-1 fails.
				int curPos = gallery.getSelectedItemPosition();
				if (curPos < mGallyAdapter.getCount() - 1) {
					curPos++;
				} else {
					curPos = 0;
				}
				gallery.setSelection(curPos, true);
				break;

			default:
				// Any other code, here 0x00 from the first tick of the first timer, resets the
				// gallery to the first image.
				gallery.setSelection(0, true);
				break;
			}
		}

	};

	/**
	 * 分享按钮点击事件，（弹出分享对话框）
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		// Fixed description text sent with every share.
		String description = "快看看，这个预订活动的价格超优惠的!";

		@Override
		public void onClick(View v) {
			// The share link is built from the commodity id taken from the Intent, so it is
			// available before the detail response arrives.
			String shareUrl = "http://m.reservations.example/goods/0/" + commodityId + ".html";
			// The title is set only in initReservationDetail, so while it is blank the detail has
			// not loaded yet and a loading toast is shown instead of the dialog.
			if (StringUtils.isBlank(title)) {
				ToastUtils.showOnceToast(
						ReservationDetail.this,
						getString(R.string.loading));
			} else {
				LogUtils.i(
						TAG, 
						"title:" + title + "       shareUrl:" + shareUrl + "     shareImgUrl:" + shareImgUrl + "   commodityId=" + commodityId); 
				
				// A new dialog is created on each tap; shareImgUrl is the first gallery image, or
				// null when the item has no images.
				shareDialog = new ShareDialog(
						ReservationDetail.this, R.style.ShareDialog);
				shareDialog.shareMessage(title + "",
						description, shareUrl, shareImgUrl);				
				shareDialog.show();
			}
		}
	};
	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.collect_img:
				// With no stored user id, the tap opens login instead of sending a favorite
				// request.
				if (userinfo.id == null){
					Intent intent = new Intent(ReservationDetail.this, LoginActivity.class);
					startActivity(intent);
				}else
					collect_get();
				break;

			case R.id.cancel_collect_img:
				// Removal is sent without a login check. The cancel icon is shown only after a
				// favorite status of "1" came back for a stored user.
				collect_cancel();
				break;
				
			}
		}
	};

	/**
	 * 处理收藏返回数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 comes from both collect_get and collect_judge, 144 from collect_cancel, and 3
			// from a network error in any of the three.
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = null;
					jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// A sta of "1" means the item is favorited, so the remove icon replaces the
					// add icon. The status-check reply "已收藏" is not toasted, so a plain page load
					// stays silent.
					if (sta.equals("1")) {
						if(!(mes.equals("已收藏"))){
							ToastUtils.showLongToast(ReservationDetail.this,mes);
						}
						collect_img.setVisibility(View.GONE);
						cancel_collect_img.setVisibility(View.VISIBLE);
					} else {
						// On a non-"1" status the icons are left as they are. The "未收藏"
						// status-check reply is likewise not toasted.
						if(!(mes.equals("未收藏"))){
							ToastUtils.showLongToast(ReservationDetail.this,mes);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Removal reply: on success the add icon comes back, and in both cases the server
			// message is toasted.
			case 144:
				try {
					JSONObject jsonObject = null;
					jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						ToastUtils.showLongToast(ReservationDetail.this,mes);
						collect_img.setVisibility(View.VISIBLE);
						cancel_collect_img.setVisibility(View.GONE);
					} else {
						ToastUtils.showLongToast(ReservationDetail.this,mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
				// Network failures of any favorite request end here with a generic toast; the
				// icons keep their state.
				case 3:

					ToastUtils.showLongToast(ReservationDetail.this,"网络请求错误");
					break;
		}
		}
		};

	/**
	 * Only binds views and listeners. Data loading happens in onResume so that it repeats each
	 * time the screen returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_detail);

		findViewById();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG); // 统计页面
		// Reloads the details and favorite status on every resume, for example after returning
		// from the login screen.
		init();
	}

	
	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		// Stops the auto-advance thread and drops any queued gallery messages, so no gallery
		// update runs after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mPicHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void findViewById() {
		/** 滚动图片布局 **/
		gallery_Fryt = (FrameLayout) findViewById(R.id.gallery_Fryt);
		reservationdetail_title_Tv = (TextView) findViewById(R.id.reservationdetail_title_Tv);
		reservationdetail_buy_number_Tv = (TextView) findViewById(R.id.reservationdetail_buy_number_Tv);
		reservationdetail_support_sefund_Tv = (TextView) findViewById(R.id.reservationdetail_support_sefund_Tv);

		reservationdetail_shopname_Rlyt = (RelativeLayout) findViewById(R.id.reservationdetail_shopname_Rlyt);

		immediately_resveration_Btn = (Button) findViewById(R.id.immediately_resveration_Btn);

		reservationdetail_check_details_Rlyt = (RelativeLayout) findViewById(R.id.reservationdetail_check_details_Rlyt);
		reservationdetail_telephone_Iv = (ImageView) findViewById(R.id.reservationdetail_telephone_Iv);

		reservationdetail_addres_Rlyt = (RelativeLayout) findViewById(R.id.reservationdetail_addres_Rlyt);

		reservationdetail_introductions_content_Tv = (TextView) findViewById(R.id.reservationdetail_introductions_content_Tv);

		resveration_activity_prices_Tv = (TextView) findViewById(R.id.resveration_activity_prices_Tv);
		resveration_original_prices_Tv = (TextView) findViewById(R.id.resveration_original_prices_Tv);

		reservationdetail_addres_Tv = (TextView) findViewById(R.id.reservationdetail_addres_Tv);

		reservationdetail_shopname_Tv = (TextView) findViewById(R.id.reservationdetail_shopname_Tv);
		reservationdetail_introductions_Rlyt = (RelativeLayout) findViewById(R.id.reservationdetail_introductions_Rlyt);

		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		share_Iv = (ImageView) findViewById(R.id.share_Iv);
		refresh_Llyt = (LinearLayout) findViewById(R.id.refresh_Llyt);
		business_Scrw = (AlwaysGetYScrollView) findViewById(R.id.business_Scrw);
		refresh_btn_Rlyt = (RelativeLayout) findViewById(R.id.refresh_btn_Rlyt);

		businessdetail_bottom_Rlyt = (RelativeLayout) findViewById(R.id.businessdetail_bottom_Rlyt);

		gallery = (BusinessDetaillGallery) findViewById(R.id.gallery);

		// The gallery is sized to 40% of the screen height. Multiplying first keeps the integer
		// math exact: 1920 * 40 / 100 = 768, while 40 / 100 alone would be 0.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, mScreenHeight * 40 / 100);
		gallery.setLayoutParams(layoutParams);

		lineIndicator = (LineIndicator) findViewById(R.id.lineIndicator1);

		nonetLayout = (RelativeLayout) findViewById(R.id.nonet_Llyt);
		
		wait_Llyt = (RelativeLayout) findViewById(R.id.wait_Llyt);
		// The waiting layout stays visible until reservationDetailImageView hides it after a
		// successful load.
		wait_Llyt.setVisibility(View.VISIBLE);
		
		isSupportRed_Tv = (TextView) findViewById(R.id.isSupportRed_Tv);
		
		collect_img = (ImageView) findViewById(R.id.collect_img);
		
		cancel_collect_img = (ImageView) findViewById(R.id.cancel_collect_img);
		
		tv_gold_send = (TextView) findViewById(R.id.tv_gold_send);
		tv_gold_send2 = (TextView) findViewById(R.id.tv_gold_send2);
		tv_gold_send3 = (TextView) findViewById(R.id.tv_gold_send3);
		number_tv = (TextView) findViewById(R.id.number_tv);
		number_sum_tv = (TextView) findViewById(R.id.number_sum_tv);
	}

	@Override
	protected void setListener() {
		// This activity receives the scroll view's callbacks through onScroll.
		business_Scrw.setOnScrollListener(this);
		/** 分享 **/
		share_Iv.setOnClickListener(shareClickListener);

		/** 返回 **/
		back_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 立即预订 **/
		immediately_resveration_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				toPanicBuying();
			}
		});

		/** 链接到店铺 **/
		reservationdetail_shopname_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the store id, coordinates and title from the detail response, plus the
				// distance and category extras from this screen's own Intent.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BusinessDetails.class);
				intent.putExtra("shopId", shopId);
				intent.putExtra("mLongitude", mLongitude);
				intent.putExtra("mLatitude", mLatitude);
				intent.putExtra("short_title", short_title);
				intent.putExtra("distance", distance);
				intent.putExtra("parentCategoryId", parentCategoryId);
				intent.putExtra("parentCategoryName", parentCategoryName);
				LogUtils.i(TAG, "distance--:" + distance);
				startActivity(intent);
			}
		});

		/** 查看图文详情 **/
		reservationdetail_check_details_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until the response supplies a non-empty details URL.
				if (glsUrl == null || glsUrl.equals("")) {

				} else {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), GraphicDetails.class);
					intent.putExtra("url", glsUrl);
					startActivity(intent);
				}
			}
		});

		/** 电话 **/
		reservationdetail_telephone_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or whitespace-only number ignores the tap. Otherwise the user must
				// confirm before the dialer opens.
				if (tel != null) {
					if (tel.trim().length() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ReservationDetail.this);
						builder.setMessage("确定拨打商家电话？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								System.out.print("tel" + tel);
								Uri uri = Uri.parse("tel:" + tel);
								// The DIAL action only opens the dialer with the number filled in;
								// the user still places the call.
								intent.setAction("android.intent.action.DIAL");
								intent.setData(uri);
								startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				}
			}
		});

		/** 地图 **/
		reservationdetail_addres_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both coordinates must be non-zero; a 0.0 in either one means no usable location,
				// and the tap does nothing.
				if (mLongitude == 0.0 || mLatitude == 0.0) {

				} else {
					MapBean mapBean = new MapBean();
					mapBean.setTitle(short_title);// 名称
					// The map snippet is taken from the address text view, as filled by
					// initReservationDetail.
					mapBean.setSnippet(reservationdetail_addres_Tv.getText().toString());// 地址

					LocationBean locationBean = new LocationBean();
					locationBean.setLongitude(mLongitude);
					locationBean.setLatitude(mLatitude);

					mapBean.setLocationBean(locationBean);

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MapActivity.class);
					intent.putExtra("MapBean", mapBean);
					startActivity(intent);
				}
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (lineIndicator != null) {
					lineIndicator.setSeletion(arg2);
					// Positions are zero-based, so the first image shows "1" out of the total
					// shown in number_sum_tv.
					number_tv.setText(String.valueOf(arg2 + 1));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		gallery.setOnSelectedChange(new HKGallerySelectedChange() {

			@Override
			public void onSelectedChange(int position) {
				if (null != mGallyAdapter) {
					// Asks the adapter to load images around the new position. For position 3 that
					// is the range 2 to 4, so neighbors are ready before a swipe.
					mGallyAdapter.LoadImage(position - 1, position + 1);
				}
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			}
		});

		refresh_btn_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries after a network error by hiding the error layout and running the full
				// init() again.
				refresh_Llyt.setVisibility(View.GONE);
				init();
			}
		});
		// Both favorite icons share one listener, which tells them apart by view id.
		collect_img.setOnClickListener(onClickListener);
		cancel_collect_img.setOnClickListener(onClickListener);
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		// Reads the user from preferences each time, so a login done elsewhere is seen on the next
		// tap.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		LogUtils.i(TAG, "用户名:" + user.username);
		return user.username;
	}

	/**
	 * Handles the book-now button. Without a user name it offers login and passes the commodity id
	 * and a "yes" flag along. With one, it opens order confirmation using the fields copied from
	 * the detail response, which are still null or 0 if it has not arrived.
	 */
	private void toPanicBuying() {
		
		username = getUserName();
		if (StringUtils.isEmpty(username)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("当前未登录，请登录后预订")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(ReservationDetail.this, LoginActivity.class);
							intent.putExtra("toPanicBuying", "yes");
							intent.putExtra("commodityId", commodityId);
							startActivity(intent);
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			dialog.show();
		} else {
			Intent intent = new Intent(ReservationDetail.this, ConfirmOrderActivity.class);
			intent.putExtra("short_title", short_title);
			intent.putExtra("activity_price", activity_price);
			intent.putExtra("stock", stock);
			intent.putExtra("specId", specId);
			// Marks this as a new order rather than an edit of an existing one.
			intent.putExtra("addOrEditOrder", "addOrder");
			
			intent.putExtra("isScenery", isScenery);
			intent.putExtra("max_date", max_date);
			startActivity(intent);
		}
	}

	@Override
	protected void init() {
		/** 隐藏刷新布局 **/
		refresh_Llyt.setVisibility(View.GONE);

		// Re-read on every call, so the extras from the launching Intent are the single source of
		// the item id and category data.
		distance = getIntent().getStringExtra("distance");

		commodityId = getIntent().getStringExtra("commodityId");

		parentCategoryId = getIntent().getStringExtra("parentCategoryId");
		parentCategoryName = getIntent().getStringExtra("parentCategoryName");
		gold_give = getIntent().getStringExtra("gold_give");
		
	
		// The detail request is queued before the favorite check. The two replies go to separate
		// handlers and may arrive in either order.
		httpRequest();

		userinfo = PreferencesUtils.getUserInfo(this);
		// Without a stored user id, the add icon is shown directly; with one, the server decides
		// which icon appears.
		if (userinfo.id == null){
			collect_img.setVisibility(View.VISIBLE);
			cancel_collect_img.setVisibility(View.GONE);
		}
		else
			collect_judge();

	}

	/**
	 * 显示预定详情
	 * 
	 * @param reservationDetailBean
	 */
	private void initReservationDetail(ReservationDetailBean reservationDetailBean) {
		
		// Only the values "1" and "2" change the red-packet tag; null or any other value leaves
		// its current visibility.
		if (reservationDetailBean.getIsSupportRed() != null) {
			if ("1".equals(reservationDetailBean.getIsSupportRed())) {
				isSupportRed_Tv.setVisibility(View.VISIBLE);
			} else if ("2".equals(reservationDetailBean.getIsSupportRed())) {
				isSupportRed_Tv.setVisibility(View.GONE);
			}
		}
		// The gold_give extra from the Intent, not the response, controls these views. A blank
		// value or "0" hides all three; otherwise the middle one shows the amount.
		if(StringUtils.isBlank(gold_give) || gold_give.equals("0")){
			tv_gold_send.setVisibility(View.GONE);
			tv_gold_send2.setVisibility(View.GONE);
			tv_gold_send3.setVisibility(View.GONE);
		}else{
			tv_gold_send.setVisibility(View.VISIBLE);
			tv_gold_send2.setVisibility(View.VISIBLE);
			tv_gold_send3.setVisibility(View.VISIBLE);
			tv_gold_send2.setText(gold_give);
		}
		// Setting title here is what lets the share button open its dialog.
		title = reservationDetailBean.getTitle();
		reservationdetail_title_Tv.setText(StringUtils.checkIsNull(reservationDetailBean.getTitle()));
		String buyNumber;
		// A missing purchase count is shown as "0".
		if (reservationDetailBean.getHowBuy() == null) {
			buyNumber = "0";
		} else {
			buyNumber = reservationDetailBean.getHowBuy();
		}
		reservationdetail_buy_number_Tv.setText(buyNumber + "人已购买");
		String isSupportRefund;
		// A null refund flag is treated the same as false.
		if (reservationDetailBean.getIsRefundment() == null || !reservationDetailBean.getIsRefundment()) {
			isSupportRefund = "不支持退款";
		} else {
			isSupportRefund = "支持退款";
		}
		reservationdetail_support_sefund_Tv.setText(isSupportRefund);
		if (reservationDetailBean.getBelongStore() == null || reservationDetailBean.getBelongStore().equals("")) {
			reservationdetail_shopname_Rlyt.setVisibility(View.GONE);
		} else {
			reservationdetail_shopname_Rlyt.setVisibility(View.VISIBLE);
			reservationdetail_shopname_Tv.setText(reservationDetailBean.getBelongStore());
		}
		// The literal text "null" from the server is treated as no phone number, just like null or
		// empty.
		if (tel == null || tel.equals("") || tel.equals("null")) {
			reservationdetail_telephone_Iv.setVisibility(View.GONE);
		} else {
			reservationdetail_telephone_Iv.setVisibility(View.VISIBLE);
		}

		// Without usable coordinates, the address row is hidden only when the address is also
		// empty; otherwise the text is filled and the row keeps its current visibility. With
		// coordinates, the row is always shown.
		if (mLongitude == 0.0 || mLatitude == 0.0) {
			if (reservationDetailBean.getBelongAddress() == null || reservationDetailBean.getBelongAddress().equals("")) {
				reservationdetail_addres_Rlyt.setVisibility(View.GONE);
			} else {
				reservationdetail_addres_Tv.setText(StringUtils.checkIsNull(reservationDetailBean.getBelongAddress()));
			}
		} else {
			reservationdetail_addres_Rlyt.setVisibility(View.VISIBLE);
			reservationdetail_addres_Tv.setText(StringUtils.checkIsNull(reservationDetailBean.getBelongAddress()));
		}
		if (reservationDetailBean.getIsAgent() != null && !reservationDetailBean.getIsAgent().equals("")) {
			if (reservationDetailBean.getIsAgent().equals("yes")) {
				if (reservationDetailBean.getAgentId().equals(reservationDetailBean.getBelongStoreId())) {

				}
			}

		}

		// The introduction section is hidden when the description is empty; otherwise only its
		// text is set.
		if (reservationDetailBean.getDescribe() == null || reservationDetailBean.getDescribe().equals("")) {
			reservationdetail_introductions_Rlyt.setVisibility(View.GONE);
		} else {
			reservationdetail_introductions_content_Tv.setText(reservationDetailBean.getDescribe());
		}

		// Status 1 enables booking. Statuses 2 and 3 disable the button with a grey background and
		// different labels. Any other status leaves the button as it was.
		if (reservationDetailBean.getStatus() == 1) {
			// 按钮可以点击
			immediately_resveration_Btn.setEnabled(true);
			immediately_resveration_Btn.setFocusable(true);
			immediately_resveration_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_confirm_text_selector));
			immediately_resveration_Btn.setText("立即预订");
		} else if (reservationDetailBean.getStatus() == 2) {
			// 按钮不可以点击
			immediately_resveration_Btn.setEnabled(false);
			immediately_resveration_Btn.setFocusable(false);
			immediately_resveration_Btn.setBackgroundColor(getResources().getColor(R.color.btn_overdue_color));
			immediately_resveration_Btn.setText("已过期");
		} else if (reservationDetailBean.getStatus() == 3) {
			// 按钮不可以点击
			immediately_resveration_Btn.setEnabled(false);
			immediately_resveration_Btn.setFocusable(false);
			immediately_resveration_Btn.setBackgroundColor(getResources().getColor(R.color.btn_overdue_color));
			immediately_resveration_Btn.setText("已下架");
		}

		// The sale price is shown bare, while the original price gets a currency sign and a
		// strike-through.
		resveration_activity_prices_Tv.setText(StringUtils.checkIsNull(reservationDetailBean.getPrice()));
		resveration_original_prices_Tv.setText("¥" + StringUtils.checkIsNull(reservationDetailBean.getPre_price()));
		resveration_original_prices_Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * 网络请求获取详情数据
	 */
	private void httpRequest() {
		// Volley runs the request; the listener posts the parsed bean to mHandler instead of
		// updating views directly.
		HashMap<String, String> params = RequestParamsHelper.getReservationDetailParams(commodityId);
		EncryptGetRequest req = new EncryptGetRequest("http://api.reservations.example/?act=goods&op=getGoodsInfo", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Content and bottom bar become visible on any response, before the server status
				// is checked.
				business_Scrw.setVisibility(View.VISIBLE);
				businessdetail_bottom_Rlyt.setVisibility(View.VISIBLE);

				if (null != response) {
					LogUtils.v("RedPacket", "response======>" + response.toString());
					ReservationDetailBean reservationDetailBean = ReservationDetailBean.parse(response);
					// 通过Handler机制传递数据
					Message mMessage = Message.obtain();
					mMessage.what = 130;
					mMessage.obj = reservationDetailBean;
					mHandler.sendMessage(mMessage);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				// On a network error the retry layout replaces the content and the bottom bar.
				refresh_Llyt.setVisibility(View.VISIBLE);
				business_Scrw.setVisibility(View.GONE);
				businessdetail_bottom_Rlyt.setVisibility(View.GONE);


				mHandler.sendEmptyMessage(131);
			}
		});
		// Passes this activity along with the request to the app's shared queue.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 预定头部图片
	 * 
	 */
	private void reservationDetailImageView(ReservationDetailBean reservationDetailBean) {
		// Rebuilds the gallery state from scratch: clears the old images, cancels the old timer,
		// fills the list, sets the adapter, then starts a fresh timer.
		List<String> reservationDetailImageList = reservationDetailBean.getImageList();
		// 清空previous list
		urlList.clear();
		// Cancelling here keeps a single timer even though each resume triggers another load.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		// The first image becomes the share picture. With no images, shareImgUrl keeps its
		// previous value.
		if (reservationDetailImageList != null && reservationDetailImageList.size() > 0) {
			/** 用于分享显示的图片链接，取第一张图为分享显示的图 **/
			shareImgUrl = reservationDetailImageList.get(0);

			for (int i = 0; i < reservationDetailImageList.size(); i++) {
				Item item = new Item();
				item.imageURL = reservationDetailImageList.get(i);
				urlList.add(item);
			}
		}

		// 设置图片轮播
		mGallyAdapter = new BusinessDetailGalleryAdapter(getApplicationContext(), urlList);
		// The line indicator appears only with two or more images; the counters are set from the
		// adapter's count in either case.
		if (reservationDetailImageList == null || reservationDetailImageList.size() <= 1) {
			lineIndicator.setVisibility(View.GONE);
		} else {
			lineIndicator.setVisibility(View.VISIBLE);
		}
		lineIndicator.setCount(mGallyAdapter.getCount());
		number_sum_tv.setText(String.valueOf(mGallyAdapter.getCount()));
		gallery.setAdapter(mGallyAdapter);
		wait_Llyt.setVisibility(View.GONE);
		nonetLayout.setVisibility(View.GONE);
		mTimer = new Timer();
		// The first tick fires at once and the next every 5000 ms. Because isFrist stays false
		// after the first timer, timers created by later loads advance on their first tick instead
		// of resetting to 0.
		mTimer.scheduleAtFixedRate(new MyTask(), 0, 5000);
	}

	/**
	 * onWindowFocusChanged函数会在界面可见时执行
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are 0 before layout, so the gallery container is measured once, on the first
		// time the window gains focus.
		if (!isGetHeightFinish && hasFocus) {
			/** 获得承载控件的高度**/
			galleryLayoutHeight = gallery_Fryt.getHeight();
			isGetHeightFinish = true;
		}
	}
	
	/**************************************************************************
	 * 滑动监听部分
	 *************************************************************************/

	@Override
	public void onScroll(int scrollY) {
		int limit = shareLayoutHeight / 2;
	}

	/**
	 * Runs on the Timer thread and only posts message codes; the actual gallery work happens in
	 * mPicHandler.
	 */
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			if (isFrist) {
				isFrist = false;
				mPicHandler.sendEmptyMessage(0x00);
			} else {
				mPicHandler.sendEmptyMessage(0x10);
			}
		}
	}
	
	/**************************************************************************
	* 获得commodityId紧接着要判断是否收藏
	*************************************************************************/

	/**
	 * 点击收藏
	 */
	private void collect_get() {
		// The request sends the commodity id and the stored user id; the reply is handled by the
		// shared favorite handler under code 1.
		HashMap<String, String> params = RequestParamsHelper.getCollect(commodityId, userinfo.id);
		System.out.println("预定搜藏params==" +params.toString() );
		System.out.println("预定搜藏url==http://api.reservations.example/?act=member&op=favoritesgoods");
		System.out.println("商品ID==" +commodityId );


		EncryptGetRequest req = new EncryptGetRequest("http://api.reservations.example/?act=member&op=favoritesgoods", params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (null != response) {
							Message mes = handler.obtainMessage(1, response);
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 取消收藏
	 */
	private void collect_cancel() {
		// The item is removed from the favorites of type "goods", passed as a one-element id
		// array.
		String type = "goods";
		String[] shopString = {commodityId};
		HashMap<String, String> params = RequestParamsHelper.getCancelCollect(shopString, userinfo.id,type);
		System.out.println("params==" +params.toString() );
		System.out.println("Url路径==http://api.reservations.example/?act=member&op=delfavorites");

		EncryptGetRequest req = new EncryptGetRequest("http://api.reservations.example/?act=member&op=delfavorites", params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("预定的response==" +response.toString());
						if (null != response) {
							Message mes = handler.obtainMessage(144, response);
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	/**
	 * 判断该用户是否收藏过
	 */
	private void collect_judge() {
		// Uses the same type "goods" as removal. The reply shares code 1 with collect_get, so a
		// favorited status shows the remove icon.
		HashMap<String, String> params = RequestParamsHelper
				.getCollectJudge(commodityId, userinfo.id, "goods");
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.reservations.example/?act=member&op=getFavoritesSta", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (null != response) {
							Message mes = handler.obtainMessage(1, response);
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
}
