/*
 * Lists the member's delivery addresses and routes taps to the detail screen or the add-address
 * screen. Each onResume re-reads user info, installs a fresh adapter and requests the list, so the
 * list refreshes whenever the user comes back from those screens. The response callback parses the
 * JSON with MyAddressBean and posts a message to mHandler. The message's what code (1, 3, 32 or
 * 34) decides how the adapter and the toasts are updated. Leaving through the back row or the back
 * key sets result code 139 before finishing.
 */
package com.welvemex.dizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.dizhi.adapter.MyAddressAdapter;
import com.welvemex.dizhi.bean.MyAddressBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的地址
 */
public class MyDiZhiActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout goback_rl;

    private Button btn_add_new_address;// 添加新地址按钮
    private ListView mListView;
    private MyAddressAdapter adapter;
    private User userInfos;
    private List<MyAddressBean> mList = null;
    public static final int RESULT_CODE = 138;
    /**
     * Result code set on every exit through the back row or the back key.
     */
    public static final int RESULT_CODE2 = 139;

    /**
     * Passes the tapped address to MyAddressDetailsActivity under the extra keys its initdata
     * reads; the returned result is not used, since onResume reloads the list anyway.
     */
    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyAddressBean addBean = (MyAddressBean) parent.getAdapter().getItem(position);
            if (addBean != null) {
                Intent intent = new Intent(MyDiZhiActivity.this, MyAddressDetailsActivity.class);
                intent.putExtra("addressId", addBean.getId());
                intent.putExtra("fullaAddress", addBean.getAddress());
                intent.putExtra("trueName", addBean.getTrue_name());
                intent.putExtra("phoneNumber", addBean.getTel_phone());
                intent.putExtra("is_default", addBean.getIs_default());
                intent.putExtra("zip_code", addBean.getZip_code());
                startActivityForResult(intent, 666);

            }
        }
    };

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter. Codes: 3 means no response or a network error, 32 a server status other than "1",
     * 34 an empty list, and 1 a loaded list with arg1 holding the server total.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    ToastUtils.showOnceToast(getApplicationContext(), "网络错误");
                    break;

                case 32:
                    String errorMsg = (String) msg.obj;
                    // The prompt appears only when the server sent a non-empty msg; the msg text
                    // itself is not shown.
                    if (!StringUtils.isEmpty(errorMsg)) {
                        ToastUtils.showOnceToast(getApplicationContext(),
                                "请点击按钮添加地址");
                    }
                    break;
                case 34:
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtils.showOnceToast(getApplicationContext(),
                            "请点击按钮添加地址");
                    break;

                case 1:
                    List<MyAddressBean> list = (List<MyAddressBean>) msg.obj;
                    adapter.clear();
                    // Items are appended only when the server total is positive; otherwise the
                    // cleared adapter shows an empty list.
                    if (msg.arg1 > 0) {
                        adapter.appendToList(list);
                        // 只有一个地址时，将其保存到用户信息中
                        if (list.size() == 1) {
                            // The single address is written into the stored user info as the
                            // default, so later reads through PreferencesUtils.getUserInfo see it.
                            userInfos.defaultAddressId = list.get(0).getId();
                            userInfos.trueName = list.get(0).getTrue_name();
                            userInfos.phoneNumber = list.get(0).getTel_phone();
                            userInfos.fullAddress = list.get(0).getAddress();
                            PreferencesUtils.saveUserInfo(
                                    BaseApplication.getInstance(), userInfos);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_receiver_address);
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so preference changes made on other screens are picked up; the
        // adapter built in init is replaced here.
        userInfos = PreferencesUtils.getUserInfo(this);
        adapter = new MyAddressAdapter(this, userInfos);
        mListView.setAdapter(adapter);
        httpRequest(userInfos.username);
    }

    @Override
    protected void findViewById() {
        goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
        mListView = (ListView) findViewById(R.id.my_receive_address_Lv);
        btn_add_new_address = (Button) findViewById(R.id.btn_add_new_address);
    }

    protected void setListener() {
        mListView.setOnItemClickListener(listViewOnItemClickListener);
        goback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second setResult overrides 137, so the caller receives 139 with an empty
                // Intent.
                setResult(137);
                Intent intent = new Intent();
                setResult(RESULT_CODE2, intent);
                finish();
            }
        });
        btn_add_new_address.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == event.KEYCODE_BACK) {
            // The back key also finishes with 139; super still handles the key afterwards.
            Intent intent = new Intent();
            setResult(RESULT_CODE2, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void init() {
        // When the boolean under key "true" is true, which is also the default when it is unset,
        // the stored addressId string is cleared to empty.
        boolean is = PreferencesUtils.getBoolean(this, "true", true);
        if (is) {
            PreferencesUtils.putString(this, "addressId", "");
        }
        userInfos = PreferencesUtils.getUserInfo(this);
        adapter = new MyAddressAdapter(this, userInfos);
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_new_address:
                Intent intent = new Intent();
                intent.setClass(this, AddNewAddressForStoreActivity.class);
                // Started without a result; a newly added address appears through the refresh in
                // onResume.
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 联网请求获取收获地址
     */
    private void httpRequest(String member_name) {
        HashMap<String, String> params = RequestParamsHelper
                .getStoreAddressListParams(member_name);
        initProgressDialog();

        EncryptGetRequest request = new EncryptGetRequest(
                "http://mall.example/phone_api/index.php?act=address&op=addressList", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        dismissProgressDialog();
                        if (response != null) {
                            // The status, total and message are then read from static
                            // MyAddressBean fields rather than from response.
                            mList = MyAddressBean.parse(response);
                            Message m = Message.obtain();
                            if (MyAddressBean.sta.equals("1")) {
                                m.what = 1;
                                // A non-empty list sends code 1 with the server total as arg1; an
                                // empty one switches to code 34.
                                if (mList.size() > 0) {
                                    mList.get(0);
                                    m.arg1 = MyAddressBean.total;

                                } else {
                                    m.arg1 = 0;
                                    m.what = 34;
                                }
                                m.obj = mList;
                                mHandler.sendMessage(m);
                            } else {
                                String errorMsg = MyAddressBean.msg;
                                m.obj = errorMsg;
                                m.what = 32;
                                mHandler.sendMessage(m);
                            }
                        } else {
                            // A null response is reported the same way as a network error.
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, "VolleyError: " + error);
                // The failure shows the generic network-error toast through code 3, while the
                // error details go only to the log.
                mHandler.sendEmptyMessage(3);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

}
