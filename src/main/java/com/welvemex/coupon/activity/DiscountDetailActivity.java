/*
 * Shows one discount's detail screen. It resolves the discount id from the launching intent,
 * fetches the detail with an encrypted GET each time the screen resumes, and fills the text, like
 * and dislike counts, store row and a row of image thumbnails from the parsed bean. While a
 * request runs, a loading animation is shown; on failure a refresh panel replaces the content, and
 * its button runs init and then the request again. A like or dislike goes to a second endpoint
 * and, on success, bumps the shown count locally and stores the vote in preferences under the
 * discount id, which blocks further votes. Other taps open the map, dialer, comment screens, store
 * page, full-size gallery or a share dialog.
 */
package com.welvemex.coupon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.ant.liao.GifView;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ShareDialog;
import com.welvemex.coupon.bean.CouponDetail;
import com.welvemex.coupon.bean.DisCountDetailBean;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.ui.bean.DiscountBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折详情页面
 * @功能 <pre>
 * <li>打折详情页面</li>
 * </pre>
 */
public class DiscountDetailActivity extends BaseActivity {

	/**
	 * Used both as the log tag and as the page name reported to MobclickAgent on resume and pause.
	 */
	private static final String TAG = DiscountDetailActivity.class
			.getSimpleName();

	/** 优惠券标题,顶数,踩数 */
	private TextView title_Tv, lovetimes_Tv, hatetimes_Tv;
	/** 有效期,电话,内容,地址,评论数 */
	private TextView validTime_Tv, telephone_number_Tv, coup_content_TV,
			address_text_Tv, comments_Tv;
	/** 手机 */
	private String telePhoneNum;
	/** 打折对象 */
	private DisCountDetailBean mDiscountDetailBean;
 
	/** 大图显示配置 */
	private BitmapDisplayConfig mBigPicDisplayConfig;
	/** 获取大图工具类 */
	private BitmapUtils mBitMapUtils;

	/** 返回按钮 */
	private LinearLayout back_Llyt;
	/** 地址条目点击区域 */
	private RelativeLayout address_Rlyt, tele_Rlyt, love_Rlyt, hate_Rlyt,
			comment_Rlyt;
	/** 与添加图片的容器 */
	private ViewGroup image_root_Llyt;

	/** 其他 */
	private ImageView address_Iv, write_comment;
	/** 大图URL集合 */
	private ArrayList<String> bigImgUrls = new ArrayList<String>();
	/** 图片对象 */
	private ArrayList<DisCountDetailBean.Images_url> images_urlArray;
	/** 描述 */
	private String shareTitle, disid, shareImgUrl, parentCategoryId,
			parentCategoryName;

	private GifView gifView;
	private RelativeLayout container_Rlyt, loading_Rlyt;

	private LinearLayout refresh_Llyt;
	private RelativeLayout refresh_btn_Rlyt;
	private ShareDialog shareDialog;
	/**
	 * Set once the thumbnails have been built. Because onResume requests the detail again, later
	 * responses would otherwise append a second set of thumbnails and big-image URLs.
	 */
	private boolean ifImageInit = false;

	private ImageView signImageView;

