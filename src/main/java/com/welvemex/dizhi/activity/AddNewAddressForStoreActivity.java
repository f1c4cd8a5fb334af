/*
 * Collects a new delivery address from a form and submits it to a remote endpoint. The user types
 * name, street address, phone and postal code. Province, city and area are picked in another
 * activity, and onActivityResult copies its result into the three ids and the area button label. A
 * checkbox toggles is_default between "0" and "1". Tapping save validates the fields in order and,
 * when all are present, sends them with the stored username as an encrypted GET request through
 * the application's request queue; a success status closes the screen.
 */
package com.welvemex.dizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class AddNewAddressForStoreActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout goback_rl;
	
	private EditText et_add_name;
	
	private Button btn_add_area;
	
	private EditText et_add_address;
	
	private EditText et_add_zipcode;
	
	private EditText et_add_phone;
	
	private CheckBox cbx_add_address_select;
	
	private Button btn_add_save_address;
	
	private User userInfo;
	
	private String member_name;
	
	private String true_name;
	
	private String province_id;
	
	private String city_id;
	
	private String area_id;
	
	/**
	 * Label built from the chosen province, city and area names; empty until an area is picked.
	 */
	private String areaCodeName = "";
	
	/**
	 * Sent to the server as "1" while the checkbox is checked and "0" otherwise; starts at "0"
	 * until the checkbox changes.
	 */
	private String is_default = "0";
	
	private String address;
	
	private String mob_phone;
	
	private String zip_code;
	
	/**
	 * Request code given to startActivityForResult; onActivityResult does not compare it and
	 * branches on the result code instead.
	 */
	private static final int REQUEST_GET_AREA = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up, and listeners attached only after
		// lookup, or the view fields would be null.
		setContentView(R.layout.activity_add_new_address_for_store);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		et_add_name = (EditText) findViewById(R.id.et_add_name);
		btn_add_area = (Button) findViewById(R.id.btn_add_area);
		et_add_address = (EditText) findViewById(R.id.et_add_address);
		et_add_zipcode = (EditText) findViewById(R.id.et_add_zipcode);
		et_add_phone = (EditText) findViewById(R.id.et_add_phone);
		cbx_add_address_select = (CheckBox) findViewById(R.id.cbx_add_address_select);
		btn_add_save_address = (Button) findViewById(R.id.btn_add_save_address);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_add_save_address.setOnClickListener(this);
		btn_add_area.setOnClickListener(this);
		cbx_add_address_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					is_default = "1";
				}else{
					is_default = "0";
				}
			}
		});
	}

	@Override
	protected void init() {
		userInfo = PreferencesUtils.getUserInfo(AddNewAddressForStoreActivity.this);
		// Read once here from the stored user and sent as the owner of every address added from
		// this screen.
		member_name = userInfo.username;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_area:
			Intent intent = new Intent( this, ChooseAreaActivity2.class); 
			startActivityForResult(intent, REQUEST_GET_AREA);
			break;
			
		case R.id.btn_add_save_address:
			// Checks run in a fixed order and only the first empty field produces a toast. The
			// area is judged by area_id, which only onActivityResult sets, so typing alone cannot
			// satisfy that check.
			if(StringUtils.isBlank(et_add_name.getText().toString().trim())){
				ToastUtils.showOnceToast(this, "请输入收货人姓名！");
			}else if(StringUtils.isBlank(area_id)){
				ToastUtils.showOnceToast(this, "请选择收货人地区！");
			}else if(StringUtils.isBlank(et_add_address.getText().toString().trim())){
				ToastUtils.showOnceToast(this, "请输入收货人地址！");
			}else if(StringUtils.isBlank(et_add_phone.getText().toString().trim())){
				ToastUtils.showOnceToast(this, "请输入收货人电话号码！");
			}else if(StringUtils.isBlank(et_add_zipcode.getText().toString().trim())){
				ToastUtils.showOnceToast(this, "请输入收货人邮政编码！");
			}else{
				httpAddNewAddressForStore();
			}
			break;

		default:
			break;
		}
	}
	
	private void httpAddNewAddressForStore() {
		// Values are read again at send time and trimmed, so leading and trailing spaces never
		// reach the server.
		true_name = et_add_name.getText().toString().trim();
		address = et_add_address.getText().toString().trim();
		mob_phone = et_add_phone.getText().toString().trim();
		zip_code = et_add_zipcode.getText().toString().trim();
		final HashMap<String, String> params = RequestParamsHelper.addStoreAddressParams(
				member_name, true_name, province_id, city_id, area_id, address, mob_phone, zip_code, is_default);

		// The dialog is shown before queueing and dismissed first in both callbacks, so it closes
		// on success, server failure and network error alike.
		initProgressDialog();
		EncryptGetRequest encryptGetRequest = new EncryptGetRequest(
				"http://mall.shop.example/phone_api/index.php?act=address&op=addAddress", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							try {
								// A "sta" of "1" means the address was added and the screen
								// closes; any other value shows the server's "msg". A missing key
								// throws JSONException, which is only printed, leaving the screen
								// open.
								if(response.getString("sta").equals("1")){
									ToastUtils.showOnceToast(AddNewAddressForStoreActivity.this, "添加成功！");
									AddNewAddressForStoreActivity.this.finish();
								}else{
									ToastUtils.showOnceToast(AddNewAddressForStoreActivity.this, response.getString("msg"));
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
						LogUtils.e(TAG, "VolleyError: " +error);
						ToastUtils.showOnceToast(AddNewAddressForStoreActivity.this, error
								.toString());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(encryptGetRequest,
				this);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult.........resultCode==" + resultCode);
		// Only result code 51 is handled, and the returned Intent must carry extras for it, since
		// they are read directly.
		if(resultCode==51){
			// 获取省市区返回的数据，并显示
			Bundle bundle = data.getExtras();
			CityBean currentPrvince = (CityBean) bundle.get("currentPrvince");
			CityBean currentCity = (CityBean) bundle.get("currentCity");
			CityBean currenArea = (CityBean) bundle.get("currenArea");
			if (currenArea != null && currentCity != null && currentPrvince != null) {
				// Each id is replaced only when the returned one is non-blank, so a blank id keeps
				// the earlier choice.
				if (!StringUtils.isBlank(currentPrvince.getId())) {
					province_id = currentPrvince.getId();
				}
				if (!StringUtils.isBlank(currentCity.getId())) {
					city_id = currentCity.getId();
				}
				if (!StringUtils.isBlank(currenArea.getId())) {
					area_id = currenArea.getId();
				}
				// Null names become empty strings before joining, so names "A", null and "C" give
				// the label "AC".
				areaCodeName = StringUtils.nullStrToEmpty(currentPrvince.getName())
						+ StringUtils.nullStrToEmpty(currentCity.getName())
						+ StringUtils.nullStrToEmpty(currenArea.getName());
				btn_add_area.setText(areaCodeName);
			} else {
				// Only the label resets here; ids chosen earlier stay set and still pass
				// validation.
				btn_add_area.setText("省、市、区");
			}
		}
		
	}
	
}
