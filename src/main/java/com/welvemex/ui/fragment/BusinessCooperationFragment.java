/*
 * Shows a business directory: a grid of fixed shop categories and a list of hot business areas for
 * the current city, where each tap opens ShopListActivity with filter extras. onCreateView
 * inflates the layout once and runs findViewById, setListener and init in that order, because the
 * listeners and adapters need the looked-up views. init registers a city-change observer and loads
 * the hot-area list. That list comes from preferences when the stored city code matches the
 * located city; otherwise a network request fetches it and caches the result. onDestroy removes
 * the observer again.
 */
package com.welvemex.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.ToRroductDiscountActivity;
import com.welvemex.ui.adapter.BusinessCorporationAdapter;
import com.welvemex.ui.bean.HotCbdBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BusinessCooperationFragment extends BaseFragment {
    private static final String TAG = BusinessCooperationFragment.class.getSimpleName();
    private Activity mActivity;
    private View layoutView;
    private ImageView todiscount_Iv, all_business_Iv;
    private ListView hotbusiness_area_Lv;

    private GridView catalog_business_Gv;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * These three arrays are parallel: a grid position picks the label from catalogStrs and the
     * two codes from catalogCode and patentCatalogCode. They must keep the same length and order.
     * For example, position 1 sends the name "服装服饰" with code "145" and parent code "6".
     */
    private String[] catalogStrs = {"火锅", "服装服饰", "快捷酒店", "美容美发", "西餐", "KTV", "专卖店", "商务酒店",
            "更多"};
    private String[] catalogCode = {"37", "145", "112", "128", "35", "45", "160", "113",
            "0"};
    private String[] patentCatalogCode = {"1", "6", "4", "5", "1", "2", "6", "4",
            "0"};

    /**
     * Stays null until the first load, either from the preference cache or after a successful
     * request; the list click handler checks for that null.
     */
    private List<HotCbdBean> hotCbdlists;

    private BusinessCorporationAdapter cbdAdapter;

    private ProgressDialog mProgressDialog;

    private String currentCityCode;

    public BusinessCooperationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();

        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so lookup, listeners and init run only on the first creation.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_businesscooperation,
                    container, false);
            findViewById();
            setListener();
            init();
        }
        // A reused view can still be attached to its previous container, and returning it while it
        // has a parent would make the framework throw when it adds the view again. Detaching it
        // first avoids that.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }
        return layoutView;
    }

    @Override
    protected void findViewById() {
        all_business_Iv = (ImageView) layoutView.findViewById(R.id.all_business_Iv);
        hotbusiness_area_Lv = (ListView) layoutView.findViewById(R.id.hotbusiness_area_Lv);
        catalog_business_Gv = (GridView) layoutView.findViewById(R.id.catalog_business_Gv);
        todiscount_Iv = (ImageView) layoutView.findViewById(R.id.todiscount_Iv);
    }

    @Override
    protected void setListener() {
        catalog_business_Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String catalogName = "";
                // Guards the index before it is used on all three parallel arrays.
                if (position < catalogStrs.length) {
                    catalogName = catalogStrs[position];
                    Intent intent = new Intent(mActivity, ShopListActivity.class);
                    intent.putExtra("catalogName", catalogName);
                    intent.putExtra("categoryCode", catalogCode[position]);
                    intent.putExtra("parentcategoryCode",
                            patentCatalogCode[position]);
                    mActivity.startActivity(intent);

                    LogUtils.i(TAG, "position=" + position + "  catalogName="
                            + catalogName);
                }
            }
        });
        hotbusiness_area_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps before any hot-area data has loaded are ignored. The position indexes
                // hotCbdlists directly, which relies on processbrandHotCbd having filled the
                // adapter from this same list in the same order.
                if (hotCbdlists != null) {
                    HotCbdBean hotCbdBean = hotCbdlists.get(position);
                    Intent intent = new Intent(mActivity, ShopListActivity.class);
                    intent.putExtra("area_name", hotCbdBean.getArea_name());
                    intent.putExtra("area_code", hotCbdBean.getArea_code());
                    mActivity.startActivity(intent);
                    LogUtils.i(TAG, "position=" + position + " area_name" + hotCbdBean.getArea_name() + " area_code=" + hotCbdBean.getArea_code());
                }
            }
        });

        todiscount_Iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ToRroductDiscountActivity.class);
                mActivity.startActivity(intent);
            }
        });

        all_business_Iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ShopListActivity.class);
                // Sends the same three keys as the grid, but with empty values instead of a
                // category.
                intent.putExtra("catalogName", "");
                intent.putExtra("categoryCode", "");
                intent.putExtra("parentcategoryCode", "");
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    protected void init() {
        arrayAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.businesscorporation_tv, catalogStrs);
        catalog_business_Gv.setAdapter(arrayAdapter);

        cbdAdapter = new BusinessCorporationAdapter(mActivity);
        hotbusiness_area_Lv.setAdapter(cbdAdapter);

        // Each city change re-runs setHotCbdData through this observer; onDestroy removes it.
        SelectCityActivity.registObserver(mNotifyChangeObserver);
        setHotCbdData();
    }

    /**
     * 设置热门商圈数据
     */
    private void setHotCbdData() {
        // Compares the located city id with the city code saved alongside the last cached list. A
        // match reuses the cached list, and any other value triggers a fetch.
        String currentCityCode = LocationUtil.getInstance().getCityId();
        // 先判断有没有记录
        String citycode = PreferencesUtils.getString(mActivity, "citycode");
        if (currentCityCode.equals(citycode)) {
            hotCbdlists = PreferencesUtils.getHotCbd(mActivity);
            processbrandHotCbd(hotCbdlists);
        } else {
            requstHotCBD(currentCityCode);
        }
    }


    /**
     * Shows the loading dialog and queues a GET whose parameters come from the city code. On
     * success, the list and the city code are stored together so that a later setHotCbdData for
     * the same city skips the network.
     */
    private void requstHotCBD(final String currentCityCode) {
        initProgressDialog();
        HashMap<String, String> params = RequestParamsHelper.getHotCBD(currentCityCode, "20");
        JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://api.coupons.example/?act=store&op=getHotCBD", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogUtils.i(TAG, "热门商圈response:" + response);
                if (response != null) {
                    List<HotCbdBean> list = HotCbdBean.parse(response);
                    if (list != null) {
                        // The city code is saved only when parsing yields a list, so an empty
                        // response or a failed parse leaves the old code in place and the next
                        // call fetches again. The list is then read back from preferences, so what
                        // is shown matches what a later cache hit returns.
                        PreferencesUtils.putString(mActivity, "citycode", currentCityCode);
                        PreferencesUtils.putHotCbd(mActivity, list);
                        hotCbdlists = PreferencesUtils.getHotCbd(mActivity);
                        processbrandHotCbd(hotCbdlists);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, hotCbdlists and the adapter keep their previous contents; only the
                // dialog closes and a network-error toast appears.
                LogUtils.e(TAG, "VolleyError: " + error);
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        });

        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * 热门商圈数据的处理
     *
     * @param hotCbdlists 热门商圈列表
     */
    private void processbrandHotCbd(List<HotCbdBean> hotCbdlists) {
        // Clearing before appending makes a city switch replace the list instead of extending it.
        cbdAdapter.clear();
        cbdAdapter.appendToList(hotCbdlists);
    }


    @Override
    public void initProgressDialog() {
        // The dialog is created once and reused for later requests. It is shown only while the
        // activity is not finishing and the dialog is not already up, so repeated requests do not
        // stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 切换城市的回调
     */
    SelectCityActivity.NotifyChangeObserver mNotifyChangeObserver = new SelectCityActivity.NotifyChangeObserver() {
        @Override
        public void onChangeCity(String cityId, String cityName) {
            // The arguments are only logged; setHotCbdData reads the city from LocationUtil
            // itself.
            LogUtils.d(TAG, "城市改变啦..." + "cityId=" + cityId + " cityName=" + cityName);
            setHotCbdData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for Umeng analytics starts on resume and ends in onPause, under the class
        // name.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so city changes stop reaching this fragment once it is
        // destroyed.
        SelectCityActivity.unregistObserver(mNotifyChangeObserver);
    }
}
