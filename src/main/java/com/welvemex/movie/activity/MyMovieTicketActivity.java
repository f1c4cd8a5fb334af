/*
 * Lists the signed-in user's movie ticket orders in a pull-to-refresh list, ten per page. Each
 * refresh or load-more calls requestCommentDate with a request type (6 for refresh, 7 for load
 * more); its response listener turns the JSON into a Message and posts it to mHandler, which
 * updates the adapter and the list's refresh and more-data state. init runs on every onResume, so
 * returning to the screen rebuilds the adapter and starts a fresh refresh. Tapping a row opens a
 * pay or detail page chosen by the order's business type and status.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.adapter.MyTicketAdapter;
import com.welvemex.movie.bean.MovieTicket;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 我的电影票
 */
public class MyMovieTicketActivity extends BaseActivity implements View.OnClickListener{

	   public static final String TAG = MyMovieTicketActivity.class.getSimpleName();
	   private LinearLayout goback_rl;
	   private TextView title;
	   /**
	    * Total order count from the latest successful response, passed to the handler as arg1.
	    */
	   private int totalNum;
	   /**
	    * Read from stored preferences in init; sent with each request and forwarded to the pay and
	    * detail pages.
	    */
	   private String userId;
       private MyTicketAdapter mAdapter;
       /**
        * Replaced by each parsed response and handed to the handler as msg.obj, which appends that
        * page to the adapter.
        */
       private List<MovieTicket> myTicketList = new ArrayList<MovieTicket>();;
       private PullToRefreshListView mPullToRefreshListView;//优化listview自定义控件
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_ticket);

			findViewById();
	        setListener();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Runs init on each resume, not only on creation, so the list is rebuilt and reloaded
			// whenever the screen comes back, e.g. from a pay page.
			init();
			MobclickAgent.onResume(this);// umeng统计
			MobclickAgent.onPageStart(TAG); 
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			MobclickAgent.onPageEnd(TAG); 
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();	
		}
		
		@Override
	    protected void findViewById() {
			goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
			title = (TextView) findViewById(R.id.title);
			mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
			// Disables pull-up loading and enables loading more when the list is scrolled to its
			// end.
			mPullToRefreshListView.setPullLoadEnabled(false);//屏蔽上提加载更多
	        mPullToRefreshListView.setScrollLoadEnabled(true);//设置滑动到底部是否加载更多
		}
		
		
		@Override
		protected void setListener() {
			title.setOnClickListener(this);
			goback_rl.setOnClickListener(this);
			mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
			mPullToRefreshListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
		}
		
		//未支付的订单进入支付页，其余进入订单详情
		AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MovieTicket mMovieTicket = mAdapter.getList().get(position);
				if("2".equalsIgnoreCase(mMovieTicket.getBusinessType())){
					if("0".equalsIgnoreCase(mMovieTicket.getStatus())){
						Intent it = new Intent(view.getContext(), GroupTicketPay.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("userId", userId);
						it.putExtra("orderId", mMovieTicket.getId());
						it.putExtra("myOrderPay", "notToast");
						startActivity(it);
					}else{
						Intent it = new Intent(view.getContext(), GroupTicketDetail.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("userId", userId);
						it.putExtra("orderId", mMovieTicket.getId());
						startActivity(it);
					}
				}else if("1".equalsIgnoreCase(mMovieTicket.getBusinessType())){
					if("0".equalsIgnoreCase(mMovieTicket.getStatus())){
						Intent it = new Intent(view.getContext(), OrderTicketPay.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("userId", userId);
						it.putExtra("orderId", mMovieTicket.getId());
						it.putExtra("myOrderPay", "notToast");
						startActivity(it);
					}else{
						Intent it = new Intent(view.getContext(), OrderTicketDetail.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("userId", userId);
						it.putExtra("orderId", mMovieTicket.getId());
						startActivity(it);
					}
				}
				
	            
			}
		};
		
		PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Jumps back to the first row before reloading so the refreshed page is shown from
				// the top.
				if (mAdapter != null && mAdapter.getCount() > 0 && mPullToRefreshListView != null) {
					mPullToRefreshListView.getRefreshableView().setSelection(0);
				}
				
				// Requests page 0 with size 10 as type 6; the handler clears the adapter for this
				// type before appending.
				requestCommentDate(6,userId,0,10);
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page from the rows already shown: 10 rows give 10/10+1 = 2 and 25 rows give
				// 25/10+1 = 3, since integer division drops the remainder.
				int pageIndex = mAdapter.getCount()/10 + 1;
				LogUtils.e(TAG,"----------"+pageIndex);
				requestCommentDate(7,userId,pageIndex,10);
			}
		};
		
		@Override
		protected void init() {
			User user = PreferencesUtils.getUserInfo(getApplicationContext());//从配置文件获取用户信息
			// userId is read again on each resume, so a change of stored user shows up on the next
			// refresh.
			userId = user.id;
			// A new adapter on each resume drops the earlier rows; doPullRefreshing then asks the
			// list to start a refresh with zero delay.
			mAdapter = new MyTicketAdapter(this);
			mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
			mPullToRefreshListView.doPullRefreshing(true, 0L);
		}
		
		/**
		 * Message codes: 1 success with arg1 the total, arg2 the request type and obj the page
		 * list; 3 network error; 32 server failure with obj the message; 34 no data.
		 */
		private Handler mHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case 1: // 成功
	                    boolean hasMoreData = true;
	                    List<MovieTicket> list = (List<MovieTicket>) msg.obj;
	                    // A refresh (type 6) replaces the rows; a load-more appends to them.
	                    if(msg.arg2 == 6)
	                      mAdapter.clear();
	                    if (msg.arg1>0){
	                    	
	                    	mAdapter.appendToList(list);
	                    	// More pages remain only when the total is at least 10 and exceeds the
	                    	// rows shown: a total of 25 with 20 shown keeps loading on, with 25
	                    	// shown it stops, and a total of 8 never loads more.
	                    	if (msg.arg1 >= 10 && msg.arg1 > mAdapter.getCount()){//拿到总数 arg1 与 界面已经显示的总数做比较
	                    		
		                        hasMoreData = true;
		                    }else{
		                    	hasMoreData = false;
		                    }
	                        
	                    } else {
	                    	hasMoreData = false;
	                    }
		                    
		                // Both completion calls run whatever the request type, so whichever
		                // indicator was active stops.
		                mPullToRefreshListView.onPullDownRefreshComplete();
		                mPullToRefreshListView.onPullUpRefreshComplete();
		                mPullToRefreshListView.setHasMoreData(hasMoreData);
	                    break;
	                case 3: // 网络错误
	                	mPullToRefreshListView.onPullDownRefreshComplete();
		                mPullToRefreshListView.onPullUpRefreshComplete();
	    				mPullToRefreshListView.setNetworkError();
	                    break;
	                case 32: // 请求失败，提示错误信息
	                	mPullToRefreshListView.onPullDownRefreshComplete();
		                mPullToRefreshListView.onPullUpRefreshComplete();
	                	 String errorMsg = (String) msg.obj;
	                	 // An empty or null message shows no toast.
	                	 if (!StringUtils.isEmpty(errorMsg))
	                		 ToastUtils.showOnceToast(getApplicationContext(),errorMsg);
	                    break;
	                case 34: // 没有数据
	                	mPullToRefreshListView.onPullDownRefreshComplete();
	                	mPullToRefreshListView.onPullUpRefreshComplete();
	                	// An empty result clears all rows only for a refresh; a load-more keeps them.
	                	if(msg.arg2 != 7)
	                	  mAdapter.clear();
	                	mPullToRefreshListView.setHasMoreData(false);
	                	mPullToRefreshListView.setNotNavilableData();
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
		
	    
	    /**
	     * rueqestType is final so the anonymous listener can copy it into the message; page and
	     * pageSize go out as the curpage and pageSize strings.
	     */
	    private void requestCommentDate(final int rueqestType,String userId,int page,int pageSize) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("userId", userId);
	        params.put("publisher", "1");
	        params.put("curpage",page+"");
	        params.put("pageSize", pageSize+"");
	        EncryptAndDecryptGetRequest reqGet = new EncryptAndDecryptGetRequest("http://api.cinema-app.example/?act=movie&op=get_order_list", params,
	                new Response.Listener<JSONObject>() {
	                    @Override
	                    public void onResponse(JSONObject response) {
	                      try {
	                    	  if (response != null) {
	                    		  Message msg = Message.obtain();
	                    		  // Set before branching so a no-data message (34) also carries
	                    		  // the request type the handler checks before clearing.
	                    		  msg.arg2 = rueqestType;
	                    		  
	                          	  // A missing msg, sta, data or total key throws JSONException,
	                          	  // and a non-numeric total makes parseInt throw; either is caught
	                          	  // below and printed, and no message reaches the handler.
	                          	  String errorMsg = response.getString("msg");
	                              // sta "1" with rows is success, "1" with no rows or "0" is no
	                              // data, and any other value is a failure that carries msg.
	                              if ("1".equals(response.getString("sta"))) {
	                            	  JSONObject dataObj = response.getJSONObject("data");
	                                  myTicketList = MovieTicket.parse(dataObj);
	                                  totalNum =  Integer.parseInt(dataObj.getString("total"));
	                                  if(myTicketList.size()>0){
	                                  msg.what = 1;
	                            	  msg.arg1 = totalNum;
	                            	  msg.arg2 = rueqestType;
	                            	  msg.obj = myTicketList;
	                                  }else if(myTicketList.size()==0){
	                                	  msg.what = 34;
	                                  }
	                                  

	                              }
	                               else if("0".equals(response.getString("sta"))){
	                            	   msg.what = 34;
	                              }else{
	                            	   msg.obj = errorMsg;
	                            	   msg.what = 32;
	                              }
	                              mHandler.sendMessage(msg);
	                              
	                          }
	                        
	                      } catch (Exception e) {
	                          e.printStackTrace();
	                      }
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        LogUtils.e(TAG, "VolleyError: " + error);
	                        // Every Volley error, such as a timeout or a connection failure,
	                        // becomes code 3.
	                        mHandler.sendEmptyMessage(3);
	                    }
	                });
	        BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	        // Logs the URL of the queued request.
	        LogUtils.i(TAG, reqGet.getUrl());
	    }

	    
		
		  @Override
		  public void onClick(View v) {
		   // The title is registered on this listener too, but only the back layout has a case;
		   // other ids fall to default.
		   switch (v.getId()) {
		   case R.id.goback_rl:
		    finish();
		    break;
		   default:
		    break;
		   }

		  }
}
