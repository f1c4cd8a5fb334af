/*
 * Shows the points-shop products as a pull-to-refresh list, loaded in pages of 10 and sortable by
 * points. A refresh (request type 6, page 1) and a scroll-to-load-more (type 7, next page) both go
 * through httpRequest. Its Volley listener turns the parsed response into a Message for mHandler,
 * and the handler clears or appends the adapter, ends the refresh indicators and sets whether more
 * data remains. orderBy is shared between the sort toggle and every request, and changing it
 * starts a fresh refresh. Tapping an item opens IntegralShopDetailActivity; the rules button opens
 * GraphicDetails.
 */
package com.welvemex.shop.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.GraphicDetails;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.adapter.IntegralShopAdapter;
import com.welvemex.shop.bean.IntegralShopBean;
import com.welvemex.shop.bean.MyShopCommentBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 积分商城
 */
public class IntegralShopActivity extends BaseActivity {
    private static final String TAG = IntegralShopActivity.class.getSimpleName();
    private PullToRefreshListView mListView;
    private IntegralShopAdapter mAdapter;
    /**
     * Holds the last parsed page; it is handed to mHandler as msg.obj.
     */
    private List<IntegralShopBean> mList = null;

    /**
     * "0" goes with the descending label and "1" with the ascending one; it is sent with every
     * page request.
     */
    private String orderBy = "0";
    private TextView orderby_Tv;
    private Button rule_Btn;
    private ImageView icon_orderby_Iv;
    private LinearLayout goback_rl;
    private LinearLayout orderby_Llayt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop);
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        mListView = (PullToRefreshListView) findViewById(R.id.integral_shop_Lv);
        goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
        orderby_Tv = (TextView) findViewById(R.id.orderby_Tv);
        rule_Btn = (Button) findViewById(R.id.rule_Btn);
        orderby_Llayt = (LinearLayout) findViewById(R.id.orderby_Llayt);
        icon_orderby_Iv = (ImageView) findViewById(R.id.icon_orderby_Iv);

        // More items load only by scrolling to the bottom; the pull-up gesture is off.
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(true);
    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(listViewOnRefreshListener);
        mListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
        goback_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 排序
         */
        orderby_Llayt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Resources res = getApplicationContext().getResources();
                // Reads the label to decide the direction, then flips the label, icon and orderBy
                // together. A reload happens only when orderBy really changes: for example,
                // descending label with "0" becomes ascending with "1", and page 1 reloads in the
                // new order. A label matching neither text does nothing.
                if (orderby_Tv.getText().equals("积分降序")) {
                    orderby_Tv.setText("积分升序");
                    Bitmap upImg = BitmapFactory.decodeResource(res, R.drawable.icon_ascending);
                    icon_orderby_Iv.setImageBitmap(upImg);
                    if (orderBy.equals("0")) {
                        orderBy = "1";
                        mListView.doPullRefreshing(true, 0);
                    }
                } else if (orderby_Tv.getText().equals("积分升序")) {
                    orderby_Tv.setText("积分降序");
                    Bitmap downImg = BitmapFactory.decodeResource(res, R.drawable.icon_descending);
                    icon_orderby_Iv.setImageBitmap(downImg);
                    if (orderBy.equals("1")) {
                        orderBy = "0";
                        mListView.doPullRefreshing(true, 0);
                    }
                }

            }
        });
        /**
         * 积分规则
         */
        rule_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                User userInfos = PreferencesUtils.getUserInfo(getApplicationContext());
                LogUtils.i(TAG, userInfos.toString());
                String url = "http://api.shop.example/?act=users&op=getPointsRules";
                if (url != null && !url.equals(" ")) {
                    Intent intent = new Intent();
                    intent.setClass(IntegralShopActivity.this, GraphicDetails.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "积分规则");
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    protected void init() {
        mAdapter = new IntegralShopAdapter(this);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Shows the refreshing state and starts the first page load in the current order.
        mListView.doPullRefreshing(true, 0);
    }


    /**
     * OnRefreshListener 监听
     */
    PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    request_refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The next page comes from the items already loaded at 10 per page. For
                    // example, 20 loaded items give page 3, and 25 also give page 3 by integer
                    // division.
                    int page = mAdapter.getCount() / 10 + 1;
                    // 7: 加载更多
                    httpRequest(7, page);
                }
            };

    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Goes through the parent's adapter so the position maps to the tapped row's bean. Its
            // limit and gift id go to the detail screen.
            IntegralShopBean addBean = (IntegralShopBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("limitNum", addBean.getLimitNum());
            intent.putExtra("giftId", addBean.getGiftId());
            intent.setClass(IntegralShopActivity.this, IntegralShopDetailActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 刷新
     */
    private void request_refresh() {
        // 6: 刷新第一页
        httpRequest(6, 1);
    }

    /**
     * Handler
     */
    private Handler mHandler = new Handler() {
        // Message codes: 1 means data, 32 a server error message, 3 a network failure and 34 no
        // data. arg2 carries request type 6 or 7, and for code 1, arg1 carries the server total.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 根据请求数据处理
                case 1:
                    boolean hasMoreData = true;
                    List<IntegralShopBean> list = (List<IntegralShopBean>) msg.obj;

                    // A refresh clears the list before appending, so page 1 replaces it; a
                    // load-more only appends.
                    if (msg.arg2 == 6) {
                        mAdapter.clear();
                    }

                    // arg1 is the server's total. A total of 10 or fewer fits on one page.
                    // Otherwise more data remains until the adapter holds the total: with total
                    // 25, 10 loaded means more, and 25 loaded means none.
                    if (msg.arg1 > 0) {
                        mAdapter.appendToList(list);
                        if (msg.arg1 <= 10) {
                            hasMoreData = false;
                        } else {
                            if (msg.arg1 <= mAdapter.getCount()) {
                                hasMoreData = false;
                            }
                        }
                    } else {
                        hasMoreData = false;
                    }
                    mListView.onPullDownRefreshComplete();
                    mListView.onPullUpRefreshComplete();
                    mListView.setHasMoreData(hasMoreData);
                    break;
                // 请求数据失败处理信息
                case 32:
                    mListView.onPullDownRefreshComplete();
                    mListView.onPullUpRefreshComplete();
                    String errorMsg = (String) msg.obj;
                    // Shows the server's message only when it is non-empty; the list keeps its
                    // items either way.
                    if (!StringUtils.isEmpty(errorMsg)) {
                        ToastUtils.showOnceToast(getApplicationContext(), errorMsg);
                    }

                    break;
                // 网络连接失败处理信息
                case 3:
                    mListView.onPullDownRefreshComplete();
                    mListView.onPullUpRefreshComplete();
                    // The list is left as it was and only shows the network-error state.
                    mListView.setNetworkError();

                    break;
                // 无数据
                case 34:
                    mListView.onPullDownRefreshComplete();
                    mListView.onPullUpRefreshComplete();
                    // An empty refresh clears the list, while an empty load-more keeps the loaded
                    // items. Both then show that nothing more is available.
                    if (msg.arg2 != 7)
                        mAdapter.clear();
                    mListView.setHasMoreData(false);
                    mListView.setNotNavilableData();
                    break;
                default:
                    break;
            }
        }

    };



    /**
     * 请求筛选列表数据
     */
    private void httpRequest(final int rueqestType, int page) {

        // The page size of 10 must match the 10 used in onPullUpToRefresh and in mHandler's
        // has-more check.
        HashMap<String, String> params =
                RequestParamsHelper.getIntegralShopParams(orderBy, page, 10);
        EncryptGetRequest req =
                new EncryptGetRequest("http://api.shop.example/?act=points&op=getPointsProductList", params,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (null != response) {
                                    // After parse, the static sta, msg and total fields read below
                                    // hold this response's values; each response overwrites them.
                                    mList = IntegralShopBean.parse(response);
                                    android.os.Message m = android.os.Message.obtain();
                                    m.arg2 = rueqestType;
                                    String errorMsg = IntegralShopBean.msg;
                                    // sta "1" with items gives code 1 carrying total; sta "1" with
                                    // no items, or sta "0", gives 34. Any other sta gives 32 with
                                    // the server message.
                                    if (IntegralShopBean.sta.equals("1")) {
                                        m.what = 1;
                                        if (mList.size() > 0) {
                                            mList.get(0);
                                            m.arg1 = IntegralShopBean.total;
                                        } else {
                                            m.arg1 = 0;
                                            m.what = 34;
                                        }
                                        m.arg2 = rueqestType;
                                        m.obj = mList;
                                    } else {
                                        if ("0".equals(IntegralShopBean.sta)) {
                                            m.what = 34;
                                            m.obj = errorMsg;
                                        } else {
                                            m.obj = errorMsg;
                                            m.what = 32;
                                        }
                                    }
                                    // The handler finishes the refresh state for every code it
                                    // handles.
                                    mHandler.sendMessage(m);
                                } else {
                                    // A null response is handled the same way as a network
                                    // failure.
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.e(TAG, "VolleyError: " + error);
                                mHandler.sendEmptyMessage(3);
                            }
                        });
        BaseApplication.getInstance().addToRequestQueue(req, IntegralShopActivity.this);

    }
}
