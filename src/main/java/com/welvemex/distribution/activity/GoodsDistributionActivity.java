/*
 * Lists goods that can be distributed, paged from a goods endpoint with no user id in the request.
 * It keeps the usual order of views, then listeners, then init. The base class takes page
 * parameters from setParams and converts each JSON response into GoodsInfo rows through
 * parseDataList. Tapping a row logs it and opens the reservation detail screen for that commodity
 * id. The rules link opens the commission rules page.
 */
package com.welvemex.distribution.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.adapter.GoodsDistributionAdapter;
import com.welvemex.distribution.bean.GoodsInfo;
import com.welvemex.distribution.common.BasePullRefreshListViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDistributionActivity extends BasePullRefreshListViewActivity<GoodsInfo> implements View.OnClickListener{
  private static final String TAG = "GoodsDistributionActivity";
  private ListView mListView;
  private ImageView back_Iv;
  private TextView commission_rule_Tv;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_goodsdistribution_info);
  	findViewById();
  	setListener();
  	init();
  }
	@Override
	protected void findViewById() {
		back_Iv = (ImageView)findViewById(R.id.back_Iv);
		commission_rule_Tv = (TextView)findViewById(R.id.commission_rule_Tv);
		mRefreshListView  = (PullToRefreshListView)findViewById(R.id.distribution_PLv);
		mRefreshListView.setPullRefreshEnabled(true);
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setScrollLoadEnabled(true);
		mListView = mRefreshListView.getRefreshableView();
		// A transparent selector (color 0) removes the pressed highlight on rows.
		mListView.setSelector(new ColorDrawable(0));
	}
	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(this);
		commission_rule_Tv.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(GoodsDistributionActivity.this,ReservationDetail.class);
				// position indexes mList, the list the adapter was built on in init, so both must
				// keep referring to the same instance.
				intent.putExtra("commodityId", mList.get(position).getId());
				LogUtils.v(TAG,  mList.get(position).toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		mList = new ArrayList<GoodsInfo>();
		mAdapter = new GoodsDistributionAdapter(GoodsDistributionActivity.this,mList , 
				                R.layout.item_listview_distribution_info);
	  mListView.setAdapter(mAdapter);
	  
	  // Unlike the commission screens, no stored user is read here, because setParams sends only
	  // paging values.
	  processData("http://api.shop.example/?act=distribution&op=goods_list");
	  mRefreshListView.doPullRefreshing(true, 0);
	}
	
	@Override
	public HashMap<String, String> setParams(int cur_page) {
	  // Only the page number and a fixed page size of ten are sent; page 2 becomes "2" and "10".
	  return RequestParamsHelper.getDistributionList(cur_page +"","10");
	}

	@Override
	protected List<GoodsInfo> parseDataList(String jsonString) {
	  // This local mList shadows the inherited field, so parsing builds a new list and leaves the
	  // one behind the adapter untouched. On malformed JSON this empty list is returned.
	  List<GoodsInfo> mList = new ArrayList<GoodsInfo>();
	  try {
			Gson gson = new Gson();
			mList = gson.fromJson(jsonString, new TypeToken<List<GoodsInfo>>() {}.getType());
		} catch (JsonSyntaxException e) {
		  e.printStackTrace();
		 }
		return mList;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_Iv:
			finish();
			break;
		case R.id.commission_rule_Tv:
			Intent rule = new Intent(GoodsDistributionActivity.this, CommonRuleActivity.class);
			// This uses the same extra value as the commission list screen, so both open the
			// commission rules page.
			rule.putExtra("RuleType", "CommissionRule");
			startActivity(rule);
			break;

		default:
			break;
		}
	}
}
