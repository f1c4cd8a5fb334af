/*
 * Screen where a user finishes phone registration by entering the SMS verification code. The phone
 * number and password come from the launching Intent in init() and are reused by both network
 * calls. submitRequest() sends them with the code and a SpreadNumber read from the
 * "Manufacturer.info" asset, and shows a success dialog that saves the user and closes the screen.
 * A self-reposting Runnable on delayedHandler counts recLen down once a second and keeps the
 * resend button disabled until it reaches zero; requesGetCode() asks the server for a new code and
 * restarts that tick.
 */
package com.welvemex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.ApiTools;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.NetUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.welvemex.ui.bean.VerificationCodeResponseBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类：com.welvemex.ui.RegisterCheckPhoneActivity</p>
 * <p>描述：注册验证手机号界面</p>
 */
public class RegisterCheckPhoneActivity extends BaseActivity {

    private static final String TAG = RegisterCheckPhoneActivity.class.getSimpleName();

    private LinearLayout goback_rl;
    private Button commit_Btn, get_code_Btn;
    private EditText checkcode_Edtv;
    private String verificationCode, userName, passWord;// 手机验证码，用户名，登陆密码
    /**
     * Length of the resend countdown in seconds: 120 ticks of TIME milliseconds.
     */
    private final int maxLen = 120;
    /**
     * Seconds left before resend is allowed. It is reset to maxLen only when the countdown reaches
     * zero, so each new countdown starts from 120.
     */
    private int recLen = maxLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone_register);
        findViewById();
        setListener();
        init();
        // Starts the countdown on entry, in line with the "code sent" toast from init(). The first
        // tick after 1 s shows "119s后重新发送" and disables the resend button.
        delayedHandler.postDelayed(runnable, 1000);
    }

    @Override
    protected void findViewById() {
        goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
        commit_Btn = (Button) findViewById(R.id.commit_Btn);
        get_code_Btn = (Button) findViewById(R.id.get_code_Btn);
        checkcode_Edtv = (EditText) findViewById(R.id.checkcode_Edtv);
    }

    @Override
    protected void setListener() {
        goback_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commit_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });

        get_code_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requesGetCode();
            }
        });
    }

    /**
     * 监听回车键
     */
    View.OnKeyListener onKey = new View.OnKeyListener() {
        // Consumes only the Enter key by returning true for it, and hides the soft keyboard first
        // if an input method is active. Every other key returns false so normal handling
        // continues.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent arg2) {
            boolean isEnterKey = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                isEnterKey = true;
                InputMethodManager inputMethodManager = (InputMethodManager) v
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
            }
            return isEnterKey;
        }
    };

    @Override
    protected void init() {
        ToastUtils.showOnceToast(this, "验证码已发送到您的手机！");
        // The phone number is kept in userName. It is the account name in the register request,
        // the target of sendMobileCode, and is stored as User.tel on success.
        userName = getIntent().getStringExtra("phoneNumber"); // 用户输入的手机号

        passWord = getIntent().getStringExtra("passWord"); // 登陆密码

    }

    /**
     * 解析邀请人手机号，及可获取到的积分信息
     */
    private String parseInviteeInfo(String inviteeInfo) {
        // Yields null when the asset is missing or blank, or when the JSON lacks "SpreadNumber".
        // getString throws in that case, and the catch leaves manufacturerNumber null.
        String strs = getInviteeInfo(inviteeInfo);
        String manufacturerNumber = null;
        LogUtils.v(TAG, "=====parseInviteeInfo===>");
        if (!StringUtils.isBlank(strs)) {
        	
            JSONObject json = null;
            try {
                json = new JSONObject(strs);
                manufacturerNumber = json.getString("SpreadNumber");
                LogUtils.v(TAG, "=====parseInviteeInfo===>SpreadNumber===>" + manufacturerNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return manufacturerNumber;
    }


	/**
     * 获取邀请人手机号，及可获取到的积分信息
     */
    private String getInviteeInfo(String fileName) {
    	LogUtils.v(TAG, "=====getInviteeInfo====>");
        // str is reused as the per-line buffer. Lines are joined without separators, which is
        // harmless for JSON text.
        String str = "";
        InputStream input = null;
        try {
          	input = getResources().getAssets().open(fileName);
            InputStreamReader reader = new InputStreamReader(input);
            BufferedReader bufReader = new BufferedReader(reader);
            String string = "";
            while((str = bufReader.readLine()) != null){
            	string += str;
            } 
            return string;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.v("TEST", "=====getInviteeInfo=IOException e===>"+e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		// Reached only after an IOException, for example when the asset does not exist. The caller
		// then treats the info as blank.
		return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick and drops both references, so no queued Runnable touches
        // get_code_Btn after the activity is destroyed. The null checks stop a second call from
        // failing.
        if (delayedHandler != null && runnable != null) {
            delayedHandler.removeCallbacks(runnable);
            delayedHandler = null;
            runnable = null;
        }
    }

    protected void submitRequest() {

        verificationCode = checkcode_Edtv.getText().toString().trim();
        // A blank code returns before the button is disabled, so nothing has to be restored.
        if (StringUtils.isBlank(verificationCode)) {
            ToastUtils.showOnceToast(this, "请输入验证码");
            return;
        } else {
            // The button is disabled and the progress shown before the network check, so every
            // exit path below must re-enable and dismiss them.
            showProgressDialog("提交中...");
            commit_Btn.setEnabled(false);
           
            if (!NetUtils.isNetConnected(this)) {
                ToastUtils.showOnceToast(this, getString(R.string.network_faild));
                commit_Btn.setEnabled(true);
                dismissProgressDialog();
                return;
            }
            // Reads the asset on each submit. A null SpreadNumber is passed on to the parameter
            // builder unchanged.
            String mSpreadNumber = parseInviteeInfo("Manufacturer.info");
            HashMap<String, String> params = RequestParamsHelper.getRegisterParams(userName, passWord, verificationCode,
            		mSpreadNumber);
            // 构造request
            EncryptGetRequest req =
                    new EncryptGetRequest("https://api.sample-host.example/?act=api&op=fastRegister", params, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Both the success and error callbacks restore the button and the
                            // progress dialog. A null response restores them but shows no message.
                            commit_Btn.setEnabled(true);
                            dismissProgressDialog();
                            if (null != response) {
                                LogUtils.i(TAG, "response = " + response);
                                VerificationCodeResponseBean mVerificationCodeResponseBean =
                                        VerificationCodeResponseBean.parse(response);
                                // Server status 1 means success. A null parse result shows the
                                // generic network error, and any other status shows the server's
                                // msg.
                                if (mVerificationCodeResponseBean == null
                                        || mVerificationCodeResponseBean.getSta() != 1) {// 验证失败
                                    ToastUtils.showShortToast(RegisterCheckPhoneActivity.this,
                                            mVerificationCodeResponseBean == null
                                                    ? getString(R.string.network_error)
                                                    : mVerificationCodeResponseBean.getMsg());
                                    return;
                                }
                                LogUtils.i(TAG, mVerificationCodeResponseBean.toString()); // 注册成功，显示提示框
                                displayDialog(mVerificationCodeResponseBean);

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(TAG, "VolleyError: " + error);
                            commit_Btn.setEnabled(true);
                            dismissProgressDialog();
                            ToastUtils.showOnceToast(RegisterCheckPhoneActivity.this, R.string.network_error);

                        }
                    });

            BaseApplication.getInstance().addToRequestQueue(req, this);
            LogUtils.d(TAG, "注册req.getUrl():::" + req.getUrl());

        }
    }

    /**
     * 显示注册成功Dialog
     */
    protected void displayDialog(final VerificationCodeResponseBean mLoginResponseBean) {
        // Non-cancelable, so the only way out is the confirm button, which saves the user before
        // finishing.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("注册成功！您的用户名为"
                + mLoginResponseBean.getUserName() + "\n手机号码为" + userName + "\n用户名及手机皆可作为账户名登录。").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Builds the stored account from the server's user name and id plus the phone
                // number typed on the previous screen.
                User user = new User();
                user.username = mLoginResponseBean.getUserName();
                user.id = mLoginResponseBean.getUserId();
                user.tel = userName;
                PreferencesUtils.saveUserInfo(RegisterCheckPhoneActivity.this, user);
                // Asks for the registration score using the new user name. The application context
                // is passed because the activity finishes on the next line.
                ApiTools.getScore(user.username, ApiTools.USER_REGISTER, getApplicationContext(), false);
                finish();

            }
        }).create();
        dialog.show();
    }

    /** 倒计时间隔（毫秒） */
    private final static int TIME = 1000;
    /**
     * android.os.Handler负责receive 和 process  android.os.Messages and Runnable objects，所有和Handler 交互主要是通过它的Post(Runnable) send(Message) 2个方法  
     */
    Handler delayedHandler = new Handler();

    /**
     * One tick per TIME ms. Each run reposts itself first, then decides whether to keep counting
     * or stop.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            recLen--;
            delayedHandler.postDelayed(this, TIME); // 每秒执行一次runnable.

            // When the count reaches zero, recLen returns to 120, the label text is restored and
            // the button is enabled again. While the count is above zero, each tick re-disables
            // the button, which overrides any re-enable done elsewhere.
            if (recLen <= 0) {
                recLen = maxLen;
                get_code_Btn.setText(getResources().getText(R.string.get_verification_code));
                // This must come after the repost above, because it cancels that just-queued tick.
                // Without it the Runnable would keep running and restart the countdown at once.
                delayedHandler.removeCallbacks(runnable); // 停止timer
                get_code_Btn.setEnabled(true);// 按钮可点击
                get_code_Btn.setFocusable(true);

            } else {
                get_code_Btn.setText(recLen + "s后重新发送");
                get_code_Btn.setEnabled(false);
                get_code_Btn.setFocusable(false);

            }
        }
    };

    private void requesGetCode() {
        get_code_Btn.setEnabled(false);
        showProgressDialog("请求中...");

        // Treated as offline only when neither check reports a connection. In that case the button
        // is restored and the user is offered network settings.
        if (!NetUtils.isNetConnected(RegisterCheckPhoneActivity.this) && !NetUtils.isWifiConnected(getApplicationContext())) {
            get_code_Btn.setEnabled(true);
            dismissProgressDialog();
            NetUtils.openNet(this, getString(R.string.net_info), getString(R.string.null_net_conn_pl_check));
            return;
        }

        // Removing before posting leaves exactly one pending tick. Without it a second chain would
        // make the countdown drop two seconds per second.
        delayedHandler.removeCallbacks(runnable);
        delayedHandler.postDelayed(runnable, TIME);

        HashMap<String, String> params = RequestParamsHelper.postSendMobileCodeParams(userName);
        EncryptAndDecryptGetRequest req =
                new EncryptAndDecryptGetRequest("http://api.sample-host.example/?act=api&op=sendMobileCode", params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The button stays disabled after a reply, and the countdown ticks
                        // re-enable it when they reach zero.
                        get_code_Btn.setEnabled(false);
                        dismissProgressDialog();
                        if (null != response) {
                            LogUtils.d(TAG, "response" + response.toString());
                            String status;
                            try {
                                // The same toast with the server msg is shown whatever the status.
                                // If "sta" or "msg" is missing, the JSONException is caught and no
                                // toast appears.
                                status = response.getString("sta");
                                String msg = response.getString("msg");
                                LogUtils.d(TAG, "response++" + response.toString());
                                if ("1".equals(status)) {
                                    ToastUtils.showShortToast(RegisterCheckPhoneActivity.this, msg);
                                } else {
                                    ToastUtils.showShortToast(RegisterCheckPhoneActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError: " + error);
                        // Re-enables the button at once, but while the countdown is still above
                        // zero the next tick disables it again.
                        get_code_Btn.setEnabled(true);
                        dismissProgressDialog();
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(req, this);
    }
}
