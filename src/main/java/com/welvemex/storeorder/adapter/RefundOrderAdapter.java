/*
 * Shows refund orders as rows built from AdapterBase's getList(). Each row shows the store name, a
 * state text in a fixed colour and a summary of item count, total and shipping fee. It nests a
 * GoodsAdapter listing that order's goods. The action button area is hidden for these rows.
 * Tapping any goods item opens StoreOrderDetailsActivity for the whole order. The order's fields
 * go as string extras and its goods map as one serializable extra.
 */
package com.welvemex.storeorder.adapter;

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

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.view.ChildLiistView;
import com.welvemex.coupon.activity.R;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.bean.StoreOrderBean;

import java.util.HashMap;
import java.util.List;

public class RefundOrderAdapter extends AdapterBase<StoreOrderBean> {

	/**
	 * Used both to inflate rows and to start the details activity.
	 */
	private Context mContext;

	public RefundOrderAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Builds or rebinds the row for the given position from the bean at that index in getList().
	 */
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The layout is shared with the wait-pay adapter, so the same holder fields are looked up,
		// including the buttons this adapter hides.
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

		// The bean is final so the item listener can read it. Each bind installs a new listener
		// tied to this row's bean, so a recycled row never opens the order it showed before.
		final StoreOrderBean storeOrderBean = getList().get(position);
		final String order_id = storeOrderBean.getOrder_id();
		// These getter results are discarded; the listener below reads the same values again when
		// a click happens.
		storeOrderBean.getOrder_sn();
		storeOrderBean.getStore_id();
		String store_name = storeOrderBean.getStore_name();
		String state_info = storeOrderBean.getState_info();
		String goods_numbers = storeOrderBean.getGoods_numbers();
		String order_amount = storeOrderBean.getOrder_amount();
		String shipping_fee = storeOrderBean.getShipping_fee();
		storeOrderBean.getRefund_amount();
		storeOrderBean.getTrue_name();
		storeOrderBean.getAddress();
		storeOrderBean.getTel_phone();
		storeOrderBean.getShipping_code();
		storeOrderBean.getShipping_express();
		HashMap<String, List<StoreOrderBean.Goods>> goodsMap = storeOrderBean.getGoodsMap();

		holder.tv_store_names.setText(store_name);
		holder.tv_store_order_state.setText(StringUtils.checkIsNull(state_info));
		holder.tv_store_order_state.setTextColor(Color.parseColor("#FF5252"));
		// For example, goods_numbers "3", order_amount "59.00" and shipping_fee "6.00" give a line
		// with count 3, total ¥59.00 and ¥6.00 shipping in parentheses.
		holder.tv_store_order_info.setText("共" + StringUtils.checkIsNull(goods_numbers) + "件商品  合计：¥"
				+ StringUtils.checkIsNull(order_amount) + "（含运费¥" + StringUtils.checkIsNull(shipping_fee) + "）");

		// Refund rows offer no actions, so the whole button area is hidden, not just the
		// individual buttons.
		holder.rlt_btn_area.setVisibility(View.GONE);

		// A new GoodsAdapter is built on every bind. Constructing it also replaces the static
		// image loader shared with all GoodsAdapter instances.
		GoodsAdapter goodsAdapter = new GoodsAdapter(mContext, goodsMap, order_id);
		holder.store_goods_Lv.setAdapter(goodsAdapter);

		// The clicked item's position and id are ignored; every goods item leads to the same order
		// details.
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

				// The goods map travels under "goods" as a Serializable, which only works if the
				// goods objects it holds are serializable too.
				bundle.putSerializable("goods", storeOrderBean.getGoodsMap());

				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views so that recycled rows skip findViewById.
	 */
	private static final class ViewHolder {

		TextView tv_store_names;
		TextView tv_store_order_state;
		ChildLiistView store_goods_Lv; // 商品列表

		TextView tv_store_order_info;
		RelativeLayout rlt_btn_area;

		Button btn_store_do_gray;
		Button btn_store_do_red;

	}
}
