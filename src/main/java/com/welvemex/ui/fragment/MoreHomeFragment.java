/*
 * A "more" screen of tappable rows. They launch the scanner, about, merchant-join and
 * membership-card pages, open the app's market listing, check for updates and clear the image
 * caches. All rows share one click listener that switches on the view id. The update check queues
 * a request, parses the returned version string as an int and compares it with the installed
 * version code. When the server version is higher, a dialog offers to start UpdateService with the
 * download url. The cache row shows the ImageLoader disk-cache size when the view is first built
 * and is reset after a clear.
 */
package com.welvemex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.AppInfoUtil;
import com.welvemex.common.util.FileSizeUtils;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.AboutDldActivity;
import com.welvemex.more.MerchantsJoinActivity;
import com.welvemex.ui.AttractionsMiserCardActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.bean.CheckVersionResBean;
import com.welvemex.update.UpdateService;
import com.welvemex.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class MoreHomeFragment extends BaseFragment {
    private MainActivity mActivity;
    private View layoutView;
    private RelativeLayout richScan_Rlyt, about_dld_Rlyt, merchants_jion_Rlyt, membership_card_Rlyt, recommended_rating_Rlyt,
            version_update_Rlyt, clean_cache_Rlyt;
    private TextView cache_size_Tv;
    private AlertDialog cleanDialog = null;


    public MoreHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other activity makes it throw
        // ClassCastException.
        mActivity = (MainActivity) getActivity();
        // The layout is inflated once and kept in a field, so lookup, listeners and init run only
        // on the first creation.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_more_info, container, false);
            findViewById();
            setListener();
            init();
        }
        return layoutView;

    }

    @Override
    protected void findViewById() {
        richScan_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.RichScan_Rlyt);
        about_dld_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.about_dld_Rlyt);
        merchants_jion_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.merchants_jion_Rlyt);
        membership_card_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.membership_card_Rlyt);
        recommended_rating_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.recommended_rating_Rlyt);
        version_update_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.version_update_Rlyt);
        clean_cache_Rlyt = (RelativeLayout) layoutView.findViewById(R.id.clean_cache_Rlyt);
        cache_size_Tv = (TextView) layoutView.findViewById(R.id.cache_size_Tv);
    }

    @Override
    protected void setListener() {
        richScan_Rlyt.setOnClickListener(onClickListener);
        about_dld_Rlyt.setOnClickListener(onClickListener);
        merchants_jion_Rlyt.setOnClickListener(onClickListener);
        membership_card_Rlyt.setOnClickListener(onClickListener);
        recommended_rating_Rlyt.setOnClickListener(onClickListener);
        version_update_Rlyt.setOnClickListener(onClickListener);
        clean_cache_Rlyt.setOnClickListener(onClickListener);
    }


    @Override
    protected void init() {
        // The size text is measured once, from the ImageLoader disk-cache directory. Afterwards
        // only the clear action changes it.
        String cacheSize = FileSizeUtils.getAutoFileOrFilesSize(ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath());
        cache_size_Tv.setText(cacheSize);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any id without a case fall through and do nothing.
            switch (v.getId()) {
                case R.id.about_dld_Rlyt:
                    Intent intent_about_dld_Rlyt = new Intent(mActivity, AboutDldActivity.class);
                    startActivity(intent_about_dld_Rlyt);
                    break;
                case R.id.merchants_jion_Rlyt:
                    Intent intent_merchants_jion_Rlyt = new Intent(mActivity, MerchantsJoinActivity.class);
                    startActivity(intent_merchants_jion_Rlyt);
                    break;
                case R.id.membership_card_Rlyt:
                    try {
                        Intent intent_membership_card_Rlyt = new Intent(mActivity, AttractionsMiserCardActivity.class);
                        // The membership page url carries itself as its ref parameter, URL-encoded
                        // as UTF-8. Java guarantees UTF-8 support, so the catch is not expected to
                        // run.
                        String url = "http://m.coupons.example/index.php?act=cheapskate" + "&ref=" + URLEncoder.encode("http://m.coupons.example/index.php?act=cheapskate", "UTF-8");
                        intent_membership_card_Rlyt.putExtra("url", url);
                        startActivity(intent_membership_card_Rlyt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.recommended_rating_Rlyt:
                    // Builds a market: details uri for this app's package. isIntentAvailable
                    // checks for a handler first, because startActivity with no matching activity
                    // throws ActivityNotFoundException; without one, a toast is shown instead.
                    String packageNames = AppInfoUtil.getPackageName(mActivity.getApplicationContext());
                    String url = "market://details?id=" + packageNames;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (isIntentAvailable(intent)) {
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(mActivity, "没有安装应用市场");
                    }
                    break;
                case R.id.version_update_Rlyt:
                    requestAppVersion();//检查版本更新
                    break;
                case R.id.RichScan_Rlyt:
                    startActivity(new Intent(mActivity, CaptureActivity.class));
                    break;
                case R.id.clean_cache_Rlyt:
                    // setContentView is called on the window after show(), so the custom layout
                    // replaces the content AlertDialog installs when first shown. The two button
                    // lookups below depend on that layout being in place.
                    cleanDialog = new AlertDialog.Builder(mActivity).create();
                    cleanDialog.show();
                    cleanDialog.getWindow().setContentView(R.layout.dialog_clean_cache);
                    cleanDialog.getWindow().findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cleanDialog.dismiss();
                        }
                    });
                    cleanDialog.getWindow().findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clears both the BitmapUtils disk cache and the ImageLoader disk
                            // cache, then sets the label to a fixed zero size instead of measuring
                            // the directory again.
                            BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
                            bitmapUtils.clearDiskCache();
                            ImageLoader.getInstance().clearDiskCache();
                            FileSizeUtils.getAutoFileOrFilesSize(ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath());
                            cache_size_Tv.setText("0.00B");
                            cleanDialog.dismiss();
                            ToastUtils.showOnceToast(mActivity, "清除缓存成功");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 检查该意图是否可以执行
     */
    public boolean isIntentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
        // startActivity with an implicit intent needs. An empty result means no installed app can
        // open the uri.
        final PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 检查版本更新
     */
    private void requestAppVersion() {
        // The loading dialog is dismissed in both the success and the error callback, so it never
        // stays up after the request ends.
        initProgressDialog();
        EncryptGetRequest req = new EncryptGetRequest("http://api.coupons.example/?act=api&op=checkAndroidVersion", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                if (response != null) {
                    // The response is parsed, logged and passed on only when it is non-null;
                    // otherwise the dialog simply closes.
                    CheckVersionResBean mCheckVersionResBean = CheckVersionResBean.parse(response);
                    LogUtils.i(TAG, mCheckVersionResBean.toString());
                    processCheckVersion(mCheckVersionResBean);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "VolleyError: " + error);
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        });
        BaseApplication.getInstance().addToRequestQueue(req);
        LogUtils.i(TAG, req.getUrl());
    }

    private void processCheckVersion(final CheckVersionResBean mCheckVersionResBean) {
        // A blank version string ends the check silently. Otherwise both versions are compared as
        // integers: for example, installed code 5 against "6" opens the update dialog, while "5"
        // or "4" shows the toast with the installed version name.
        int now_version = AppInfoUtil.getVersionCode(mActivity);
        String version = mCheckVersionResBean.getVersion();
        if (!StringUtils.isBlank(version)) {
            int net_version = Integer.parseInt(version);
            if (now_version < net_version) {
                initAlertDialog(mCheckVersionResBean);
            } else {
                String versionName = AppInfoUtil.getVersionName(mActivity);
                ToastUtils.showOnceToast(mActivity, "当前版本为" + versionName + ",已是最新版本!");
            }
        }
    }

    /**
     * Builds an update prompt whose message is the server's note. Confirm starts UpdateService
     * with the download url in the "url" extra, and cancel only closes the prompt.
     */
    private void initAlertDialog(final CheckVersionResBean mCheckVersionResBean) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("版本更新提示")
                .setMessage(mCheckVersionResBean.getNote())
                // 设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("url", mCheckVersionResBean.getUrl());
                        intent.setClass(mActivity, UpdateService.class);
                        mActivity.startService(intent);
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).create();
        // Skips showing the prompt when the activity is finishing, because the response can arrive
        // after the user has left the screen.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }


}
