/*
 * Lists the member's store orders that await payment in a pull-to-refresh list, ten per page, and
 * opens an order's details on tap. It follows the same create, request and render path as the
 * refund tab, with state "order_pay". onCreateView inflates once and runs findViewById,
 * setListener and init in order; a pull-down or page load calls httpGetWaitPayOrderList, whose
 * callbacks feed processOrderList. The list view sits in a static field so doRefreshListView can
 * be called without an instance. onResume points that field at the resuming fragment's list, and
 * onDestroy clears it only if it still points there.
 */
package com.welvemex.storeorder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvemex.storeorder.adapter.WaitPayOrderAdapter;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 待支付
 *
 */
public class WaitPayOrderFragment extends BaseLazyFragment
{
    /**
     * Logging tag for the request and click callbacks.
     */
    private String TAG = WaitPayOrderFragment.class.getSimpleName();
    /**
     * Cast from getActivity() on each onCreateView, so any other host activity throws
     * ClassCastException there.
     */
    private MyStoreOrderActivity mActivity;

    private ListView mWaitPayOrderListView;

    /**
     * Static, so every instance and the static doRefreshListView share one reference; findViewById
     * and onResume assign it from the current fragment's layout.
     */
    private static PullToRefreshListView store_waitpay_order_listview;

    private RelativeLayout rlt_show_waitpay_nodata;

    private Button btn_waitpay_go_store;

    /**
     * Inflated once and reused when onCreateView runs again, so view references and the adapter
     * survive recreation.
     */
    private View layoutView;
    /**
     * Holds every page loaded so far; its count gives the next page number and feeds the
     * end-of-data check.
     */
    private WaitPayOrderAdapter waitPayOrderAdapter;
    /**
     * Set true by each pull-down refresh and false once total fits in one page or the adapter
     * holds total items; passed to setHasMoreData after each response.
     */
    private boolean hasMoreData;
    private User userInfo;
    /**
     * Username read once in init and sent with every request.
     */
    private String member_name;
    private String state_type;
    private String curpage;
    private String pageSize;

