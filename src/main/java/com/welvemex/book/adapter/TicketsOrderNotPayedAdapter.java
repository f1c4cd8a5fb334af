/*
 * Renders unpaid MyOrderBean orders as list rows and opens the payment screen from a row's pay
 * button. The constructor prepares one BitmapUtils loader that all rows share for product images.
 * getExView reuses or inflates a row, caches its views in a ViewHolder tag, fills image, name,
 * coupon count and total price, then picks which of the two buttons to show from the order's sta
 * value. Only the wat_pay branch attaches a lvButtonListener, which at click time reads the order
 * at its stored position and packs it into the Intent for PaymentOrderActivity.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.MyOrderBean;

import java.io.Serializable;

public class TicketsOrderNotPayedAdapter extends AdapterBase<MyOrderBean> {

	protected Context mContext;
	private boolean isGpsCityId;
	private BitmapUtils mBitMapUtils;

	public TicketsOrderNotPayedAdapter(Context mContext) {
		this.mContext = mContext;
		// Both loading and failed loads show the shoplistpic drawable; RGB_565 stores two bytes
		// per pixel instead of the four of ARGB_8888, with no alpha channel.
		mBitMapUtils = new BitmapUtils(mContext);
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_listview_mytickets_notpayed_fragment, null);
			viewholder = new ViewHolder();
			viewholder.productlogo_iv = (ImageView) convertView.findViewById(R.id.productlogo_iv);
			viewholder.product_name_tv = (TextView) convertView.findViewById(R.id.product_name_tv);
			viewholder.coupons_tv = (TextView) convertView.findViewById(R.id.coupons_tv);
			viewholder.goto_pay_btn = (Button) convertView.findViewById(R.id.goto_pay_btn);
			viewholder.total_price_tv = (TextView) convertView.findViewById(R.id.total_price_tv);
			viewholder.activity_timeout_btn = (Button) convertView.findViewById(R.id.activity_timeout_btn);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		MyOrderBean mo = getList().get(position);
		String imgUrl = mo.getGoods_image();
		// StringUtils.isBlank decides; a blank URL makes no load request.
		if (!StringUtils.isBlank(imgUrl)) {
			mBitMapUtils.display(viewholder.productlogo_iv, imgUrl);
		}
		viewholder.product_name_tv.setText(StringUtils.checkIsNull(mo.getGoods_name()));
		String ticket_num = mo.getGoods_num();
		// goods_num is a count string. "0" shows the no-coupon text. Any other value, e.g. "3", is
		// placed in orange between grey labels. Null clears the text.
		if (ticket_num != null) {
			if (ticket_num.equals("0")) {
				viewholder.coupons_tv.setText("暂无可用优惠券");
			} else {
				String html = "<font color='#8c8c8c'>共含</font><font color= '#ffa88c'>" + ticket_num
						+ "</font><font color='#8c8c8c'>张券</font>";
				viewholder.coupons_tv.setText(Html.fromHtml(html));
			}
		} else {
			viewholder.coupons_tv.setText("");
		}
		viewholder.total_price_tv.setText("总价:" + StringUtils.checkIsNull(mo.getOrder_amount()));

		String status = mo.getSta();
		// Button choice by sta: wat_pay shows the pay button, is_expire shows only the timeout
		// button, and any other value or null hides both. Each branch sets both visibilities
		// because the row may be recycled from an order in a different state.
		if (status != null) {
			if ("wat_pay".equals(status)) {
				viewholder.goto_pay_btn.setText("待付款");
				// A new listener is attached on every bind so that the button of a reused row
				// refers to this position, not the one it was first bound to.
				viewholder.goto_pay_btn.setOnClickListener(new lvButtonListener(position));
				viewholder.goto_pay_btn.setVisibility(View.VISIBLE);
				viewholder.activity_timeout_btn.setVisibility(View.GONE);
			} else if ("is_expire".equals(status)) {
				viewholder.goto_pay_btn.setVisibility(View.GONE);
				viewholder.activity_timeout_btn.setVisibility(View.VISIBLE);

			} else {
				viewholder.goto_pay_btn.setVisibility(View.GONE);
				viewholder.activity_timeout_btn.setVisibility(View.GONE);

			}
		} else {
			viewholder.goto_pay_btn.setVisibility(View.GONE);
			viewholder.activity_timeout_btn.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static final class ViewHolder {
		private TextView product_name_tv, coupons_tv, total_price_tv;
		private ImageView productlogo_iv;
		private Button goto_pay_btn, activity_timeout_btn;
	}

	/**
	 * Keeps the list position captured at bind time; onClick dispatches on the clicked view's id,
	 * where goto_pay_btn starts PaymentOrderActivity and activity_timeout_btn only logs the
	 * position.
	 */
	class lvButtonListener implements View.OnClickListener {

		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goto_pay_btn:
				LogUtils.d("button1111", "position" + position);
				Intent intent = new Intent(mContext, PaymentOrderActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("OrderBean", (Serializable) getList().get(position));
				intent.putExtras(mBundle);
				// The payment screen reads the order from these extras, as the row click sends them.
				MyOrderBean orderBean = getList().get(position);
				intent.putExtra("orderId", orderBean.getOrder_id());
				intent.putExtra("short_title", orderBean.getGoods_name());
				intent.putExtra("myOrderPay", "notToast");
				// goods_price and goods_num must parse as numbers or the click throws; for example
				// "12.5" and "3" give unitPrice 12.5 and number 3. isScenery is always sent as 1.
				intent.putExtra("unitPrice", Double.parseDouble(orderBean.getGoods_price()));
				intent.putExtra("number", Integer.parseInt(orderBean.getGoods_num()));
				intent.putExtra("isScenery", 1);
				mContext.startActivity(intent);
				break;
			case R.id.activity_timeout_btn:
				LogUtils.d("button1111", "position" + position);
				break;
			default:
				break;
			}
		}
	}
}
