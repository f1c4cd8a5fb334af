/*
 * Binds the unpaid-orders list, one MyOrderBean per row. It shows the goods image, the name, a
 * coupon summary built as colored HTML, and the total amount. The status code picks the action
 * area. "10" shows a pay button whose lvButtonListener opens PaymentOrderActivity with the order
 * attached. "60" shows an expired button instead. Any other value, or null, hides both. The image
 * loader is set up once in the constructor with placeholder and failure images, so each bind only
 * calls display().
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
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.ui.bean.MyOrderBean;

import java.io.Serializable;

/**
 * 未支付Fragmetn Listview adapter
 * 
 */
public class OrderNotPayedAdapter extends AdapterBase<MyOrderBean> {

	/**
	 * Serves inflation, the image loader, and starting the payment screen from the click listener.
	 */
	protected Context mContext;
	/**
	 * A single loader for this adapter, preconfigured so display() calls need no per-row config.
	 */
	private BitmapUtils mBitMapUtils;
	private boolean isGpsCityId;

	public OrderNotPayedAdapter(Context context) {
		this.mContext = context;
		// Loading and failed loads both show shoplistpic, and bitmaps decode as RGB_565 to halve
		// pixel memory.
		mBitMapUtils = new BitmapUtils(context);
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflate and cache the children on first use; a recycled row gets its holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_myorder_notpayed_fragment, null);
			holder = new ViewHolder();
			holder.productlogo_iv = (ImageView) convertView.findViewById(R.id.productlogo_iv);//商品图标
			holder.product_name_tv = (TextView) convertView.findViewById(R.id.product_name_tv);//商品名称
			holder.coupons_tv = (TextView) convertView.findViewById(R.id.coupons_tv);//商品数量和张数
			holder.goto_pay_btn = (Button) convertView.findViewById(R.id.goto_pay_btn);//去支付按钮
			holder.total_price_tv = (TextView) convertView.findViewById(R.id.total_price_tv);//总价
			holder.activity_timeout_btn = (Button)convertView.findViewById(R.id.activity_timeout_btn);//已过期
			
			convertView.setTag(holder);
		} else  {
			holder = (ViewHolder) convertView.getTag();
		} 
		
		final MyOrderBean myOrderBean = this.getList().get(position);
		String  imgUrl=myOrderBean.getGoods_image();
		// A blank URL sets the placeholder explicitly, so a recycled row never keeps a previous
		// order's image.
		if(!StringUtils.isBlank(imgUrl)){
			mBitMapUtils.display(holder.productlogo_iv, imgUrl);
		}else{
			holder.productlogo_iv.setImageResource(R.drawable.shoplistpic);
		}
		holder.product_name_tv.setText(StringUtils.checkIsNull(myOrderBean.getGoods_name()));
		String goods_num = myOrderBean.getGoods_num();
		String ticket_num = myOrderBean.getTicket_num();
		// Example: goods_num "3" with ticket_num "2" gives "共含3张券,余2张可用", with the numbers in
		// #ffa88c and the labels in #8c8c8c. A goods_num of "0" shows the no-coupon text instead.
		// A ticket_num that is null or "0" shows "共含3张券0张可用".
		if (goods_num!=null) {
			if(goods_num.equals("0")){
				holder.coupons_tv.setText("暂无可用优惠券");
			}else{
				if(ticket_num != null && !ticket_num.equals("0")){
					String str = "<font color='#8c8c8c'>共含</font><font color= '#ffa88c'>"
							+ goods_num
							+ "</font><font color='#8c8c8c'>张券,</font><font color='#8c8c8c'>余</font><font color= '#ffa88c'>"
							+ ticket_num
							+ "</font><font color='#8c8c8c'>张可用</font>";
					// Html.fromHtml turns the font tags into colored spans inside one TextView.
					holder.coupons_tv.setText(Html.fromHtml(str));
				}else{
					String str = "<font color='#8c8c8c'>共含</font><font color= '#ffa88c'>"
							+ goods_num
							+ "</font><font color='#8c8c8c'>张券</font><font color= '#ffa88c'>0</font><font color='#8c8c8c'>张可用</font>";
					holder.coupons_tv.setText(Html.fromHtml(str));
				}
			}
		}else{
			// Cleared so a recycled row does not keep the previous order's coupon text.
			holder.coupons_tv.setText("");
		}
		holder.total_price_tv.setText("总价:"+StringUtils.checkIsNull(myOrderBean.getGoods_amount()));
		String status = myOrderBean.getStatus();  //订单状态
		// Both buttons get an explicit visibility in every branch, because the row view may last
		// have shown an order in another state.
		if(status != null){
			if("10".equals(status)){//待付款
				holder.goto_pay_btn.setText("待付款");
				// A new listener is attached on each bind, carrying the current position. It
				// replaces any earlier one, so a recycled button acts for the order it now shows.
				holder.goto_pay_btn.setOnClickListener(new lvButtonListener(position));
				holder.goto_pay_btn.setVisibility(View.VISIBLE);
				holder.activity_timeout_btn.setVisibility(View.GONE);
			}else if("60".equals(status)){//已过期
				holder.goto_pay_btn.setVisibility(View.GONE);
				holder.activity_timeout_btn.setVisibility(View.VISIBLE);
			}else{
				holder.goto_pay_btn.setVisibility(View.GONE);
				holder.activity_timeout_btn.setVisibility(View.GONE);
			}
		}else{
			holder.goto_pay_btn.setVisibility(View.GONE);
			holder.activity_timeout_btn.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView coupons_tv;
		ImageView productlogo_iv;
		TextView product_name_tv;
		Button goto_pay_btn;
		TextView total_price_tv;
		Button activity_timeout_btn;
	}
	
	/**
	 * Captures the row position at bind time and acts on it when clicked, switching on the clicked
	 * view's id.
	 */
	class lvButtonListener implements View.OnClickListener {
		private int position;
		lvButtonListener(int pos) {
            position = pos;
        }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
//			点击支付--跳转--点击跳转到订单支付界面
//			点击已过期--只打日志
			 case R.id.goto_pay_btn:
				 LogUtils.d("button1111", "position" + position);
				 Intent intent = new Intent(mContext, PaymentOrderActivity.class);
				 	Bundle mBundle = new Bundle();
				 	// The order is cast to Serializable for the bundle, so MyOrderBean must
				 	// implement it or the cast throws ClassCastException.
				 	mBundle.putSerializable("OrderBean",(Serializable) getList().get(position));
				 	intent.putExtras(mBundle);
				 	// The payment screen reads the order from these extras, as the row click sends them.
				 	MyOrderBean orderBean = getList().get(position);
				 	intent.putExtra("orderId", orderBean.getOrder_id());
				 	intent.putExtra("short_title", orderBean.getGoods_name());
				 	intent.putExtra("myOrderPay", "notToast");
				 	// goods_price must parse as a double and goods_num as an int. For example,
				 	// "12.5" and "2" become 12.5 and 2. Any other text throws
				 	// NumberFormatException out of onClick before the activity starts.
				 	intent.putExtra("unitPrice", Double.parseDouble(orderBean.getGoods_price()));
				 	intent.putExtra("number", Integer.parseInt(orderBean.getGoods_num()));
				 mContext.startActivity(intent);
				 break;
			 case R.id.activity_timeout_btn:
				 LogUtils.d("button1111", "position" + position);
				 break;
			}
		}
	}

}
