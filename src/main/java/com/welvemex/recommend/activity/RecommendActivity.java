/*
 * Shows a user's referral records in one pull-to-refresh list that switches among three tabs:
 * consumption income, gold rewards and referred members. Each request method queues an encrypted
 * GET on the application's request queue, and its listener posts the JSON reply to the handler
 * tagged with a message code and, for list pages, a refresh mode (152 replaces the list, 153
 * appends a page). The handler parses list replies into the current tab's adapter, decides whether
 * more pages exist and ends the list's refresh state. The static RECOMMEND_TYPE picks which tab
 * the click, resume and refresh listeners act on, and three static page counters keep a page from
 * being requested twice.
 */
package com.welvemex.recommend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.recommend.adapter.RecommendConsumeDetailAdapter;
import com.welvemex.recommend.adapter.RecommendGoldDetailAdapter;
import com.welvemex.recommend.adapter.RecommendPeopleDetailAdapter;
import com.welvemex.recommend.bean.RecommendConsumeBean;
import com.welvemex.recommend.bean.RecommendGoldDetailBean;
import com.welvemex.recommend.bean.RecommendPeopleDetailBean;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: RecommendActivity
 * @Description: 推荐界面
 */
public class RecommendActivity extends BaseActivity {
	/**
	 * The three selector layouts act as tab buttons; the click listener shows exactly one of the
	 * gold, people and consume panels for the chosen tab.
	 */
	private LinearLayout back_recommend_consume_rly, back_recommend_selector_rly, back_recommend_people_selector_rly, recommend_gold_Lly, recommend_people_Lly, recommend_register_Lly, recommend_consume_Lly;
	private TextView recommend_gold_total_tv;
	/**
	 * Sent as the page size on detail requests, and used to turn an adapter's item count into the
	 * next page number.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * 0 is gold, 1 is people, 2 is consume. Being static, it outlives a single activity instance,
	 * which is why init resets it to 2.
	 */
	private static int RECOMMEND_TYPE = 2; // 判断是那种推荐记录
	/**
	 * Last page number requested by a scroll-to-bottom load for each tab; -1 means none, and a
	 * pull-down refresh resets it.
	 */
	private static int CURRENT_PAGE = -1, CURRENT_PAGE_PERSON = -1, CURRENT_PAGE_CONSUME = -1;

	private RecommendGoldDetailAdapter recommendGoldDetailAdapter;// 黄金记录
	private RecommendConsumeDetailAdapter recommendConsumeDetailAdapter; // 消费记录
	private RecommendPeopleDetailAdapter recommendPeopleDetailAdapter; // 人员详细记录
	private ListView listview;
	/**
	 * Shared by all three tabs; recomputed on every successful detail reply and passed to the list
	 * with setHasMoreData.
	 */
	private boolean hasMoreData = true;
	/**
	 * Loaded in init; every request reads user.id, so init must run before any request is sent.
	 */
	private User user;
	private TextView register_first_tv, register_second_tv, register_third_tv;