	/**
	 * Attached to address_Iv in setListener. shareTitle stays blank until the first detail
	 * response sets it, so a tap before then only shows the loading toast. After that, a new
	 * ShareDialog gets the title, the fixed description, a page URL ending in disid and
	 * shareImgUrl, which stays null if the discount has no images.
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {

		String description = "快看看，这个打折活动的价格超优惠的!";

		public void onClick(View v) {
			String shareUrl = "http://m.shop.example/discount-detail/" + "72" + "/"
					+ disid + ".html";
			if (StringUtils.isBlank(shareTitle)) {
				ToastUtils.showOnceToast(DiscountDetailActivity.this,
						R.string.loading);
			} else {
				shareDialog = new ShareDialog(DiscountDetailActivity.this,
						R.style.ShareDialog);
				shareDialog.shareMessage(shareTitle, description, shareUrl,
						shareImgUrl);
				shareDialog.show();
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupondetail);
		// Order matters: setListener and init use the views found here, and init must set disid
		// before onResume sends the first request.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		// The detail is fetched on every resume, so returning from any screen opened here
		// refreshes the counts; images are guarded by ifImageInit.
		super.onResume();
		// 请求优惠券详情信息
		requestDiscountItemDetail();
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
		title_Tv = (TextView) findViewById(R.id.title_Tv);
		lovetimes_Tv = (TextView) findViewById(R.id.lovetimes_Tv);
		hatetimes_Tv = (TextView) findViewById(R.id.hatetimes_Tv);
		validTime_Tv = (TextView) findViewById(R.id.validTime_Tv);
		telephone_number_Tv = (TextView) findViewById(R.id.telephone_number_Tv);
		coup_content_TV = (TextView) findViewById(R.id.coup_content_TV);
		address_text_Tv = (TextView) findViewById(R.id.address_text_Tv);
		comments_Tv = (TextView) findViewById(R.id.commentNumber);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		address_Iv = (ImageView) findViewById(R.id.address_Iv);
		write_comment = (ImageView) findViewById(R.id.write_comment);
		tele_Rlyt = (RelativeLayout) findViewById(R.id.tele_Rlyt);
		address_Rlyt = (RelativeLayout) findViewById(R.id.address_Rlyt);
		tele_Rlyt = (RelativeLayout) findViewById(R.id.tele_Rlyt);
		hate_Rlyt = (RelativeLayout) findViewById(R.id.hate_Rlyt);
		love_Rlyt = (RelativeLayout) findViewById(R.id.love_Rlyt);
		comment_Rlyt = (RelativeLayout) findViewById(R.id.comment_Rlyt);
		image_root_Llyt = (ViewGroup) findViewById(R.id.image_root_Llyt);
		container_Rlyt = (RelativeLayout) findViewById(R.id.container_Rlyt);
		refresh_Llyt = (LinearLayout) findViewById(R.id.refresh_Llyt);
		refresh_btn_Rlyt = (RelativeLayout) findViewById(R.id.refresh_btn_Rlyt);

		loading_Rlyt = (RelativeLayout) findViewById(R.id.loading_Rlyt);
		gifView = (GifView) findViewById(R.id.gifView);
		// This GIF plays inside loading_Rlyt while the detail request is pending.
		gifView.setGifImage(R.drawable.pull_to_refresh_header_animation);
		gifView.setGifImageType(GifView.GifImageType.COVER);

	}

	@Override
	protected void setListener() {
		/** ！隐藏 刷新 区域控件 */
		refresh_Llyt.setVisibility(LinearLayout.GONE);
		// The share listener sits on the address icon, while the surrounding address_Rlyt row
		// opens the map through OnMyClickListener.
		address_Iv.setOnClickListener(shareClickListener);

		/** 文字内容的点击区域 */
		{
			// Each view gets its own OnMyClickListener; the instances hold no state and dispatch
			// on view id, so they all behave alike.
			write_comment.setOnClickListener(new OnMyClickListener());
			back_Llyt.setOnClickListener(new OnMyClickListener());
			tele_Rlyt.setOnClickListener(new OnMyClickListener());
			address_Rlyt.setOnClickListener(new OnMyClickListener());
			love_Rlyt.setOnClickListener(new OnMyClickListener());
			hate_Rlyt.setOnClickListener(new OnMyClickListener());
			comment_Rlyt.setOnClickListener(new OnMyClickListener());

		}

