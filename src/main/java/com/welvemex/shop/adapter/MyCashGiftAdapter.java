/*
 * Shows the current user's points-gift orders. Each row shows the order number, the points, a
 * state label and a nested gift ListView stretched to its full height. An action button appears
 * for some states: tag 0 sends a cancel request and tag 1 sends a receipt confirmation. Both
 * requests go through EncryptGetRequest on the application's request queue with a loading dialog
 * shown around them. On success the pull-to-refresh list given to the constructor is refreshed,
 * and a cancel also saves the returned account points into the stored user. The Context must be an
 * Activity, because initProgressDialog casts it.
 */
package com.welvemex.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.LoadingDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.ConfrimOrderBean;
import com.welvemex.shop.bean.GiftBean;
import com.welvemex.shop.bean.MyCashGiftBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCashGiftAdapter extends AdapterBase<MyCashGiftBean> {
    /**
     * The holder is a field reassigned on every getExView call, so after a bind it refers to the
     * row bound last. The click listeners do not read it.
     */
    ViewHolder holder = null;

    private User userInfo;

    private CashGiftItemAdapter giftItemAdapter;

    private LoadingDialog mProgressDialog = null;

    private Context mContext;

    private PullToRefreshListView mListView;

    public MyCashGiftAdapter(Context context, PullToRefreshListView ListView) {
        // User info is read once here. The id sent with requests comes from this snapshot; the
        // stored user is read again before the score is saved after cancelling.
        this.userInfo = PreferencesUtils.getUserInfo(context);
        this.mContext = context;
        this.mListView = ListView;
    }

    @Override
    protected View getExView(final int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_cash_gift, null);
            holder = new ViewHolder();
            holder.order_sn_Tv = (TextView) convertView
                    .findViewById(R.id.order_sn_Tv);

            holder.intergral_content_Tv = (TextView) convertView
                    .findViewById(R.id.intergral_content_Tv);
            holder.state_Tv = (TextView) convertView
                    .findViewById(R.id.state_Tv);
            holder.gift_state_Btn = (Button) convertView
                    .findViewById(R.id.gift_state_Btn);

            holder.gift_item_Lv = (ListView) convertView
                    .findViewById(R.id.gift_item_Lv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the button's listener captures this row's order for the request it sends.
        final MyCashGiftBean cashGiftBean = getList().get(position);
        holder.order_sn_Tv.setText(StringUtils.checkIsNull(cashGiftBean
                .getOrderSn()));
        holder.intergral_content_Tv.setText(StringUtils.checkIsNull(cashGiftBean.getIntegral()+"分"));

        // Maps the state codes 10, 11, 20, 30, 40, 50 and 2 to labels. For any other code, or an
        // empty state, the label is left empty.
        holder.state_Tv.setText("");
        if (StringUtils.checkIsNull(cashGiftBean.getState()) != null
                && !StringUtils.checkIsNull(cashGiftBean.getState()).equals(
                        "")) {
            if (cashGiftBean.getState().equals("10")) {
                holder.state_Tv.setText("未付款");
            } else if (cashGiftBean.getState().equals("11")) {
                holder.state_Tv.setText("已付款");
            } else if (cashGiftBean.getState().equals("20")) {
                holder.state_Tv.setText("待发货");
            } else if (cashGiftBean.getState().equals("30")) {
                holder.state_Tv.setText("已发货");
            } else if (cashGiftBean.getState().equals("40")) {
                holder.state_Tv.setText("已收货");
            } else if (cashGiftBean.getState().equals("50")) {
                holder.state_Tv.setText("已完成");
            } else if (cashGiftBean.getState().equals("2")) {
                holder.state_Tv.setText("已取消");
            }

        }
        // The button is hidden first, then shown by whichever state check below matches. Unlike
        // the label block above, these checks call equals on getState() directly, so the state
        // must be non-null.
        holder.gift_state_Btn.setVisibility(View.GONE);
        if (cashGiftBean.getState().equals("10")) {
            holder.gift_state_Btn.setText("取消兑换");
            holder.gift_state_Btn.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.btn_light_blue_selector));
            // The Integer tag records the action for onClick: 0 means cancel and 1 means confirm
            // receipt.
            holder.gift_state_Btn.setTag(0);
            holder.gift_state_Btn.setVisibility(View.VISIBLE);
        }

        if (cashGiftBean.getState().equals("30")) {
            holder.gift_state_Btn.setText("确认收货");
            holder.gift_state_Btn.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.btn_red_selector2));
            holder.gift_state_Btn.setTag(1);
            holder.gift_state_Btn.setVisibility(View.VISIBLE);

        }
        // Paid or awaiting-shipment orders can be cancelled only when freight is free. Freight is
        // compared as text, so only "0.00" or "0" count as free. For example, state "11" with
        // freight "5.00" leaves the button hidden.
        if ((cashGiftBean.getState().equals("20") || cashGiftBean.getState()
                .equals("11"))
                && ("0.00".equals(cashGiftBean.getFreight()) || "0"
                        .equals(cashGiftBean.getFreight()))) {
            holder.gift_state_Btn.setText("取消兑换");
            holder.gift_state_Btn.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.btn_light_blue_selector));
            holder.gift_state_Btn.setTag(0);
            holder.gift_state_Btn.setVisibility(View.VISIBLE);
        }

        holder.gift_state_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unboxes the tag set above. Only the two tags 0 and 1 are handled, and any other
                // value does nothing.
                int tag = (Integer) v.getTag();
                switch (tag) {
                case 0:
                    cancleOrderHttpRequest(userInfo.id, cashGiftBean
                            .getOrderId().toString());
                    break;
                case 1:
                    confrimOrderHttpRequest(userInfo.id, cashGiftBean
                            .getOrderId().toString());
                    break;
                }
            }
        });
        // A new nested adapter is created on every bind. appendToList therefore fills an empty
        // list with only this order's gifts, and nothing is carried over from the row the view
        // showed before.
        giftItemAdapter = new CashGiftItemAdapter(mContext,
                R.layout.item_listview_load_cash_gift);
        holder.gift_item_Lv.setAdapter(giftItemAdapter);
        List<GiftBean> giftBeanList = cashGiftBean.getGiftList();
         giftItemAdapter.appendToList(giftBeanList);
        // A ListView placed inside a list row does not size to its content by itself, so its
        // height is set explicitly after its adapter is filled.
        setListViewHeightBasedOnChildren(holder.gift_item_Lv);
        return convertView;
    }

    /**
     * Sums the measured heights of every child, each built through the adapter and measured with
     * unspecified specs, then adds one divider per gap. For example, three 60px rows with a 1px
     * divider give 180 + 2 = 182px. It does nothing when the ListView has no adapter.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only fall between rows, hence count - 1. With no items this term evaluates to
        // zero.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    class ViewHolder {
        TextView order_sn_Tv;
        TextView intergral_content_Tv;
        TextView state_Tv;
        Button gift_state_Btn;
        ListView gift_item_Lv;
    }

    /**
     * Sends the cancel request for one order. Success requires sta equal to "1" and an empty msg.
     * Success shows a toast, refreshes the outer list from the top and stores the account points
     * returned by the server. Any other reply shows the server's msg as a toast.
     */
    private void cancleOrderHttpRequest(String userId, String orderId) {
        HashMap<String, String> params = RequestParamsHelper.getGiftSateParams(
                userId, orderId);
        initProgressDialog();
        EncryptGetRequest req = new EncryptGetRequest(
                "http://api.shop.example/?act=points&op=cancelOrder", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            dismissProgressDialog();
                            ConfrimOrderBean cancleDataBean = ConfrimOrderBean
                                    .parse(response);
                            if (cancleDataBean.getSta().equals("1")
                                    && cancleDataBean.getMsg().equals("")) {
                                ToastUtils.showOnceToast(mContext, "取消订单成功！");
                                mListView.doPullRefreshing(true, 0);
                                // When no stored user is found, the snapshot taken in the
                                // constructor receives the new score and is saved instead.
                                User latestUser = PreferencesUtils.getUserInfo(mContext);
                                if (latestUser != null) {
                                    userInfo = latestUser;
                                }
                                userInfo.score = cancleDataBean
                                        .getAccountIntegral();
                                PreferencesUtils.saveUserInfo(mContext,
                                        userInfo);

                            } else {
                                ToastUtils.showOnceToast(mContext,
                                        cancleDataBean.getMsg());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        LogUtils.e("MyCashGiftAdapter", "VolleyError: " + error);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);

    }

    /**
     * Sends the confirm-receipt request, with the same parameters and success test as the cancel
     * request. Success only refreshes the list and shows a toast; no user data is changed.
     */
    private void confrimOrderHttpRequest(String userId, String orderId) {
        HashMap<String, String> params = RequestParamsHelper.getGiftSateParams(
                userId, orderId);
        initProgressDialog();
        EncryptGetRequest req = new EncryptGetRequest(
                "http://api.shop.example/?act=points&op=receivingOrder", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            dismissProgressDialog();
                            ConfrimOrderBean confrimDataBean = ConfrimOrderBean
                                    .parse(response);
                            if (confrimDataBean.getSta().equals("1")
                                    && confrimDataBean.getMsg().equals("")) {
                                mListView.doPullRefreshing(true, 0);
                                ToastUtils.showOnceToast(mContext, "已经确认收货！");
                            } else {
                                ToastUtils.showOnceToast(mContext,
                                        confrimDataBean.getMsg());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        LogUtils.e("MyCashGiftAdapter", "VolleyError: " + error);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);

    }

    /**
     * Creates the dialog on first use. When the Activity is not finishing and no dialog is
     * showing, a new LoadingDialog replaces the field and is shown, so later dismiss calls act on
     * that newest instance.
     */
    public void initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        }
        if (!((Activity) mContext).isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog = new LoadingDialog(mContext, R.style.loading_dialog);
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it twice or before any
     * request is harmless.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
