/*
 * Lets the user ask for a refund on a paid order by reading the order bean and an isScenery flag
 * from the launching Intent, showing the goods name, price, count and refund total, and sending
 * the ticked reasons to the server when the refund button is pressed. For ordinary orders the
 * checked tickets are joined into an underscore-separated id string and counted, and the refund
 * total is that count times the unit price. Scenery orders show the order's own quantity and
 * amount instead. onCreate must call findViewById, setListener and init in that order because init
 * writes into the views. A successful reply opens PayBackDetailActivity with the returned log id
 * and closes this screen.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.PayedOrderDetailBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;
import com.welvemex.ui.bean.User;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 */
public class PayBackActivity extends BaseActivity
{
    private LinearLayout back_Llyt;
    private TextView goods_name_Tv;
    private TextView goods_price_Tv;
    private TextView coupon_num_Tv;
    private TextView payback_price_Tv;
    /**
     * The six reason checkboxes; setListener puts them into checkBoxLists in this order, which is
     * also the order their labels take in the joined reason string.
     */
    private CheckBox one_Cbx, two_Cbx, three_Cbx, four_Cbx, five_Cbx, six_Cbx;
    private Button payback_Btn;
    /**
     * Read from the Intent extra "mPayedOrderDetailBean" in init; every later step dereferences
     * it, so the launching screen must supply it.
     */
    private PayedOrderDetailBean mPayedOrderDetailBean;
    /**
     * Underscore-joined ids of the checked tickets, built by getTotalCoupon; it stays empty for
     * scenery orders because that method is skipped, and it is sent as it is with the refund
     * request.
     */
    private String ticketStrs = "";
    private List<CheckBox> checkBoxLists = new ArrayList<CheckBox>();
    /** 是否是景区订单 0 代表普通订单  1 代表景区订单 */
    private int isScenery = 0;
    /**
     * Number of checked tickets counted in getTotalCoupon; stays zero for scenery orders.
     */
    private int countCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payback);
        // Views must be bound before listeners are attached and before init writes text into them,
        // so these three calls cannot be reordered.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById()
    {
        back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
        goods_name_Tv = (TextView)findViewById(R.id.goods_name_Tv);
        goods_price_Tv = (TextView)findViewById(R.id.goods_price_Tv);
        coupon_num_Tv = (TextView)findViewById(R.id.coupon_num_Tv);
        payback_price_Tv = (TextView)findViewById(R.id.payback_price_Tv);
        one_Cbx = (CheckBox)findViewById(R.id.one_Cbx);
        two_Cbx = (CheckBox)findViewById(R.id.two_Cbx);
        three_Cbx = (CheckBox)findViewById(R.id.three_Cbx);
        four_Cbx = (CheckBox)findViewById(R.id.four_Cbx);
        five_Cbx = (CheckBox)findViewById(R.id.five_Cbx);
        six_Cbx = (CheckBox)findViewById(R.id.six_Cbx);
        payback_Btn = (Button)findViewById(R.id.payback_Btn);
    }

    @Override
    protected void setListener()
    {
        back_Llyt.setOnClickListener(onClickListener);
        // getPayBackReason iterates this list, so a reason box that is not added here never
        // reaches the request.
        checkBoxLists.add(one_Cbx);
        checkBoxLists.add(two_Cbx);
        checkBoxLists.add(three_Cbx);
        checkBoxLists.add(four_Cbx);
        checkBoxLists.add(five_Cbx);
        checkBoxLists.add(six_Cbx);
        payback_Btn.setOnClickListener(onClickListener);
    }

    @Override
    protected void init()
    {
        // Default 0 means an Intent without the extra is treated as an ordinary order.
        isScenery = getIntent().getIntExtra("isScenery", 0);
        mPayedOrderDetailBean = (PayedOrderDetailBean)getIntent().getSerializableExtra("mPayedOrderDetailBean");
        // Must run before processData, which displays countCoupon.
        if (isScenery == 0) {//如果不是景区订单
            getTotalCoupon();
        }
        processData();
    }

    /**
     * Walks every ticket of the order; only those the previous screen marked checked are counted
     * and joined. Example: checked ids 11 and 13 with 12 unchecked give ticketStrs "11_13" and
     * countCoupon 2.
     */
    private void getTotalCoupon()
    {
        List<Ticket> getmTickets = mPayedOrderDetailBean.getmTickets();
        Iterator<Ticket> iterator = getmTickets.iterator();
        while (iterator.hasNext()) {
            Ticket ticket = iterator.next();
            boolean checked = ticket.isChecked();
            if (checked) {
                String ticketId = ticket.getTicket_id();
                // The first id is taken bare, so the string carries no leading separator.
                if (StringUtils.isEmpty(ticketStrs)) {
                    ticketStrs = ticketId;
                } else {
                    ticketStrs += "_" + ticketId;
                }
                countCoupon++;
            }
            LogUtils.d(TAG, "checked==" + checked);
        }
        LogUtils.d(TAG, "ticketStrs==" + ticketStrs);
    }

    /**
     * The branch on isScenery decides whether the count and refund total come from the server's
     * order fields or are computed from the checked tickets.
     */
    protected void processData()
    {
        goods_name_Tv.setText(mPayedOrderDetailBean.getGoods_name());
        String price = mPayedOrderDetailBean.getGoods_price();
        goods_price_Tv.setText(price);
        if (isScenery == 1) {//如果是景区订单
            // Scenery orders show the order's quantity and amount text unchanged, without currency
            // formatting.
            coupon_num_Tv.setText(mPayedOrderDetailBean.getGoods_num());
            String orderAmount = mPayedOrderDetailBean.getOrder_amount();//景区订单退款的总金额
            payback_price_Tv.setText(orderAmount);
        } else {
            coupon_num_Tv.setText(String.valueOf(countCoupon));
            NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.CHINA);//人民币格式
            // Example: price "12.5" with countCoupon 2 gives 25.0, formatted by the China currency
            // format as a yuan amount. A price string that is not a number makes parseDouble throw
            // NumberFormatException.
            double parseDouble = Double.parseDouble(mPayedOrderDetailBean.getGoods_price());
            double totalPrice = countCoupon * parseDouble;
            payback_price_Tv.setText(currencyInstance.format(totalPrice));
        }
    }

    /**
     * @param isScenery
     *            是否是景区订单 0 代表普通订单 1 代表景区订单
     */
    private void requestPayBack(String ticketIds, String userId, String orderId, String payBackReasonMsg,
            int isScenery)
    {
        // Parameter building is delegated to RequestParamsHelper; isScenery picks both the
        // parameters and the endpoint below.
        HashMap<String, String> params = RequestParamsHelper.getPayBack(ticketIds, userId, orderId,
                payBackReasonMsg, isScenery);
        String url = "https://api.shop.example/?act=order&op=refundAdd";
        // Scenery refunds go to a separate endpoint; every other flag value uses the ordinary one.
        if (isScenery == 1) {
            url = "https://api.shop.example/?act=order&op=sceneryRefundAdd";
        }
        EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url, params,
                new com.android.volley.Response.Listener<JSONObject>() {

                    // Volley delivers this on the main thread, so views and toasts can be touched
                    // directly.
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtils.d(TAG, "退款订单=="+response.toString());
                        if (null != response) {
                            try {
                                // A missing "sta" or "msg" throws JSONException, which is
                                // printed and shown to the user as a network error toast.
                                int status = response.getInt("sta");
                                // sta 1 means accepted; any other value shows the server's msg
                                // text, if it is non-empty.
                                if (status == 1) {
                                    JSONObject datajsonObject = response.getJSONObject("data");
                                    // log_id defaults to 0 when data lacks it, and the value is
                                    // passed to the detail screen as logId. A missing data object
                                    // throws and lands in the catch.
                                    int log_id = 0;
                                    if (datajsonObject.has("log_id")) {
                                        log_id = datajsonObject.getInt("log_id");
                                    }
                                    // userId and orderId are the enclosing method's parameters,
                                    // captured by this anonymous listener.
                                    gotoActivity(userId, orderId, log_id);
                                } else {
                                    String errorMsg = response.getString("msg");
                                    if (!StringUtils.isEmpty(errorMsg)) {
                                        ToastUtils.showShortToast(PayBackActivity.this, errorMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast(PayBackActivity.this, getString(R.string.network_error));
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Transport or HTTP failures show the same network error text as a
                        // malformed reply.
                        ToastUtils.showShortToast(PayBackActivity.this, getString(R.string.network_error));

                    }
                });
        // Nothing is sent until the request is queued on the application-wide Volley queue.
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * The same listener serves the back area and the refund button; setListener registers it on
     * both.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.back_Llyt:
                    PayBackActivity.this.finish();
                    break;
                case R.id.payback_Btn:// 申请退款
                    String payBackReasonMsg = getPayBackReason();
                    // At least one reason must be ticked; otherwise a one-time toast is shown and
                    // no request is made.
                    if (!StringUtils.isEmpty(payBackReasonMsg)) {
                        // The saved user is read from preferences, and its id is sent as the user
                        // id.
                        User userInfo = PreferencesUtils.getUserInfo(PayBackActivity.this);
                        requestPayBack(ticketStrs, userInfo.id, mPayedOrderDetailBean.getOrder_id(),
                                payBackReasonMsg, isScenery);
                    } else {
                        ToastUtils.showOnceToast(PayBackActivity.this, getString(R.string.payback_reason));
                    }
                    break;
                default:
                    break;
            }
        }

        // Joins the labels of ticked boxes in list order with commas. For example, ticking boxes
        // one and three, labelled A and C, gives "A,C"; with none ticked it returns the empty
        // string.
        private String getPayBackReason()
        {
            String msg = "";
            for (int i = 0; i < checkBoxLists.size(); i++) {
                CheckBox checkBox = checkBoxLists.get(i);
                boolean checked = checkBox.isChecked();
                if (checked) {
                    CharSequence text = checkBox.getText();
                    if (StringUtils.isEmpty(msg)) {
                        // The first label is taken bare, so no leading comma appears.
                        msg = (String)text;
                    } else {
                        msg += "," + text;
                    }
                }
            }
            return msg;
        }
    };

    /**
     * Opens the refund detail screen with the ids, the returned log id and the same isScenery
     * flag, then finishes, so pressing back does not return to this form.
     */
    private void gotoActivity(String userId, String orderId, int log_id)
    {
        Intent intent = new Intent(PayBackActivity.this, PayBackDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("userId", userId);
        intent.putExtra("logId", log_id);
        intent.putExtra("isScenery", isScenery);
        startActivity(intent);
        finish();
    }

}
