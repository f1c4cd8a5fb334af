/*
 * Shows the card introduction screen. onCreate inflates the layout, binds views, wires the click
 * listeners and then asks the server for contact details, in that order because both the listeners
 * and the response handler write to the view fields bound first. Four rows react to taps: three
 * info rows each open their own detail activity, and the back row finishes this one. A Volley GET
 * carrying the current city id returns a status plus a contact name and phone. Only when the
 * status is "1" and both values are non-blank does processContacterTel reveal the contact rows and
 * make the phone row open a dialog that leads to the dialer.
 */
package com.welvemex.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省钱卡介绍Activity
 */
public class MiserCardActivity extends BaseActivity {

    /**
     * Page name reported to the analytics agent; onPageStart and onPageEnd must get the same
     * string so the visit pairs up.
     */
    private final String TAG = MiserCardActivity.class.getSimpleName();

    private LinearLayout back_Llyt;// 返回按钮
    private RelativeLayout summary_Rlyt;// 概述
    private RelativeLayout unique_feature_Rlyt;// 特色
    private RelativeLayout made_card_Rlyt;// 办卡
    private RelativeLayout use_Rlyt;// 使用说明
    private RelativeLayout contacter_Rlyt;// 联系人
    private RelativeLayout tel_Rlyt;// 联系电话
    private TextView contacter_Tv;// 联系人名字
    private TextView tel_Tv;// 购卡电话

    /**
     * Views must be bound before setListener dereferences them, and the request started by init
     * later writes into the same fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_miser_card);

        findViewById();

        setListener();

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session resume and page start here pair with the pause and page end calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Overrides the base class's no-argument hook; the calls inside pass an id and so resolve to
     * the platform lookup, not back to this method.
     */
    @Override
    protected void findViewById() {
        back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
        summary_Rlyt = (RelativeLayout) findViewById(R.id.summary_Rlyt);
        unique_feature_Rlyt = (RelativeLayout) findViewById(R.id.unique_feature_Rlyt);
        made_card_Rlyt = (RelativeLayout) findViewById(R.id.made_card_Rlyt);
        use_Rlyt = (RelativeLayout) findViewById(R.id.use_Rlyt);
        contacter_Rlyt = (RelativeLayout) findViewById(R.id.contacter_Rlyt);
        tel_Rlyt = (RelativeLayout) findViewById(R.id.tel_Rlyt);
        contacter_Tv = (TextView) findViewById(R.id.contacter_Tv);
        tel_Tv = (TextView) findViewById(R.id.tel_Tv);
    }

    @Override
    protected void setListener() {
        back_Llyt.setOnClickListener(new back_LlytOnClickListener());
        summary_Rlyt.setOnClickListener(new summary_RlytOnClickListener());
        unique_feature_Rlyt.setOnClickListener(new unique_feature_RlytOnClickListener());
        made_card_Rlyt.setOnClickListener(new made_card_RlytOnClickListener());
        // contacter_Rlyt never gets a listener, and tel_Rlyt is only wired once contact data has
        // arrived.
        use_Rlyt.setOnClickListener(new use_RlytOnClickListener());
    }

    @Override
    protected void init() {
        requestContactInfo();
    }

    /**
     * 请求联系人信息
     */
    private void requestContactInfo() {


        // The current city id is sent as areaCode so the server can answer with the contact for
        // that area.
        String citycode =
                LocationUtil.getInstance().getCityId();

        String url = "http://api.shop-sample.example/?act=users&op=getContactInfo";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaCode", citycode);

        EncryptGetRequest req = new EncryptGetRequest(url,params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing key makes getString or getJSONObject throw JSONException,
                        // which is only printed, so the contact rows stay as the layout defined
                        // them.
                        if (response != null) {
                            LogUtils.i(TAG, "response:" + response);
                            try {
                                String sta = response.getString("sta");
                                response.getString("msg");

                                // Only status "1" counts as success; any other or blank value is
                                // ignored without feedback.
                                if (!StringUtils.isBlank(sta) && sta.equals("1")) {
                                    JSONObject object = response.getJSONObject("data");
                                    String contacter = object.getString("contacter");
                                    String tel = object.getString("tel");

                                    processContacterTel(contacter, tel);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged; the screen stays usable
                        // without contact rows.
                        LogUtils.e(TAG, "VolleyError: "
                                + error);
                    }
                });
        // Sends the request asynchronously; the result arrives through one of the two listeners
        // above.
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * 处理联系人和联系人电话
     */
    private void processContacterTel(String contacter, final String tel) {
        // Both values must be non-blank; otherwise nothing on screen changes and the phone row
        // stays unclickable.
        if (!StringUtils.isBlank(contacter) && !StringUtils.isBlank(tel)) {
            // The usage row switches to the framed selector background when the contact rows
            // appear beneath it.
            use_Rlyt.setBackgroundResource(R.drawable.bg_text_frame_selector);

            contacter_Rlyt.setVisibility(View.VISIBLE);
            tel_Rlyt.setVisibility(View.VISIBLE);

            contacter_Tv.setText("联系人：" + contacter);
            tel_Tv.setText("购卡电话：" + tel);

            // The listener captures the final tel parameter, so it always works from the string
            // that arrived in this response.
            tel_Rlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server string may hold several numbers separated by spaces; for "111
                    // 222" split gives "111", "", "222", the blank middle piece is dropped, and
                    // the dialog lists two entries.
                    String[] strs = tel.split(" ");
                    ArrayList<String> strArray = new ArrayList<String>();
                    for (int i = 0; i < strs.length; i++) {
                        if (!StringUtils.isBlank(strs[i])) {
                            strArray.add(strs[i]);
                        }
                    }
                    String[] tels = strArray.toArray(new String[]{});
                    telephone(tels);

                }
            });
        }
    }

    /**
     * 拨打电话的方法
     *
     * @param tels 电话数组
     */
    private void telephone(final String[] tels) {

        // Each number becomes a list item; choosing one opens the dialer prefilled through
        // ACTION_DIAL, which does not place the call itself, so the user still confirms there.
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("确定拨打商家电话？").setItems(tels, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The chosen number is also shown in a long toast before the dialer opens.
                ToastUtils.showLongToast(MiserCardActivity.this, tels[which]);
                Intent intent = new Intent();
                // The tel: scheme tells the dialer which number to prefill.
                Uri uri = Uri.parse("tel:" + tels[which]);
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // Empty handler; the dialog button closes the dialog on its own.
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alertDialog.show();
    }

    /**
     * 返回按钮绑定监听器
     */
    private class back_LlytOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Finishing returns to whichever screen started this one.
            finish();
        }
    }

    /**
     * 概述绑定监听器
     */
    private class summary_RlytOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Each info row opens its own screen on top of this one; those screens close
            // themselves through their back rows.
            Intent intent = new Intent(MiserCardActivity.this, MiserCardSummary.class);
            startActivity(intent);
        }
    }

    /**
     * 特色绑定监听器
     */
    private class unique_feature_RlytOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MiserCardActivity.this, MiserCardUniqueFeature.class);
            startActivity(intent);
        }
    }

    /**
     * 办卡绑定监听器
     */
    private class made_card_RlytOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MiserCardActivity.this, MiserCardMade.class);
            startActivity(intent);
        }
    }

    /**
     * 使用说明绑定监听器
     */
    private class use_RlytOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MiserCardActivity.this, MiserCardUse.class);
            startActivity(intent);
        }
    }

}
