/*
 * Binds bookable offers from search or recommendation into list rows: picture, title, price,
 * original price with a 元 suffix, the store it belongs to, and distance. Every text field is set
 * to its value or cleared to empty on each bind, so recycled rows never keep earlier data. The
 * distance label is shown only when a distance exists, and a missing picture clears the image.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.SearchOrderBean;

import java.io.Serializable;

/**
 * Typed as Serializable, yet getExView casts each element to SearchOrderBean, so the list must
 * hold only that type.
 */
public class SearchOrederAdapter extends AdapterBase<Serializable> {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;

	public SearchOrederAdapter(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		// The display config comes from BitmapUtils' helper and is shared by every row's image
		// load.
		setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(mContext);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_top_recommended_book, null);

			viewHolder = new ViewHolder();
			viewHolder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);
			viewHolder.icon_book_Iv = (ImageView) convertView.findViewById(R.id.icon_book_Iv);
			viewHolder.title_Tv = (TextView) convertView.findViewById(R.id.title_Tv);
			viewHolder.price_Tv = (TextView) convertView.findViewById(R.id.price_Tv);
			viewHolder.true_price_TextView = (TextView) convertView.findViewById(R.id.true_price_TextView);
			viewHolder.businesses_Tv = (TextView) convertView.findViewById(R.id.businesses_Tv);
			viewHolder.distance_Tv = (TextView) convertView.findViewById(R.id.distance_Tv);
			viewHolder.default_distance_Tv = (TextView) convertView.findViewById(R.id.default_distance_Tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchOrderBean searchOrderBean = (SearchOrderBean) getList().get(position);
		String title = searchOrderBean.getTitle();
		String price = searchOrderBean.getPrice();
		String true_price = searchOrderBean.getOld();
		String belongArea = searchOrderBean.getBelongStore();
		String distance = searchOrderBean.getDistance();
		searchOrderBean.getPrearrangeCategory();
		String image = searchOrderBean.getImage();

		// 标题
		if (!StringUtils.isBlank(title)) {
			viewHolder.title_Tv.setText(title);
		} else {
			viewHolder.title_Tv.setText("");
		}
		// 价格
		if (!StringUtils.isBlank(price)) {
			viewHolder.price_Tv.setText(price);
		} else {
			viewHolder.price_Tv.setText("");
		}
		// 原价格
		if (!StringUtils.isBlank(true_price)) {
			// Only the original price gets the "元" suffix; the current price is shown as the bean
			// gives it.
			viewHolder.true_price_TextView.setText(true_price + "元");
		} else {
			viewHolder.true_price_TextView.setText("");
		}
		// 所属商家
		if (!StringUtils.isBlank(belongArea)) {
			viewHolder.businesses_Tv.setText(belongArea);
		} else {
			viewHolder.businesses_Tv.setText("");
		}
		// 距离
		if (!StringUtils.isBlank(distance)) {
			// The default_distance_Tv label is made visible only when there is a distance value to
			// go with it. It becomes INVISIBLE otherwise, which keeps its space in the row.
			viewHolder.default_distance_Tv.setVisibility(View.VISIBLE);
			viewHolder.distance_Tv.setText(distance);
		} else {
			viewHolder.distance_Tv.setText("");
			viewHolder.default_distance_Tv.setVisibility(View.INVISIBLE);
		}
		// 图片
		if (!StringUtils.isBlank(image)) {
			bitmapUtils.display(viewHolder.image_Iv, image, setBitmapDisplayConfig);
		} else {
			// Clears any picture left from a previous bean when this bean has no image URL.
			viewHolder.image_Iv.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image_Iv; // 首页推荐或搜索展示图片
		ImageView icon_book_Iv; // 预定图标
		TextView distance_Tv;
		TextView default_distance_Tv;
		TextView title_Tv; // 标题
		TextView price_Tv; // 价格
		TextView true_price_TextView; // 原价格
		TextView businesses_Tv; // 优惠商家
	}

}
