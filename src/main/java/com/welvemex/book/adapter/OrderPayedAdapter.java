/*
 * Binds the paid-orders list, one MyOrderBean per row. It shows the goods image, the name, the
 * same colored coupon summary as the unpaid list, and the total amount. The status code is mapped
 * to a colored status label rather than to buttons. The image loader is configured once in the
 * constructor, and rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.MyOrderBean;

/**
 * 已支付Fragmetn Listview adapter
 * 
 */
public class OrderPayedAdapter extends AdapterBase<MyOrderBean> {

	/**
	 * Serves inflation, resource color lookup and the image loader.
	 */
	protected Context mContext;
	/**
	 * Shared by every row and configured once in the constructor.
	 */
	private BitmapUtils mBitMapUtils;
	private boolean isGpsCityId;

	public OrderPayedAdapter(Context context) {
		this.mContext = context;
		// shoplistpic is shown while loading and when a load fails, and bitmaps decode as RGB_565.
		mBitMapUtils = new BitmapUtils(context);
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The total-price holder field is bound to the view id total_price1_tv in this layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_myorder_payed_fragment, null);
			holder = new ViewHolder();
			holder.productlogo_Iv = (ImageView) convertView.findViewById(R.id.productlogo_Iv);//商品图标
			holder.product_name_tv = (TextView) convertView.findViewById(R.id.product_name_tv);//商品名称
			holder.coupon_tv = (TextView) convertView.findViewById(R.id.coupon_tv);//商品数量和张数
			holder.pay_status_Tv = (TextView) convertView.findViewById(R.id.pay_status_Tv);//支付状态
			holder.total_price_tv = (TextView) convertView.findViewById(R.id.total_price1_tv);//总价
			
			convertView.setTag(holder);
		} else  {
			holder = (ViewHolder) convertView.getTag();
		} 
		
		final MyOrderBean myOrderBean = this.getList().get(position);
		String  imgUrl=myOrderBean.getGoods_image();
		// A blank URL sets the placeholder directly, so a recycled row drops the previous order's
		// image.
		if(!StringUtils.isBlank(imgUrl)){
			mBitMapUtils.display(holder.productlogo_Iv, imgUrl);
		}else{
			holder.productlogo_Iv.setImageResource(R.drawable.shoplistpic);
		}
		holder.product_name_tv.setText(StringUtils.checkIsNull(myOrderBean.getGoods_name()));
		String goods_num = myOrderBean.getGoods_num();
		String ticket_num = myOrderBean.getTicket_num();
		// Example: goods_num "5" with ticket_num "3" gives "共含5张券,余3张可用". A ticket_num that is
		// null or "0" gives "共含5张券0张可用", and a goods_num of "0" gives the no-coupon text.
		if (goods_num!=null) {
			if(goods_num.equals("0")){
				holder.coupon_tv.setText("暂无可用优惠券");
			}else{
				if(ticket_num != null && !ticket_num.equals("0")){
					String str = "<font color='#8c8c8c'>共含</font><font color= '#ffa88c'>"
							+ goods_num
							+ "</font><font color='#8c8c8c'>张券,</font><font color='#8c8c8c'>余</font><font color= '#ffa88c'>"
							+ ticket_num
							+ "</font><font color='#8c8c8c'>张可用</font>";
					holder.coupon_tv.setText(Html.fromHtml(str));
				}else{
					String str = "<font color='#8c8c8c'>共含</font><font color= '#ffa88c'>"
							+ goods_num
							+ "</font><font color='#8c8c8c'>张券</font><font color= '#ffa88c'>0</font><font color='#8c8c8c'>张可用</font>";
					holder.coupon_tv.setText(Html.fromHtml(str));
				}
			}
		}
		// "20" and "30" both show "交易成功" in green. "40" shows expired and "50" shows refunded,
		// both in grey. "90" shows refunding in red. Null or any other code empties the label.
		String status = myOrderBean.getStatus();
		if(status != null){
			if("20".equals(status)){//交易成功
				holder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
				holder.pay_status_Tv.setText("交易成功");
			}else if("30".equals(status)){//已消费
				holder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
				holder.pay_status_Tv.setText("交易成功");
			}else if("40".equals(status)){//已过期
				holder.pay_status_Tv.setText("已过期");
				holder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color5));
			}else if("50".equals(status)){//已退款
				holder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color5));
				// The refunded label carries a trailing tab character.
				holder.pay_status_Tv.setText("已退款\t");
			}else if("90".equals(status)){//退款中
				holder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.pay_status_Tv.setText("退款中");
			}else{
				holder.pay_status_Tv.setText("");
			}
		}else{
			holder.pay_status_Tv.setText("");
		}
		holder.total_price_tv.setText("总价:"+StringUtils.checkIsNull(myOrderBean.getGoods_amount()));
		
		return convertView;
	}

	/**
	 * Caches the row's five child views for reuse.
	 */
	private static final class ViewHolder {
		TextView coupon_tv;
		ImageView productlogo_Iv;
		TextView product_name_tv;
		TextView pay_status_Tv;
		TextView total_price_tv;
	}

}
