/*
 * Runs the app's main screen. It swaps three layout-declared fragments behind a bottom tab bar,
 * and opens a fan-out arc menu whose expansion blurs the screen behind it. It also shows badges
 * for a newer app version and for a changed red-packet count. onCreate must call findViewById
 * before init and setListener, because both use the views it caches. init builds the menu, caches
 * the fragments into the static mFragments, selects tab 0 and registers two receivers; onDestroy
 * unregisters them. The VoIP callbacks drive a chain of dialogs and a shared two-minute resend
 * countdown, mSendTimer.
 */
package com.welvemex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.db.common.TAStringUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.config.Constant;
import com.welvemex.common.db.CityDAO;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.request.RequestVoipInfo;
import com.welvemex.common.request.RequestVoipRegister;
import com.welvemex.common.request.RequestVoipVcode;
import com.welvemex.common.util.AppInfoUtil;
import com.welvemex.common.util.Blur;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ScreenUtil;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ArcMenu;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.sharedialog.RecommendDialog;
import com.welvemex.mall.activity.MallActivity;
import com.welvemex.movie.activity.MovieCityDAO;
import com.welvemex.shop.activity.IntegralShopActivity;
import com.welvemex.ui.bean.CheckVersionResBean;
import com.welvemex.ui.bean.User;
import com.welvemex.update.UpdateService;
import com.welvemex.zxing.CaptureActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Implements the three VoIP request callbacks so the request helpers report back here; every
 * callback ends the progress dialog, either directly or through showToastTips.
 */
