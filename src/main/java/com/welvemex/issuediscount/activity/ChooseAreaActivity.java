/*
 * Lets the user pick a province, then a city, then an area, and returns the three picks to the
 * caller. init loads the top-level list with an empty key. Picking at one level sends that item's
 * code to request the next level's list, and the next spinner is unlocked only after its list
 * arrives through mUIhandler. Picking a different province clears and locks the city and area. The
 * confirm button turns on once an area is picked, and its click returns all three beans under
 * RESULT_CODE.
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
import com.welvemex.issuediscount.bean.CityBean2;
import com.welvemex.issuediscount.bean.CityResponseBean2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 省市区选择
 */
public class ChooseAreaActivity extends BaseActivity {

	private final static String TAG = ChooseAreaActivity.class
			.getSimpleName();
	/**
	 * Result code passed to setResult on confirm, which the caller checks in onActivityResult.
	 */
	public final static int RESULT_CODE = 0x00000030;// 要回调的resultcode
	private ImageView close_Iv;
	private MySpinner2 choose_province;
	private MySpinner2 choose_city;
	private MySpinner2 choose_area;
	private Button sure_Btn;

	/**
	 * The three current picks; each is null until chosen and is reset to null when a higher level
	 * changes.
	 */
	private CityBean2 currentPrvince;
	private CityBean2 currentCity;
	private CityBean2 currenArea;

	private List<String> data = new ArrayList<String>();

