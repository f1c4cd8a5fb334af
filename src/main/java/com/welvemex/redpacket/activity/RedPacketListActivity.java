/*
 * Shows a user's red packets in three tabs (unused, used, expired), each a pull-to-refresh list
 * held in a ViewPager that stays in step with a RadioGroup and an animated selector image. A pull
 * on a tab calls httpGetRedPacketList, whose Volley listeners pack the reply into a Message: what
 * is the status, arg1 the result style, arg2 the more-data flag and obj the page. mUIhandler
 * routes that Message to refreshData with the matching list view, adapter and flag. onCreate must
 * run findViewById, setListener and init in that order. hasMoreData, mCurrentList and currentPage
 * are shared by all three tabs.
 */
package com.welvemex.redpacket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.welvemex.redpacket.adapter.RedPacketListAdapter;
import com.welvemex.redpacket.adapter.RedPacketPagerAdapter;
import com.welvemex.redpacket.bean.RedPacketInfoBean;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketListActivity extends BaseActivity {
	
	private static final String TAG = RedPacketListActivity.class.getSimpleName();

	/**
	 * 网络错误
	 */
	private static final int NET_ERROR = 1;
	/**
	 * 总数为空
	 */
	private static final int DATA_EMPTY = 2;
	/**
	 * 请求数据失败
	 */
	private static final int DATA_FAILED = 3;
	/**
	 * 请求数据成功
	 */
	private static final int DATA_SUCCESS = 4;
	
	/**
	 * 未使用
	 */
	private static final int STATUS_NO_USED = 1;
	/**
	 * 已使用
	 */
	private static final int STATUS_USED = 2;
	/**
	 * 过期
	 */
	private static final int STATUS_EXPIRED = 3;
	

	/**
	 * A page shorter than this marks the end of data; the listeners pass a literal 10 as page
	 * size, so the two must agree.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * 返回按钮
	 */
	private LinearLayout back_Iv;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton redpacket_Rbtn,used_redpacket_Rbtn,expired_redpacket_Rbtn;
	
	/**
	 * 选择游标
	 */
	private ImageView selector_Iv;
	
	private RedPacketPagerAdapter mPagerAdapter;
	private List<PullToRefreshListView> mListView_List;
// 未使用、已使用、已过期
	private PullToRefreshListView noused_redpacket_Lv,used_redpacket_Lv,expired_redpacket_Lv;
	private RedPacketListAdapter mNoUsedAdapter,mUsedAdapter,mExpiredAdapter;
	private List<RedPacketInfoBean> noused_redpacket_List,used_redpacket_List,expired_redpacket_List;
	/**
	 * Index of the tab the selector image was last moved to; changeSelectLine uses it as the
	 * animation start.
	 */
	private int currentPage=0;
	private String userId; 
	/**
	 * Starts true so paging stays enabled until a reply says otherwise.
	 */
	private boolean hasMoreData=true;
	/**
	 * The page most recently handed from mUIhandler to refreshData; it is only read in the
	 * DATA_SUCCESS branch.
	 */
	private List<RedPacketInfoBean> mCurrentList;
	
    /**
     * 数据是否已成功获取过
     */
    private boolean isFirstGetNoUsed; 
    /**
     * Same meaning as isFirstGetNoUsed for the used and expired tabs; set only after a reply
     * carrying "rows" and read by refreshData on an empty reply.
     */
    private boolean isFirstGetUsed; 
    private boolean isFirstGetExpired; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_list);
		// setListener needs the views found here, and init needs the list views that setListener
		// creates.
		findViewById();
		setListener();
		init();
	}
	

	@Override
	protected void findViewById() {
		back_Iv = (LinearLayout) findViewById(R.id.back_Iv);
		mViewPager = (ViewPager) findViewById(R.id.redpacket_list_viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.redpacket_tab_Rgp);
		redpacket_Rbtn = (RadioButton) findViewById(R.id.redpacket_Rbtn);
		used_redpacket_Rbtn = (RadioButton) findViewById(R.id.used_redpacket_Rbtn);
		expired_redpacket_Rbtn = (RadioButton) findViewById(R.id.expired_redpacket_Rbtn);
		selector_Iv = (ImageView) findViewById(R.id.selector_Iv);
		initSelectLine();
	}

	@Override
	protected void setListener() {
		initListView();
		mRadioGroup.setOnCheckedChangeListener(changeListener);
		mViewPager.setOnPageChangeListener(pagerchangelistener);
		
		noused_redpacket_Lv.setOnRefreshListener(nousedredpacketListener);
		used_redpacket_Lv.setOnRefreshListener(usedredpacketListener);
		expired_redpacket_Lv.setOnRefreshListener(expiredredpacketListener);
		 
		back_Iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void init() {
		// With no stored user or a blank id, only LoginActivity is started; the pager adapter, the
		// lists and the first load are skipped.
		User user = PreferencesUtils.getUserInfo(this);
		if(user == null){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else{
			if(StringUtils.isBlank(user.id)){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{ 
				userId = user.id;
				// mListView_List already holds the three list views in tab order, so pager page 0,
				// 1 and 2 match the radio buttons.
				mPagerAdapter = new RedPacketPagerAdapter(mListView_List);
				mViewPager.setAdapter(mPagerAdapter);
				setTextColor(0);
				initData();
			}
		}
	}
	
private void initSelectLine() {
		
		Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.id_category_selector);
		int line_bmpw = bt.getWidth();
		// Centres the selector in the first third of the screen; with a width of 1080 and a
		// 120-pixel bitmap, (360 - 120) / 2 = 120.
		int offset = (mScreenWidth / 3 - line_bmpw) / 2 ;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		selector_Iv.setImageMatrix(matrix);
	}
	
	/**
	 * 游标移动
	 * @param position 要去的位置
	 */
	private void changeSelectLine(int position) {
		
		LogUtils.v(TAG, "changeselectorLine"+position);
		
		// Moves from the old tab's third to the new one; with a width of 1080, going from tab 0 to
		// tab 2 animates x from 0 to 720. currentPage is updated after this so the next move
		// starts where this one ended.
		TranslateAnimation animation = new TranslateAnimation(currentPage * (mScreenWidth ) / 3, (mScreenWidth *position) / 3, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		
		selector_Iv.startAnimation(animation);
		currentPage=position;
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Checking a button moves the pager, whose page listener then checks that same button
            // again, so the two controls stay in step.
            switch (checkedId) {
                case R.id.redpacket_Rbtn:
                    setTextColor(0);
                    mViewPager.setCurrentItem(0);
                    
                    break;
                case R.id.used_redpacket_Rbtn:
                    setTextColor(1);
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.expired_redpacket_Rbtn:
                    setTextColor(2);
                    mViewPager.setCurrentItem(2);
                    break;

                default:
                    break;
            }
        }
    };
    
//  页卡切换监听
 ViewPager.OnPageChangeListener pagerchangelistener = new ViewPager.OnPageChangeListener() {	
    @Override 
    public void onPageSelected(int position) {
    	setTextColor(position);
    	
    	switch (position) { 
    	case 0:
    		redpacket_Rbtn.setChecked(true);
    		// A tab loads on selection only while its list is empty, so moving back to a loaded
    		// tab sends no new request.
    		if(noused_redpacket_List.size()==0){
    			noused_redpacket_Lv.doPullRefreshing(true, 0);
    		}
    		break;
    	case 1:
    		used_redpacket_Rbtn.setChecked(true);
    		if(used_redpacket_List.size()==0){
    			used_redpacket_Lv.doPullRefreshing(true, 0);
    		}
    		break;
    	case 2:
    		expired_redpacket_Rbtn.setChecked(true);
    		if(expired_redpacket_List.size()==0){
    			expired_redpacket_Lv.doPullRefreshing(true, 0);
    		}
    		break;
    	default:
    		break;
        }
    	changeSelectLine(position);
    }	
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
};
    
//	 未使用的红包
	 @SuppressWarnings("rawtypes")
	 PullToRefreshBase.OnRefreshListener<ListView> nousedredpacketListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Scrolls back to the top before the tab's list is cleared, so a full reload shows
			// page 1 from its first row.
			if(mNoUsedAdapter != null && mNoUsedAdapter.getCount() > 0 && noused_redpacket_Lv!= null){
				noused_redpacket_Lv.getRefreshableView().setSelection(0);
			}
			recycleData(noused_redpacket_List);
			httpGetRedPacketList(STATUS_NO_USED,1,10);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// The next page number is worked out from how many rows are shown: 20 rows gives 20 /
			// 10 + 1 = 3.
			int pageNo = mNoUsedAdapter.getCount()/10+1;
			httpGetRedPacketList(STATUS_NO_USED, pageNo, 10);
		}
	};
	
	@SuppressWarnings("rawtypes")
	PullToRefreshBase.OnRefreshListener<ListView> usedredpacketListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Same flow as the unused tab, with STATUS_USED and the used list and adapter.
			if(mUsedAdapter != null && mUsedAdapter.getCount() > 0 && used_redpacket_Lv != null){
				used_redpacket_Lv.getRefreshableView().setSelection(0);
			}
			recycleData(used_redpacket_List);
			httpGetRedPacketList(STATUS_USED, 1, 10);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			int pageNo = mUsedAdapter.getCount()/10+1;
			httpGetRedPacketList(STATUS_USED, pageNo, 10);
		}
	};
	
	@SuppressWarnings("rawtypes")
	PullToRefreshBase.OnRefreshListener<ListView> expiredredpacketListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Same flow as the unused tab, with STATUS_EXPIRED and the expired list and adapter.
			if(mExpiredAdapter != null && mExpiredAdapter.getCount() > 0 && expired_redpacket_Lv != null){
				expired_redpacket_Lv.getRefreshableView().setSelection(0);
			}
			recycleData(expired_redpacket_List);
			httpGetRedPacketList(STATUS_EXPIRED, 1, 10);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			int pageNo = mExpiredAdapter.getCount()/10+1;
			httpGetRedPacketList(STATUS_EXPIRED, pageNo, 10);
		}
	};
	 
	 private void setTextColor(int position) {
		 // Every tab is first reset to gray and then only the tab at position is made red; a
		 // position outside 0 to 2 leaves all three gray.
		 redpacket_Rbtn.setTextColor(getResources().getColor(R.color.redpacket_text_tab_gray));
		 used_redpacket_Rbtn.setTextColor(getResources().getColor(R.color.redpacket_text_tab_gray));
		 expired_redpacket_Rbtn.setTextColor(getResources().getColor(R.color.redpacket_text_tab_gray));
		 
		 if(position == 0){
			 redpacket_Rbtn.setTextColor(getResources().getColor(R.color.redpacket_text_tab_red));
		 }else if (1 == position) {
			 used_redpacket_Rbtn.setTextColor(getResources().getColor(R.color.redpacket_text_tab_red));
		 }else if (2 == position) {
			 expired_redpacket_Rbtn.setTextColor(getResources().getColor(R.color.redpacket_text_tab_red));
		 }
	 }

	 /**
	  * 初始化ListView
	  * 
	  */
	private void initListView() {
		mListView_List = new ArrayList<PullToRefreshListView>();

	    // One params object is shared by all three list views.
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		noused_redpacket_Lv = new PullToRefreshListView(this);
		noused_redpacket_Lv.setLayoutParams(params);
		// Pull-up loading starts off; further pages come from scroll loading, and refreshData
		// turns pull loading on or off from hasMoreData after each reply.
		noused_redpacket_Lv.setPullLoadEnabled(false);
		noused_redpacket_Lv.setScrollLoadEnabled(true);

		used_redpacket_Lv = new PullToRefreshListView(this);
		used_redpacket_Lv.setLayoutParams(params);
		used_redpacket_Lv.setPullLoadEnabled(false);
		used_redpacket_Lv.setScrollLoadEnabled(true);

		expired_redpacket_Lv = new PullToRefreshListView(this);
		expired_redpacket_Lv.setLayoutParams(params);
		expired_redpacket_Lv.setPullLoadEnabled(false);
		expired_redpacket_Lv.setScrollLoadEnabled(true);
 
		// The order of adding sets the pager page index for each tab.
		mListView_List.add(noused_redpacket_Lv);
		mListView_List.add(used_redpacket_Lv);
		mListView_List.add(expired_redpacket_Lv);

	}

	private void initData() {
		noused_redpacket_List = new ArrayList<RedPacketInfoBean>();
		used_redpacket_List = new ArrayList<RedPacketInfoBean>();
		expired_redpacket_List = new ArrayList<RedPacketInfoBean>();

		// The last argument is the same 1 to 3 status as the tab's STATUS_ constant.
		mNoUsedAdapter = new RedPacketListAdapter(this, noused_redpacket_List,1);
		mUsedAdapter = new RedPacketListAdapter(this, used_redpacket_List,2);
		mExpiredAdapter = new RedPacketListAdapter(this, expired_redpacket_List,3);

		noused_redpacket_Lv.getRefreshableView().setAdapter(mNoUsedAdapter);
		used_redpacket_Lv.getRefreshableView().setAdapter(mUsedAdapter);
		expired_redpacket_Lv.getRefreshableView().setAdapter(mExpiredAdapter);

		// Only the unused tab is loaded at start, through this pull-down refresh; the other two
		// tabs load when first selected.
		noused_redpacket_Lv.doPullRefreshing(true, 0);

	} 
	
