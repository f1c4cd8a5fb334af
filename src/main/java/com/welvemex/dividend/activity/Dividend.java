/*
 * Shows the dividend screen: four swipeable tabs of paged lists (choice, wait, share, exit), a
 * join/exit action on checked choice rows, and an activity notice with a gold-to-cash ratio.
 * onCreate binds the views, builds the four pull-to-refresh lists that the pager displays, then
 * checks the stored user and starts loading. Every Volley reply or failure is turned into a
 * Message for the single Handler, keyed by code: 1–4 for list pages, 261/262 for join/exit
 * results, 263 for activity info, 273 for the ratio and 264 for failures. The Handler fills the
 * adapters and closes the refresh states. The radio tabs and the pager keep each other in step.
 * The lists share the hasMoreData flag, the empty-state view, the static check map and the static
 * ratio.
 */
package com.welvemex.dividend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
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
import com.welvemex.dividend.adapter.DividendChoiceAdapter;
import com.welvemex.dividend.adapter.DividendExitAdapter;
import com.welvemex.dividend.adapter.DividendPagerAdapter;
import com.welvemex.dividend.adapter.DividendShareAdapter;
import com.welvemex.dividend.adapter.DividendWaitAdapter;
import com.welvemex.dividend.bean.DividendChoiceBean;
import com.welvemex.dividend.bean.DividendExitBean;
import com.welvemex.dividend.bean.DividendShareBean;
import com.welvemex.dividend.bean.DividendWaitBean;
import com.welvemex.recommend.activity.RegisterActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消费分红首页
 */
public class Dividend extends BaseActivity {
	/**
	 * Type codes posted with the selected shop ids to the bonusDo endpoint. The join button sends
	 * "1" and the exit dialog sends "2". Both requests go to the same URL and differ only by this
	 * value.
	 */
	private static final String JOIN_GAME = "1";
	private static final String CANCLE_GAME = "2";
	private LinearLayout back_Iv;
	/**
	 * These codes serve both as the status parameter of a list request and as the Message.what of
	 * its reply. They stay below 261, so they never collide with the other handler codes. Their
	 * order differs from the pager order, where choice is 0, wait 1, share 2 and exit 3.
	 */
	private static final int STATUS_CHOINCE = 1; // 列表状态 1:精彩抢 2:退出分红3等待分红4分享好友

