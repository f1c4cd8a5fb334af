/*
 * Shows a shop's comments in a pull-to-refresh list, loaded ten at a time from the server.
 * onCreate binds the views, reads the shopId and optional userID extras, attaches listeners and
 * sets up the adapter. onResume and pull-down ask for page 0 as a refresh, while pull-up asks for
 * a page worked out from the adapter's row count. Each reply is parsed in the network callback
 * into a Message: what gives the outcome, arg1 the server's total and arg2 the request type.
 * UIHandler applies that message to the adapter and to the list's load state. The write button
 * opens ShopCommentActivity for the same shop.
 */
package com.welvemex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.adapter.ShopCommentAdapter;
import com.welvemex.shop.bean.ShopCommentBean;
import com.welvemex.shop.bean.ShopCommentListResponseDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明：商家评论页面
 * 
 */
public class ShopCommentListActivity extends BaseActivity {
    private LinearLayout goback_rl;
    private RelativeLayout write_comment;
    private PullToRefreshListView mPullToRefreshListView;
    
    /**
     * The inner ListView of mPullToRefreshListView, assigned in initListView and used for
     * scrolling back to the top.
     */
    private ListView mListView;
    /** 商家评论列表 */
    private List<ShopCommentBean> commentList = new ArrayList<ShopCommentBean>();
    
