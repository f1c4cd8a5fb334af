/*
 * Shows the signed-in member's after-sales refund orders in a pull-to-refresh list, ten per page,
 * and opens an order's details on tap. onCreateView inflates the layout once and runs
 * findViewById, setListener and init in that order, because each step uses views or fields that
 * the one before set. A pull-down or a page load from the list reaches httpGetWaitPayOrderList.
 * Its response callback passes the parsed page to processOrderList, which fills the adapter and
 * switches between the list and the empty-state layout. hasMoreData carries across requests: a
 * refresh resets it, and later pages can only clear it.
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
import com.welvemex.storeorder.adapter.RefundOrderAdapter;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Refreshes from lazyLoad only once its views exist and it is visible, as tracked by isPrepared
 * and the inherited isVisible.
 */
public class RefundFragment extends BaseLazyFragment
{
    /**
     * Cast from getActivity() on each onCreateView, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private MyStoreOrderActivity mActivity;

    private ListView mWaitPayOrderListView;

    private PullToRefreshListView store_refund_order_listview;

    private RelativeLayout rlt_show_refund_nodata;

    private Button btn_refund_go_store;

    /**
     * Holds every page loaded so far; its count drives the next page number and the end-of-data
     * check.
     */
    private RefundOrderAdapter refundOrderAdapter;
    private User userInfo;
    /**
     * Username of the stored user, read once in init and sent with every list request.
     */
    private String member_name;
    private String state_type;
    private String curpage;
    private String pageSize;

    /**
     * Set true by each pull-down refresh and false once total fits in one page or the adapter
     * holds total items; handed to setHasMoreData after each response with sta "1".
     */
    private boolean hasMoreData;