	private static final int STATUS_EXIT = 2;
	private static final int STATUS_WAIT = 3;
	private static final int STATUS_SHARE = 4;
	/**
	 * Page size sent to the server. The load-more page index and the no-more-data test use the
	 * literal 10, so these must change together.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Public and static, so it outlives this activity instance. This class only clears it, in init
	 * and before each reload of the choice list, so no check mark survives a reload.
	 */
	public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	/**
	 * Per-tab bean lists. This class creates them empty in initData and only ever clears them, so
	 * the size checks in onPageSelected always find them empty.
	 */
	private List<DividendChoiceBean> dividendChoiceBeans;
	private List<DividendWaitBean> dividendWaitBeans;
	private List<DividendShareBean> dividendShareBeans;
	private List<DividendExitBean> dividendExitBeans;
	private ImageView selector_Iv, dividend_setting;
	private RadioGroup mRadioGroup;
	private RadioButton choice_Rbtn, wait_Rbtn, share_Rbtn, exit_Rbtn;
	private DividendPagerAdapter mPagerAdapter;
	private TextView get_money_tv, earn_gold_tv, activity_detail_tv;
	private Button consumption_sure_bt, consumption_sure_cancle_bt;
	private RelativeLayout consumption_sure_Lly;
	/**
	 * Pager index the selector line currently sits under. changeSelectLine reads it as the
	 * animation start and then overwrites it.
	 */
	private int currentPage = 0;
	/**
	 * Static list code of the most recent successful list reply, written by the handler. The item
	 * click listener works out its own local value instead of reading this one.
	 */
	private static int STATUS = STATUS_CHOINCE;
	private User user;
	private PullToRefreshListView choice_puToRefreshListView,
			wait_pPullToRefreshListView, share_pPullToRefreshListView,
			exit_pPullToRefreshListView;
	private DividendChoiceAdapter dividendChoiceAdapter;
	private DividendWaitAdapter dividendWaitAdapter;
	private DividendShareAdapter dividendShareAdapter;
	private DividendExitAdapter dividendExitAdapter;
	private ViewPager mViewpager;
	private List<PullToRefreshListView> mListView_List;
	/**
	 * Shared by all four lists. Any list request resets it to true, and each successful reply
	 * recomputes it. A non-success reply therefore passes on whatever value the last request or
	 * reply left.
	 */
	private boolean hasMoreData = true;
	private ListView listview;
	/**
	 * One empty-state view serves every tab, so whichever list reply arrives last decides whether
	 * it shows.
	 */
	private LinearLayout nothing_Lly;
	/**
	 * Activity details filled by the 263 reply and forwarded to DividendExplain. They stay null
	 * until that reply succeeds.
	 */
	private String money, start_date, end_date, person, gold_num;
	/**
	 * Gold-to-cash ratio as a string, "1" until the 273 reply replaces it. Being static, it keeps
	 * the last value for later instances in the same process. showDialog_cancle parses it with
	 * Integer.parseInt, so it must hold a whole number.
	 */
	private static String RATIO = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		selector_Iv = (ImageView) findViewById(R.id.selector_Iv);
		mViewpager = (ViewPager) findViewById(R.id.dividend_list_viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.dividend_tab_Rgp);
		choice_Rbtn = (RadioButton) findViewById(R.id.choice_Rbtn);
		wait_Rbtn = (RadioButton) findViewById(R.id.wait_Rbtn);
		share_Rbtn = (RadioButton) findViewById(R.id.share_Rbtn);
		exit_Rbtn = (RadioButton) findViewById(R.id.exit_Rbtn);
		get_money_tv = (TextView) findViewById(R.id.get_money_tv);
		nothing_Lly = (LinearLayout) findViewById(R.id.nothing_Lly);
		consumption_sure_bt = (Button) findViewById(R.id.consumption_sure_bt);
		consumption_sure_cancle_bt = (Button) findViewById(R.id.consumption_sure_cancle_bt);
		consumption_sure_Lly = (RelativeLayout) findViewById(R.id.consumption_sure_Lly);
		dividend_setting = (ImageView) findViewById(R.id.dividend_setting);
		back_Iv = (LinearLayout) findViewById(R.id.back_Iv);
		earn_gold_tv = (TextView) findViewById(R.id.earn_gold_tv);
		activity_detail_tv = (TextView) findViewById(R.id.activity_detail_tv);
		// Runs after the bindings because it needs selector_Iv and the screen width.
		initSelectLine();

	}

	@Override
	protected void setListener() {
		// Must run first: the refresh and item-click listeners below attach to the list views it
		// creates. The choice list gets no item-click listener, so tapping a choice row opens no
		// detail page.
		initListView();
		choice_puToRefreshListView.setOnRefreshListener(choiceListener);
		wait_pPullToRefreshListView.setOnRefreshListener(waitListener);
		share_pPullToRefreshListView.setOnRefreshListener(shareListener);
		exit_pPullToRefreshListView.setOnRefreshListener(exitListener);
		// One shared click listener serves the wait, share and exit lists and tells them apart by
		// the parent view it receives.
		wait_pPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				listViewOnItemClickListener);
		share_pPullToRefreshListView.getRefreshableView()
				.setOnItemClickListener(listViewOnItemClickListener);
		exit_pPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				listViewOnItemClickListener);
		consumption_sure_bt.setOnClickListener(onClickListener);
		consumption_sure_cancle_bt.setOnClickListener(onClickListener);
		mRadioGroup.setOnCheckedChangeListener(changeListener);
		mViewpager.setOnPageChangeListener(pagerchangelistener);
		dividend_setting.setOnClickListener(onClickListener);
		back_Iv.setOnClickListener(onClickListener);
		earn_gold_tv.setOnClickListener(onClickListener);
		activity_detail_tv.setOnClickListener(onClickListener);
	}

	@Override
	protected void init() {
		// A missing user or a blank id sends the user to LoginActivity and finishes this screen
		// before any request is made or any adapter is created.
		user = PreferencesUtils.getUserInfo(this);
		if (user == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (StringUtils.isBlank(user.id)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The notice and ratio requests run alongside the list load. Their replies arrive as
			// messages 263 and 273, in either order.
			getDividentInfo();
			getDividentRatio();
			// The pager shows the list views in mListView_List order, so pager positions 0 to 3
			// map to choice, wait, share and exit.
			mPagerAdapter = new DividendPagerAdapter(mListView_List);
			mViewpager.setAdapter(mPagerAdapter);
			setTextColor(0);
			// Creates the adapters and starts the first choice load. The tab and pager listeners
			// attached earlier depend on these adapters.
			initData();
			if (isCheckMap != null) {
				isCheckMap.clear();
			}
		}
	}

	/*
	 * 改变tab选中项的字体颜色
	 */
	private void setTextColor(int position) {
		// Resets all four tabs to gray, then paints the tab at position red. A position outside 0
		// to 3 leaves every tab gray.
		choice_Rbtn.setTextColor(getResources().getColor(
				R.color.redpacket_text_tab_gray));
		wait_Rbtn.setTextColor(getResources().getColor(
				R.color.redpacket_text_tab_gray));
		share_Rbtn.setTextColor(getResources().getColor(
				R.color.redpacket_text_tab_gray));
		exit_Rbtn.setTextColor(getResources().getColor(
				R.color.redpacket_text_tab_gray));
		if (position == 0) {
			choice_Rbtn.setTextColor(getResources().getColor(
					R.color.redpacket_text_tab_red));
		} else if (1 == position) {
			wait_Rbtn.setTextColor(getResources().getColor(
					R.color.redpacket_text_tab_red));
		} else if (2 == position) {
			share_Rbtn.setTextColor(getResources().getColor(
					R.color.redpacket_text_tab_red));
		} else if (3 == position) {
			exit_Rbtn.setTextColor(getResources().getColor(
					R.color.redpacket_text_tab_red));
		}
	}

	/*
	 * 初始化分红动画图片大小
	 */
	private void initSelectLine() {
		// Shrinks the selector image to 60% of its width and shifts it right by left pixels. With
		// a 1080 px screen and a 120 px bitmap, integer division gives left = (540 − 120) / 6 =
		// 70. The translation is applied after the scale, so it is not scaled itself.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.id_category_selector);
		int bitmapWidth = bitmap.getWidth();
		int left = (mScreenWidth / 2 - bitmapWidth) / 6;
		Matrix matrix = new Matrix();
		matrix.postScale(0.6f, 1f);
		matrix.postTranslate(left, 0);
		selector_Iv.setImageMatrix(matrix);
	}

	/*
	 * 初始化listView
	 */
	private void initListView() {
		// Creates the four lists in pager order, and that order fixes each tab's pager position.
		// One LayoutParams object is reused for all four. Pull-up loading is off and scroll
		// loading on for each.
		mListView_List = new ArrayList<PullToRefreshListView>();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		choice_puToRefreshListView = new PullToRefreshListView(this);
		choice_puToRefreshListView.setLayoutParams(params);
		choice_puToRefreshListView.setPullLoadEnabled(false);
		choice_puToRefreshListView.setScrollLoadEnabled(true);
		wait_pPullToRefreshListView = new PullToRefreshListView(this);
		wait_pPullToRefreshListView.setLayoutParams(params);
		wait_pPullToRefreshListView.setPullLoadEnabled(false);
		wait_pPullToRefreshListView.setScrollLoadEnabled(true);
		share_pPullToRefreshListView = new PullToRefreshListView(this);
		share_pPullToRefreshListView.setLayoutParams(params);
		share_pPullToRefreshListView.setPullLoadEnabled(false);
		share_pPullToRefreshListView.setScrollLoadEnabled(true);
		exit_pPullToRefreshListView = new PullToRefreshListView(this);
		exit_pPullToRefreshListView.setLayoutParams(params);
		exit_pPullToRefreshListView.setPullLoadEnabled(false);
		exit_pPullToRefreshListView.setScrollLoadEnabled(true);
		mListView_List.add(choice_puToRefreshListView);
		mListView_List.add(wait_pPullToRefreshListView);
		mListView_List.add(share_pPullToRefreshListView);
		mListView_List.add(exit_pPullToRefreshListView);

	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup mRadioGroup, int MyRadioButton) {
			// A tab tap clears that tab's adapter and switches the pager. onPageSelected then sets
			// the bar visibility, re-checks the tab and starts the reload. Checking an already
			// checked button does not fire this listener again, so the two listeners do not loop.
			switch (MyRadioButton) {
			case R.id.choice_Rbtn:
				setTextColor(0);
				dividendChoiceAdapter.clear();
				mViewpager.setCurrentItem(0);
				break;
			case R.id.wait_Rbtn:
				dividendWaitAdapter.clear();
				setTextColor(1);
				mViewpager.setCurrentItem(1);
				break;
			case R.id.share_Rbtn:
				dividendShareAdapter.clear();
				setTextColor(2);
				mViewpager.setCurrentItem(2);
				break;
			case R.id.exit_Rbtn:
				dividendExitAdapter.clear();
				setTextColor(3);
				mViewpager.setCurrentItem(3);
				break;
			default:
				break;
			}
		}
	};

	ViewPager.OnPageChangeListener pagerchangelistener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int currentPage) {
			setTextColor(currentPage);
			// Keeps the radio tabs in step when the user swipes. The array holds four buttons, so
			// only page indexes 0 to 3 are valid.
			RadioButton[] tabs = { choice_Rbtn, wait_Rbtn, share_Rbtn, exit_Rbtn };
			tabs[currentPage].setChecked(true);
			switch (currentPage) {
			case 0:
				// The join/cancel bar shows only on the choice page, because both buttons act on
				// that list's check marks.
				consumption_sure_Lly.setVisibility(View.VISIBLE);
				if (dividendChoiceBeans.size() == 0) {
					// Selecting the choice page also drops every check mark before the reload, the
					// same as a pull-down on that list.
					isCheckMap.clear();
					dividendChoiceAdapter.clear();
					choice_puToRefreshListView.doPullRefreshing(true, 0);
				}

				break;

			case 1:
				// For the other three pages the bar hides and the page reloads from page 1 after
				// its adapter is cleared.
				consumption_sure_Lly.setVisibility(View.GONE);
				if (dividendWaitBeans.size() == 0) {
					dividendWaitAdapter.clear();
					wait_pPullToRefreshListView.doPullRefreshing(true, 0);
				}
				break;
			case 2:
				consumption_sure_Lly.setVisibility(View.GONE);
				if (dividendShareBeans.size() == 0) {
					dividendShareAdapter.clear();
					share_pPullToRefreshListView.doPullRefreshing(true, 0);
				}
				break;
			case 3:
				consumption_sure_Lly.setVisibility(View.GONE);
				if (dividendExitBeans.size() == 0) {
					dividendExitAdapter.clear();
					exit_pPullToRefreshListView.doPullRefreshing(true, 0);
				}
				break;
			default:
				break;
			}

			// Runs last so the animation starts from the old page held in the currentPage field.
			// The parameter of the same name shadows that field inside this method.
			changeSelectLine(currentPage);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/*
	 * 获取分红活动信息
	 */
	public void getDividentInfo() {
		// Requests the activity notice for this user. The handler receives the reply as message
		// 263 and any failure as 264.
		String url_head = "http://api.shop.example/?act=gold&op=bonusActivityNotice&userId=" + user.id;
		EncryptGetRequest request = new EncryptGetRequest(url_head,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message mes = new Message();
						mes.obj = response;
						mes.what = 263;
						handler.sendMessage(mes);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(264);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/*
	 * 获取比例
	 */
	public void getDividentRatio() {
		// Same pattern as getDividentInfo, but the reply carries the exchange ratio as message
		// 273. Until it arrives, the exit dialog uses the current RATIO.
		String url_head = "http://api.shop.example/?act=gold&op=getGoldExchangeRebate&userId=" + user.id;
		EncryptGetRequest request = new EncryptGetRequest(url_head,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message mes = new Message();
						mes.obj = response;
						mes.what = 273;
						handler.sendMessage(mes);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(264);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	private void initData() {
		// For each tab this creates the empty bean list and adapter, adds a header to the ListView
		// and then sets the adapter. The header is added before setAdapter, which older ListView
		// versions require.
		dividendChoiceBeans = new ArrayList<DividendChoiceBean>();
		dividendChoiceAdapter = new DividendChoiceAdapter(this);
		listview = choice_puToRefreshListView.getRefreshableView();
		// With isSelectable set to false the header cannot be clicked. Row clicks then start at
		// position 1 and go through the ListView's header-wrapping adapter.
		listview.addHeaderView(
				LayoutInflater.from(this).inflate(R.layout.listview_head_choice, null),
				null, false);
		listview.setAdapter(dividendChoiceAdapter);

		dividendWaitBeans = new ArrayList<DividendWaitBean>();
		dividendWaitAdapter = new DividendWaitAdapter(this);
		listview = wait_pPullToRefreshListView.getRefreshableView();
		listview.addHeaderView(
				LayoutInflater.from(this).inflate(R.layout.listview_head_wait, null),
				null, false);
		listview.setAdapter(dividendWaitAdapter);

		dividendShareBeans = new ArrayList<DividendShareBean>();
		dividendShareAdapter = new DividendShareAdapter(this);
		listview = share_pPullToRefreshListView.getRefreshableView();
		listview.addHeaderView(
				LayoutInflater.from(this).inflate(R.layout.listview_head_share, null,
						false), null, false);
		listview.setAdapter(dividendShareAdapter);

		dividendExitBeans = new ArrayList<DividendExitBean>();
		dividendExitAdapter = new DividendExitAdapter(this);
		listview = exit_pPullToRefreshListView.getRefreshableView();
		listview.addHeaderView(
				LayoutInflater.from(this).inflate(R.layout.listview_head_exit, null,
						false), null, false);
		listview.setAdapter(dividendExitAdapter);
		// Starts a pull-down refresh of the choice tab, so its first page loads without any user
		// action.
		choice_puToRefreshListView.doPullRefreshing(true, 0);
	}

	/*
	 * 请求列表信息
	 */
	private void httpDividendList(final int status, int page, int pageSize,
			final int type) {
		// Sends one page request for the list with the given status code. The reply reaches the
		// handler with what = status and arg1 = type, which tells it which adapter to fill. Type
		// 146 makes the handler replace the rows, 145 makes it append. A null reply is dropped,
		// and an error becomes message 264.
		hasMoreData = true;
		String userId = user.id;
		HashMap<String, String> params = RequestParamsHelper.getDividendList(
				userId, status + "", page + "", pageSize + "");
		System.out.println("params==11=" + params.toString());
		System.out.println("url==11=http://api.shop.example/?act=gold&op=bonusList");
		EncryptGetRequest request = new EncryptGetRequest("http://api.shop.example/?act=gold&op=bonusList",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = status;
							mes.arg1 = type;
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(264);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/*
	 * 确定参与弹框
	 */
	public void showDialog_sure() {
		// Sums the selected rows' gold strings as doubles for the success text. For "12.5" and
		// "7.25" the text shows 19.75, and with no entries it shows 0.00. A non-numeric entry
		// makes Double.parseDouble throw.
		List<String> result = dividendChoiceAdapter.getDeleteGold();
		String[] goldSum;
		goldSum = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			goldSum[i] = result.get(i).toString();
		}
		double sum = 0;
		if (goldSum.length != 0) {
			for (int i = 0; i < goldSum.length; i++) {
				double each_gold = Double.parseDouble(goldSum[i]);
				sum = sum + each_gold;
			}
		}
		String contents = "恭喜您已成功使用" + String.format("%.2f", sum)
				+ "金币参与分红活动,敬请留意队列序号和分红通知！";
		final DividendDialogSure dialogSure = new DividendDialogSure(this, contents);
		dialogSure.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSure.show();
		dialogSure
				.setClicklistener(new DividendDialogSure.ClickListenerInterfaces() {
					@Override
					public void doSure() {
						dialogSure.dismiss();
					}
				});
	}

	/*
	 * 取消参与弹框
	 */
	public void showDialog_cancle() {
		// Builds the same gold sum as showDialog_sure for the exit confirmation text.
		List<String> result = dividendChoiceAdapter.getDeleteGold();
		String[] goldbSum;
		goldbSum = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			goldbSum[i] = result.get(i).toString();
		}
		double sum = 0;
		if (goldbSum.length != 0) {
			for (int i = 0; i < goldbSum.length; i++) {
				double each_gold = Double.parseDouble(goldbSum[i]);
				sum = sum + each_gold;
			}
		}
		// Cash is the gold sum divided by the ratio. For example, 30 gold at RATIO "10" shows
		// 30.00 gold becoming 3.00.
		double gold_money=sum/Integer.parseInt(RATIO);
		String results = "现在放弃本次分红机会，" + String.format("%.2f", sum) + "金币按"
				+RATIO+ ":1比例兑换成现金" + String.format("%.2f", gold_money) + "元转入您的账户余额中，您确定退出吗？";
		final DividendDialog dialog_affirm = new DividendDialog(Dividend.this,
				results);
		dialog_affirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_affirm.show();
		// Here doCancel is the callback that carries out the exit, by calling requestNoJoin with
		// type "2". doConfirm only closes the dialog and leaves the selection as it is.
		dialog_affirm
				.setClicklistener(new DividendDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						dialog_affirm.dismiss();
					}

					@Override
					public void doCancel() {
						requestNoJoin(CANCLE_GAME);
						dialog_affirm.dismiss();
					}
				});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.back_Iv:
				finish();
				break;
			case R.id.dividend_setting:
				intent = new Intent(Dividend.this, DividendSetting.class);
				startActivity(intent);
				break;
			case R.id.activity_detail_tv:
				Intent rule_intent = new Intent(Dividend.this,
						DividendExplain.class);
				// These extras come from the 263 reply. Before it arrives they are null, and the
				// date extra reads "null至null".
				rule_intent.putExtra("money", money);
				rule_intent.putExtra("date", start_date + "至" + end_date);
				rule_intent.putExtra("person", person);
				rule_intent.putExtra("gold_num", gold_num);
				startActivity(rule_intent);
				break;
			case R.id.earn_gold_tv:
				Intent regist_intent = new Intent(Dividend.this,
						RegisterActivity.class);
				startActivity(regist_intent);
				break;
			case R.id.consumption_sure_bt:
				// The join button submits at once when some row is selected. The outcome comes
				// back as message 261.
				if (dividendChoiceAdapter.getDeleteShop().size() == 0) {
					Toast.makeText(Dividend.this, "请先选择需要参加的数据",
							Toast.LENGTH_SHORT).show();
				} else {
					requestJoin(JOIN_GAME);
				}
				break;
			case R.id.consumption_sure_cancle_bt:
				// An exit first passes through the confirmation dialog, which sends the request
				// only from its cancel callback.
				if (dividendChoiceAdapter.getDeleteShop().size() == 0) {
					Toast.makeText(Dividend.this, "请先选择需要取消的数据",
							Toast.LENGTH_SHORT).show();
				} else {
					showDialog_cancle();
				}
				break;
			default:
				break;
			}
		}
	};

	private void changeSelectLine(int position) {
		LogUtils.v(TAG, "changeselectorLine" + position);
		// Slides the selector from the old quarter of the screen to the new one. On a 1080 px
		// screen, going from page 1 to page 3 animates x from 270 to 810. setFillAfter keeps the
		// image at the end position. currentPage is updated afterwards because it supplied the
		// start point.
		TranslateAnimation animation = new TranslateAnimation(currentPage
				* mScreenWidth / 4, mScreenWidth * position / 4, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		selector_Iv.startAnimation(animation);
		currentPage = position;

	}

	/**
	 * 正在参与分红业务请求
	 */
	public void requestJoin(String type) {
		Response.ErrorListener errlistener;
		Response.Listener<JSONObject> listener;
		// Copies the selected shop ids into an array for RequestParamsHelper. They are posted with
		// the user id and the type to bonusDo. A reply becomes message 261 and a failure 264.
		List<String> result = dividendChoiceAdapter.getDeleteShop();
		String[] shopString;
		shopString = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			shopString[i] = result.get(i).toString();
		}
		HashMap<String, String> params = RequestParamsHelper.getDividendCheck(
				shopString, user.id, type);
		listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				if (jo != null) {
					Message mes = handler.obtainMessage(261, jo);
					handler.sendMessage(mes);
				}
			}
		};
		errlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(264);
			}
		};

		EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=gold&op=bonusDo", params,
				listener, errlistener);
		BaseApplication.getInstance().addToRequestQueue(req, this);

	}

	/**
	 * 正在参与分红取消业务请求
	 */
	public void requestNoJoin(String type) {
		Response.ErrorListener errlistener;
		Response.Listener<JSONObject> listener;
		// Builds the same request as requestJoin, but the reply goes to message 262. That case
		// shows the server message and reloads the choice list whatever the status.
		List<String> result = dividendChoiceAdapter.getDeleteShop();
		String[] shopString;
		shopString = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			shopString[i] = result.get(i).toString();
		}
		HashMap<String, String> params = RequestParamsHelper.getDividendCheck(
				shopString, user.id, type);
		System.out.println("取消活动==" + params.toString());
		System.out.println("取消活动==http://api.shop.example/?act=gold&op=bonusDo");
		listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				if (jo != null) {
					Message mes = handler.obtainMessage(262, jo);
					handler.sendMessage(mes);
				}
			}
		};
		errlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(264);
			}
		};

		EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=gold&op=bonusDo", params,
				listener, errlistener);
		BaseApplication.getInstance().addToRequestQueue(req, this);

	}

	/**
	 * 精彩抢分红列表数据加载
	 */
	PullToRefreshBase.OnRefreshListener<ListView> choiceListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Check marks are cleared before the reload so that no row of the old page stays
			// selected.
			isCheckMap.clear();
			// with no check marks left the adapter drops the chosen ids and gold too
			dividendChoiceAdapter.getDeleteShop();
			dividendChoiceAdapter.getDeleteGold();
			// Scrolls back to the top only when the list has rows.
			if ((dividendChoiceAdapter != null)
					&& (dividendChoiceAdapter.getCount() > 0)
					&& (choice_puToRefreshListView != null)) {
				choice_puToRefreshListView.getRefreshableView()
						.setSelection(0);
			}
			// Clears the local bean list, then asks for page 1 with the replace type.
			choice_recycleData(dividendChoiceBeans);
			// 146: 下拉刷新, 145: 加载更多
			httpDividendList(STATUS_CHOINCE, 1, PAGE_SIZE, 146);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page follows from the rows already loaded, without the header. For example,
			// 20 rows gives page 3.
			int pageIndex = dividendChoiceAdapter.getCount() / 10 + 1;
			httpDividendList(STATUS_CHOINCE, pageIndex, PAGE_SIZE, 145);
		}
	};

	/**
	 * 等待分红分红列表数据加载
	 */
	PullToRefreshBase.OnRefreshListener<ListView> waitListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Same reload as the choice list but with no check marks: scroll to the top, clear the
			// local list, then request page 1 of status 3.
			if ((dividendWaitAdapter != null)
					&& (dividendWaitAdapter.getCount() > 0)
					&& (wait_pPullToRefreshListView != null)) {
				wait_pPullToRefreshListView.getRefreshableView()
						.setSelection(0);
			}
			wait_recycleData(dividendWaitBeans);

			httpDividendList(STATUS_WAIT, 1, PAGE_SIZE, 146);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page index comes from the loaded row count as for the choice list, so 10 rows
			// gives page 2.
			int pageIndex = dividendWaitAdapter.getCount() / 10 + 1;
			httpDividendList(STATUS_WAIT, pageIndex, PAGE_SIZE, 145);
		}
	};

	/**
	 * 分享好友分红列表数据加载
	 */
	PullToRefreshBase.OnRefreshListener<ListView> shareListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Same reload pattern for the share list, requesting page 1 of status 4.
			if ((dividendShareAdapter != null)
					&& (dividendShareAdapter.getCount() > 0)
					&& (share_pPullToRefreshListView != null)) {
				share_pPullToRefreshListView.getRefreshableView()
						.setSelection(0);
			}
			share_recycleData(dividendShareBeans);

			httpDividendList(STATUS_SHARE, 1, PAGE_SIZE, 146);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next share page comes from the loaded row count, for example 30 rows gives page
			// 4.
			int pageIndex = dividendShareAdapter.getCount() / 10 + 1;
			httpDividendList(STATUS_SHARE, pageIndex, PAGE_SIZE, 145);
		}
	};

	/**
	 * 已退出分红列表数据加载
	 */
	PullToRefreshBase.OnRefreshListener<ListView> exitListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Same reload pattern for the exit list, requesting page 1 of status 2.
			if ((dividendExitAdapter != null)
					&& (dividendExitAdapter.getCount() > 0)
					&& (exit_pPullToRefreshListView != null)) {
				exit_pPullToRefreshListView.getRefreshableView()
						.setSelection(0);
			}
			exit_recycleData(dividendExitBeans);

			httpDividendList(STATUS_EXIT, 1, PAGE_SIZE, 146);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next exit page comes from the loaded row count, as for the other lists.
			int pageIndex = dividendExitAdapter.getCount() / 10 + 1;
			httpDividendList(STATUS_EXIT, pageIndex, PAGE_SIZE, 145);
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's bean is looked up through the parent's adapter, which wraps the header, so
			// position 1 is the first data row. The cast follows the list's status code.
			String dividend_id;
			dividend_id = null;
			// the clicked list, not the list whose reply came last, tells the bean class
			int STATUS = parent == wait_pPullToRefreshListView.getRefreshableView() ? STATUS_WAIT
					: parent == share_pPullToRefreshListView.getRefreshableView() ? STATUS_SHARE : STATUS_EXIT;
			if (STATUS == STATUS_WAIT) {
				DividendWaitBean waitBean = (DividendWaitBean) parent
						.getAdapter().getItem(position);
				dividend_id = waitBean.getId();
			} else if (STATUS == STATUS_SHARE) {
				DividendShareBean shareBean = (DividendShareBean) parent
						.getAdapter().getItem(position);
				dividend_id = shareBean.getId();
			} else if (STATUS == STATUS_EXIT) {
				DividendExitBean exitBean = (DividendExitBean) parent
						.getAdapter().getItem(position);
				dividend_id = exitBean.getId();
			}
			// The detail screen gets the list status code (3, 4 or 2) as a string, the row id and
			// the user id.
			Intent intent = new Intent(Dividend.this, DividendDetail.class);
			intent.putExtra("status", STATUS + "");
			intent.putExtra("id", dividend_id);
			intent.putExtra("userId", user.id);
			startActivity(intent);
		}
	};

	/**
	 * 分红返回值处理
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created on the UI thread as a field of the activity, so every view update triggered
			// by a reply happens on that thread.
			switch (msg.what) {
			// A reply with sta "1" carries data.total. A total of "" or "0" shows the empty view
			// and stops further loading.
			case STATUS_CHOINCE:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String total = data.getString("total");
						// An empty total counts as 0. A non-numeric total throws and lands in the
						// catch below.
						int su = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						if (total.equals("0") || total.equals("")) {
							nothing_Lly.setVisibility(View.VISIBLE);
							hasMoreData = false;
						} else {
							nothing_Lly.setVisibility(View.GONE);
							// Loading stops when the total fits in one page, or in the rows held
							// after this page. On a load-more with 20 rows and a total of 25, 25
							// <= 30, so it stops. With 10 rows it continues, since 25 > 20. A
							// pull-down counts from 0, so only a total of 10 or less stops it.
							if (su <= 10 || su <= (msg.arg1 == 146 ? 0 : dividendChoiceAdapter.getCount()) + 10) {
								hasMoreData = false;
							}
						}
						// A pull-down reply clears the adapter before appending, so the new page
						// replaces the rows. A load-more reply only appends.
						if (msg.arg1 == 146) {
							dividendChoiceAdapter.clear();
						}
						STATUS = STATUS_CHOINCE;
						List<DividendChoiceBean> dividendChoiceBean = DividendChoiceBean
								.parse(jsonObject);
						dividendChoiceAdapter.appendToList(dividendChoiceBean);
						// Both refresh states are closed, because the reply may answer either a
						// pull-down or a load-more.
						choice_puToRefreshListView.onPullDownRefreshComplete();
						choice_puToRefreshListView.onPullUpRefreshComplete();
						choice_puToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						// On a non-success sta the rows stay as they were and the server message
						// is shown.
						choice_puToRefreshListView.onPullDownRefreshComplete();
						choice_puToRefreshListView.onPullUpRefreshComplete();
						choice_puToRefreshListView.setHasMoreData(hasMoreData);
						ToastUtils.showLongToast(Dividend.this, mes);
					}
				} catch (Exception e) {
					// A missing JSON key or a bad total ends here. The spinners stop, and
					// setHasMoreData is not called.
					e.printStackTrace();
					choice_puToRefreshListView.onPullDownRefreshComplete();
					choice_puToRefreshListView.onPullUpRefreshComplete();
					ToastUtils.showLongToast(Dividend.this, "网络请求错误");
				}
				break;
			// Same handling as the choice case, applied to the wait list and its adapter.
			case STATUS_WAIT:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String total = data.getString("total");
						int su = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						if (total.equals("0") || total.equals("")) {
							nothing_Lly.setVisibility(View.VISIBLE);
							hasMoreData = false;
						} else {
							nothing_Lly.setVisibility(View.GONE);
							if (su <= 10 || su <= (msg.arg1 == 146 ? 0 : dividendWaitAdapter.getCount()) + 10) {
								hasMoreData = false;
							}
						}
						if (msg.arg1 == 146) {
							dividendWaitAdapter.clear();
						}
						STATUS = STATUS_WAIT;
						List<DividendWaitBean> dividendWaitBean = DividendWaitBean
								.parse(jsonObject);
						dividendWaitAdapter.appendToList(dividendWaitBean);
						wait_pPullToRefreshListView.onPullDownRefreshComplete();
						wait_pPullToRefreshListView.onPullUpRefreshComplete();
						wait_pPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						wait_pPullToRefreshListView.onPullDownRefreshComplete();
						wait_pPullToRefreshListView.onPullUpRefreshComplete();
						wait_pPullToRefreshListView.setHasMoreData(hasMoreData);
						ToastUtils.showLongToast(Dividend.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					wait_pPullToRefreshListView.onPullDownRefreshComplete();
					wait_pPullToRefreshListView.onPullUpRefreshComplete();
					ToastUtils.showLongToast(Dividend.this, "网络请求错误");
				}
				break;
			// Same handling as the choice case, applied to the share list and its adapter.
			case STATUS_SHARE:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String total = data.getString("total");
						int su = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						if (total.equals("0") || total.equals("")) {
							nothing_Lly.setVisibility(View.VISIBLE);
							hasMoreData = false;
						} else {
							nothing_Lly.setVisibility(View.GONE);
							if (su <= 10 || su <= (msg.arg1 == 146 ? 0 : dividendShareAdapter.getCount()) + 10) {
								hasMoreData = false;
							}
						}
						if (msg.arg1 == 146) {
							dividendShareAdapter.clear();
						}
						STATUS = STATUS_SHARE;
						List<DividendShareBean> dividendShareBean = DividendShareBean
								.parse(jsonObject);
						dividendShareAdapter.appendToList(dividendShareBean);
						share_pPullToRefreshListView.onPullDownRefreshComplete();
						share_pPullToRefreshListView.onPullUpRefreshComplete();
						share_pPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						share_pPullToRefreshListView.onPullDownRefreshComplete();
						share_pPullToRefreshListView.onPullUpRefreshComplete();
						share_pPullToRefreshListView.setHasMoreData(hasMoreData);
						ToastUtils.showLongToast(Dividend.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					share_pPullToRefreshListView.onPullDownRefreshComplete();
					share_pPullToRefreshListView.onPullUpRefreshComplete();
					ToastUtils.showLongToast(Dividend.this, "网络请求错误");
				}
				break;
			// Same handling as the choice case, applied to the exit list and its adapter.
			case STATUS_EXIT:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String total = data.getString("total");
						System.out.println("TOTAL总数==" + total);
						int su = total.equals("") ? 0 : Integer.parseInt(total);
						hasMoreData = true;
						if (total.equals("0") || total.equals("")) {
							nothing_Lly.setVisibility(View.VISIBLE);
							hasMoreData = false;
						} else {
							nothing_Lly.setVisibility(View.GONE);
							if (su <= 10 || su <= (msg.arg1 == 146 ? 0 : dividendExitAdapter.getCount()) + 10) {
								hasMoreData = false;
							}
						}
						if (msg.arg1 == 146) {
							dividendExitAdapter.clear();
						}
						STATUS = STATUS_EXIT;
						List<DividendExitBean> dividendExitBean = DividendExitBean
								.parse(jsonObject);
						dividendExitAdapter.appendToList(dividendExitBean);
						exit_pPullToRefreshListView.onPullDownRefreshComplete();
						exit_pPullToRefreshListView.onPullUpRefreshComplete();
						exit_pPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						exit_pPullToRefreshListView.onPullDownRefreshComplete();
						exit_pPullToRefreshListView.onPullUpRefreshComplete();
						exit_pPullToRefreshListView.setHasMoreData(hasMoreData);
						ToastUtils.showLongToast(Dividend.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					exit_pPullToRefreshListView.onPullDownRefreshComplete();
					exit_pPullToRefreshListView.onPullUpRefreshComplete();
					ToastUtils.showLongToast(Dividend.this, "网络请求错误");
				}
				break;

			case 264: // 网络请求失败
				// A failure carries no list code, so the refresh state of every list is closed.
				ToastUtils.showLongToast(Dividend.this, "网络请求错误");
				choice_puToRefreshListView.onPullDownRefreshComplete();
				choice_puToRefreshListView.onPullUpRefreshComplete();
				wait_pPullToRefreshListView.onPullDownRefreshComplete();
				wait_pPullToRefreshListView.onPullUpRefreshComplete();
				share_pPullToRefreshListView.onPullDownRefreshComplete();
				share_pPullToRefreshListView.onPullUpRefreshComplete();
				exit_pPullToRefreshListView.onPullDownRefreshComplete();
				exit_pPullToRefreshListView.onPullUpRefreshComplete();
				break;
			case 261: // 参与分红结果
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// The choice list reloads after a join whatever the status. Only success opens
					// the dialog with the gold total.
					if (sta.equals("1")) {
						choice_puToRefreshListView.doPullRefreshing(true, 0);
						showDialog_sure();
					} else {
						ToastUtils.showLongToast(Dividend.this, mes);
						choice_puToRefreshListView.doPullRefreshing(true, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 262: // 取消分红结果
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// Both branches show the server message and reload the choice list.
					if (sta.equals("1")) {
						ToastUtils.showLongToast(Dividend.this, mes);
						choice_puToRefreshListView.doPullRefreshing(true, 0);
					} else {
						ToastUtils.showLongToast(Dividend.this, mes);
						choice_puToRefreshListView.doPullRefreshing(true, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 263: // 分红活动信息
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					jsonObject.getString("msg");
					// Stores the activity details for the detail screen and puts the cash amount
					// in the banner. A non-success sta leaves earlier values in place.
					if (sta.equals("1")) {
						JSONObject jsonObj = jsonObject.getJSONObject("data");
						money = jsonObj.getString("money");
						start_date = jsonObj.getString("start_date");
						end_date = jsonObj.getString("end_date");
						person = jsonObj.getString("person");
						gold_num = jsonObj.getString("gold_num");
						get_money_tv.setText("参加“消费分红”活动，领取" + money
								+ "元现金分红!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 273: // 金币兑换比例
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					jsonObject.getString("msg");
					// Only a successful reply updates RATIO. On failure or a parse error, the
					// previous value, or the default "1", remains.
					if (sta.equals("1")) {
						JSONObject jsonObj = jsonObject.getJSONObject("data");
						RATIO = jsonObj.getString("ratio");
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
	 * Null-safe clear of the choice bean list, run at the start of each pull-down.
	 */
	private void choice_recycleData(List<DividendChoiceBean> mlist) {
		if (mlist != null) {
			mlist.clear();
		}
	}

	/**
	 * Null-safe clear of the wait bean list, run at the start of each pull-down.
	 */
	private void wait_recycleData(List<DividendWaitBean> mlist) {
		if (mlist != null) {
			mlist.clear();
		}
	}

	/**
	 * Null-safe clear of the share bean list, run at the start of each pull-down.
	 */
	private void share_recycleData(List<DividendShareBean> mlist) {
		if (mlist != null) {
			mlist.clear();
		}
	}

	/**
	 * Null-safe clear of the exit bean list, run at the start of each pull-down.
	 */
	private void exit_recycleData(List<DividendExitBean> mlist) {
		if (mlist != null) {
			mlist.clear();
		}
	}
}
