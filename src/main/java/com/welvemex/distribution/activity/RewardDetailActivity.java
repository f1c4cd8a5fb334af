/*
 * Shows the user's reward records in a pull-to-refresh list and lets the user recommend the app to
 * others. init reads the stored user, builds the list and adapter, and sets the reward endpoint.
 * setParams sends the user id and page data, and parseDataList turns each JSON array into
 * RewardInfo rows. The recommend link first checks for a bound phone number, then either sends the
 * user to bind one or opens a share dialog that is built once and reused. The rule link opens the
 * reward rules page.
 */
package com.welvemex.distribution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.adapter.RewardDetailAdapter;
import com.welvemex.distribution.bean.RewardInfo;
import com.welvemex.distribution.common.BasePullRefreshListViewActivity;
import com.welvemex.distribution.sharedialog.RecommendDialog;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardDetailActivity extends BasePullRefreshListViewActivity<RewardInfo> implements View.OnClickListener {
	private ImageView back_Iv;
	private TextView reward_rule_Tv,recommend_register_Tv;
	private ListView mListView;
	private String  userId;     //用户ID
	private String tel;
	private RecommendDialog mRecommendDialog;   //推荐好友dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_detail);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		reward_rule_Tv = (TextView) findViewById(R.id.reward_rule_Tv);
		recommend_register_Tv = (TextView)findViewById(R.id.recommend_register_Tv);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.reward_Plv);
		mRefreshListView.setPullRefreshEnabled(true);
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setScrollLoadEnabled(true);
		mListView = mRefreshListView.getRefreshableView();
	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(this);
		reward_rule_Tv.setOnClickListener(this);
		recommend_register_Tv.setOnClickListener(this);
	}

	@Override
	protected void init() {
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		// userId stays fixed for this screen and is used both for page requests and for the share
		// dialog.
		userId = user.id;
		// tel is read here and again on each recommend tap, so a phone bound after this screen
		// opened is seen.
		tel= user.tel;
		mList = new ArrayList<RewardInfo>();
		mAdapter = new RewardDetailAdapter(RewardDetailActivity.this,mList,
				R.layout.item_listview_rewarddetail);
		mListView.setAdapter(mAdapter);
		
		processData("http://api.shop.example/?act=member_distribution&op=rewardetails");
		mRefreshListView.doPullRefreshing(true, 0);
	}
	
	@Override
	protected HashMap<String, String> setParams(int cur_page) {
		// For page 1 this builds the request from userId, "1" and a page size of "10".
		return RequestParamsHelper.getRewardDetailList(userId, cur_page + "", "10");
	}

	@Override
	protected List<RewardInfo> parseDataList(String jsonString) {
		List<RewardInfo> list = new ArrayList<RewardInfo>();
		try {
			Gson gson = new Gson();
			// On malformed JSON the stack trace is printed and the empty list created above is
			// returned.
			list = gson.fromJson(jsonString,new TypeToken<List<RewardInfo>>() {}.getType());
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
		case R.id.reward_rule_Tv:
			Intent rule = new Intent(RewardDetailActivity.this, CommonRuleActivity.class);
			// RewardRule makes CommonRuleActivity load the reward rules URL.
			rule.putExtra("RuleType", "RewardRule");
			startActivity(rule);
			break;
		case R.id.recommend_register_Tv:
			tel = PreferencesUtils.getUserInfo(getApplicationContext()).tel;
			// A blank tel sends the user to the phone binding screen with a toast, instead of
			// opening the share dialog.
			if(StringUtils.isBlank(tel)){
				ToastUtils.showOnceToast(getApplicationContext(), "推荐注册需要绑定手机哦!");
				Intent intent1 = new Intent(RewardDetailActivity.this,BoundPhoneNumberActivity.class);
				startActivity(intent1);
			}else{
				showShareDialog();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 显示分享dialog
	 */
	private void showShareDialog() {
		// The dialog is created on first use and kept, so later taps reuse the same instance.
		if (mRecommendDialog == null) {
			mRecommendDialog = new RecommendDialog(RewardDetailActivity.this,
					R.style.ShareDialog);
		}
		// A dialog already on screen is not shown again, so repeated taps while it is visible do
		// nothing.
		if (!mRecommendDialog.isShowing()) {
			mRecommendDialog.showRequestDialog(userId,"这个软件可以查到很全的打折促销哦!","");
		}
	}
	
}
