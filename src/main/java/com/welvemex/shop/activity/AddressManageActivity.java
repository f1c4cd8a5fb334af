/*
 * Lists the stored user's addresses and reloads them from the server each time the screen resumes.
 * httpRequest parses the JSON with AddressManageBean.parse, then reads its static sta, total and
 * msg fields. It posts a Message to mHandler: what 1 for a non-empty list, 34 for an empty one, 32
 * for a non-"1" status, and 3 for a null response or a network error. The handler updates the
 * adapter on the main thread. When exactly one address comes back, the handler saves it into the
 * stored User. The add button and list items open AddNewAddressActivity or EditorAddressActivity
 * with request code 666, and the following onResume reloads the list.
 */
package com.welvemex.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welvemex.shop.adapter.AddressManageAdapter;
import com.welvemex.shop.bean.AddressManageBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地址管理列表
 */
public class AddressManageActivity extends BaseActivity {
	private Button addnew_address_Btn;	//添加按钮
	private ListView mListView;
	private LinearLayout goback_rl;//返回键
	private AddressManageAdapter adapter;
	private User userInfos;
	/**
	 * Replaced on each successful response with the newly parsed list.
	 */
	private List<AddressManageBean> mList = null;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the
	 * activity, which lets it touch the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<AddressManageBean> list = (List<AddressManageBean>) msg.obj;
				// arg1 carries the server total, not the list size. Items are appended only when
				// total is above zero. Because onResume builds a fresh adapter before each
				// request, appending starts from an empty list.
				if (msg.arg1 > 0) {
					adapter.appendToList(list);
					//如果只有一个地址就绑定到当前用户（同步）
					if (list.size()==1) {
						// All five fields come from the single address and are written back
						// through PreferencesUtils, so other screens reading the stored user see
						// it as the default.
						userInfos.defaultAddressId = list.get(0).getAddressId();
						userInfos.trueName = list.get(0).getTrueName();
						userInfos.phoneNumber = list.get(0).getPhoneNumber();
						userInfos.fullAddress = list.get(0).getFullAddress();
						userInfos.location = list.get(0).getLocation();
						PreferencesUtils.saveUserInfo(BaseApplication.getInstance(), userInfos);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 3:
				ToastUtils.showOnceToast(getApplicationContext(), "网络错误");
				break;
			// A success status with no addresses clears whatever the adapter holds and prompts the
			// user to add one.
			case 34 :
				adapter.clear();
				adapter.notifyDataSetChanged();
				ToastUtils.showOnceToast(getApplicationContext(), "请点击右上角按钮添加地址");
				break;
			// On a non-"1" status, the add-address prompt is shown rather than the server message,
			// and only when that message is non-empty.
			case 32:
				String errorMsg = (String) msg.obj;
				if (!StringUtils.isEmpty(errorMsg)) {
						ToastUtils.showOnceToast(getApplicationContext(), "请点击右上角按钮添加地址");
				}
				break;
			}
		}

	};
	public static final int RESULT_CODE = 0x89;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		findViewById();
		setListener();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reading the user and rebuilding the adapter on every resume means addresses added or
		// edited in the child screens appear without inspecting their results.
		userInfos = PreferencesUtils.getUserInfo(this);
		adapter = new AddressManageAdapter(this,userInfos);
		mListView.setAdapter(adapter);
		httpRequest(userInfos.id);
		
	}
	@Override
	protected void findViewById() {
		addnew_address_Btn = (Button) findViewById(R.id.addnew_address_Btn);
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		mListView = (ListView) findViewById(R.id.addnew_address_Lv);
		
	}

	@Override
	protected void setListener() {
		addnew_address_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddressManageActivity.this, AddNewAddressActivity.class);
				// Request code 666 is not checked anywhere here; the refresh comes from onResume.
				startActivityForResult(intent, 666);
				
			}
		});
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns RESULT_CODE with no data Intent.
				setResult(RESULT_CODE);
				finish();
			}
		});
		mListView.setOnItemClickListener(listViewOnItemClickListener);
		
	}

	@Override
	protected void init() {
		//初始化地址id
		if (PreferencesUtils.getBoolean(this, "true", true)) {
			PreferencesUtils.putString(this, "addressId", "");
		}
		userInfos = PreferencesUtils.getUserInfo(this);
		adapter = new AddressManageAdapter(this,userInfos);
		mListView.setAdapter(adapter);
	}
	


	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AddressManageBean addBean = (AddressManageBean) parent
					.getAdapter().getItem(position);
			if (addBean != null) {
				Intent intent = new Intent(AddressManageActivity.this, EditorAddressActivity.class);
				intent.putExtra("addressId",addBean.getAddressId() );
				intent.putExtra("location", addBean.getLocation());
				intent.putExtra("postCode", addBean.getPostCode());
				// The key is spelled "fullaAddress", so EditorAddressActivity must read that exact
				// key.
				intent.putExtra("fullaAddress", addBean.getFullAddress());
				intent.putExtra("trueName", addBean.getTrueName());
				intent.putExtra("phoneNumber", addBean.getPhoneNumber());
				intent.putExtra("areaCode", addBean.getAreaCode());
				LogUtils.i(TAG, "addressId:" + addBean.getAddressId());
				startActivityForResult(intent, 666);
			}
		}

	};

	private void httpRequest(String userId) {
		HashMap<String, String> params = RequestParamsHelper.getAddressManageParams(userId);
		initProgressDialog();
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.shop.example/?act=points&op=getUserAddressList", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							mList = AddressManageBean.parse(response);
							Message m = Message.obtain();
							// sta, total and msg are static fields set by parse, so they describe
							// the most recent parse.
							if (AddressManageBean.sta.equals("1")) {
								m.what = 1;
								if (mList.size() > 0) {
									AddressManageBean oneBean = mList.get(0);
									// oneBean is fetched but not used; the handler receives the
									// total through arg1.
									m.arg1 = AddressManageBean.total;
								} else {
									m.arg1 = 0;
									m.what = 34 ;
								}
								m.obj = mList;
								mHandler.sendMessage(m);
							} else {
								String errorMsg = AddressManageBean.msg;
								m.obj = errorMsg;
								m.what = 32;
								mHandler.sendMessage(m);
							}
						} else {
							// A null response is reported the same way as a network failure.
							mHandler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						mHandler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
}
