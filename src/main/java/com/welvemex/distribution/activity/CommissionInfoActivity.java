/*
 * Shows the signed-in user's commission list, one entry per product, in a pull-to-refresh list
 * driven by the shared base activity. onCreate sets the layout, then binds views, then wires
 * listeners, then builds the list and adapter and sets the endpoint. That order matters because
 * each step uses fields the one before it filled. The base class gets paged request parameters
 * from setParams and turns each response into rows through parseDataList. Tapping a row opens its
 * detail screen with the product name and id, and the two text links open the commission rules
 * page or the goods distribution list.
 */
package com.welvemex.distribution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.adapter.CommissionInfoAdapter;
import com.welvemex.distribution.bean.CommissionInfo;
import com.welvemex.distribution.common.BasePullRefreshListViewActivity;
import com.welvemex.ui.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommissionInfoActivity extends BasePullRefreshListViewActivity <CommissionInfo> implements View.OnClickListener{
 private ListView mListView;
 private ImageView back_Iv;
 private TextView commission_rule_Tv,make_commission_Tv;
 private String userId;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_commission_info);
  	findViewById();
  	setListener();
  	init();
  }
	@Override
	protected void findViewById() {
		back_Iv = (ImageView)findViewById(R.id.back_Iv);
		commission_rule_Tv = (TextView)findViewById(R.id.commission_rule_Tv);
		make_commission_Tv = (TextView)findViewById(R.id.make_commission_Tv);
		
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.commission_Plv);
		mRefreshListView.setPullRefreshEnabled(true);
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setScrollLoadEnabled(true);
		mListView = mRefreshListView.getListView();
	}
	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(this);
		commission_rule_Tv.setOnClickListener(this);
		make_commission_Tv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mList directly, so mList must stay the same list
				// instance that init handed to the adapter.
				Intent intent = new Intent(CommissionInfoActivity.this,CommissionInfoDetailActivity.class);
				intent.putExtra("ProductName", mList.get(position).getProductName());
				intent.putExtra("id", mList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// userId is read once here and reused by setParams for every page request.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
    userId = user.id;
		mList = new ArrayList<CommissionInfo>();
		mAdapter = new CommissionInfoAdapter(CommissionInfoActivity.this,mList,
				             R.layout.item_listview_commission_info);
		mListView.setAdapter(mAdapter);
		
		// The endpoint is handed over before the refresh starts, so the first request already has
		// its URL.
		processData("http://api.shop.example/?act=member_distribution&op=overview");
		mRefreshListView.doPullRefreshing(true, 0);
	}

	@Override
	protected HashMap<String, String> setParams(int cur_page) {
		// The page number becomes a string and the page size is fixed at ten; for page 3 the map
		// is built from userId, "3" and "10".
		return RequestParamsHelper.getCommissionList(userId, cur_page + "", "10");
	}

	@Override
	protected List<CommissionInfo> parseDataList(String jsonString) {
		List<CommissionInfo> list = new ArrayList<CommissionInfo>();
		try {
			Gson gson = new Gson();
			// Gson maps the JSON array onto a list through the type token. On malformed JSON the
			// error is printed and the empty list made above is returned instead. A null or empty
			// string makes Gson return null, which is passed back as is.
			list = gson.fromJson(jsonString,new TypeToken<List<CommissionInfo>>() {}.getType());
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
		case R.id.commission_rule_Tv:
			Intent rule = new Intent(CommissionInfoActivity.this, CommonRuleActivity.class);
			// This extra selects which rule page CommonRuleActivity loads.
			rule.putExtra("RuleType", "CommissionRule");
			startActivity(rule);
			break;
		case R.id.make_commission_Tv:
			Intent intent1 = new Intent(CommissionInfoActivity.this,GoodsDistributionActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
