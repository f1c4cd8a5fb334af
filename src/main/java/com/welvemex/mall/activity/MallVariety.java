/*
 * Shows a two-level product category picker. On create it fetches the category tree with an
 * EncryptGetRequest, and the Volley callbacks only post result codes to a Handler, which parses
 * the JSON into VarietyBean entries for the first-level list or shows an error toast. Tapping a
 * first-level row highlights it and either fills the grid with that entry's children or, when it
 * has none, stores its first type id in GoodsClassifyActivity.home_type_id and closes. Tapping a
 * grid cell stores the child's second type id there and closes too, so that static field is the
 * only way the choice leaves this screen.
 */
package com.welvemex.mall.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.adapter.MallFirstAdapter;
import com.welvemex.mall.adapter.MallSecondAdapter;
import com.welvemex.mall.bean.VarietyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallVariety extends BaseActivity {
	private ListView first_listview;
	private GridView second_gridview;
	private ImageView back_Iv;
	private MallFirstAdapter mallFirstAdapter;
	private MallSecondAdapter mallSecondAdapter;
	/**
	 * Set only when a successful response is parsed; both click listeners read it, so clicks are
	 * only possible once the first list has an adapter.
	 */
	private List<VarietyBean> varietyBeans;
	/**
	 * The first-level entry last tapped; the grid listener relies on it to interpret grid items.
	 */
	private VarietyBean first_varietyBean;
	/**
	 * Holds the row view currently highlighted, so the next tap can reset it to white before
	 * highlighting the new one.
	 */
	private View views =null;//第一菜单项监听初始化 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_variety);
		// Views must be bound before listeners are attached and before init starts the request, or
		// these calls would dereference null fields.
		findViewById();
		setListener();
		init();
		GoodsClassifyActivity.STATE=1;
	}

	@Override
	protected void findViewById() {
		first_listview = (ListView) findViewById(R.id.first_listview);
		second_gridview = (GridView) findViewById(R.id.second_gridview);
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
	}

	@Override
	protected void setListener() {
		first_listview.setOnItemClickListener(first_onItemClickListener);
		second_gridview.setOnItemClickListener(second_onItemClickListener);
		back_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// Color 0 is fully transparent ARGB, so pressed grid cells show no highlight.
		second_gridview.setSelector(new ColorDrawable(0));//去除网格型的选择器
		requestMeun();
	}

	/**
	 * 商城实物分类
	 */
	private void requestMeun() {
		String url = "http://mall.example/phone_api/index.php?act=goods&op=category";
		EncryptGetRequest reqGet = new EncryptGetRequest(url,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The outcome is posted as a handler message: 1 carries the JSON on success, 32
				// carries the server's "msg" text, and 3 means a null response, an unreadable reply or a network error.
				try {
					if (response!=null) {
						// getString throws if "sta" (or "msg" on failure) is missing; the
						// catch then sends code 3, so the user sees the generic error toast.
						String sta = response.getString("sta");
						Message mes = new Message();
						if ("1".equals(sta)) {
							mes.obj = response;
							mes.what=1;
						} else {
							String errorMsg = response.getString("msg");
							mes.obj = errorMsg;
							mes.what=32;
						}
						handler.sendMessage(mes);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		// Hands the request to the application-wide queue kept by BaseApplication; the result
		// arrives later through the listeners above.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			JSONObject object = (JSONObject) msg.obj;
			// Each successful response replaces the whole list and creates a fresh adapter rather
			// than updating the old one.
			varietyBeans = VarietyBean.parse(object);
			mallFirstAdapter = new MallFirstAdapter(MallVariety.this, varietyBeans);
			first_listview.setAdapter(mallFirstAdapter);
			break;
		case 3:
			ToastUtils.showLongToast(MallVariety.this,"网络请求错误");
			break;
		case 32:
			String errorMsg = (String) msg.obj;
			// An empty or missing server message shows nothing, unlike code 3, which always shows
			// the fixed network error toast.
			if(!StringUtils.isEmpty(errorMsg)){
				ToastUtils.showOnceToast(MallVariety.this,errorMsg);
			}
			break;
		}
	};
	};
	
	private void setSecondMenu(List<VarietyBean> varietyBeans,int position) {
		VarietyBean bean = varietyBeans.get(position);
		List<VarietyBean.ChildsBean> second_menu_list = new ArrayList<VarietyBean.ChildsBean>();
	}
	
	AdapterView.OnItemClickListener first_onItemClickListener =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// On the first tap there is no earlier row to reset, so only the new row is
			// highlighted.
			if (views == null) {
				views = view;
				views.setBackgroundColor(Color.parseColor("#F5F5F5"));
			} else {
				views.setBackgroundColor(Color.WHITE);
				views = view;
				views.setBackgroundColor(Color.parseColor("#F5F5F5"));
			}
			// Position indexes varietyBeans directly because MallFirstAdapter is built from that
			// same list.
			first_varietyBean = varietyBeans.get(position);
			List<VarietyBean.ChildsBean> childsBean = null;
			if(first_varietyBean.getChilds()!=null){
				childsBean = first_varietyBean.getChilds();
			}
			// A non-null child list shows the grid even if it is empty; only a null list counts as
			// a leaf category, which is chosen at once and closes the screen.
			if(childsBean!=null){
				second_gridview.setVisibility(View.VISIBLE);
				// The adapter gets the whole list plus the position and picks that entry's
				// children itself.
				mallSecondAdapter = new MallSecondAdapter(MallVariety.this, varietyBeans,position);
				second_gridview.setAdapter(mallSecondAdapter);
				mallSecondAdapter.notifyDataSetChanged();
			}else{
				second_gridview.setVisibility(View.INVISIBLE);
				GoodsClassifyActivity.home_type_id=first_varietyBean.getFirst_type_id();
				finish();
			}
			// Scrolls the list so the tapped row is in view.
			first_listview.setSelection(position);
		}
	};
	
	AdapterView.OnItemClickListener second_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			parent.getAdapter().getItem(position);
			VarietyBean.ChildsBean  clBean = first_varietyBean.new ChildsBean();
			// The grid adapter was built from first_varietyBean's position, so each item is a
			// ChildsBean of the current first-level category.
			clBean = (VarietyBean.ChildsBean) parent.getAdapter().getItem(position);
			GoodsClassifyActivity.home_type_id=clBean.getSecond_type_id();
			clBean.getSecond_type_id();
			finish();
		}
	};
	
}
