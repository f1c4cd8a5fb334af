/*
 * Shows the signed-in user's own discount listings in a pull-to-refresh list, loaded ten rows per
 * page, and opens either a detail page for an entry or the add-discount screen. onCreateView
 * builds the view once and then calls findViewById, setListener and init in that order, because
 * the listeners and the adapter need the views found first. init fetches user info, which saves
 * pointsRules into the stored user, and then starts a refresh. The refresh and load-more callbacks
 * call request with type 6 or 7. request turns each Volley response into a Message for mUIhandler,
 * which updates the adapter and the list footer. A result from the add screen that carries
 * DiscountSettingFragment.RESULT_CODE starts another refresh.
 */
package com.welvemex.issuediscount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.activity.CheckPhoneShopActivity;
import com.welvemex.issuediscount.activity.ProductDiscountActivity;
import com.welvemex.issuediscount.adapter.DiscountInfoAdapter;
import com.welvemex.issuediscount.bean.DiscountInfoDataBean;
import com.welvemex.issuediscount.bean.DiscountInfoResponseBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的折扣的界面
 */
public class IProductDiscountFragment extends BaseFragment
{

    private Button add_discountinfo_Btn;

    private View layoutView;

    private ListView mlistView;

    private PullToRefreshListView listView;

    private DiscountInfoAdapter adapter;

    public static String addPoints = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.e(TAG, "当前的fragment....onCreateView===" + IProductDiscountFragment.class.getSimpleName() + "   stack===="
                        + getFragmentManager().getBackStackEntryCount());

        // The root view is kept in a field and reused on later onCreateView calls, for example
        // when the fragment comes back from the back stack, so views, listeners and adapter are
        // set up only once and the loaded rows stay.
        if (layoutView == null)
        {
            layoutView = inflater.inflate(R.layout.fragment_productmanager_discount_information, container, false);

            findViewById();
            setListener();
            init();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)layoutView.getParent();
        if (parent != null)
        {
            parent.removeView(layoutView);
        }

