/*
 * Edits one existing shipping address, then saves it to the server or deletes it there. init fills
 * the form from Intent extras and loads the stored User, and onClick routes each button. The save
 * button and set_defaul_Btn both copy the current field text into fields and call
 * saveAddressHttpRequest; they differ only in isSetAsDefaultAddress, which the response listener
 * reads to decide whether to copy the address into the stored User. The area picker reports back
 * through onActivityResult, which updates areaCode and the location label. A successful save or
 * delete finishes the activity.
 */
package com.welvemex.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.welvemex.issuediscount.activity.ChooseAreaActivity;
import com.welvemex.issuediscount.bean.CityBean2;
import com.welvemex.shop.bean.CommonDataBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * 编辑收货地址
 * </p>
 * 
 */
public class EditorAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText user_name_Edt;
    private EditText phone_number_Edt;
    private EditText postcode_Edt;
    private EditText detail_address_Edt;
    private Button location_Btn;
    private Button set_defaul_Btn;
    private Button delete_address_Btn;
    private LinearLayout goback_rl;
    private RelativeLayout editor_save_address_Rlyt;
    /**
     * Starts empty and changes only when a pick in onActivityResult has a non-blank code; an empty
     * value at save time means fall back to user_AreaCode.
     */
    private String areaCode = "";
    /**
     * Province, city and area names from the last pick, joined into one label and also copied into
     * location.
     */
    private String areaCodeName = "";
    /**
     * Request code used when opening ChooseAreaActivity for an area pick.
     */
    static final int REQUEST_GET_AREA = 22222;

    /**
     * These values are first filled from Intent extras in init, then overwritten from the form on
     * each save click before saveAddressHttpRequest sends them.
     */
    private String userNamer;
    private String phoneNum;
    private String postCode;
    private String detailAddress;
    private String addressId;
    private String userId;
    /**
     * Area code the caller passed in the "areaCode" extra; it is sent only when no area was picked
     * on this screen.
     */
    private String user_AreaCode;
    private String location;
    private User userInfo;
    /**
     * Set just before every save: true only from set_defaul_Btn. The save response reads it to
     * decide whether to rewrite the stored User's default address.
     */
    private boolean isSetAsDefaultAddress = false;
    public static final int RESULT_CODE = 0x88;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be looked up before setListener attaches to them and
        // before init writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_address);
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        goback_rl = (LinearLayout) findViewById(R.id.goback_rl);

        user_name_Edt = (EditText) findViewById(R.id.user_name_Edt);
        phone_number_Edt = (EditText) findViewById(R.id.phone_number_Edt);
        postcode_Edt = (EditText) findViewById(R.id.postcode_Edt);
        detail_address_Edt = (EditText) findViewById(R.id.detail_address_Edt);
        location_Btn = (Button) findViewById(R.id.location_Btn);
        set_defaul_Btn = (Button) findViewById(R.id.set_defaul_Btn);
        delete_address_Btn = (Button) findViewById(R.id.delete_address_Btn);
        editor_save_address_Rlyt = (RelativeLayout) findViewById(R.id.editor_save_address_Rlyt);
    }

    @Override
    protected void setListener() {
        goback_rl.setOnClickListener(this);
        user_name_Edt.addTextChangedListener(editTextTextWatcher);
        phone_number_Edt.addTextChangedListener(editTextTextWatcher);
        postcode_Edt.addTextChangedListener(editTextTextWatcher);
        detail_address_Edt.addTextChangedListener(editTextTextWatcher);
        location_Btn.setOnClickListener(this);
        set_defaul_Btn.setOnClickListener(this);
        delete_address_Btn.setOnClickListener(this);
        editor_save_address_Rlyt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /** 返回 **/
            case R.id.goback_rl:
                finish();
                break;
            case R.id.editor_save_address_Rlyt:
                // Reads the live field text so that edits made after init are what gets sent.
                userNamer = user_name_Edt.getText().toString();
                phoneNum = phone_number_Edt.getText().toString();
                postCode = postcode_Edt.getText().toString();
                detailAddress = detail_address_Edt.getText().toString();
                addressId = getIntent().getStringExtra("addressId");
                // With no pick, areaCode is still "" and takes the caller's code. For example, if
                // the caller passed area code X and the user never opened the picker, the save
                // sends X. After that, areaCode is no longer empty, so later clicks keep it.
                if (areaCode.equals("")) {
                    areaCode = user_AreaCode;
                }
                LogUtils.i(TAG, "areaCode = " + areaCode);
                // Cleared so a plain save leaves the stored User's default address untouched.
                isSetAsDefaultAddress = false;
                saveAddressHttpRequest();
                break;
            /** 地区选择按钮 **/
            case R.id.location_Btn:
                // 弹出框选择地区
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                startActivityForResult(intent, REQUEST_GET_AREA);
                break;
            case R.id.set_defaul_Btn:
                userNamer = user_name_Edt.getText().toString();
                phoneNum = phone_number_Edt.getText().toString();
                postCode = postcode_Edt.getText().toString();
                detailAddress = detail_address_Edt.getText().toString();
                addressId = getIntent().getStringExtra("addressId");
                if (areaCode.equals("")) {
                    areaCode = user_AreaCode;
                }
                LogUtils.i(TAG, "areaCode = " + areaCode);
                // Marks this save as also setting the default, so a successful response copies
                // this address into the stored User.
                isSetAsDefaultAddress = true;
                saveAddressHttpRequest();
                break;
            case R.id.delete_address_Btn:
                // Deletes the address identified by the userId and addressId that init loaded.
                httpRequest();
                break;

            default:
                break;
        }
    }

    TextWatcher editTextTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void init() {
        // The stored User supplies userId for both requests; the delete response also compares
        // against it.
        userInfo = PreferencesUtils.getUserInfo(this);
        userId = userInfo.id;

        // The caller supplies the address through these extras. They fill the form and act as
        // defaults until the user edits.
        addressId = getIntent().getStringExtra("addressId");
        userNamer = getIntent().getStringExtra("trueName");
        phoneNum = getIntent().getStringExtra("phoneNumber");
        postCode = getIntent().getStringExtra("postCode");
        location = getIntent().getStringExtra("location");
        detailAddress = getIntent().getStringExtra("fullaAddress");
        location_Btn.setText(getIntent().getStringExtra("location"));
        user_AreaCode = getIntent().getStringExtra("areaCode");

        user_name_Edt.setText(userNamer);
        phone_number_Edt.setText(phoneNum);
        // An empty postcode hides its field. The hidden field's text is still read on save, so an
        // empty postcode is sent.
        if (postCode.equals("")) {
            postcode_Edt.setVisibility(View.GONE);
        } else {
            postcode_Edt.setText(postCode);
            postcode_Edt.setVisibility(View.VISIBLE);
        }
        detail_address_Edt.setText(detailAddress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult.........resultCode==" + resultCode);
        // Only result code 0x0030 counts as a pick. Any other result leaves areaCode and the
        // location label as they were.
        if (resultCode == 0x0030) {
            Bundle bundle = data.getExtras();
            CityBean2 provinceBean = (CityBean2) bundle.get("currentPrvince");
            CityBean2 cityBean = (CityBean2) bundle.get("currentCity");
            CityBean2 areaBean = (CityBean2) bundle.get("currenArea");
            // If any of the three levels is missing, only the label is cleared; areaCode keeps its
            // earlier value.
            if (areaBean == null || cityBean == null || provinceBean == null) {
                location_Btn.setText("");
            } else {
                // A blank code from the pick keeps the previous areaCode, so the next save still
                // sends the earlier or fallback code.
                if (!StringUtils.isBlank(areaBean.getCityCode())) {
                    areaCode = areaBean.getCityCode();
                    LogUtils.i(TAG, "areaCode = " + areaCode);
                }
                // Names are joined with no separator, and a null name becomes empty. For example,
                // province "A", city "B" and a null area give "AB".
                areaCodeName =
                        new StringBuilder(StringUtils.nullStrToEmpty(provinceBean.getCityName()))
                                .append(StringUtils.nullStrToEmpty(cityBean.getCityName()))
                                .append(StringUtils.nullStrToEmpty(areaBean.getCityName()))
                                .toString();
                location = areaCodeName;
                location_Btn.setText(areaCodeName);

            }
        }
    }

    /** 删除收货地址 */
    private void httpRequest() {

        HashMap<String, String> params = RequestParamsHelper.getDeleteAddressParams(userId, addressId);
        EncryptGetRequest req =
                new EncryptGetRequest("http://api.shop.example/?act=points&op=delUserAddress", params,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A null response gets no feedback and leaves the screen open.
                                if (null != response) {
                                    CommonDataBean dataBean = CommonDataBean.parse(response);
                                    // Success needs both sta "1" and an empty msg. Otherwise the
                                    // server's msg is shown and the screen stays open.
                                    if (dataBean.getSta().equals("1") && dataBean.getMsg().equals("")) {
                                        ToastUtils.showOnceToast(EditorAddressActivity.this, "地址删除成功！");
                                        // The deleted address counts as the default when its
                                        // detail text equals the stored fullAddress. The match is
                                        // on text, not on id. In that case the default id and
                                        // address are cleared from the stored User.
                                        if (detailAddress.equals(userInfo.fullAddress)) {
                                            userInfo.defaultAddressId = "";
                                            userInfo.fullAddress = "";
                                            PreferencesUtils.saveUserInfo(EditorAddressActivity.this,
                                                    userInfo);
                                        }
                                        finish();
                                    } else {
                                        ToastUtils.showOnceToast(EditorAddressActivity.this, dataBean.getMsg());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.e(TAG, "VolleyError: " + error);
                            }
                        });
        BaseApplication.getInstance().addToRequestQueue(req, EditorAddressActivity.this);

    }

    /** 创建或修改某一条地址信息 */
    private void saveAddressHttpRequest() {

        HashMap<String, String> params =
                RequestParamsHelper.getCreateAddressParams(userId, userNamer, phoneNum, postCode, areaCode,
                        detailAddress, addressId);
        // The dialog is dismissed when a non-null response or an error arrives.
        initProgressDialog();
        EncryptGetRequest req =
                new EncryptGetRequest("http://api.shop.example/?act=points&op=handleUserAddress", params,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (null != response) {
                                    dismissProgressDialog();
                                    CommonDataBean dataBean = CommonDataBean.parse(response);
                                    if (dataBean.getSta().equals("1") && dataBean.getMsg().equals("")) {
                                        ToastUtils.showOnceToast(EditorAddressActivity.this, "地址修改成功");
                                        if (isSetAsDefaultAddress) {
                                            // Reads a fresh User from preferences rather than
                                            // using userInfo, and then marks this addressId, name,
                                            // phone and address as the default.
                                            User userInfos = PreferencesUtils.getUserInfo(EditorAddressActivity.this);
                                            userInfos.defaultAddressId = addressId;
                                            userInfos.trueName = userNamer;
                                            userInfos.phoneNumber = phoneNum;
                                            userInfos.fullAddress = detailAddress;
                                            // The label text holds the latest pick, or else the
                                            // caller's location extra.
                                            userInfos.location = location_Btn.getText().toString();
                                            PreferencesUtils.saveUserInfo(EditorAddressActivity.this, userInfos);
                                        }
                                        finish();
                                    } else {
                                        ToastUtils.showOnceToast(EditorAddressActivity.this, dataBean.getMsg());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissProgressDialog();
                                LogUtils.e(TAG, "VolleyError: " + error);
                                // On a network error the user stays on the form with the edits
                                // kept, so they can retry.
                                ToastUtils.showOnceToast(EditorAddressActivity.this, "地址保存失败，请检查网络");
                            }
                        });
        BaseApplication.getInstance().addToRequestQueue(req, EditorAddressActivity.this);

    }

}