		// 刷新按钮 > 再次请求 网络
		refresh_btn_Rlyt.setOnClickListener(new View.OnClickListener() {
			// init resets the panels to the loading state and reads the id from the intent again
			// before the retry.
			@Override
			public void onClick(View v) {
				// 初始化控件
				init();
				// 请求网络 手机的优惠券的内容
				requestDiscountItemDetail();
			}
		});

	}

	/**
	 * Shows the loading state and resolves disid. The string extras are checked in the order
	 * constant_disid, myCommentDisId, specialDisId, and each later non-blank one wins. A
	 * CouponDetail under constant_cdd, or else a DiscountBean under AroundDiscountBean, overrides
	 * them all and also supplies the parent category that is passed on to the map. Both
	 * getSerializable calls go through getExtras(), so the intent must carry a bundle.
	 */
	@Override
	protected void init() {

		// ! 根据类型(内容信息是否请求完成)确定是否显示 刷新 区域控件
		refresh_Llyt.setVisibility(LinearLayout.GONE);
		// ! 根据内容信息是否请求完成来确定显示内容容器
		container_Rlyt.setVisibility(RelativeLayout.GONE);
		/**
		 * ! 根据内容信息来显示 加载 提示与动画
		 */
		loading_Rlyt.setVisibility(RelativeLayout.VISIBLE);

		// 1.从打折items过来可获取disid
		CouponDetail cdd = (CouponDetail) getIntent().getExtras()
				.getSerializable("constant_cdd");
		// 2.从打折首页获取
		DiscountBean mDiscountBean = (DiscountBean) getIntent().getExtras()
				.getSerializable("AroundDiscountBean");

		String paraId = getIntent().getStringExtra("constant_disid");
		if (!StringUtils.isBlank(paraId)) {
			disid = paraId;
		}

		String myCommentDisId = getIntent().getStringExtra("myCommentDisId");
		if (!StringUtils.isBlank(myCommentDisId)) {
			disid = myCommentDisId;
		}
		
		String specialDisId = getIntent().getStringExtra("specialDisId");
		if (!StringUtils.isBlank(specialDisId)) {
			disid = specialDisId;
		}

		if (cdd != null) {
			// 1.disid,地址
			disid = cdd.getDiscountId();
			parentCategoryName = cdd.getName();
			parentCategoryId = cdd.getId();
		} else if (mDiscountBean != null) {
			disid = mDiscountBean.getDiscountId();
			parentCategoryName = mDiscountBean.getParentCategoryName();
			parentCategoryId = mDiscountBean.getParentCategoryId();
		}

		String verifySigned = getIntent().getExtras().getString("verifySigned");
		LogUtils.i("Request", "verifySigned=" + verifySigned + "--disid="
				+ disid);
		if (verifySigned != null && !verifySigned.equals("")) {
			if (verifySigned.equals("1") && signImageView != null)
				// 2.隐藏核销标志的图标
				signImageView.setVisibility(ImageView.INVISIBLE);
		}
	}

	/**
	 * 2.1.1.1 顶或者踩 优惠券信息
	 * 
	 * @param dis_id
	 *            优惠券主键标识
	 * @param type
	 *            类型(顶或者踩)
	 */
	public void requestLoveAndHate(String dis_id, final String type) {
		// The progress dialog is dismissed in both the success and the error callback.
		initProgressDialog();
		// type is support or against, as sent by the two vote cases in OnMyClickListener.
		HashMap<String, String> paramter = RequestParamsHelper
				.getGetAtitudeParams(dis_id, type);

		final String aboutPraiseUrl = "http://api.shop.example/?act=discount&op=attitude";
		EncryptGetRequest get = new EncryptGetRequest(aboutPraiseUrl,
				paramter, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						try {
							String key = response.getString("sta");
							// sta equal to 1 marks success; any other value shows the server's msg
							// text. A missing key throws JSONException, which is only printed, so
							// the dialog closes but no toast appears.
							if (key != null && key.equals("1")) {
								freshHateAndLove(type);
							} else {
								String errorMsg = response.getString("msg");
								ToastUtils.showOnceToast(
										DiscountDetailActivity.this, errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(get, this);
	}

	/**
	 * 2.1.1.1.1 刷新顶或踩
	 * 
	 * @param type
	 */
	private void freshHateAndLove(String type) {

		/** 赞的次数 */
		String lovetimes = mDiscountDetailBean.getSupport();
		/** 踩的次数 */
		String hatetimes = mDiscountDetailBean.getAgainst();
		// The label is computed from the count in the last loaded bean, not from the server reply:
		// a bean count of 4 shows 顶(5). When the old count was 0, the icon switches from the
		// zero-style selector to the normal one. Any type other than support takes the dislike
		// branch.
		String result;
		/** 判断赞成功失败 */
		if (type.equals("support") && !StringUtils.isBlank(lovetimes)) {
			/** 赞加1 */
			int count = Integer.valueOf(lovetimes) + 1;
			result = "顶(" + count + ")";
			lovetimes_Tv.setText(result);
			if (lovetimes.equals("0")) {
				setClickSelector(lovetimes_Tv, getResources().getDrawable(
						R.drawable.btn_icon_like_selector));
			}

		} else if (!StringUtils.isBlank(hatetimes)) {
			/** 踩加1 */
			int count = Integer.valueOf(hatetimes) + 1;
			result = "踩(" + count + ")";
			hatetimes_Tv.setText(result);
			if (hatetimes.equals("0")) {
				setClickSelector(hatetimes_Tv, getResources().getDrawable(
						R.drawable.btn_icon_dislike_selector));
			}
		}

		// Stores the vote type under the discount id. The love and hate cases both check this key
		// for null, so one vote of either kind blocks both buttons for that discount on this
		// device.
		PreferencesUtils.putString(DiscountDetailActivity.this, disid, type);
	}

	/**
	 * 2.3_1 2. 与服务器请求 优惠券信息
	 */
	private void requestDiscountItemDetail() {
		// disid comes from init; the response is parsed by DisCountDetailBean.parseJason.
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("dis_id", disid);

		EncryptGetRequest get = new EncryptGetRequest("http://api.shop.example/?act=discount&op=detail",
				paramter, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Any response, even one that parses to null, ends the loading state
						// before the content is bound.
						loading_Rlyt.setVisibility(RelativeLayout.GONE);
						container_Rlyt.setVisibility(RelativeLayout.VISIBLE);

						LogUtils.i("test",
								"DiscountResponse: " + response.toString());
						mDiscountDetailBean = DisCountDetailBean
								.parseJason(response);
						// A null bean is treated as a missing record: the user sees a toast and
						// the screen closes.
						if (mDiscountDetailBean != null) {
							processtDiscountItemDetail(mDiscountDetailBean);
						} else {
							ToastUtils.showShortToast(
									DiscountDetailActivity.this, "记录不存在");
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						/**
						 * ! 根据是否请求内容信息完成来确定是否显示刷新界面
						 */
						LogUtils.e(TAG, "VolleyError:" + error);
						// Error state: only the refresh panel stays visible, and its button starts
						// over through init and this method.
						refresh_Llyt.setVisibility(LinearLayout.VISIBLE);

						// ! 根据是否请求内容信息完成来确定是否隐藏内容容器
						container_Rlyt.setVisibility(RelativeLayout.GONE);

						// ! 根据类型(数据是否返回)确定显示加载动画
						loading_Rlyt.setVisibility(RelativeLayout.GONE);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(get, this);
	}

	/**
	 * Binds the parsed bean to the views. Title and phone go through Html.fromHtml so markup is
	 * stripped, and a blank result shows 暂无. The support and against counts are compared with 0
	 * directly, so the bean must supply them non-null. A count of 0 gets the zero-style icon; any
	 * other value gets the normal one.
	 */
	private void processtDiscountItemDetail(DisCountDetailBean md) {

		/** 标题 */
		String title = md.getTitle();
		if (title != null) {
			CharSequence sequence = Html.fromHtml(title);
			// The plain-text title is kept for the share dialog, which refuses to open while it is
			// blank.
			shareTitle = sequence + "";
			title_Tv.setText(StringUtils.isBlank(sequence + "") ? "暂无"
					: sequence);
		}

		/** 地址 */
		address_text_Tv.setText(md.getAddress());

		/** 电话 */
		String telNum = md.getTel();
		if (telNum != null) {
			Spanned spanned = Html.fromHtml(telNum);
			telephone_number_Tv.setText(StringUtils.isBlank(spanned.toString()) ? "暂无"
					: spanned);
		}

		/** 赞的次数 */
		String lovetimes = md.getSupport();
		/** 踩的次数 */
		String hatetimes = md.getAgainst();

		/** 赞的次数 */
		lovetimes_Tv.setText("顶(" + lovetimes + ")");

		if (lovetimes.equals("0")) {
			Drawable btn_icon_like_zero_selector = getResources().getDrawable(
					R.drawable.btn_icon_like_zero_selector);
			setClickSelector(lovetimes_Tv, btn_icon_like_zero_selector);
		} else {
			Drawable btn_icon_like_selector = getResources().getDrawable(
					R.drawable.btn_icon_like_selector);
			setClickSelector(lovetimes_Tv, btn_icon_like_selector);
		}

		if (hatetimes.equals("0")) {

			Drawable btn_icon_dislike_zero_selector = getResources()
					.getDrawable(R.drawable.btn_icon_dislike_zero_selector);
			setClickSelector(hatetimes_Tv, btn_icon_dislike_zero_selector);
		} else {
			Drawable btn_icon_dislike_selector = getResources().getDrawable(
					R.drawable.btn_icon_dislike_selector);
			setClickSelector(hatetimes_Tv, btn_icon_dislike_selector);
		}

		/** 踩的次数 */
		hatetimes_Tv.setText("踩(" + hatetimes + ")");

		/** 有效期 */
		validTime_Tv.setText(md.getValidTime() == null ? "暂无" : md
				.getValidTime());

		/** 打折内容 */
		if (!StringUtils.isBlank(md.getContent())) {
			coup_content_TV.setText(md.getContent());
		} else {
			coup_content_TV.setText("暂无");
		}

		/** 留言的次数 */
		if (!StringUtils.isBlank(md.getComments())) {
			comments_Tv.setText("(共" + md.getComments() + "条)");
		} else {
			comments_Tv.setText("(共0条)");
		}

		/** 绑定公司信息点 */
		bindShopData(md);

		// Thumbnails are bound only on the first response that has any images; later resumes only
		// refresh shareImgUrl, taken from the first image's middle size.
		if (md.getImages_urlArray() != null && md.getImages_urlArray().size() > 0) {
			images_urlArray = md.getImages_urlArray();
			
			 shareImgUrl = images_urlArray.get(0).getMiddle();
			if (!ifImageInit) {
				/** 列出一堆图片 */
				bindPictrueData(images_urlArray);
				ifImageInit = true;
			}
		}

	}

	/**
	 * 绑定图片信息
	 * 
	 * @param urls
	 */
	private void bindPictrueData(ArrayList<DisCountDetailBean.Images_url> urls) {

		/** 具体的优惠券图集 */
		final int size = urls.size();
		// Each image adds exactly one entry to bigImgUrls, using max if it is not blank and big
		// otherwise. The list index therefore matches the thumbnail index i passed to the gallery
		// on click.
		for (int i = 0; i < size; i++) {
			final String url = urls.get(i).getMiddle();
			String bigUrl = urls.get(i).getBig();

			String max = urls.get(i).getMax();
			if (!StringUtils.isBlank(max)) {
				bigImgUrls.add(max);
			} else {
				bigImgUrls.add(bigUrl);
			}


			ImageView vimg = new ImageView(this);

			// 动态生成图片
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mScreenWidth / 4, mScreenHeight/10);
			// The thumbnail is a quarter of the screen wide and a tenth high, for example 270 by
			// 192 pixels on a 1080 by 1920 screen. It has weight 1 and 10-pixel margins on every
			// side.
			lp.weight = 1;
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin = 10;
			lp.bottomMargin = 10;
			
			vimg.setLayoutParams(lp);
			// The default drawable is the background, so it shows while the picture loads and then
			// as a frame inside the 1-pixel padding.
			vimg.setBackgroundResource(R.drawable.icon_dld_default);
			vimg.setPadding(1, 1, 1, 1);
			vimg.setScaleType(ImageView.ScaleType.FIT_XY);
			vimg.setDrawingCacheEnabled(true);
			// 请求图片
			initImageView(url, vimg);
			// 布局添加图片
			image_root_Llyt.addView(vimg);

			final int position = i;
			// 点击图片
			vimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							StoreDeatailBigPhoto.class);
					// The full URL list and the tapped index are passed under bigimagelist and
					// position.
					intent.putStringArrayListExtra("bigimagelist", bigImgUrls);
					intent.putExtra("position", position);
					LogUtils.e(TAG, "bigImgUrls.size()=" + bigImgUrls.size());
					startActivity(intent);
				}
			});

		}

	}

	/**
	 * 加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 */
	private void initImageView(String imgUrl, ImageView view) {
		// BitmapUtils is created on first use and reused for later images. The display config is
		// rebuilt on each call with RGB_565, which uses two bytes per pixel instead of the four of
		// ARGB_8888 and drops alpha.
		if (mBitMapUtils == null) {
			mBitMapUtils = new BitmapUtils(this);
		}
		mBigPicDisplayConfig = new BitmapDisplayConfig();
		mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// 下载图片
		mBitMapUtils.display(view, imgUrl, mBigPicDisplayConfig);

	}

	/**
	 * Hides the store row when the store name is null or blank or the store id is 0; only
	 * otherwise is a click handler installed. Once the name is present, getStore_id is
	 * dereferenced, so the bean must then supply an id.
	 */
	private void bindShopData(final DisCountDetailBean md) {
		TextView store_title_Tv = (TextView) findViewById(R.id.store_title_Tv);
		RelativeLayout store_Rlyt = (RelativeLayout) findViewById(R.id.store_Rlyt);
		/** 获取公司名 */
		String storeName = md.getStore_name();

		if (storeName == null || storeName.trim().length() <= 0
				|| md.getStore_id().equals("0")) {
			store_Rlyt.setVisibility(RelativeLayout.GONE);
			return;
		} else {
			store_Rlyt.setVisibility(RelativeLayout.VISIBLE);
		}

		/** 公司名 */
		store_title_Tv.setText(storeName == null ? "暂无" : storeName);

		/** 公司点击事件 */
		store_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 商家id */
				String store_id = md.getStore_id();
				if (store_id != null) {
					Intent intent = new Intent();
					// 当前界面的缓存id(商家id)
					intent.putExtra("from_DiscountDetailActivity", store_id);
					intent.putExtra("from_DiscountDetailActivityX", md.getX());
					intent.putExtra("from_DiscountDetailActivityY", md.getY());
					intent.setClass(getApplicationContext(),
							BusinessDetails.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 跳转到地图点击响应处理，根据当前的经纬坐标定位到地图上
	 * 
	 */
	private void goToMapActivity(DisCountDetailBean md) {

		if (md != null) {

			/** 经度 */
			String x = md.getX();
			/** 纬度 */
			String y = md.getY();

			// Blank coordinates make the tap do nothing. Otherwise x is parsed as longitude and y
			// as latitude; a non-numeric value makes Double.parseDouble throw
			// NumberFormatException.
			if (StringUtils.isBlank(x) || StringUtils.isBlank(y)) {
			} else {
				MapBean mapBean = new MapBean();
				mapBean.setTitle(md.getTitle());
				// The parent category comes from init and stays null when the screen was opened
				// with only a string id extra.
				mapBean.setParentCategoryId(parentCategoryId);
				mapBean.setParentCategoryName(parentCategoryName);
				/** 商圈 */
				mapBean.setSnippet(md.getAddress());

				LocationBean locationBean = new LocationBean();
				// 经度
				double longitude = Double.parseDouble(x);
				// 纬度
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

	final class OnMyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Dispatches on view id. setListener registers this listener on seven views, and each
			// case here handles one of them.
			switch (v.getId()) {

			/** 当前界面---------文字内容的点击区域 */
			// !返回
			case R.id.back_Llyt:// 回退
				finish();
				break;
			// !写评论
			case R.id.write_comment:
				goToCommentActivity();
				break;

			// !地点
			case R.id.address_Rlyt:// 地点
				goToMapActivity(mDiscountDetailBean);
				break;
			// !电话
			case R.id.tele_Rlyt:// 电话
				/** 电话 */
				String number = telephone_number_Tv.getText().toString().trim();
				// The number is read back from the displayed text, so the 暂无 placeholder, shown
				// when the bean's phone is blank, is excluded here.
				if (number != null && number.length() > 0
						&& !number.equals("暂无") ) {
					dialTelephone(number);
				} else {}
				break;
			// ! 留言
			case R.id.comment_Rlyt:// 留言
				goToCommentListActivity();
				break;

			// !赞
			case R.id.love_Rlyt:// 赞
				/** 类型 */
				String lovetype = "support";
				/** 检查用户是否已经赞过 */
				String flag = PreferencesUtils.getString(
						DiscountDetailActivity.this, disid);
				// A null preference means no vote of either kind has been stored for this disid.
				if (flag == null) {
					requestLoveAndHate(disid, lovetype);
				} else {
					ToastUtils.showOnceToast(DiscountDetailActivity.this,
							"您已经表态过");
				}
				break;

			// !踩
			case R.id.hate_Rlyt:// 踩
				/** 类型 */
				String type = "against";
				/** 检查用户是否已经踩过 */
				String hateflag = PreferencesUtils.getString(
						DiscountDetailActivity.this, disid);
				if (hateflag == null) {
					requestLoveAndHate(disid, type);
				} else {
					ToastUtils.showOnceToast(DiscountDetailActivity.this,
							"您已经表态过");
				}
				break;
			}
		}

		/**
		 * 拨打电话
		 * 
		 * @param number
		 */
		private void dialTelephone(String number) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DiscountDetailActivity.this);
			// Spaces become commas, so either separator splits the text into choices: 0755-111
			// 0755-222 gives two items. The first is preselected and copied into telePhoneNum, so
			// confirming without a tap dials it.
			if (number.contains(" ")) {
				number = number.replaceAll(" ", ",");
			}
			if (number.contains(",")) {
				builder.setTitle("请选择");
				final String[] items = number.split(",");
				LogUtils.i(TAG, "items[0]=" + items[0] + "items.length=" + items.length);
				telePhoneNum = items[0];
				builder.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Each selection overwrites telePhoneNum, which the confirm button
								// reads when pressed.
								telePhoneNum = items[which];
							}
						});
			} else {
				telePhoneNum = number;
				builder.setMessage("确定拨打商家电话？");

			}

			builder.setPositiveButton(getString(R.string.confirm),
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtils.i(TAG, "telePhoneNum=" + telePhoneNum);
							Intent intent = new Intent();
							// ACTION_DIAL opens the dialer with the number filled in; it does not
							// place the call.
							Uri uri = Uri.parse("tel:" + telePhoneNum);
							intent.setAction(Intent.ACTION_DIAL);
							intent.setData(uri);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
		}

	}

	/**
	 * 动态显示图片
	 */
	private void setClickSelector(TextView view, Drawable drawable) {

		// setCompoundDrawables uses the drawable's own bounds, so they are set from its minimum
		// size first. The drawable goes left of the text, and the right, top and bottom slots are
		// cleared.
		Drawable mDrawable = drawable;
		/** 起始点 */
		mDrawable.setBounds(0 // 左
				, 0 // 上
				, mDrawable.getMinimumWidth() // 右
				, mDrawable.getMinimumHeight()); // 下

		view.setCompoundDrawables(mDrawable, null, null, null);
	}

	/**
	 * 跳转评论发表页面
	 */
	private void goToCommentActivity() {
		Intent intent = new Intent(getApplicationContext(),
				WriteCommentsActivity.class);
		// Both comment screens receive the discount id under disId.
		intent.putExtra("disId", disid);
		startActivity(intent);

	}

	/**
	 * 跳转评论列表页面
	 */
	private void goToCommentListActivity() {
		 Intent intent = new Intent(getApplicationContext(),
		 DiscountCommentListActivity.class);
		 intent.putExtra("disId", disid);
		 startActivity(intent);

	}

}
