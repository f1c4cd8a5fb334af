/*
 * Shows orders awaiting payment, each with a pay button and a cancel button. getExView binds a
 * row, copies the order's fields into instance fields, and sets up the nested goods list and its
 * click-through to order details. The red button starts PayStoreOrderActivity for a result. The
 * gray button opens a bottom dialog that stores the chosen reason in a static field. Confirming
 * sends a change-state request through the app's Volley queue with the member name read from
 * preferences at construction. On success the request asks WaitPayOrderFragment to refresh its
 * list.
 */
package com.welvemex.storeorder.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ChildLiistView;
import com.welvemex.coupon.activity.R;
import com.welvemex.storeorder.activity.PayStoreOrderActivity;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.storeorder.fragment.WaitPayOrderFragment;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitPayOrderAdapter extends AdapterBase<StoreOrderBean> {

	private Context mContext;
	/**
	 * Read once from preferences; its username becomes member_name for every cancel request this
	 * adapter sends.
	 */
	private User userInfo;

	public WaitPayOrderAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		// A stored user must exist here, since its username is read straight away.
		userInfo = PreferencesUtils.getUserInfo(mContext);
		member_name = userInfo.username;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_store_all_order, null);
			holder = new ViewHolder();
			holder.tv_store_names = (TextView) convertView.findViewById(R.id.tv_store_names);
			holder.tv_store_order_state = (TextView) convertView.findViewById(R.id.tv_store_order_state);
			holder.tv_store_order_info = (TextView) convertView.findViewById(R.id.tv_store_order_info);
			holder.btn_store_do_gray = (Button) convertView.findViewById(R.id.btn_store_do_gray);
			holder.btn_store_do_red = (Button) convertView.findViewById(R.id.btn_store_do_red);
			holder.store_goods_Lv = (ChildLiistView) convertView.findViewById(R.id.store_goods_Lv);
			holder.rlt_btn_area = (RelativeLayout) convertView.findViewById(R.id.rlt_btn_area);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StoreOrderBean storeOrderBean = getList().get(position);
		// These fields are overwritten on every bind, so between binds they hold whichever row was
		// bound last. For that reason the listeners read from storeOrderBean or
		// getList().get(position) instead.
		order_id = storeOrderBean.getOrder_id();
		order_sn = storeOrderBean.getOrder_sn();
		store_id = storeOrderBean.getStore_id();
		store_name = storeOrderBean.getStore_name();
		state_info = storeOrderBean.getState_info();
		goods_numbers = storeOrderBean.getGoods_numbers();
		order_amount = storeOrderBean.getOrder_amount();
		shipping_fee = storeOrderBean.getShipping_fee();
		refund_amount = storeOrderBean.getRefund_amount();
		true_name = storeOrderBean.getTrue_name();
		address = storeOrderBean.getAddress();
		tel_phone = storeOrderBean.getTel_phone();
		shipping_code = storeOrderBean.getShipping_code();
		shipping_express = storeOrderBean.getShipping_express();
		goodsMap = storeOrderBean.getGoodsMap();

		holder.tv_store_names.setText(store_name);
		holder.tv_store_order_state.setText(StringUtils.checkIsNull(state_info));
		// Same summary format as refund rows, but with a different fixed state colour.
		holder.tv_store_order_state.setTextColor(Color.parseColor("#FF7043"));
		holder.tv_store_order_info.setText("共" + StringUtils.checkIsNull(goods_numbers) + "件商品  合计：¥"
				+ StringUtils.checkIsNull(order_amount) + "（含运费¥" + StringUtils.checkIsNull(shipping_fee) + "）");

		// Unlike refund rows, the button area and both buttons are made visible and relabelled on
		// each bind, because the views come from the shared row layout.
		holder.rlt_btn_area.setVisibility(View.VISIBLE);
		holder.btn_store_do_gray.setVisibility(View.VISIBLE);
		holder.btn_store_do_gray.setText("取消订单");

		holder.btn_store_do_red.setVisibility(View.VISIBLE);
		holder.btn_store_do_red.setText("付款");
		holder.btn_store_do_red.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToPayStore(position);
			}
		});

		holder.btn_store_do_gray.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelOrderDialog(position);
			}
		});

		// Uses the order_id and goodsMap fields assigned a few lines above, so they still belong
		// to this row.
		GoodsAdapter goodsAdapter = new GoodsAdapter(mContext, goodsMap, order_id);
		holder.store_goods_Lv.setAdapter(goodsAdapter);

		// Any goods item opens details for the whole order with the same extras as in the refund
		// list.
		holder.store_goods_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, StoreOrderDetailsActivity.class);
				intent.putExtra("order_id", storeOrderBean.getOrder_id());
				intent.putExtra("order_amount", storeOrderBean.getOrder_amount());
				intent.putExtra("order_sn", storeOrderBean.getOrder_sn());
				intent.putExtra("store_id", storeOrderBean.getStore_id());
				intent.putExtra("store_name", storeOrderBean.getStore_name());
				intent.putExtra("state_info", storeOrderBean.getState_info());
				intent.putExtra("goods_numbers", storeOrderBean.getGoods_numbers());
				intent.putExtra("shipping_fee", storeOrderBean.getShipping_fee());
				intent.putExtra("refund_amount", storeOrderBean.getRefund_amount());
				intent.putExtra("true_name", storeOrderBean.getTrue_name());
				intent.putExtra("address", storeOrderBean.getAddress());
				intent.putExtra("tel_phone", storeOrderBean.getTel_phone());
				intent.putExtra("shipping_code", storeOrderBean.getShipping_code());
				intent.putExtra("shipping_express", storeOrderBean.getShipping_express());
				Bundle bundle = new Bundle();

				bundle.putSerializable("goods", storeOrderBean.getGoodsMap());

				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Re-reads the bean by position and passes only the id, store name and amount. The cast needs
	 * mContext to be a FragmentActivity, which then receives request code 212 in onActivityResult.
	 */
	protected void goToPayStore(int position) {
		Intent intent = new Intent(mContext, PayStoreOrderActivity.class);
		StoreOrderBean storeOrderBean = getList().get(position);
		intent.putExtra("order_id", storeOrderBean.getOrder_id());
		intent.putExtra("store_name", storeOrderBean.getStore_name());
		intent.putExtra("order_amount", storeOrderBean.getOrder_amount());
		((FragmentActivity) mContext).startActivityForResult(intent, 212);
	}

	private void showCancelOrderDialog(final int position) {
		// Sent as the request's state_type parameter.
		state_type = "cancel_order";
		// A new dialog is built on each tap and kept in the field. The confirm listener dismisses
		// whichever dialog that field holds when it runs.
		bindingDialog = new AlertDialog.Builder(mContext).create();
		// show() comes first so the dialog's window exists before its size, layout and gravity are
		// replaced below.
		bindingDialog.show();
		// 弹框宽度铺满屏幕
		WindowManager windowManager = bindingDialog.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = bindingDialog.getWindow().getAttributes();
		// Stretching the width to the display and setting gravity to bottom makes the dialog span
		// the screen at the bottom edge.
		lp.width = display.getWidth();
		bindingDialog.getWindow().setAttributes(lp);
		bindingDialog.getWindow().setContentView(R.layout.dialog_store_order_cancel);
		bindingDialog.getWindow().setGravity(Gravity.BOTTOM);

		TextView tv_order_id = (TextView) bindingDialog.getWindow().findViewById(R.id.tv_order_id);
		// The dialog shows the order's sn, while the cancel request sends its order_id.
		tv_order_id.setText(getList().get(position).getOrder_sn());
		RadioGroup rgp_reason = (RadioGroup) bindingDialog.getWindow().findViewById(R.id.rgp_reason);
		// cancel_state_info is static and is reset when the dialog opens. Confirming is refused
		// until a reason is picked in this dialog.
		cancel_state_info = null;
		// Maps each of four radio ids to a fixed reason text; any other id leaves the current
		// reason unchanged.
		rgp_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbt_reason1) {
					cancel_state_info = "改买其他商品";
				} else if (checkedId == R.id.rbt_reason2) {
					cancel_state_info = "改用其他配送方式";
				} else if (checkedId == R.id.rbt_reason3) {
					cancel_state_info = "从其他店铺购买";
				} else if (checkedId == R.id.rbt_reason4) {
					cancel_state_info = "其他原因";
				}
			}
		});

		bindingDialog.getWindow().findViewById(R.id.dialog_cancel_order_ok_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a reason a toast is shown and the dialog stays open.
						if (cancel_state_info == null) {
							ToastUtils.showOnceToast(mContext, "请选择取消原因");
							return;
						}
						// 取消弹框所属那一行的订单
						httpCancelOrder(member_name, state_type, getList().get(position).getOrder_id(),
								cancel_state_info);
						// The dialog closes as soon as the request is queued. The result toast
						// arrives later, from the async response.
						bindingDialog.dismiss();
					}
				});

	}

	/**
	 * Builds the request parameters through RequestParamsHelper and sends them as an
	 * EncryptGetRequest. A response whose "sta" is "1" counts as success. Any other value shows
	 * the server's "msg". A missing key throws JSONException, which is only printed. A network
	 * failure shows the shared network_error string.
	 */
	protected void httpCancelOrder(final String member_name, final String state_type, final String order_id,
			final String cancel_state_info) {
		HashMap<String, String> params = RequestParamsHelper.CancelOrderParams(member_name, state_type, order_id,
				cancel_state_info);
		String url = "http://mall.example/phone_api/index.php?act=order&op=change_state";

		EncryptGetRequest request = new EncryptGetRequest(url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// "sta" is compared as a string, so a response holding a number there never
					// matches.
					if (response.getString("sta").equals("1")) {
						ToastUtils.showOnceToast(mContext, "订单取消成功！");
						// The refresh goes through a static method on the fragment, not through
						// this adapter's own list.
						WaitPayOrderFragment.doRefreshListView();
					} else {
						ToastUtils.showOnceToast(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showOnceLongToast(mContext, mContext.getResources().getString(R.string.network_error));
			}
		});
		// The adapter itself is passed along with the request to the application-wide queue.
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	private static final class ViewHolder {

		TextView tv_store_names;
		TextView tv_store_order_state;
		ChildLiistView store_goods_Lv; // 商品列表

		TextView tv_store_order_info;
		RelativeLayout rlt_btn_area;

		Button btn_store_do_gray;
		Button btn_store_do_red;

	}

	/**
	 * A copy of the last-bound row's order fields, rewritten on each getExView call.
	 */
	private String order_id;
	private String order_sn;
	private String store_id;
	private String store_name;
	private String state_info;
	private String goods_numbers;
	private String order_amount;
	private String shipping_fee;
	private String refund_amount;
	private String true_name;
	private String address;
	private String tel_phone;
	private String shipping_code;
	private String shipping_express;
	private String state_type;
	private HashMap<String, List<StoreOrderBean.Goods>> goodsMap;

	/**
	 * The most recently opened cancel dialog.
	 */
	private AlertDialog bindingDialog;
	private String member_name;
	private static String cancel_state_info;

}
