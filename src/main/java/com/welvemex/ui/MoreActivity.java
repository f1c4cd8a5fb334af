/*
 * A "more" screen that sends every row tap through one shared click listener, switching on the
 * view id. The rows close the screen, open the about, merchant-join or scan screens, open a card
 * page with a url extra, open the app's own store page if something can handle it, check for
 * updates, or clear the image caches after a confirm dialog. init shows the current size of the
 * ImageLoader disk cache. The update check runs as a chain: requestAppVersion sends a Volley
 * request, the response is parsed and passed to processCheckVersion, which compares version codes
 * and may call initAlertDialog to start UpdateService with the download url.
 */
package com.welvemex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.AppInfoUtil;
import com.welvemex.common.util.FileSizeUtils;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.AboutDldActivity;
import com.welvemex.more.MerchantsJoinActivity;
import com.welvemex.ui.bean.CheckVersionResBean;
import com.welvemex.update.UpdateService;
import com.welvemex.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity {

	private View layoutView;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it. Each tap on the
	 * clear-cache row replaces it with a new dialog.
	 */
	private AlertDialog cleanDialog = null;

	// 扫一扫
	private RelativeLayout richScan_Rlyt;
	// 关于团购联盟
	private RelativeLayout about_dld_Rlyt;
	// 我要入驻
	private RelativeLayout merchants_jion_Rlyt;
	// 省钱卡
	private RelativeLayout membership_card_Rlyt;
	// 推荐好评
	private RelativeLayout recommended_rating_Rlyt;
	// 版本更新
	private RelativeLayout version_update_Rlyt;
	// 清除缓存
	private RelativeLayout clean_cache_Rlyt;
	// 缓存大小
	private TextView cache_size_Tv;
	// 返回
	private LinearLayout goback_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_more_info);
		// Views are bound before setListener and init use them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		// 扫一扫
		richScan_Rlyt = (RelativeLayout) findViewById(R.id.RichScan_Rlyt);
		// 关于团购联盟
		about_dld_Rlyt = (RelativeLayout) findViewById(R.id.about_dld_Rlyt);
		// 我要入驻
		merchants_jion_Rlyt = (RelativeLayout) findViewById(R.id.merchants_jion_Rlyt);
		// 省钱卡
		membership_card_Rlyt = (RelativeLayout) findViewById(R.id.membership_card_Rlyt);
		// 推荐好评
		recommended_rating_Rlyt = (RelativeLayout) findViewById(R.id.recommended_rating_Rlyt);
		// 版本更新
		version_update_Rlyt = (RelativeLayout) findViewById(R.id.version_update_Rlyt);
		// 清除缓存
		clean_cache_Rlyt = (RelativeLayout) findViewById(R.id.clean_cache_Rlyt);
		// 缓存大小
		cache_size_Tv = (TextView) findViewById(R.id.cache_size_Tv);
		// 返回
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
	}

	/**
	 * onClickListener is a field initializer, so it is already set when onCreate reaches this
	 * point.
	 */
	@Override
	protected void setListener() {
		// 扫一扫
		richScan_Rlyt.setOnClickListener(onClickListener);
		// 关于团购联盟
		about_dld_Rlyt.setOnClickListener(onClickListener);
		// 我要入驻
		merchants_jion_Rlyt.setOnClickListener(onClickListener);
		// 省钱卡
		membership_card_Rlyt.setOnClickListener(onClickListener);
		// 推荐好评
		recommended_rating_Rlyt.setOnClickListener(onClickListener);
		// 版本更新
		version_update_Rlyt.setOnClickListener(onClickListener);
		// 清除缓存
		clean_cache_Rlyt.setOnClickListener(onClickListener);
		// 返回
		goback_rl.setOnClickListener(onClickListener);
	}

	/**
	 * 通过OnClickListener实现点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids that have no case fall through the switch and do nothing.
			switch (v.getId()) {
			case R.id.goback_rl:
				finish();
				break;
			case R.id.about_dld_Rlyt:
				Intent intent_about_dld_Rlyt = new Intent(MoreActivity.this,
						AboutDldActivity.class);
				startActivity(intent_about_dld_Rlyt);

				break;
			case R.id.merchants_jion_Rlyt:
				Intent intent_merchants_jion_Rlyt = new Intent(
						MoreActivity.this, MerchantsJoinActivity.class);
				startActivity(intent_merchants_jion_Rlyt);
				break;
			case R.id.membership_card_Rlyt:
				try {
					Intent intent_membership_card_Rlyt = new Intent(
							MoreActivity.this, AttractionsMiserCardActivity.class);
					// The ref parameter is a URL-encoded copy of the same page address. The catch
					// exists because encode declares a checked exception.
					String urlString = "http://m.coupon.example/index.php?act=cheapskate&ref="
							+ URLEncoder
									.encode("http://m.coupon.example/index.php?act=cheapskate",
											"UTF-8");
					intent_membership_card_Rlyt.putExtra("url", urlString);
					startActivity(intent_membership_card_Rlyt);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.recommended_rating_Rlyt:
				// 根据包名打开应用市场

				String app_id = AppInfoUtil
						.getPackageName(getApplicationContext());
				// The market: scheme, built with the app's own package name, asks a store app to
				// show this app's page.
				String url = "market://details?id=" + app_id;

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The intent is resolved first so that a device with no store app gets a toast
				// instead of a failed startActivity.
				if (isIntentAvailable(intent)) {
					startActivity(intent);
				} else {
					ToastUtils.showShortToast(MoreActivity.this, "没有安装应用市场");
				}
				break;
			case R.id.version_update_Rlyt:
				requestAppVersion();
				break;
			case R.id.RichScan_Rlyt:
				Intent scanIntent = new Intent(MoreActivity.this,
						CaptureActivity.class);
				startActivity(scanIntent);
				break;
			case R.id.clean_cache_Rlyt:// 清除缓存
				// The dialog is created empty and shown, and then its window content is replaced
				// with the custom layout. The button lookups below depend on that layout already
				// being set.
				cleanDialog = new AlertDialog.Builder(MoreActivity.this)
						.create();
				cleanDialog.show();
				cleanDialog.getWindow()
						.setContentView(R.layout.dialog_clean_cache);
				cleanDialog.getWindow().findViewById(R.id.dialog_cancel_btn)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cleanDialog.dismiss();
							}
						});
				cleanDialog.getWindow().findViewById(R.id.dialog_ok_btn)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BitmapUtils bitmapUtils = new BitmapUtils(MoreActivity.this);
								// Both image caches are cleared: the one used by BitmapUtils and
								// the ImageLoader disk cache that init measures.
								bitmapUtils.clearDiskCache();// 清除BitmapUtiles下面的缓存
								// 清除cache中的所有缓存
								ImageLoader.getInstance().clearDiskCache();
								String catchSize = FileSizeUtils
										.getAutoFileOrFilesSize(ImageLoader
												.getInstance().getDiskCache()
												.getDirectory()
												.getAbsolutePath());
								// The label is set to a fixed zero text rather than a measured
								// size.
								cache_size_Tv.setText("0.00B");
								cleanDialog.dismiss();
								ToastUtils.showOnceToast(MoreActivity.this,
										"清除缓存成功");
							}
						});

				break;
			}
		}
	};

	/**
	 * 判断是否应用市场是否存在
	 * 
	 * @param intent
	 * @return
	 */
	public boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// Returns true when at least one activity can handle the intent with the default category.
		return list.size() > 0;
	}

	@Override
	protected void init() {
		// Measures the ImageLoader disk cache folder and formats the size for display.
		String catchSize = FileSizeUtils
				.getAutoFileOrFilesSize(ImageLoader.getInstance()
						.getDiskCache().getDirectory().getAbsolutePath());
		cache_size_Tv.setText(catchSize);
	}

	private void requestAppVersion() {
		// The progress dialog opened here is dismissed in both the success listener and the error
		// listener.
		initProgressDialog();
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=api&op=checkAndroidVersion",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						// A null response only closes the progress dialog and shows nothing else.
						if (null != response) {
							CheckVersionResBean mCheckVersionResBean = CheckVersionResBean
									.parse(response);
							LogUtils.i(TAG, mCheckVersionResBean.toString());
							processCheckVersion(mCheckVersionResBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(MoreActivity.this,
								getResources().getString(R.string.network_error));
					}
				});
		// Volley runs the request on the app-wide queue and delivers the listener callbacks on the
		// main thread.
		BaseApplication.getInstance().addToRequestQueue(req);
		LogUtils.i(TAG, req.getUrl());
	}

	private void processCheckVersion(final CheckVersionResBean mCheckVersionResBean) {
		// 获取当前版本号
		int now_version = AppInfoUtil.getVersionCode(MoreActivity.this); 
		// 获取线上版本号
		String version = mCheckVersionResBean.getVersion();
		// A blank server version makes the method return without any feedback.
		if (!StringUtils.isBlank(version)) {
			int net_version = Integer.parseInt(version);
			if (now_version < net_version) {
				initAlertDialog(mCheckVersionResBean);
			} else {
				String versionName=AppInfoUtil.getVersionName(MoreActivity.this);
				ToastUtils.showOnceToast(MoreActivity.this, "当前版本为"+versionName+",已是最新版本!");
			}
		}
	}
/**
 * 版本更新
 * @param mCheckVersionResBean
 */
	private void initAlertDialog(final CheckVersionResBean mCheckVersionResBean) {
		// The positive button starts UpdateService with the server's download url. The negative
		// button has an empty body, so the dialog just closes.
		AlertDialog dialog = new AlertDialog.Builder(MoreActivity.this)
				.setTitle("版本更新提示").setMessage(mCheckVersionResBean.getNote())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("url", mCheckVersionResBean.getUrl());
						intent.setClass(MoreActivity.this, UpdateService.class);
						startService(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// The response can arrive after the user has left the screen, so the dialog is not shown
		// on an activity that is finishing.
		if (!isFinishing()) {
			dialog.show();
		}
	}
}
