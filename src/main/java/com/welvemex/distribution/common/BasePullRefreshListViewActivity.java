/*
 * Base activity for paged lists with pull-down refresh and pull-up load-more. A subclass supplies
 * request parameters per page and parses the response's data string into items, and processData
 * wires both gestures to one URL. Each response is classified into a message code and sent to a
 * Handler. The Handler completes the refresh indicators, appends successful pages to the adapter
 * and updates whether more pages can load. mRefreshListView and mAdapter must be assigned before
 * processData is called and before any pull.
 */
package com.welvemex.distribution.common;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：	封装的带有下拉刷新 加载更多 的基类
 */
public abstract class BasePullRefreshListViewActivity<T> extends BaseActivity {
    protected List<T> mList;
    protected DistributionBaseAdapter<T> mAdapter;
    protected PullToRefreshListView mRefreshListView;
    /**
     * The paging logic depends on this size: a page with fewer items ends paging, and the pull-up
     * page index is derived from it.
     */
    protected static final int PAGESIZE = 10;
    /**
     * Items of the most recent response; it is cleared before each new parse and handed to the
     * adapter on DATA_SUCCESS.
     */
    private List<T> mCurrentList;
    /**
     * Set to true in every response whose status is success, before its message is sent; only the
     * DATA_EMPTY branch of the handler reads it.
     */
    private boolean isFirstGetData;
    /**
     * Starts true and is reset by pull-down. It becomes false once a page comes back short or
     * empty, and it drives setHasMoreData and setPullLoadEnabled.
     */
    private boolean hasMoreData = true;
    private final String TAG = "BasePullRefreshListViewActivity";
    /**
     * 消息提示
     */
    private static final int NET_ERROR = 1;
    private static final int DATA_EMPTY = 2;
    private static final int DATA_FAILED = 3;
    private static final int DATA_SUCCESS = 4;

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs the activity.
     */
    private final UIHandler mHandler = new UIHandler();
    /*****************************抽象方法集合*****************************************/
    /*****************************抽象方法集合*****************************************/
    /*****************************抽象方法集合*****************************************/
    /**
     * 解析jsonArray为List<T>的方法
     */
    protected abstract List<T> parseDataList(String jsonData);

    protected abstract HashMap<String, String> setParams(int pageIndex);

    /*****************************处理逻辑*********************************************/
    /*****************************处理逻辑*********************************************/
    /*****************************处理逻辑*********************************************/
    protected void processData(final String url) {
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Scrolls to the top only when there are rows. It then clears mList and resets
                // hasMoreData before requesting page 1.
                if (mAdapter != null && mAdapter.getCount() > 0 && refreshView != null)
                    mRefreshListView.getRefreshableView().setSelection(0);
                recycleData(mList);
                hasMoreData = true;
                httpRequestData(url, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page is the loaded row count divided by PAGESIZE, plus one: 20 rows give
                // page 3, and with integer division 25 rows also give page 3.
                int pageIndex = mAdapter.getCount() / PAGESIZE + 1;
                httpRequestData(url, pageIndex);
            }
        });
    }

    /*****************************请求后台接口,得到数据*********************************************/
    /*****************************请求后台接口,得到数据*********************************************/
    /*****************************请求后台接口,得到数据*********************************************/
    private void httpRequestData(String url, int pageIndex) {
        HashMap<String, String> params = setParams(pageIndex);
        EncryptGetRequest request = new EncryptGetRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The message starts with what 0. If the response is null, or a JSONException is
                // thrown before what is set, that 0 reaches the handler's default case, which only
                // updates pull-load.
                Message message = mHandler.obtainMessage();
                if (response != null) {
                    LogUtils.v(TAG, "response====>" + response.toString());
                    try {
                        String sta = response.getString("sta");
                        // Only a sta of "1" counts as success; the item array is read as a string
                        // from data.data and parsed by the subclass.
                        if ("1".equals(sta)) {
                            JSONObject jsonObj = response.getJSONObject("data");
                            String jsonString = jsonObj.getString("data");
                            if (jsonString != null) {
                                // The previous page's list is cleared before the reference is
                                // replaced by the new parse.
                                recycleData(mCurrentList);
                                mCurrentList = parseDataList(jsonString);
                                if (mCurrentList != null) {
                                    // A page of 1 to 9 items means there is no further page. A
                                    // full page of 10 leaves hasMoreData unchanged, and 0 items is
                                    // treated below as empty.
                                    if (mCurrentList.size() < PAGESIZE && mCurrentList.size() > 0) {
                                        // 加载数据没有下一页
                                        hasMoreData = false;
                                    }
                                    message.what = DATA_SUCCESS;
                                    if (mCurrentList.size() == 0) {
                                        message.what = DATA_EMPTY;
                                        hasMoreData = false;
                                    }
                                } else {
                                    message.what = DATA_EMPTY;
                                    hasMoreData = false;
                                }
                            } else {
                                message.what = DATA_EMPTY;
                                hasMoreData = false;
                            }
                            isFirstGetData = true;
                        } else {
                            // Any status other than "1" sends DATA_FAILED and shows the server's
                            // msg field as a toast when it is present.
                            message.what = DATA_FAILED;
                            String msg = response.getString("msg");
                            if (msg != null) {
                                ToastUtils.showOnceToast(getApplicationContext(), msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(message);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.v(TAG, error.getMessage());
                // Volley errors go straight to NET_ERROR with no retry.
                mHandler.sendEmptyMessage(NET_ERROR);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

    /**
     * 回收list
     */
    private void recycleData(final List<T> mlist) {
        // Null lists are skipped, so the first pull-down and the first response work before any
        // list exists.
        if (mlist != null) {
            mlist.clear();
        }
    }

    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_ERROR:
                    LogUtils.v(TAG, "==NET_ERROR==>");
                    mRefreshListView.onPullDownRefreshComplete();
                    mRefreshListView.onPullUpRefreshComplete();
                    mRefreshListView.setNetworkError();
                    break;
                case DATA_EMPTY:
                    LogUtils.v(TAG, "==DATA_EMPTY==>");
                    mRefreshListView.onPullDownRefreshComplete();
                    mRefreshListView.onPullUpRefreshComplete();
                    if (!isFirstGetData) {
                        mRefreshListView.setHasNoMoreData();
                    } else {
                        mRefreshListView.setNotNavilableData();
                    }
                    break;
                case DATA_FAILED:
                    LogUtils.v(TAG, "==DATA_FAILED==>");
                    mRefreshListView.onPullDownRefreshComplete();
                    mRefreshListView.onPullUpRefreshComplete();
                    mRefreshListView.setNotNavilableData();
                    break;
                case DATA_SUCCESS:
                    // Appends the latest page to the adapter and reports hasMoreData, so a short
                    // page shows the end-of-list state.
                    mAdapter.appendList(mCurrentList);
                    mRefreshListView.getRefreshableView().invalidate();
                    mRefreshListView.onPullDownRefreshComplete();
                    mRefreshListView.onPullUpRefreshComplete();
                    mRefreshListView.setHasMoreData(hasMoreData);
                    LogUtils.v(TAG, "==DATA_SUCCESS==>");
                    break;
                default:
                    break;
            }
            // Runs after every message, including the default case, so pull-up loading stays
            // enabled only while hasMoreData is true.
            mRefreshListView.setPullLoadEnabled(hasMoreData);
        }

    }

}
