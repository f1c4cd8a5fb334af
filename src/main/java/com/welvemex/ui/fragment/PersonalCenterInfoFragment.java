/*
 * Builds and refreshes the personal-center screen: the layout is inflated and wired once, and the
 * order-entrance grid is filled and the app version checked at that time. Each onResume reloads
 * the stored user from preferences. With a blank username the screen shows the logged-out layout
 * with the stored money and score; otherwise user info is requested from the server, and on
 * success processData rereads preferences and redraws the panels, name and avatar. Click handlers
 * send a logged-out user to login and otherwise open the matching screen. The exit button posts a
 * logout request whose success clears the stored user and redraws through processData.
 */
package com.welvemex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.MyTicketsOrderActivity;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.AppInfoUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.CircleImageView;
import com.welvemex.common.view.MyGridView;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.activity.CommissionInfoActivity;
import com.welvemex.distribution.activity.GoodsDistributionActivity;
import com.welvemex.distribution.activity.RewardDetailActivity;
import com.welvemex.distribution.sharedialog.RecommendDialog;
import com.welvemex.hotel.activity.HotelNonLoginActivity;
import com.welvemex.hotel.activity.HotelOrdersActivity;
import com.welvemex.hsh.activity.OrderManageActivity2;
import com.welvemex.issuediscount.activity.IProductDiscountActivity;
import com.welvemex.more.MoreActivity;
import com.welvemex.movie.activity.MyMovieTicketActivity;
import com.welvemex.redpacket.activity.RedPacketListActivity;
import com.welvemex.shop.MyDiscountComment;
import com.welvemex.shop.MyShopComment;
import com.welvemex.shop.activity.IntegralShopActivity;
import com.welvemex.shop.activity.MyCashGiftActivity;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.PeonyAirActivity;
import com.welvemex.ui.UserInfoActivity;
import com.welvemex.ui.adapter.PersonalCenterInfoAdpater;
import com.welvemex.ui.bean.CheckVersionResBean;
import com.welvemex.ui.bean.LoginOutResBean;
import com.welvemex.ui.bean.User;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalCenterInfoFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Tag for every log call in this class.
	 */
	private static final String TAG = PersonalCenterInfoFragment.class.getSimpleName();
	private TextView username_img_tv;//用户名
	private TextView usermoney_tv;//剩余金额额度
	/**
	 * Static, so it is shared by all instances of this fragment; processData replaces it with a
	 * new instance each time an avatar is loaded.
	 */
	public  static BitmapUtils bitmapUtils;
	private CircleImageView userimage_iv;//用户头像
	private RelativeLayout my_issue_discount_Rlyt;//已发布的打折
	private ImageView more_Iv;//更多
	private RelativeLayout cash_gift_Rlyt;//代金抵扣券
	private RelativeLayout my_discount_comment_Rlyt;//我的打折评论
	private RelativeLayout my_business_comment_Rlyt;//我的商家点评
	private RelativeLayout recommend_reward_Rlyt;//推荐奖励
	private Button login_Btn;//登入
	private Button exit_Btn;//登出
	private MyGridView mGridView;//订单入口
	private TextView recommend_register_Tv;//推荐注册
	private RelativeLayout distribution_commission_Rlyt;//分销佣金
	private TextView goods_distribution_Tv;//商品分销
	private TextView integral_Tv;//赚积分分数
	private TextView cash_gift_Tv;//赚积分Button
	private ScrollView container_ScrollView;
	private RelativeLayout login_Rl;
	private RecommendDialog mRecommendDialog;
	private RelativeLayout enter_userinfo_Rlyt;//详细信息
	private LinearLayout goback_rl;
	private ImageView new_version_caution_Iv;//新版本更新提示
	private Context ctx;
	/**
	 * Read only by mUIhandler's UPDATE_USERINFO_SUCCESS case; while it is null that case changes
	 * nothing.
	 */
	private String modifiedField;// 修改字段key
	/**
	 * Reloaded from preferences by freshView and processData; read by the click handlers,
	 * setAccountName and requestLogout.
	 */
	private User userInfos;// 个人信息
	/**
	 * Cached so that inflation, view lookup, listener setup and init run only once, even when
	 * onCreateView is called again.
	 */
	private View layoutView;
	private ProgressDialog loginWaitDialog;
	/**
	 * Message code that mUIhandler treats as a finished field update.
	 */
	public final int UPDATE_USERINFO_SUCCESS = 20002;
	/**
	 * Set in init from the host activity's "isfirst" intent extra, defaulting to false.
	 */
	private Boolean isfirst = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();
		// Only the first call builds the view; later calls reuse the same views, which keep their
		// listeners and grid adapter.
		if(layoutView == null){
			layoutView = inflater.inflate(R.layout.activity_personalcenter, container, false);
			findViewById();
			setListener();
			init();
		}
		
		
		// The cached view may still be attached to a previous container. Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached before being returned.
		ViewGroup parent = (ViewGroup) layoutView.getParent();  
        if (parent != null) {  
            parent.removeView(layoutView);  
        }  
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login or logout done in another activity shows
		// up here.
		freshView();
	}
	
	/**
	 * 查找控件
	 */
	protected void findViewById() {
		container_ScrollView = (ScrollView)layoutView.findViewById(R.id.container_ScrollView);
		userimage_iv = (CircleImageView)layoutView.findViewById(R.id.userimage_iv);
		username_img_tv = (TextView)layoutView.findViewById(R.id.username_img_tv);
		usermoney_tv = (TextView)layoutView.findViewById(R.id.usermoney_tv);
		exit_Btn = (Button)layoutView.findViewById(R.id.exit_Btn);
		more_Iv = (ImageView)layoutView.findViewById(R.id.more_Iv);
		new_version_caution_Iv = (ImageView)layoutView.findViewById(R.id.new_version_caution_Iv);
		integral_Tv = (TextView)layoutView.findViewById(R.id.integral_Tv);
		cash_gift_Tv = (TextView)layoutView.findViewById(R.id.cash_gift_Tv);//赚积分
		my_issue_discount_Rlyt = (RelativeLayout)layoutView.findViewById(R.id.my_issue_discount_Rlyt); //我的优惠券
		
		enter_userinfo_Rlyt = (RelativeLayout)layoutView.findViewById(R.id.enter_userinfo_Rlyt);//详细信息
		my_discount_comment_Rlyt = (RelativeLayout)layoutView.findViewById(R.id.my_discount_comment_Rlyt);
		my_business_comment_Rlyt = (RelativeLayout)layoutView.findViewById(R.id.my_business_comment_Rlyt);
		cash_gift_Rlyt = (RelativeLayout)layoutView.findViewById(R.id.cash_gift_Rlyt);
		login_Rl = (RelativeLayout)layoutView.findViewById(R.id.login_Rl);
		login_Btn = (Button)layoutView.findViewById(R.id.login_Btn);
		mGridView = (MyGridView) layoutView.findViewById(R.id.entrance_gridview);
		// A transparent selector hides the default highlight drawn on a pressed grid item.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		recommend_register_Tv = (TextView) layoutView.findViewById(R.id.recommend_register_Tv);
		goods_distribution_Tv = (TextView) layoutView.findViewById(R.id.goods_distribution_Tv);
		recommend_reward_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.recommend_reward_Rlyt);
		distribution_commission_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.distribution_commission_Rlyt);
	}

	@Override
	protected void setListener() {
		login_Btn.setOnClickListener(this);
		// Exit, more and goods distribution use their own listeners, so they bypass the login
		// check at the top of onClick.
		exit_Btn.setOnClickListener(exitOnClickListener);
		more_Iv.setOnClickListener(moreActOnClickListener);
		my_issue_discount_Rlyt.setOnClickListener(this);//我的邮券
		cash_gift_Tv.setOnClickListener(this);
		enter_userinfo_Rlyt.setOnClickListener(this);
		userimage_iv.setOnClickListener(this);
		my_discount_comment_Rlyt.setOnClickListener(this);
		my_business_comment_Rlyt.setOnClickListener(this);
		cash_gift_Rlyt.setOnClickListener(this);
		// Grid taps are routed by item position rather than by view id.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				entranceClickEvent(position);
			}
		});
		recommend_register_Tv.setOnClickListener(this);
		goods_distribution_Tv.setOnClickListener(distributionOnClickListener);
		recommend_reward_Rlyt.setOnClickListener(this);
		distribution_commission_Rlyt.setOnClickListener(this);
	}

	/**
	 * @Description: 初始化操作
	 */
	protected void init() {
		// Preference flag (default false) that is passed to the grid adapter together with the
		// activity.
		boolean flightIsOnline = PreferencesUtils.getBoolean(ctx, "flightIsOnline", false);
		isfirst = getActivity().getIntent().getBooleanExtra("isfirst", false);
		PersonalCenterInfoAdpater adapter = null;
		adapter = new PersonalCenterInfoAdpater(getActivity(),flightIsOnline);	
		mGridView.setAdapter(adapter);
		// The version check runs only from here, so once per cached layout and not on every
		// resume.
		requestAppVersion();
	}
	/**
	 * @Description: 跳转页面事件
	 * @param position
	 * @return void
	 */
	private void entranceClickEvent(int position) {
		// Logged out: position 1 opens the non-login hotel screen and every other position opens
		// login. For example, tapping position 3 opens LoginActivity, not the ticket orders
		// screen.
		if(StringUtils.isBlank(userInfos.username)){
			Intent intent ;
			if (position == 1) {
				intent = new Intent(ctx, HotelNonLoginActivity.class);
			}else{
				intent = new Intent(ctx, LoginActivity.class);
			}
			startActivity(intent);
		}else{
			Intent intent = null;
			// Positions are grid indices, so this mapping depends on the item order of
			// PersonalCenterInfoAdpater; positions outside 0 to 6 do nothing.
			switch (position) {
			case 0:
				intent = new Intent(ctx,MyOrderActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(ctx, HotelOrdersActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(ctx, MyMovieTicketActivity.class);
				startActivity(intent);
				break;
			case 3 :
				intent = new Intent(ctx, MyTicketsOrderActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent =  new Intent(ctx, OrderManageActivity2.class);
				startActivity(intent);
				break;
			case 5 :
				intent = new Intent();
				intent.setClass(ctx, RedPacketListActivity.class);
				startActivity(intent);				
				break;
			case 6 :
				intent = new Intent(ctx, PeonyAirActivity.class);
				// This order screen receives the page it should load through the "url" extra.
				intent.putExtra("url", "http://m.shop-app.example/index.php?act=airplane&op=orderList");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	/**  
	 * @Description: 刷新用户信息显示
	 * @return void
	 */
	 private void freshView() {
		// If no user is stored, this method changes nothing on screen.
		userInfos = PreferencesUtils.getUserInfo(ctx);
		if (userInfos != null) {
			if(StringUtils.isBlank(userInfos.username)){
				// The layout is flipped only when the exit button is visible, that is, when the
				// screen was last showing the logged-in state.
				if(exit_Btn.getVisibility() == View.VISIBLE){
					login_Rl.setVisibility(View.VISIBLE);
					enter_userinfo_Rlyt.setVisibility(View.GONE);
					exit_Btn.setVisibility(View.GONE);
				}		
				

				// A blank money value shows "0.00元"; otherwise the stored text is shown with 元
				// appended, so "12.5" becomes "12.5元". The score below follows the same rule with
				// 分 and a default of "0分".
				if(StringUtils.isBlank(userInfos.money)){
					usermoney_tv.setText("0.00元");
				}else{
					usermoney_tv.setText(userInfos.money+"元");
				}
				if(StringUtils.isBlank(userInfos.score)){
					integral_Tv.setText("0分");
				}else{
					integral_Tv.setText(userInfos.score+"分");
				}
			}else{
				//请求用户信息
				RequestGetUserInfo.requestUserInfo(getActivity(), userInfos.username, new RequestGetUserInfo.CusHttpRequestListener() {
					@Override
					public void responseSuccess() {
						LogUtils.e(TAG, "返回用户....");
						processData();
					}

				});

			}
		}
	

	}

	/**
	 * Opens MoreActivity without any login check.
	 */
	View.OnClickListener moreActOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 更多跳转事件
			Intent moreIntent = new Intent(ctx, MoreActivity.class);
			startActivity(moreIntent);
		}
	};
	
	/**
	 * Opens goods distribution without any login check.
	 */
	View.OnClickListener distributionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 商品分销跳转事件
			Intent distributionIntent = new Intent(ctx, GoodsDistributionActivity.class);
			startActivity(distributionIntent);
		}
	};

	@Override
	public void onClick(View v) {
	    // Every view routed here, login_Btn included, opens the login screen while the username is
	    // blank; the switch runs only for a logged-in user.
	    if(StringUtils.isBlank(userInfos.username)){
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivity(intent);
		}else {
			switch (v.getId()) {
			case R.id.userimage_iv:
				// 跳转到用户信息
				Intent userinfo = new Intent();
				userinfo.setClass(ctx, UserInfoActivity.class);
				// Request code 101 is the one onActivityResult checks for when it reads back the
				// edited nickname.
				startActivityForResult(userinfo, 101);
				break;
				
				
				
			case R.id.login_Btn:
				// Reached only with a non-blank username. It removes the stored user, but
				// userInfos keeps its previous value until the next reload.
				PreferencesUtils.removeUserInfo(getActivity());
				if(StringUtils.isBlank(userInfos.username)){
					Intent intent = new Intent(ctx, LoginActivity.class);
					startActivity(intent);
				}
				
				
				break;
			
			case R.id.cash_gift_Tv:
				Intent cashGiftIntent = new Intent();
				cashGiftIntent.setClass(ctx, IntegralShopActivity.class);
				startActivity(cashGiftIntent);
				break;
				
				
			case R.id.cash_gift_Rlyt:
				Intent cashGiftIntent2 = new Intent();
				cashGiftIntent2.setClass(ctx, MyCashGiftActivity.class);
				startActivity(cashGiftIntent2);
				break;
				
			case R.id.my_issue_discount_Rlyt: //我的优惠券
				Intent issueDiscountIntent = new Intent(ctx, IProductDiscountActivity.class);
				startActivity(issueDiscountIntent);
				break;
				
				
			case R.id.my_discount_comment_Rlyt:
				Intent discountIntent = new Intent();
				// Both comment screens receive the user's id under "userID".
				discountIntent.putExtra("userID", userInfos.id);
				discountIntent.setClass(ctx, MyDiscountComment.class);
				startActivity(discountIntent);
				break;
				
			case R.id.my_business_comment_Rlyt:
				Intent businessIntent = new Intent();
				businessIntent.putExtra("userID", userInfos.id);
				businessIntent.setClass(ctx, MyShopComment.class);
				startActivity(businessIntent);
				break;
			case R.id.recommend_reward_Rlyt:
				Intent rewardIntent = new Intent(ctx, RewardDetailActivity.class);
				startActivity(rewardIntent);
				break;
				
			case R.id.recommend_register_Tv:
				// Recommending registration needs a bound phone. A blank tel shows a toast and
				// opens the phone-binding screen instead of the share dialog.
				if(StringUtils.isBlank(userInfos.tel)){
					ToastUtils.showOnceToast(getActivity(), "推荐注册需要绑定手机哦!");
					Intent intent = new Intent(getActivity(), BoundPhoneNumberActivity.class);
					startActivity(intent);
				}else {
					showShareDialog();
				}
				break;
			case R.id.distribution_commission_Rlyt:
				Intent intent = new Intent(ctx, CommissionInfoActivity .class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 分享信息
	 */
	private void showShareDialog() {
		// The dialog is created on first use and then reused. Because it is shown only when not
		// already showing, repeated taps do not open it twice.
		if(mRecommendDialog == null){
			mRecommendDialog = new RecommendDialog(getActivity(), R.style.ShareDialog);
		}
		if (!mRecommendDialog.isShowing()) {
			mRecommendDialog.showRequestDialog(userInfos.id,"这个软件可以查到很全的打折促销哦!", "");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG,"onActivityResult.........resultCode=="+resultCode +"  requestCode="+requestCode);
		// Only result code 128 together with request code 101 updates the name, taken from the
		// "nickname" extra.
		if(resultCode == 128) {
			if(requestCode ==101) {
				String nickname = data.getStringExtra("nickname");
				setAccountName(nickname);
			}
		}
	}
	    
	/**
	 * A blank nickname shows the username plus a fixed suffix, or the suffix alone if no user is
	 * loaded. Otherwise the nickname is shown followed by 的 and the same suffix.
	 */
	private void setAccountName(String nickname) {
		if(StringUtils.isBlank(nickname)){
			if(userInfos != null){
				username_img_tv.setText(userInfos.username+"店连店");
			}else{
				username_img_tv.setText("店连店");
			}
		}else{
			username_img_tv.setText(StringUtils.nullStrToEmpty(nickname)+"的店连店");

		}
	}

	View.OnClickListener exitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestLogout();
		}
	};

	@SuppressLint("NewApi") 
	protected void requestLogout() {
		// The progress dialog is shown before the request, and both the success and error
		// callbacks dismiss it.
		initProgressDialog();
		// Logout is keyed by the token of the user loaded at the last refresh.
		HashMap<String, String> params = RequestParamsHelper.getLogoutParams(userInfos.token);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"http://api.shop-app.example/?act=member&op=logout", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							LoginOutResBean mLoginOutResBean = LoginOutResBean.parse(response);
							// Only sta "1" counts as success. Any other value, or a null response,
							// leaves the stored user and the screen unchanged apart from the
							// dismissed dialog.
							if (mLoginOutResBean.getSta() != null && mLoginOutResBean.getSta().equals("1")) {
								// On success every activity except MainActivity is closed and the
								// stored user is removed. "setCurrendIndex" is reset to 0 and
								// "isResume" is set to true, the page is scrolled to the top, and
								// processData then redraws from the now-cleared preferences.
								AppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
								User userInfo = PreferencesUtils.getUserInfo(ctx);
								LogUtils.i(TAG, userInfo.toString());
								PreferencesUtils.removeUserInfo(ctx);
								PreferencesUtils.putInt(ctx, "setCurrendIndex", 0);
								PreferencesUtils.putBoolean(ctx, "isResume", true);
								container_ScrollView.scrollTo(0, 0);
								ToastUtils.showShortToast(ctx, "退出登录");
								processData();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						// Network failures keep the user logged in and only show the shared
						// network-error text.
						ToastUtils.showOnceToast(ctx, getString(R.string.network_error));
					}
				});
		// Unlike the version request, this one is queued with the fragment as a second argument.
		BaseApplication.getInstance().addToRequestQueue(req,this);
	}

	/**
	 * @Description: 处理返回数据
	 * @return void
	 */
	private void processData() {
		// Rereads preferences instead of taking data from a caller, which lets the user-info
		// refresh, logout and mUIhandler all share this redraw.
		userInfos = PreferencesUtils.getUserInfo(getActivity());
		// The same test as elsewhere: a non-blank username means logged in, so the login panel
		// hides and the detail panel and exit button appear.
		if(!StringUtils.isBlank(userInfos.username)){
			login_Rl.setVisibility(View.GONE);
			enter_userinfo_Rlyt.setVisibility(View.VISIBLE);
			exit_Btn.setVisibility(View.VISIBLE);
		}else{

			login_Rl.setVisibility(View.VISIBLE);
			enter_userinfo_Rlyt.setVisibility(View.GONE);
			exit_Btn.setVisibility(View.GONE);
		}

		if(StringUtils.isBlank(userInfos.money)){
			usermoney_tv.setText("0.00元");
		}else{
			usermoney_tv.setText(userInfos.money+"元");
		}
		if(StringUtils.isBlank(userInfos.score)){
			integral_Tv.setText("0分");
		}else{
			integral_Tv.setText(userInfos.score+"分");
		}
		setAccountName(userInfos.nickname);
		// The avatar is loaded only when a face value is stored. It is URL-decoded first, so "%2F"
		// becomes "/".
		if (userInfos.face != null) {
			String imgUrl = URLDecoder.decode(userInfos.face);
			LogUtils.i(TAG, "userInfos.face;=" + userInfos.face + "----解密后的imgUrl=" + imgUrl);
			bitmapUtils = new BitmapUtils(ctx);
			// The same drawable serves as both the loading and the failure image. RGB_565 stores 2
			// bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
			bitmapUtils.configDefaultLoadingImage(R.drawable.bg_user_face);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_user_face);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(userimage_iv, imgUrl);
		}

	}

	// 检查新版本
	private void requestAppVersion() {
		// The version check sends no parameters, and its failures are only logged.
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.shop-app.example/?act=api&op=checkAndroidVersion",
				
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							CheckVersionResBean mCheckVersionResBean = CheckVersionResBean.parse(response);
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
	 * @Description: 检测版本号
	 * @param mCheckVersionResBean
	 * @return void
	 */
	private void processCheckVersion(CheckVersionResBean mCheckVersionResBean) {
		// Compares the installed integer version code with the server's version string.
		// Integer.parseInt throws NumberFormatException if that string is not a plain integer.
		int now_version = AppInfoUtil.getVersionCode(ctx);
		String version = mCheckVersionResBean.getVersion();
		if (!StringUtils.isBlank(version)) {
			int net_version = Integer.parseInt(version);
			// For example, installed 15 and server 16 sets "isVersionUpdates" to true and shows
			// the badge; 16 against 16 clears both. A blank version leaves the flag and badge as
			// they were.
			if (now_version < net_version) {
				PreferencesUtils.putBoolean(ctx, "isVersionUpdates", true);
				new_version_caution_Iv.setVisibility(View.VISIBLE);
			} else {
				new_version_caution_Iv.setVisibility(View.GONE);
				PreferencesUtils.putBoolean(ctx, "isVersionUpdates", false);
			}
		}

	}

	/**
	 * Every message dismisses the progress dialog before the switch. Code 1 redraws, 32 toasts the
	 * string in obj if present, 3 shows the network-error text, and UPDATE_USERINFO_SUCCESS
	 * applies a field edit.
	 */
	private final Handler mUIhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			dismissProgressDialog();
			switch (msg.what)
			{
			case 1:
				processData();
				 break;
			
			case 32:
				String errorMsg = (String)msg.obj;
				if (errorMsg != null) {
					ToastUtils.showShortToast(ctx, errorMsg);
				}
				break;
			case 3:
				ToastUtils.showOnceToast(ctx, getString(R.string.network_error));
				break;
			case UPDATE_USERINFO_SUCCESS :
				String content = (String)msg.obj;
				if((modifiedField != null) && (content != null))
				{
					// Only "nickName" changes the in-memory user, but any non-null field and
					// content pair causes userInfos to be saved back to preferences.
					if (modifiedField.equals("nickName")){
						userInfos.nickname = content;
						setAccountName(userInfos.nickname);
					}
					PreferencesUtils.saveUserInfo(ctx,userInfos);
				}
				break;
			}

		}
	};
}
