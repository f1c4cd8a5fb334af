/*
 * Shows the state of one refund request and lets the user cancel it or jump to the order. init
 * reads orderId, userId, logId and isScenery from the Intent, and when both ids are non-empty it
 * fetches the refund log. A reply with sta 1 fills the ticket list, the refund total and a status
 * line chosen by refund_state. The cancel button asks for confirmation in a dialog before calling
 * the cancel endpoint, and a successful cancel, like the order detail button, opens the order
 * detail screen that matches isScenery. isScenery also decides whether cancelling is offered at
 * all.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.adapter.PayBackDetailAdapter;
import com.welvemex.book.bean.PayBackDetailBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.SimpleDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款订单详情
 */
public class PayBackDetailActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout back_Llyt;
    private ImageView payback_status_Iv;
    private TextView payback_status_tv;
    private ListView coupon_lv;
    private RelativeLayout total_Rl;
    private TextView total_price_Tv;
    private Button cancel_Btn, order_detail_Btn;
    /**
     * Created only when the reply contains at least one ticket, so it stays null otherwise.
     */
    private PayBackDetailAdapter adapter;
    private String userId;
    private String orderId;
    /**
     * Refund log id from the Intent, 0 when the extra is absent; it is sent with both the detail
     * request and the cancel request.
     */
    private int logId;
    /** 是否是景区订单 0 代表普通订单 1 代表景区订单 */
    private int isScenery = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_paybackdetail);
        // Views are bound and listeners set before init, because init may start the request whose
        // reply writes into these views.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById()
    {
        back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
        payback_status_Iv = (ImageView)findViewById(R.id.payback_status_Iv);
        payback_status_tv = (TextView)findViewById(R.id.payback_status_tv);
        coupon_lv = (ListView)findViewById(R.id.coupon_lv);
        total_Rl = (RelativeLayout)findViewById(R.id.total_Rl);
        total_price_Tv = (TextView)findViewById(R.id.total_price_Tv);
        cancel_Btn = (Button)findViewById(R.id.cancel_Btn);
        order_detail_Btn = (Button)findViewById(R.id.order_detail_Btn);
    }

    @Override
    protected void setListener()
    {
        back_Llyt.setOnClickListener(this);
        cancel_Btn.setOnClickListener(this);
        order_detail_Btn.setOnClickListener(this);
    }

    @Override
    protected void init()
    {
        orderId = getIntent().getStringExtra("orderId");
        userId = getIntent().getStringExtra("userId");
        logId = getIntent().getIntExtra("logId", 0);
        isScenery = getIntent().getIntExtra("isScenery", 0);
        LogUtils.d(TAG, "orderId=" + orderId + " userId=" + userId + " logId=" + logId);
        // The detail request is sent only when orderId and userId are non-empty; otherwise the
        // screen keeps its layout defaults.
        if (!StringUtils.isEmpty(orderId) && !StringUtils.isEmpty(userId)
                && !StringUtils.isEmpty(String.valueOf(logId))) {
            requestPayBackDetail(userId, orderId, String.valueOf(logId));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.back_Llyt:
            PayBackDetailActivity.this.finish();
            break;
        case R.id.cancel_Btn:
            // A new dialog is built on every tap, and the cancel request is sent only from the
            // listener set on that dialog.
            final SimpleDialog dialog = new SimpleDialog(PayBackDetailActivity.this, R.style.UserinfoDialog);
            dialog.show();
            dialog.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    // Uses the fields taken from the Intent. The dialog closes right after the
                    // request is queued, before any reply arrives.
                    requestCancel(userId, orderId, logId);
                    dialog.dismiss();
                }});
            break;
        case R.id.order_detail_Btn://跳到订单详情
            gotoActivity(userId, orderId);
            break;
        default:
            break;
        }
    }

    /**
     * Fetches the refund log; the reply is parsed by PayBackDetailBean.parserJason, and only a sta
     * of 1 reaches processData.
     */
    private void requestPayBackDetail(String userid, String orderId, String logId)
    {
        HashMap<String, String> params = RequestParamsHelper.getPayBackDetail(userid, orderId, logId);
        EncryptAndDecryptGetRequest post = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=order&op=getRefundLog",
                params, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        if (null != response) {
                            try {
                                LogUtils.d(TAG, "退款订单详情=="+response.toString());
                              
                                PayBackDetailBean payBackDetailBean = PayBackDetailBean.parserJason(response);
                               
                                // A null bean from the parser is ignored, leaving the screen
                                // unchanged.
                                if (payBackDetailBean!=null) {
                                    int status = payBackDetailBean.getSta();
                                    if (status == 1) {
                                        processData(payBackDetailBean);
                                    } else {
                                        // In this case the raw msg is read from the response. A
                                        // missing msg throws JSONException, which is only printed
                                        // here, with no toast.
                                        String errorMsg = response.getString("msg");
                                        if (!StringUtils.isEmpty(errorMsg)) {
                                            ToastUtils.showShortToast(PayBackDetailActivity.this, errorMsg);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any Volley error shows a fixed failure toast, and there is no retry.
                        ToastUtils.showShortToast(PayBackDetailActivity.this, "请求失败哦");
                    }
                });
        // Queued on the shared application request queue; the reply arrives asynchronously on the
        // main thread.
        BaseApplication.getInstance().addToRequestQueue(post, this);
    }

    /**
     * Once data arrives, shows the ticket list only when tickets are present, and then the total
     * row and the status for every non-null bean.
     */
    protected void processData(PayBackDetailBean payBackDetailBean)
    {
        if (payBackDetailBean!=null) {
            List<Ticket> tickets = payBackDetailBean.getTickets();
            if (tickets!=null&&tickets.size()>0) {
            coupon_lv.setVisibility(View.VISIBLE);
            // A fresh adapter replaces any earlier one, so a repeated reply does not add to old
            // rows.
            adapter = new PayBackDetailAdapter(this);
            coupon_lv.setAdapter(adapter);
            adapter.appendToList(tickets);
            }
            total_Rl.setVisibility(View.VISIBLE);
            // The total is shown as the money symbol string followed by order_refund as given,
            // without reformatting.
            total_price_Tv.setText(getString(R.string.symbol_money) + payBackDetailBean.getOrder_refund());
            String refund_state = payBackDetailBean.getRefund_state();
           setView(payBackDetailBean, refund_state);
        }
    }

    private void setView(PayBackDetailBean payBackDetailBean, String refund_state)
    {
        // 1 处理中; 2 审核通过 ; 3 审核不通过;4 等待处理
        if (refund_state.equals("1") || refund_state.equals("4")) {
            // States 1 and 4 share the waiting look with no status icon, and cancel is made
            // visible only for ordinary orders. Example: state "4" on a scenery order shows the
            // waiting text without making the cancel button visible.
            payback_status_Iv.setVisibility(View.GONE);
            payback_status_tv.setText(getString(R.string.payback_wait));
            if (isScenery == 0) {//非景区订单才显示
                cancel_Btn.setVisibility(View.VISIBLE);
            }
           
        } else if (refund_state.equals("2")) {
            // State 2 shows the icon as set in the layout, with the success text. Any state other
            // than 1 to 4 leaves the views unchanged.
            payback_status_Iv.setVisibility(View.VISIBLE);
            payback_status_tv.setText(getString(R.string.payback_success));
        } else if (refund_state.equals("3")) {
            payback_status_Iv.setVisibility(View.VISIBLE);
            // State 3 swaps in the failed icon.
            payback_status_Iv.setImageResource(R.drawable.icon_payback_failed);
            payback_status_tv.setText(getString(R.string.payback_failed));
            String refund_reason = payBackDetailBean.getRefund_message();
            // A non-blank refund_message is appended after the failed text; a blank one leaves the
            // plain failed text set just above.
            if (!StringUtils.isBlank(refund_reason)) {
                payback_status_tv.setText(getString(R.string.payback_failed) + "原因:" + refund_reason);
            }
           
        }
    }

    /**
     * Asks the server to withdraw this refund; sta 1 moves to the order detail screen.
     */
    private void requestCancel(String userId, String orderId, int logId)
    {
        HashMap<String, String> params = RequestParamsHelper.getCancelPayBack(userId, orderId, String.valueOf(logId));
        EncryptAndDecryptGetRequest post = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=order&op=cancel", params,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        if (null != response) {
                            try {
                                LogUtils.d(TAG, "取消退款=="+response.toString());
                                // A reply without sta throws JSONException, which is only printed,
                                // so the user sees no message.
                                int status = response.getInt("sta");
                                if (status == 1) {
                                    // 取消成功就跳到原来的订单
                                    gotoActivity(userId, orderId);
                                } else {
                                    String errorMsg = response.getString("msg");
                                    if (!StringUtils.isEmpty(errorMsg)) {
                                        ToastUtils.showShortToast(PayBackDetailActivity.this, errorMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        ToastUtils.showShortToast(PayBackDetailActivity.this, "请求失败哦");

                    }
                });
        BaseApplication.getInstance().addToRequestQueue(post, this);
    }

    /**
     * Opens the order detail screen matching the order type, passing the order id under the key
     * "order_id". This activity is not finished, so it stays behind the new screen on the back
     * stack.
     */
    private void gotoActivity(String userId, String orderId)
    {
        System.out.println("isScenery" + isScenery);
        if (isScenery == 0) {
            Intent intent = new Intent(this, BookOrder_DetailsActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
        } else {
            // Scenery orders open the ticket order screen, which also gets the stored user's tel
            // from preferences.
            Intent intent = new Intent(this, TicketsOrderDetailsActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("order_id", orderId);
            intent.putExtra("tel", PreferencesUtils.getUserInfo(this).tel);
            startActivity(intent);
        }
    }
}
