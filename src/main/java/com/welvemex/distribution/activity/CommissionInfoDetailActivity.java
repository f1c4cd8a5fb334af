/*
 * Lists commission detail rows for one product, opened from the commission list with the product
 * name and id as extras. The lifecycle order matches the other list screens: views, then
 * listeners, then init. init reads the extras and the stored user, then sets up the list, adapter
 * and endpoint. Each page request carries the user id, page number, a page size of ten and the
 * product id, and each response is parsed from a JSON array into detail rows. Only the back button
 * is interactive.
 */
package com.welvemex.distribution.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.adapter.CommissionDetailAdapter;
import com.welvemex.distribution.bean.CommissionDetailInfo;
import com.welvemex.distribution.common.BasePullRefreshListViewActivity;
import com.welvemex.ui.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommissionInfoDetailActivity extends BasePullRefreshListViewActivity<CommissionDetailInfo> implements View.OnClickListener{
  private ListView mListView;
  private ImageView back_Iv;
  private TextView top_title_Tv;
  private String userId,id;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_commission_info_detail);
  	findViewById();
  	setListener();
  	init();
  }
  
	@Override
	protected void findViewById() {
		back_Iv = (ImageView)findViewById(R.id.back_Iv);
		top_title_Tv = (TextView)findViewById(R.id.top_title_Tv);
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.commission_detail_Plv);
		mRefreshListView.setPullRefreshEnabled(true);
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setScrollLoadEnabled(true);
		mListView = mRefreshListView.getRefreshableView();
		// A color of 0 is fully transparent, so tapped rows show no highlight.
		mListView.setSelector(new ColorDrawable(0));
	}
	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(this);
	}


	@Override
	protected void init() {
		if(getIntent() != null){
			if(getIntent().getStringExtra("ProductName") != null){  //加一个判断是为了防止空指针异常
			   top_title_Tv.setText(getIntent().getStringExtra("ProductName")+"的佣金明细");
			 }
			// When the id extra is absent, id stays null and is still passed into every page
			// request.
			if(getIntent().getStringExtra("id") != null){
				id = getIntent().getStringExtra("id");
			}
		}
	  User user = PreferencesUtils.getUserInfo(getApplicationContext());
    userId = user.id;
		mList = new ArrayList<CommissionDetailInfo>();
		mAdapter = new CommissionDetailAdapter(CommissionInfoDetailActivity.this,mList,
				 R.layout.item_listview_commissiondetail_info);
		mListView.setAdapter(mAdapter);
		
		processData("http://api.shop.example/?act=member_distribution&op=details");
		mRefreshListView.doPullRefreshing(true, 0);
	}
	@Override
	protected HashMap<String, String> setParams(int cur_page) {
		// id comes from the intent in init; for page 1 the request is built from userId, "1", "10"
		// and that id.
		return RequestParamsHelper.getCommissionDetailList(userId, cur_page + "", "10",id);
	}
	
	@Override
	protected List<CommissionDetailInfo> parseDataList(String jsonString) {
		List<CommissionDetailInfo> list = new ArrayList<CommissionDetailInfo>();
		try {
			Gson gson = new Gson();
			// On malformed JSON only the stack trace is printed and the empty list created above
			// is returned.
			list = gson.fromJson(jsonString,new TypeToken<List<CommissionDetailInfo>>() {}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_Iv:
			finish();
			break;

		default:
			break;
		}
	}
}