    private ShopCommentAdapter mAdapter;
    /** 店id */
    private String shopId;
    /**
     * Sent with every list request. It is set only when the intent carries a non-empty userID
     * extra and stays null otherwise.
     */
    private String userId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_comment);
        // findViewById has to come before init, which changes write_comment's visibility, and
        // before initListView, which reads mPullToRefreshListView.
        findViewById();
        init();
        setListener();
        initListView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Fetches the first page again on every resume, including the return from
        // ShopCommentActivity. The REFRESH type makes the handler clear the old rows before it
        // appends the new ones.
        requestCommentDate(REFRESH, shopId, 0, 10);
    }
    
    @Override
    protected void findViewById() {
        goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
        write_comment = (RelativeLayout) findViewById(R.id.write_comment);
        
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // 设置pull刷新
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setClickLoadEnabled(true);
        // 禁止自动加载更多
        mPullToRefreshListView.setScrollLoadEnabled(false);
        
    }
    
    @Override
    protected void setListener() {
        goback_rl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        write_comment.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopCommentListActivity.this, ShopCommentActivity.class);
                // Passes the same shopId on, because ShopCommentActivity reads shopId from its own
                // intent in init.
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                
            }
        });
        mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
    }
    
    @Override
    protected void init() {
        shopId = getIntent().getStringExtra("shopId");
        // 若是登入用户，“写评论”按键消失
        if ((getIntent().getStringExtra("userID") != null) && !(getIntent().getStringExtra("userID").equals(""))) {
            // 若是用户，”写评论无效“
            write_comment.setVisibility(View.GONE);
            userId = getIntent().getStringExtra("userID");
            
        } else {
            write_comment.setVisibility(View.VISIBLE);
        }
    }
    
    private void initListView() {
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new ShopCommentAdapter(this);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }
    
    PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {
                
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Scrolls back to the top before reloading, but only when the list already has
                    // rows.
                    if (mAdapter != null && mAdapter.getCount() > 0 && mPullToRefreshListView != null) {
                        mPullToRefreshListView.getRefreshableView().setSelection(0);
                    }
                    requestCommentDate(REFRESH, shopId, 0, 10);
                }
                
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The next page index comes from the rows already shown at 10 per page: 10
                    // rows give page 2, 25 rows give page 3. A refresh always asks for page 0.
                    int currentPage = (mAdapter.getCount() / 10) + 1;
                    LogUtils.e(TAG, "----------" + currentPage);
                    // currentPage 和 page size
                    requestCommentDate(LOADMORE, shopId, currentPage, 10);
                }
                
            };
            
    /**
     * Request types carried in Message.arg2. They are only compared with each other, so all that
     * matters is that the values differ.
     */
    private static final int REFRESH = 0x006;
    private static final int LOADMORE = 0x007;
    
    private void requestCommentDate(int rueqestType, String shopId, int page, int pageSize) {
        // Copied into a final local so the anonymous response listener can read it.
        final int request_type = rueqestType;
        HashMap<String, String> params =
                RequestParamsHelper.getShopCommentListParams(shopId, userId, String.valueOf(page),
                        String.valueOf(pageSize));
        final String getShopCommentURL = "http://api.shop.example/?act=store&op=getStoreCommentsList";
        EncryptGetRequest reqGet =
                new EncryptGetRequest(getShopCommentURL, params, new Response.Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // parser response
                            ShopCommentListResponseDate responseData =
                                    ShopCommentListResponseDate.parseShopListResponseData(response);
                            if (responseData != null) {
                                // send message to ui thread
                                Message msg = Message.obtain();
                                // Set before the status check, so NO_DATA and NO_NAVIGATABLE_DATA
                                // messages also carry the request type the handler reads to decide
                                // whether to clear the list.
                                msg.arg2 = request_type;
                                
                                String errorMsg = responseData.getMsg();
                                //status 1 成功 0 无数据 其他失败
                                if ("1".equals(responseData.getSta())) {
                                    // Overwrites the field with the returned rows. The handler
                                    // works from msg.obj, not from this field.
                                    commentList = responseData.getData().getRows();
                                    if (commentList.size() > 0) {
                                        msg.what = UPDATE_LIST;
                                        // arg1 holds the server's total comment count, not the
                                        // size of this page. The total must be numeric for
                                        // Integer.valueOf, and the handler compares it with the
                                        // adapter count to decide whether more pages exist.
                                        msg.arg1 = Integer.valueOf(responseData.getData().getTotal());
                                        msg.arg2 = request_type;
                                        msg.obj = commentList;
                                    } else if (commentList.size() == 0) {
                                        /** 无数据返回的处理 */
                                        msg.what = NO_DATA;
                                    }
                                } else if ("0".equals(responseData.getSta())) {
                                    // 不可加载更多或获取数据失败
                                    msg.what = NO_NAVIGATABLE_DATA;
                                } else {
                                    // Any status other than 1 or 0 passes the server's msg text
                                    // on, so the handler can show it in a toast.
                                    msg.obj = errorMsg;
                                    // 操作失败
                                    msg.what = UPDATE_OPERATION_FAILED;
                                }

                                // All changes to the adapter and to the list state happen in
                                // UIHandler.handleMessage, not in this callback.
                                UIHandler.sendMessage(msg);
                                
                            } else {
                                // 数据解析错误
                                UIHandler.sendEmptyMessage(UPDATE_ERROR);
                            }
                        } else {
                            // 数据返回错误
                            UIHandler.sendEmptyMessage(UPDATE_ERROR);
                        }
                        
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null reply, an unparsable reply and a Volley error all end as
                        // UPDATE_ERROR, which keeps the rows already shown.
                        LogUtils.e(TAG, "VolleyError: " + error);
                        // 网络返回错误
                        UIHandler.sendEmptyMessage(UPDATE_ERROR);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(reqGet, this);
    }
    
    /** 通过handler更新界面 */
    private static final int UPDATE_LIST = 1; // 有数据
    private static final int UPDATE_ERROR = 3; // 网络请求失败
    /** 0 表示不能加载更多 */
    private static final int NO_NAVIGATABLE_DATA = 4;
    /** 34 无数据返回 */
    private static final int NO_DATA = 34;
    private static final int UPDATE_OPERATION_FAILED = 32; // 操作失败
    /**
     * Created as a field on the main thread, so handleMessage runs there. Each named case ends
     * both the pull-down and pull-up states, since the message does not say which gesture started
     * the request.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_LIST:
                    // 有数据加载到控件中
                    boolean hasMoreData = true;
                    @SuppressWarnings("unchecked")
                    List<ShopCommentBean> result = (List<ShopCommentBean>) msg.obj;
                    
                    // A refresh replaces the rows, while a load-more keeps them and appends the
                    // new page.
                    if (msg.arg2 == REFRESH) {// 下拉刷新
                        
                        // 清空数组
                        mAdapter.clear();
                    }
                    // 异步任务执行成功
                    if (msg.arg1 > 0) {
                        mAdapter.appendToList(result);
                        // the number of loading data is not enough one page or has not more data
                        if (msg.arg1 < 10 || msg.arg1 <= mAdapter.getCount()) {
                            hasMoreData = false;
                        }
                        
                    } else {
                        // 异步任务执行失败
                        hasMoreData = false;
                    }
                    
                    // the end work while refreshing successful
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    mPullToRefreshListView.setHasMoreData(hasMoreData);
                    
                    break;
                
                case UPDATE_ERROR:
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    // Puts the list footer into its network-error state before the error toast
                    // appears.
                    mPullToRefreshListView.setNetworkError();
                    
                    ToastUtils.showOnceToast(ShopCommentListActivity.this,
                            getString(R.string.network_error));
                    break;
                case UPDATE_OPERATION_FAILED:
                    
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    String errorMsg = (String) msg.obj;
                    // When the server message is empty, no toast is shown.
                    if (!StringUtils.isEmpty(errorMsg)) {
                        ToastUtils.showOnceToast(ShopCommentListActivity.this, errorMsg);
                    }
                    break;
                
                case NO_NAVIGATABLE_DATA:
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    // Only a refresh clears the rows; during a load-more, the rows already shown
                    // stay in place.
                    if (msg.arg2 == REFRESH) {
                        mAdapter.clear();
                    }
                    mPullToRefreshListView.setHasMoreData(false);
                    mPullToRefreshListView.setNotNavilableData();
                    
                    break;
                // Handled the same way as NO_NAVIGATABLE_DATA, then falls through into default,
                // which only breaks.
                case NO_DATA:
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    if (msg.arg2 == REFRESH) {
                        mAdapter.clear();
                    }
                    mPullToRefreshListView.setHasMoreData(false);
                    mPullToRefreshListView.setNotNavilableData();
                    
                default:
                    break;
            }
        }
    };
    
}