	private PullToRefreshListView mPullToRefreshListView;
	private ImageView recommend_return_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before listeners are attached, and both before init sends the first
		// request and touches the list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_recommend_consume_rly = (LinearLayout) findViewById(R.id.bg_recommend_consume_rly);
		// The consume tab starts selected, matching the default RECOMMEND_TYPE of 2 set in init.
		back_recommend_consume_rly.setSelected(true);
		back_recommend_selector_rly = (LinearLayout) findViewById(R.id.bg_recommend_selector_rly);
		back_recommend_people_selector_rly = (LinearLayout) findViewById(R.id.bg_recommend_people_selector_rly);
		recommend_gold_Lly = (LinearLayout) findViewById(R.id.recommend_gold_Lly);
		recommend_people_Lly = (LinearLayout) findViewById(R.id.recommend_people_Lly);
		recommend_gold_total_tv = (TextView) findViewById(R.id.recommend_gold_total_tv);
		//消费
		recommend_consume_Lly = (LinearLayout) findViewById(R.id.recommend_consume_Lly);

		
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullToRefreshListView.setPullLoadEnabled(false);
		// Loading the next page is triggered by scrolling to the bottom rather than by a pull
		// gesture; this reaches onPullUpToRefresh.
		mPullToRefreshListView.setScrollLoadEnabled(true);
		register_first_tv = (TextView) findViewById(R.id.register_first_tv);
		register_second_tv = (TextView) findViewById(R.id.register_second_tv);
		register_third_tv = (TextView) findViewById(R.id.register_third_tv);
		recommend_return_img = (ImageView) findViewById(R.id.recommend_return_img);
		recommend_register_Lly = (LinearLayout) findViewById(R.id.recommend_register_Lly);

	}

	@Override
	protected void setListener() {
		back_recommend_selector_rly.setOnClickListener(onclick);
		back_recommend_people_selector_rly.setOnClickListener(onclick);
		back_recommend_consume_rly.setOnClickListener(onclick);
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		recommend_return_img.setOnClickListener(onclick);
		recommend_register_Lly.setOnClickListener(onclick);

	}

	@Override
	protected void init() {
		user = PreferencesUtils.getUserInfo(RecommendActivity.this);
		// Reset because the static field may still hold the tab chosen in an earlier instance.
		RECOMMEND_TYPE = 2;
		initRecommendConsume();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-derives the tab highlight from RECOMMEND_TYPE, restoring it after the register or
		// return clicks cleared all three.
		back_recommend_consume_rly.setSelected(RECOMMEND_TYPE == 2);
		back_recommend_selector_rly.setSelected(RECOMMEND_TYPE == 0);
		back_recommend_people_selector_rly.setSelected(RECOMMEND_TYPE == 1);
	}

	/**
	 * 查询我的推荐金币记录
	 */
	private void requestGoldDetail(String curpage, final int requestType, int page) {
		final String userId = user.id;
		final String pageSize = page + "";
		HashMap<String, String> params = RequestParamsHelper.goldDetail(userId, curpage, pageSize);
		// On success posts code 256 with the refresh mode in arg1; on failure posts code 3.
		// Adapter work is left to handleMessage.
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=gold&op=MyRecommendGoldDetail", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && response != null) {
					Message mes = new Message();
					mes.obj = response;
					mes.what = 256;
					mes.arg1 = requestType;
					handler.sendMessage(mes);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * @Description: 初始化消费记录
	 */
	private void initRecommendConsume() {
		// The reply is handled later through the handler queue, so by then the adapter created
		// below is the one it fills.
		requestConsumeDetail("0", 152, 20);
		if (recommendConsumeDetailAdapter != null) {
			recommendConsumeDetailAdapter.clear();
		}
		// A fresh adapter is made each time, so the clear above only empties the adapter being
		// discarded.
		listview = mPullToRefreshListView.getRefreshableView();
		recommendConsumeDetailAdapter = new RecommendConsumeDetailAdapter(this);
		listview.setAdapter(recommendConsumeDetailAdapter);
		// Starts a pull-down refresh on the list; the handler ends it with
		// onPullDownRefreshComplete once a reply arrives.
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}
	
	/**
	 * @Description: 初始化黄金分页
	 */
	private void initRecommendGold() {
		requestGoldDetail("0", 152, PAGE_SIZE);
		if (recommendGoldDetailAdapter != null) {
			recommendGoldDetailAdapter.clear();
		}
		listview = mPullToRefreshListView.getRefreshableView();
		recommendGoldDetailAdapter = new RecommendGoldDetailAdapter(this);
		listview.setAdapter(recommendGoldDetailAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}

	/**
	 * @Description: 初始化人员分页
	 */
	private void initRecommendPeople() {
		requestPeopleDetail("0", 152, PAGE_SIZE);
		if (recommendPeopleDetailAdapter != null) {
			recommendPeopleDetailAdapter.clear();
		}
		listview = mPullToRefreshListView.getRefreshableView();
		recommendPeopleDetailAdapter = new RecommendPeopleDetailAdapter(this);
		listview.setAdapter(recommendPeopleDetailAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}

	/**
	 * @Description: 获取推荐金币个数
	 */
	private void getRecommendGoldTotal() {
		String userId = user.id;
		// The summary request passes the user id in the query string instead of a parameter map;
		// its reply is handled as code 257.
		String path = "http://api.coupon.example/?act=gold&op=MyRecommendGoldSummary&userId=" + userId;
		EncryptGetRequest req = new EncryptGetRequest(path, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && response != null) {
					Message mes = new Message();
					mes.obj = response;
					mes.what = 257;
					handler.sendMessage(mes);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * @Description: 获取推荐人员详细记录 152表示重新刷新,153表示在底部往上拉追加条目
	 */
	private void requestPeopleDetail(String curpage, final int requestType, int page) {
		HashMap<String, String> params = RequestParamsHelper.goldDetail(user.id, curpage, PAGE_SIZE + "");
		// Replies arrive in the handler as code 258, carrying the refresh mode in arg1.
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=gold&op=MyRecommendMemberDetail", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && response != null) {
					Message mes = new Message();
					mes.obj = response;
					mes.what = 258;
					mes.arg1 = requestType;
					handler.sendMessage(mes);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 最近消费收入详细
	 */
	private void requestConsumeDetail(String curpage, final int requestType, int page) {
		HashMap<String, String> params = RequestParamsHelper.goldDetail(user.id, curpage, PAGE_SIZE + "");
		System.out.println("获取的推荐金币=user.id=" + user.id);
		System.out.println("获取的推荐金币=Urls=http://api.coupon.example/?act=gold&op=getRecomRegGold");
		// Replies arrive in the handler as code 296, carrying the refresh mode in arg1.
		EncryptGetRequest req = new EncryptGetRequest("http://api.coupon.example/?act=gold&op=getRecomRegGold", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && response != null) {
					System.out.println("获取的推荐金币==" + response.toString());
					Message mes = new Message();
					mes.obj = response;
					mes.what = 296;
					mes.arg1 = requestType;
					handler.sendMessage(mes);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * @Description: 获取推荐人员总个数
	 */
	private void getRecommendPeopleTotal() {
		String userId = user.id;
		// Replies arrive in the handler as code 259, which fills the three member-count text
		// views.
		String path = "http://api.coupon.example/?act=gold&op=MyRecommendMemberSummary&userId=" + userId;
		EncryptGetRequest req = new EncryptGetRequest(path, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && response != null) {
					Message mes = new Message();
					mes.obj = response;
					mes.what = 259;
					handler.sendMessage(mes);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * Created during activity construction, so it is bound to the main looper and updates views
	 * there. Codes 256, 258 and 296 are list pages, 257 and 259 are totals, and 3 is any request
	 * failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3: // 网络请求错误
				// Clears the static selection map of the collect screen whenever any request here
				// fails.
				if (CollectActivity.isCheckMap != null) {
					CollectActivity.isCheckMap.clear();
				}
				ToastUtils.showLongToast(RecommendActivity.this, "网络请求错误");
				// Both completion calls are made because the failure may come from either a
				// pull-down refresh or a bottom load.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				break;
			case 256: // 获取黄金记录
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// A missing key throws JSONException, caught below, and the adapter is left
					// unchanged.
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						//获取记录集合
						String total = jsonObject.getJSONObject("data").getString("total");
						// An empty total counts as 0; a non-numeric total throws
						// NumberFormatException and is caught below.
						int summary = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						// In mode 152 the list is emptied before appending, so a refresh replaces
						// it; in mode 153 the page is added to the end.
						if (msg.arg1 == 152) {
							recommendGoldDetailAdapter.clear();
							CURRENT_PAGE = -1;
						}
						
						List<RecommendGoldDetailBean> recommendGoldDetailBeans = RecommendGoldDetailBean.parse(jsonObject);
						recommendGoldDetailAdapter.appendToList(recommendGoldDetailBeans);
						
						// More data remains only when total exceeds both PAGE_SIZE and the loaded
						// count. Example: total 45 with 20 loaded keeps more data; at 45 loaded it
						// stops. Total 15 stops after the first page, since 15 is not over 20.
						if (total.equals("0") || total.equals("")) {
							hasMoreData = false;
							CURRENT_PAGE = -1;
						} else if (summary > PAGE_SIZE
								&& summary > recommendGoldDetailAdapter.getCount()) {

						} else {
							// 如果总条数不大于 单页条数 或者 总条数不大于 当前条数,表示没有数据了
							hasMoreData = false;
						}
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						// Tells the list whether another bottom load should be attempted.
						mPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						ToastUtils.showLongToast(RecommendActivity.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 257: // 获取黄金个数
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// The reward total is displayed exactly as the server sends it.
					String total = jsonObject.getJSONObject("data").getString("reward_total");
					recommend_gold_total_tv.setText(total);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 258:// 获取推荐人员详细信息
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						String total = jsonObject.getJSONObject("data").getString("total");
						int summary = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						// Same replace-or-append rule as the gold case, using the people counter
						// and adapter.
						if (msg.arg1 == 152) {
							CURRENT_PAGE_PERSON = -1;
							recommendPeopleDetailAdapter.clear();
						}
						
						List<RecommendPeopleDetailBean> recommendPeopleDetailBeans = RecommendPeopleDetailBean.parse(jsonObject);
						recommendPeopleDetailAdapter.appendToList(recommendPeopleDetailBeans);
						
						// Same end-of-data rule as the gold case, compared against the people
						// adapter's count.
						if (total.equals("0") || total.equals("")) {
							hasMoreData = false;
							CURRENT_PAGE_PERSON = -1;
						} else if (summary > PAGE_SIZE
								&& summary > recommendPeopleDetailAdapter.getCount()) {

						} else {
							// 如果总条数不大于 单页条数 或者 总条数不大于 当前条数,表示没有数据了
							hasMoreData = false;
						}
						
						
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						ToastUtils.showLongToast(RecommendActivity.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 259:// 获取推荐人员总个数
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					JSONObject data = jsonObject.getJSONObject("data");
					// Note the third count is read from the key member_three, unlike the first
					// two.
					String first = data.getString("member_first");
					String second = data.getString("member_second");
					String third = data.getString("member_three");
					register_first_tv.setText(first);
					register_second_tv.setText(second);
					register_third_tv.setText(third);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 296:// 获取推荐的消费记录
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						String total = jsonObject.getJSONObject("data").getString("total");
						int summary = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						// Same replace-or-append rule, using the consume counter and adapter.
						if (msg.arg1 == 152) {
							CURRENT_PAGE_CONSUME = -1;
							recommendConsumeDetailAdapter.clear();
						}
						
						List<RecommendConsumeBean> recommendConsumeBeans = RecommendConsumeBean.parse(jsonObject);
						recommendConsumeDetailAdapter.appendToList(recommendConsumeBeans);
						
						
						// Same end-of-data rule, compared against the consume adapter's count.
						if (total.equals("0") || total.equals("")) {
							hasMoreData = false;
							CURRENT_PAGE_CONSUME = -1;
						} else if (summary > PAGE_SIZE
								&& summary > recommendConsumeDetailAdapter.getCount()) {

						} else {
							// 如果总条数不大于 单页条数 或者 总条数不大于 当前条数,表示没有数据了
							hasMoreData = false;
						}
						
						
						
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						ToastUtils.showLongToast(RecommendActivity.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All three highlights are cleared first so only the clicked tab ends up selected;
			// return and register clicks leave none selected until onResume restores one.
			back_recommend_consume_rly.setSelected(false);
			back_recommend_selector_rly.setSelected(false);
			back_recommend_people_selector_rly.setSelected(false);
			switch (v.getId()) {
			case R.id.recommend_return_img:
				// The static value is changed before finishing, though a new instance resets it to
				// 2 in init.
				RECOMMEND_TYPE=0;
				finish();
				break;
			case R.id.recommend_register_Lly:
				Intent intent = new Intent(RecommendActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;

			case R.id.bg_recommend_consume_rly: // 消费
				back_recommend_consume_rly.setSelected(true);
				recommend_consume_Lly.setVisibility(View.VISIBLE);
				recommend_gold_Lly.setVisibility(View.GONE);
				recommend_people_Lly.setVisibility(View.GONE);
				RECOMMEND_TYPE = 2;
				initRecommendConsume();
				// Both this request and the one queued by initRecommendConsume use mode 152, so
				// whichever reply is handled last clears the adapter and leaves its own page.
				requestConsumeDetail("1", 152, PAGE_SIZE);
				break;
			case R.id.bg_recommend_selector_rly: // 黄金
				back_recommend_selector_rly.setSelected(true);
				recommend_consume_Lly.setVisibility(View.GONE);
				recommend_gold_Lly.setVisibility(View.VISIBLE);
				recommend_people_Lly.setVisibility(View.GONE);
				RECOMMEND_TYPE = 0;
				initRecommendGold();
				// The gold total is fetched alongside the first page so the header count and list
				// refresh together.
				getRecommendGoldTotal();
				requestGoldDetail("1", 152, PAGE_SIZE);
				break;
			case R.id.bg_recommend_people_selector_rly: // 人员
				back_recommend_people_selector_rly.setSelected(true);
				recommend_consume_Lly.setVisibility(View.GONE);
				recommend_gold_Lly.setVisibility(View.GONE);
				recommend_people_Lly.setVisibility(View.VISIBLE);
				RECOMMEND_TYPE = 1;
				// The people tab loads its three member counts, then resets its list through
				// initRecommendPeople.
				getRecommendPeopleTotal();
				initRecommendPeople();
				break;
			}
		}
	};

	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down refresh scrolls to the top, resets the tab's page counter and asks for
			// page 1 in mode 152 so the list is replaced.
			if (RECOMMEND_TYPE == 0) {
				mPullToRefreshListView.getRefreshableView().setSelection(0);
				CURRENT_PAGE = -1;
				requestGoldDetail("1", 152, PAGE_SIZE);
			} else if (RECOMMEND_TYPE == 1) {
				mPullToRefreshListView.getRefreshableView().setSelection(0);
				CURRENT_PAGE_PERSON = -1;
				requestPeopleDetail("1", 152, PAGE_SIZE);
			} else {
				mPullToRefreshListView.getRefreshableView().setSelection(0);
				CURRENT_PAGE_CONSUME = -1;
				requestConsumeDetail("1", 152, PAGE_SIZE);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (RECOMMEND_TYPE == 0) {
				// Integer division gives the next page: 20 items gives page 2, 40 or 45 items give
				// page 3.
				int pageIndex = recommendGoldDetailAdapter.getCount() / PAGE_SIZE + 1;
				// While a page's reply is pending the count has not grown, so pageIndex equals the
				// counter and a repeated bottom load sends nothing.
				if (CURRENT_PAGE < pageIndex) {
					CURRENT_PAGE = pageIndex;
					requestGoldDetail(pageIndex + "", 153, PAGE_SIZE);
				}
			} else if (RECOMMEND_TYPE == 1) {
				// Same next-page calculation and duplicate guard as the gold tab, using the people
				// adapter and counter.
				int pageIndex = recommendPeopleDetailAdapter.getCount() / PAGE_SIZE + 1;
				if (CURRENT_PAGE_PERSON < pageIndex) {
					CURRENT_PAGE_PERSON = pageIndex;
					requestPeopleDetail(pageIndex + "", 153, PAGE_SIZE);
				}
			} else {
				// Same next-page calculation and duplicate guard, using the consume adapter and
				// counter; this branch also covers any RECOMMEND_TYPE other than 0 or 1.
				int pageIndex = recommendConsumeDetailAdapter.getCount() / PAGE_SIZE + 1;
				if (CURRENT_PAGE_CONSUME < pageIndex) {
					CURRENT_PAGE_CONSUME = pageIndex;
					requestConsumeDetail(pageIndex + "", 153, PAGE_SIZE);
				}
			}
		}
	};
}