/**
 * 刷新数据
  * 
 * @param mListView
 * @param mAdapter
 * @param mlist
 * @param style
 * @param isFirstGetData
 */
	private void refreshData(PullToRefreshListView mListView,RedPacketListAdapter mAdapter,List<RedPacketInfoBean> mlist,int style,boolean isFirstGetData){
		LogUtils.v(TAG, "======hasMoreData======>"+hasMoreData);
		LogUtils.v(TAG, "======style======>"+style);
		// Each branch ends both refresh animations so the list is not left spinning, whichever way
		// the pull started.
		switch (style) {
		
		case NET_ERROR:
			LogUtils.v(TAG, "==NET_ERROR==>");
			//各种错误
			mListView.onPullDownRefreshComplete();
			mListView.onPullUpRefreshComplete();
			mListView.setNetworkError();
			break;
			
		case DATA_EMPTY:
			LogUtils.v(TAG, "==DATA_EMPTY==>");
			mListView.onPullDownRefreshComplete();
			mListView.onPullUpRefreshComplete();
			// isFirstGetData is true once this tab has had a reply with "rows", so an empty reply
			// after earlier data shows no more data, while an empty reply before any data shows
			// the not-available state.
			if (isFirstGetData) {
				mListView.setHasNoMoreData();
			} else {
				mListView.setNotNavilableData();
			}
			break;
			
		case DATA_FAILED:
			LogUtils.v(TAG, "==DATA_FAILED==>");
			mListView.onPullDownRefreshComplete();
			mListView.onPullUpRefreshComplete();
			mListView.setNetworkError();
			break;
			
		case DATA_SUCCESS:
			// mCurrentList was set by mUIhandler from this reply, so the new page is appended
			// behind the rows already shown.
			mAdapter.appendList(mCurrentList);
			mListView.onPullDownRefreshComplete();
			mListView.onPullUpRefreshComplete();
			// Example: a 7-row page gives hasMoreData false, so the list shows the end of data.
			mListView.setHasMoreData(hasMoreData);
			LogUtils.v(TAG, "==DATA_SUCCESS==>");
			break;
		}
		// Runs for every style.
		mListView.setPullLoadEnabled(hasMoreData);
	}
	
	/**
	 * @param status (1.未使用 2.已使用 3.过期)
	 * @param pageNo
	 * @param pageSize
	 */
	private void httpGetRedPacketList(final int status, int pageNo, int pageSize) {
		// hasMoreData is one field shared by all three tabs. It is reset here on every request; the
		// handler sets it from each reply's arg2 before refreshData. A network error leaves it true.
		hasMoreData = true;
		// Numbers are sent as strings; the helper builds the parameter map from the user id kept
		// by init.
		HashMap<String, String> params = RequestParamsHelper.getRedPacketList(userId,
				status+"", pageNo+"", pageSize+"");
		System.out.println("获取的红包=="+params.toString());
		
		String url = "http://api.shop.example/?act=users&op=getMemberBonusList";
		
		System.out.println("获取的红包Url=="+url);
		EncryptGetRequest request = new EncryptGetRequest(url,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message msg = mUIhandler.obtainMessage();
						// what carries the list status (1 to 3) and arg1 the result style, so one
						// handler can route any reply to the right tab. If the reply is null, or
						// "sta" or "data" cannot be read, arg1 stays DATA_FAILED. arg2 carries this
						// reply's paging flag and obj its parsed page.
						msg.what = status;
						msg.arg1 = DATA_FAILED;
						boolean more = true;
						if (response != null) {
							LogUtil.v(TAG, "response=>" + response.toString());
							try {
								String sta = response.getString("sta");
								// Only "1" counts as success; any other value is DATA_FAILED and
								// shows the server's "msg" text once as a toast.
								if ("1".equals(sta)) {
									JSONObject data = response.getJSONObject("data");
									if (data != null && data.has("rows")) {
										// mCurrentList holds only the last handled page,
										// already appended to its tab's adapter.
										if(mCurrentList!=null){
											mCurrentList.clear();
											mCurrentList=null;
										}
										//标记该列表已成功获取过数据
										isFirstGetData(status);
										List<RedPacketInfoBean> pageList = RedPacketInfoBean.parseList(data);
										msg.obj = pageList;
										LogUtils.v(TAG, "mCurrentList=====>"+pageList.size());
										// A full page of 10 leaves more true; 9 rows or fewer sets
										// arg2 to 0.
										if(pageList.size() < PAGE_SIZE ){
											more = false;
										}
										msg.arg1 = DATA_SUCCESS;
									} else {
										// An empty result also ends paging, so pull loading is
										// turned off for that tab.
										msg.arg1 = DATA_EMPTY;
										more = false;
									}
								} else {
									msg.arg1 = DATA_FAILED;
									// If "msg" is missing, getString throws and the catch below
									// runs; arg1 is already DATA_FAILED, so the tab still shows an
									// error.
									String errormsg = response.getString("msg");
									if (errormsg != null) {
										ToastUtils.showOnceToast(RedPacketListActivity.this, errormsg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						msg.arg2 = more ? 1 : 0;
						mUIhandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = mUIhandler.obtainMessage();
						msg.what = status;
						msg.arg1 = NET_ERROR;
						// 1 keeps hasMoreData true, so the tab can still page after a network
						// error.
						msg.arg2 = 1;
						mUIhandler.sendMessage(msg);
						LogUtil.v(TAG, "VolleyError=>" + error.getMessage());

					}
				});

		// Nothing is sent until the request is added to the application's shared queue.
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}
	
	/**
	 * 标记对应列表的数据已成功获取过
	 * @param status
	 */
	private void isFirstGetData(int status) {
		// A status outside 1 to 3 sets no flag.
		switch (status) {
		case STATUS_NO_USED:
			isFirstGetNoUsed=true;
			break;
		case STATUS_USED:
			isFirstGetUsed=true;
			break;
		case STATUS_EXPIRED:
			isFirstGetExpired=true;
			break;
		default:
			break;
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler mUIhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			int status = msg.what;
			int style=msg.arg1;
			// The shared fields are filled from the Message before routing, because refreshData
			// reads hasMoreData and mCurrentList instead of taking them as arguments.
			hasMoreData = msg.arg2 == 1;
			// obj is a page list only for DATA_SUCCESS and is left unset otherwise; refreshData
			// reads it only in that branch.
			mCurrentList = (List<RedPacketInfoBean>) msg.obj;
			// A what value outside 1 to 3 matches no case and the reply is dropped.
			switch (status) {
			
			case STATUS_NO_USED:
				LogUtils.v(TAG, "==status==>STATUS_NO_USED");
				refreshData(noused_redpacket_Lv,mNoUsedAdapter,noused_redpacket_List,style,isFirstGetNoUsed);
				break;
			
            case STATUS_USED:
            	LogUtils.v(TAG, "==status==>STATUS_USED");
            	refreshData(used_redpacket_Lv,mUsedAdapter,used_redpacket_List,style,isFirstGetUsed);
				break;
				
            case STATUS_EXPIRED:
            	LogUtils.v(TAG, "==status==>STATUS_EXPIRED");
				refreshData(expired_redpacket_Lv,mExpiredAdapter,expired_redpacket_List,style,isFirstGetExpired);
				break;
			}
			
			
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the last handled page and each tab's list; recycleData skips a null list, which
		// covers the case where init never made the lists.
		recycleData(mCurrentList);
		
		recycleData(noused_redpacket_List);
		recycleData(expired_redpacket_List);
		recycleData(used_redpacket_List);
	}
	
	private void recycleData(List<RedPacketInfoBean> mlist){
		if(mlist != null){
			mlist.clear();
		}
	}
}
