/*
 * Collects a contact name, phone number, postcode and detail address from a form, plus an area
 * picked in ChooseAreaActivity, and submits them as an encrypted GET request to create an address
 * for the stored user. Tapping the area button opens the picker for a result. A returned result
 * code of 48 fills areaCode and the button label. Tapping save reads the four fields at that
 * moment and calls httpRequest, which shows a progress dialog and queues the request. On success
 * it returns RESULT_CODE with a "refresh" extra and finishes.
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

public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener{
	private EditText user_name_Edt,phone_number_Edt,postcode_Edt,detail_address_Edt;
	private Button location_Btn;//地理位置按钮
	private RelativeLayout save_address_Rlyt;//保存地址	
	private LinearLayout goback_rl;//返回键
	private String userNamer,phoneNum,postCode,detailAddress,userId;
	/**
	 * Starts empty, so saving before picking an area sends an empty code. It is only replaced when
	 * the picked area has a non-blank code.
	 */
	private String areaCode ="";
	private String areaCodeName ="";//地区名字
	private User userInfos;
	/**
	 * Used both as the request code for the area picker and as the result code handed back to the
	 * caller after a successful save.
	 */
	public static final int RESULT_CODE = 0x88;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_create_address);
		findViewById();
		setListener();
		// Views must be found before listeners are attached. init then loads userId, which
		// httpRequest needs.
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
		save_address_Rlyt = (RelativeLayout) findViewById(R.id.save_address_Rlyt);
		
		
		
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(this);
		user_name_Edt.addTextChangedListener(editTextTextWatcher);
		phone_number_Edt.addTextChangedListener(editTextTextWatcher);
		postcode_Edt.addTextChangedListener(editTextTextWatcher);
		detail_address_Edt.addTextChangedListener(editTextTextWatcher);
		location_Btn.setOnClickListener(this);
		save_address_Rlyt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.goback_rl:
			finish();
			break;
		case R.id.location_Btn:
			Intent intent = new Intent(this,ChooseAreaActivity.class);
			startActivityForResult(intent, RESULT_CODE);
			break;
		case R.id.save_address_Rlyt:
			// No validation is done here; empty fields are sent as empty strings.
			userNamer = user_name_Edt.getText().toString();
			phoneNum = phone_number_Edt.getText().toString();
			postCode = postcode_Edt.getText().toString();
			detailAddress = detail_address_Edt.getText().toString();
			httpRequest();
			
			break;
			
		}
		
	}

	@Override
	protected void init() {
		userInfos = PreferencesUtils.getUserInfo(this);
		userId = userInfos.id;
	}
	/**
	 * Registered on all four fields, but every callback is empty, so typing has no side effect.
	 */
	TextWatcher editTextTextWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult.........resultCode=="+resultCode);
		// Switches on resultCode, not requestCode. Only 48 is handled, so a cancelled pick leaves
		// the area unchanged.
		switch(resultCode){
		case 48:
			Bundle bundle = data.getExtras();
			CityBean2 provinceBean = (CityBean2) bundle.get("currentPrvince");
			CityBean2 cityBean = (CityBean2) bundle.get("currentCity");
			CityBean2 areaBean = (CityBean2) bundle.get("currenArea");
			// If any of the three beans is missing, only the label is cleared; areaCode and
			// areaCodeName keep their previous values.
			if (areaBean!=null&&cityBean!=null&&provinceBean!=null) {
				if (!StringUtils.isBlank(areaBean.getCityCode())) {
					LogUtils.i(TAG, "getCityCode = " + areaBean.getCityCode());
					areaCode =areaBean.getCityCode();
				}
				// Names are joined with no separator, and null names become empty. For example,
				// province "A", city "B" and area "C" give "ABC".
				areaCodeName = StringUtils.nullStrToEmpty(provinceBean.getCityName())+
						StringUtils.nullStrToEmpty(cityBean.getCityName())+
						StringUtils.nullStrToEmpty(areaBean.getCityName());
				location_Btn.setText(areaCodeName);
			}else{
				location_Btn.setText("");
			}
		}
		
	}
	
	private void httpRequest() {
		HashMap<String, String> params = RequestParamsHelper.getCreateAddressParams(userId,userNamer,phoneNum,
				postCode,areaCode,detailAddress,"");
		initProgressDialog();
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.shop.example/?act=points&op=handleUserAddress", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null || response.equals("")) {
							return;
						}
						dismissProgressDialog();
						CommonDataBean dataBean = CommonDataBean.parse(response);	
						// Success needs both sta "1" and an empty msg. Any other case shows msg as
						// a toast and keeps the form open for another try.
						if (dataBean.getSta().equals("1")&&dataBean.getMsg().equals("")) {
							ToastUtils.showOnceToast(AddNewAddressActivity.this, "地址保存成功");
							Intent intent = new Intent();
							intent.putExtra("refresh" ,"refresh");//通知地址列表刷新
							// The result must be set before finish so the calling list receives
							// it.
							setResult(RESULT_CODE,intent);
							finish();
						} else {
							ToastUtils.showOnceToast(AddNewAddressActivity.this, dataBean.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(AddNewAddressActivity.this, "地址保存失败，请检查网络");
					}
				});
		// The request is queued with this activity passed alongside it.
		BaseApplication.getInstance().addToRequestQueue(req, this);

	}



}
