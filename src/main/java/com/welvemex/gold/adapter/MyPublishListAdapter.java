/*
 * Shows the user's own published gold trades and lets them withdraw open ones. When a row's status
 * text equals "撤销", getExView turns the status view into a button that opens a confirmation
 * dialog. Any other status shows as plain text, and tapping it only shows a toast. Confirming
 * calls doGoldTradeCancel, which sends an encrypted GET with the stored user id and the trade's
 * gd_id. A reply whose "sta" is "1" posts message 276 to the handler, which asks
 * PublishMyNeedsActivity to reload the list.
 */
package com.welvemex.gold.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.activity.PublishMyNeedsActivity;
import com.welvemex.gold.bean.MyPublishListBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币交易界面,‘我的发布’列表Adapter
 * 
 */
public class MyPublishListAdapter extends AdapterBase<MyPublishListBean>{
	protected Context mContext;	
	MyPublishListHolder holder = null;
	/**
	 * Holds the most recently created confirmation dialog; both button listeners dismiss whichever
	 * dialog this field points to when they run.
	 */
	private AlertDialog bindingDialog = null;

	public MyPublishListAdapter(Context context){
		this.mContext = context;
	}	
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final MyPublishListBean myPublishListBean = getList().get(position);
		
		if(convertView != null){
			holder =(MyPublishListHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gold_trade_mypublish_details, null);
			holder = new MyPublishListHolder();
			holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tv_gold_num = (TextView) convertView.findViewById(R.id.tv_gold_num);
			holder.tv_total_money = (TextView) convertView.findViewById(R.id.tv_total_money);
			holder.tv_status_text = (TextView) convertView.findViewById(R.id.tv_status_text);
			holder.tv_status_text.setTag(position);
			convertView.setTag(holder);
		}
		
		holder.tv_add_time.setText(StringUtils.checkIsNull(myPublishListBean.getAdd_time()));
		holder.tv_gold_num.setText(StringUtils.checkIsNull(myPublishListBean.getGold_num()));
		holder.tv_total_money.setText(StringUtils.checkIsNull(myPublishListBean.getTotal_money()));
		String status_text = myPublishListBean.getStatus_text();
		//如果显示“撤销”字样，则显示撤销按钮；否则显示状态
		if (status_text.equals("撤销") && !status_text.equals("已撤销") && !status_text.equals("已成交")) {
			holder.tv_status_text.setText(StringUtils.checkIsNull(status_text));
			holder.tv_status_text.setBackgroundResource(R.drawable.buy_btn_gold_transaction);
			
			//撤销按钮监听
			holder.tv_status_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Values are read from this row's bean at click time, so the dialog describes
					// the trade the user tapped.
					final String gd_id = myPublishListBean.getGd_id();
					String gold_num = myPublishListBean.getGold_num();
					String total_money = myPublishListBean.getTotal_money();
					showCancelDialog(gd_id,gold_num,total_money);//显示是否确定撤销的Dialog
				}
			});
		}else {
			holder.tv_status_text.setText(StringUtils.checkIsNull(status_text));
			// Resource 0 clears the background. A listener is set in this branch too, so a
			// recycled view that used to be cancellable no longer opens the dialog.
			holder.tv_status_text.setBackgroundResource(0);
			holder.tv_status_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils.showOnceToast(mContext, "抱歉，该笔交易已失效");
				}
			});
		}
		return convertView;
	}
	
	
	private class MyPublishListHolder{
	    private TextView tv_add_time;
	    private TextView tv_gold_num;
	    private TextView tv_total_money;
	    private TextView tv_status_text;
	}
	@Override
	public void appendToList(List<MyPublishListBean> list) {
		super.appendToList(list);
	}
	
	/**
	 * 显示是否确定撤销Dialog
	 * @param gold_num 购买的金币数量
	 * @param total_money 交易面值
	 */
	private void showCancelDialog(final String gd_id,String gold_num, String total_money) {
		// The custom layout is set on the dialog window after show(), and the text and buttons
		// below are then looked up by id inside that layout.
		bindingDialog = new AlertDialog.Builder(mContext).create();
		bindingDialog.show();
		bindingDialog.getWindow().setContentView(R.layout.dialog_my_publish_cancel);
		//交易信息
		TextView dialog_modified_Tv = (TextView) bindingDialog.getWindow().findViewById(R.id.dialog_modified_Tv);
		// For example, gold_num "100" and total_money "50" produce "金币数量100,交易价格50".
		dialog_modified_Tv.setText("金币数量"+gold_num+",交易价格"+total_money);
		//取消按钮
		bindingDialog.getWindow().findViewById(R.id.dialog_cancel_btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingDialog.dismiss();
			}
		});
		//确定按钮
		bindingDialog.getWindow().findViewById(R.id.dialog_ok_btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//撤销交易
				doGoldTradeCancel(gd_id);
				// The cancel request runs asynchronously, so the dialog closes right away without
				// waiting for the server's reply.
				bindingDialog.dismiss();
			}
		});
	}
	
	/**
	 * 金币交易--我的发布
	 * --用户撤销发布的交易
	 * */
	private void doGoldTradeCancel(String gd_id) {
		// The logged-in user comes from stored preferences; its id is sent together with gd_id.
		User  user = PreferencesUtils.getUserInfo(mContext);
		String userId = user.id;
		
		HashMap<String, String> params = RequestParamsHelper.getGoldTradePublishCancel(userId, gd_id);
		EncryptGetRequest request = new EncryptGetRequest("http://api.example/?act=gold&op=goldDealCancel", 
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								// Only a "sta" of "1" counts as success; any other value shows the
								// server's "msg" as a toast. A missing key throws a JSONException,
								// which is only printed.
								if (response.getString("sta").equals("1")) {
									//撤销成功，去更新列表
									Message mes = new Message();
									mes.what = 276;
									// The refresh goes through the handler under code 276 instead
									// of being called directly from the response callback.
									handler.sendMessage(mes);
								}else {
									String msg = response.getString("msg");
									ToastUtils.showOnceToast(mContext, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged, and the user sees no message.
						LogUtils.e("MyPublishListAdapter",
								"VolleyError: "
										+ error.toString());
					}
				});
		// 缓存的标记，用于一个类中所有请求的取消
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}
	
	/**
	 * 撤销成功后刷新列表
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only code 276 triggers the reload; every other code is ignored.
			switch (msg.what) {
			case 276:
				PublishMyNeedsActivity.doRefreshListView();
				break;
			default:
				break;
			}
		};

	};
}
