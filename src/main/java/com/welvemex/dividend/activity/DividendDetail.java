/*
 * Screen that shows one dividend entry. onCreate binds the views, wires the back button, then
 * reads status, id and userId from the Intent and requests that entry's detail. The Volley
 * callbacks only forward to a Handler: what 1 carries the JSON reply and what 3 marks an error.
 * The handler parses the reply into DividendDetailBean and binds it through goBoundary. Which rows
 * goBoundary shows depends on the status from the Intent, not on the reply.
 */
package com.welvemex.dividend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.dividend.bean.DividendDetailBean;

import java.util.HashMap;

import org.json.JSONObject;

public class DividendDetail extends BaseActivity {
	private LinearLayout back_Iv;// 返回按钮
	private TextView title_tv;
	private TextView join_state_tv,join_person_tv,gold_number_tv,share_money_tv,share_time_tv,join_time_tv;
	private String Status,id,userId;
	private RelativeLayout share_money_Rlv,share_time_Rlv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dividend_detail);
		// Views must be found before setListener and init, since both use the fields set here.
		findViewById();
		setListener();	
		init();
	}
	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		title_tv = (TextView)findViewById(R.id.title_Tv);
		join_state_tv = (TextView)findViewById(R.id.join_state_tv);
		join_person_tv = (TextView)findViewById(R.id.join_person_tv);
		gold_number_tv = (TextView)findViewById(R.id.gold_number_tv);
		share_money_tv = (TextView)findViewById(R.id.share_money_tv);
		share_time_tv = (TextView)findViewById(R.id.share_time_tv);
		join_time_tv = (TextView)findViewById(R.id.join_time_tv);
		back_Iv = (LinearLayout)findViewById(R.id.back_Iv);
		share_money_Rlv = (RelativeLayout)findViewById(R.id.share_money_Rlv);
		share_time_Rlv = (RelativeLayout)findViewById(R.id.share_time_Rlv);
	}
	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(new View.OnClickListener() {//返回按钮监听事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		Intent intent = getIntent();
		// If the status extra is missing, goBoundary's status.equals throws inside the handler's
		// try and ends as the network-error toast.
		Status = intent.getStringExtra("status");
		id = intent.getStringExtra("id");
		userId = intent.getStringExtra("userId");
		requestDetail();
		
	}
	/**
	 * 详细信息的请求
	 */
	private void requestDetail(){
		HashMap<String, String> params = RequestParamsHelper.getDividendListDetail(userId,id);
		EncryptGetRequest request = new EncryptGetRequest("http://api.coupon-service.example/?act=gold&op=bonusDetail",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The whole reply is passed as obj; parsing waits for the handler so views
						// are only touched there.
						Message mes = new Message();
						mes.obj = response;
						mes.what = 1;
						handler.sendMessage(mes);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}
	/**
	 * 数据绑定
	 */
	private void goBoundary(DividendDetailBean dBean,String status){
		// Status "3" shows the waiting count and hides the money and time rows; "4" colours the
		// state green and fills money and time; "2" colours it red and hides the money, time and
		// waiting rows; any other value leaves the layout as inflated.
		if(status.equals("3")){
			
			join_state_tv.setText(dBean.getJoin_state());
			join_person_tv.setText("等待人数"+dBean.getJoin_person());
			gold_number_tv.setText(dBean.getGold_number());
			join_time_tv.setText("参加时间 "+dBean.getJoin_time());
			
			share_money_Rlv.setVisibility(View.GONE);
			share_time_Rlv.setVisibility(View.GONE);
			
		}else if(status.equals("4")){
			
			join_state_tv.setText(dBean.getJoin_state());
			join_state_tv.setTextColor(Color.parseColor("#8ACD49"));
			share_money_tv.setText(dBean.getShare_money());
			share_time_tv.setText(dBean.getShare_time());
			gold_number_tv.setText(dBean.getGold_number());
			join_time_tv.setText("参加时间 "+dBean.getJoin_time());
			join_person_tv.setVisibility(View.GONE);
			
		}else if(status.equals("2")){
			join_state_tv.setText(dBean.getJoin_state());
			join_state_tv.setTextColor(Color.parseColor("#FF5252"));
			gold_number_tv.setText(dBean.getGold_number());
			join_time_tv.setText("参加时间 "+dBean.getJoin_time());
			share_money_Rlv.setVisibility(View.GONE);
			share_time_Rlv.setVisibility(View.GONE);
			join_person_tv.setVisibility(View.GONE);
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					jsonObject.getString("msg");
					// A reply whose sta is not "1" binds nothing and shows no toast.
					if(sta.equals("1")){
						DividendDetailBean dbean = DividendDetailBean.parse(jsonObject);
						goBoundary(dbean, Status);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showLongToast(DividendDetail.this, "网络请求错误");
				}
				break;
			// Sent by the Volley error listener.
			case 3:
				ToastUtils.showLongToast(DividendDetail.this, "网络请求错误");
				break;
			default:
				break;
			}
		};
	};
}
