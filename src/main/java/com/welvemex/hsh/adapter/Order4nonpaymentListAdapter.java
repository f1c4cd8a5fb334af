/*
 * Binds unpaid orders to rows showing the image, activity name, payable price and coupon count,
 * and sets the row state from two string codes. A status of "-6" shows the "nullity" label,
 * disables the row and, for an activity_sta of "1", hides the pay button. A different activity_sta
 * shows a grey "活动过期" button. A separate delete flow runs in three steps: dialog() asks for
 * confirmation, the positive button starts Nonpayment4DellAsyncTask with order_delURL, and on a
 * "key" of "1" the task removes the list entry at index and refreshes the list. Both order_delURL
 * and index are adapter fields read when the task runs and finishes.
 */
package com.welvemex.hsh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Order4ManagerListInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Order4nonpaymentListAdapter extends AdapterBase<Order4ManagerListInfo> {

	private Context context;
	private String userId, userName;
	private Button curButton;
	/**
	 * Position of the entry removed from the list when a delete succeeds; it is read at the moment
	 * the response arrives.
	 */
	private int index;

	/**
	 * URL passed to the delete task when the user confirms.
	 */
	private String order_delURL;
	/**
	 * Overwritten on every bind, so it holds the id of the row bound most recently, not of any
	 * chosen row.
	 */
	private String order_Id;

	private LayoutInflater layoutInflater;
	private View v;
	private float xFirst;
	private float xLast;

	private BitmapUtils mBitMapUtils;
	private BitmapDisplayConfig mBigPicDisplayConfig;

	public Order4nonpaymentListAdapter(Context ctx) {
		context = ctx;
		layoutInflater = LayoutInflater.from(ctx);

	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		this.v = convertView;
		ViewHolder viewHolder;

		// Inflation and view lookup happen only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.order4nonpayment_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.orderName = (TextView) convertView
					.findViewById(R.id.ordertitle_nonpayment);
			viewHolder.showPic_nonpayment = (ImageView) convertView
					.findViewById(R.id.showPic_nonpayment);
			viewHolder.totalPrice = (TextView) convertView
					.findViewById(R.id.totalPrice_nonpayment);
			viewHolder.totalCouponCount = (TextView) convertView
					.findViewById(R.id.totalCouponCount);
			viewHolder.pay_bt = (Button) convertView
					.findViewById(R.id.pay_bt);
			viewHolder.nullity = (TextView) convertView
					.findViewById(R.id.nullity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Order4ManagerListInfo order4ManagerListInfo = getList().get(position);
		order_Id = order4ManagerListInfo.getOrder_id();
		if(order4ManagerListInfo.getImg() !=null){
			String imgUrl = order4ManagerListInfo.getImg();
			// Created directly from the context on the first row with an image, and reused
			// afterwards.
			if (mBitMapUtils == null) {
				mBitMapUtils = new BitmapUtils(context);
			}
			mBigPicDisplayConfig = new BitmapDisplayConfig();
			mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			mBigPicDisplayConfig
					.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
	         mBitMapUtils.display(viewHolder.showPic_nonpayment,imgUrl, mBigPicDisplayConfig);
		}
		
		viewHolder.orderName.setText(order4ManagerListInfo.getActivity_name());
		viewHolder.totalPrice
				.setText(order4ManagerListInfo.getPayable_price());
		viewHolder.totalCouponCount.setText("共含"
				+ order4ManagerListInfo.getSum() + "张券");

		// A null status throws NullPointerException here. Enabled state and label visibility are
		// set in both branches so recycled rows do not keep a previous order's state.
		if (order4ManagerListInfo.getStatus().equals("-6")) {
			viewHolder.nullity.setVisibility(View.VISIBLE);
			convertView.setEnabled(false);
		} else {
			viewHolder.nullity.setVisibility(View.GONE);
			convertView.setEnabled(true);

		}


		// Compared to "1" without a null check, like the status above. In the "1" case only, a
		// "-6" order hides the button. Otherwise the button is always shown, even for a "-6"
		// order.
		if (order4ManagerListInfo.getActivity_sta().equals("1")) {
			if (order4ManagerListInfo.getStatus().equals("-6")) {
				viewHolder.pay_bt.setVisibility(View.GONE);
			} else {
				viewHolder.pay_bt.setVisibility(View.VISIBLE);
			}
			
			viewHolder.pay_bt.setText("待付款");
			// Clears the background so a recycled button does not keep the expired-activity
			// drawable from an earlier bind.
			viewHolder.pay_bt.setBackgroundDrawable(null);
			viewHolder.pay_bt.setTextColor(Color.parseColor("#FF0000"));
			
		} else {
			viewHolder.pay_bt.setVisibility(View.VISIBLE);
			viewHolder.pay_bt.setText("活动过期");
			viewHolder.pay_bt.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.bt_activefinished));
			viewHolder.pay_bt.setTextColor(Color.parseColor("#999999"));
		}

		return convertView;
	}

	// 删除确认对话框
	protected void dialog() {
		// Builds a two-button confirmation: "删除" starts the deletion and "取消" only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除此吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("删除", new PositiveButtonListener());
		builder.setNegativeButton("取消", new NegativeButtonListener());
		builder.create().show();
	}

	class PositiveButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A new task is built for each confirmation because an AsyncTask instance can be
			// executed only once.
			Nonpayment4DellAsyncTask async = new Nonpayment4DellAsyncTask();
			async.execute(order_delURL);
			dialog.dismiss();

		}
	}

	class NegativeButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	}

	private void getDelUrl(String order_id) {
		System.out.println(order_delURL);
	}

	private class ViewHolder {
		TextView orderName;
		ImageView showPic_nonpayment;
		TextView totalPrice;
		TextView totalCouponCount;
		TextView nullity;
		Button pay_bt;
	}

	class Nonpayment4DellAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Issues a GET to params[0] and keeps the body only for HTTP 200. Any other status, or
			// any exception, which is swallowed, yields null.
			HttpGet httpGet = new HttpGet(params[0]);
			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {

			} finally {
				// Runs on both success and failure so the client's connections are released.
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null or empty result, from a failed request or a non-200 status, shows the network
			// toast.
			if (result != null && result.length() > 0) {
				System.out.println(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when "key" or "error_msg" is missing; the
					// catch below only prints the trace, so no toast and no removal follow.
					String key = jsonObject.getString("key");
					String error_msg = jsonObject.getString("error_msg");

					if (key != null && key.equals("1")) {

						// Runs on the UI thread, so the list change and the refresh happen
						// together. It relies on index still naming the same entry as when
						// deletion began.
						getList().remove(index);
						Order4nonpaymentListAdapter.this.notifyDataSetChanged();
					} else {
						// A failure with an empty or missing-text error_msg ends silently, with no
						// toast.
						if (error_msg != null && !error_msg.equals("")) {
							Toast.makeText(
									context.getApplicationContext(),
									error_msg,
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context.getApplicationContext(),
						"请检查网络，谢谢",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
