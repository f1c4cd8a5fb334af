/*
 * Shows one store's detail screen. It reads the store id and coordinates from the launching
 * intent, asks the server for the store's details and for a paged list of its activity items, and
 * fills the layout from the answers. The Volley callbacks toggle the loading views and post
 * Messages to mHandler (details 132, network error 133, list page 134) or to handler (favorite
 * status 1, favorite cancel 144, error 3), which update the rest of the UI. shopId, the
 * coordinates, title, telephone and favorableDetail are shared state: init and the details result
 * set them, and the click handlers for map, call, share, payment and sub-screens read them. init
 * must run before any request because every request is keyed by shopId, and the refresh button
 * reruns it after a failed details load.
 */
package com.welvemex.book.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.android.xutils.bitmap.callback.BitmapLoadCallBack;
import com.android.xutils.bitmap.callback.BitmapLoadFrom;
import com.android.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.adapter.BusinessActivityListAdapter;
import com.welvemex.book.bean.BusinessDetailsBean;
import com.welvemex.book.bean.BusinessDetailsListBean;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.common.view.MyListView;
import com.welvemex.common.view.ShareDialog;
import com.welvemex.coupon.activity.DiscountListActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.StoreDeatailBigPhoto;
import com.welvemex.lightingpay.activity.LightingPayActivity;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.shop.ShopCommentListActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.FavorableInfoBean;
import com.welvemex.ui.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity bound to the activity_business_details layout; all network results come back through
 * the two Handler fields below.
 */
public class BusinessDetails extends BaseActivity {
	private static final String TAG = BusinessDetails.class.getSimpleName();

	private MyListView mListView;
	private Button businessdetail_check_Btn;
	private TextView businessdetail_addres_Tv, businessdetail_title_Tv, business_activity_conut;
	private RelativeLayout businessdetail_loadmore_Rlyt;
	private RelativeLayout business_activity_Rlyt;// 商家活动
	private RelativeLayout businessdetail_root_Rlyt;// 主布局
	private RelativeLayout loading_Rlyt;// loading

	private ImageView address_Iv;
	private ImageView back_Llyt;
	private TextView businessdetail_Iv;// 商家自营
	private RelativeLayout businessdetail_default_img_Rlyt;// 默认图片
	private TextView businessdetail_telephone_Tv;// 商家电话
	private TextView businessdetail_discount_Tv;// 商家折扣
	private TextView businessdetail_distance_Tv;// 商家距离
	private RelativeLayout businessdetail_shopdetail_Rlyt;// 营业时间
	private RelativeLayout businessdetail_shopphoto_Rlyt;// 商家照片
	private RelativeLayout businessdetail_addres_Rlyt;
	private TextView businessdetail_card_Tv;// 会员权限
	private RelativeLayout iv_telphone;
	private LinearLayout businessdetail_load_footer_Llyt;

	private TextView businessdetail_food_content_Tv;

	private TextView comment_num;

	private ViewGroup imagesGroup; //存放imageview的容器

	/**
	 * Thumbnail URLs, appended only by shopPic in server order.
	 */
	private final ArrayList<String> mPiclist = new ArrayList<String>();// 商家图片小图
	/**
	 * Large-image URLs sent to the big-photo screen; a thumbnail's position is used as the index
	 * into this list.
	 */
	private final ArrayList<String> mMaxPiclist = new ArrayList<String>();// 商家图片大图

	private RelativeLayout businessdetail_comment_Rlyt;

	private RatingBar parent_item_Rb;
	private TextView tv_rating_num;
	private BusinessActivityListAdapter mAdapter;
	private ScrollView listscrollview;
	private ImageView not_collect, already_collect;
	private GifView gifView;
	private RelativeLayout businessdetail_card_Rlyt;// 会员权限
	private RelativeLayout businessdetail_discount_Rlyt;// 商家折扣
	private RelativeLayout refresh_btn_Rlyt;// 重新加载按钮

	private ShareDialog shareDialog;
	private ImageView businessdetail_card_arrows_Tv;// 商家优惠详情
	private ImageView Bussiness_img;

	private LinearLayout refresh_Llyt;// 重新加载按钮

	/**
	 * Text values that the click handlers pass on. distance and the parent category fields come
	 * from the intent; telephone, title, category, addres and favorableDetail stay null until a
	 * successful details response sets them.
	 */
	private String shopId, telephone, addres, title, category, parentCategoryId, parentCategoryName, favorableDetail,
			distance;
	/**
	 * Longitude defaults to 0, and businessAddres treats 0 in either coordinate as having no
	 * location.
	 */
	private double mLongitude;
	private double mLatitude;
	boolean hasMoreData = true;
	private final int page = 1;

	// 点点支付
	private TextView ddpay_explain_tv;
	private TextView ddpay_gold_tv;
	private TextView ddpay_time_tv;
	private Button ddpay_btn;
	private ImageView subtract_img;
	private RelativeLayout ddpay_Lly;
	/**
	 * Set by message 132 to the latest details bean, even when that bean's status is not a
	 * success.
	 */
	BusinessDetailsBean ddpay_buBusinessDetailsBean;
	private TextView count_tv;
	/**
	 * Created lazily by the first loadImgList call and reused for every thumbnail after that.
	 */
	private BitmapUtils mBitMapUtils;
	private BitmapDisplayConfig mBigPicDisplayConfig;

