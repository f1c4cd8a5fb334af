/*
 * Renders MyOrderBean orders as rows of the item_listview_mytickets_payed_fragment layout, each
 * with image, name, coupon count, a colored status label and total price. As in the unpaid list,
 * one shared BitmapUtils loads product images and a ViewHolder cached in the view tag saves
 * repeated findViewById calls. The status label's color is chosen from the order's sta code while
 * its text comes from sta_txt; the holder also keeps the label's original colors so unrecognised
 * codes can return to them.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class TicketsOrderPayedAdapter extends AdapterBase<MyOrderBean> {

	protected Context mContext;
	private boolean isGpsCityId;
	private BitmapUtils mBitMapUtils;

	public TicketsOrderPayedAdapter(Context mContext) {
		this.mContext = mContext;
		mBitMapUtils = new BitmapUtils(mContext);
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_mytickets_payed_fragment, null);
			viewholder = new ViewHolder();
			viewholder.productlogo_Iv = (ImageView) convertView.findViewById(R.id.productlogo_Iv);
			viewholder.product_name_tv = (TextView) convertView.findViewById(R.id.product_name_tv);
			viewholder.coupon_tv = (TextView) convertView.findViewById(R.id.coupon_tv);
			viewholder.pay_status_Tv = (TextView) convertView.findViewById(R.id.pay_status_Tv);
			// Read right after inflation, before any setTextColor call, so this is the layout's
			// own color state list; the fallback branch restores it on recycled rows.
			viewholder.defaultStatusColors = viewholder.pay_status_Tv.getTextColors();
			viewholder.total_price_tv = (TextView) convertView.findViewById(R.id.total_price1_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		MyOrderBean mo = getList().get(position);
		String imgUrl = mo.getGoods_image();
		if (!StringUtils.isBlank(imgUrl)) {
			mBitMapUtils.display(viewholder.productlogo_Iv, imgUrl);
		}
		viewholder.product_name_tv.setText(StringUtils.checkIsNull(mo.getGoods_name()));
		String ticket_num = mo.getGoods_num();
		if (ticket_num != null) {
			if (ticket_num.equals("0")) {
				viewholder.coupon_tv.setText("暂无可用优惠券");
			} else {
				String html = "<font color='#8c8c8c'>共含</font><font color= '#ffa88c'>" + ticket_num
						+ "</font><font color='#8c8c8c'>张券</font>";
				viewholder.coupon_tv.setText(Html.fromHtml(html));
			}
		}
		String status = mo.getSta();
		String sta_txt = mo.getSta_txt();
		// Both codes are needed; if either is null the label is emptied and keeps whatever color
		// it last had.
		if (status != null && sta_txt != null) {
			// Color groups by sta: wat_use is green; is_cancel, is_res, is_use, is_expire,
			// is_refund and is_down are grey; wat_pay and wat_refund are red; any other code
			// restores defaultStatusColors. In every case the text then becomes sta_txt.
			if ("wat_use".equals(status)) {
				viewholder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
			} else if ("is_cancel".equals(status) || "is_res".equals(status) || "is_use".equals(status)
					|| "is_expire".equals(status) || "is_refund".equals(status) || "is_down".equals(status)) {
				viewholder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color5));
			} else if ("wat_pay".equals(status) || "wat_refund".equals(status)) {
				viewholder.pay_status_Tv.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				viewholder.pay_status_Tv.setText("");
				viewholder.pay_status_Tv.setTextColor(viewholder.defaultStatusColors);
			}
			viewholder.pay_status_Tv.setText(sta_txt);
		} else {
			viewholder.pay_status_Tv.setText("");
		}
		viewholder.total_price_tv.setText("总价:" + StringUtils.checkIsNull(mo.getOrder_amount()));
		return convertView;
	}

	private static final class ViewHolder {
		private TextView product_name_tv, coupon_tv, pay_status_Tv, total_price_tv;
		private ImageView productlogo_Iv;
		private ColorStateList defaultStatusColors;
	}
}