        return layoutView;

    }

    @Override
    protected void findViewById()
    {
        add_discountinfo_Btn = (Button)layoutView.findViewById(R.id.add_discountinfo_Btn);
        listView = (PullToRefreshListView)layoutView.findViewById(R.id.listView);
        // Item clicks go to the inner ListView returned by getRefreshableView, while the refresh
        // listener is set on the pull-to-refresh wrapper.
        listView.getRefreshableView().setOnItemClickListener(onItemClickListener);
        listView.setOnRefreshListener(onRefreshListener);

    }

    @Override
    protected void setListener()
    {
        add_discountinfo_Btn.setOnClickListener(onclickListener);
        // Pulling up is turned off and scroll loading is turned on, so more rows are loaded by
        // scrolling instead of by a pull gesture; both paths arrive in onPullUpToRefresh.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
    }

    @Override
    protected void init()
    {
        // The user-info request runs on its own; the list load below does not wait for it.
        requestUserInfo();
        mlistView = listView.getRefreshableView();
        adapter = new DiscountInfoAdapter(getActivity());
        mlistView.setAdapter(adapter);

        // This starts a refresh at once, which ends in onPullDownToRefresh and so loads page 1 as
        // type 6.
        listView.doPullRefreshing(true, 0);

    }

    View.OnClickListener onclickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.add_discountinfo_Btn:
                    // 添加折扣信息
                    Intent intent = new Intent(getActivity(), ProductDiscountActivity.class);
                    // Request code 50 is not checked when the result arrives; onActivityResult
                    // compares only the result code.
                    startActivityForResult(intent, 50);
                    break;
                default:
                    break;
            }

        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        /**
         * 
         * 功能描述：列表的item 点击事件
         * 
         * @param parent
         * @param view
         * @param position
         *            角标
         * @param id
         * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
         *      android.view.View, int, long)
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The click position is used directly as an index into the adapter's list.
            DiscountInfoDataBean bean = adapter.getList().get(position);
            LogUtils.i(TAG, bean.toString());

            if (bean != null)
            {
                String sUrl = bean.getDiscountDetailUrl();
                String status = bean.getStatus();
                // 状态为1或2时可以查看详情
                if (!StringUtils.isBlank(sUrl) && !StringUtils.isBlank(status)
                    && (status.equals("1") || status.equals("2")))
                {
                    Intent intent = new Intent(getActivity(), CheckPhoneShopActivity.class);
                    intent.putExtra("url", sUrl);
                    getActivity().startActivity(intent);
                }
                else
                {
                    ToastUtils.showLongToast(getActivity(), "未通过审核暂不可查看！");
                }
            }

        }
    };

    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Type 6 marks a refresh, so the handler clears the adapter before it adds page 1.
            request(6, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // The next page follows from the rows already shown; for example, 20 rows gives 20 /
            // 10 = 2, so page 3 is requested.
            int m = adapter.getCount() / 10;
            int pageindex = m + 1;
            request(7, pageindex);
        }

    };

    /**
     * Stops quietly when no user is stored; otherwise it sends the username and, on success,
     * copies the pointsRules value from the response's data object into the stored User and saves
     * it.
     */
    protected void requestUserInfo()
    {
        final User userInfos = PreferencesUtils.getUserInfo(getActivity());
        if (userInfos == null)
        {
            return;
        }

        HashMap<String, String> params = RequestParamsHelper.getUserInfo(userInfos.username);
        EncryptAndDecryptGetRequest req =
            new EncryptAndDecryptGetRequest("http://api.shop.example/?act=users&op=getUserInfo",
                params,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtils.d(TAG, "返回成功response::" + response.toString());

                        try
                        {
                            if (response == null)
                            {
                                return;
                            }
                            String key = response.getString("sta");
                            LogUtils.d(TAG, "key的值是:" + key);
                            // Only sta "1" counts as success; any other value leaves the stored
                            // user unchanged.
                            if (key.equals("1"))
                            {
                                JSONObject jsonObject = response.getJSONObject("data");
                                if (jsonObject == null)
                                {
                                    return;
                                }
                                // Every key in data is visited, but only pointsRules, matched
                                // without regard to case, is kept; the stored user is saved again
                                // at each match.
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext())
                                {
                                    String keyName = iterator.next();
                                    String value = jsonObject.getString(keyName);
                                    if (keyName.equalsIgnoreCase("pointsRules"))
                                    {
                                        userInfos.pointsRules = value;
                                        PreferencesUtils.saveUserInfo(getActivity(), userInfos);

                                    }

                                }

                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                        new Response.ErrorListener()
                        {

                            // A failed request is ignored, so the stored user stays as it was and
                            // nothing is shown.
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {

                            }
                        });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * The request type is passed through to the handler in arg2 (6 for refresh, 7 for load more).
     * With no stored user or a blank id, the method returns with no request and no handler
     * message.
     */
    private void request(final int rueqestType, int pageIndex)
    {
        final User userInfos = PreferencesUtils.getUserInfo(getActivity());

        String userId = "";
        if (userInfos != null)
        {
            userId = userInfos.id;
        }
        else
        {
            return;
        }
        if (StringUtils.isBlank(userId))
        {
            return;
        }

        LogUtils.i(TAG, "userId:" + userId);
        String publisher = "1";// 发布人

        // Page size 10 must match the 10 used by onPullUpToRefresh to compute the page and by the
        // handler's has-more check.
        HashMap<String, String> params =
            RequestParamsHelper.getDiscountList(userId,
                publisher,
                String.valueOf(pageIndex),
                String.valueOf(10));

        JsonObjectDefaultGetRequest req =
            new JsonObjectDefaultGetRequest("http://api.shop.example/?act=discount&op=getDiscountList",
                params,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {

                        // Message codes: 1 means rows arrived, 34 means an empty page, 33 means a
                        // server or parse failure, and 3 (from the error listener) means a network
                        // error.
                        Message msg = Message.obtain();
                        if (response != null)
                        {
                            DiscountInfoResponseBean bean = DiscountInfoResponseBean.parseResponse(response);
                            if (bean != null)
                            {
                                if ("1".equals(bean.getSta()))
                                {
                                    int size = bean.getData().getBase().size();
                                    if (size > 0)
                                    {
                                        msg.what = 1;
                                        // arg1 holds the server's total count over all pages, not
                                        // the size of this page; the total is parsed as an int.
                                        msg.arg1 = Integer.valueOf(bean.getData().getTotal());// 获取返回数量
                                        msg.arg2 = rueqestType;
                                        msg.obj = bean.getData().getBase();
                                        mUIhandler.sendMessage(msg);
                                        return;
                                    }
                                    else if (size == 0)
                                    {
                                        msg.what = 34;
                                        msg.arg2 = rueqestType;
                                        mUIhandler.sendMessage(msg);

                                        return;
                                    }

                                    msg.obj = bean;
                                    msg.what = 33;
                                    mUIhandler.sendMessage(msg);
                                    return;
                                }
                                msg.obj = bean;
                            }

                        }
                        // A null response or a bean that could not be parsed ends here with no
                        // obj, which gives the generic error toast. A sta other than "1" carries
                        // the bean, so its message can be shown.
                        msg.what = 33;
                        mUIhandler.sendMessage(msg);
                    }
                },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                // A transport failure carries no request type, so it cannot tell a
                                // refresh from a load-more.
                                mUIhandler.sendEmptyMessage(3);
                            }
                        });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    private Handler mUIhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    List<DiscountInfoDataBean> list = (List<DiscountInfoDataBean>)msg.obj;
                    boolean hasMoreData = true;// 默认加载更多
                    // Clearing before the append makes a refresh replace the list instead of
                    // adding page 1 again.
                    if (msg.arg2 == 6)
                    {
                        // 刷新动作
                        adapter.clear();
                    }

                    // A total of zero or less stops loading more and adds none of the returned
                    // rows.
                    if (msg.arg1 <= 0)
                    {
                        hasMoreData = false;
                    }
                    else
                    {
                        adapter.appendToList(list);// 添加到集合中
                        // More data stays on until the total fits one page or the adapter holds at
                        // least the total; for example, with a total of 23, pages 1 and 2 leave 20
                        // rows and more on, and page 3 brings 23 and turns it off.
                        if (msg.arg1 <= 10
                            || msg.arg1 <= adapter.getCount())
                        {
                            hasMoreData = false;
                        }
                    }

                    // Both completion calls run because the handler does not track which gesture
                    // started the load.
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    listView.setHasMoreData(hasMoreData);// 是否加在更多
                    break;
                case 33:

                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    listView.setNetworkError();

                    DiscountInfoResponseBean bean = (DiscountInfoResponseBean)msg.obj;
                    // The server's message is shown only when it is not blank and sta is "0"; a
                    // missing bean from a null or unparsable response gets the generic error
                    // string.
                    if (bean != null
                        && !StringUtils.isBlank(bean.getMsg())
                        && bean.getSta().equals("0"))
                    {
                        ToastUtils.showOnceToast(getActivity(), bean.getMsg());
                    }
                    else
                    {
                        ToastUtils.showOnceToast(getActivity(), getString(R.string.response_error_msg));
                    }
                    break;

                case 34:

                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    // An empty page shows the no-data footer. A refresh also clears the rows
                    // shown before.
                    if (msg.arg2 == 6)
                    {
                        adapter.clear();
                    }
                    // The footer switches to its no-data state whether the empty page came from a
                    // refresh or from a load-more.
                    listView.setNotNavilableData();
                    break;

                case 3:
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    listView.setNetworkError();
                    break;
            }
        }
    };

    /**
     * Reloads page 1 as a refresh by calling request directly, without doPullRefreshing, so no
     * pull-down indicator is started first.
     */
    public void onCutsomResume()
    {
        request(6, 1);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult.........resultCode==" + resultCode);
        // Any activity result with this code refreshes the list, whatever request code it answers.
        if (resultCode == DiscountSettingFragment.RESULT_CODE)
        {
            listView.doPullRefreshing(true, 0);
        }
    }

}
