/*
 * Lets the user pick a two-level category, a parent and then one of its children, and returns both
 * to the caller. init loads the parent list into choose_group using an empty key. Choosing a
 * parent stores its code in categoryKey and loads that parent's children into choose_child through
 * the same requestCatgory call. Each network callback fills the spinner it was given, then posts
 * to mUIhandler, which either enables that spinner or shows a toast. The confirm button stays
 * disabled until a child is chosen.
 */
package com.welvemex.issuediscount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.MySpinner2;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.bean.CategoryResponseBean;
import com.welvemex.issuediscount.bean.CityBean2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择分类界面
 * 
 */
public class ChooseCategoryActivity extends BaseActivity {
	private static final String TAG = ChooseCategoryActivity.class
			.getSimpleName();
	/** 返回码 */
	public static final int RESULT_CODE = 136;
	private MySpinner2 choose_group;
	private MySpinner2 choose_child;
	// 父类分类
	private List<String> data = new ArrayList<String>();
	// 父类编号
	private String categoryKey = "";
	/**
	 * Parent chosen last in choose_group. The next parent selection is compared with it to decide
	 * how choose_child is reset.
	 */
	private CityBean2 currentGroup;
	/**
	 * Child chosen last. It is cleared whenever a parent is re-selected, so a child of the earlier
	 * parent cannot be returned.
	 */
	private CityBean2 currentChild;
	private Button sure_Btn;
	private ImageView close_Iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_category);

		// The views must be bound before setListener and init run, because both use them.
		findViewById();
		setListener();
		init();

	}

	@Override
	protected void findViewById() {
		close_Iv = (ImageView) findViewById(R.id.close_Iv);
		choose_group = (MySpinner2) findViewById(R.id.choose_group);
		choose_child = (MySpinner2) findViewById(R.id.choose_child);
		sure_Btn = (Button) findViewById(R.id.sure_Btn);
	}

	@Override
	protected void setListener() {
		close_Iv.setOnClickListener(onclicklistener);
		sure_Btn.setOnClickListener(onclicklistener);
		// 设置下拉列表的点击事件
		choose_group
				.setOnItemSelectedListener(new MySpinner2.SpinnerListOnItemSelectListener() {

					@Override
					public void onSelectItemtListener(CityBean2 cityBean) {
						if (cityBean != null) {
							// The child spinner is reset only on a re-selection; on the first
							// parent choice currentGroup is null and choose_child keeps its
							// initial state. A different parent blanks the child text, while the
							// same parent shows the gfood string. Both cases disable the spinner
							// and drop currentChild until the new list arrives.
							if (currentGroup != null) {
 							  if (!currentGroup.getCityName().equals(
									cityBean.getCityName())) {
								choose_child.setText(" ");
								choose_child.setSpinnerClickble(false);
								currentChild = null;
							} else {
								choose_child.setText(getResources().getString(
										R.string.gfood));
								choose_child.setSpinnerClickble(false);
								currentChild = null;
							}
							}
							currentGroup = cityBean;
							// The parent's code becomes the request key, so choose_child receives
							// only that parent's children.
							categoryKey = cityBean.getCityCode();
							requestCatgory(categoryKey, choose_child);
							LogUtils.d(TAG, "当前选中的父类....."
									+ categoryKey);
						}
					}
				});

		// 设置下拉列表的点击事件
		choose_child
				.setOnItemSelectedListener(new MySpinner2.SpinnerListOnItemSelectListener() {

					@Override
					public void onSelectItemtListener(CityBean2 cityBean) {
						if (cityBean != null) {
							if (currentChild != null) {
								if (!currentChild.getCityName().equals(
										cityBean.getCityName())) {

								}
							} 
							// Choosing any child is what enables the confirm button that init
							// disabled.
							sure_Btn.setClickable(true);
							sure_Btn.setEnabled(true);
							sure_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disocunt_setting_selector));
							currentChild = cityBean;
							LogUtils.d(TAG, "当前选中子类....."
									+ categoryKey);
						}
					}
				});
	}

	@Override
	protected void init() {
		// An empty categoryKey requests the top-level list for choose_group. choose_child stays
		// unclickable until a parent's children have loaded.
		requestCatgory(categoryKey, choose_group);
		choose_child.setSpinnerClickble(false);
		sure_Btn.setClickable(false);
		sure_Btn.setEnabled(false);
		sure_Btn.setBackgroundColor(this.getResources().getColor(R.color.enable_btn_color));

	}

	protected void requestCatgory(String key,
			final MySpinner2 spinner) {

		// The progress dialog shown here is dismissed first in both the success and the error
		// callback.
		this.initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper
				.CategoryIDParams(key);
		JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
				"http://api.shop.example/?act=store&op=getStoreClass", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();

						Message msg = Message.obtain();
						LogUtils.i(TAG,
								"正常返回response = " + response);

						if (response != null) {
							CategoryResponseBean cityResponseBean = CategoryResponseBean
									.parse(response);

							// Success needs sta "1" and a non-empty list. The list is set on
							// whichever spinner was passed in, and message 1 then enables it. For
							// example, sta "1" with zero items falls through to message 33; there
							// sta is not "0", so the generic error toast is shown.
							if (cityResponseBean != null
									&& cityResponseBean.getSta().equals("1")) {
								List<CityBean2> lists = CategoryResponseBean
										.getLists();
								if (lists.size() > 0) {
									 spinner.setData(lists);
									msg.obj = spinner;
									msg.what = 1;
									mUIhandler.sendMessage(msg);
									return;
								}
							}
							// When response is null, msg.obj stays null and the handler shows the
							// generic error.
							msg.obj = cityResponseBean;
						}
						
						msg.what = 33;
						mUIhandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						mUIhandler.sendEmptyMessage(3);
					}
				});

		LogUtils.d(TAG, "提交请求===" + req.getUrl());
		BaseApplication.getInstance().addToRequestQueue(req,
				this);

	}

	/**
	 * This Handler is created with no looper argument, so it binds to the thread that builds the
	 * activity. It handles codes 1, 33 and 3 posted by requestCatgory.
	 */
	private Handler mUIhandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1: {
				
				MySpinner2 spinner = (MySpinner2) msg.obj;
				spinner.setSpinnerClickble(true);
				
			}
				break;
			case 33: {

				CategoryResponseBean cityResponseBean = (CategoryResponseBean) msg.obj;
				// The server's own message is shown only when the bean exists, its msg is not
				// blank and sta is "0". Every other case gets the response_error_msg text.
				if (cityResponseBean == null
						|| StringUtils.isBlank(cityResponseBean.getMsg())
						|| !cityResponseBean.getSta().equals("0")) {
					ToastUtils
							.showOnceToast(ChooseCategoryActivity.this, getResources()
									.getString(R.string.response_error_msg));

				} else {
					ToastUtils.showOnceToast(ChooseCategoryActivity.this,
							cityResponseBean.getMsg());
				}

			}
				break;

			case 3: {
				ToastUtils.showOnceToast(ChooseCategoryActivity.this,
						getResources().getString(R.string.network_error));
			}
				break;

			}

		}

	};

	View.OnClickListener onclicklistener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_Btn: {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				// Both selections must exist and have non-empty names. They are returned as
				// Serializable extras under "currentGroup" and "currentChild" with RESULT_CODE.
				if (currentGroup != null
						&& currentChild != null
						&& !currentGroup.getCityName().equals("")
						&& !currentChild.getCityName().equals("")) {
					bundle.putSerializable("currentGroup", currentGroup);
					bundle.putSerializable("currentChild", currentChild);

					intent.putExtras(bundle);

					LogUtils.i(TAG, "currentGroup:"
							+ currentGroup + "    currentChild:"
							+ currentChild);
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					ToastUtils.showOnceToast(ChooseCategoryActivity.this,
							"所选内容不能为空");
				}
				 
			}
				
			break;
			case R.id.close_Iv:
				finish();
				break;

			default:
				break;
			}

		}
	};
}