    /**
     * Set at the end of onCreateView; lazyLoad does nothing before then.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mActivity = (MyStoreOrderActivity) getActivity();
        if (layoutView == null)
        {
            layoutView = inflater.inflate(R.layout.fragment_waitpay_order_list, container, false);
            findViewById();
            setListener();
            init();
        }
        // A reused view may still sit in an old container, and Android allows one parent per view,
        // so it is detached before being returned.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null)
        {
            parent.removeView(layoutView);
        }
        // Prepared only after views, listeners and adapter exist; lazyLoad then refreshes if the
        // fragment is already visible.
        isPrepared = true;
        lazyLoad();
        return layoutView;
    }

    @Override
    protected void findViewById()
    {
        // 待支付订单
        store_waitpay_order_listview = (PullToRefreshListView) layoutView.findViewById(R.id.store_waitpay_order_listview);
        // Pull-up loading is off and scroll loading on; onPullUpToRefresh is the only path here
        // that requests pages after the first.
        store_waitpay_order_listview.setPullLoadEnabled(false);
        store_waitpay_order_listview.setScrollLoadEnabled(true);
        // 待支付订单无数据
        rlt_show_waitpay_nodata = (RelativeLayout) layoutView.findViewById(R.id.rlt_show_waitpay_nodata);

        btn_waitpay_go_store = (Button) layoutView.findViewById(R.id.btn_waitpay_go_store);
    }

    @Override
    protected void setListener()
    {

        // 待支付订单ListView
        store_waitpay_order_listview.getRefreshableView().setOnItemClickListener(waitpay_order_LvOnItemClickListener);
        store_waitpay_order_listview.setOnRefreshListener(waitpay_order_LvOnRefreshListener);

        // The empty-state button opens MallActivity.
        btn_waitpay_go_store.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivity, MallActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init()
    {
        // Read only on first creation, so member_name keeps this value for the fragment's life.
        userInfo = PreferencesUtils.getUserInfo(mActivity);
        member_name = userInfo.username;
        initListView();
    }

    private void initListView()
    {
        mWaitPayOrderListView = store_waitpay_order_listview.getRefreshableView();
        waitPayOrderAdapter = new WaitPayOrderAdapter(mActivity);
        mWaitPayOrderListView.setAdapter(waitPayOrderAdapter);
        // Triggers a refresh as soon as the adapter is attached; if the fragment is visible,
        // lazyLoad in onCreateView triggers another.
        store_waitpay_order_listview.doPullRefreshing(true, 0);
    }

    AdapterView.OnItemClickListener waitpay_order_LvOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        // 待支付订单ListView item点击监听
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            // Resolved through the ListView's own adapter; a null item opens nothing.
            StoreOrderBean storeOrderBean = (StoreOrderBean) parent.getAdapter().getItem(position);
            LogUtils.i(TAG, " storeOrderBean:" + storeOrderBean);
            if (storeOrderBean != null)
            {

                Intent intent = new Intent(mActivity, StoreOrderDetailsActivity.class);

                // Each field is a separate extra whose key StoreOrderDetailsActivity must match.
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

                // 传递goods_map集合

                Bundle bundle = new Bundle();
                // The goods map goes as one Serializable under "goods".
                bundle.putSerializable("goods", storeOrderBean.getGoodsMap());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    };

    PullToRefreshBase.OnRefreshListener<ListView> waitpay_order_LvOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // A pull-down always asks for page 1 as type 6, which clears old rows in
            // processOrderList.
            httpGetWaitPayOrderList(6, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // With 30 rows held, 30 / 10 + 1 = 4; type 7 appends to the rows already shown.
            int pageIndex = waitPayOrderAdapter.getCount() / 10 + 1;
            httpGetWaitPayOrderList(7, pageIndex);
        }
    };

    // 待支付订单刷新listview的方法
    public static void doRefreshListView()
    {
        // The field is null before the first findViewById and after onDestroy has cleared it, and
        // then the call does nothing; otherwise it refreshes the list of whichever instance last
        // resumed.
        if (store_waitpay_order_listview != null)
        {
            store_waitpay_order_listview.doPullRefreshing(true, 0);
        }
    }

    @Override
    public void onResume()
    {
        // The static field is then pointed back at this fragment's own list on every resume, so
        // doRefreshListView reaches the fragment now in front. layoutView must already exist by
        // this point.
        super.onResume();
        // 静态的列表归前台的页面所有
        store_waitpay_order_listview = (PullToRefreshListView) layoutView.findViewById(R.id.store_waitpay_order_listview);
    }

    @Override
    public void onDestroy()
    {
        // Passes the same fragment object that addToRequestQueue received, to cancel its pending
        // requests before teardown.
        BaseApplication.getInstance().cancelPendingRequests(this);
        // Clears the static reference only when it still holds this fragment's list; if another
        // instance took it over by resuming, that reference stays.
        if (layoutView != null && store_waitpay_order_listview == layoutView.findViewById(R.id.store_waitpay_order_listview))
        {
            store_waitpay_order_listview = null;
        }
        super.onDestroy();
    }

    /**
     * 网络请求[所有待支付订单]
     * 
     * @param rueqestType
     *            下拉刷新为6，上拉加载为7
     */
    private void httpGetWaitPayOrderList(final int rueqestType, int pageIndex)
    {
        // Fixed filter for orders awaiting payment. pageSize "10" matches the 10 in the page
        // arithmetic and in processOrderList.
        state_type = "order_pay";
        curpage = String.valueOf(pageIndex);
        pageSize = "10";
        HashMap<String, String> params = RequestParamsHelper.getStoreAllOrderParams(member_name, state_type, curpage, pageSize);
        JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("https://mall.example/phone_api/index.php?act=order&op=orderList", params,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtils.d(TAG, "response:" + response);
                        try
                        {
                            if (response != null)
                            {
                                // total comes from a static field of StoreOrderBean read right
                                // after parse. parseInt throws on null or non-numeric text, which
                                // lands in the catch, as does any exception from processOrderList.
                                List<StoreOrderBean> list = StoreOrderBean.parse(response);
                                String str_total = StoreOrderBean.total;
                                int total = Integer.parseInt(str_total);
                                processOrderList(list, total, rueqestType);
                            } else
                            {
                                // A null response empties the list and ends both refresh
                                // indicators.
                                waitPayOrderAdapter.clear();
                                store_waitpay_order_listview.onPullDownRefreshComplete();
                                store_waitpay_order_listview.onPullUpRefreshComplete();
                                store_waitpay_order_listview.setNotNavilableData();
                            }
                        } catch (Exception e)
                        {
                            // Here rows stay and only the two refresh indicators stop; the list's
                            // data state is left as it was.
                            e.printStackTrace();
                            store_waitpay_order_listview.onPullDownRefreshComplete();
                            store_waitpay_order_listview.onPullUpRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        LogUtils.e(TAG, "VolleyError: " + error);
                        // Only a failed pull-down clears rows; a failed page load keeps the pages
                        // already shown and shows the network-error state and a toast.
                        if (rueqestType == 6)
                        {
                            waitPayOrderAdapter.clear();
                        }
                        store_waitpay_order_listview.onPullDownRefreshComplete();
                        store_waitpay_order_listview.onPullUpRefreshComplete();
                        store_waitpay_order_listview.setNetworkError();
                        ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

    private void processOrderList(List<StoreOrderBean> beanList, int total, final int rueqestType)
    {
        // 当返回的sta字段为1，代表有数据请求成功
        if (!StringUtils.isBlank(StoreOrderBean.sta) && StoreOrderBean.sta.equals("1"))
        {
            // A refresh resets hasMoreData and drops old rows before page 1 is appended.
            if (rueqestType == 6)
            {
                hasMoreData = true;
                waitPayOrderAdapter.clear();

            }
            // A positive total appends this page and shows the list even when beanList is empty.
            if (total > 0)
            {
                waitPayOrderAdapter.appendToList(beanList);
                store_waitpay_order_listview.setVisibility(View.VISIBLE);
                rlt_show_waitpay_nodata.setVisibility(View.GONE);

                // Overridden a few lines below by setHasMoreData(hasMoreData).
                store_waitpay_order_listview.setHasNoMoreData();
                // With total 25, page 1 leaves 10 rows and paging stays on; page 3 brings 25 rows
                // and turns it off. A total of 10 or less ends paging after the first page.
                if (total <= 10 || total <= waitPayOrderAdapter.getCount())
                {
                    hasMoreData = false;
                }

            } else
            {
                // 没有数据，显示提示页面
                store_waitpay_order_listview.setVisibility(View.GONE);
                // A zero total hides the list and shows the no-data layout with its store button.
                rlt_show_waitpay_nodata.setVisibility(View.VISIBLE);
                // 没有数据
                store_waitpay_order_listview.onPullDownRefreshComplete();
                store_waitpay_order_listview.onPullUpRefreshComplete();
                store_waitpay_order_listview.setNotNavilableData();
            }
            // Runs after both branches, so the zero-total path completes the refresh twice and
            // then applies setHasMoreData.
            store_waitpay_order_listview.onPullDownRefreshComplete();
            store_waitpay_order_listview.onPullUpRefreshComplete();
            store_waitpay_order_listview.setHasMoreData(hasMoreData);
        } else
        {
            // 没有数据

            store_waitpay_order_listview.setVisibility(View.GONE);
            // A sta other than "1", blank included, is shown as empty. hasMoreData is not reset on
            // this path, so it keeps its last value.
            rlt_show_waitpay_nodata.setVisibility(View.VISIBLE);

            store_waitpay_order_listview.onPullDownRefreshComplete();
            store_waitpay_order_listview.onPullUpRefreshComplete();
            store_waitpay_order_listview.setHasMoreData(hasMoreData);
            store_waitpay_order_listview.setNotNavilableData();
        }
    }

    // 懒加载：初始化完成且可见时才刷新
    @Override
    protected void lazyLoad()
    {
        // Until onCreateView completes the static list may be null or belong to another instance,
        // so nothing runs before the fragment is prepared and visible.
        if (!isPrepared || !isVisible)
        {
            return;
        }
        store_waitpay_order_listview.doPullRefreshing(true, 0);
    }

}
