/*
 * Shows the user's account page: balance, gold, star grade, nickname and avatar read from stored
 * preferences, plus a grid and rows of entries that each open another screen. The layout is
 * inflated once and cached; findViewById, setListener and init run in that order on first
 * inflation, so listeners bind to views that were already found. Each onResume rereads the stored
 * user through freshView and processData and, when a username exists, asks the server for user
 * info, redrawing once that succeeds. Every click first checks the in-memory username and sends
 * blank-username users to the login screen. init also starts a version check whose outcome is
 * saved as a preference flag.
 */
package com.welvemex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.balance.activity.UserBalanceActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.MyTicketsOrderActivity;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.AppInfoUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.view.CircleImageView;
import com.welvemex.common.view.MyGridView;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.activity.CommissionInfoActivity;
import com.welvemex.distribution.activity.GoodsDistributionActivity;
import com.welvemex.dividend.activity.Dividend;
import com.welvemex.gold.activity.MyGoldActivity;
import com.welvemex.hotel.activity.HotelOrdersActivity;
import com.welvemex.hsh.activity.OrderManageActivity2;
import com.welvemex.lightingpay.activity.MyLightingPay;
import com.welvemex.movie.activity.MyMovieTicketActivity;
import com.welvemex.recommend.activity.RecommendActivity;
import com.welvemex.redpacket.activity.RedPacketListActivity;
import com.welvemex.shop.MyDiscountComment;
import com.welvemex.shop.MyShopComment;
import com.welvemex.shop.activity.MyCashGiftActivity;
import com.welvemex.storeorder.activity.CouponExchangeActivity;
import com.welvemex.storeorder.activity.MyStoreOrderActivity;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.Dimension_codr;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MoreActivity;
import com.welvemex.ui.PeonyAirActivity;
import com.welvemex.ui.UserInfoActivity;
import com.welvemex.ui.adapter.PersonalCenterInfoAdpater;
import com.welvemex.ui.bean.CheckVersionResBean;
import com.welvemex.ui.bean.User;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserCenterInfoFragment extends BaseFragment implements
		View.OnClickListener {

	private Context ctx;
	private View layoutView;
	private MyGridView mGridView;

	/**
	 * Static, and replaced with a new loader each time processData finds a face URL.
	 */
	public static BitmapUtils bitmapUtils; // 第三方图片加载

	/**
	 * 用户信息类
	 */
	private User userInfos;

	private CircleImageView userimage_iv; // 用户头像

	private RelativeLayout enter_userinfo_Rlyt; // 进入用户信息

	private LinearLayout redpacket_caution_Lyt; // 红包提示

	private LinearLayout user_balances; // 用户余额

	private RelativeLayout distribution_commission_Rlyt; // 分销佣金

	private RelativeLayout coupon_exchange_Rlyt; // 优惠券兑换

	private RelativeLayout myself_collect_rlyt; // 收藏

	private RelativeLayout consumption_share_Rlyt; // 消费分红

	private RelativeLayout gold_registration_Rlyt; // 推荐注册

	private RelativeLayout more_Rlyt; // 更多

	private RelativeLayout my_business_comment_Rlyt; // 我的店铺评价

	private RelativeLayout my_discount_comment_Rlyt; // 我的折扣评价
	private RelativeLayout cash_gift_Rlyt; // 现金礼
	private RelativeLayout two_dimension_code_Rly; // 二维码
	private ImageView user_head_img; // 图像
	private ImageView user_grade_Iv; // 等级
	private TextView Login_tv; // 账号
	private TextView usermoney_tv; // 余额
	private TextView goods_distribution_Tv; // 商品分销
	private LinearLayout cash_gold_Tv; // 金币入口
	private TextView gold_Tv; // 金币

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 重写页面返回调用方法
	 */
	@Override
	public void onResume() {
		// freshView calls processData only when a username is stored, so this second call is what
		// redraws the views for a signed-out user.
		super.onResume();
		freshView();// 初始化视图
		processData();// 加载数据
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();

		// init, and with it the version request, runs only on the first inflation, not each time
		// the fragment's view is recreated.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_userinfo,
					container, false);

			findViewById();
			setListener();
			init();
		}
		// 已缓存的布局需先从原父视图中移除
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		// A view that still has a parent cannot be added to another; addView would throw
		// IllegalStateException.
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	protected void findViewById() {
		Login_tv = (TextView) layoutView.findViewById(R.id.login_tv);
		usermoney_tv = (TextView) layoutView.findViewById(R.id.usermoney_tv);
		user_grade_Iv = (ImageView) layoutView.findViewById(R.id.user_grade_Iv);
		user_head_img = (ImageView) layoutView.findViewById(R.id.user_head_img);
		cash_gift_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.cash_gift_Rlyt);
		my_discount_comment_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.my_discount_comment_Rlyt);
		my_business_comment_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.my_business_comment_Rlyt);
		mGridView = (MyGridView) layoutView.findViewById(R.id.entrance_gridview);
		userimage_iv = (CircleImageView) layoutView
				.findViewById(R.id.userimage_iv);
		enter_userinfo_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.enter_userinfo_Rlyt);
		redpacket_caution_Lyt = (LinearLayout) layoutView
				.findViewById(R.id.redpacket_caution_Lyt);
		myself_collect_rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.myself_collect_rlyt);
		distribution_commission_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.distribution_commission_Rlyt);
		goods_distribution_Tv = (TextView) layoutView
				.findViewById(R.id.goods_distribution_Tv);
		cash_gold_Tv = (LinearLayout) layoutView.findViewById(R.id.cash_gold_Tv);
		gold_Tv = (TextView) layoutView.findViewById(R.id.gold_Tv);
		gold_registration_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.gold_registration_Rlyt);
		consumption_share_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.consumption_share_Rlyt);
		two_dimension_code_Rly = (RelativeLayout) layoutView
				.findViewById(R.id.two_dimension_code_Rly);
		more_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.more_Rlyt);
		coupon_exchange_Rlyt = (RelativeLayout) layoutView
				.findViewById(R.id.coupon_exchange_Rlyt);
		user_balances = (LinearLayout) layoutView
				.findViewById(R.id.user_balances);
	}

	@Override
	protected void setListener() {
		Login_tv.setOnClickListener(this);
		cash_gift_Rlyt.setOnClickListener(this);
		my_discount_comment_Rlyt.setOnClickListener(this);
		my_business_comment_Rlyt.setOnClickListener(this);
		more_Rlyt.setOnClickListener(this);
		redpacket_caution_Lyt.setOnClickListener(this);
		userimage_iv.setOnClickListener(this);
		myself_collect_rlyt.setOnClickListener(this);
		user_head_img.setOnClickListener(this);
		// Grid clicks go by position, not view id, so the order of the adapter's cells decides
		// which screen opens.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				entranceClickEvent(position);
			}
		});

		distribution_commission_Rlyt.setOnClickListener(this);
		goods_distribution_Tv.setOnClickListener(this);
		cash_gold_Tv.setOnClickListener(this);
		gold_registration_Rlyt.setOnClickListener(this);
		consumption_share_Rlyt.setOnClickListener(this);
		two_dimension_code_Rly.setOnClickListener(this);
		coupon_exchange_Rlyt.setOnClickListener(this);
		user_balances.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Defaults to false when the key was never stored; the adapter receives the flag as given.
		boolean flightIsOnline = PreferencesUtils.getBoolean(ctx,
				"flightIsOnline", false);
		mGridView.setAdapter(new PersonalCenterInfoAdpater(getActivity(),
				flightIsOnline));
		requestAppVersion();

	}

	@Override
	public void onClick(View v) {
		// 未登录时统一跳转登录页
		if (StringUtils.isBlank(userInfos.username)) {
			// Only username is tested here, while processData uses id to decide which layout to
			// show.
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivity(intent);
			return;
		} else {
			// Each case starts one activity for the tapped view's id; ids not listed do nothing.
			switch (v.getId()) {

			case R.id.userimage_iv:
				// 用户信息

				Intent userinfo = new Intent();

				userinfo.setClass(ctx, UserInfoActivity.class);
				// Started with request code 101 so the returning result can be told apart from
				// others.
				startActivityForResult(userinfo, 101);
				break;
			case R.id.cash_gift_Rlyt:
				// 现金礼
				Intent cashIntent = new Intent();
				cashIntent.setClass(ctx, MyCashGiftActivity.class);
				startActivity(cashIntent);
				break;
			case R.id.my_discount_comment_Rlyt:
				// 折扣评价
				Intent discountIntent = new Intent();
				// The comment screens receive the user's id under the "userID" extra.
				discountIntent.putExtra("userID", userInfos.id);
				discountIntent.setClass(ctx, MyDiscountComment.class);
				startActivity(discountIntent);
				break;
			case R.id.my_business_comment_Rlyt:
				// 店铺评价
				Intent businessIntent = new Intent();
				businessIntent.putExtra("userID", userInfos.id);
				businessIntent.setClass(ctx, MyShopComment.class);
				startActivity(businessIntent);
				break;

			case R.id.distribution_commission_Rlyt:
				// 分销 佣金
				Intent commissionIntent = new Intent(ctx,
						CommissionInfoActivity.class);
				startActivity(commissionIntent);
				break;

			case R.id.goods_distribution_Tv:
				// 商品分销
				Intent distributionIntent = new Intent(ctx,
						GoodsDistributionActivity.class);
				startActivity(distributionIntent);
				break;

			case R.id.more_Rlyt:
				// 更多
				Intent More_intent = new Intent(ctx, MoreActivity.class);
				startActivity(More_intent);
				break;
			case R.id.user_head_img:
				// 头像
				if (StringUtils.isBlank(userInfos.username)) {
					Intent intentHead = new Intent(ctx, LoginActivity.class);
					startActivity(intentHead);
				}
				break;

			// removeUserInfo clears the stored user, but userInfos in memory is not reread here,
			// so the page changes only on the next processData, for example at the next onResume.
			case R.id.login_tv:
				// 个人中心页 点击退出

				PreferencesUtils.removeUserInfo(getActivity());

				if (StringUtils.isBlank(userInfos.username)) {
					Intent intent = new Intent(ctx, LoginActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.user_balances:
				/* 点击余额，传递余额 */

				Intent balanceIntent = new Intent();
				// The balance string is passed as shown, under the "my_balance" extra.
				balanceIntent.putExtra("my_balance", userInfos.money);
				balanceIntent.setClass(ctx, UserBalanceActivity.class);
				startActivity(balanceIntent);

				break;
			case R.id.redpacket_caution_Lyt:
				/* 红包界面 */

				Intent redpacketIntent = new Intent();
				redpacketIntent.setClass(ctx, RedPacketListActivity.class);
				startActivity(redpacketIntent);

				break;
			case R.id.cash_gold_Tv:
				/* 我的金币 */

				Intent goldIntent = new Intent();
				goldIntent.setClass(ctx, MyGoldActivity.class);
				startActivity(goldIntent);
				break;
			case R.id.consumption_share_Rlyt:
				// 消费分红
				Intent consumption_intent = new Intent(ctx, Dividend.class);
				startActivity(consumption_intent);
				break;
			case R.id.gold_registration_Rlyt:
				Intent intentRecommend = new Intent(ctx, RecommendActivity.class);
				startActivity(intentRecommend);
				break;
			case R.id.coupon_exchange_Rlyt:
				/* 优惠券兑换 */
				Intent coupon_intent = new Intent(ctx,
						CouponExchangeActivity.class);
				startActivity(coupon_intent);
				break;
			case R.id.two_dimension_code_Rly:
				/* 我的二维码 */
				Intent Dimension_intent = new Intent(ctx, Dimension_codr.class);
				startActivity(Dimension_intent);

				break;
			case R.id.myself_collect_rlyt:
				/* 收藏 */
				Intent collect = new Intent();
				collect.setClass(ctx, CollectActivity.class);
				startActivity(collect);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Draws from the cached stored user first, then requests fresh user info for that username and
	 * redraws when it succeeds.
	 */
	private void freshView() {

		// 数据
		userInfos = PreferencesUtils.getUserInfo(ctx);
		if (userInfos != null && !StringUtils.isBlank(userInfos.username)) {
			processData();
			RequestGetUserInfo.requestUserInfo(getActivity(),
					userInfos.username, new RequestGetUserInfo.CusHttpRequestListener() {
						@Override
						public void responseSuccess() {
							LogUtils.e(TAG, "返回用户....");
							// The reply can arrive after the fragment has left its activity;
							// getActivity is then null and the views must not be touched.
							if (getActivity() == null) {
								return;
							}
							processData();// 加载数据
						}
					});
		}
	}

	/**
	 * Rereads preferences instead of trusting userInfos, so data saved elsewhere since the last
	 * draw is shown. A non-null id shows the info row and grade icon and makes the account text
	 * unclickable; a null id hides both and makes it clickable.
	 */
	private void processData() {
		userInfos = PreferencesUtils.getUserInfo(getActivity());

		if (userInfos.id != null) {

			enter_userinfo_Rlyt.setVisibility(View.VISIBLE);
			user_grade_Iv.setVisibility(View.VISIBLE);
			Login_tv.setClickable(false);
		} else {

			enter_userinfo_Rlyt.setVisibility(View.GONE);
			Login_tv.setClickable(true);
			user_grade_Iv.setVisibility(View.GONE);

		}
		setUserInfo();
		setAccountName(userInfos.nickname);
		// The face value is URL-decoded before loading, for example "%2F" becomes "/". The
		// placeholder shows while loading and on failure, and RGB_565 uses two bytes per pixel
		// instead of four for ARGB_8888.
		if (userInfos.face != null) {

			String imgUrl = URLDecoder.decode(userInfos.face);
			LogUtils.i(TAG, "userInfos.face;=" + userInfos.face + "----解密后的imgUrl="
					+ imgUrl);
			bitmapUtils = new BitmapUtils(ctx);
			bitmapUtils.configDefaultLoadingImage(R.drawable.bg_user_face); // 默认图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_user_face); // 默认图片
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(userimage_iv, imgUrl);
		}

	}

	/**
	 * A blank money of null or spaces shows "0.00元"; money "25.5" shows "25.5元". A blank
	 * gold_total shows "0".
	 */
	private void setUserInfo() {
		if (StringUtils.isBlank(userInfos.money)) {
			usermoney_tv.setText("0.00元");
		} else {
			usermoney_tv.setText(new StringBuilder(userInfos.money).append("元")
					.toString());
		}
		if (StringUtils.isBlank(userInfos.gold_total)) {
			gold_Tv.setText("0");
		} else {
			gold_Tv.setText(userInfos.gold_total);
		}

		// Only grades 1 to 5 set an icon; "0" or "7" leave whatever image the view already had.
		if (userInfos.grade != null && !("".equals(userInfos.grade))) {
			switch (Integer.parseInt(userInfos.grade)) {
			case 1:
				user_grade_Iv.setImageResource(R.drawable.icon_one_star);
				break;
			case 2:
				user_grade_Iv.setImageResource(R.drawable.icon_two_star);
				break;
			case 3:
				user_grade_Iv.setImageResource(R.drawable.icon_three_star);
				break;
			case 4:
				user_grade_Iv.setImageResource(R.drawable.icon_four_star);
				break;
			case 5:
				user_grade_Iv.setImageResource(R.drawable.icon_five_star);
				break;
			default:
				break;
			}
		}

		setAccountName(userInfos.nickname);
	}

	/**
	 * With a blank nickname and null id the text becomes a tappable login prompt; with a blank
	 * nickname and an id it shows a fixed name; otherwise it shows the nickname.
	 */
	private void setAccountName(String nickname) {

		if (StringUtils.isBlank(nickname)) {
			if (userInfos.id == null) {
				Login_tv.setClickable(true);
				Login_tv.setText("点击登录");
			} else {
				Login_tv.setText("店连店");

			}

		} else {
			Login_tv.setText(StringUtils.nullStrToEmpty(nickname));
		}

	}

	/**
	 * 获取安卓版本信息
	 */
	private void requestAppVersion() {
		// Queued on the application's shared Volley queue, which delivers the reply on the main
		// thread. Errors are only logged, so the stored update flag keeps its earlier value.
		EncryptGetRequest req = new EncryptGetRequest("http://api.shop-app.example/?act=api&op=checkAndroidVersion",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							CheckVersionResBean mCheckVersionResBean = CheckVersionResBean
									.parse(response);
							processCheckVersion(mCheckVersionResBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req);
	}

	/**
	 * Compares the installed versionCode with the server's number. With installed 12 and server
	 * "15", 12 < 15 stores isVersionUpdates = true; with server "12" it stores false. A blank
	 * version leaves the flag unchanged.
	 */
	private void processCheckVersion(CheckVersionResBean mCheckVersionResBean) {
		int now_version = AppInfoUtil.getVersionCode(ctx);// 当前版本
		String version = mCheckVersionResBean.getVersion();

		if (!StringUtils.isBlank(version)) {
			int net_version = Integer.parseInt(version);
			if (now_version < net_version) {
				PreferencesUtils.putBoolean(ctx, "isVersionUpdates", true); // 需要更新

			} else {
				PreferencesUtils.putBoolean(ctx, "isVersionUpdates", false); // 不需要更新

			}

		}

	}

	/**
	 * 入口点击事件
	 * 
	 */
	private void entranceClickEvent(int position) {
		// Positions 0–6 match the cells of PersonalCenterInfoAdpater (6 is the flight cell). Any
		// other position does nothing.
		if (StringUtils.isBlank(userInfos.username)) {
			// A blank username opens login for every grid cell, whatever the position.
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivity(intent);
			return;
		} else {
			// The switch handles positions 0 through 8, listed out of order; any other position
			// opens nothing.
			switch (position) {
			case 0:
				// 商城订单

				Intent Mystoreintent = new Intent(ctx, MyStoreOrderActivity.class);
				startActivity(Mystoreintent);
				break;
			case 1:
				// 闪电付

				Intent Mylightingintent = new Intent(ctx, MyLightingPay.class);
				startActivity(Mylightingintent);
				break;
			case 2:
				// 我的订单
				Intent intent2 = new Intent(ctx, MyOrderActivity.class);
				startActivity(intent2);
				break;

			case 3:
				// 我的酒店订单

				Intent intent = new Intent(ctx, HotelOrdersActivity.class);
				startActivity(intent);

				break;
			case 4:
				// 我的电影票
				Intent movieTicketIntent = new Intent(ctx,
						MyMovieTicketActivity.class);
				startActivity(movieTicketIntent);

				break;
			case 5:
				// 我的演出门票
				Intent ticketIntent = new Intent(ctx,
						MyTicketsOrderActivity.class);
				startActivity(ticketIntent);
				break;
			case 8:
				// 订单管理
				Intent intent3 = new Intent(ctx, OrderManageActivity2.class);
				startActivity(intent3);
				break;
			case 7:
				// 红包列表
				Intent redpacketIntent = new Intent();
				redpacketIntent.setClass(ctx, RedPacketListActivity.class);
				startActivity(redpacketIntent);
				break;
			case 6:
				/* 飞机票 */

				Intent intent4 = new Intent(ctx, PeonyAirActivity.class);
				// The flight screen is not given a fixed page; it receives the order-list address
				// under the "url" extra.
				intent4.putExtra("url",
						"http://m.shop-app.example/index.php?act=airplane&op=orderList");
				startActivity(intent4);

				break;
			default:
				break;

			}
		}

	}

}
