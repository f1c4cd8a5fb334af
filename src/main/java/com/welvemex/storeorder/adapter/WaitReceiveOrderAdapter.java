/*
 * Drives a list of orders that are waiting to be received. getExView fills each row with the store
 * name, the state text in a fixed colour, and a count and total line. It also shows a red
 * confirm-receipt button and a nested goods list. Tapping the button calls initDoReceiveDialog,
 * and its OK button calls httpDoReceive. httpDoReceive sends a change_state request with state
 * "confirm_order" and, on success, opens OrderSuccessActivity with the order's fields. Tapping any
 * goods line opens StoreOrderDetailsActivity with the same fields. member_name is fixed when the
 * adapter is built, while the per-order fields are overwritten each time a row is drawn.
 */
package com.welvemex.storeorder.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.welvemex.storeorder.activity.OrderSuccessActivity;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货的订单
 * 
 */
public class WaitReceiveOrderAdapter extends AdapterBase<StoreOrderBean> {
	/**
	 * Used to inflate rows, build intents, start activities, show toasts and create the dialog.
	 */
	private Context mContext;

	/**
	 * Read once in the constructor from the stored user's username and sent with every confirm
	 * request.
	 */
	private String member_name;// 会员名
	/**
	 * Set to "confirm_order" each time the dialog opens, and passed to httpDoReceive as the
	 * requested state change.
	 */
	private String state_type;// 状态
	private String order_id;// 订单id

	/**
	 * Only the most recently opened dialog is held here, and its two buttons dismiss it.
	 */
	private AlertDialog bindingDialog;

	/**
	 * These per-order fields and goodsMap are rewritten on every getExView call, so between calls
	 * they hold whichever row was drawn last. The click handlers read from the list or from the
	 * captured bean instead.
	 */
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
	private HashMap<String, List<StoreOrderBean.Goods>> goodsMap;

	private User userInfo;

	/**
	 * Loads the logged-in user from preferences before any row is drawn, because member_name must
	 * be ready when a confirm request is built.
	 */
	public WaitReceiveOrderAdapter(Context context) {
		this.mContext = context;

		userInfo = PreferencesUtils.getUserInfo(context);
		member_name = userInfo.username;

	}

