/*
 * Lists the member's orders in the "order_no_shipping" state, ten per page, in a pull-to-refresh
 * list that opens a details screen on tap, with a button that opens MallActivity. The layout is
 * inflated once and kept. The first inflation looks up views, attaches listeners and the adapter,
 * then starts a refresh. Refresh and scroll-load events both call httpGetWaitPayOrderList with
 * request type 6 or 7, and its callbacks pass parsed rows to processOrderList, which chooses
 * between showing rows, the empty view and the has-more footer. A static copy of the list view
 * lets doRefreshListView restart loading from elsewhere; it is set when a layout is first inflated
 * and cleared in onDestroy.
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
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.activity.MallActivity;
import com.welvemex.storeorder.activity.MyStoreOrderActivity;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.adapter.WaitSendOrderAdapter;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WaitSendOrderFragment extends BaseLazyFragment {

    /**
     * Set by a cast on every onCreateView, so only a MyStoreOrderActivity can host this fragment
     * without a ClassCastException.
     */
    private MyStoreOrderActivity mActivity;

    private User userInfo;
    /**
     * Kept across view rebuilds. Later onCreateView calls detach it from its old parent and return
     * it again.
     */
    private View layoutView;

    /**
     * Set to true on each refresh. It becomes false once the adapter holds the server's total or
     * that total is at most 10.
     */
    private boolean hasMoreData;
    private WaitSendOrderAdapter waitSendOrderAdapter;
    private ListView mWaitSendOrderListView;
    /**
     * Shared by every instance. It is assigned only in findViewById, which runs on a first
     * inflation, and set to null in onDestroy by the instance whose view it holds.
     */
    private static PullToRefreshListView store_waitsend_order_listview;
    private RelativeLayout rlt_show_waitsend_nodata;
    private Button btn_waitsend_go_store;

    private String member_name;
    /**
     * Request values rewritten on each call and passed as strings; httpGetWaitPayOrderList always
     * sets pageSize to ten.
     */
    private String curpage;
    private String pageSize;
    private String state_type;
    //判断初始化数据
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mActivity = (MyStoreOrderActivity) getActivity();

        // Wiring happens once per fragment instance, and findViewById must come first because
        // setListener and init use the views it finds.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_waitsend_order_list, container, false);
            findViewById();
            setListener();
            init();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if(parent != null) {
            parent.removeView(layoutView);
        }

        // lazyLoad returns early until isPrepared is true. On the first pass initListView has
        // already asked for a refresh, and lazyLoad adds one only if isVisible is set.
        isPrepared = true;
        lazyLoad();

        return layoutView;
    }

    @Override
    protected void findViewById() {
        store_waitsend_order_listview = (PullToRefreshListView) layoutView.findViewById(R.id.store_waitsend_order_listview);
        store_waitsend_order_listview.setPullLoadEnabled(false);
        // More pages load when scrolling reaches the end; the pull-up gesture is turned off.
        store_waitsend_order_listview.setScrollLoadEnabled(true);

        rlt_show_waitsend_nodata = (RelativeLayout) layoutView.findViewById(R.id.rlt_show_waitsend_nodata);
        btn_waitsend_go_store = (Button) layoutView.findViewById(R.id.btn_waitsend_go_store);
    }

    @Override
    protected void setListener() {
        // The click listener is set on the inner ListView, and the refresh listener on the
        // pull-to-refresh wrapper.
        store_waitsend_order_listview.getRefreshableView().setOnItemClickListener(waitsend_order_LvOnItemClickListener);
        store_waitsend_order_listview.setOnRefreshListener(waitsend_order_LvOnRefreshListener);
        //跳转商城
        btn_waitsend_go_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MallActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init() {
        userInfo = PreferencesUtils.getUserInfo(mActivity);
        // member_name for every request comes from the stored user, and a null from getUserInfo
        // makes this line throw.
        member_name = userInfo.username;

        initListView();
    }

    /** 初始化ListView */
    private void initListView() {
        mWaitSendOrderListView = store_waitsend_order_listview.getRefreshableView();
        waitSendOrderAdapter = new WaitSendOrderAdapter(mActivity);
        mWaitSendOrderListView.setAdapter(waitSendOrderAdapter);
        // The refresh starts only after the adapter is attached.
        store_waitsend_order_listview.doPullRefreshing(true, 0);
    }
    /**
     * 下拉刷新界面
     */
    public static void doRefreshListView() {
        // The list field is static, so this acts on the most recently created instance that is not
        // yet destroyed. With no such instance it does nothing.
        if (store_waitsend_order_listview != null) {
            store_waitsend_order_listview.doPullRefreshing(true, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static list must not keep this screen's views and activity alive.
        if (layoutView != null && layoutView.findViewById(R.id.store_waitsend_order_listview) == store_waitsend_order_listview) {
            // Runs only when the static field is still this instance's list, so a newer instance
            // keeps its own reference.
            store_waitsend_order_listview = null;
        }
    }
    /***
     * 订单项的点击事件
     */
    AdapterView.OnItemClickListener waitsend_order_LvOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            /** 订单对象 */
            StoreOrderBean storeOrderBean = (StoreOrderBean) parent.getAdapter().getItem(position);
            LogUtils.i(TAG, " storeOrderBean:" + storeOrderBean);
            // Null items are skipped, so a tap on such a position does nothing.
            if (storeOrderBean != null) {
                Intent intent = new Intent(mActivity, StoreOrderDetailsActivity.class);
                // Each field is sent as its own extra keyed by the field name. The goods map
                // follows separately as a Serializable in a Bundle.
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
                //物流信息
                intent.putExtra("shipping_code", storeOrderBean.getShipping_code());
                intent.putExtra("shipping_express", storeOrderBean.getShipping_express());
                //商品信息
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", storeOrderBean.getGoodsMap());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /***
     * 待发货订单列表监听器
     */
    PullToRefreshBase.OnRefreshListener<ListView> waitsend_order_LvOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Type 6 always asks for page 1, and processOrderList clears the old rows only when
            // the reply has sta "1".
            httpGetWaitPayOrderList(6, 1);
        }

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number comes from the rows held: 12 rows give 12 / 10 + 1 = 2, because
            // integer division drops the remainder.
            int currentPage = waitSendOrderAdapter.getCount() / 10 + 1;
            httpGetWaitPayOrderList(7, currentPage);
        }
    };

    /**
     * 获取待发货订单
     * 这里分页加载数据，limit默认为10
     */
    private void httpGetWaitPayOrderList(final int rueqestType, int pageIndex) {
        String url = "https://mall.example/phone_api/index.php?act=order&op=orderList";

        // Selects the order state. WaitReceiveOrderFragment sends order_shipping to the same URL.
        state_type = "order_no_shipping";
        curpage = String.valueOf(pageIndex);
        // Tied to the 10 used in onPullUpToRefresh and in processOrderList's has-more test.
        pageSize = "10";
        /**请求参数与服务器对应*/
        HashMap<String, String> params = RequestParamsHelper.getStoreAllOrderParams(member_name, state_type, curpage, pageSize);

        // The callbacks read the final rueqestType to tell whether this reply answers a refresh or
        // a load-more.
        EncryptGetRequest request = new EncryptGetRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "response:" + response);
                try {
                    if (response != null) {
                        //解析返回的数据
                        List<StoreOrderBean> list = StoreOrderBean.parse(response);
                        // total is taken from a static field of StoreOrderBean after parse has
                        // run, as is sta later in processOrderList.
                        String str_total = StoreOrderBean.total;
                        // parseInt throws on a null or non-numeric total. That goes to the catch
                        // below, which leaves the list as it was, stops both refresh
                        // indicators and shows the no-data state.
                        int total = Integer.parseInt(str_total);
                        //处理数据
                        processOrderList(list, total, rueqestType);

                    } else {
                        // A null reply clears the rows for either request type.
                        waitSendOrderAdapter.clear();
                        store_waitsend_order_listview.onPullDownRefreshComplete();
                        store_waitsend_order_listview.onPullUpRefreshComplete();
                        //SHOW没有数据界面
                        store_waitsend_order_listview.setNotNavilableData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    store_waitsend_order_listview.onPullDownRefreshComplete();
                    store_waitsend_order_listview.onPullUpRefreshComplete();
                    //SHOW没有数据界面
                    store_waitsend_order_listview.setNotNavilableData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "VolleyError: " + error);
                // A failed refresh empties the adapter; a failed load-more keeps the rows shown.
                if (rueqestType == 6) {
                    waitSendOrderAdapter.clear();
                }
                store_waitsend_order_listview.onPullDownRefreshComplete();
                store_waitsend_order_listview.onPullUpRefreshComplete();
                //SHOW断网界面
                store_waitsend_order_listview.setNetworkError();
                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        });

        // Queued with the fragment as its request tag.
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

    /**
     * 处理数据
     * @param beanList
     * @param total
     * @param rueqestType
     */
    private void processOrderList(List<StoreOrderBean> beanList, int total, int rueqestType) {
        /** 判断sta, 1为成功 */
        if (!StringUtils.isBlank(StoreOrderBean.sta) && StoreOrderBean.sta.equals("1")) {
            //加载数据刷新
            if (rueqestType == 6) {
                // A refresh starts over: hasMoreData is assumed true, and existing rows are
                // removed before the new page is appended.
                hasMoreData = true;
                waitSendOrderAdapter.clear();
            }

            // total counts all matching orders on the server, while beanList holds only this page.
            if (total > 0) {
                waitSendOrderAdapter.appendToList(beanList);
                store_waitsend_order_listview.setVisibility(View.VISIBLE);
                rlt_show_waitsend_nodata.setVisibility(View.GONE);
                // This footer state is replaced by the setHasMoreData call after the branches,
                // which runs whenever sta is "1".
                store_waitsend_order_listview.setHasNoMoreData();
                // Example, total 14: the refresh leaves 10 rows, and since 14 > 10 on both tests
                // hasMoreData stays true; page 2 brings the count to 14, and 14 <= 14 clears it.
                if (total <= 10
                        || total <= waitSendOrderAdapter.getCount()) {
                    hasMoreData = false;
                }
            }else {
                //SHOW没有数据界面
                store_waitsend_order_listview.setVisibility(View.GONE);

                rlt_show_waitsend_nodata.setVisibility(View.VISIBLE);
                store_waitsend_order_listview.onPullDownRefreshComplete();
                store_waitsend_order_listview.onPullUpRefreshComplete();
                //SHOW没有数据界面
                store_waitsend_order_listview.setNotNavilableData();
            }
            // These run after both branches, including the empty branch that has already called
            // them.
            store_waitsend_order_listview.onPullDownRefreshComplete();
            store_waitsend_order_listview.onPullUpRefreshComplete();
            // 设置更多数据
            store_waitsend_order_listview.setHasMoreData(hasMoreData);
        } else {
            //SHOW没有数据界面
            store_waitsend_order_listview.setVisibility(View.GONE);

            // A reply with blank or non-"1" sta shows the empty view and leaves hasMoreData at its
            // previous value.
            rlt_show_waitsend_nodata.setVisibility(View.VISIBLE);
            store_waitsend_order_listview.onPullDownRefreshComplete();
            store_waitsend_order_listview.onPullUpRefreshComplete();
            store_waitsend_order_listview.setHasMoreData(hasMoreData);
            //SHOW没有数据界面
            store_waitsend_order_listview.setNotNavilableData();
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from BaseLazyFragment, and isPrepared becomes true in
        // onCreateView.
        if(!isPrepared || !isVisible) {
            return;
        }
        // Each pass reloads from page 1 rather than keeping the loaded rows.
        store_waitsend_order_listview.doPullRefreshing(true, 0);
    }
}
