/*
 * Edits one saved delivery address: the caller's intent extras fill the form, the area button
 * opens ChooseAreaActivity2 to pick a province, city and district, and the save button sends the
 * form and the picked region ids to the server. onActivityResult stores the picked ids and builds
 * areaCodeName. DoResultSet returns the edited fields to the caller under RESULT_COUNT, but only
 * once areaCodeName holds text. Until an area is picked, province_id, city_id and area_id stay
 * null and are passed to the params helper that way. member_name is read from the stored user in
 * init and goes into every save.
 */
package com.welvemex.dizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.welvemex.dizhi.bean.CityBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址编辑界面  
 * 传递控件数据回去 
 */
public class ChangeMyAddress extends BaseActivity implements View.OnClickListener {

    private LinearLayout goback_rl; // 返回上一页
    private EditText et_name, et_address, et_phone, et_zipcode;
    private Button btn_area, btn_save_address;
    private String addressId, is_default,true_name;
    private String zip_code,city_id, area_id,province_id, mob_phone;
    private String address,area,member_name;
    /**
     * Joined province, city and district names; it stays empty until an area is picked, and while
     * empty DoResultSet returns nothing to the caller.
     */
    private String  areaCodeName = "" ;
    /**
     * Passed when opening the picker, but onActivityResult matches the reply by its result code,
     * not by this value.
     */
    private static final int REQUEST_GET_AREA = 222;
    private User userInfo;

    /**
     * The caller must compare against this result code to read the returned fields.
     */
    public static final int RESULT_COUNT = 132;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_myaddress);
        // Views are looked up first because setListener and init both use these fields.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_area = (Button) findViewById(R.id.btn_area);
        et_address = (EditText) findViewById(R.id.et_address);
        et_zipcode = (EditText) findViewById(R.id.et_zipcode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_save_address = (Button) findViewById(R.id.btn_save_address);
    }
    @Override
    protected void setListener() {
        goback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller still gets the edits when the user
                // leaves with the back control.
                DoResultSet();
                finish();
            }           
        });
        btn_save_address.setOnClickListener(this);
        btn_area.setOnClickListener(this);
    }

    @Override
    protected void init() {
        userInfo= PreferencesUtils.getUserInfo(this);
        member_name = userInfo.username;
        // The login name is set first, so every save carries it.
        initdata();
    }
    private void initdata() {
        Intent intent = getIntent();
        addressId = intent.getStringExtra("addressId");
        
        // The text before the first space becomes the area and the rest becomes the street, e.g.
        // "AreaX Road 5" gives area "AreaX" and address "Road 5".
        String fullaAddress = intent.getStringExtra("fullaAddress");
        int index_blank = fullaAddress.indexOf(" ");
        area = fullaAddress.substring(0, index_blank);
        address = fullaAddress.substring(index_blank + 1);
        
        et_address.setText(address);
        // Not shown in the form; it is sent back unchanged on save.
        is_default = intent.getStringExtra("isDefault");
        true_name = intent.getStringExtra("truename");
        et_name.setText(true_name);
        mob_phone = intent.getStringExtra("phoneNumber");
        et_phone.setText(mob_phone);
        zip_code = intent.getStringExtra("zip_code");
        et_zipcode.setText(zip_code);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_area:{
                Intent intent = new Intent (this ,ChooseAreaActivity2.class);
                startActivityForResult(intent,REQUEST_GET_AREA);
                break;
            }
            case R.id.btn_save_address:{
                httpSaveAddressInfo();
                break;
            }
            default:
                break;
        }
    }

    /**修改我的收货地址*/
    private void httpSaveAddressInfo() {
        // The fields are re-read so the save sends what is on screen now, not the values that
        // arrived in the intent.
        true_name = et_name.getText().toString().trim();
        address = et_address.getText().toString().trim();
        mob_phone = et_phone.getText().toString().trim();
        zip_code = et_zipcode.getText().toString().trim();
        
        HashMap<String, String> params = RequestParamsHelper.saveStoreAddressParams(member_name,addressId,
                true_name,province_id,city_id,area_id,address,mob_phone,zip_code,is_default);
        // Both callbacks dismiss this dialog, whether the request succeeds or fails.
        initProgressDialog();
        EncryptGetRequest request = new EncryptGetRequest("http://mall.example/phone_api/index.php?act=address&op=upAddress", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();
                        if (response != null) {
                            try {
                                // "sta" equal to "1" means success; any other value shows the
                                // server's "msg" text, and a missing key lands in the
                                // JSONException branch.
                                if (response.getString("sta").equals("1")) {
                                    ToastUtils.showOnceToast(ChangeMyAddress.this, "修改成功！");
                                    // This closes the screen only if an area was picked; otherwise
                                    // the toast shows and the form stays open.
                                    DoResultSet();
                                } else {
                                    ToastUtils.showOnceToast(ChangeMyAddress.this,
                                            response.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        LogUtils.e(TAG, "VolleyError: " + error);
                    }
                });
        // The request is tagged with this activity in the app's shared queue.
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }


    /**返回地址栏显示更改地址*/
    private void DoResultSet() {
        Intent intent = new Intent();
        // With no area picked, no result is set and the screen is not finished here.
        if (null != areaCodeName && !StringUtils.isBlank(areaCodeName)) {
            intent.putExtra("areaCodeName", areaCodeName);
            // Each field is re-read from the form so the caller gets the current text.
            true_name = et_name.getText().toString().trim();
            intent.putExtra("true_name", true_name);
            address = et_address.getText().toString().trim();
            intent.putExtra("address", address);
            mob_phone = et_phone.getText().toString().trim();
            intent.putExtra("mob_phone", mob_phone);
            zip_code = et_zipcode.getText().toString().trim();
            intent.putExtra("zip_code", zip_code);
            setResult(RESULT_COUNT, intent);
            finish();
        }     
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult.........resultCode==" + resultCode);
        /*地址选择*/
        if (resultCode == ChooseAreaActivity2.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            CityBean currentPrvince = (CityBean) bundle.get("currentPrvince");
            CityBean currentCity = (CityBean) bundle.get("currentCity");
            CityBean currenArea = (CityBean) bundle.get("currenArea");
            // All three levels are needed; when any is missing the button reverts to its
            // placeholder, and the ids from an earlier pick are kept.
            if (null != currenArea && null != currentCity && null != currentPrvince) {
                // A blank id does not overwrite an id that is already stored.
                if (!StringUtils.isBlank(currentPrvince.getId())) {
                    province_id = currentPrvince.getId();// 设置省份selectKey值
                }
                if (!StringUtils.isBlank(currentCity.getId())) {
                    city_id = currentCity.getId(); // 设置城市selectKey值 
                }
                if (!StringUtils.isBlank(currenArea.getId())) {
                    area_id = currenArea.getId(); // 设置区域selectKey值 
                }
                // Names are joined with no separator and nulls count as empty, e.g. "P" + null +
                // "D" gives "PD".
                areaCodeName = StringUtils.nullStrToEmpty(currentPrvince.getName())
                        + StringUtils.nullStrToEmpty(currentCity.getName())
                        + StringUtils.nullStrToEmpty(currenArea.getName());
                btn_area.setText(areaCodeName);
            } else {
                btn_area.setText("省、市、区");
            }
        }
    }  
}