	/**
	 * Reloaded in init and onResume; an id of null is treated as not logged in.
	 */
	private User userinfo;// 用户对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be found before listeners attach to them, and init runs
		// last because it writes to those views and starts the requests.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_details);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here lets the pay button and the favorite click see a login that was completed
		// in LoginActivity.
		userinfo = PreferencesUtils.getUserInfo(this);
		// onResume also runs right after onCreate, so the first launch sends two details requests;
		// the ifImageInit flag keeps the photo strip from being built twice.
		httpRequest();
		// Umeng analytics session and page tracking, paired with the calls in onPause.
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
		mListView = (MyListView) findViewById(R.id.listView);
		businessdetail_check_Btn = (Button) this.findViewById(R.id.businessdetail_check_Btn);
		businessdetail_load_footer_Llyt = (LinearLayout) this.findViewById(R.id.businessdetail_load_footer_Llyt);

		businessdetail_shopdetail_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_shopdetail_Rlyt);
		businessdetail_loadmore_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_loadmore_Rlyt);
		businessdetail_comment_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_comment_Rlyt);

		 imagesGroup = (ViewGroup) this.findViewById(R.id.businessdetail_photo_Llyt);
		listscrollview = (ScrollView) this.findViewById(R.id.listscrollview);

		businessdetail_card_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_card_Rlyt);
		businessdetail_addres_Tv = (TextView) this.findViewById(R.id.businessdetail_addres_Tv);
		businessdetail_addres_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_addres_Rlyt);
		businessdetail_Iv = (TextView) findViewById(R.id.businessdetail_Iv);
		iv_telphone = (RelativeLayout) findViewById(R.id.iv_telphone);
		businessdetail_telephone_Tv = (TextView) this.findViewById(R.id.businessdetail_telephone_Tv);
		businessdetail_discount_Tv = (TextView) this.findViewById(R.id.businessdetail_discount_Tv);
		businessdetail_distance_Tv = (TextView) this.findViewById(R.id.businessdetail_distance_Tv);
		businessdetail_food_content_Tv = (TextView) this.findViewById(R.id.businessdetail_food_content_Tv);
		businessdetail_title_Tv = (TextView) this.findViewById(R.id.businessdetail_title_Tv);
		business_activity_conut = (TextView) this.findViewById(R.id.business_activity_conut);

		address_Iv = (ImageView) findViewById(R.id.address_Iv);
		back_Llyt = (ImageView) findViewById(R.id.back_Llyt);
		businessdetail_discount_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_discount_Rlyt);
		business_activity_Rlyt = (RelativeLayout) this.findViewById(R.id.business_activity_Rlyt);
		businessdetail_shopphoto_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_shopphoto_Rlyt);

		businessdetail_card_Tv = (TextView) this.findViewById(R.id.businessdetail_card_Tv);
		refresh_Llyt = (LinearLayout) this.findViewById(R.id.refresh_Llyt);
		refresh_btn_Rlyt = (RelativeLayout) this.findViewById(R.id.refresh_btn_Rlyt);
		businessdetail_card_arrows_Tv = (ImageView) this.findViewById(R.id.businessdetail_card_arrows_Tv);

		comment_num = (TextView) this.findViewById(R.id.businessdetail_comment_number);
		businessdetail_default_img_Rlyt = (RelativeLayout) findViewById(R.id.businessdetail_default_img_Rlyt);

		businessdetail_root_Rlyt = (RelativeLayout) this.findViewById(R.id.businessdetail_root_Rlyt);
		loading_Rlyt = (RelativeLayout) this.findViewById(R.id.loading_Rlyt);

		gifView = (GifView) this.findViewById(R.id.gifView);

		// The loading animation is a GIF resource played by GifView.
		gifView.setGifImage(R.drawable.pull_to_refresh_header_animation);
		gifView.setGifImageType(GifImageType.COVER);

		not_collect = (ImageView) this.findViewById(R.id.not_collect_img);
		already_collect = (ImageView) this.findViewById(R.id.already_collect_img);

		ddpay_Lly = (RelativeLayout) findViewById(R.id.ddpay_Lly);
		ddpay_explain_tv = (TextView) this.findViewById(R.id.ddpay_explain_tv);
		parent_item_Rb = (RatingBar) this.findViewById(R.id.parent_item_Rb);
		tv_rating_num = (TextView) this.findViewById(R.id.tv_rating_num);
		Bussiness_img = (ImageView) this.findViewById(R.id.Bussiness_img);

		count_tv = (TextView) this.findViewById(R.id.count_tv);
		ddpay_gold_tv = (TextView)findViewById(R.id.ddpay_gold_tv);
		ddpay_time_tv = (TextView)findViewById(R.id.ddpay_time_tv);
		ddpay_btn = (Button)findViewById(R.id.ddpay_btn);
		subtract_img = (ImageView)findViewById(R.id.subtract_img);
	}

	@Override
	protected void setListener() {
		// A row tap opens the reservation screen for the commodity in that row.
		mListView.setOnItemClickListener(listViewOnItemClickListener);

		back_Llyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessDetails.this.finish();
			}
		});

		// The address_Iv icon acts as the share button.
		address_Iv.setOnClickListener(shareClickListener);

		businessdetail_addres_Rlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 商家详情地址链接
				businessAddres();
			}
		});

		iv_telphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				businessTelephone();// 商家电话
			}
		});
		businessdetail_check_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				businessdetail_load_footer_Llyt.setVisibility(View.VISIBLE);
				businessdetail_check_Btn.setVisibility(View.GONE);// 获取更多
				// The footer spinner shows for a fixed 2 seconds before the next page is
				// requested. The button comes back only when the result of that request arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreDate();// 获取更多商家活动
						// The footer hides as soon as the request is queued, not when its answer
						// arrives.
						businessdetail_load_footer_Llyt.setVisibility(View.GONE);
					}
				}, 2000);
			}
		});

		businessdetail_shopdetail_Rlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BusinessTimeServeDetail.class);
				// The store id is passed under the key belongStoreId. Text fields that the details
				// response has not filled yet are passed as null.
				intent.putExtra("belongStoreId", shopId);
				intent.putExtra("mLongitude", mLongitude);
				intent.putExtra("mLatitude", mLatitude);
				intent.putExtra("telephone", telephone);
				intent.putExtra("title", title);
				intent.putExtra("distance", distance);
				intent.putExtra("category", category);
				intent.putExtra("addres", addres);
				intent.putExtra("parentCategoryId", parentCategoryId);
				intent.putExtra("parentCategoryName", parentCategoryName);
				startActivity(intent);
			}
		});

		// This row is hidden by initBusinessDetail when the store has no discount.
		businessdetail_discount_Rlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 跳转到商家折扣
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), DiscountListActivity.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);

			}
		});

		businessdetail_comment_Rlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 商家评论
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShopCommentListActivity.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		});

		// A tap on the rating bar opens the same comment list as the comment row.
		parent_item_Rb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 跳转到商家评论
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShopCommentListActivity.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		});
		refresh_btn_Rlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns the whole load: hides the refresh panel, shows the spinner and reads the
				// intent again.
				init();// 重新加载
			}
		});
		not_collect.setOnClickListener(onClickListener);
		already_collect.setOnClickListener(onClickListener);
		ddpay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank username sends the user to login instead; otherwise the payment screen
				// receives the shop id under "id" with TYPE "goods".
				if (!StringUtils.isBlank(userinfo.username)) {
						Intent intent = new Intent(BusinessDetails.this, LightingPayActivity.class);
						intent.putExtra("TYPE", "goods");
						intent.putExtra("id", shopId);
						startActivity(intent);
				} else {
					Intent intent = new Intent(BusinessDetails.this, LoginActivity.class);
					startActivity(intent);
				}
		}});
	}

	@Override
	protected void init() {

		// Only the loading layout shows until the details response arrives or fails.
		refresh_Llyt.setVisibility(View.GONE);
		businessdetail_root_Rlyt.setVisibility(View.GONE);
		loading_Rlyt.setVisibility(View.VISIBLE);

		// 获取传入参数
		shopId = getIntent().getStringExtra("shopId");
		LogUtils.i(TAG, "shopId  " + shopId);
		// If the extra is absent, the fallback is the field's current value, which is 0 on the
		// first run.
		mLongitude = getIntent().getDoubleExtra("mLongitude", mLongitude);
		mLatitude = getIntent().getDoubleExtra("mLatitude", mLatitude);
		distance = getIntent().getStringExtra("distance");
		parentCategoryId = getIntent().getStringExtra("parentCategoryId");
		parentCategoryName = getIntent().getStringExtra("parentCategoryName");
		// The rating from the intent is shown as given; for example 4.5 displays the text "4.5".
		float ratingBar = getIntent().getFloatExtra("ratingBar", 0);
		parent_item_Rb.setRating(ratingBar);
		tv_rating_num.setText(ratingBar + "");
		// 传入from_DiscountDetailActivity时，以其商家id和坐标为准
		String fromDiscountDetailActivityId = getIntent().getExtras().getString("from_DiscountDetailActivity");
		String fromDiscountDetailActivityX = getIntent().getExtras().getString("from_DiscountDetailActivityX");
		String fromDiscountDetailActivityY = getIntent().getExtras().getString("from_DiscountDetailActivityY");
		if (!StringUtils.isBlank(fromDiscountDetailActivityId)) {
			shopId = fromDiscountDetailActivityId;
			if (!StringUtils.isBlank(fromDiscountDetailActivityY) && !StringUtils.isBlank(fromDiscountDetailActivityX)) {
				// Text that is not numeric makes parseDouble throw NumberFormatException here.
				mLatitude = Double.parseDouble(fromDiscountDetailActivityY);
				mLongitude = Double.parseDouble(fromDiscountDetailActivityX);
			}
		}

		// The adapter is kept across reruns, so rows loaded earlier survive a refresh.
		if (mAdapter == null) {
			mAdapter = new BusinessActivityListAdapter(this);
		}
		mListView.setAdapter(mAdapter);
		
		httpRequest();
		// Page 1 is requested only while the adapter is empty, so a refresh after a details
		// failure does not append page 1 a second time.
		if (mAdapter.getCount() == 0) {
			listHttpRequest(1);
		}
		userinfo = PreferencesUtils.getUserInfo(this);
		
		// Without a user id the empty favorite icon shows; otherwise the server is asked whether
		// the store is already a favorite.
		if (userinfo.id == null) {
			not_collect.setVisibility(View.VISIBLE);
			already_collect.setVisibility(View.GONE);
		} else {
			collect_judge();
		}

	}

	// 商家详情设置值
	private void initBusinessDetail(final BusinessDetailsBean businessDetailsBean) {
		// A null bean leaves every view unchanged.
		if (businessDetailsBean != null) {

			// 有优惠信息时显示箭头，否则隐藏箭头
			final List<FavorableInfoBean> favorableInfoBeanList = businessDetailsBean.getFavorableInfoBeanList();
			// The arrow appears and the card becomes clickable only when there is at least one
			// favorable entry; otherwise this method attaches no listener.
			if (favorableInfoBeanList != null && favorableInfoBeanList.size() > 0) {
				businessdetail_card_arrows_Tv.setVisibility(View.VISIBLE);
				businessdetail_card_Rlyt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BusinessDetails.this, FavorableInfoDetail.class);
						Bundle bundle = new Bundle();
						// The whole list is added as one element, so the receiving screen gets a
						// one-item list whose item is the list itself.
						ArrayList list = new ArrayList();
						list.add(favorableInfoBeanList);
						bundle.putString("favorableDetail", businessDetailsBean.getFavorableDetail());
						bundle.putParcelableArrayList("favorableInfoBeanList", list);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				businessdetail_card_arrows_Tv.setVisibility(View.GONE);
			}

			if (businessDetailsBean != null) {
				if (businessDetailsBean.getCommentsNum() != null) {
					// For example, a commentsNum of "12" shows 共12条; a null count shows 0.
					comment_num.setText("共" + businessDetailsBean.getCommentsNum() + "条");
				} else {
					comment_num.setText("共0条");
				}

				// The discount shows unless it is null, "0" or empty. The default-image row is
				// hidden in both branches.
				if (businessDetailsBean.getDisCount() != null && !businessDetailsBean.getDisCount().equals("0")
						&& !businessDetailsBean.getDisCount().equals("")) {// 折扣
					businessdetail_default_img_Rlyt.setVisibility(View.GONE);
					businessdetail_discount_Tv.setText(businessDetailsBean.getDisCount());
				} else {// 暂无优惠 屏蔽掉商家折扣
					businessdetail_discount_Rlyt.setVisibility(View.GONE);
					businessdetail_default_img_Rlyt.setVisibility(View.GONE);
				}

				// The Boolean is null-checked first because unboxing a null would throw.
				if (businessDetailsBean.getIsSelfSell() != null && businessDetailsBean.getIsSelfSell() == true) {
					businessdetail_Iv.setVisibility(View.VISIBLE);
				}

				if (businessDetailsBean.getAddress() != null && !businessDetailsBean.getAddress().equals("")) {
					businessdetail_addres_Rlyt.setVisibility(View.VISIBLE);
					businessdetail_addres_Tv.setText(businessDetailsBean.getAddress());
				} else {
					businessdetail_addres_Rlyt.setVisibility(View.GONE);
				}

				if (businessDetailsBean.getTel() != null && !businessDetailsBean.getTel().equals("")) {
					iv_telphone.setVisibility(View.VISIBLE);
					// Html.fromHtml renders any markup in the number; businessTelephone later
					// dials this rendered text.
					businessdetail_telephone_Tv.setText(Html.fromHtml(businessDetailsBean.getTel()));
				} else {
					iv_telphone.setVisibility(View.GONE);
				}

				// distance comes from the intent, not from the response. INVISIBLE hides the text
				// but keeps its space in the row.
				if (distance != null && !distance.equals(" ") && !distance.equals("0")) {
					businessdetail_distance_Tv.setText(StringUtils.checkIsNull(distance));
				} else {
					businessdetail_distance_Tv.setVisibility(View.INVISIBLE);
				}

				businessdetail_food_content_Tv.setText(StringUtils.checkIsNull(businessDetailsBean.getCategoreName()));

				businessdetail_title_Tv.setText(Html.fromHtml(StringUtils.checkIsNull(businessDetailsBean.getTitle())));
				// "0".equals is safe when preCount is null; any value other than "0" is shown as
				// the activity count.
				if ("0".equals(businessDetailsBean.getPreCount())) {
					business_activity_Rlyt.setVisibility(View.GONE);
					businessdetail_default_img_Rlyt.setVisibility(View.GONE);
				} else {
					businessdetail_default_img_Rlyt.setVisibility(View.GONE);
					business_activity_conut.setText(businessDetailsBean.getPreCount());
				}

				// The photo row is hidden when the store has no thumbnails.
				if (businessDetailsBean.getImageList() == null || businessDetailsBean.getImageList().size() == 0) {
					businessdetail_shopphoto_Rlyt.setVisibility(View.GONE);
				}

				// favorableDetail is set by message 132 just before this call. Non-blank text wins
				// and has its blanks removed; otherwise the fallback text depends on whether
				// favorable entries exist.
				if (StringUtils.isBlank(favorableDetail)) {
					if (favorableInfoBeanList != null && favorableInfoBeanList.size() > 0) {
						businessdetail_card_Tv.setText("查看优惠详情");
					} else {
						businessdetail_card_Tv.setText("会员特惠到店享受，优惠多多...");
					}
				} else {
					businessdetail_card_Tv.setText(StringUtils.replaceBlank(favorableDetail));
				}

			}
		}
	}

	/**
	 * 商户图片 设置值
	 * 
	 * @param businessDetailsBean
	 */
	private void shopPic(BusinessDetailsBean businessDetailsBean) {
		// Both lists must be non-null. The large list may differ in length from the thumbnail
		// list, and a tap indexes it by thumbnail position.
		if (businessDetailsBean.getImageList() != null && businessDetailsBean.getMaxImageList() != null) {
			// 商家图片
			List<String> image = businessDetailsBean.getImageList();
			List<String> maxImage = businessDetailsBean.getMaxImageList();
			if (!image.isEmpty()) {
				// The first thumbnail also serves as the share image and as the banner picture.
				shareImgUrl = image.get(0);
			}
			for (int i = 0; i < image.size(); ++i) {
				mPiclist.add(image.get(i));
			}
			for (int i = 0; i < maxImage.size(); ++i) {
				mMaxPiclist.add(maxImage.get(i));
			}
			// The counter starts at the first image; for example, 5 images show "1/5".
			count_tv.setText("1/"+image.size() );// 商家图片计数
			for (int i = 0; i < image.size(); i++) {
				ImageView imgView = new ImageView(this);
				// Each thumbnail is a quarter of the screen wide and a tenth of it high. Weight 1
				// shares any leftover width, and every side has a 10 px margin.
				LinearLayout.LayoutParams llyt = new LinearLayout.LayoutParams(mScreenWidth / 4, mScreenHeight / 10);
				llyt.weight = 1;
				llyt.leftMargin = 10;
				llyt.rightMargin = 10;
				llyt.topMargin = 10;
				llyt.bottomMargin = 10;
				String url = image.get(i);
				loadImgList(url, imgView);// 商家图片列表
				imgView.setLayoutParams(llyt);
				imgView.setPadding(1, 1, 1, 1);
				imgView.setScaleType(ScaleType.FIT_XY);
				imgView.setDrawingCacheEnabled(true);
				// FIT_CENTER is set last, so it is the scale type that applies.
				imgView.setScaleType(ScaleType.FIT_CENTER);
				// The loop index is copied into a final so the click listener can capture it.
				final int position = i;
				// The banner is loaded once, from the first image, through Universal Image Loader.
				if (i == 0 && !StringUtils.isBlank(shareImgUrl)) {
					ImageLoader.getInstance().displayImage(shareImgUrl, Bussiness_img, UILimageUtil.getUILoptions(),
							null);
				}
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), StoreDeatailBigPhoto.class);
						intent.putStringArrayListExtra("bigimagelist", mMaxPiclist);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});

				// The banner always opens the big-photo screen at index 0. Each loop pass sets it
				// again with the same behaviour.
				Bussiness_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { // 商家大图
						Intent intent = new Intent(getApplicationContext(), StoreDeatailBigPhoto.class);
						intent.putStringArrayListExtra("bigimagelist", mMaxPiclist);
						intent.putExtra("position", 0);
						startActivity(intent);
					}
				});
				// Each call appends a full set of thumbnails to the container, which is why
				// message 132 guards this method with ifImageInit.
				imagesGroup.addView(imgView);
			}
		}
	}

	private void loadImgList(String url, ImageView view) {
		String imgUrl = url;
		// A single BitmapUtils instance serves all thumbnails; the default images are configured
		// again on every call.
		if (mBitMapUtils == null) {
			mBitMapUtils = new BitmapUtils(getApplicationContext());
		}
		mBitMapUtils.configDefaultLoadingImage(R.drawable.icon_dld_default);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.icon_dld_default);

		mBigPicDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, and the size is
		// capped at the screen size.
		mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		mBigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(getApplicationContext()));
		// Both overrides only defer to the default callback behaviour.
		BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
			}
		};

		mBitMapUtils.display(view, imgUrl, callback);
	}

	public void loadMoreDate() {
		// The page size is 10. For example, 10 loaded items request page 2, 15 items also request
		// page 2 (15/10 is 1), and 20 items request page 3.
		int pageIndex = mAdapter.getCount() / 10 + 1;
		listHttpRequest(pageIndex);// 获取商家活动列表
	}

	/**
	 * 查询商家详情
	 */
	private void httpRequest() {
		// The request is keyed by shopId and the current coordinates, so init must have run first.
		HashMap<String, String> params = RequestParamsHelper.getBusinessDetailParams(shopId, mLongitude, mLatitude);
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=store&op=getStoreByStoreId", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The main layout shows even for a null response; only a non-null response
						// is parsed and posted as message 132.
						businessdetail_root_Rlyt.setVisibility(View.VISIBLE);
						loading_Rlyt.setVisibility(View.GONE);
						if (response != null) {
							LogUtils.i(TAG, "response  " + response);
							listscrollview.setVisibility(View.VISIBLE);
							// The parsed bean is not applied here but handed to mHandler as
							// message 132.
							BusinessDetailsBean businessDetailsBean = BusinessDetailsBean.parse(response);
							LogUtils.i(TAG, businessDetailsBean.toString());
							Message mMessage = Message.obtain();
							mMessage.what = 132;
							mMessage.obj = businessDetailsBean;
							mHandler.sendMessage(mMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						// On failure only the refresh panel remains visible, and message 133 shows
						// the network-error toast.
						refresh_Llyt.setVisibility(View.VISIBLE);
						listscrollview.setVisibility(View.GONE);
						businessdetail_root_Rlyt.setVisibility(View.GONE);
						loading_Rlyt.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(133);
					}
				});

		// The request is queued with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 查询商家活动列表
	 */
	private void listHttpRequest(int pageIndex) {
		// The page size of 10 here must match the divisor in loadMoreDate.
		HashMap<String, String> params = RequestParamsHelper.getBusinessDetailListParams(shopId, pageIndex + "", 10 + "");
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=goods&op=getGoodsByStoreId", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The load-more button returns after any response, whether it succeeds or
						// fails.
						businessdetail_check_Btn.setVisibility(View.VISIBLE);
						if (response != null) {
							LogUtils.i(TAG, "response  " + response);
							List<BusinessDetailsListBean> mList = BusinessDetailsListBean.parse(response);
							LogUtils.i(TAG, "mList--" + mList);
							// && binds tighter than ||, so paging stops when the status is not
							// "1", or when it is "1" but the page is null or empty. The static sta
							// and msg fields of BusinessDetailsListBean are read right after
							// parse.
							if (!BusinessDetailsListBean.sta.equals("1") || BusinessDetailsListBean.sta.equals("1")
									&& (mList == null || mList.size() == 0)) {

								if (!StringUtils.isBlank(BusinessDetailsListBean.msg)) {
									ToastUtils.showOnceToast(getApplicationContext(), BusinessDetailsListBean.msg);
								}
								// Hiding the load-more row ends paging for this screen.
								businessdetail_loadmore_Rlyt.setVisibility(View.GONE);
							} else {
								Message mMessage = Message.obtain();
								mMessage.what = 134;
								if (mList.size() > 0) {
									// arg1 carries the server's total item count, which message
									// 134 compares against the adapter count.
									mMessage.arg1 = BusinessDetailsListBean.total;
								} else {
									mMessage.arg1 = 0;
								}
								mMessage.obj = mList;
								mHandler.sendMessage(mMessage);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						businessdetail_check_Btn.setVisibility(View.VISIBLE);
						// A failure leaves the load-more row in place, so the user can tap again.
						mHandler.sendEmptyMessage(133);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 处理商家详情和商家活动列表的请求结果
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 132 applies store details, 133 shows a network-error toast and 134 appends a page of
			// activity items.
			switch (msg.what) {
			case 134:
				// The static status is checked again; a status other than "1" or any non-empty msg
				// is toasted instead of appending the page.
				if (!BusinessDetailsListBean.sta.equals("1") || !BusinessDetailsListBean.msg.equals("")) {
					ToastUtils.showOnceToast(getApplicationContext(), BusinessDetailsListBean.msg);
				} else {
					List<BusinessDetailsListBean> list = (List<BusinessDetailsListBean>) msg.obj;
					if (msg.arg1 > 0) {
						mAdapter.appendToList(list);
						scrollViewOnTop();// 滚到最顶
						// For example, with a total of 25, the row stays after page 1 (count 10)
						// and page 2 (count 20), and hides after page 3 (count 25). Any total of
						// 10 or less hides it after the first page.
						if (msg.arg1 <= 10 || msg.arg1 <= mAdapter.getCount()) {
							businessdetail_loadmore_Rlyt.setVisibility(View.GONE);
						}
					} else {
						businessdetail_loadmore_Rlyt.setVisibility(View.GONE);
					}
				}
				break;
			case 133:
				ToastUtils.showOnceToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
				break;
			case 132:// 商家详情
				BusinessDetailsBean businessDetailsBean = (BusinessDetailsBean) msg.obj;
				// The bean is stored before its status is checked.
				ddpay_buBusinessDetailsBean = businessDetailsBean;
				if (businessDetailsBean != null) {
					// Success needs both sta "1" and an empty msg; anything else shows msg as a
					// toast.
					if (businessDetailsBean.getSta().equals("1") && businessDetailsBean.getMsg().equals("")) {
						if (!StringUtils.isBlank(String.valueOf(businessDetailsBean.getX()))
								&& !StringUtils.isBlank(String.valueOf(businessDetailsBean.getY()))) {
							// The store's own x and y replace the coordinates from the intent, and
							// businessAddres uses them for the map.
							mLongitude = businessDetailsBean.getX();
							mLatitude = businessDetailsBean.getY();
						}
						// str collects the payment explanation; a and b hold the lengths of the
						// two prices so the red span can be placed.
						String str = "";
						int a = 0,b=0;
						String sale_type = StringUtils.checkIsNull(businessDetailsBean.getSales_type());
						// Sales type "1" builds a spend-threshold line, "2" builds a whole-order
						// discount line, and any other value hides the payment panel.
						if (sale_type.equals("1")) {
						String fillPrice=StringUtils.checkIsNull(businessDetailsBean.getFill_price());
					// A fill price that is empty, "0" or 暂无 adds no line and leaves a at 0.
					if (!fillPrice.equals("")&&!fillPrice.equals("0")&&!fillPrice.equals("暂无")) {
						String minusPrice=StringUtils.checkIsNull(businessDetailsBean.getMinus_price());
						a=fillPrice.length();
						b=minusPrice.length();
						// For example, fill 100 and minus 20 give 每满100减20 followed by a newline.
						str += "每满" + fillPrice + "减"+minusPrice+"\n";
					} 
					// The gold row shows only when gold_num is not empty, "0" or 暂无.
					String goldNum=StringUtils.checkIsNull(businessDetailsBean.getGold_num());
					if (goldNum.equals("")||goldNum.equals("0")||goldNum.equals("暂无")) {
						ddpay_gold_tv.setVisibility(View.GONE);
					}else {
						ddpay_gold_tv.setVisibility(View.VISIBLE);
					}
					String startTime=StringUtils.checkIsNull(businessDetailsBean.getStart_time());
					// Without a start time a fixed message is shown; otherwise the start and end
					// times are joined into one line.
					if (startTime.equals("")||startTime.equals("暂无")) {
						ddpay_time_tv.setText("商家营业时间均可用");
					}else {
						String endTime = StringUtils.checkIsNull(businessDetailsBean.getEnd_time());
							ddpay_time_tv.setText("使用时间"+startTime+"至"+endTime);
					}
					// In type 1 the panel is made visible only when a line was built; otherwise
					// its visibility is left as it was.
					if (!str.equals("")) {
						ddpay_Lly.setVisibility(View.VISIBLE);
						if (a!=0) {
						SpannableStringBuilder ssb = new SpannableStringBuilder(str);
						//设置满减部分字体颜色为红色
						ssb.setSpan(new ForegroundColorSpan(Color.RED), 2, a + b + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						ddpay_explain_tv.setText(ssb);
						}else {
							ddpay_explain_tv.setText(str);
						}
					}
						} else if (sale_type.equals("2")) {
							// Type 2 always shows the panel.
							ddpay_Lly.setVisibility(View.VISIBLE);
						int length = 0;
						String discount = StringUtils.checkIsNull(businessDetailsBean.getDiscount());
						// x defaults to 10, which adds no discount line. parseFloat throws on text
						// that is not numeric.
						float x = 10;
						if (!discount.equals("") && !discount.equals("暂无")) {
							x = Float.parseFloat(discount);
						}
						// A discount of exactly 10 is skipped; for example, "8.5" gives 全单8.5折
						// followed by a newline.
						if (!discount.equals("") && x != 10&&!discount.equals("暂无")) {
							length=discount.length();
							str += "全单" + discount+"折"+"\n";
						}
						String fullPrice = StringUtils.checkIsNull(businessDetailsBean.getFull_price());
						String reducePrice=StringUtils.checkIsNull(businessDetailsBean.getReduce_price());
						if( reducePrice.equals("")||reducePrice.equals("0")||reducePrice.equals("暂无")){
							// The subtract icon shows only when reduce_price is not empty, "0" or
							// 暂无.
							subtract_img.setVisibility(View.GONE);
						}else {
							subtract_img.setVisibility(View.VISIBLE);
						}
						String goldNum=StringUtils.checkIsNull(businessDetailsBean.getGold_num());
						if (goldNum.equals("")||goldNum.equals("0")||goldNum.equals("暂无")) {
							ddpay_gold_tv.setVisibility(View.GONE);
						}else {
							ddpay_gold_tv.setVisibility(View.VISIBLE);
						}
						String startTime = StringUtils.checkIsNull(businessDetailsBean.getStart_time());
						if (startTime.equals("")||startTime.equals("暂无")) {
							ddpay_time_tv.setText("商家营业时间均可用");
						}else {
							String endTime = StringUtils.checkIsNull(businessDetailsBean.getEnd_time());
							ddpay_time_tv.setText("使用时间"+startTime+"至"+endTime);
						}
						if (!str.equals("")) {
							ddpay_Lly.setVisibility(View.VISIBLE);
							ddpay_explain_tv.setVisibility(View.VISIBLE);
							if (length!=0) {
								SpannableStringBuilder ssb = new SpannableStringBuilder(str);
								//设置折部分字体颜色为红色
								ssb.setSpan(new ForegroundColorSpan(Color.RED), 2, length + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								ddpay_explain_tv.setText(ssb);
							}else {
								ddpay_explain_tv.setText(str);
							}
						}else {
							// INVISIBLE keeps the explanation's space when no discount line
							// exists.
							ddpay_explain_tv.setVisibility(View.INVISIBLE);
						}
						}else {
							ddpay_Lly.setVisibility(View.GONE);
						}
						// These fields are set before initBusinessDetail, which reads
						// favorableDetail, and they feed the share, call, map and time-detail
						// handlers.
						telephone = businessDetailsBean.getTel();
						title = businessDetailsBean.getTitle();
						category = businessDetailsBean.getCategoreName();
						addres = businessDetailsBean.getAddress();// 地址
						favorableDetail = businessDetailsBean.getFavorableDetail();// 摘要
						// The guard matters because onResume requests the details again, and
						// shopPic appends rather than replaces.
						if (!ifImageInit) {
							shopPic(businessDetailsBean);
							ifImageInit = true;
						}
						initBusinessDetail(businessDetailsBean);
					} else {
						ToastUtils.showOnceToast(getApplicationContext(), businessDetailsBean.getMsg());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private String shareImgUrl;
	private boolean ifImageInit = false;

	private void scrollViewOnTop() {
		// The 100 ms delay lets the appended rows lay out before the ScrollView is moved back to
		// the top.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtils.i(TAG, "scrollViewOnTop");
				listscrollview.scrollTo(0, 0);
			}
		}, 100);
	}

	/**
	 * 商家活动列表点击
	 */
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The row bean comes from the adapter at the tapped position; a null item opens
			// nothing.
			BusinessDetailsListBean shopList = (BusinessDetailsListBean) parent.getAdapter().getItem(position);

			if (shopList != null) {
				Intent intent = new Intent(BusinessDetails.this, ReservationDetail.class);
				intent.putExtra("commodityId", shopList.getCommodityId());
				intent.putExtra("gold_give", shopList.getGold_give());
				LogUtils.i(TAG, "shopList.getCommodityId():" + shopList.getCommodityId());
				startActivity(intent);
			}
		}
	};

	/**
	 * 商家电话
	 */
	private void businessTelephone() {
		// The check uses the telephone field, but the dial uses the displayed text from
		// businessdetail_telephone_Tv.
		if (telephone != null && telephone.trim().length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定拨打商家电话？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent1 = new Intent();
					Uri uri = Uri.parse("tel:" + businessdetail_telephone_Tv.getText().toString().trim());
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					intent1.setAction(Intent.ACTION_DIAL);
					intent1.setData(uri);
					startActivity(intent1);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			ToastUtils.showOnceToast(getApplicationContext(), "暂无商家电话号码");
		}
	}

	/**
	 * 商家地址
	 */
	private void businessAddres() {

		// A coordinate of 0 counts as missing, so either one being 0 shows the no-address toast.
		if (mLongitude != 0 && mLatitude != 0) {

			MapBean mapBean = new MapBean();
			mapBean.setTitle(title);
			// The snippet is the address text as it is displayed.
			mapBean.setSnippet(businessdetail_addres_Tv.getText().toString());
			LocationBean locationBean = new LocationBean();
			locationBean.setLongitude(mLongitude);
			locationBean.setLatitude(mLatitude);

			mapBean.setParentCategoryId(parentCategoryId);
			mapBean.setParentCategoryName(parentCategoryName);
			mapBean.setLocationBean(locationBean);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MapActivity.class);
			intent.putExtra("MapBean", mapBean);
			startActivity(intent);

		} else {
			ToastUtils.showOnceToast(getApplicationContext(), "暂无商家地址");
		}

	}

	/**
	 * 收藏按钮点击事件
	 */

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.not_collect_img:// 未收藏
				// Adding a favorite needs a user id; without one the login screen opens.
				if (userinfo.id == null) {
					Intent intent = new Intent(BusinessDetails.this, LoginActivity.class);
					startActivity(intent);
				} else {
					collect_get();
				}
				break;
			case R.id.already_collect_img:
				// Cancel is reachable only when the collected icon is showing, which happens only
				// after a favorite-status response.
				collect_cancel();
				break;
			default:
				break;
			}
		}
	};
	// 这个是分享
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		// A fixed description is sent with every share.
		String description = "快看看，这个商家的价格超优惠的!";

		@Override
		public void onClick(View v) {
			// The share link is built from shopId.
			String shareUrl = "http://m.coupon.example/shop-detail/11/" + shopId + ".html";

			// The title is set by message 132, so a blank title means the details have not loaded
			// yet.
			if (StringUtils.isBlank(title)) {
				ToastUtils.showOnceToast(BusinessDetails.this, R.string.loading);
			} else {
				LogUtils.i(TAG, "title" + title + "       shareUrl:" + shareUrl + "     shareImgUrl:" + shareImgUrl);
				shareDialog = new ShareDialog(BusinessDetails.this, R.style.ShareDialog);
				// shareImgUrl stays null when the store has no images.
				shareDialog.shareMessage(title, description, shareUrl, shareImgUrl);
				shareDialog.show();
			}

		}
	};

	/**
	 * 收藏相关请求结果处理
	 */

	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 1 is a favorite-status result from either collect_get or collect_judge, 3 is a
			// network error and 144 is a cancel result.
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						// The status-check messages 已收藏 and 未收藏 are not toasted, so only add
						// results and other messages reach the user.
						if (!mes.equals("已收藏")) {
							ToastUtils.showLongToast(BusinessDetails.this, mes);
						}
						not_collect.setVisibility(View.GONE);
						already_collect.setVisibility(View.VISIBLE);
					} else {
						if (!mes.equals("未收藏")) {
							ToastUtils.showLongToast(BusinessDetails.this, mes);
						}
						not_collect.setVisibility(View.VISIBLE);
						already_collect.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				ToastUtils.showLongToast(BusinessDetails.this, "网络请求错误");
				break;
			case 144:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// A successful cancel shows a fixed toast and switches back to the empty icon.
					if (sta.equals("1")) {
						ToastUtils.showLongToast(BusinessDetails.this, "取消成功");

						not_collect.setVisibility(View.VISIBLE);
						already_collect.setVisibility(View.GONE);
					} else {
						ToastUtils.showLongToast(BusinessDetails.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加收藏
	 */
	private void collect_get() {
		// The parameters are the store id and the logged-in user's id.
		HashMap<String, String> params = RequestParamsHelper.getCollect(shopId, userinfo.id);
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=member&op=favoritesStore", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// The answer uses message code 1, the same code as the status check,
							// so the same branch updates the icons.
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
		String type = "store";
		// The cancel call takes an array of ids; here it holds just this store.
		String[] shopString = { shopId };
		HashMap<String, String> params = RequestParamsHelper.getCancelCollect(shopString, userinfo.id, type);
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=member&op=delfavorites", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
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
	 * 收藏判断
	 */
	private void collect_judge() {
		// Called from init only when the user has an id; the "store" type matches the one sent by
		// collect_cancel.
		HashMap<String, String> params = RequestParamsHelper.getCollectJudge(shopId, userinfo.id, "store");
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=member&op=getFavoritesSta", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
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
