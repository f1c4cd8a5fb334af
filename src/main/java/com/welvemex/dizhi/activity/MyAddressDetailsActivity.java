/*
 * Shows one delivery address passed in through Intent extras. From here the user can toggle it as
 * the default, delete it after a confirmation dialog, or open ChangeMyAddress to edit it. onCreate
 * binds the views, wires the listeners, then init fills the views from the extras and loads the
 * member name that both network calls send. The toggle and the delete each queue an encrypted GET
 * and close this screen when the server's "sta" field is "1"; a failed toggle flips the checkbox
 * back. Edits returned with result code 132 refresh the views and rebuild the combined address
 * string.
 */
package com.welvemex.dizhi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout goback_rl;// 返回

	private TextView tv_user_name;// 联系人
	private TextView tv_area;// 地区省市区
	private TextView tv_fulladdress;// 详细地址
	private TextView tv_zipcode;// 邮政编码
	private TextView tv_mobile_num;// 手机号码

	private CheckBox cbx_address_select;// 设置为默认收货地址

	private Button delete_address;// 删除这个地址

	/**
	 * Tappable row that opens the edit screen with the current field values.
	 */
	private RelativeLayout editor_change_address_Rlyt;

	private AlertDialog bindingDialog = null;// 删除确认对话框

	/**
	 * Current address values; they start from the incoming extras, change with edits and toggles,
	 * and are forwarded to the edit screen.
	 */
	private String addressId;
	private String member_name;
	/**
	 * Area and detail joined by a space; initdata splits it at the first space and
	 * onActivityResult rebuilds it the same way.
	 */
	private String fullaAddress;
	private String truename;
	/**
	 * Default flag: "1" when this is the default address, "0" after the user clears it here.
	 */
	private String isDefault;
	private String phoneNumber;
	private String zip_code;
	/**
	 * Loaded from preferences in init; its username becomes member_name for both requests.
	 */
	private User userInfo;// 用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress_details);
		// Views are bound before listeners and data because setListener and initdata dereference
		// the view fields.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_fulladdress = (TextView) findViewById(R.id.tv_fulladdress);
		tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
		tv_mobile_num = (TextView) findViewById(R.id.tv_mobile_num);
		cbx_address_select = (CheckBox) findViewById(R.id.cbx_address_select);
		delete_address = (Button) findViewById(R.id.delete_address);
     
		editor_change_address_Rlyt = (RelativeLayout) findViewById(R.id.editor_change_address_Rlyt);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editor_change_address_Rlyt.setOnClickListener(this);
		delete_address.setOnClickListener(this);
		cbx_address_select.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// initdata runs before userInfo is loaded; member_name is only read later, by the requests
		// that clicks trigger.
		initdata();
		userInfo = PreferencesUtils.getUserInfo(this);
		member_name = userInfo.username;
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		Intent intent = getIntent();
		addressId = intent.getStringExtra("addressId");
		fullaAddress = intent.getStringExtra("fullaAddress");
		// 完整地址以第一个空格分隔为地区和详细地址
		int index_blank = fullaAddress.indexOf(" ");
		// With "AreaName 12 Main St", index_blank is 8, so area is "AreaName" and the detail is
		// "12 Main St".
		String area = fullaAddress.substring(0, index_blank);
		String address = fullaAddress.substring(index_blank + 1);
		tv_area.setText(area);
		tv_fulladdress.setText(address);
		isDefault = intent.getStringExtra("is_default");

		truename = intent.getStringExtra("trueName");
		tv_user_name.setText(truename);

		phoneNumber = intent.getStringExtra("phoneNumber");
		zip_code = intent.getStringExtra("zip_code");
		tv_zipcode.setText(zip_code);

		tv_mobile_num.setText(phoneNumber);
		// Only "1" checks the box; any other value leaves it unchanged.
		if (isDefault.equals("1")) {
			cbx_address_select.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.editor_change_address_Rlyt:
			Intent intent = new Intent();
			intent.putExtra("addressId", addressId);
			intent.putExtra("fullaAddress", fullaAddress);
			intent.putExtra("isDefault", isDefault);
			intent.putExtra("truename", truename);
			intent.putExtra("phoneNumber", phoneNumber);
			intent.putExtra("zip_code", zip_code);
			intent.setClass(this, ChangeMyAddress.class);
			// The result code 132, not this request code 111, decides in onActivityResult whether
			// the edits are applied.
			startActivityForResult(intent, 111);
			break;

		case R.id.cbx_address_select:
			// A CheckBox toggles itself before its click listener runs, so isChecked already holds
			// the state the user just asked for.
			if (cbx_address_select.isChecked()) {
				isDefault = "1";
			} else {
				isDefault = "0";
			}
			// The new state is shown at once; the callbacks then either close the screen or
			// restore the previous state.
			httpSetDefaultAddress(isDefault);
			break;
		case R.id.delete_address:
			initDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置收货地址的默认选项接口
	 * 
	 * @param isDefaultFlag
	 */
	private void httpSetDefaultAddress(final String isDefaultFlag) {
		HashMap<String, String> params = RequestParamsHelper
				.setDefaultStoreAddressParams(member_name, addressId,
						isDefaultFlag);
		// The progress dialog stays up until one of the two callbacks dismisses it.
		initProgressDialog();

		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.example/phone_api/index.php?act=address&op=setDefaultOrNo",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						dismissProgressDialog();
						if (response != null) {
							try {
								// On "sta" of "1" the screen closes; on any other value the
								// checkbox is restored and the server's msg is shown.
								if (response.getString("sta").equals("1")) {
									ToastUtils.showOnceToast(
											MyAddressDetailsActivity.this,
											"更改成功！");
									finish();
								} else {
									revertDefaultAddress(isDefaultFlag);
									ToastUtils.showOnceToast(
											MyAddressDetailsActivity.this,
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
						// A network failure also restores the checkbox to its state before the
						// tap.
						revertDefaultAddress(isDefaultFlag);
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(MyAddressDetailsActivity.this,
								error.toString());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request, this);

	}

	private void revertDefaultAddress(String isDefaultFlag) {
		// Flips back from the value just requested; a failed request for "1" sets isDefault to "0"
		// and unchecks the box.
		isDefault = "1".equals(isDefaultFlag) ? "0" : "1";
		cbx_address_select.setChecked("1".equals(isDefault));
	}

	// 初始化删除确认对话框
	private void initDialog() {

		bindingDialog = new AlertDialog.Builder(this).create();
		bindingDialog.show();
		// The custom layout replaces the window content after show(), and both buttons are looked
		// up in that window, so the lookups must follow this call.
		bindingDialog.getWindow().setContentView(
				R.layout.dialog_my_address_delete);

		bindingDialog.getWindow()
				.findViewById(R.id.dialog_delete_cancel_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bindingDialog.dismiss();

					}
				});

		bindingDialog.getWindow()
				.findViewById(R.id.dialog_delete_ok_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete request is queued before the dialog closes; its result
						// arrives later through the callbacks below.
						httpDeleteMyAddress();
						bindingDialog.dismiss();

					}
				});
	}

	/**
	 * 删除的当前的地址
	 */
	private void httpDeleteMyAddress() {
		HashMap<String, String> params = RequestParamsHelper
				.deleteStoreAddressParams(member_name, addressId);
		initProgressDialog();

		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.example/phone_api/index.php?act=address&op=delAddress", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						dismissProgressDialog();
						if (response != null) {
							try {
								// Success closes the screen; any other status shows the server's
								// msg and keeps the screen open.
								if (response.getString("sta").equals("1")) {
									ToastUtils.showOnceToast(
											MyAddressDetailsActivity.this,
											"删除成功！");
									finish();
								} else {
									ToastUtils.showOnceToast(
											MyAddressDetailsActivity.this,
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
						ToastUtils.showOnceToast(MyAddressDetailsActivity.this,
								error.toString());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request, this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 132 from the edit screen is applied; any other result leaves the
		// current values as they are.
		if (resultCode == 132) {
			String areaCodeName = data.getStringExtra("areaCodeName");

			truename = data.getStringExtra("true_name");
			phoneNumber = data.getStringExtra("mob_phone");
			zip_code = data.getStringExtra("zip_code");
			tv_user_name.setText(truename);
			tv_fulladdress.setText(data.getStringExtra("address"));
			tv_mobile_num.setText(phoneNumber);
			tv_zipcode.setText(zip_code);

			// A blank area name falls back to a placeholder label, and whatever the area view then
			// shows becomes the area part of fullaAddress.
			if (areaCodeName != null && !StringUtils.isBlank(areaCodeName)) {
				tv_area.setText(areaCodeName);
			} else {
				tv_area.setText("省、市、区");
			}
			// Rebuilt with a single space so the next edit receives the same "area detail" layout
			// that initdata parses.
			fullaAddress = tv_area.getText().toString() + " "
					+ data.getStringExtra("address");
		}
	}
}