public class MainActivity extends BaseFragmentActivity implements
		RequestVoipInfo.VoipInfoRequestCallBack, RequestVoipVcode.VoipVcodeRequestCallBack,
		RequestVoipRegister.VoipRegisterCallBack {
	private static final String TAG = MainActivity.class.getSimpleName();
	private ImageView new_version_caution_Iv;
	private ImageView redpacket_caution_Iv;
	/**
	 * Static, so the fragment array and the tab indices are shared by every instance and outlive a
	 * recreated activity; curentlay is the visible tab (0 to 2), and older is the previous one,
	 * set only by tab taps.
	 */
	public static Fragment[] mFragments;
	public static int curentlay = 0;
	public static int older = 0;

	/**
	 * Time of the back press that last showed the exit prompt; appExit compares the next press
	 * against it.
	 */
	private long exitTime = 0;

	private ArcMenu mArcMenu;
	/**
	 * getChildViews makes one menu item per entry in this order, and onItemClick switches on
	 * positions 0 to 4, so the length and order must stay in step with those cases.
	 */
	private static int[] MENU_DRAWABLES = new int[] {
			R.drawable.menu_item_recommend_selector,
			R.drawable.menu_item_card_selector,
			R.drawable.menu_item_gift_selector,
			R.drawable.menu_item_publish_selector,
			R.drawable.menu_item_scan_selector };
	private View mRootView;

	private RecommendDialog mRecommendDialog;

	private Dialog mVoipActiveDialog;

	private static final int INTERVAL = 1000;
	/**
	 * 2 * 60 * 1000 = 120000 ms of countdown in 1000 ms ticks, so the resend label counts down
	 * from about 119 seconds.
	 */
	private static final int MAXTIME = 2 * 60 * 1000;
	private Dialog mVoipActiveChooseDialog;

	/**
	 * Overlay image in the window's decor view that holds the blurred snapshot of mRootView while
	 * the arc menu is open.
	 */
	private ImageView blurView;

	private HomeKeyEventBroadCastReceiver mHomeKeyEventBroadCastReceiver;

	private ScreenBroadCastReceiver mScreenBroadCastReceiver;

	/**
	 * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra; only the home-key reason
	 * stops location, and other reasons or a missing extra do nothing.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						LogUtils.d(TAG, "定位关闭.............................");
						LocationUtil.getInstance().stop();
						LogUtils.d(TAG, "HOME键...");
					}
				}
			}
		}

	}


	/**
	 * Stops location when the screen turns off; screen-on only logs, because onResume restarts
	 * location when the activity returns.
	 */
	class ScreenBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) {

				LogUtils.d(TAG, "屏幕开启...");

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

				LogUtils.d(TAG, "定位关闭.............................");
				LocationUtil.getInstance().stop();
				LogUtils.d(TAG, "屏幕关闭...");
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myfragmenttest);
		findViewById();
		init();
		setListener();

	}

	@Override
	protected void findViewById() {
		new_version_caution_Iv = (ImageView) findViewById(R.id.home_new_version_caution_Iv);
		redpacket_caution_Iv = (ImageView) findViewById(R.id.home_redpacket_caution_Iv);
		mRootView = findViewById(R.id.root_content);
		mArcMenu = (ArcMenu) findViewById(R.id.arc_menu);
		blurView = (ImageView) getWindow().getDecorView().findViewById(
				R.id.blur_bg);
	}

	@Override
	protected void setListener() {
		// A tap on the visible overlay acts as a tap outside the menu: it folds the menu and
		// removes the blur.
		blurView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (blurView.isShown()) {
					mArcMenu.fold();
					showBlurBg(false);
				}
			}
		});
	}

	/**
	 * Showing takes a drawing-cache snapshot of the root content and blurs it with Blur.apply at
	 * 13. It then fades the overlay in over 300 ms and makes it clickable so it catches taps.
	 * Hiding fades it out, makes it unclickable and frees the snapshot cache.
	 */
	private void showBlurBg(boolean isShow) {
		if (isShow) {
			mRootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			mRootView.setDrawingCacheEnabled(true);
			// Fills transparent parts of the snapshot with the app background color, so the
			// blurred image has no see-through gaps.
			mRootView.setDrawingCacheBackgroundColor(getResources().getColor(
					R.color.app_background_color2));
			mRootView.buildDrawingCache();
			final Bitmap drawingCache = mRootView.getDrawingCache();
			blurView.setImageBitmap(Blur.apply(getApplicationContext(),
					drawingCache, 13));
			blurView.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(300);
			animation.setFillAfter(true);
			blurView.startAnimation(animation);
			blurView.setClickable(true);
		} else {
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			blurView.startAnimation(animation);
			blurView.setVisibility(View.GONE);
			blurView.setClickable(false);
			mRootView.destroyDrawingCache();
			mRootView.setDrawingCacheEnabled(false);
		}
	}

	private ImageView[] getChildViews() {
		int length = MENU_DRAWABLES.length;
		ImageView[] mItems = new ImageView[length];

		for (int i = 0; i < length; i++) {
			mItems[i] = new ImageView(this);
			mItems[i].setImageResource(MENU_DRAWABLES[i]);
		}

		return mItems;
	}

	private ImageView getMenuView() {
		ImageView menu = new ImageView(this);
		menu.setImageResource(R.drawable.menu_item_plus_selector);
		return menu;
	}

	/**
	 * The state listener ties the blur overlay to expansion, so opening and folding the menu by
	 * any path shows and hides the blur.
	 */
	private void initFAB() {
		mArcMenu.setRadius(115);
		mArcMenu.init(getChildViews(), getMenuView(), ArcMenu.Position.RIGHT_BOTTOM, 48,
				40);

		mArcMenu.setStateChangeListener(new ArcMenu.MenuStateChangeListener() {

			@Override
			public void onMenuStateChange(boolean isExpanded) {
				showBlurBg(isExpanded);
			}
		});

		mArcMenu.setOnItemClickListener(new ArcMenu.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(int pos) {
				switch (pos) {
				// Recommend item: an unlogged user goes to login; a logged-in user with no bound
				// phone gets a toast and the bind screen; otherwise the share dialog opens for the
				// user's id.
				case 0:
					User userInfos = PreferencesUtils
							.getUserInfo(MainActivity.this);
					if (checkLoginState(userInfos)) {
						if (StringUtils.isBlank(userInfos.tel)) {
							ToastUtils
									.showOnceToast(getApplicationContext(),
											"推荐注册需要绑定手机哦!");
							Intent intent = new Intent(MainActivity.this,
									BoundPhoneNumberActivity.class);
							startActivity(intent);
						} else {
							showShareDialog(userInfos.id);
						}

					} else {
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					// URLEncoder.encode declares UnsupportedEncodingException, but UTF-8 is a
					// charset every Java platform must support, so the catch only satisfies the
					// compiler's check.
					try {
						Intent intent = new Intent(MainActivity.this,
								AttractionsMiserCardActivity.class);
						// The page URL carries its own address, URL-encoded, as the ref parameter
						// and is passed to the card activity as the "url" extra.
						String url = "http://m.vendor.example/"
								+ "index.php?act=cheapskate&ref="
								+ URLEncoder
										.encode(("http://m.vendor.example/"
												+ "index.php?act=cheapskate"),
												"UTF-8");
						intent.putExtra("url", url);
						startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					startActivity(new Intent(MainActivity.this,
							IntegralShopActivity.class));
					break;
				case 3:
					startActivity(new Intent(MainActivity.this,
							ToRroductDiscountActivity.class));
					break;
				case 4:
					startActivity(new Intent(MainActivity.this,
							CaptureActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void init() {
		// initFAB must run before the tabs are set up, since showing the blur depends on the
		// listener it installs.
		initFAB();
		CityDAO.getInstance().initSqLiteDatabase();
		MovieCityDAO.getInstance().initSqLiteDatabase();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);

		CityDAO.getInstance().initSqLiteDatabase();
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		// MobclickAgent.updateOnlineConfig(this) stays out: the served Umeng analytics (6.x)
		// no longer has it.

		setFragmentIndicator();
		// setFragmentIndicator has to fill mFragments first, because currentTabByTag ends in
		// ChangeLayout, which indexes that array.
		currentTabByTag(0);

		// Both receivers are registered here and unregistered in onDestroy, so each lives exactly
		// as long as the activity.
		mHomeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(mHomeKeyEventBroadCastReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		mScreenBroadCastReceiver = new ScreenBroadCastReceiver();

		IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_SCREEN_OFF);

		filter.addAction(Intent.ACTION_SCREEN_ON);

		registerReceiver(mScreenBroadCastReceiver, filter);
	}

	/**
	 * Caches the three fragments declared in the layout into slots 0 to 2 of a four-slot array and
	 * marks the home tab. It then starts the version check and the red-packet request, whose
	 * replies update the badges later.
	 */
	private void setFragmentIndicator() {
		mFragments = new Fragment[4];
		mFragments[0] = getSupportFragmentManager()
				.findFragmentById(R.id.HomeFragment);
		mFragments[1] = getSupportFragmentManager()
				.findFragmentById(R.id.BusinessCooperationFragment);
		mFragments[2] = getSupportFragmentManager()
				.findFragmentById(R.id.UserinfoFragment);
		findViewById(R.id.homelayout).setSelected(true);

		requestAppVersion();
		requestRedpacketCount();
	}

	/**
	 * Hides all three fragments, then shows the one at curentlay in one transaction, so curentlay
	 * must be 0, 1 or 2 when this runs.
	 */
	private void ChangeLayout() {
		getSupportFragmentManager().beginTransaction()
				.hide(mFragments[0])
				.hide(mFragments[1]).hide(mFragments[2])
				.show(mFragments[curentlay]).commit();
	}

	/**
	 * Clears all four tab highlights first, then re-highlights the tapped one. The discount tab
	 * never becomes current: it restores the highlight of the current tab, leaves curentlay as it
	 * is and opens the mall instead.
	 */
	public void LayoutOnclickMethod(View layout) {
		findViewById(R.id.homelayout).setSelected(false);
		findViewById(R.id.businesslayout).setSelected(false);
		findViewById(R.id.discountlayout).setSelected(false);
		findViewById(R.id.userinfolayout).setSelected(false);
		switch (layout.getId()) {
		case R.id.homelayout:
			older = curentlay;
			curentlay = 0;
			findViewById(R.id.homelayout).setSelected(true);
			ChangeLayout();
			break;
		case R.id.businesslayout:
			older = curentlay;
			curentlay = 1;
			findViewById(R.id.businesslayout).setSelected(true);
			ChangeLayout();
			break;
		case R.id.discountlayout:
			switch (curentlay) {
			case 0:
				findViewById(R.id.homelayout).setSelected(true);
				break;
			case 1:
				findViewById(R.id.businesslayout).setSelected(true);
				break;
			case 2:
				findViewById(R.id.userinfolayout).setSelected(true);
				break;
			default:
				break;
			}
			Intent intent = new Intent(this, MallActivity.class);
			this.startActivity(intent);
			break;
		case R.id.userinfolayout:
			older = curentlay;
			curentlay = 2;
			findViewById(R.id.userinfolayout).setSelected(true);
			ChangeLayout();
			// Opening the user tab counts as having seen the red-packet badge, so it is cleared
			// here.
			if (redpacket_caution_Iv.isShown()) {
				redpacket_caution_Iv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Lets other code switch tabs by index; a value outside 0 to 2 leaves every tab unhighlighted,
	 * yet ChangeLayout still runs with it.
	 */
	public void currentTabByTag(int index) {
		curentlay = index;
		findViewById(R.id.homelayout).setSelected(false);
		findViewById(R.id.businesslayout).setSelected(false);
		findViewById(R.id.discountlayout).setSelected(false);
		findViewById(R.id.userinfolayout).setSelected(false);
		switch (curentlay) {
		case 0:
			findViewById(R.id.homelayout).setSelected(true);
			break;
		case 1:
			findViewById(R.id.businesslayout).setSelected(true);
			break;
		case 2:
			findViewById(R.id.userinfolayout).setSelected(true);
			break;
		default:
			break;
		}
		ChangeLayout();
	}

	/**
	 * Looks the fragment up again from the fragment manager instead of reading mFragments, and
	 * returns null for an index it does not handle.
	 */
	public Fragment getCurrentFragment() {
		Fragment fragment = null;
		switch (curentlay) {
		case 0:
			fragment = getSupportFragmentManager().findFragmentById(
					R.id.HomeFragment);
			break;
		case 1:
			fragment = getSupportFragmentManager().findFragmentById(
					R.id.BusinessCooperationFragment);
			break;
		case 2:
			fragment = getSupportFragmentManager().findFragmentById(
					R.id.UserinfoFragment);
			break;
		case 3:
			fragment = getSupportFragmentManager().findFragmentById(
					R.id.userinfolayout);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location runs while the activity is in front; the receivers and onDestroy stop it.
		LocationUtil.getInstance().start();
		LogUtils.d(TAG, "定位开启...............................");
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Back is consumed (returns true) and acts in steps: fold the arc menu if it is shown;
	 * otherwise return from another tab to home; only on the home tab does it go to the
	 * double-press exit. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mArcMenu.isShown()) {
				mArcMenu.fold();
			} else {
				if (curentlay == 0) {
					appExit();
				} else {
					curentlay = 0;
					currentTabByTag(curentlay);
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Needs a stored user with a username, or nothing is requested. On success the server's
	 * redCount is compared with the last saved "RedPacketCount" and then saved. For example, saved
	 * "3" and server "5" shows the badge; the next run finds "5" equal and hides it. A null
	 * redCount always hides the badge.
	 */
	private void requestRedpacketCount() {
		User mUserinfo = PreferencesUtils.getUserInfo(getApplicationContext());
		if (mUserinfo == null || mUserinfo.username == null) {
			return;
		}
		RequestGetUserInfo.requestUserInfo(this, mUserinfo.username,
				new RequestGetUserInfo.CusHttpRequestListener() {

					@Override
					public void responseSuccess() {
						User mUser = PreferencesUtils
								.getUserInfo(getApplicationContext());
						String count = PreferencesUtils.getString(
								MainActivity.this, "RedPacketCount");
						if (null != mUser.redCount) {
							if (count != null) {
								if (count.equals(mUser.redCount)) {
									redpacket_caution_Iv.setVisibility(View.GONE);
								} else {
									redpacket_caution_Iv
											.setVisibility(View.VISIBLE);
								}
							} else {
								redpacket_caution_Iv.setVisibility(View.VISIBLE);
							}
							PreferencesUtils.putString(MainActivity.this,
									"RedPacketCount", mUser.redCount);
						} else {
							redpacket_caution_Iv.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * The request goes through the app-wide Volley queue, which delivers replies on the main
	 * thread, so the listener can touch views; a failure is only logged and leaves the badge as it
	 * is.
	 */
	private void requestAppVersion() {
		String url = "http://api.vendor.example/?act=api&op=checkAndroidVersion";
		EncryptGetRequest req = new EncryptGetRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (null == response) {
							return;
						}
						CheckVersionResBean mCheckVersionResBean = CheckVersionResBean
								.parse(response);
						LogUtils.i(TAG, mCheckVersionResBean.toString());
						processCheckVersion(mCheckVersionResBean);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(req);
		LogUtils.i(TAG, req.getUrl());

	}

	/**
	 * Compares the installed version code with the server's numeric version. For example,
	 * installed 12 and server "13" sets "isVersionUpdates" to true, shows the badge and opens the
	 * update dialog; equal or lower stores false and hides the badge. A blank version changes
	 * nothing.
	 */
	private void processCheckVersion(CheckVersionResBean mCheckVersionResBean) {
		int now_version = AppInfoUtil.getVersionCode(this);
		String version = mCheckVersionResBean.getVersion();

		if (!StringUtils.isBlank(version)) {
			int net_version = Integer.parseInt(version);
			LogUtils.i(TAG, "net_version==" + net_version + " now_version="
					+ now_version);
			if (now_version < net_version) {
				PreferencesUtils.putBoolean(getApplicationContext(),
						"isVersionUpdates", true);
				new_version_caution_Iv.setVisibility(View.VISIBLE);
				initAlertDialog(mCheckVersionResBean);
			} else {
				new_version_caution_Iv.setVisibility(View.GONE);
				PreferencesUtils.putBoolean(getApplicationContext(),
						"isVersionUpdates", false);

			}
		}
	}

	/**
	 * Confirming starts UpdateService with the server's download address as the "url" extra;
	 * cancelling only closes the dialog.
	 */
	private void initAlertDialog(final CheckVersionResBean mCheckVersionResBean) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this)
				.setTitle("版本更新提示")
				.setMessage(mCheckVersionResBean.getNote())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("url", mCheckVersionResBean.getUrl());
						intent.setClass(MainActivity.this, UpdateService.class);
						MainActivity.this.startService(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		mAlertDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Two back presses within 2000 ms exit the app. For example, a press at 10000 ms records the
	 * time; a press at 11500 (1500 later) exits, while one at 12500 (2500 later) shows the prompt
	 * again. Exiting resets the saved tab index to 0 before closing every activity and the
	 * process.
	 */
	private void appExit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showShortToast("再按一次返回键退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			PreferencesUtils.putInt(getApplicationContext(), "setCurrendIndex",
					0);
			AppManager.getAppManager().AppExit(getApplicationContext());
			this.finish();
			System.exit(0);
		}
	}

	/**
	 * Frees the blurred bitmap held by the overlay, then undoes what init registered and stops
	 * location.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		((BitmapDrawable) blurView.getDrawable()).getBitmap().recycle();
		unregisterReceiver(mHomeKeyEventBroadCastReceiver);
		unregisterReceiver(mScreenBroadCastReceiver);
		LocationUtil.getInstance().stop();
	}

	/**
	 * A user counts as logged in only when a stored user exists and its username is not blank.
	 */
	private boolean checkLoginState(User userInfos) {
		return (userInfos != null)
				&& (userInfos != null && !StringUtils
						.isBlank(userInfos.username));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 273 is the request code of the login started from the VoIP flow
		if (requestCode == 273
				&& resultCode == RESULT_OK) {
			// After the login started by the VoIP flow succeeds, the recommend menu action is
			// replayed after 500 ms, this time with the stored user in place.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mArcMenu.getOnItemClickListener().onItemClick(0);
				}
			}, 500);

		}
	}

	/**
	 * An active account stores its credentials in the static Constant fields for other screens. An
	 * inactive one branches: a logged-in user without a phone gets the phone-and-code dialog; with
	 * a phone, the choice dialog; no login opens LoginActivity for request 273 with a "voip"
	 * extra.
	 */
	@Override
	public void onVoipInfoRequestSuccess(boolean isActive,
			String clientNumber, String clientPwd, String mobile, String appId,
			String appKey, String accountSid) {
		dismissProgressDialog();
		if (isActive) {
			LogUtils.d(TAG, "voip已激活,跳转到拨号盘...");
			Constant.VOIP_APP_ID = appId;
			Constant.VOIP_APP_KEY = appKey;
			Constant.VOIP_APP_ASID = accountSid;
			Constant.VOIP_APP_MOBILE = mobile;

		} else {
			User userInfos = PreferencesUtils.getUserInfo(this);
			if (checkLoginState(userInfos)) {
				if (StringUtils.isBlank(userInfos.tel)) {
					showVoipActiveDialog(userInfos);
				} else {
					showVoipActiveChooseDialog(userInfos);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("voip", "voip");
				startActivityForResult(intent, 273);
			}
		}
	}

	@Override
	public void onVoipInfoRequestFailed(String msg) {
		showToastTips(msg);
	}

	@Override
	public void onVoipVcodeRequestSuccess() {
		// The code was sent, so the resend countdown starts and keeps the send button disabled
		// until it ends.
		mSendTimer.start();
		showToastTips(getString(R.string.tips_already_send));
	}

	@Override
	public void onVoipVcodeRequestFailed(String msg) {
		// Calling onFinish directly puts the send button back at once, and cancel stops any
		// further ticks.
		mSendTimer.onFinish();
		mSendTimer.cancel();
		showToastTips(msg);
	}

	@Override
	public void onVoipRegisterSuccess(String mobile, String number,
			String key) {
		// The countdown is reset as on failure, the registered mobile is kept for later VoIP use,
		// and the activation dialog closes if it is showing.
		mSendTimer.onFinish();
		mSendTimer.cancel();
		Constant.VOIP_APP_MOBILE = mobile;
		showToastTips(getString(R.string.tips_register_done));
		if (mVoipActiveDialog != null && mVoipActiveDialog.isShowing())
			mVoipActiveDialog.dismiss();
	}

	@Override
	public void onVoipRegisterFailed(String msg) {
		showToastTips(msg);
	}

	/**
	 * Ends any progress dialog and shows a toast only for a non-blank message, so callbacks can
	 * pass an empty text.
	 */
	private void showToastTips(String msg) {
		dismissProgressDialog();
		if (!StringUtils.isBlank(msg))
			ToastUtils.showShortToast(this, msg);
	}

	/**
	 * The dialog is built once, with its width set to the screen width minus 32 dp. The buttons
	 * and the phone text are bound again on every call, so they always act on the user passed in.
	 */
	private void showVoipActiveChooseDialog(final User user) {

		LogUtils.d(TAG, "当前用户号码===>" + user.tel);
		if (mVoipActiveChooseDialog == null) {
			mVoipActiveChooseDialog = new Dialog(MainActivity.this,
					R.style.popup_dialog_anim);
			View view = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.voip_active_choose_dialog,
					(ViewGroup) getWindow().getDecorView(), false);
			mVoipActiveChooseDialog.setContentView(view);

			int mWidth = ScreenUtil.getScreenPix(MainActivity.this).widthPixels
					- ScreenUtil.Dp2Px(this, 32.0F);
			WindowManager.LayoutParams params = mVoipActiveChooseDialog
					.getWindow().getAttributes();
			params.width = mWidth;
			mVoipActiveChooseDialog.getWindow().setAttributes(params);
		}

		Button btn_use_bind_phone = (Button) mVoipActiveChooseDialog
				.getWindow().getDecorView()
				.findViewById(R.id.btn_use_bind_phone);
		btn_use_bind_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVoipActiveChooseDialog.dismiss();
				LogUtils.d(TAG, user.toString());
				showProgressDialog(getString(R.string.loading), true,
						MainActivity.this);
				// Using the bound phone registers with an empty phone and an empty code, unlike
				// the new-phone path, which sends both.
				RequestVoipRegister.requestVoipRegister(MainActivity.this,
						user.id, "", "", MainActivity.this);
			}
		});

		Button btn_use_new_phone = (Button) mVoipActiveChooseDialog.getWindow()
				.getDecorView().findViewById(R.id.btn_use_new_phone);
		btn_use_new_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVoipActiveChooseDialog.dismiss();
				showVoipActiveDialog(user);
			}
		});

		TextView text_bind_phone = (TextView) mVoipActiveChooseDialog
				.getWindow().getDecorView().findViewById(R.id.text_bind_phone);
		text_bind_phone.setText(String.format(
				getString(R.string.text_bind_phone), user.tel));
		mVoipActiveChooseDialog.show();
	}

	private void showVoipActiveDialog(final User user) {
		// Resets any running countdown first, so each time the dialog opens, the send button
		// starts enabled with its normal label.
		mSendTimer.onFinish();
		mSendTimer.cancel();
		if (mVoipActiveDialog == null) {
			mVoipActiveDialog = new Dialog(MainActivity.this,
					R.style.popup_dialog_anim);
			View view = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.voip_active_dialog,
					(ViewGroup) getWindow().getDecorView(), false);
			mVoipActiveDialog.setContentView(view);

			int mWidth = ScreenUtil.getScreenPix(MainActivity.this).widthPixels
					- ScreenUtil.Dp2Px(this, 32.0F);
			WindowManager.LayoutParams params = mVoipActiveDialog.getWindow()
					.getAttributes();
			params.width = mWidth;
			mVoipActiveDialog.getWindow().setAttributes(params);
		}

		Button btn_send_vcode = (Button) mVoipActiveDialog.getWindow()
				.getDecorView().findViewById(R.id.btn_send_vcode);
		btn_send_vcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MaterialEditText et_phone = (MaterialEditText) mVoipActiveDialog
						.getWindow().getDecorView().findViewById(R.id.et_phone);
				String phone = et_phone.getText().toString();
				boolean mobileRight = TAStringUtils.isPhoneNumberValid(phone);
				if (mobileRight) {
					showProgressDialog(getString(R.string.loading), true,
							MainActivity.this);
					RequestVoipVcode.requestVoipVcode(MainActivity.this,
							user.id, phone, MainActivity.this);
				} else {
					ToastUtils.showShortToast(MainActivity.this,
							getString(R.string.tips_mobile_error));
				}
			}
		});
		setButtonState(btn_send_vcode, true);
		btn_send_vcode.setText(getString(R.string.btn_send_vcode));

		MaterialEditText et_phone = (MaterialEditText) mVoipActiveDialog
				.getWindow().getDecorView().findViewById(R.id.et_phone);
		// Both inputs are cleared on each show, because the dialog instance is reused between
		// openings.
		et_phone.setText("");
		MaterialEditText et_vcode = (MaterialEditText) mVoipActiveDialog
				.getWindow().getDecorView().findViewById(R.id.et_vcode);
		et_vcode.setText("");

		Button btn_active = (Button) mVoipActiveDialog.getWindow()
				.getDecorView().findViewById(R.id.btn_active);
		btn_active.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MaterialEditText et_phone = (MaterialEditText) mVoipActiveDialog
						.getWindow().getDecorView().findViewById(R.id.et_phone);
				String phone = et_phone.getText().toString();
				boolean mobileRight = TAStringUtils.isPhoneNumberValid(phone);

				MaterialEditText et_vcode = (MaterialEditText) mVoipActiveDialog
						.getWindow().getDecorView().findViewById(R.id.et_vcode);
				String vcode = et_vcode.getText().toString();
				boolean vcodeRight = true;
				// A code counts as valid when it is not blank and has at least 4 characters. If
				// the phone is valid, the error toast blames the code; otherwise it blames the
				// phone. For example, a valid phone with code "12" shows the code error.
				if (StringUtils.isBlank(vcode) || vcode.length() < 4) {
					vcodeRight = false;
				} else {
					vcodeRight = true;
				}

				if (mobileRight && vcodeRight) {
					showProgressDialog(getString(R.string.loading), true,
							MainActivity.this);
					RequestVoipRegister.requestVoipRegister(MainActivity.this,
							user.id, phone, vcode, MainActivity.this);
				} else {
					ToastUtils
							.showShortToast(
									MainActivity.this,
									getString(mobileRight ? R.string.tips_vcode_error
											: R.string.tips_mobile_error));
				}
			}
		});
		mVoipActiveDialog.show();
	}

	/**
	 * Field initializer, so the timer exists before any dialog does. Each tick disables the send
	 * button and shows the whole seconds left: 119500 ms shows 119, since integer division
	 * truncates. onFinish restores the button, and it is also called directly to reset early. If
	 * no dialog exists yet, both methods cancel and return.
	 */
	protected CountDownTimer mSendTimer = new CountDownTimer(MAXTIME, INTERVAL) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (mVoipActiveDialog == null) {
				mSendTimer.cancel();
				return;
			}
			Button btn_send_vcode = (Button) mVoipActiveDialog.getWindow()
					.getDecorView().findViewById(R.id.btn_send_vcode);
			setButtonState(btn_send_vcode, false);
			btn_send_vcode.setText((millisUntilFinished / INTERVAL) + "秒后重发");
		}

		@Override
		public void onFinish() {
			if (mVoipActiveDialog == null) {
				mSendTimer.cancel();
				return;
			}
			Button btn_send_vcode = (Button) mVoipActiveDialog.getWindow()
					.getDecorView().findViewById(R.id.btn_send_vcode);
			setButtonState(btn_send_vcode, true);
			btn_send_vcode.setText(getString(R.string.btn_send_vcode));
		}
	};

	/**
	 * Enabled and focusable are always set together, so a disabled button cannot take focus
	 * either.
	 */
	protected void setButtonState(Button btn, boolean isChanged) {
		btn.setEnabled(isChanged);
		btn.setFocusable(isChanged);
	}

	/**
	 * The dialog is created on first use and reused after that, and it is only asked to show when
	 * it is not already showing, so repeated taps do not stack requests.
	 */
	private void showShareDialog(String sessionId) {
		if (mRecommendDialog == null) {
			mRecommendDialog = new RecommendDialog(this, R.style.ShareDialog);
		}
		if (!mRecommendDialog.isShowing()) {
			String content = "这个软件可以查到很全的打折促销哦!";
			mRecommendDialog.showRequestDialog(sessionId, content, "");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each restart calls onDestroyView on the fragment in slot 1 and reloads that slot from
		// the fragment manager, which refreshes the static shared reference.
		mFragments[1].onDestroyView();
		mFragments[1] = getSupportFragmentManager()
				.findFragmentById(R.id.BusinessCooperationFragment);
	}

}