    /**
     * Inflated once and reused when onCreateView runs again, so view references and the adapter
     * survive recreation of the view.
     */
    private View layoutView;
    /**
     * Set only at the end of onCreateView; until then lazyLoad does nothing, because the list
     * field is still null.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mActivity = (MyStoreOrderActivity) getActivity();
        if (layoutView == null)
        {
            layoutView = inflater.inflate(R.layout.fragment_refund_order_list, container, false);
            findViewById();
            setListener();
            init();
        }
        // A cached view may still be attached to the container from an earlier onCreateView, and
        // Android allows a view only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null)
        {
            parent.removeView(layoutView);
        }
        // Marked prepared only after views and listeners exist; lazyLoad then refreshes at once if
        // the fragment is already visible.
        isPrepared = true;
        lazyLoad();
        return layoutView;
    }

    @Override
    protected void findViewById()
    {
        // 售后服务订单
        store_refund_order_listview = (PullToRefreshListView) layoutView.findViewById(R.id.store_refund_order_listview);
        // Pull-up loading is turned off and scroll loading turned on; onPullUpToRefresh is the
        // only path here that asks for pages after the first.
        store_refund_order_listview.setPullLoadEnabled(false);
        store_refund_order_listview.setScrollLoadEnabled(true);
        // 售后服务订单无数据
        rlt_show_refund_nodata = (RelativeLayout) layoutView.findViewById(R.id.rlt_show_refund_nodata);

        btn_refund_go_store = (Button) layoutView.findViewById(R.id.btn_refund_go_store);
    }

    @Override
    protected void setListener()
    {

        // 售后服务订单ListView
        store_refund_order_listview.getRefreshableView().setOnItemClickListener(refund_order_LvOnItemClickListener);
        store_refund_order_listview.setOnRefreshListener(refund_order_LvOnRefreshListener);

        // The empty-state button opens MallActivity.
        btn_refund_go_store.setOnClickListener(new View.OnClickListener()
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
        // Read only on the first creation, so member_name keeps this value for the fragment's
        // life.
        userInfo = PreferencesUtils.getUserInfo(mActivity);
        member_name = userInfo.username;
        initListView();
    }

    private void initListView()
    {
        mWaitPayOrderListView = store_refund_order_listview.getRefreshableView();
        refundOrderAdapter = new RefundOrderAdapter(mActivity);
        mWaitPayOrderListView.setAdapter(refundOrderAdapter);
        // Starts a refresh as soon as the adapter is attached, independent of lazyLoad; on first
        // creation a visible fragment also gets a refresh from lazyLoad.
        store_refund_order_listview.doPullRefreshing(true, 0);
    }

    AdapterView.OnItemClickListener refund_order_LvOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        // 售后服务订单ListView item点击监听
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            // Asks parent.getAdapter() rather than refundOrderAdapter, so the position is resolved
            // by whatever adapter the ListView holds; a null item opens nothing.
            StoreOrderBean storeOrderBean = (StoreOrderBean) parent.getAdapter().getItem(position);
            LogUtils.i(TAG, " storeOrderBean:" + storeOrderBean);
            if (storeOrderBean != null)
            {

                Intent intent = new Intent(mActivity, StoreOrderDetailsActivity.class);

                // Each order field goes over as its own extra, and StoreOrderDetailsActivity must
                // read these same keys.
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
                // The goods map travels as one Serializable under "goods" rather than field by
                // field.
                bundle.putSerializable("goods", storeOrderBean.getGoodsMap());
                intent.putExtras(bundle);

                startActivity(intent);

            }
        }
    };

    PullToRefreshBase.OnRefreshListener<ListView> refund_order_LvOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // A pull-down always restarts at page 1 with type 6, which makes processOrderList
            // clear the list first.
            httpGetWaitPayOrderList(6, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // The next page comes from the items held: with 20 loaded, 20 / 10 + 1 = 3. Type 7
            // keeps existing rows and appends.
            int pageIndex = refundOrderAdapter.getCount() / 10 + 1;
            httpGetWaitPayOrderList(7, pageIndex);
        }
    };

    /**
     * 网络请求[所有售后服务订单]
     * 
     * @param rueqestType
     *            下拉刷新为6，上拉加载为7
     */
    private void httpGetWaitPayOrderList(final int rueqestType, int pageIndex)
    {
        // Fixed filter for refund orders. pageSize is sent as "10", matching the 10 used in the
        // page arithmetic and the end check.
        state_type = "order_refund";
        curpage = String.valueOf(pageIndex);
        pageSize = "10";
        HashMap<String, String> params = RequestParamsHelper.getStoreAllOrderParams(member_name, state_type, curpage, pageSize);
        EncryptGetRequest request = new EncryptGetRequest("https://mall.example/phone_api/index.php?act=order&op=orderList", params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                LogUtils.d(TAG, "response:" + response);
                try
                {
                    if (response != null)
                    {
                        // total is read from a static field of StoreOrderBean right after parse.
                        // Integer.parseInt throws on null or non-numeric text, and that exception,
                        // like any thrown from processOrderList, ends in the catch below.
                        List<StoreOrderBean> list = StoreOrderBean.parse(response);
                        String str_total = StoreOrderBean.total;
                        int total = Integer.parseInt(str_total);
                        processOrderList(list, total, rueqestType);
                    } else
                    {
                        // A null response empties the list and ends both refresh indicators.
                        refundOrderAdapter.clear();
                        store_refund_order_listview.onPullDownRefreshComplete();
                        store_refund_order_listview.onPullUpRefreshComplete();
                        store_refund_order_listview.setNotNavilableData();
                    }
                } catch (Exception e)
                {
                    // When handling fails, the rows already loaded stay and only the indicators
                    // change.
                    e.printStackTrace();
                    store_refund_order_listview.onPullDownRefreshComplete();
                    store_refund_order_listview.onPullUpRefreshComplete();
                    store_refund_order_listview.setNotNavilableData();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.e(TAG, "VolleyError: " + error);
                // Only a failed pull-down clears the list; a failed page load keeps the pages
                // already shown.
                if (rueqestType == 6)
                {
                    refundOrderAdapter.clear();
                }
                store_refund_order_listview.onPullDownRefreshComplete();
                store_refund_order_listview.onPullUpRefreshComplete();
                store_refund_order_listview.setNetworkError();
                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        });

        // Queued with this fragment as the second argument.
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
                refundOrderAdapter.clear();

            }
            // total above zero shows the list and appends this page, even if beanList itself is
            // empty.
            if (total > 0)
            {
                store_refund_order_listview.setVisibility(View.VISIBLE);
                rlt_show_refund_nodata.setVisibility(View.GONE);
                refundOrderAdapter.appendToList(beanList);

                // This no-more-data state is replaced by setHasMoreData(hasMoreData) a few lines
                // below.
                store_refund_order_listview.setHasNoMoreData();
                // With total 25: after page 1 the adapter holds 10, both tests fail and
                // hasMoreData stays true; after page 3 it holds 25 and hasMoreData turns false.
                // With total 8 the first test ends paging at once.
                if (total <= 10 || total <= refundOrderAdapter.getCount())
                {
                    hasMoreData = false;
                }

            } else
            {
                // 没有数据，显示提示页面
                store_refund_order_listview.setVisibility(View.GONE);
                // The empty case swaps the list for the no-data layout with its store button.
                rlt_show_refund_nodata.setVisibility(View.VISIBLE);
                // 没有数据
                store_refund_order_listview.onPullDownRefreshComplete();
                store_refund_order_listview.onPullUpRefreshComplete();
                store_refund_order_listview.setNotNavilableData();
            }
            // Runs after both branches, so the zero-total branch ends refreshing twice and its
            // not-available state is followed by setHasMoreData.
            store_refund_order_listview.onPullDownRefreshComplete();
            store_refund_order_listview.onPullUpRefreshComplete();
            store_refund_order_listview.setHasMoreData(hasMoreData);
        } else
        {
            // 没有数据
            store_refund_order_listview.setVisibility(View.GONE);
            // A sta other than "1", blank included, is handled as an empty result; hasMoreData
            // keeps its previous value here because nothing resets it.
            rlt_show_refund_nodata.setVisibility(View.VISIBLE);

            store_refund_order_listview.onPullDownRefreshComplete();
            store_refund_order_listview.onPullUpRefreshComplete();
            store_refund_order_listview.setHasMoreData(hasMoreData);
            store_refund_order_listview.setNotNavilableData();
        }
    }

    // 懒加载：初始化完成且可见时才刷新
    @Override
    protected void lazyLoad()
    {
        // Returns until onCreateView has finished and the fragment is visible; before that the
        // list field is still null.
        if (!isPrepared || !isVisible)
        {
            return;
        }
        store_refund_order_listview.doPullRefreshing(true, 0);
    }
}