	/**
	 * Code of the most recent pick, sent as the key of the next request; empty at start, which
	 * requests provinces.
	 */
	private String cityKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		findViewById();
		setListener();
		init();
	}

	/**
	 * 获取组件
	 */
	protected void findViewById() {
		close_Iv = (ImageView) findViewById(R.id.close_Iv);
		choose_province = (MySpinner2) findViewById(R.id.choose_province);
		choose_city = (MySpinner2) findViewById(R.id.choose_city);
		choose_area = (MySpinner2) findViewById(R.id.choose_area);
		sure_Btn = (Button) findViewById(R.id.sure_Btn);
	}

	/**
	 * 设置监听器
	 */
	protected void setListener() {
		close_Iv.setOnClickListener(onclicklistener);
		sure_Btn.setOnClickListener(onclicklistener);

		choose_province
				.setOnItemSelectedListener(new MySpinner2.SpinnerListOnItemSelectListener() {

					@Override
					public void onSelectItemtListener(CityBean2 bean) {
						if (bean != null) {// 当省份不为空时

							// Compared by name. Picking the same province again keeps city and
							// area but still reloads the city list.
							if (currentPrvince != null
									&& !currentPrvince.getCityName().equals(
											bean.getCityName())) {
								choose_city
										.setText(getResources().getString(
												R.string.city));
								choose_area
										.setText(getResources().getString(
												R.string.area));
								choose_city.setSpinnerClickble(false);
								choose_area.setSpinnerClickble(false);
								currentCity = null;
								currenArea = null;
							}
							currentPrvince = bean;
							cityKey = bean.getCityCode();
							// The city spinner stays locked until this request succeeds and
							// mUIhandler unlocks it.
							request(cityKey, choose_city);
							LogUtils.d(TAG, "当前选中的省份....." + cityKey);
						}
					}
				});
		choose_city
				.setOnItemSelectedListener(new MySpinner2.SpinnerListOnItemSelectListener() {

					@Override
					public void onSelectItemtListener(CityBean2 bean) {
						if (bean != null) {// 当城市不为空

							// A different city clears the chosen area and locks the area spinner
							// until the new list arrives.
							if (currentCity != null
									&& !currentCity.getCityName().equals(
											bean.getCityName())) {
								choose_area
										.setText(getResources().getString(
												R.string.area));
								choose_area.setSpinnerClickble(false);
								currenArea = null;
							}

							currentCity = bean;
							cityKey = bean.getCityCode();
							request(cityKey, choose_area);
							LogUtils.d(TAG, "当前选中城市....." + cityKey);
						}

					}
				});

		choose_area
				.setOnItemSelectedListener(new MySpinner2.SpinnerListOnItemSelectListener() {

					@Override
					public void onSelectItemtListener(CityBean2 bean) {
						if (bean != null) {// 当县区不为空

							currenArea = bean;
							cityKey = bean.getCityCode();
							// Picking an area is the only place the button is enabled; the click
							// handler still re-checks all three picks.
							sure_Btn.setClickable(true);
							sure_Btn.setEnabled(true);
							sure_Btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_disocunt_setting_selector));
							LogUtils.d(TAG, "当前选中的地区....." + cityKey);

						}

					}
				});

	}

	/**
	 * 初始化
	 */
	protected void init() {
		request(cityKey, choose_province);// 初始化省份

		// Lower levels stay locked until a parent level is picked.
		choose_city.setSpinnerClickble(false);
		choose_area.setSpinnerClickble(false);

		sure_Btn.setClickable(false);
		sure_Btn.setEnabled(false);
		sure_Btn.setBackgroundColor(getResources().getColor(
				R.color.enable_btn_color));
	}

	protected void request(String cityKey, final MySpinner2 spinner) {
		// Both the success and the error callback dismiss this dialog.
		initProgressDialog();
		JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
				"http://api.example/?act=city_area&op=getCityArea",
				RequestParamsHelper.getCityArea(cityKey),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						Message msg = Message.obtain();
						LogUtils.i(TAG, "正常返回response = " + response);
						if (response != null) {
							CityResponseBean2 cityResponseBean = CityResponseBean2
									.parse(response);
							if (cityResponseBean != null
									&& cityResponseBean.getSta().equals("1")) {
								List<CityBean2> lists = CityResponseBean2
										.getLists();
								if (lists.size() > 0) {
									spinner.setData(lists);
									msg.obj = spinner;
									msg.what = 1;
									mUIhandler.sendMessage(msg);
									// Returning here keeps the failure message 33 below from also
									// being sent.
									return;
								}
							}
							// When response is null, obj stays null and case 33 shows the generic
							// error.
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

		BaseApplication.getInstance().addToRequestQueue(req, this);

	}
	
	/**
	 * Message codes: 1 unlocks the spinner in obj, 33 reports a bad or failed response, and 3
	 * reports a network error.
	 */
	private Handler mUIhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MySpinner2 spinner2 =  (MySpinner2)msg.obj;
				spinner2.setSpinnerClickble(true);
				break;

			case 33:
				CityResponseBean2 cityResponseBean = (CityResponseBean2) msg.obj;
				// The server's own text is shown only when sta is "0" and msg is not blank;
				// otherwise a generic message is shown. Example: sta "1" with an empty list gives
				// the generic text.
				if (cityResponseBean != null
						&& !StringUtils.isBlank(cityResponseBean.getMsg())
						&& cityResponseBean.getSta().equals("0")) {
					ToastUtils.showOnceToast(ChooseAreaActivity.this,
							cityResponseBean.getMsg());
				} else {
					ToastUtils.showOnceToast(ChooseAreaActivity.this,
							getResources().getString(R.string.response_error_msg));
				}
				break;

			case 3:
				ToastUtils.showOnceToast(ChooseAreaActivity.this,
						getResources().getString(R.string.network_error));
				break;
			default:
				break;
			}
		}
	};
	
	/***
	 * 监听事件
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_Btn:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// All three picks must be non-null with non-empty names; otherwise a toast is
				// shown and the screen stays open.
				if (currentPrvince != null && currentCity != null
						&& currenArea != null
						&& !currentPrvince.getCityName().equals("")

						&& !currentCity.getCityName().equals("")
						&& !currenArea.getCityName().equals("")

				) {
					// The caller reads the picks back from these three keys in the intent extras.
					bundle.putSerializable("currentPrvince", currentPrvince);
					bundle.putSerializable("currentCity", currentCity);
					bundle.putSerializable("currenArea", currenArea);

					intent.putExtras(bundle);
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					ToastUtils.showOnceToast(ChooseAreaActivity.this, "所选内容不能为空");
				}

				break;
			case R.id.close_Iv:
				// Closing sets no result, so the caller does not get RESULT_CODE.
				finish();
				break;
			default:
				break;
			}

		}
	};

}
