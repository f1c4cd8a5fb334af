/*
 * Shows the logged-in member's store orders of every state in a pull-to-refresh list, ten orders
 * per page. A pull down requests page 1 with type 6 and replaces the adapter's rows, while a pull
 * up requests the next page with type 7 and appends to them. Each response goes through
 * StoreOrderBean.parse, whose static sta and total then decide between the list and the empty
 * panel and whether more pages remain. Loading waits until the view is built and the fragment is
 * visible. Tapping a row opens the order details screen with the order's fields as Intent extras.
 */
package com.welvemex.storeorder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseLazyFragment;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.activity.MallActivity;
import com.welvemex.storeorder.activity.MyStoreOrderActivity;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.adapter.AllOrderAdapter;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AllOrderFragment extends BaseLazyFragment {

    private String TAG = AllOrderFragment.class.getSimpleName();

    private View layoutView;
    private MyStoreOrderActivity mActivity;

    private static PullToRefreshListView store_all_order_listview;
    private ListView mAllOrderListView;
    private AllOrderAdapter allOrderAdapter;
    private Button btn_all_go_store;
    private RelativeLayout rlt_show_all_nodata;

    private User userInfo;
    private String member_name;
    private String state_type;
    private String curpage;
    private String pageSize;

    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be MyStoreOrderActivity or this cast throws ClassCastException; mActivity
        // then serves as the Context for the adapter, preferences, intents and toasts.
        mActivity = (MyStoreOrderActivity) getActivity();
        // The inflated view is kept across onCreateView calls, so the view lookups, listeners and
        // init run only once per fragment instance.
        if (layoutView == null) {
            layoutView = inflater
                    .inflate(R.layout.fragment_all_order_list, container, false);
            findViewById();
            setListener();
            init();
        }
        // A reused view may still sit in its previous container, and Android lets a view have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }
        // isPrepared is set before lazyLoad so that the first visible call can start a refresh;
        // lazyLoad still returns early while the fragment is not visible.
        isPrepared = true;
        lazyLoad();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // TAG names the page for the analytics calls, and onPause ends the same page so that
        // starts and ends stay paired.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void findViewById() {
        store_all_order_listview = (PullToRefreshListView) layoutView.findViewById(R.id.store_all_order_listview);
        store_all_order_listview.setPullLoadEnabled(false);
        store_all_order_listview.setScrollLoadEnabled(true);

        rlt_show_all_nodata = (RelativeLayout) layoutView.findViewById(R.id.rlt_show_all_nodata);
        btn_all_go_store = (Button) layoutView.findViewById(R.id.btn_all_go_store);
    }

    @Override
    protected void setListener() {
        // 事件监听
        store_all_order_listview.getRefreshableView().setOnItemClickListener(all_order_LvOnItemClickListener);
        store_all_order_listview.setOnRefreshListener(all_order_LvOnRefreshListener);

        btn_all_go_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MallActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void init() {

        userInfo = PreferencesUtils.getUserInfo(mActivity);
        // userInfo is read from preferences without a null check, so a stored user is required;
        // its username becomes the member_name sent with every request.
        member_name = userInfo.username;

        initListView();
    }

    private void initListView() {
        mAllOrderListView = store_all_order_listview.getRefreshableView();
        allOrderAdapter = new AllOrderAdapter(mActivity);
        mAllOrderListView.setAdapter(allOrderAdapter);
        // Starts a refresh as soon as the adapter is attached.
        store_all_order_listview.doPullRefreshing(true, 0);
    }

    /*
     * 刷新列表
     */
    public static void doRefreshListView() {
        // The list field is static, so this acts on the most recently created instance that is not
        // yet destroyed. With no such instance it does nothing.
        if (store_all_order_listview != null) {
            store_all_order_listview.doPullRefreshing(true, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static list must not keep this screen's views and activity alive.
        if (layoutView != null && layoutView.findViewById(R.id.store_all_order_listview) == store_all_order_listview) {
            store_all_order_listview = null;
        }
    }

    private void httpGetAllOrderList(int rueqestType, final int pageIndex) {
        // An empty state_type asks for orders in every state. The page size of 10 matches the
        // divisor in onPullUpToRefresh and the total <= 10 check in processOrderList, so changing
        // one means changing all three.
        state_type = "";
        curpage = String.valueOf(pageIndex);
        pageSize = "10";
        HashMap<String, String> paramsMap = RequestParamsHelper.getStoreAllOrderParams(member_name, state_type, curpage, pageSize);
        // The request type is copied into a final local so that the anonymous callbacks can read
        // it.
        final int request = rueqestType;

        JsonObjectDefaultGetRequest request2 = new JsonObjectDefaultGetRequest("https://mall.shop.example/phone_api/index.php?act=order&op=orderList", paramsMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "response:" + response);
                try {
                    if (response != null) {
                        List<StoreOrderBean> arrayList = StoreOrderBean.parse(response);
                        // total is read from the static field that parse has just set. A blank or
                        // non-numeric value makes parseInt throw, and the catch turns that into
                        // the not-available state without touching the adapter.
                        String str_total = StoreOrderBean.total;
                        int total = Integer.parseInt(str_total);
                        processOrderList(arrayList, total, request);
                    } else {
                        allOrderAdapter.clear();
                        store_all_order_listview.onPullDownRefreshComplete();
                        store_all_order_listview.onPullUpRefreshComplete();
                        store_all_order_listview.setNotNavilableData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    store_all_order_listview.onPullDownRefreshComplete();
                    store_all_order_listview.onPullUpRefreshComplete();
                    store_all_order_listview.setNotNavilableData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "VolleyError: " + error);
                // Only a failed pull-down clears the rows; a failed pull-up keeps the pages
                // already shown.
                if (request == 6) {
                    allOrderAdapter.clear();
                }
                // Both refresh indicators are stopped, whichever gesture started the request.
                store_all_order_listview.onPullDownRefreshComplete();
                store_all_order_listview.onPullUpRefreshComplete();
                store_all_order_listview.setNetworkError();
                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        });

        BaseApplication.getInstance().addToRequestQueue(request2, this);
    }

    /**
     * Reset to true by each pull-down and set to false once every order is loaded; it is passed to
     * the list after each response.
     */
    private boolean hasMoreData = true;

    private void processOrderList(List<StoreOrderBean> arrayList, int total, int request) {

        // An sta of "1" is the success flag. Any other or blank value shows the empty panel and
        // keeps whatever rows the adapter already holds.
        if (!StringUtils.isBlank(StoreOrderBean.sta) && StoreOrderBean.sta.equals("1")) {
            // Type 6 restarts from page 1, so the old rows are dropped before the new page is
            // appended.
            if (request == 6) {
                hasMoreData = true;
                allOrderAdapter.clear();
            }

            if (total > 0) {
                allOrderAdapter.appendToList(arrayList);
                store_all_order_listview.setVisibility(View.VISIBLE);
                rlt_show_all_nodata.setVisibility(View.GONE);
                store_all_order_listview.setHasNoMoreData();
                // Example: with a total of 23, hasMoreData stays true after pages 1 and 2 (10 and
                // 20 rows) and turns false once page 3 brings the count to 23; a total of 7 turns
                // it false after the first page.
                if (total <= 10 || total <= allOrderAdapter.getCount()) {
                    hasMoreData = false;
                }
            } else {
                // A total of 0 hides the list and shows the no-data panel with its button to the
                // mall.
                store_all_order_listview.setVisibility(View.GONE);
                rlt_show_all_nodata.setVisibility(View.VISIBLE);
                store_all_order_listview.onPullDownRefreshComplete();
                store_all_order_listview.onPullUpRefreshComplete();
                store_all_order_listview.setNotNavilableData();
            }

            store_all_order_listview.onPullDownRefreshComplete();
            store_all_order_listview.onPullUpRefreshComplete();

            store_all_order_listview.setHasMoreData(hasMoreData);
        } else {
            store_all_order_listview.setVisibility(View.GONE);
            rlt_show_all_nodata.setVisibility(View.VISIBLE);

            store_all_order_listview.onPullDownRefreshComplete();
            store_all_order_listview.onPullUpRefreshComplete();
            store_all_order_listview.setHasMoreData(hasMoreData);
            store_all_order_listview.setNotNavilableData();
        }

    }

    AdapterView.OnItemClickListener all_order_LvOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's items are cast to StoreOrderBean, and a null item opens nothing.
            StoreOrderBean storeOrderBean = (StoreOrderBean) ((Adapter) parent.getAdapter()).getItem(position);
            LogUtils.i(TAG, " storeOrderBean:" + storeOrderBean);

            if (null != storeOrderBean) {
                Intent intent = new Intent(mActivity, StoreOrderDetailsActivity.class);

                intent.putExtra("order_id", storeOrderBean.getOrder_id());
                intent.putExtra("order_amount", storeOrderBean.getOrder_amount());
                intent.putExtra("order_sn", storeOrderBean.getOrder_sn());

                intent.putExtra("store_id", storeOrderBean.getStore_id());
                intent.putExtra("store_name", storeOrderBean.getStore_name());
                intent.putExtra("state_info", storeOrderBean.getState_info());
                intent.putExtra("goods_numbers", storeOrderBean.getGoods_numbers());
                intent.putExtra("shipping_fee", storeOrderBean.getShipping_fee());
                intent.putExtra("refund_amount", storeOrderBean.getRefund_amount());
                intent.putExtra("true_name", storeOrderBean.getTrue_name());
                intent.putExtra("address", storeOrderBean.getAddress());
                intent.putExtra("tel_phone", storeOrderBean.getTel_phone());
                intent.putExtra("shipping_code", storeOrderBean.getShipping_code());
                intent.putExtra("shipping_express", storeOrderBean.getShipping_express());
                Bundle bundle = new Bundle();
                // The whole shared map from the parse call goes into the bundle, so the details
                // screen must pick this order's goods by the order_id extra.
                bundle.putSerializable("goods", storeOrderBean.getGoodsMap());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    /*
     * 刷新监听：6 下拉刷新，7 上拉加载
     */
    PullToRefreshBase.OnRefreshListener<ListView> all_order_LvOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull down always asks for page 1 with type 6, which replaces the rows.
            httpGetAllOrderList(6, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number follows from the rows already shown: 20 rows give 20/10+1 = page 3.
            int pageIndex = allOrderAdapter.getCount() / 10 + 1;//当前页
            httpGetAllOrderList(7, pageIndex);
        }
    };

    @Override
    protected void lazyLoad() {
        // isVisible is a BaseLazyFragment field, and both flags must hold, so a call before
        // onCreateView or while the fragment is not visible does nothing.
        if (!isPrepared || !isVisible) {
            return;
        }
        store_all_order_listview.doPullRefreshing(true, 0);
    }

}
