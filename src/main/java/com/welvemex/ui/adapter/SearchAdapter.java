/*
 * Binds search results into list rows holding a shop or goods title, a count-or-price line and a
 * card-payment tag. The second line prefers the goods count and falls back to the price only when
 * the count is null. Rows whose card type is 0 have their card tag hidden.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.SearchBean;

/**
 * The raw AdapterBase type means nothing checks the list contents when compiling, so every element
 * must be a SearchBean.ShopBean or the cast in getExView fails.
 */
public class SearchAdapter extends AdapterBase {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;

	public SearchAdapter(Context context) {
		mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_search_ui, null);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title_Tv);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num_Tv);
			viewHolder.card = (TextView) convertView.findViewById(R.id.card_Tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchBean.ShopBean shopBean = (SearchBean.ShopBean) getList().get(position);
		// StringUtils.checkIsNull wraps the title before it is shown.
		viewHolder.title.setText(StringUtils.checkIsNull(shopBean.getTitle()));

		// A non-null goods count decides the line even when a price exists, and it must be integer
		// text for parseInt. For example, "3" shows "3个产品", while "0" or a negative number hides
		// the line.
		if (shopBean.getGoodsNum() != null) {
			int num = Integer.parseInt(shopBean.getGoodsNum());
			if (num > 0) {
				viewHolder.num.setVisibility(View.VISIBLE);
				viewHolder.num.setText(shopBean.getGoodsNum() + "个产品");
			} else {
				// GONE removes the view from the layout, so the row collapses instead of leaving a
				// blank gap.
				viewHolder.num.setVisibility(View.GONE);
				viewHolder.num.setText("");
			}
		} else {
			// The price is used only when the goods count is null. For example, "12" becomes
			// "12元"; a null or empty price hides the line.
			if (shopBean.getPrice() != null && !shopBean.getPrice().equals("")) {
				viewHolder.num.setVisibility(View.VISIBLE);
				viewHolder.num.setText(shopBean.getPrice() + "元");
			} else {
				viewHolder.num.setVisibility(View.GONE);
				viewHolder.num.setText("");
			}
		}

		int cardType = shopBean.getCooperate_card_type();

		// Card type 0 hides the tag; any other value, including a negative one, shows "可刷卡".
		if (cardType == 0) {
			viewHolder.card.setText("");
			viewHolder.card.setVisibility(View.GONE);
		} else {
			viewHolder.card.setVisibility(View.VISIBLE);
			viewHolder.card.setText("可刷卡");
		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView num;
		TextView card;
	}

}