	/**
	 * Uses the tag-based ViewHolder pattern: a new row view is inflated only when none is
	 * recycled; otherwise the holder stored in its tag is reused.
	 */
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_store_all_order, null);
			viewHolder.tv_store_names = (TextView) convertView.findViewById(R.id.tv_store_names);
			viewHolder.tv_store_order_state = (TextView) convertView.findViewById(R.id.tv_store_order_state);
			viewHolder.tv_store_order_info = (TextView) convertView.findViewById(R.id.tv_store_order_info);

			viewHolder.btn_store_do_gray = (Button) convertView.findViewById(R.id.btn_store_do_gray);
			viewHolder.btn_store_do_red = (Button) convertView.findViewById(R.id.btn_store_do_red);

			viewHolder.store_goods_Lv = (ChildLiistView) convertView.findViewById(R.id.store_goods_Lv);

			viewHolder.rlt_btn_area = (RelativeLayout) convertView.findViewById(R.id.rlt_btn_area);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the goods-list click handler below still refers to this row's order
		// after the view is recycled for another position.
		final StoreOrderBean storeOrderBean = getList().get(position);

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

		viewHolder.tv_store_names.setText(store_name);
		viewHolder.tv_store_order_state.setText(StringUtils.checkIsNull(state_info));
		viewHolder.tv_store_order_state.setTextColor(Color.parseColor("#FF5252"));

		// Joins the goods count, the order total and the shipping fee into one summary line, with
		// the fee shown in parentheses after the total.
		viewHolder.tv_store_order_info.setText("共" + StringUtils.checkIsNull(goods_numbers) + "件商品  合计：¥" + StringUtils.checkIsNull(order_amount) + "（含运费¥"
				+ StringUtils.checkIsNull(shipping_fee) + "）");

		// The button area and the red button are made visible on every bind, so a recycled row
		// always shows the confirm-receipt action.
		viewHolder.rlt_btn_area.setVisibility(View.VISIBLE);
		viewHolder.btn_store_do_red.setVisibility(View.VISIBLE);
		viewHolder.btn_store_do_red.setText("确认收货");

		// Any earlier listener on the recycled button is replaced, so the click always refers to
		// the position bound here.
		viewHolder.btn_store_do_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDoReceiveDialog(position);
			}
		});

		// A fresh GoodsAdapter is built on every bind from this row's goods map and order id.
		GoodsAdapter goodsAdapter = new GoodsAdapter(mContext, goodsMap, order_id);
		viewHolder.store_goods_Lv.setAdapter(goodsAdapter);

		viewHolder.store_goods_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The inner position parameter shadows the row position and is ignored: whichever
			// goods line is tapped, the whole order's details are opened.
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
				// The goods map travels as a Serializable under the key "goods", next to the
				// string extras above.
				bundle.putSerializable("goods", storeOrderBean.getGoodsMap());
				intent.putExtras(bundle);

				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Opens the confirmation dialog for the row at position. Nothing is sent until its OK button
	 * is pressed.
	 */
	protected void initDoReceiveDialog(final int position) {
		state_type = "confirm_order";

		// show() comes before setContentView so that the custom layout replaces the content the
		// dialog installs when it is shown, and the buttons are then looked up in that window.
		bindingDialog = new AlertDialog.Builder(mContext).create();
		bindingDialog.show();

		bindingDialog.getWindow().setContentView(R.layout.dialog_my_store_do_receive);

		// 取消
		bindingDialog.getWindow().findViewById(R.id.dialog_doreceive_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingDialog.dismiss();
			}
		});

		// 确认收货
		bindingDialog.getWindow().findViewById(R.id.dialog_doreceive_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order id is read from the list at click time, and the dialog is dismissed
				// right after the request is queued, without waiting for the reply.
				httpDoReceive(member_name, state_type, getList().get(position).getOrder_id(), position);
				bindingDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the confirm-receipt request built by RequestParamsHelper and handles the reply on the
	 * listeners below.
	 */
	protected void httpDoReceive(String member_name, String state_type, String order_id, final int position) {
		String url = "http://mall.example/phone_api/index.php?act=order&op=change_state";

		HashMap<String, String> params = RequestParamsHelper.DoReceiveOrderParams(member_name, state_type, order_id);
		final StoreOrderBean orderBean = getList().get(position);

		EncryptGetRequest sr = new EncryptGetRequest(url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// A "sta" value of "1" means success. Any other value shows the server's "msg"
					// text as a toast, and a missing key lands in the JSONException catch.
					if (response.getString("sta").equals("1")) {
						Intent intent = new Intent();

						// The row was taken from the list when the request was sent, not when
						// the response arrives.
						intent.putExtra("order_id", orderBean.getOrder_id());
						intent.putExtra("order_amount", orderBean.getOrder_amount());
						intent.putExtra("order_sn", orderBean.getOrder_sn());
						intent.putExtra("store_id", orderBean.getStore_id());
						intent.putExtra("store_name", orderBean.getStore_name());
						intent.putExtra("state_info", orderBean.getState_info());
						intent.putExtra("goods_numbers", orderBean.getGoods_numbers());
						intent.putExtra("shipping_fee", orderBean.getShipping_fee());
						intent.putExtra("refund_amount", orderBean.getRefund_amount());

						intent.putExtra("true_name", orderBean.getTrue_name());
						intent.putExtra("address", orderBean.getAddress());
						intent.putExtra("tel_phone", orderBean.getTel_phone());
						intent.putExtra("shipping_code", orderBean.getShipping_code());
						intent.putExtra("shipping_express", orderBean.getShipping_express());

						Bundle bundle = new Bundle();
						bundle.putSerializable("goods", orderBean.getGoodsMap());
						intent.putExtras(bundle);

						// On success the same extras as the details screen are passed to
						// OrderSuccessActivity instead.
						intent.setClass(mContext, OrderSuccessActivity.class);
						mContext.startActivity(intent);

					}
					else {
						ToastUtils.showOnceToast(mContext, response.getString("msg"));
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley network or server errors show the generic network_error string rather
				// than any server message.
				ToastUtils.showOnceLongToast(mContext, mContext.getResources().getString(R.string.network_error));
			}
		});

		// The request runs only once it is added to the application-wide queue, with this adapter
		// passed as the second argument.
		BaseApplication.getInstance().addToRequestQueue(sr, this);

	}

	private final static class ViewHolder {
		TextView tv_store_names;
		TextView tv_store_order_state;
		TextView tv_store_order_info;

		Button btn_store_do_gray;
		Button btn_store_do_red;

		ChildLiistView store_goods_Lv;

		RelativeLayout rlt_btn_area;
	}
}
